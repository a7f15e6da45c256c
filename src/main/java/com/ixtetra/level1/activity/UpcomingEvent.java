/*
 * Shows a swipe-to-refresh list of upcoming events loaded from a web service, and lets the user
 * edit or delete each entry. onCreateView, onRefresh, the retry view and a confirmed delete each
 * start a new EventDetailAsynTask. That task posts the session API key as a multipart form, parses
 * the JSON reply with Gson, and then fills the RecyclerView, shows an empty or retry state, or
 * raises the logout alert. A delete goes through a confirmation dialog into DeleteEventAsync,
 * which turns that same dialog into a success message and reloads the list when OK is pressed.
 * Both tasks use the swipeRefreshLayout, mStateView and session_apiKey set in onCreateView, so no
 * task may run before that method has finished.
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
import com.ixtetra.level1.adapter.UpcomingEvent_Adapter_L1;
import com.ixtetra.level1.response.EventDetailsResponse;
import com.ixtetra.level2.response.DeleteStudentResponser;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Must be hosted by an EventDetails activity, because onCreateView casts getActivity() to that
 * type and the cast fails under any other host.
 */
public class UpcomingEvent extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView mRecyclerView;
    Context context;
    UpcomingEvent_Adapter_L1 mAdapter;
    Toolbar toolbar;
    private String mParam1;
    private String mParam2;
    private LinearLayout mLinearLayout;
    private TextView mToolbarCustomTitle, txt_Notices;
    private OnFragmentInteractionListener mListener;
    private ImageView Add_image;
    private boolean IsFlag = false;
    private StateView mStateView;

    SwipeRefreshLayout swipeRefreshLayout;
    SessionManager sessionManager;
    EventDetails parent;
    /**
     * Read once in onCreateView and sent as the access_token form part by both the load and the
     * delete request.
     */
    private String session_apiKey;

    public UpcomingEvent() {
    }

    /**
     * Putting the values in the arguments Bundle, rather than in fields, lets them be restored
     * when the system recreates the fragment.
     */
    public static UpcomingEvent newInstance(String param1, String param2) {
        UpcomingEvent fragment = new UpcomingEvent();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor instead of
        // newInstance, so both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_upcomingevent, container, false);

        context = inflater.getContext();
        mRecyclerView = view.findViewById(R.id.recyclerview_event);
        sessionManager = new SessionManager(getActivity());
        parent = (EventDetails) getActivity();

        mLinearLayout = view.findViewById(R.id.notice);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The key comes from the level-1 user details map kept by SessionManager.
        session_apiKey = sessionManager.getUserDetailsLevel1().get("API_KEY");
        // Injects the state view over the swipe layout, so the loading, empty and retry layouts
        // set below replace the list while they are shown.
        mStateView = StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        // Retry starts a load only when the device is online; otherwise the retry layout simply
        // stays up.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(getActivity())) {
                    new EventDetailAsynTask().execute();
                } else {
                    mStateView.showRetry();
                }
            }
        });
        // Initial load, using the same online check as retry and refresh.
        if (CommonMethod.isOnline(getActivity())) {
            try {
                new EventDetailAsynTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mStateView.showRetry();
        }
        return view;
    }

    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(getActivity())) {
            try {
                new EventDetailAsynTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, no task runs to clear the spinner, so it has to be stopped here.
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }

    /**
     * Forwards the Uri only when a listener has been set; after onDetach it is null and nothing is
     * sent.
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

    /* =======================  Event details Asyn ================================================= */
    private class EventDetailAsynTask extends AsyncTask<String, Void, String> {

        /**
         * Set by doInBackground and parsed again in onPostExecute, which reads this field rather
         * than the result argument; both hold the same string.
         */
        private String response = "";
        private EventDetailsResponse mEventDetailsResponse;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request, so the spinner shows even on an automatic
            // load.
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            response = EventDataCall();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // A network failure leaves response as "", for which Gson returns null; malformed
                // JSON throws and is caught. Either way the retry view is shown below.
                mEventDetailsResponse = gson.fromJson(response, EventDetailsResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {

                if (mEventDetailsResponse != null) {

                    // The code is compared as a trimmed string, so " 200" also counts as success.
                    if (mEventDetailsResponse.getResponseCode().trim().equals("200")) {
                        mStateView.showContent();
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        mRecyclerView.setLayoutManager(mLayoutManager);
                        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        mRecyclerView.setVerticalScrollBarEnabled(true);
                        // Past events from the same reply are stored in the AppData singleton
                        // before the upcoming list is checked, so they are updated even when there
                        // are no upcoming events.
                        AppData.getSingletonObject().setmPastEventLists(mEventDetailsResponse.getmPastEventDetails());
                        // If the reply has no upcoming list at all, the resulting exception is
                        // caught by the outer catch, and the state view keeps whatever it showed
                        // before.
                        if (mEventDetailsResponse.getmUpcomingEventLists().size() > 0) {
                            mAdapter = new UpcomingEvent_Adapter_L1(mEventDetailsResponse.getmUpcomingEventLists(), getActivity());
                            mRecyclerView.setAdapter(mAdapter);
                            // The position given by the adapter indexes into this same response
                            // list, which is also the list the adapter was built from.
                            mAdapter.clickOnDeleteIcon(new AdapterItemListener() {
                                @Override
                                public void onItemClick(View view, final int position) {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(mEventDetailsResponse.getmUpcomingEventLists().get(position).getEventTitle())
                                            .setContentText("Are you sure to delete ?")
                                            .setConfirmText("Yes")
                                            .showCancelButton(true)
                                            .setCancelText("No")
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.cancel();
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    // The confirmation dialog is handed to the task, so
                                                    // the same dialog can later be switched to the
                                                    // success message instead of opening a new one.
                                                    new DeleteEventAsync(sweetAlertDialog, mEventDetailsResponse.getmUpcomingEventLists().get(position).getEventId()).execute();
                                                }
                                            })
                                            .show();
                                }
                            });
                            mAdapter.notifyDataSetChanged();
                            //Edit
                            mAdapter.clickOnEditIcon(new AdapterItemListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                    // The edit screen receives every field of the chosen event as
                                    // an extra, with event_id identifying which event it changes.
                                    Intent intent = new Intent(getActivity(), NewEvent.class);
                                    intent.putExtra("event_image", mEventDetailsResponse.getmUpcomingEventLists().get(position).getEventfile());
                                    intent.putExtra("event_title", mEventDetailsResponse.getmUpcomingEventLists().get(position).getEventTitle());
                                    intent.putExtra("event_place", mEventDetailsResponse.getmUpcomingEventLists().get(position).getEventPlace());
                                    intent.putExtra("event_date", mEventDetailsResponse.getmUpcomingEventLists().get(position).getEventDate());
                                    intent.putExtra("event_description", mEventDetailsResponse.getmUpcomingEventLists().get(position).getEventDescription());
                                    intent.putExtra("event_id", mEventDetailsResponse.getmUpcomingEventLists().get(position).getEventId());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            mStateView.showEmpty();
                        }
                    } else if (mEventDetailsResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")){
                        CommonMethod.LogoutAlert(getActivity());} else {
                        mStateView.showEmpty();
                    }

                } else {
                    mStateView.showRetry();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String EventDataCall() {
            try {
                // The apicall query parameter selects the operation, here getEvents; the delete
                // task uses the same base with deleteEvent.
                String url = "https://203.0.113.10/" + "g1admin/webservices/index.php?apicall=" + "getEvents";
                HttpClient httpClient = new HttpClient(url);
                // The multipart body must be opened, filled and then finished, in that order,
                // before getResponse is called.
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.finishMultipart();

                response = httpClient.getResponse();
                Log.e("Event Response--", "--" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    /**
     * Deletes one event by id, then reports the outcome in the dialog passed in by the
     * delete-confirmation handler.
     */
    private class DeleteEventAsync extends AsyncTask<String, Void, String> {

        private String response = "";
        private DeleteStudentResponser mDeleteSkillResponser;
        String event_id;
        SweetAlertDialog sweetAlertDialog;

        /**
         * Called with the open confirmation dialog and the id of the event the user confirmed.
         */
        private DeleteEventAsync(SweetAlertDialog sDialog, String event_id) {
            this.event_id = event_id;
            this.sweetAlertDialog = sDialog;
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
                // As in the load task, an empty or malformed reply leaves the parsed object null,
                // which leads to the retry view.
                mDeleteSkillResponser = gson.fromJson(response, DeleteStudentResponser.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mDeleteSkillResponser != null) {
                    // On success the existing dialog is reworded, its cancel button is hidden and
                    // it changes to the success type, all without closing it.
                    if (mDeleteSkillResponser.getResponseCode().trim().equals("200")) {
                        sweetAlertDialog
                                .setTitleText("Deleted !")
                                .setContentText("Event Deleted Succesfully !")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // OK closes the dialog and reloads the list when online,
                                        // so the deleted event disappears from it.
                                        sweetAlertDialog.cancel();
                                        sDialog.dismiss();
                                        if (CommonMethod.isOnline(getActivity())) {
                                            new EventDetailAsynTask().execute();
                                        } else {
                                            mStateView.showRetry();
                                        }
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The back key closes the success dialog without reloading, unlike OK. The
                        // key event is consumed so the fragment's host does not also handle it.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {

                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    sweetAlertDialog.cancel();
                                    if (CommonMethod.isOnline(getActivity())) {
                                        dialog.dismiss();
                                    } else {
                                        mStateView.showRetry();
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                    } else {
                        // A non-200 delete reply replaces the list with the empty layout, and the
                        // dialog stays in its confirmation state.
                        mStateView.showEmpty();
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String DeleteEventCall() {
            try {
                String url = "https://203.0.113.10/" + "g1admin/webservices/index.php?apicall=" + "deleteEvent";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                // event_id is sent alongside the access token so the server knows which event to
                // remove.
                httpClient.addFormPart("event_id", event_id);
                httpClient.finishMultipart();

                response = httpClient.getResponse();
                Log.e("skillDeletedResponse", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    /* =======================  Event details Asyn END ================================================= */

    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

}
