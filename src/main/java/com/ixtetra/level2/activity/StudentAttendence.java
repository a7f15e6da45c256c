/*
 * Shows one student's attendance on a month calendar, together with absent and present figures
 * fetched from a web service. onCreate sets up the calendar, the back arrow and a StateView
 * overlay, then starts an AttendenceAsynTask for today. Picking a day, changing the month or
 * tapping retry each start a new task for the new date. Each task posts the access token, the
 * student ID from AppData and the date, parses the JSON reply with Gson, fills the two labels and
 * installs a SetData decorator. That decorator reads the activity's isChecked flag, so the flag is
 * set before the calendar is redrawn.
 */
package com.ixtetra.level2.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.response.AttendenceResponse;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;
import com.imanoweb.calendarview.DayDecorator;
import com.imanoweb.calendarview.DayView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StudentAttendence extends AppCompatActivity {
    Toolbar toolbar;
    CustomCalendarView calendarView;
    private TextView mText_Absent;
    private TextView mText_present;
    LinearLayout mGroupLayout;
    Calendar currentCalendar;
    String StudentID;
    SimpleDateFormat df;
    private String mDate;
    /**
     * Holds the date sent with the next request as yyyy-MM-dd; the retry button re-sends whatever
     * date was stored here last.
     */
    private String mCurrentDate;
    /**
     * Shared with SetData: true only after a reply with code 200 and false after any other code;
     * while false, SetData paints every cell white and never reads its lists.
     */
    private boolean isChecked;
    StateView mStateView;
    RelativeLayout content_event_details;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence_details_level2);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mText_Absent = findViewById(R.id.absent);
        mText_present = findViewById(R.id.present);
        mGroupLayout = findViewById(R.id.group_layout);
        mGroupLayout.setVisibility(View.VISIBLE);
        // The student whose attendance is loaded comes from the AppData singleton, not from the
        // launching Intent.
        StudentID = AppData.getSingletonObject().getStudentID();

        calendarView = findViewById(R.id.calendar_view);
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        // Days of adjacent months are hidden; SetData matches cells only by their text, so this
        // keeps a day number from another month out of view.
        calendarView.setShowOverflowDate(false);
        calendarView.refreshCalendar(currentCalendar);

        // The first request uses today in the same yyyy-MM-dd pattern the listener uses, so every
        // request sends one format.
        mCurrentDate = DateFormat.format("yyyy-MM-dd", new Date().getTime()).toString();
        calendarView.setCalendarListener(new CalendarListener() {
                                             @Override
                                             public void onDateSelected(Date date) {

                                                 df = new SimpleDateFormat("yyyy-MM-dd");
                                                 mDate = df.format(date);
                                                 // Stored so that a later retry asks for this date
                                                 // again.
                                                 mCurrentDate = mDate;


                                                 if (CommonMethod.isOnline(StudentAttendence.this)) {
                                                     new AttendenceAsynTask(mCurrentDate).execute("");

                                                 } else {
                                                     // mStateView is assigned further down in onCreate;
                                                     // this listener runs only when the user picks a
                                                     // date, after onCreate has finished.
                                                     mStateView.showRetry();

                                                 }
                                             }

                                             @Override
                                             public void onMonthChanged(Date date) {
                                                 df = new SimpleDateFormat("yyyy-MM-dd");
                                                 mDate = df.format(date);
                                                 mCurrentDate = mDate;
                                                 currentCalendar.setTime(date);
                                                 // Moves the calendar to the new month and redraws it
                                                 // at once, before the new month's reply arrives.
                                                 calendarView.refreshCalendar(currentCalendar);

                                                 if (CommonMethod.isOnline(StudentAttendence.this)) {
                                                     new AttendenceAsynTask(mCurrentDate).execute("");

                                                 } else {
                                                     mStateView.showRetry();

                                                 }


                                             }

                                         }

        );


        content_event_details = findViewById(R.id.content_event_details);
        // The overlay is injected into the details container, so its loading, empty and retry
        // views cover that area.
        mStateView = StateView.inject(content_event_details);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setLoadingResource(R.layout.loading);
        mStateView.setRetryResource(R.layout.view_retry);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(StudentAttendence.this)) {
                    new AttendenceAsynTask(mCurrentDate).execute("");

                } else {
                    mStateView.showRetry();

                }

            }
        });


        // Initial load: fetch today's data when online, otherwise show the retry view straight
        // away.
        if (CommonMethod.isOnline(StudentAttendence.this)) {
            new AttendenceAsynTask(mCurrentDate).execute("");

        } else {
            mStateView.showRetry();

        }

    }

    /**
     * An AsyncTask instance can execute only once, so every trigger builds a new instance.
     */
    private class AttendenceAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";
        private AttendenceResponse mAttendenceResponse;
        private String CurrentDate = null;

        public AttendenceAsynTask(String mCurrentDate) {
            // The date is captured when the task is built, so a later change to mCurrentDate does
            // not change what this task sends.
            CurrentDate = mCurrentDate;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStateView.showLoading();

        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on the background thread, so the network call stays off the UI thread.
            response = CallAttendenceData();

            return response;
        }


        @Override
        protected void onPostExecute(final String result) {

            super.onPostExecute(result);
            // Content is shown before parsing; if parsing fails, the branch at the end swaps the
            // overlay to retry.
            mStateView.showContent();
            try {
                Gson gson = new Gson();
                // An empty reply or a JSON syntax error leaves mAttendenceResponse null, which
                // leads to the retry view below.
                mAttendenceResponse = gson.fromJson(response, AttendenceResponse.class);
            } catch (JsonSyntaxException ex) {
                // If Json is not valid
                ex.printStackTrace();
            }

            if (mAttendenceResponse != null) {
                // Only the code "200", after trimming, counts as success.
                if (mAttendenceResponse.getResponseCode().trim().equals("200")) {


                    mText_Absent.setText(mAttendenceResponse.getAbsentPercent());
                    mText_present.setText(mAttendenceResponse.getPresentPercent());

                    List<String> AttendenceDateList = new ArrayList<String>();
                    List<String> AttendenceStatus = new ArrayList<String>();
                    // Builds two parallel lists, so the entry at index i in one matches the entry
                    // at index i in the other.
                    for (int i = 0; i < mAttendenceResponse.getmStudentAttendenceList().size(); i++) {
                        String mAttendenceStatus = mAttendenceResponse.getmStudentAttendenceList().get(i).getStatus();
                        String mAttendenceDate = mAttendenceResponse.getmStudentAttendenceList().get(i).getDay();
                        AttendenceDateList.add(mAttendenceDate);
                        AttendenceStatus.add(mAttendenceStatus);
                        Log.e("mAttendenceDate--", mAttendenceDate);

                    }
                    // Must be set before refreshCalendar, because the decorator reads it while
                    // cells are drawn.
                    isChecked = true;

                    List<DayDecorator> decorators = new ArrayList<>();
                    decorators.add(new StudentAttendence.SetData(AttendenceDateList, AttendenceStatus));
                    // Replaces any decorator left from an earlier reply.
                    calendarView.setDecorators(decorators);


                    calendarView.refreshCalendar(currentCalendar);


                } else {
                    // Any code other than 200 resets both labels to "--".
                    mText_Absent.setText("--");
                    mText_present.setText("--");
                    isChecked = false;
                    List<DayDecorator> decorators = new ArrayList<>();
                    // The lists passed here are null; isChecked is false, so SetData never touches
                    // them.
                    decorators.add(new StudentAttendence.SetData(null, null));
                    calendarView.setDecorators(decorators);
                    Log.e("StudentAttendenActivity", mAttendenceResponse.getResponseMessage());
                    calendarView.refreshCalendar(currentCalendar);


                }


            } else {
                // A null parse result, such as from a failed request, offers a retry.
                mStateView.showRetry();
            }


        }

        @SuppressLint("DefaultLocale")
        private String CallAttendenceData() {
            try {
                Log.e("MDate--", "---" + mCurrentDate);
                Log.e("student_id--", "---" + StudentID);


                String url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetLevel2AttendenceByStudent";

                HttpClient httpClient = new HttpClient(url);
                // The form is opened, filled with three parts and closed before the reply is read.
                httpClient.connectForMultipart();
                httpClient.addFormPart(	"access_token", CommonMethod.getLoginSavedAccessToken(StudentAttendence.this));
                httpClient.addFormPart(	"student_id", StudentID);
                // The month field carries a full yyyy-MM-dd date: today, the selected day or the
                // date reported on a month change.
                httpClient.addFormPart(	"month", CurrentDate);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("GETATTENDENCE-", "" + response);


            } catch (Exception e) {

                e.printStackTrace();
            }
            return response;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Colours day cells from two parallel lists, dates and statuses, that hold the same positions.
     */
    private class SetData implements DayDecorator {
        List<String> AttendenceDateList = null;
        List<String> AttendenceStatusList = null;

        public SetData(List<String> AttendenceDateList, List<String> AttendenceStatusList) {
            this.AttendenceDateList = AttendenceDateList;
            this.AttendenceStatusList = AttendenceStatusList;
        }

        @Override
        public void decorate(DayView cell) {
            if (!isChecked) {
                cell.setBackgroundColor(Color.WHITE);
                cell.setTextColor(Color.BLACK);

            } else {
                // Each cell is compared with every entry. A cell whose text equals an entry turns
                // green with white text for status "1", or red with white text for status "2". For
                // example, dates ["5","12"] with statuses ["1","2"] colour day 5 green and day 12
                // red. This decorator does not change cells that match no entry or that have
                // another status.
                for (int i = 0; i < AttendenceDateList.size(); i++) {
                    if (cell.getText().toString().equalsIgnoreCase(AttendenceDateList.get(i)) && AttendenceStatusList.get(i).equalsIgnoreCase("1")) {
                        cell.setBackgroundColor(Color.GREEN);
                        cell.setTextColor(Color.WHITE);
                    } else if (cell.getText().toString().equalsIgnoreCase(AttendenceDateList.get(i)) && AttendenceStatusList.get(i).equalsIgnoreCase("2")) {
                        cell.setBackgroundColor(Color.RED);
                        cell.setTextColor(Color.WHITE);
                    }


                }
            }
        }
    }
}
