/*
 * Shows one screen's list of broadcasts and lets the user delete or edit each item. The view is
 * built in onCreateView, which starts a background load of the list and a badge-reset call. The
 * load runs again on swipe-to-refresh, on the retry view, and after a successful delete.
 * Background tasks post multipart forms over HttpClient, and their JSON replies are parsed with
 * Gson on the UI thread. Access_token, group_id and user_id come from the arguments Bundle and are
 * shared by every request. Each load builds a new adapter whose delete and edit clicks open a
 * confirm dialog or the Editbroadcast screen.
 */
package com.ixtetra.level2.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.ixtetra.common.other.SimpleDividerItemDecoration;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.activity.Editbroadcast;
import com.ixtetra.level2.adapter.AdapterItemListener;
import com.ixtetra.level2.adapter.Broadcasts_Adapter;
import com.ixtetra.level2.response.BroadcastList;
import com.ixtetra.level2.response.BroadcastResponse;
import com.ixtetra.level2.response.DeleteStudentResponser;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * Used for get the Broadcast List.
 *<br> and other Operation like
 * <ul>
 * <li>Delete Item</li>
 * <li>Edit broadcast</li>
 *</ul>
 *
 */
@SuppressLint("ValidFragment")
public class BroadcastFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    RelativeLayout frame_container;

    /**
     * swipe to refresh the layout
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Request parameters, restored from the arguments Bundle in onCreate; a null group_id selects
     * a different list endpoint in GetBroadcastService.
     */
    String Access_token=null, group_id=null, user_id=null;
    /**setting up the broad cast adpter*/
    private Broadcasts_Adapter mGroup_adapter;

    /**
     * Covers frame_container with a content, empty or retry layout, depending on the outcome of
     * the last request.
     */
    StateView mStateView;


    public BroadcastFragment() {
    }

    /**
     * Copies the values into the arguments Bundle as well as the fields, so onCreate can read them
     * back when the framework re-creates the fragment through the no-argument constructor.
     */
    public BroadcastFragment(String access_token, String group_id, String user_id) {
        Access_token = access_token;
        this.group_id = group_id;
        this.user_id = user_id;
        Bundle args = new Bundle();
        args.putString("access_token", access_token);
        args.putString("group_id", group_id);
        args.putString("user_id", user_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the three values back from the arguments Bundle set by the three-argument
        // constructor.
        Access_token = getArguments().getString("access_token");
        group_id = getArguments().getString("group_id");
        user_id = getArguments().getString("user_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_broadcast_level2, container, false);
        frame_container = view.findViewById(R.id.frame_container);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview_broadcast);
        // Sets a vertical list with a divider between rows; setHasFixedSize tells the RecyclerView
        // that adapter changes do not alter its own size.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        // Attaches the state layouts to frame_container so showEmpty and showRetry can swap them
        // over the list.
        mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        swipeRefreshLayout.setOnRefreshListener(this);

        // When online, the first load and the badge reset run as two independent tasks; neither
        // waits for the other. When offline, the retry view is shown and no request is made.
        if (CommonMethod.isOnline(getActivity())) {
            new BroadCastAsynTask().execute("");
            // calling Remove Badge service
            new RemoveBadgeAsynTask().execute();
        }else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();

        }

        // Each retry re-checks connectivity, so tapping retry while still offline just leaves the
        // retry view in place.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(getActivity())) {
                    new BroadCastAsynTask().execute("");

                }else {
                    mStateView.showRetry();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        return view;
    }

    /**
     * Called by the swipe gesture, with the same online or offline handling as the retry listener.
     */
    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(getActivity())) {
            new BroadCastAsynTask().execute("");
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }


    /**
     * Called after each successful load, with the parsed list. It replaces the adapter outright,
     * so the click listeners close over this exact list, and a position always indexes the list
     * that the adapter is showing.
     */
    private void getBroadcastList(final List<BroadcastList> broadcastList) {

        mGroup_adapter = new Broadcasts_Adapter(broadcastList, getActivity(), group_id);
        recyclerView.setAdapter(mGroup_adapter);
        mGroup_adapter.clickOnDeleteIcon(new AdapterItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Asks for confirmation, using the item's title as the dialog title. The same
                // dialog instance goes to DeleteBroadCastAsync, which turns it into the success
                // message.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(broadcastList.get(position).getTimelineTitle())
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
                                // Deletes by the item's timeline id; the list is reloaded only
                                // after the user confirms the success dialog.
                                new DeleteBroadCastAsync(sDialog,
                                        broadcastList.get(position).getTimelineId()).execute();
                            }
                        })
                        .show();

            }
        });

        mGroup_adapter.notifyDataSetChanged();


        mGroup_adapter.clickOnEditIcon(new AdapterItemListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Passes every displayed field of the tapped item, plus the token, to the edit
                // screen. The broadcast_from value tells that screen which level called it, and
                // broadcast_for is sent as a single space.
                Intent intent=new Intent(getActivity(), Editbroadcast.class);
                intent.putExtra("broadcast_image", broadcastList.get(position).getNewsfile());
                intent.putExtra("broadcast_title", broadcastList.get(position).getTimelineTitle());
                intent.putExtra("broadcast_date", broadcastList.get(position).getTimelineDate());
                intent.putExtra("broadcast_discription", broadcastList.get(position).getTimelineDescription());
                intent.putExtra("broadcast_id", broadcastList.get(position).getTimelineId());
                intent.putExtra("broadcast_thumbnail", broadcastList.get(position).getThumb_nail());
                intent.putExtra("broadcast_file_icon", broadcastList.get(position).getFileicon());
                intent.putExtra("broadcast_file_type",broadcastList.get(position).getNewsfiletype());
                intent.putExtra("broadcast_for"," ");
                intent.putExtra("broadcast_from","level2");
                intent.putExtra("access_token",Access_token);
                startActivity(intent);

            }
        });

    }


    /**
     * This Async class is used for get all the broadcast list
     * in the background and show the Loading style
     */
    private class BroadCastAsynTask extends AsyncTask<String, Void, String> {
        /**
         * Filled in on the background thread and read again in onPostExecute. It stays an empty
         * string if the request throws, which makes Gson return null and so leads to the retry
         * view.
         */
        private String response = "";
        private BroadcastResponse broadcastResponse;

        @Override
        protected void onPreExecute() {
            // The refresh spinner is turned on for every load, not only those started by the swipe
            // gesture, and it is turned off first thing in onPostExecute.
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = GetBroadcastService();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);

            try {
                Gson gson = new Gson();
                // A malformed reply leaves broadcastResponse null, and the null check below treats
                // that the same as a failed request.
                broadcastResponse = gson.fromJson(response,
                        BroadcastResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (broadcastResponse != null) {
                // Chooses one of three outcomes. Code "200" shows the list. A non-200 reply whose
                // message exactly matches the session-takeover text triggers the logout alert. Any
                // other non-200 reply shows the empty view. For example, a code of " 200 " still
                // counts as success because of trim, but a mismatch of even one character in the
                // message falls through to the empty view.
                if (broadcastResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                    getBroadcastList(broadcastResponse.getBroadcastList());
                }else if (broadcastResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {

                    // session taken over by another login

                    CommonMethod.LogoutAlert(getActivity());

                } else {
                    // Non-200 replies that are not a session takeover show the empty layout rather
                    // than the retry one.
                    mStateView.showEmpty();
                }
            } else {
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String GetBroadcastService(){
            try {
                HttpClient mHttpClient;
                // Without a group id, only the token is sent to the fetch endpoint; with one,
                // group_id is added as a second form part to the group endpoint.
                if(group_id==null){
                    String requestURL1 = "https://203.0.113.10/admin/webservices/index.php?apicall=getLevel2Broadcastsfetch";
                     mHttpClient = new HttpClient(requestURL1);
                    // Calls run in a fixed order: open the multipart connection, add the form
                    // parts, finish the body, then read the reply.
                    mHttpClient.connectForMultipart();
                    mHttpClient.addFormPart("access_token", Access_token);
                    mHttpClient.finishMultipart();
                    response = mHttpClient.getResponse();

                }else {
                    String requestURL1 = "https://203.0.113.10/admin/webservices/index.php?apicall=getLevel2Broadcasts";
                    mHttpClient = new HttpClient(requestURL1);
                    mHttpClient.connectForMultipart();
                    mHttpClient.addFormPart("access_token", Access_token);
                    mHttpClient.addFormPart("group_id", group_id);
                    mHttpClient.finishMultipart();
                    response = mHttpClient.getResponse();

                }
                // Logs the raw reply at error level for every request, successful or not.
                Log.e("BroadCast List", response);

            } catch (Exception e) {
                // Any network or I/O failure is swallowed here, and the method returns whatever
                // response holds, which is still an empty string if getResponse never returned.
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * It is an AsynTask and is used in the background to delete a broadcast
     * and update the confirmation dialog with the result.
     */
    private class DeleteBroadCastAsync extends AsyncTask<String, Void, String> {

        private String response = "";
        private DeleteStudentResponser mDeleteSkillResponser;
        SweetAlertDialog sweetAlertDialog;
        String broadcastId;

        /**
         * Keeps the confirmation dialog so the result can be shown in it instead of in a new
         * dialog.
         */
        private DeleteBroadCastAsync(SweetAlertDialog sDialog, String broadcastId) {

            sweetAlertDialog=sDialog;
            this.broadcastId=broadcastId;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            response = DeleteBroadcastCall();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // As in the list task, a reply that cannot be parsed leaves the responser null,
                // which leads to the retry view below.
                mDeleteSkillResponser = gson.fromJson(
                        response, DeleteStudentResponser.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();

            }

            try {
                if (mDeleteSkillResponser != null) {
                    if (mDeleteSkillResponser.getResponseCode().trim()
                            .equals("200")) {

                        // Turns the open warning dialog into a success message with a single OK
                        // button. Pressing OK closes it and reloads the list when online, or shows
                        // the retry view when offline.
                        sweetAlertDialog.setTitleText("Deleted !")
                                .setContentText("BroadCast Deleted Succesfully !")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(
                                        new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sweetAlertDialog.cancel();
                                                sDialog.dismiss();
                                                if (CommonMethod.isOnline(getActivity())) {
                                                    new BroadCastAsynTask().execute();
                                                }else {
                                                    mStateView.showRetry();
                                                }

                                            }
                                        }).changeAlertType(
                                SweetAlertDialog.SUCCESS_TYPE);

                        // Back dismisses the success dialog without reloading the list, so the
                        // deleted item can stay visible until the next refresh. When offline, the
                        // retry view is shown instead.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int key,
                                                 KeyEvent keyEvent) {
                                if (key == KeyEvent.KEYCODE_BACK) {
                                    sweetAlertDialog.cancel();

                                    if (CommonMethod.isOnline(getActivity())) {
                                        dialogInterface.dismiss();
                                    } else {
                                        mStateView.showRetry();
                                    }

                                    // Returning true marks the back key as handled so the dialog's
                                    // default back handling does not run again.
                                    return true;
                                }
                                return false;
                            }
                        });

                    } else {
                        // A non-200 delete reply leaves the confirmation dialog open and shows the
                        // empty layout behind it.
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
        private String DeleteBroadcastCall() {
            try {
                String requestURL1 = "https://203.0.113.10/admin/webservices/index.php?apicall=deleteBrodcast";

                HttpClient mHttpClient = new HttpClient(requestURL1);
                mHttpClient.connectForMultipart();
                mHttpClient.addFormPart("access_token", Access_token);
                // The form field name is passed to the server exactly as written here.
                mHttpClient.addFormPart("bradcast_id", broadcastId);
                mHttpClient.finishMultipart();
                response = mHttpClient.getResponse();
                Log.e("DELETE_BROADCAST_LEVEL2", "" + response);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return response;
        }
    }

    /**
     * This Async is used to remove the Broadcast badge count for the user.
     */
    private class RemoveBadgeAsynTask extends AsyncTask<String, Void, String> {

        /**
         * Holds the raw reply only for logging; nothing on screen depends on this task.
         */
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = CallRemoveBadge();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                Gson gson = new Gson();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String CallRemoveBadge() {
            try {
                // Resets the badge count for broadcasts by posting the user id with the type
                // "Broadcast". It runs once per onCreateView while online, not on refresh or
                // retry.
                String requestURL1 = "https://203.0.113.10/admin/webservices/index.php?apicall=remove_veg_count";
                HttpClient mHttpClient = new HttpClient(
                        requestURL1);
                mHttpClient.connectForMultipart();
                mHttpClient.addFormPart("user_id", user_id);
                mHttpClient.addFormPart("type", "Broadcast");
                mHttpClient.finishMultipart();
                response = mHttpClient.getResponse();
                // Failures are only printed, so the list load goes ahead whatever this request
                // returns.
                Log.e("Badge--", "--" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }




}
