/*
 * Shows past events from a web service, for one group or for all groups, and lets the user delete
 * or edit a row. Each load runs in EventsAsynTask: the background step posts the access token,
 * plus group_id when one is set, as a multipart form. The UI step parses the JSON with Gson,
 * stores the result in the AppData singleton and binds PastEventDetails_Adapter. Delete asks for
 * confirmation, runs DeleteEventAsync and reloads on success, while edit opens AddEvent with the
 * row's fields as extras. A StateView over frame_container switches between loading, content,
 * empty and retry screens, and every load first checks that the device is online.
 */
package com.ixtetra.level2.fragment;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.adapter.AdapterItemListener;
import com.ixtetra.level2.adapter.PastEventDetails_Adapter;
import com.ixtetra.level2.response.DeleteStudentResponser;
import com.ixtetra.level2.response.EventResponse;
import com.ixtetra.level2.response.Level2PastEventList;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

@SuppressLint("ValidFragment")
public class PastEvent extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * A null group_id means events for all groups; it picks the endpoint that sends no group id
     * and marks edits as "All".
     */
    String group_id = null, Access_token = null;
    SwipeRefreshLayout swipeRefreshLayout;
    StateView mStateView;
    RelativeLayout frame_container;
    private RecyclerView recyclerView;
    PastEventDetails_Adapter mAdapter;
    /**
     * Filled from the AppData singleton when the view is built; the row click handlers read the
     * task's own parsed response instead.
     */
    EventResponse eventResponse;
    /**
     * Cleared in onDetach; onButtonPressed forwards a Uri only while this is non-null.
     */
    private PastEvent.OnFragmentInteractionListener mListener;

    public PastEvent() {
    }

    /**
     * Copies both values into the argument bundle so onCreate can read them back even after the
     * system recreates the fragment through the no-argument constructor.
     */
    public PastEvent(String Access_token, String group_id) {
        this.Access_token = Access_token;
        this.group_id = group_id;
        Bundle args = new Bundle();
        args.putString("access_token", Access_token);
        args.putString("group_id", group_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments having been set, as the two-argument constructor does;
        // getArguments() returns null otherwise.
        Access_token = getArguments().getString("access_token");
        group_id = getArguments().getString("group_id");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_upcomingevent_level2, container, false);

        recyclerView = view.findViewById(R.id.recyclerview_event);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Takes the last response kept in the singleton; a later load replaces the singleton's
        // copy only on a 200 reply.
        eventResponse = AppData.getSingletonObject().getEventResponse();
        frame_container = view.findViewById(R.id.frame_container);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // Places the loading, empty and retry overlays inside frame_container so they can cover
        // the list.
        mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Loads at once when online; offline shows the retry screen, whose click handler below
        // repeats the same check.
        if (CommonMethod.isOnline(getActivity())) {
            new EventsAsynTask().execute();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(getActivity())) {
                    new EventsAsynTask().execute();
                } else {
                    mStateView.showRetry();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        return view;
    }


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

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts a new task; offline it stops the spinner, which would otherwise
        // keep spinning, and shows retry.
        if (CommonMethod.isOnline(getActivity())) {
            new EventsAsynTask().execute();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }

    /**
     * Each load uses a new instance because an AsyncTask can run only once. Its response and
     * parsed eventResponse belong to that run, so the row handlers index the same list the adapter
     * was built from.
     */
    private class EventsAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private EventResponse eventResponse;

        @Override
        protected void onPreExecute() {
            // The loading overlay stays until onPostExecute replaces it.
            mStateView.showLoading();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = GetEventService();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Shows content first; the branches below switch to empty or retry when the reply
            // calls for it.
            mStateView.showContent();
            swipeRefreshLayout.setRefreshing(false);

            // A malformed body is only logged and leaves eventResponse null, as does an empty body
            // because Gson returns null for it; both lead to the retry screen.
            try {
                Gson gson = new Gson();
                eventResponse = gson.fromJson(response, EventResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (eventResponse != null) {
                // Only a trimmed code of "200" counts as success. The list is then saved to the
                // singleton, and a non-empty list is bound while an empty one shows the empty
                // screen.
                if (eventResponse.getResponseCode().trim().equals("200")) {
                    AppData.getSingletonObject().setEventResponse(eventResponse);
                    if (eventResponse.getLevel2PastEventList().size() != 0) {
                        mAdapter = new PastEventDetails_Adapter(eventResponse.getLevel2PastEventList(), getActivity(), group_id);
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.clickOnDeleteIcon(new AdapterItemListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // position indexes the list passed to the adapter, so the dialog
                                // title and the deleted event id both come from the tapped row.
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(eventResponse.getLevel2PastEventList().get(position).getEventTitle())
                                        .setContentText("Are you sure to delete ?")
                                        .setConfirmText("Yes")
                                        .showCancelButton(true)
                                        .setCancelText("No")
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.cancel();
                                            }
                                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        // Hands over the open dialog so DeleteEventAsync can turn
                                        // it into the result message instead of opening a second
                                        // one.
                                        new DeleteEventAsync(sDialog, eventResponse.getLevel2PastEventList().get(position).getEventId()).execute(new String[0]);
                                    }
                                })
                                        .show();
                            }
                        });

                        mAdapter.notifyDataSetChanged();

                        mAdapter.clickOnEditIcon(new AdapterItemListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                String EventType;

                                // Tells AddEvent which scope the list was loaded for: "All" with
                                // no group id, "ForGroup" otherwise.
                                if (group_id == null) {
                                    EventType = "All";

                                } else {
                                    EventType = "ForGroup";
                                }
                                // Passes the row's stored fields so AddEvent opens with them,
                                // keyed by event_id.
                                Intent i = new Intent(getActivity(), AddEvent.class);
                                i.putExtra("event_image", eventResponse.getLevel2PastEventList().get(position).getEventfile());
                                i.putExtra("event_title", eventResponse.getLevel2PastEventList().get(position).getEventTitle());
                                i.putExtra("event_place", eventResponse.getLevel2PastEventList().get(position).getEventPlace());
                                i.putExtra("event_date", eventResponse.getLevel2PastEventList().get(position).getEventDate());
                                i.putExtra("event_description", eventResponse.getLevel2PastEventList().get(position).getEventDescription());
                                i.putExtra("event_id", eventResponse.getLevel2PastEventList().get(position).getEventId());
                                i.putExtra("Event_type", EventType);
                                startActivity(i);
                            }


                        });


                    } else {
                        mStateView.showEmpty();
                    }
                } else if (eventResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {

                    // Only this exact message text triggers the logout alert; any other non-200
                    // reply shows the empty screen.
                    CommonMethod.LogoutAlert(getActivity());

                } else {
                    mStateView.showEmpty();
                }

            } else {

                // No parsed reply, from a network or parse failure, offers a retry.
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String GetEventService() {
            try {
                String strUrl = "";
                HttpClient hc;


                // The two requests differ only in endpoint and in whether group_id is sent.
                if (group_id == null) {
                    strUrl = "https://203.0.113.10/webadmin/webservices/index.php?apicall=getLevel2UpcomingEventsLevel2";
                    hc = new HttpClient(strUrl);
                    hc.connectForMultipart();
                    hc.addFormPart("access_token", Access_token);
                    hc.finishMultipart();
                    response = hc.getResponse();

                } else {
                    strUrl = "https://203.0.113.10/webadmin/webservices/index.php?apicall=getLevel2UpcomingEvents";
                    hc = new HttpClient(strUrl);
                    hc.connectForMultipart();
                    hc.addFormPart("access_token", Access_token);
                    hc.addFormPart("group_id", group_id);
                    hc.finishMultipart();
                    response = hc.getResponse();
                }

                Log.e("--EventList------", response);
            } catch (Exception e) {
                // Any exception is only logged; the empty initial response then parses to null and
                // the UI shows retry.
                e.printStackTrace();
            }

            return response;

        }


    }
    /**
     * Deletes one event by id and reports the outcome inside the confirmation dialog it was given.
     */
    private class DeleteEventAsync extends AsyncTask<String, Void, String> {
        private String response = "";
        String event_id;
        SweetAlertDialog sweetAlertDialog;
        private DeleteStudentResponser mDeleteSkillResponser;

        private DeleteEventAsync(SweetAlertDialog sDialog, String event_id) {
            this.event_id = event_id;
            this.sweetAlertDialog = sDialog;
        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The refresh spinner shows progress while the request runs; onPostExecute turns it
            // off.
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
                    // On success the dialog switches to a success state whose OK button closes it
                    // and reloads the list.
                    if (mDeleteSkillResponser.getResponseCode().trim().equals("200")) {
                        sweetAlertDialog.setTitleText("Deleted !")
                                .setContentText("Event Deleted Succesfully !")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sweetAlertDialog.cancel();
                                        sDialog.dismiss();
                                        // Reloading removes the deleted row; offline it shows the
                                        // retry screen instead.
                                        if (CommonMethod.isOnline(getActivity())) {
                                            new EventsAsynTask().execute();

                                        } else {
                                            mStateView.showRetry();
                                        }
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The back key also closes the dialog but does not reload, so the deleted
                        // row stays visible until the next refresh.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    sweetAlertDialog.cancel();

                                    if (CommonMethod.isOnline(getActivity())) {
                                        dialog.dismiss();

                                    } else {
                                        mStateView.showRetry();
                                    }

                                    // Returning true consumes back so the dialog's default
                                    // handling does not run as well.
                                    return true;
                                }

                                return false;
                            }
                        });


                    } else {
                        // A non-200 delete reply replaces the list with the empty screen and
                        // leaves the dialog as it was.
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
                String strUrl = "";


                strUrl = "https://203.0.113.10/webadmin/webservices/index.php?apicall=deleteEventLavel2";
                HttpClient hc = new HttpClient(strUrl);

                // Sends the access token and the event id as a multipart form; a failure leaves
                // response empty, which parses to null and shows retry.
                hc.connectForMultipart();
                hc.addFormPart("access_token", Access_token);
                hc.addFormPart("event_id", event_id);
                hc.finishMultipart();
                response = hc.getResponse();


                Log.e("DELETE_EVENT", "" + response);


            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return response;

        }


    }



}
