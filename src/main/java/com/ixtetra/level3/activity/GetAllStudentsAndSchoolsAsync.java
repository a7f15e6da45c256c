/*
 * Fetches the school-and-student list for a level-3 session in the background and hands the parsed
 * list to the launching NewDashboard through MyBackgroundListener. The constructor takes the
 * dashboard both as a Context and as the listener, so NewDashboard has to implement that
 * interface. While the request runs, the swipe-refresh spinner shows. Afterwards the spinner is
 * cleared and the StateView is set to content, empty or retry by the same reply rules the
 * activities use.
 */
package com.ixtetra.level3.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.adapter.Childlist_Adapter;
import com.ixtetra.level3.responseParser.FetchSchoolAndStudentList;
import com.ixtetra.level3.responseParser.SchoolAndStudentResponser;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class GetAllStudentsAndSchoolsAsync extends AsyncTask<String, Void, String> {
    private SwipeRefreshLayout swipeRefreshLayout;
    String session_key;
    private SchoolAndStudentResponser mStudentResponse;
    private Childlist_Adapter mChildlist_adapter;
    private String response = "";
    private final StateView stateView;
    private MyBackgroundListener mBackgroundListener;

    Context mActivity;

    /**
     * The same NewDashboard instance is kept twice: as the Context for the logout alert and as the
     * listener that receives the list.
     */
    public GetAllStudentsAndSchoolsAsync(StateView mStateView, SwipeRefreshLayout mSwipeToRefresh, NewDashboard mActivity, String session_apiKey) {
        swipeRefreshLayout = mSwipeToRefresh;
        this.mActivity = mActivity;
        session_key = session_apiKey;
        stateView = mStateView;
        mBackgroundListener = mActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected String doInBackground(String... params) {
        response = CallSchoolAndStudentList();
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Content first, then the spinner off, so both clear before the reply is examined.
        stateView.showContent();
        swipeRefreshLayout.setRefreshing(false);
        try {
            Gson mGson = new Gson();
            mStudentResponse = mGson.fromJson(response, SchoolAndStudentResponser.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (mStudentResponse != null) {
            if (mStudentResponse.getResponseCode().trim().equals("200")) {
                // On success the StateView stays on content and the dashboard receives the list to
                // display.
                mBackgroundListener.getAllData(mStudentResponse.getFetchSchoolAndStudentList());
            } else if (mStudentResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                CommonMethod.LogoutAlert(mActivity);
            } else {
                stateView.showEmpty();
            }
        } else {
            stateView.showRetry();
        }
    }

    @SuppressLint("DefaultLocale")
    private String CallSchoolAndStudentList() {
        try {
            String link = "https://203.0.113.10/admin/webservices/index.php?apicall=fetch_school_and_student_list";
            HttpClient mHttpClient = new HttpClient(link);
            mHttpClient.connectForMultipart();
            mHttpClient.addFormPart("access_token", session_key);
            mHttpClient.finishMultipart();
            response = mHttpClient.getResponse();
            Log.e("STUDENT_lIST-", "" + response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Package-private, so only classes in this package can implement it and receive the list.
     */
    interface MyBackgroundListener {
        void getAllData(List<FetchSchoolAndStudentList> fetchSchoolAndStudentList);
    }
}
