/*
 * Shows one chat thread and lets the user post replies to it. onCreate takes the chat's ids either
 * from the launching intent or from the shared AppData singleton, then loads the thread with
 * GetChatAsynTask. Swipe-to-refresh, the retry view and a successful send all start that same load
 * again. Each task sends a multipart POST on a background thread, parses the JSON reply with Gson
 * on the UI thread, and switches the StateView between content, empty and retry, or opens the
 * logout alert when the server reports the login-conflict message. Both tasks read the id fields,
 * so onCreate fills them before starting any task.
 */
package com.ixtetra.level2.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.adapter.GetChatDataAdapter;
import com.ixtetra.level2.response.AddChatReplyResponse;
import com.ixtetra.level2.response.Chatstatus;
import com.ixtetra.level2.response.GetChatResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * Acts as its own refresh listener, so a pull on the SwipeRefreshLayout calls onRefresh below.
 */
public class Chat_Level2 extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    EditText type_message;
    ImageView iv_send_message;
    RecyclerView RV_chatlist;
    RelativeLayout frame_container;

    Toolbar toolbar;
    /**
     * Sent with both the load and the send requests; it stays null until onCreate fills it.
     */
    private String student_id = null;
    /**
     * C_ID identifies the thread when sending, LevelThree_ID when loading, and ChatUserName
     * becomes the toolbar title.
     */
    String ChatUserName,C_ID,LevelThree_ID;

    ProgressBar progress;

    TextView mToolbarCustomTitle;

    SwipeRefreshLayout swipeRefreshLayout;
    StateView mStateView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_level2);

        // A chat notification brings its ids as extras; the group's student list leaves them in AppData.
        Intent intent = getIntent();
        // The presence of the C_id extra alone decides the source for all four values, so any
        // other extra the intent lacks comes back as null from getStringExtra.
        boolean fromNotification = intent.hasExtra("C_id");
        student_id = fromNotification ? intent.getStringExtra("student_id") : AppData.getSingletonObject().getStudent_id();
        C_ID = fromNotification ? intent.getStringExtra("C_id") : AppData.getSingletonObject().getC_ID();
        LevelThree_ID = fromNotification ? intent.getStringExtra("level3Id") : AppData.getSingletonObject().getLevelThree_id();
        ChatUserName = fromNotification ? intent.getStringExtra("name") : AppData.getSingletonObject().getChatUserName();

        // Must run after ChatUserName is set, because it copies that value into the title view.
        setToolbarWidget();

        type_message = findViewById(R.id.type_message);
        iv_send_message = findViewById(R.id.iv_send_message);
        progress = findViewById(R.id.progress);

        RV_chatlist = findViewById(R.id.RV_chatlist);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RV_chatlist.setLayoutManager(mLayoutManager);
        RV_chatlist.setItemAnimator(new DefaultItemAnimator());

        frame_container = findViewById(R.id.activity_chat);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // The empty and retry layouts set next are what showEmpty and showRetry display in place
        // of the list area.
        mStateView = StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        swipeRefreshLayout.setOnRefreshListener(this);

        // First load; when offline, the retry view appears instead, and its click listener below
        // repeats the same online check.
        if (CommonMethod.isOnline(Chat_Level2.this)) {
            new GetChatAsynTask().execute("");
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }


        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Chat_Level2.this)) {
                    new GetChatAsynTask().execute("");
                } else {
                    mStateView.showRetry();
                }
            }
        });

        iv_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input is rejected here, but AddChatReplyService sends the
                // field's text untrimmed.
                if (TextUtils.isEmpty(type_message.getText().toString().trim())) {
                    Toast.makeText(Chat_Level2.this, "Please Enter Your Message", Toast.LENGTH_SHORT).show();
                } else if (CommonMethod.isOnline(Chat_Level2.this)) {
                    new AddChatReplyAsynTask().execute("");
                } else {
                    // An offline send shows the retry view, whose click reloads the thread rather
                    // than resending the message.
                    mStateView.showRetry();
                }
            }
        });

    }

    /**
     * Loads the whole thread and ignores the string passed to execute. A new instance is created
     * for each load because an AsyncTask can run only once.
     */
    private class GetChatAsynTask extends AsyncTask<String, Void, String> {

        private String response = "";
        private GetChatResponse getChatResponse;

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            response = GetChatService();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // Gson returns null for an empty body, which is what an early network failure
                // leaves here; a malformed body also leaves getChatResponse null. Both cases lead
                // to the retry view.
                getChatResponse = gson.fromJson(response, GetChatResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (getChatResponse != null) {
                // The code is trimmed before comparing, so " 200 " still counts as success. Any
                // other code whose message is not the login-conflict text shows the empty view.
                if (getChatResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();
                    getChatData(getChatResponse.getChatStatus());
                } else if (getChatResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                    CommonMethod.LogoutAlert(Chat_Level2.this);

                } else {
                    mStateView.showEmpty();
                }
            } else {
                mStateView.showRetry();
            }
        }

        /**
         * Runs on the background thread. On any exception it returns whatever response already
         * held, which is the empty string if the failure came before getResponse.
         */
        @SuppressLint("DefaultLocale")
        private String GetChatService() {
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetChatReply";

                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", CommonMethod.getLoginSavedAccessToken(Chat_Level2.this));
                // The thread is fetched by level-three id and student, not by C_ID.
                httpClient.addFormPart("level_three", LevelThree_ID);
                httpClient.addFormPart("student_id", student_id);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("--------GET_CHAT_LIST-------", response);

                Log.e("--------student_id-------", student_id);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }


    /**
     * Posts the typed message and, on success, reloads the thread, so the new message appears from
     * the server's list rather than being added locally.
     */
    private class AddChatReplyAsynTask extends AsyncTask<String, Void, String> {

        private String response = "";
        private AddChatReplyResponse addChatReplyResponse;

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            response = AddChatReplyService();

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                addChatReplyResponse = gson.fromJson(response, AddChatReplyResponse.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (addChatReplyResponse != null) {
                if (addChatReplyResponse.getResponseCode().trim().equals("200")) {
                    mStateView.showContent();

                    // The input is cleared only after a success, so a failed send keeps the text
                    // for another try.
                    type_message.setText(null);

                    // A fresh load task is needed because the list is rebuilt from the server's
                    // reply each time.
                    new GetChatAsynTask().execute("");

                } else if (addChatReplyResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                    CommonMethod.LogoutAlert(Chat_Level2.this);

                } else {
                    // Unlike a failed load, a failed send shows the server's message in an alert
                    // and leaves the current list untouched.
                    CommonMethod.showAlert(addChatReplyResponse.getResponseMessage(), Chat_Level2.this);
                }
            } else {
                mStateView.showRetry();

            }
        }

        @SuppressLint("DefaultLocale")
        private String AddChatReplyService() {
            try {
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=addChatReply";

                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", CommonMethod.getLoginSavedAccessToken(Chat_Level2.this));
                httpClient.addFormPart("c_id", C_ID);
                httpClient.addFormPart("student_id", student_id);
                // The message is read from the input field at the moment the request is built.
                httpClient.addFormPart("text", type_message.getText().toString());
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("ADD_CHAT_REPLY--", response);

                Log.e("student_id--", student_id);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }



    /**
     * Sets up the back arrow and the title from ChatUserName, then resizes the title once the
     * toolbar has been laid out.
     */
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
        mToolbarCustomTitle.setText(ChatUserName);

        /**Centre align title instead off left align */
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();
                int padding = maxWidth - titleWidth;
                if (padding > 0) {
                    int minPadding = maxWidth - (padding * 2);
                    mToolbarCustomTitle.setMinimumWidth(minPadding);
                    mToolbarCustomTitle.getLayoutParams().width = minPadding;
                }
            }
        }, 0);
    }



    @Override
    public void onRefresh() {
        if (CommonMethod.isOnline(Chat_Level2.this)) {
            new GetChatAsynTask().execute("");
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }


    /**
     * Builds a new adapter on every load instead of updating the old one, then scrolls to the last
     * row so the latest entry is visible.
     */
    private void getChatData(List<Chatstatus> ChatStatus) {
        final GetChatDataAdapter chatDataAdapter = new GetChatDataAdapter(this, ChatStatus);
        RV_chatlist.setAdapter(chatDataAdapter);
        RV_chatlist.scrollToPosition(chatDataAdapter.getItemCount()  -1 );
    }



    @Override
    public void onBackPressed() {
        finish();
    }

}
