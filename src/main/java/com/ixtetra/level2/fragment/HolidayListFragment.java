/*
 * Fetches the holiday list for the access token and shows it in a swipe-to-refresh list, with a
 * StateView for the empty and retry states. The token is kept in the fragment arguments and
 * restored in onCreate. HolidayListAsynTask sends the request on a background thread, then parses
 * the reply on the UI thread and builds a new adapter on each successful load. onButtonPressed
 * forwards a Uri to OnFragmentInteractionListener only when mListener is set; onDetach clears it.
 */
package com.ixtetra.level2.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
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
import android.widget.FrameLayout;

import com.ixtetra.R;
import com.ixtetra.common.HolidayResponse;
import com.ixtetra.common.Holidaylist_Adapter;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

@SuppressLint("ValidFragment")
public class HolidayListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OnFragmentInteractionListener mListener;
    private FrameLayout mFrameLayout;
    private StateView mStateView;
    /**
     * Kept on the fragment, not the task, so its value outlives each load.
     */
    private HolidayResponse mHolidayResponse;
    String Access_token = null;

    public HolidayListFragment() {
    }

    /**
     * Storing the token in the arguments lets onCreate restore it after the system recreates the
     * fragment with the empty constructor.
     */
    public HolidayListFragment(String access_token) {
        this.Access_token = access_token;
        Bundle args = new Bundle();
        args.putString("access_token", access_token);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments having been set by the one-argument constructor; getArguments() is
        // null otherwise.
        Access_token = getArguments().getString("access_token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_holiday_level2, container, false);
        recyclerView = convertView.findViewById(R.id.recyclerview_holiday);
        mFrameLayout = convertView.findViewById(R.id.framelayout);
        swipeRefreshLayout = convertView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        mFrameLayout = convertView.findViewById(R.id.framelayout);
        mStateView = StateView.inject(mFrameLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);

        // Retrying repeats the online check, so a tap while offline leaves the retry view in
        // place.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {

            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(getActivity())) {
                    new HolidayListAsynTask().execute();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        // Starting the task is wrapped so that anything thrown on execute shows the retry view
        // instead of escaping onCreateView.
        if (CommonMethod.isOnline(getActivity())) {
            try {
                new HolidayListAsynTask().execute();
            } catch (Exception e) {
                mStateView.showRetry();
            }

        } else {
            // Turns the spinner off in the offline branch, since no task runs to clear it.
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }

        return convertView;
    }


    @Override
    public void onRefresh() {
        // Same online check and fallback as the first load, run on each pull-to-refresh.
        if (CommonMethod.isOnline(getActivity())) {
            try {
                new HolidayListAsynTask().execute();
            } catch (Exception e) {
                mStateView.showRetry();
            }

        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }

    }

    /**
     * Does nothing while mListener is null.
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
        // Clearing the listener on detach stops onButtonPressed from calling into a detached host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class HolidayListAsynTask extends AsyncTask<String, Void, String> {

        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... url) {
            response = CallHolidayData();
            return response;
        }

        /**
         * Overrides AsyncTask.onPostExecute even without the annotation, because the signature
         * matches.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // An empty body parses to null. If parsing throws, though, mHolidayResponse keeps
                // the result of an earlier load, if any, and that result is shown again.
                mHolidayResponse = gson.fromJson(response, HolidayResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (mHolidayResponse != null) {
                if (mHolidayResponse.getResponseCode().trim().equals("200")) {

                    // A successful reply with zero holidays shows the empty view, not an empty
                    // list.
                    if (mHolidayResponse.getHolidayList().size() != 0) {
                        mStateView.showContent();
                        Holidaylist_Adapter holidaylist_adapter = new Holidaylist_Adapter(mHolidayResponse.getHolidayList(), getActivity(), false);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(holidaylist_adapter);
                    } else {
                        mStateView.showEmpty();
                    }
                } else if (mHolidayResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                    CommonMethod.LogoutAlert(getActivity());
                } else {
                    mStateView.showEmpty();
                }
            } else {
                mStateView.showRetry();
            }

        }

        @SuppressLint("DefaultLocale")
        private String CallHolidayData() {
            try {
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=GetLevel2HolidayList";
                HttpClient client = new HttpClient(url);

                client.connectForMultipart();
                client.addFormPart("access_token", Access_token);
                client.finishMultipart();
                response = client.getResponse();
                Log.e("HolidayResponse--", "--" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
