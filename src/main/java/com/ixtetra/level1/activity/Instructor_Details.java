/*
 * Shows the profile of one instructor loaded by id, with a phone row that opens the dialer.
 * onCreate reads the API key and a group position code, places a StateView over the content layout
 * and starts GetLevelTwoAsynTask when online; retry starts it again. The task posts the key and
 * the code as level2_id, parses the JSON with Gson, fills the text views from the first instructor
 * record through setInstructorData and joins the group and subject names into comma-separated
 * lines.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.model.GetInstructorModel;
import com.ixtetra.level1.model.GetlevelDatabyId;
import com.ixtetra.level1.response.GetLevelByIdResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class Instructor_Details extends AppCompatActivity {

    //Variables
    private TextView mTxtName, mTxtBlood_group, mTxtAddress, mTxtGroup_name, mtxtMrg_anniversry,
            mTxtQualification, mTxtMobileno, mTxtGender, mTxtSubject_name, mTxtDob;
    private StateView mStateView;
    private LinearLayout mLinearLayout, mCallLinearLayout;
    private TextView mToolbarCustomTitle;
    /**
     * Code from CommonMethod that is sent unchanged as level2_id; unlike the group screen it is
     * not used as a list index.
     */
    private String intent_Position;
    private String session_apiKey;

    //Java
    private SessionManager sessionManager;

    //Widget
    private Toolbar toolbar;
    private ImageView mInstructor_image;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructor__details);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);

        mLinearLayout = findViewById(R.id.content_instructor__details);

        mCallLinearLayout = findViewById(R.id.call_layout);
        //Java
        sessionManager = new SessionManager(Instructor_Details.this);
        HashMap<String, String> user = sessionManager.getUserDetailsLevel1();
        session_apiKey = user.get("API_KEY");

        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        mTxtName = findViewById(R.id.txt_name);
        mTxtGroup_name = findViewById(R.id.txt_group);
        mTxtSubject_name = findViewById(R.id.txt_subject);
        mTxtGender = findViewById(R.id.txt_gender);
        mTxtAddress = findViewById(R.id.txt_address);
        mtxtMrg_anniversry = findViewById(R.id.txt_anniversryData);

        mTxtQualification = findViewById(R.id.txt_qualification);
        mTxtMobileno = findViewById(R.id.txt_mobileno);
        mTxtBlood_group = findViewById(R.id.txt_bloodGroup);
        mTxtDob = findViewById(R.id.txt_dob);
        mInstructor_image = findViewById(R.id.instructor_image);


        // Navigation here only finishes the activity, returning to whichever screen started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Intent Value
        intent_Position = CommonMethod.getGroupPostion(Instructor_Details.this);

        //TextWidget
        mToolbarCustomTitle.setText("Instructor Detail");
        setToolbarWidget();


        // StateView is placed over the detail layout. The empty and retry layouts are set here,
        // and retry starts the load again only when online.
        mStateView = StateView.inject(mLinearLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Instructor_Details.this)) {
                    new GetLevelTwoAsynTask().execute();
                } else {
                    mStateView.showRetry();
                }

            }
        });

        // The first load runs only when online; offline, only the retry layout is shown.
        if (CommonMethod.isOnline(Instructor_Details.this)) {
            new GetLevelTwoAsynTask().execute();
        } else {
            mStateView.showRetry();
        }
    }

    /**
     * Reads only element 0 of the list. An empty list throws IndexOutOfBoundsException, which the
     * catch in onPostExecute handles after showContent has already run, so the fields stay blank.
     */
    private void setInstructorData(final List<GetInstructorModel> mGetInstructorModels) {
        mLinearLayout.setVisibility(View.VISIBLE);
        mTxtName.setText(mGetInstructorModels.get(0).getName());

        mTxtGender.setText(mGetInstructorModels.get(0).getSex());
        mTxtAddress.setText(mGetInstructorModels.get(0).getAddress());
        mtxtMrg_anniversry.setText(mGetInstructorModels.get(0).getMarriage_anniversary());
        mTxtQualification.setText(mGetInstructorModels.get(0).getQualification());
        mTxtMobileno.setText(mGetInstructorModels.get(0).getPhone());
        // The listener keeps the list and reads the phone number when the row is tapped, so it
        // dials the number of the first record.
        mCallLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fnCall(mGetInstructorModels.get(0).getPhone());
            }
        });


        mTxtBlood_group.setText(mGetInstructorModels.get(0).getBlood_group());
        mTxtDob.setText(mGetInstructorModels.get(0).getBirthday());

        String itemimg = mGetInstructorModels.get(0).getPhoto();
        // Picasso is used only for a non-empty photo string, showing loading_text while loading
        // and place_holder if the load fails; otherwise the image view keeps its layout image.
        if (!itemimg.equalsIgnoreCase("")) {

            Picasso.with(Instructor_Details.this).load(itemimg).
                    placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(mInstructor_image);
        }
    }

    /**
     * Same sizing as the group screen: with toolbar 1080 and title 900 the title width becomes
     * 1080 - 2 * 180 = 720; nothing changes when the title is as wide as the toolbar or wider.
     */
    private void setToolbarWidget() {
        // calculating maximum box size
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int max_title_width = toolbar.getWidth();

                int title_width = mToolbarCustomTitle.getWidth();
                int spacing = (max_title_width - title_width);

                // if box width is positive, increase it's width
                if (spacing > 0) {
                    int new_width = (max_title_width - spacing * 2);
                    mToolbarCustomTitle.setMinimumWidth(new_width);
                    final ViewGroup.LayoutParams lp = mToolbarCustomTitle.getLayoutParams();
                    lp.width = new_width;
                }
            }
        }, 0);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed. When no app handles the intent, the exception is logged and
     * nothing else happens.
     */
    private void fnCall(String contact_number) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + contact_number));
            startActivity(callIntent);

        } catch (ActivityNotFoundException activityException) {
            activityException.toString();
            activityException.printStackTrace();
        }


    }

    /**
     * Loads the instructor record and group list: the loading layout before the call, the HTTP
     * call in the background and view updates in onPostExecute.
     */
    private class GetLevelTwoAsynTask extends android.os.AsyncTask<String, Void, String> {
        private String response = "";
        private GetLevelByIdResponse mGetLevelByIdResponse;

        @Override
        protected void onPreExecute() {
            mStateView.showLoading();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            response = CallGetLevelTwo();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                Gson gson = new Gson();
                // Malformed JSON leaves the field null, and an empty body also gives null; both
                // fall through to the retry layout below.
                mGetLevelByIdResponse = gson.fromJson(response, GetLevelByIdResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                if (mGetLevelByIdResponse != null) {

                    // Only "200" fills the screen. Any other code shows the retry layout, unlike
                    // the group screen, which shows the empty layout in that case.
                    if (mGetLevelByIdResponse.getResponseCode().trim().equals("200")) {
                        mStateView.showContent();

                        String subjectName = "";
                        String groupName = "";
                        setInstructorData(mGetLevelByIdResponse.getmGetInstructorModel());
                        Log.e("size--", "--" + mGetLevelByIdResponse.getmLevel2groupdata().getmGroupbylevel2List().size());

                        // Each row adds its name followed by ", ". With two rows named Math and
                        // Art, subjectName becomes "Math, Art, " before the trailing separator is
                        // removed.
                        for (int pos = 0; pos < mGetLevelByIdResponse.getmLevel2groupdata().getmGroupbylevel2List().size(); pos++) {
                            subjectName = subjectName + mGetLevelByIdResponse.getmLevel2groupdata().getmGroupbylevel2List().get(pos).getUbject_name() + ", ";
                            groupName = groupName + mGetLevelByIdResponse.getmLevel2groupdata().getmGroupbylevel2List().get(pos).getName() + ", ";
                        }
                        // strip the trailing ", " separator
                        String filterName = subjectName.substring(0, subjectName.length() - 2);
                        String filterGroupName = groupName.substring(0, groupName.length() - 2);
                        mTxtSubject_name.setText(filterName);
                        mTxtGroup_name.setText(filterGroupName);


                    } else {
                        mStateView.showRetry();
                    }
                } else {
                    mStateView.showRetry();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Multipart POST with access_token and level2_id. Any exception is caught and response
         * stays "", which ends in the retry layout.
         */
        @SuppressLint("DefaultLocale")
        private String CallGetLevelTwo() {
            try {
                String urlUpdate = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetLevel2ById";
                HttpClient client = new HttpClient(urlUpdate);
                client.connectForMultipart();
                client.addFormPart("access_token", session_apiKey);
                client.addFormPart("level2_id", intent_Position);
                client.finishMultipart();
                response = client.getResponse();
                Log.e("GET_LEVEL2BYID--", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }


    }
}
