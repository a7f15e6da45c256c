/*
 * Shows a student's profile built from extras in the launching Intent, plus the group name read
 * from the AppData singleton. onCreate loads the layout and calls initilize to bind the views and
 * fill them. It then adds two click handlers: the attendance button opens StudentAttendence, and
 * tapping the photo opens a dialog with a larger copy of the image. The toolbar's up arrow
 * finishes the activity.
 */
package com.ixtetra.level2.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.level2.AppData;
import com.squareup.picasso.Picasso;

public class StudentProfile extends AppCompatActivity {
    String group_name;
    TextView toolbar_title;
    Toolbar toolbar;
    TextView tv_admission_no, tv_group_names, tv_gender, tv_registration_date, tv_student_name, tv_email_id, tv_dob, tv_contact_no, tv_address;
    Button Btn_attendence;
    String student_id, name, birthday, address, phone, email, gender, photo, group_id;
    ImageView student_image;
    private TextView schoolIdTv;
    private TextView groupIdTv;
    private TextView studentIDTv;
    private String schoolID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile_level2);
        // Read before initilize runs, because initilize writes it into tv_group_names.
        group_name = AppData.getSingletonObject().getGroup_name();
        initilize();
        Btn_attendence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(StudentProfile.this, StudentAttendence.class);
                // The student's name goes under the key group_name; StudentAttendence takes the
                // student ID from AppData rather than from this Intent.
                intent.putExtra("group_name", name);
                startActivity(intent);

            }
        });
        student_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only photo URL opens no dialog; a null photo would throw
                // here.
                if (!TextUtils.isEmpty(photo.trim())) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(StudentProfile.this);
                    // Inflated with no parent, since the dialog becomes the view's container once
                    // setView is called.
                    View v = LayoutInflater.from(StudentProfile.this).inflate(R.layout.zoom_image, null);
                    alert.setView(v);
                    ImageView imageView = v.findViewById(R.id.mImagId);
                    // The same placeholder shows while the image loads and if loading fails.
                    Picasso.with(StudentProfile.this).load(photo).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(imageView);
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int which) {
                            dlg.dismiss();
                        }
                    });

                    alert.show();
                }

            }
        });


    }

    /**
     * Expects the extras name and photo to be present; name.trim() and photo.equalsIgnoreCase
     * throw NullPointerException if either is missing.
     */
    private void initilize() {
        toolbar = findViewById(R.id.toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        Btn_attendence = findViewById(R.id.btn_attendence);
        tv_admission_no = findViewById(R.id.tv_admission_no);
        tv_group_names = findViewById(R.id.tv_group_names);
        tv_gender = findViewById(R.id.tv_gender);
        tv_registration_date = findViewById(R.id.tv_registration_date);
        tv_student_name = findViewById(R.id.tv_student_name);
        tv_email_id = findViewById(R.id.tv_email_id);
        tv_dob = findViewById(R.id.tv_dob);
        tv_contact_no = findViewById(R.id.tv_contact_no);
        tv_address = findViewById(R.id.tv_address);
        student_image = findViewById(R.id.student_image);
        schoolIdTv = findViewById(R.id.schoolIdTv);
        groupIdTv = findViewById(R.id.groupIdTv);
        studentIDTv = findViewById(R.id.studentIDTv);
        setSupportActionBar(toolbar);
        // The up arrow this enables is handled in onOptionsItemSelected through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        birthday = intent.getStringExtra("birthday");
        address = intent.getStringExtra("address");
        phone = intent.getStringExtra("phone");
        email = intent.getStringExtra("email");
        gender = intent.getStringExtra("gender");
        photo = intent.getStringExtra("photo");
        group_id = intent.getStringExtra("group_id");
        student_id = intent.getStringExtra("student_id");
        schoolID = intent.getStringExtra("schoolID");
        studentIDTv.setText(student_id);
        groupIdTv.setText(group_id);
        schoolIdTv.setText(schoolID);

        // The toolbar shows the trimmed name, while the profile field shows it exactly as passed.
        toolbar_title.setText(name.trim());
        tv_student_name.setText(name);
        tv_group_names.setText(group_name);
        tv_contact_no.setText(phone);
        tv_dob.setText(birthday);
        tv_address.setText(address);
        tv_email_id.setText(email);
        tv_gender.setText(gender);

        // An empty photo string keeps the image view's default content from the layout.
        if (!photo.equalsIgnoreCase("")) {
            // A loading placeholder shows until the image arrives, and a different placeholder
            // shows if loading fails.
            Picasso.with(this).load(photo).placeholder(R.drawable.loading_text).error(R.drawable.place_holder).into(student_image);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so every menu selection counts as handled here.
        return true;
    }


}
