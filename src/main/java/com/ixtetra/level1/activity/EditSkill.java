/*
 * Lets the user rename an existing skill, identified by the skillName and skillId extras. The
 * field is filled with the current name. Update requires non-blank text and a connection, then
 * shows a confirmation dialog whose yes button starts EditSkillAsync. The task sends the session
 * key, trimmed name and subject_id, then parses the JSON reply. On code 200 the same dialog
 * becomes a success notice whose OK or back key closes this screen and opens IsSkilled. Any other
 * code shows the server's message. An unparsable reply shows a retry view whose retry resends the
 * update without asking again.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.response.EditSkillResponser;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class EditSkill extends AppCompatActivity {
    Toolbar mToolbar;
    EditText mSkill;
    /**
     * Both come from the intent. If the extras are absent they stay null: the field shows empty
     * and subject_id is sent as null.
     */
    private String mSkillName;
    private String mSkillId;
    Button mUpdateSkill;
    private SweetAlertDialog mSweetAlertDialog;
    SessionManager sessionManager;
    String session_apiKey;
    StateView mStateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_skill_layout);
        initializeVariables();

        if (getIntent() != null) {
            mSkillName = getIntent().getStringExtra("skillName");
            mSkillId = getIntent().getStringExtra("skillId");
        }
        mSkill.setOnFocusChangeListener(onFocusChangeListener);

        mSkill.setText(mSkillName);

        mSkill.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // A leading space only marks the field with an error; it does not block Update. The
            // name is trimmed on send anyway, so " Algebra" goes out as "Algebra".
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.toString().startsWith(" ")) {
                    mSkill.setError("Please Enter Valid Subject");
                }
            }

        });

        // One dialog instance is reused: it shows the confirmation, then the retry path passes it
        // to the task, which rewrites it into the success notice.
        mSweetAlertDialog = new SweetAlertDialog(EditSkill.this, SweetAlertDialog.WARNING_TYPE);
        sessionManager = new SessionManager(EditSkill.this);

        HashMap<String, String> userDetails = sessionManager.getUserDetailsLevel1();

        session_apiKey = userDetails.get("API_KEY");

        // Blank checking uses trimmed text, so "   " counts as empty and shows the "Skill is
        // required.." message instead of asking for confirmation.
        mUpdateSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mSkill.getText().toString().trim())) {
                    MySnackbar.show(EditSkill.this, view, "Skill is required..");
                } else {
                    if (CommonMethod.isOnline(EditSkill.this)) {
                        showAlertdialog();
                    } else {
                        mStateView.showRetry();
                    }
                }
            }
        });

        // Retry resends straight away with mSweetAlertDialog, skipping the confirmation prompt.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(EditSkill.this)) {
                    new EditSkillAsync(mSweetAlertDialog).execute();
                } else {
                    mStateView.showRetry();
                }
            }
        });
    }

    // Moves the cursor to the end of the text when the field gains focus
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                ((EditText) view).setSelection(((EditText) view).getText().length());
            }
        }
    };


    /**
     * The confirm listener hands its own dialog to the task, so the result later replaces the
     * prompt's content in the same window instead of opening a new one.
     */
    private void showAlertdialog() {

        mSweetAlertDialog.setTitleText("Do you want to edit skill ?")
                .setContentText(" ")
                .setConfirmText("Yes")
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
                    public void onClick(final SweetAlertDialog sDialog) {

                        if (CommonMethod.isOnline(EditSkill.this)) {
                            new EditSkillAsync(sDialog).execute();
                        } else {
                            mStateView.showRetry();
                        }
                    }
                })
                .show();
    }

    /**
     * Must run before the listeners in onCreate are attached, since they use mSkill, mUpdateSkill
     * and mStateView. Here StateView is injected into the whole activity content.
     */
    private void initializeVariables() {
        mToolbar = findViewById(R.id.mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_icon);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSkill = findViewById(R.id.edit_skill_name);
        mUpdateSkill = findViewById(R.id.updateSkill);

        mStateView = StateView.inject(this);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
    }


    /**
     * Holds the dialog that onPostExecute turns into the success or failure outcome.
     */
    private class EditSkillAsync extends AsyncTask<String, Void, String> {
        private SweetAlertDialog sweetAlertDialog;

        public EditSkillAsync(SweetAlertDialog sweetAlertDialog) {
            this.sweetAlertDialog = sweetAlertDialog;
        }

        private EditSkillResponser mEditSkillResponser;
        private String response = "";

        @Override
        protected void onPreExecute() {
            sweetAlertDialog.getProgressHelper();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = UpdateSkill();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Clears any retry view left by an earlier offline attempt before showing the result.
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                mEditSkillResponser = gson.fromJson(response, EditSkillResponser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Any exception while reading the response or updating the dialog is printed instead
            // of propagated.
            try {
                if (mEditSkillResponser != null) {
                    if (mEditSkillResponser.getResponseCode().trim().equals("200")) {

                        // changeAlertType restyles the same dialog as a success notice. OK
                        // dismisses it, finishes this screen and starts a new IsSkilled.
                        sweetAlertDialog.setTitleText("Success !")
                                .setContentText("Your Skill has been Updated !")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        finish();
                                        startActivity(new Intent(EditSkill.this, IsSkilled.class));
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        // The back key does the same as OK. Returning true consumes back, and
                        // other keys return false so they are handled normally.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {

                                    sweetAlertDialog.dismissWithAnimation();
                                    finish();
                                    startActivity(new Intent(EditSkill.this, IsSkilled.class));

                                    return true;
                                }
                                return false;
                            }
                        });
                    } else {
                        // For a non-200 code the dialog is closed first, then the server's message
                        // is shown in a separate alert.
                        Log.e("UpdateGroup--", mEditSkillResponser.getResponseMessage());
                        sweetAlertDialog.dismiss();
                        CommonMethod.showAlert(mEditSkillResponser.getResponseMessage(), EditSkill.this);
                    }
                } else {
                    // A null parse, from an empty or malformed reply, shows the retry view; its
                    // retry resends the same update.
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String UpdateSkill() {
            try {
                // Sends three form parts: the session key, the trimmed field text and the id from
                // the intent. A field holding " Algebra " is sent as name "Algebra".
                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=editSubjects";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", session_apiKey);
                // The text is read when the request is built, so a retry sends whatever the field
                // holds at that moment.
                httpClient.addFormPart("name", mSkill.getText().toString().trim());
                httpClient.addFormPart("subject_id", mSkillId);

                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("EDIT_SKILL --", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
