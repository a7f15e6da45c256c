/*
 * Creates a new group or edits an existing one. When the starting intent carries a "msg" extra,
 * the screen fills in the title and description and sends updates; otherwise it adds a group. The
 * button handler checks the title and connectivity. When adding, it starts Add_GroupAsyn directly.
 * When editing, it first asks for confirmation in a SweetAlertDialog, whose Yes starts
 * UpdateGroupAsynTask. Each task shows the loading layout, posts a multipart form with the session
 * API key in the background, then parses a GroupDataResponse and shows success, an alert or the
 * retry view. The description is copied into mDescription at click time, and whichever task runs
 * reads that copy.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.response.GroupDataResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class Add_Group extends AppCompatActivity {
    Toolbar toolbar;
    Button Btn_request;
    EditText edt_group_title;
    EditText edt_discription;
    TextView mToolbarCustomTitle;
    SessionManager sessionManager;
    /**
     * groupId comes from the "groupid" extra and is sent only by the update request.
     */
    String session_apiKey, groupId;
    private String mDescription;

    private StateView mStateView;
    private RelativeLayout mRelativeLayout;
    /**
     * Created once in onCreate and reused by every confirmation; the update task changes this same
     * dialog's text and type in place to report the outcome.
     */
    private SweetAlertDialog mSweetAlertDialog;

    /**
     * title doubles as the edit-mode flag: non-null means the screen was opened to edit an
     * existing group.
     */
    String title, discription;
    String numbericValue;

    /**
     * Moves the cursor to the end of the text on focus, so editing a filled-in title continues
     * after the existing text rather than at its start.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((EditText) v).setSelection(((EditText) v).getText().length());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_ofchild);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        Btn_request = findViewById(R.id.btn_request);
        edt_group_title = findViewById(R.id.edt_grp_title);
        edt_discription = findViewById(R.id.edt_discription);
        edt_group_title.setOnFocusChangeListener(onFocusChangeListener);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRelativeLayout = findViewById(R.id.content_list_ofchild);
        mStateView = StateView.inject(mRelativeLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Add_Group.this)) {
                    mStateView.showContent();
                } else {
                    mStateView.showRetry();
                }
            }
        });
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);

        // Warning type is only the dialog's starting look; a successful update switches it to
        // success type.
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

        Intent intent = getIntent();
        title = intent.getStringExtra("msg");
        numbericValue = intent.getStringExtra("numberic");
        discription = intent.getStringExtra("discription");
        groupId = intent.getStringExtra("groupid");

        // Only the title decides the mode; a missing description extra in edit mode leaves the
        // description field empty.
        if (title != null) {
            mToolbarCustomTitle.setText("Edit Group");
            edt_group_title.setText(title);
            edt_discription.setText(discription);
        } else {
            mToolbarCustomTitle.setText("Add Group");
        }
        setToolbarWidget();

        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetailsLevel1();
        session_apiKey = user.get("API_KEY");

        // Flags a leading space as an error but does not block submission.
        edt_group_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().startsWith(" ")) {
                    edt_group_title.setError("Please Enter Valid Title");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        Btn_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copied here on the main thread so the background tasks read a plain string
                // instead of the view; it is not trimmed.
                mDescription = edt_discription.getText().toString();
                if (mDescription.equalsIgnoreCase("")) {
                    mDescription = "";
                }
                // The later checks use the untrimmed text: at least 3 characters and no run of
                // four spaces. Example: blank input shows the required message, "Al" is too short,
                // "A    B" fails for its four spaces, and "Art" passes.
                if (TextUtils.isEmpty(edt_group_title.getText().toString().trim())) {
                    MySnackbar.show(Add_Group.this, view, "Group title is required..");
                } else if (!edt_group_title.getText().toString().contains("    ") && edt_group_title.getText().toString().length() >= 3) {
                    if (CommonMethod.isOnline(Add_Group.this)) {
                        // In edit mode the request waits for the user to confirm in the dialog;
                        // adding a group goes straight to the server.
                        if (title != null) {
                            showAlertdialog();
                        } else {
                            new Add_GroupAsyn().execute();
                        }

                    } else {
                        mStateView.showRetry();
                    }
                } else {
                    MySnackbar.show(Add_Group.this, view, "valid group name is required..");
                }


            }
        });

    }

    /**
     * Texts and listeners are set again each time, so repeated taps reuse the one dialog with
     * fresh handlers.
     */
    private void showAlertdialog() {
        mSweetAlertDialog.setTitleText("Do you want to edit group ?").setContentText(""
        ).setConfirmText("Yes")

                .showCancelButton(true)
                .setCancelText("No")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Btn_request.setVisibility(View.VISIBLE);
                        if (CommonMethod.isOnline(Add_Group.this)) {
                            // The open dialog is handed to the task so it can show the outcome in
                            // place; connectivity is checked again at confirm time.
                            new UpdateGroupAsynTask(sDialog).execute();
                        } else {
                            mStateView.showRetry();
                        }

                    }
                }).show();
    }

    /**
     * Adds a new group; it is started only when title is null.
     */
    private class Add_GroupAsyn extends AsyncTask<String, Void, String> {

        private String response = "";
        private GroupDataResponse mGroupDataResponse;

        @Override
        protected void onPreExecute() {
            mStateView.showLoading();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            response = AddGroup();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Loading is cleared before parsing, so every branch below starts from the form.
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                // A malformed body is caught here and leaves the model null, as does an empty
                // body; both lead to the retry view.
                mGroupDataResponse = gson.fromJson(response, GroupDataResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // The outer catch also absorbs exceptions from the response accessors or the dialog
            // setup; the screen then just stays on the form.
            try {
                if (mGroupDataResponse != null) {
                    if (mGroupDataResponse.getResponseCode().trim().equals("200")) {
                        // Keeps the soft keyboard hidden while the result dialog is shown.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


                        final Dialog dialog = new Dialog(Add_Group.this);
                        dialog.setContentView(R.layout.custom_alert);
                        TextView text = dialog.findViewById(R.id.text);

                        text.setText(mGroupDataResponse.getResponseMessage());
                        // Not cancelable, so the OK button is the only exit; it finishes this
                        // screen and then opens Groups.
                        dialog.setCancelable(false);
                        dialog.show();

                        Button declineButton = dialog.findViewById(R.id.dialogButtonOK);
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                startActivity(new Intent(Add_Group.this, Groups.class));
                            }
                        });
                    } else if (mGroupDataResponse.getResponseMessage().
                            equals("Another user loggedin with this user id, Please login again")) {
                        // Chosen by exact message text, so any other wording goes to the generic
                        // alert.
                        CommonMethod.LogoutAlert(Add_Group.this);

                    } else {
                        CommonMethod.showAlert(mGroupDataResponse.getResponseMessage(), Add_Group.this);
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Add Group Service
         */
        @SuppressLint("DefaultLocale")
        private String AddGroup() {

            try {

                String daynamic = "apicall=addGroups";
                String WEB_BASE_URL = "https://203.0.113.10/g1admin/webservices/index.php?" + daynamic;
                HttpClient httpClient = new HttpClient(WEB_BASE_URL);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                // The title is sent without trimming, although the emptiness check trims, so
                // leading or trailing spaces reach the server.
                httpClient.addFormPart("name", edt_group_title.getText().toString());
                // name_numeric is a single space in both the add and update requests.
                httpClient.addFormPart("name_numeric", " ");
                // Adding sends mDescription as it is, even when empty, while the update request
                // substitutes a single space.
                httpClient.addFormPart("description", mDescription);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("Add_GruopResponse--", "" + response);

            } catch (Exception e) {
                // Any failure is only logged; the response field then still holds its starting
                // empty string.
                e.printStackTrace();
            }

            return response;

        }

    }

    /**
     * Does not call super, so back leaves this screen in place and opens Groups over it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Groups.class));

    }

    // centers the toolbar title
    private void setToolbarWidget() {
        // Queued with zero delay so the widths are read after onCreate returns; if they are still
        // zero, the spare width is zero and nothing changes.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int toolbar_width = toolbar.getWidth();
                int tittleWidth = mToolbarCustomTitle.getWidth();
                int logoutWidth = toolbar_width - tittleWidth;
                if (logoutWidth > 0) {
                    // The title gets twice its own width minus the toolbar width. Example: toolbar
                    // 1000 and title 800 give a spare width of 200 and a new width of 600.
                    int f_width = toolbar_width - logoutWidth * 2;
                    mToolbarCustomTitle.setMinimumWidth(f_width);
                    mToolbarCustomTitle.getLayoutParams().width = f_width;
                }
            }
        }, 0);

    }

    /**
     * Updates the group named by groupId; it is started only from the confirmation dialog in edit
     * mode.
     */
    private class UpdateGroupAsynTask extends AsyncTask<String, Void, String> {

        private String response = "";
        private GroupDataResponse mGroupDataResponse;
        /**
         * The confirmation dialog, still showing while the request runs, which is reused here to
         * report the outcome.
         */
        private SweetAlertDialog sweetAlertDialog;

        public UpdateGroupAsynTask(SweetAlertDialog sDialog) {
            sweetAlertDialog = sDialog;
        }

        @Override
        protected void onPreExecute() {
            mStateView.showLoading();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            response = UpdateGroup();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                mGroupDataResponse = gson.fromJson(response, GroupDataResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (mGroupDataResponse != null) {
                    if (mGroupDataResponse.getResponseCode().trim().equals("200")) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // Success turns the open confirmation into a success dialog with one OK
                        // button; that button dismisses it and opens Groups without finishing this
                        // screen.
                        sweetAlertDialog.setTitleText("Success")
                                .setContentText("Your Group has been Updated!")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        startActivity(new Intent(Add_Group.this, Groups.class));

                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                    } else {
                        Log.e("UpdateGroup--", mGroupDataResponse.getResponseMessage());
                        CommonMethod.showAlert(mGroupDataResponse.getResponseMessage(), Add_Group.this);
                        // On a server error the generic alert is shown and the confirmation is
                        // dismissed; this task has no separate branch for the logout message.
                        sweetAlertDialog.dismiss();
                    }
                } else {
                    // When nothing parsed, only the retry view is shown, and the confirmation
                    // dialog is left as it was.
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Update Group Service
         */
        @SuppressLint("DefaultLocale")
        private String UpdateGroup() {

            try {

                String daynamic = "apicall=updateGroups";
                String WEB_BASE_URL = "https://203.0.113.10/g1admin/webservices/index.php?" + daynamic;
                HttpClient httpClient = new HttpClient(WEB_BASE_URL);
                httpClient.connectForMultipart();
                httpClient.addFormPart("name", edt_group_title.getText().toString());
                httpClient.addFormPart("name_numeric", " ");
                // mDescription was copied on the click that opened the confirmation, so it holds
                // the field's text at that moment, not at confirm time.
                if (!TextUtils.isEmpty(mDescription)) {
                    httpClient.addFormPart("description", mDescription);
                } else {
                    httpClient.addFormPart("description", " ");
                }
                httpClient.addFormPart("access_token", session_apiKey);
                // groupId is null if the intent had no "groupid" extra.
                httpClient.addFormPart("group_id", groupId);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("Update Response --", "" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;

        }

    }
}
