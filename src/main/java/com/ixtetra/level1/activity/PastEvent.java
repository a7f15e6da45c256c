/*
 * Shows a list of past events fetched from a web service, with swipe-to-refresh,
 * loading/empty/retry placeholders, and delete and edit actions on each row. A load starts when
 * the page becomes visible, when the user swipes, or when the user taps retry. Each load runs
 * EventDetailAsynTask, which posts the stored access token to the getEvents endpoint on a worker
 * thread, parses the JSON with Gson and, on code "200", builds a fresh adapter and stores the list
 * in the AppData singleton. The delete icon opens a confirmation dialog whose Yes starts
 * DeleteEventAsync with that row's event id; on success the same dialog becomes a success notice
 * whose OK reloads the list. The edit icon opens NewEvent with the row's fields as extras.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.AppData;
import com.ixtetra.level1.adapter.AdapterItemListener;
import com.ixtetra.level1.adapter.PastEvent_AdapterL1;
import com.ixtetra.level1.model.PastEventList;
import com.ixtetra.level1.response.EventDetailsResponse;
import com.ixtetra.level2.response.DeleteStudentResponser;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing OnRefreshListener lets the swipe layout call onRefresh directly once this fragment
 * is registered in onCreateView.
 */
public  class PastEvent  extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    Toolbar toolbar;
    private TextView mToolbarCustomTitle;
    private ImageView Add_image;

    /**
     * Bundle keys written by newInstance and read back in onCreate, so both must stay identical.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled from the arguments in onCreate; stay null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    private TextView txt_Notices;
    private LinearLayout mLinearLayout;

    /**
     * onButtonPressed forwards only while this is non-null, and onDetach sets it back to null.
     */
    private OnFragmentInteractionListener mListener;

    PastEvent_AdapterL1 mAdapter;
    SessionManager sessionManager;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView mRecyclerView;
    /**
     * Reset to a new empty list every time the view is created.
     */
    private List<PastEventList> getmPastEventDetails;
    private StateView mStateView;
    /**
     * Read in onCreateView and sent as access_token by both tasks, so a task started before the
     * view exists has no key to send.
     */
    private String session_apiKey;

    /**
     * Packs both strings into the argument bundle, which the framework restores when it recreates
     * the fragment, instead of passing them through fields.
     */
    public static PastEvent newInstance(String param1, String param2) {
        PastEvent fragment = new PastEvent();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-instantiate them;
     * newInstance is the way to supply data.
     */
    public PastEvent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created with the constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the upcoming-event layout, so the ids looked up below must exist in that
        // layout.
        View view_inflater = inflater.inflate(R.layout.fragment_upcomingevent, container, false);
        mRecyclerView = view_inflater.findViewById(R.id.recyclerview_event);
        sessionManager = new SessionManager(getActivity());
        getmPastEventDetails = new ArrayList<>();

        swipeRefreshLayout = view_inflater.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        mLinearLayout = view_inflater.findViewById(R.id.notice);

        // The "API_KEY" entry of the level-1 user details becomes the access token for every
        // request made here.
        session_apiKey = sessionManager.getUserDetailsLevel1().get("API_KEY");

        // The StateView is attached to the swipe layout so that the empty, loading and retry
        // layouts set below can be shown in place of the list.
        mStateView = StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Connectivity is checked before each retry, so tapping retry while offline just
                // keeps the retry view.
                if(CommonMethod.isOnline(getActivity())){
                    new EventDetailAsynTask().execute();
                }else{
                    mStateView.showRetry();
                }
            }
        });
        return  view_inflater;
    }


    @Override
    public void onRefresh() {
        // When offline no task starts, so the spinner the swipe gesture turned on must be switched
        // off here or it would keep spinning.
        if(CommonMethod.isOnline(getActivity())){
            new EventDetailAsynTask().execute();
        }else{
            mStateView.showRetry();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads every time the page becomes visible, for example each time a pager swipes back
        // to it, not only on first display.
        if (isVisibleToUser) {
            if(CommonMethod.isOnline(getActivity())){
                new EventDetailAsynTask().execute();
            }else{
                mStateView.showRetry();
            }


        }

    }

    /**
     * Forwards a Uri to the host listener; does nothing while no listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Loads the event list; a new instance is created for every load because an AsyncTask can be
     * executed only once.
     */
    private class EventDetailAsynTask extends AsyncTask<String, Void, String> {

        /**
         * Starts empty, so a failed request leaves "" for Gson, which yields null and leads to the
         * retry view.
         */
        private String response = "";
        private EventDetailsResponse mEventDetailsResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request, so the refresh spinner shows even when
            // the load was not started by a swipe.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            // The blocking network call runs on the worker thread; onPostExecute reads the same
            // field back on the main thread.
            response = EventDataCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            // A JSON syntax error is only printed, leaving the parsed response null so the retry
            // branch below handles it.
            try {
                Gson gson = new Gson();
                mEventDetailsResponse = gson.fromJson(response, EventDetailsResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // This outer catch absorbs any other runtime failure in the branches below, such as a
            // null code or message field, leaving the screen as it was.
            try {

                if (mEventDetailsResponse != null) {
                    // Only a trimmed code equal to "200" counts as success; for example " 200 "
                    // passes, while 201 falls through to the message check.
                    if (mEventDetailsResponse.getResponseCode().trim().equals("200")) {
                        mStateView.showContent();
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        mRecyclerView.setLayoutManager(mLayoutManager);
                        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mRecyclerView.setVerticalScrollBarEnabled(true);
                        // The whole list is stored in the AppData singleton before the size check,
                        // so other screens see it even when it is empty.
                        AppData.getSingletonObject().setmPastEventLists(mEventDetailsResponse.getmPastEventDetails());

                        // A successful reply with zero events shows the empty view instead of an
                        // adapter.
                        if(mEventDetailsResponse.getmPastEventDetails().size()>0) {
                            // A new adapter is built on each load, so the delete and edit
                            // listeners below are attached again every time.
                            mAdapter = new PastEvent_AdapterL1(mEventDetailsResponse.getmPastEventDetails(), getActivity());
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.clickOnDeleteIcon(new AdapterItemListener() {
                                @Override
                                public void onItemClick(View view, final int position) {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(mEventDetailsResponse.getmPastEventDetails().get(position).getEventTitle())
                                            .setContentText("Are you sure to delete ?")
                                            .setConfirmText("Yes")
                                            .showCancelButton(true)
                                            .setCancelText("No")
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.cancel();
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(final SweetAlertDialog sDialog) {
                                                    // The open dialog is handed to the delete task so it
                                                    // can turn this same dialog into the success message
                                                    // instead of opening a new one.
                                                    new DeleteEventAsync(sDialog,mEventDetailsResponse.getmPastEventDetails().get(position).getEventId()).execute();
                                                }
                                            }).show();
                                }
                            });

                            mAdapter.notifyDataSetChanged();

                            // Every field NewEvent needs is passed as an extra under a fixed key,
                            // with event_id telling it which event is being edited.
                            mAdapter.clickOnEditIcon(new AdapterItemListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent mintent = new Intent(getActivity(),NewEvent.class);
                                    mintent.putExtra("event_image",mEventDetailsResponse.getmPastEventDetails().get(position).getEventfile());
                                    mintent.putExtra("event_title",mEventDetailsResponse.getmPastEventDetails().get(position).getEventTitle());
                                    mintent.putExtra("event_place",mEventDetailsResponse.getmPastEventDetails().get(position).getEventPlace());
                                    mintent.putExtra("event_date",mEventDetailsResponse.getmPastEventDetails().get(position).getEventDate());
                                    mintent.putExtra("event_description",mEventDetailsResponse.getmPastEventDetails().get(position).getEventDescription());
                                    mintent.putExtra("event_id",mEventDetailsResponse.getmPastEventDetails().get(position).getEventId());
                                    startActivity(mintent);
                                }
                            });
                        }else{
                            mStateView.showEmpty();
                        }

                    }
                    else if (mEventDetailsResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(getActivity());
                    }else {
                        // Any other non-200 reply shows the empty view.
                        mStateView.showEmpty();

                    }

                } else {
                    // A null parse result, from an empty body or a syntax error, shows the retry
                    // view.
                    mStateView.showRetry();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * Sends a multipart request carrying only access_token, in the order connect, add part,
         * finish, read response.
         */
        @SuppressLint("DefaultLocale")
        private String EventDataCall() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=getEvents";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();

                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                // The raw reply is written to the error log on every call.
                Log.e("GET_EVENT--", "--" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the field, which is still "" if any step threw.
            return response;
        }
    }

    /**
     * Deletes one event by id and reports back through the confirmation dialog that started it.
     */
    private class DeleteEventAsync extends AsyncTask<String, Void, String> {

        private String response = "";
        private DeleteStudentResponser mDeleteSkillResponser;
        String event_id;
        SweetAlertDialog sweetAlertDialog;

        /**
         * Takes the dialog and the id of the event to delete from the confirm handler.
         */
        private DeleteEventAsync(SweetAlertDialog sweetAlertDialog ,String event_id) {
            this.event_id = event_id;
            this.sweetAlertDialog = sweetAlertDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            response = DeleteEventCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                mDeleteSkillResponser = gson.fromJson(response, DeleteStudentResponser.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {

                if (mDeleteSkillResponser != null) {
                    // On "200" the existing dialog's text and buttons are rewritten and its type
                    // is switched to success, instead of closing it.
                    if (mDeleteSkillResponser.getResponseCode().trim().equals("200")) {
                        sweetAlertDialog.setTitleText("Deleted !")
                                .setContentText("Event Deleted Succesfully !")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // The dialog is cancelled and dismissed before the reload,
                                        // so it is gone when the refreshed list appears.
                                        sweetAlertDialog.cancel();
                                        sDialog.dismiss();
                                        if(CommonMethod.isOnline(getActivity())){
                                            new EventDetailAsynTask().execute();
                                        }else{
                                            mStateView.showRetry();
                                        }
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        // Back closes the success dialog without reloading the list; only the OK
                        // button triggers a reload.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                boolean handled = false;
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    sweetAlertDialog.cancel();
                                    if(CommonMethod.isOnline(getActivity())){
                                        dialog.dismiss();
                                    }else{
                                        mStateView.showRetry();
                                    }
                                    // Returning true only for the back key leaves every other key
                                    // to the dialog's default handling.
                                    handled = true;
                                }
                                return handled;
                            }
                        });
                    }else {
                        // A non-200 delete reply shows the empty view in place of the list.
                        mStateView.showEmpty();

                    }

                } else {
                    // A reply that could not be parsed shows the retry view.
                    mStateView.showRetry();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @SuppressLint("DefaultLocale")
        private String DeleteEventCall() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=deleteEvent";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();

                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("event_id", event_id);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("DELETE_EVENT_LEVEL1", "" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns "" when the request threw, which onPostExecute treats as a failure to parse.
            return response;
        }

    }

}
