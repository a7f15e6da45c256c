/*
 * Loads the groups tied to the access token and lists them in a swipe-to-refresh RecyclerView,
 * with a StateView for the empty and retry states. The token comes from the fragment arguments.
 * The first load, a retry tap and a pull-to-refresh each start a new GroupAsynTask, but only when
 * online; offline shows the retry view. The task posts a multipart request in the background,
 * parses it with Gson on the UI thread and sets a fresh Home_Adapter on success.
 */
package com.ixtetra.level2.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.adapter.Home_Adapter;
import com.ixtetra.level2.response.GroupDataResponse;
import com.ixtetra.level1.response.Groupbylevel2;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private Home_Adapter mGroup_adapter;
    String AccessToken = null;
    RelativeLayout frame_container;
    SwipeRefreshLayout swipeRefreshLayout;
    StateView mStateView;

    public HomeFragment() {
    }

    /**
     * The token is copied into the arguments so onCreate can recover it when the fragment is
     * recreated through the empty constructor.
     */
    public HomeFragment(String access_token) {
        this.AccessToken = access_token;
        Bundle args = new Bundle();
        args.putString("access_token", access_token);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to exist, as the one-argument constructor provides; getArguments() is
        // null otherwise.
        AccessToken = getArguments().getString("access_token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.fragment_home_level2, container, false);
        setHasOptionsMenu(true);
        recyclerView = convertView.findViewById(R.id.recyclerview_home);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        frame_container = convertView.findViewById(R.id.frame_container);
        swipeRefreshLayout = convertView.findViewById(R.id.swipeRefreshLayout);
        mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The first load runs only when online; otherwise the spinner is cleared and the retry
        // view shown.
        if (CommonMethod.isOnline(getActivity())) {
            new GroupAsynTask().execute("");
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
        // The retry listener is attached after the first load starts, but before the retry view
        // can be tapped.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {

            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(getActivity())) {
                    new GroupAsynTask().execute("");
                } else {
                    mStateView.showRetry();
                }
            }
        });

        return convertView;
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped here because no task runs to clear it.
        if (CommonMethod.isOnline(getActivity())) {
            new GroupAsynTask().execute("");
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }

    /**
     * Replaces the adapter on each successful load rather than changing the old one's data.
     */
    private void getGroupData(List<Groupbylevel2> groupbylevel2) {
        mGroup_adapter = new Home_Adapter(groupbylevel2, getActivity());
        recyclerView.setAdapter(mGroup_adapter);
    }

    private class GroupAsynTask extends AsyncTask<String, Void, String> {

        private String response = "";
        private GroupDataResponse groupDataResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... url) {
            response = GetGroupService();
            return response;
        }

        /**
         * Overrides AsyncTask.onPostExecute; the spinner is cleared before the reply is examined.
         */
        protected void onPostExecute(String result) {
            swipeRefreshLayout.setRefreshing(false);
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                // An empty body yields null and a JsonSyntaxException is only logged. In both
                // cases groupDataResponse stays null and the retry view is shown.
                groupDataResponse = gson.fromJson(response, GroupDataResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (groupDataResponse != null) {
                // Success is a trimmed "200" code. Only an exact match of the repeated-login
                // message opens the logout alert, and any other code shows the empty view.
                if (groupDataResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                    getGroupData(groupDataResponse.getGroupbylevel2());
                } else if (groupDataResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                    CommonMethod.LogoutAlert(getActivity());
                } else {
                    mStateView.showEmpty();
                }


            } else {
                mStateView.showRetry();
            }

        }

        @SuppressLint("DefaultLocale")
        private String GetGroupService() {
            try {
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=getGroupsForLevel2";
                HttpClient client = new HttpClient(url);

                client.connectForMultipart();
                client.addFormPart("access_token", AccessToken);
                client.finishMultipart();
                response = client.getResponse();
                Log.e("HomeFragment", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
