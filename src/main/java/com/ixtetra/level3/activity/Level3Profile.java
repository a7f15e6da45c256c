/*
 * Shows the logged-in level-3 user's profile as read-only text taken from values cached in the
 * session, with no network request. onCreate first runs initializeVariables, which binds the views
 * and copies the session entries into fields. It then loads the photo with Picasso, then
 * SetDataProfile fills the fields and locks them, and finally it schedules the title centring. The
 * order matters because the photo load and SetDataProfile read fields that initializeVariables
 * sets.
 */
package com.ixtetra.level3.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class Level3Profile extends AppCompatActivity {

    private Toolbar toolbar;
    private FloatingActionButton click_image;
    private TextInputEditText mText_name, mText_religion, mText_dob, mText_address, mText_bloodgroup, mText_contact, mText_email;
    private SessionManager sessionManager;
    /**
     * Kept as a whole because SetDataProfile reads the blood group, date of birth and religion
     * straight from the map instead of from fields.
     */
    HashMap<String, String> user;
    /**
     * Receives each field's key listener just before SetDataProfile removes it.
     */
    KeyListener mKeyListener;
    private ImageView mImage;
    private String session_apiKey;
    private String session_address;
    private String session_name;
    private String session_phoneno;
    private String session_imageurl;
    private String session_gender;
    private String session_email;
    private TextView mToolbarCustomTitle;
    private RadioButton mRadioMale, mRadioFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_level3);
        initializeVariables();
        Log.e("imageUrlSession", session_imageurl);
        // Picasso runs only for a non-empty URL, showing ic_loading while it downloads and
        // place_holder if the load fails.
        if (!session_imageurl.equalsIgnoreCase("")) {
            Picasso.with(Level3Profile.this).load(session_imageurl).placeholder(R.drawable.ic_loading).error(R.drawable.place_holder).into(mImage);
        }
        SetDataProfile();
        setToolbarWidget();
    }

    private void initializeVariables() {
        click_image = findViewById(R.id.click_image);
        // The camera button is hidden, so the photo cannot be changed from this screen.
        click_image.setVisibility(View.GONE);
        toolbar = findViewById(R.id.toolbar);
        // Keeps the keyboard closed on entry even though the text fields can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Level3Profile.this.finish();
            }
        });
        mRadioMale = findViewById(R.id.rd_btn_male);
        mRadioFemale = findViewById(R.id.rd_btn_female);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        mImage = findViewById(R.id.profile_image);
        mText_name = findViewById(R.id.update_edit_name);
        // Only the name field moves its cursor to the end on focus.
        mText_name.setOnFocusChangeListener(onFocusChangeListener);
        mText_religion = findViewById(R.id.update_edit_religion);
        mText_dob = findViewById(R.id.update_edit_dob);
        mText_address = findViewById(R.id.update_edit_address);
        mText_bloodgroup = findViewById(R.id.update_edit_blood_group);
        mText_contact = findViewById(R.id.update_edit_mobileno);
        mText_email = findViewById(R.id.update_edit_email);

        sessionManager = new SessionManager(Level3Profile.this);
        user = sessionManager.getUserDetailsLEVEL3();
        session_apiKey = user.get("LEVEL3_API_KEY");
        session_name = user.get("LEVEL3_NAME");
        session_phoneno = user.get("LEVEL3_PHONE_NO");
        session_address = user.get("LEVEL3_ADDRESS");
        session_imageurl = user.get("LEVEL3_PHOTO");
        session_gender = user.get("LEVEL3_SEX");
        session_email = user.get("LEVEL3_EMAIL");

    }

    // Centres the custom title by reserving the icon area's width on both sides
    private void setToolbarWidget() {
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();
                int iconWidth = maxWidth - titleWidth;
                if (iconWidth > 0 && iconWidth * 2 < maxWidth) {
                    int width = maxWidth - iconWidth * 2;
                    mToolbarCustomTitle.setMinimumWidth(width);
                    mToolbarCustomTitle.getLayoutParams().width = width;
                }
            }
        }, 0);
    }

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Putting the cursor after the last character means selecting the field does not
            // highlight or split the existing text.
            if (hasFocus)
                ((EditText) v).setSelection(((EditText) v).getText().length());
        }
    };

    private void SetDataProfile() {
        // The match is case-sensitive: "Male" passes, while "Female" contains only "male" and
        // takes the else branch, so exactly one radio button is shown and checked.
        if (session_gender.contains("Male")) {
            mRadioMale.setChecked(true);
            mRadioFemale.setVisibility(View.GONE);
        } else {
            mRadioFemale.setChecked(true);
            mRadioMale.setVisibility(View.GONE);
        }
        mKeyListener = mText_name.getKeyListener();
        // A null key listener blocks typing but leaves the field focusable and selectable, so the
        // value can be viewed but not edited.
        mText_name.setKeyListener(null);
        mKeyListener = mText_address.getKeyListener();
        mText_address.setKeyListener(null);
        mKeyListener = mText_contact.getKeyListener();
        mText_contact.setKeyListener(null);
        mText_name.setText(session_name);
        mText_address.setText(session_address);
        mText_contact.setText(session_phoneno);
        mText_email.setText(session_email);
        // The session stores a missing blood group as the text "null", which is left out so the
        // field stays blank.
        if (!user.get("LEVEL3_BLOOD_GROUP").equalsIgnoreCase("null")) {
            mText_bloodgroup.setText(user.get("LEVEL3_BLOOD_GROUP"));
        }
        mText_dob.setText(user.get("LEVEL3_DATE_OF_BIRTH"));
        mText_religion.setText(user.get("LEVEL3_RELIGION"));
        mKeyListener = mText_religion.getKeyListener();
        mText_religion.setKeyListener(null);

        mKeyListener = mText_email.getKeyListener();
        mText_email.setKeyListener(null);

        mKeyListener = mText_dob.getKeyListener();
        mText_dob.setKeyListener(null);

        mKeyListener = mText_bloodgroup.getKeyListener();
        // Blood group is the last field to be locked; after this no profile field accepts keyboard
        // input.
        mText_bloodgroup.setKeyListener(null);
    }

    private Uri mCropImageUri = null;
}
