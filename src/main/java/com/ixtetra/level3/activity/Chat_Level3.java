/*
 * Shows the chat thread for one student and lets the user post text replies to it. On open, on
 * pull-to-refresh and on retry, GetChatAsynTask posts the stored API key with the level2 and
 * student ids from the launching intent, parses the JSON with Gson and shows the list in the
 * RecyclerView, scrolled to its last item. The send button runs AddchatMessageAsyntask, which
 * posts the typed text with the chat and student ids. On a 200 code it clears the input and starts
 * a fresh GetChatAsynTask so the new message appears. A StateView laid over the swipe layout
 * switches between the content, empty and retry views.
 */
package com.ixtetra.level3.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.adapter.GetchatAdapter;
import com.ixtetra.level3.responseParser.GetChatResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Implements OnRefreshListener so that pulling down the swipe layout fetches the thread again
 * through onRefresh.
 */
public class Chat_Level3 extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    //Toolbar...
    private Toolbar toolbar;
    private TextView mToolbarCustomTitle;

    EditText type_message;
    ImageView iv_send_message;

    //Swipe Layout...
    SwipeRefreshLayout swipeRefreshLayout;
    private StateView mStateView;
    RelativeLayout frame_container;
    PullRefreshLayout layout;

    //get chat.
    private RecyclerView mRecyclerViewGet;

    private GetchatAdapter mAdapter;

    //pref..
    private SessionManager sessionManager;
    private String session_apiKey;

    /**
     * Read from the launching intent in initializeVariables. name titles the toolbar, level2Id and
     * student_id pick the thread to fetch, and C_id with student_id address new messages.
     */
    private String level2Id, student_id, name, C_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_level3);
        //keep the keyboard hidden when the screen opens..
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Runs before the listeners below because it assigns every view and the session key that
        // they and the tasks use.
        initializeVariables();

        swipeRefreshLayout.setOnRefreshListener(this);
        // The retry button checks connectivity again, so tapping it while still offline just shows
        // the retry view again.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Chat_Level3.this)) {
                    new GetChatAsynTask().execute();

                } else {
                    mStateView.showRetry();
                }
            }
        });

        if (CommonMethod.isOnline(this)) {
            new GetChatAsynTask().execute();

        } else {
            mStateView.showRetry();

        }


        iv_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is refused; a message made only of spaces passes this check
                // and is sent.
                if (TextUtils.isEmpty(type_message.getText().toString())) {
                    Toast.makeText(Chat_Level3.this, "Please Enter Your Message", Toast.LENGTH_SHORT).show();
                } else if (CommonMethod.isOnline(Chat_Level3.this)) {
                    new AddchatMessageAsyntask().execute();
                } else {
                    mStateView.showRetry();
                }
            }
        });

    }

    //Initilazing Variables
    private void initializeVariables() {
        //Sesion
        sessionManager = new SessionManager(this);
        // The API key saved at login is sent as access_token on every request from this screen.
        session_apiKey = sessionManager.getUserDetailsLEVEL3().get("LEVEL3_API_KEY");
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        level2Id = intent.getStringExtra("level2Id");
        C_id = intent.getStringExtra("C_id");
        student_id = intent.getStringExtra("student_id");

        type_message = findViewById(R.id.type_message);
        iv_send_message = findViewById(R.id.iv_send_message);
        mRecyclerViewGet = findViewById(R.id.RV_chatlist);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewGet.setLayoutManager(mLayoutManager);
        mRecyclerViewGet.setItemAnimator(new DefaultItemAnimator());
        frame_container = findViewById(R.id.activity_chat);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The StateView is injected into the swipe layout, so its empty and retry views, set on
        // the next two lines, replace the list area.
        mStateView = StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        // Called last because the title uses name, which must already have been read from the
        // intent.
        setToolbarWidget();
    }

    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(this)) {
            new GetChatAsynTask().execute();

        } else {
            mStateView.showRetry();
        }

    }

    private void setToolbarWidget() {

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        mToolbarCustomTitle.setText(name);
    }

    @Override
    public void onBackPressed() {
        // Back always opens NewDashboard and finishes this screen, instead of returning to
        // whatever screen launched the chat.
        startActivity(new Intent(Chat_Level3.this, NewDashboard.class));
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Fetches the whole thread in the background and builds a new adapter on each run, so the list
     * always shows the server's latest copy.
     */
    private class GetChatAsynTask extends AsyncTask<String, Void, String> {


        private GetChatResponse mGetChatResponse;


        /**
         * Starts as an empty string, so a failed request leaves "" behind. Gson parses that to
         * null, which sends onPostExecute to the retry view.
         */
        private String response = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);

        }

        @Override
        protected String doInBackground(String... params) {

            response = GetchatCall();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            // Content is shown first so that a successful parse reveals the list; the branches
            // below replace it with the empty or retry view.
            mStateView.showContent();

            try {
                Gson gson = new Gson();
                mGetChatResponse = gson.fromJson(response, GetChatResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (mGetChatResponse != null) {

                // Any parsed code other than "200" is treated as no messages and shows the empty
                // view.
                if (mGetChatResponse.getResponseCode().trim().equals("200")) {
                    mAdapter = new GetchatAdapter(mGetChatResponse.getmChatDataList(), Chat_Level3.this);
                    mRecyclerViewGet.setAdapter(mAdapter);
                    // Jumps to the newest message at the bottom of the vertical list; with 5
                    // messages this scrolls to index 4.
                    mRecyclerViewGet.scrollToPosition(mAdapter.getItemCount() - 1);


                } else {
                    mStateView.showEmpty();
                }

            } else {
                mStateView.showRetry();
            }

        }

        @SuppressLint("DefaultLocale")
        private String GetchatCall() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetChatReplyLevel3";

                HttpClient httpClient = new HttpClient(url);

                // Form parts must be added between connectForMultipart and finishMultipart, and
                // getResponse is read only after the body is finished.
                httpClient.connectForMultipart();

                //Authorization Key
                httpClient.addFormPart("access_token", session_apiKey);
                httpClient.addFormPart("level2_id", level2Id);
                httpClient.addFormPart("student_id", student_id);

                httpClient.finishMultipart();
                response = httpClient.getResponse();

                Log.e("level2Id-", "---" + level2Id);
                Log.e("student_id-", "---" + student_id);
                Log.e("GETCHATLIST--", "--" + response);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    /**
     * Posts one text message. On success it chains a GetChatAsynTask so the thread reloads with
     * the new entry, rather than adding it to the list locally.
     */
    private class AddchatMessageAsyntask extends AsyncTask<String, Void, String> {


        private GetChatResponse mGetChatResponse;


        private String response = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);

        }

        @Override
        protected String doInBackground(String... params) {

            response = AddmessageCall();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            swipeRefreshLayout.setRefreshing(false);

            try {
                Gson gson = new Gson();
                mGetChatResponse = gson.fromJson(response, GetChatResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (mGetChatResponse != null) {

                if (mGetChatResponse.getResponseCode().trim().equals("200")) {

                    // The input is cleared only after the server accepts the message, so a failed
                    // send keeps the text for another try.
                    type_message.setText("");
                    new GetChatAsynTask().execute();

                } else {
                    // A non-200 reply shows the server's message in an alert and leaves the list
                    // as it is.
                    CommonMethod.showAlert(mGetChatResponse.getResponseMessage(), Chat_Level3.this);

                }

            } else {
                mStateView.showRetry();

            }

        }

        @SuppressLint("DefaultLocale")
        private String AddmessageCall() {

            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addChatReplyLevel3";

                HttpClient httpClient = new HttpClient(url);

                httpClient.connectForMultipart();

                //Authorization Key
                httpClient.addFormPart("access_token", session_apiKey);
                // Reads the input box while the request is built, so the sent text is whatever the
                // box holds at that moment.
                httpClient.addFormPart("text", type_message.getText().toString());
                httpClient.addFormPart("media_type", "text");
                httpClient.addFormPart("c_id", C_id);
                httpClient.addFormPart("student_id", student_id);
                httpClient.addFormPart("media", "3");

                httpClient.finishMultipart();
                response = httpClient.getResponse();

                Log.e("ADDCHATMESSAGE--", response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

}
