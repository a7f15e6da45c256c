/*
 * Shows the holiday list for one level1_id in a swipe-to-refresh RecyclerView, with a StateView
 * laid over the frame to switch between the content, empty and retry screens. Loading starts in
 * onCreateView and again on pull-to-refresh or a retry tap; each path checks connectivity first
 * and then launches a fresh HolidayListAsynTask. The task posts access_token and level1_id as
 * multipart form fields and parses the JSON reply with Gson into the shared mHolidayResponse
 * field. It then picks what to show: the list for code "200" with entries, a logout alert for the
 * second-login message, and otherwise the empty or retry screen.
 */
package com.ixtetra.level3.fragment;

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
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

@SuppressLint("ValidFragment")
public class HolidayListFrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private StateView mStateView;
    private String level1_id;
    private String mParam1;
    private String mParam2;
    /**
     * Result of the latest parse, held on the fragment so it outlives each task; a reply that
     * throws JsonSyntaxException leaves the previous value in place.
     */
    private HolidayResponse mHolidayResponse;
    private RecyclerView recyclerView;

    private OnFragmentInteractionListener mListener;
    private FrameLayout mFrameLayout;
    private SessionManager sessionManager;
    /**
     * Level 3 API key read from SessionManager in onCreateView; every request sends it as the
     * access_token form field.
     */
    private String session_apiKey;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Puts level1_id into the arguments bundle as well as the field, so onCreate can read it back
     * when the framework rebuilds the fragment through the empty constructor.
     */
    public HolidayListFrag(String level1_id) {
        this.level1_id = level1_id;
        Bundle args = new Bundle();
        args.putString("level1_id", level1_id);
        setArguments(args);
    }

    public HolidayListFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when no bundle was ever set; level1_id then keeps whatever value
        // the field already holds.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            level1_id = getArguments().getString("level1_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_holiday_level3, container, false);
        recyclerView = view.findViewById(R.id.recyclerview_holiday);
        mFrameLayout = view.findViewById(R.id.framelayout);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        sessionManager = new SessionManager(getActivity());
        // The key has to be read before the first task starts below, because CallHolidayData sends
        // it.
        session_apiKey = sessionManager.getUserDetailsLEVEL3().get("LEVEL3_API_KEY");

        mFrameLayout = view.findViewById(R.id.framelayout);
        // The StateView is attached to the frame layout so its empty and retry layouts can cover
        // the list.
        mStateView = StateView.inject(mFrameLayout);

        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);

        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Connectivity is checked again on each tap, so a tap while offline just keeps the
                // retry screen up.
                if (!CommonMethod.isOnline(getActivity())) {
                    mStateView.showRetry();
                } else {
                    new HolidayListAsynTask().execute();
                }
            }
        });

        // Initial load. When offline, the spinner is cleared and the retry screen is shown so the
        // user still has a way to start the load.
        if (CommonMethod.isOnline(getActivity())) {
            try {
                new HolidayListAsynTask().execute();
            }catch (Exception e){
                mStateView.showRetry();
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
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

    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(getActivity())) {
            try {
                new HolidayListAsynTask().execute();
            }catch (Exception e){
                mStateView.showRetry();
            }

        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs one request: onPreExecute and onPostExecute run on the main thread and touch the views,
     * while doInBackground runs CallHolidayData off it. Each load needs a new instance, because an
     * AsyncTask can execute only once.
     */
    private class HolidayListAsynTask extends AsyncTask<String, Void, String> {

        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner for loads started in code as well as for those started by the
            // swipe gesture.
            swipeRefreshLayout.setRefreshing(true);

        }

        @Override
        protected String doInBackground(String... params) {
            response = CallHolidayData();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // Parses the response field, which holds the same string that doInBackground
                // returned as result.
                mHolidayResponse = gson.fromJson(response, HolidayResponse.class);
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            }

            if (mHolidayResponse != null) {
                // Success needs the trimmed code to equal "200". For example, " 200 " passes,
                // while "201" falls through to the message check below.
                if (mHolidayResponse.getResponseCode().trim().equals("200")) {
                    {
                        // A successful reply with zero holidays shows the empty layout instead of
                        // a blank list.
                        if (mHolidayResponse.getHolidayList().size() != 0) {
                            mStateView.showContent();
                            Holidaylist_Adapter holidaylist_adapter = new Holidaylist_Adapter(mHolidayResponse.getHolidayList(), getActivity(),false);
                            // Every successful load sets a new adapter and layout manager, which
                            // replaces the previous list.
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(holidaylist_adapter);
                        } else {
                            mStateView.showEmpty();
                        }
                    }
                } else {
                    // Only an exact match on the server's second-login message opens the logout
                    // alert; any other failure shows the empty layout.
                    if (mHolidayResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(getActivity());
                    }else{
                        mStateView.showEmpty();
                    }
                }
            } else {
                // Reached only when nothing has yet parsed into mHolidayResponse; the retry screen
                // lets the user run the task again.
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String CallHolidayData() {

            // Form parts are added between connectForMultipart and finishMultipart, and the reply
            // is read afterwards with getResponse. On an exception the stack trace is printed and
            // response keeps its earlier value, which is the initial empty string if this is the
            // task's first call.
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetLevel3HolidayList";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("level1_id", level1_id);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("HOLIDAYLIST_LEVEL3--","--"+response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
