/*
 * Shows upcoming events in a pull-to-refresh RecyclerView, loaded from a web service, and lets the
 * user edit or delete each one. Four triggers check connectivity first: view creation, a swipe
 * refresh, a retry tap and a confirmed delete. When online they start EventsAsynTask; when offline
 * they show the retry view. EventsAsynTask posts a multipart form, parses the JSON with Gson,
 * stores a 200 result in the AppData singleton and binds an adapter whose delete and edit icons
 * open a confirmation dialog or AddEvent. DeleteEventAsync posts one event id, turns that same
 * dialog into a success message and reloads the list when it is confirmed.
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
import com.ixtetra.level2.adapter.UpcomingEvent_Adapter;
import com.ixtetra.level2.response.DeleteStudentResponser;
import com.ixtetra.level2.response.EventResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * {@link Fragment} subclass.
 */
@SuppressLint("ValidFragment")
public class UpcomingEvent extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Cleared in onDetach; onButtonPressed forwards to it only when it is non-null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Null selects the endpoint that receives only the access token; a non-null value selects the
     * other endpoint and is sent as the group_id form part.
     */
    String group_id =null;
    String Access_token =null;
    /**
     * Filled from the AppData singleton in onCreateView; the list and click handlers instead read
     * the task's own field of the same name.
     */
    EventResponse eventResponse;
    private RecyclerView recyclerView;
    UpcomingEvent_Adapter mAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    StateView mStateView;

    /**
     * The system needs a no-argument constructor to recreate the fragment; in that case the values
     * come from the argument Bundle saved by the other constructor.
     */
    public UpcomingEvent() {
    }

   /**
    * Writes the token and group id both to fields and to the argument Bundle, because the Bundle
    * survives recreation and onCreate reads the values back from it.
    */
   @SuppressLint("ValidFragment")
    public UpcomingEvent(String ACCESS_token, String g_id) {
        group_id=g_id;
        Access_token=ACCESS_token;
        Bundle args = new Bundle();
        args.putString("access_token", ACCESS_token);
        args.putString("group_id", g_id);
        setArguments(args);
   }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to have been set, as the two-argument constructor does; otherwise
        // getArguments() returns null here.
        Access_token = getArguments().getString("access_token");
        group_id = getArguments().getString("group_id");
    }

    RelativeLayout frame_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_upcomingevent, container, false);
        eventResponse = AppData.getSingletonObject().getEventResponse();
        recyclerView=view.findViewById(R.id.recyclerview_event);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        frame_container = view.findViewById(R.id.frame_container);
        swipeRefreshLayout=view.findViewById(R.id.swipeRefreshLayout);

        // StateView overlays frame_container, and showLoading, showContent, showEmpty and
        // showRetry switch between its states; only the empty and retry layouts are customised
        // here.
        mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load goes to the network only when online; offline, it stops any refresh
        // spinner and shows the retry view at once.
        if (CommonMethod.isOnline(getActivity())){
            new EventsAsynTask().execute();
        }else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
        // A retry tap repeats the same online check as the first load, so a retry while still
        // offline just shows the retry view again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(getActivity())){
                    new EventsAsynTask().execute();
                }else {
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

    /**
     * Called by the swipe gesture; the spinner it starts is stopped in the task's onPostExecute,
     * or here straight away when offline.
     */
    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(getActivity())){
            new EventsAsynTask().execute();
        }else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fetches and binds the event list: doInBackground runs the HTTP call off the main thread,
     * then onPostExecute updates the views on the main thread.
     */
    private class EventsAsynTask extends AsyncTask<String, Void, String> {

        private String response = "";
        private EventResponse eventResponse;

        @Override
        protected void onPreExecute() {
            // Shows the loading view before the request starts; onPostExecute replaces it in every
            // case.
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
            // Switches to content first; the branches below may then replace it with the empty,
            // retry or logout outcome.
            mStateView.showContent();
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // A JsonSyntaxException is only logged, which leaves eventResponse null and leads
                // to the retry view below.
                eventResponse=gson.fromJson(response, EventResponse.class);
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }

            if (eventResponse!=null){
                // The code is trimmed before it is compared with "200", so surrounding whitespace
                // in the response still counts as success.
                if (eventResponse.getResponseCode().trim().equals("200")){
                    // Caches the successful response so that the next onCreateView starts from it.
                    AppData.getSingletonObject().setEventResponse(eventResponse);
                    // A zero-length list shows the empty view without binding a new adapter.
                    if (eventResponse.getLevel2UpcomingEventList().size()!=0){
                        mAdapter = new UpcomingEvent_Adapter(eventResponse.getLevel2UpcomingEventList(), getActivity(), group_id);
                        recyclerView.setAdapter(mAdapter);

                        // The delete icon opens a warning dialog titled with the event's title;
                        // Yes hands that dialog to DeleteEventAsync so it can be turned into the
                        // success message.
                        mAdapter.clickOnDeleteIcon(new AdapterItemListener() {
                            @Override
                            public void onItemClick(View v,final int position) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(eventResponse.getLevel2UpcomingEventList().get(position).getEventTitle())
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
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // The position is the index into the list of this
                                                // task's response, captured when the icon was
                                                // clicked.
                                                new DeleteEventAsync(sDialog, eventResponse.getLevel2UpcomingEventList().get(position).getEventId()).execute();

                                            }
                                        })
                                        .show();
                            }
                        });
                        mAdapter.notifyDataSetChanged();

                        // Copies the tapped event's fields into extras for AddEvent; for example,
                        // position 2 sends the third event's image, title, place, date,
                        // description and id.
                        mAdapter.clickOnEditIcon(new AdapterItemListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                Intent upEvent=new Intent(getActivity(), AddEvent.class);
                                upEvent.putExtra("event_image",eventResponse.getLevel2UpcomingEventList().get(position).getEventfile());
                                upEvent.putExtra("event_title",eventResponse.getLevel2UpcomingEventList().get(position).getEventTitle());
                                upEvent.putExtra("event_place",eventResponse.getLevel2UpcomingEventList().get(position).getEventPlace());
                                upEvent.putExtra("event_date",eventResponse.getLevel2UpcomingEventList().get(position).getEventDate());
                                upEvent.putExtra("event_description",eventResponse.getLevel2UpcomingEventList().get(position).getEventDescription());
                                upEvent.putExtra("event_id",eventResponse.getLevel2UpcomingEventList().get(position).getEventId());
                                startActivity(upEvent);
                            }
                        });

                    }else {
                        mStateView.showEmpty();
                    }

                }else if (eventResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again"))
                {
                    CommonMethod.LogoutAlert(getActivity());
                }else {
                    mStateView.showEmpty();
                }
            }else {
                // Reached when parsing failed or produced null, for example after the request
                // threw an exception.
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String GetEventService() {

            try {
                // The group endpoint is the default; the null check below swaps in the level-2
                // endpoint and drops the group_id part.
                String urlRoute = "https://203.0.113.10/admin/webservices/index.php?apicall=getLevel2UpcomingEvents";
                if (group_id == null) {
                    urlRoute = "https://203.0.113.10/admin/webservices/index.php?apicall=getLevel2UpcomingEventsLevel2";
                    HttpClient httpClient = new HttpClient(urlRoute);
                    // The multipart steps run in a fixed order: connect, then add the form parts,
                    // then finish, then read the response.
                    httpClient.connectForMultipart();
                    httpClient.addFormPart("access_token", Access_token);
                    httpClient.finishMultipart();
                    response = httpClient.getResponse();

                }
                else {
                    HttpClient httpClient = new HttpClient(urlRoute);
                    httpClient.connectForMultipart();
                    httpClient.addFormPart("access_token", Access_token);
                    httpClient.addFormPart("group_id", group_id);
                    httpClient.finishMultipart();
                    response = httpClient.getResponse();
                }
                Log.e("--EventList------", response);
            } catch (Exception e) {
                // Any exception is only logged, and the method returns whatever response held
                // before the failure.
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Deletes one event by id and reports the result through the confirmation dialog that started
     * it.
     */
    private class DeleteEventAsync extends AsyncTask<String, Void, String> {

        private String response = "";
        private DeleteStudentResponser mDeleteSkillResponser;
        String event_id;
        SweetAlertDialog sweetAlertDialog;

        /**
         * Keeps the dialog so that onPostExecute can change it in place, instead of opening a new
         * one.
         */
        private DeleteEventAsync( SweetAlertDialog sDialog, String eventId ) {
            event_id=eventId;
            sweetAlertDialog=sDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The refresh spinner doubles as a progress indicator while the delete runs.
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
                mDeleteSkillResponser=gson.fromJson(response, DeleteStudentResponser.class);
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }
            // Also catches exceptions raised while updating the dialog or reading the response
            // code, so none of them reaches the caller.
            try {

                if (mDeleteSkillResponser!=null){
                    if (mDeleteSkillResponser.getResponseCode().trim().equals("200")){
                        // On success, the warning dialog becomes a success dialog with only an OK
                        // button. OK closes it and reloads the list when online, or shows the
                        // retry view when offline.
                        sweetAlertDialog.setTitleText("Deleted !")
                                .setContentText("Event Deleted Succesfully !")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sweetAlertDialog.cancel();
                                        sDialog.dismiss();
                                        if (CommonMethod.isOnline(getActivity())){
                                            new EventsAsynTask().execute();
                                        }else {
                                            mStateView.showRetry();
                                        }
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The back key closes the dialog without reloading the list. It dismisses
                        // when online, shows the retry view when offline, and returns true so the
                        // key is consumed.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    sweetAlertDialog.cancel();
                                    if (CommonMethod.isOnline(getActivity())){
                                        dialog.dismiss();
                                    }else {
                                        mStateView.showRetry();
                                    }
                                    return true;
                                }
                                // Other keys return false, so the dialog's normal key handling
                                // applies to them.
                                return false;
                            }
                        });

                    }else {
                        // A non-200 delete result shows the empty view and leaves the dialog as it
                        // was.
                        mStateView.showEmpty();
                    }
                }else {
                    // Reached when the delete response could not be parsed or was null.
                    mStateView.showRetry();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String DeleteEventCall() {

            try {
                // Sends access_token and event_id as form parts, in the same connect, add, finish,
                // read order as the list request.
                String urlRoute = "https://203.0.113.10/admin/webservices/index.php?apicall=deleteEventLavel2";
                HttpClient httpClient = new HttpClient(urlRoute);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", Access_token);
                httpClient.addFormPart("event_id", event_id);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("skillDeletedResponse", response + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
