/*
 * Shows one student's attendance on a month calendar, with present and absent percentages. On
 * start, a background task loads the student list into the spinner and sets IsFlag. Picking a
 * student saves its id and loads attendance for the remembered date. Picking a day or changing the
 * month saves the new date and loads again. Each attendance result replaces the calendar's
 * decorator with a SetData holding parallel day and status lists, and the shared isChecked flag
 * tells that decorator whether to color cells. initializeVariables must run before the listener
 * and tasks, because they read df, the calendar and the API key that it sets up.
 */
package com.ixtetra.level3.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level3.adapter.StudentSpinnerAdapter;
import com.ixtetra.level3.model.GetStudentData;
import com.ixtetra.level3.model.studentAttendence;
import com.ixtetra.level3.responseParser.AttendenceResponse;
import com.ixtetra.level3.responseParser.StudentResponse;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Attendence extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

	private StudentResponse mStudentResponse;
	private GetStudentData mGetStudentDataModel;
	private List<GetStudentData> mGetStudentDataList;
	private SessionManager sessionManager;
	CustomCalendarView calendarView;
	Calendar currentCalendar;
	Spinner student_spinner;
	LinearLayout mGroupLayout;
	private String session_apiKey;
	/**
	 * Stays false until the student list loads with code 200; onItemSelected loads attendance only
	 * once it is true.
	 */
	private boolean IsFlag = false;
	Toolbar toolbar;
	/**
	 * Written by the attendance task just before the calendar refreshes, and read by
	 * SetData.decorate for every cell to choose between resetting and coloring.
	 */
	private boolean isChecked;
	private TextView mText_Absent,mText_present;
	SimpleDateFormat df;
	/**
	 * mDate is the value sent as the "month" form part; mCurrentDate keeps the last chosen date so
	 * a newly selected student is loaded for the same period.
	 */
	private String mDate,mCurrentDate,StudentID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendence_details_level3);
		initializeVariables();

		// Both callbacks format the date as yyyy-MM-dd, move currentCalendar to it so the later
		// refresh stays on that month, and start a new attendance request.
		calendarView.setCalendarListener(new CalendarListener() {
			@Override
			public void onDateSelected(Date date) {
				mDate = df.format(date);
				mCurrentDate = mDate;
				currentCalendar.setTime(date);
				new AttendenceAsynTask().execute();
			}

			@Override
			public void onMonthChanged(Date date) {
				mDate = df.format(date);
				mCurrentDate = mDate;
				currentCalendar.setTime(date);
				new AttendenceAsynTask().execute();
			}
		});

		// When offline, only an alert is shown and the spinner stays empty, so no attendance is
		// ever requested.
		if(CommonMethod.isOnline(Attendence.this)){
			new StudentDataAsynTask().execute();
		}
		else {
			CommonMethod.showAlert("Please check your internet connection!",Attendence.this);
		}

	}

	private void initializeVariables() {

		toolbar = findViewById(R.id.toolbar);

		//Setting supported custom toolbar , as an activity toolbar
		setSupportActionBar(toolbar);

		// Now customize toolbar or perform operations on it
		toolbar.setNavigationIcon(R.drawable.ic_back_icon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		student_spinner = findViewById(R.id.spinner_student);
		mText_Absent = findViewById(R.id.absent);
		mText_present = findViewById(R.id.present);
		mGroupLayout = findViewById(R.id.group_layout);
		calendarView = findViewById(R.id.calendar_view);
		// Initialize calendar with date
		currentCalendar = Calendar.getInstance(Locale.getDefault());
		// Show Monday as first date of week
		calendarView.setFirstDayOfWeek(Calendar.MONDAY);
		// Show/hide overflow days of a month
		calendarView.setShowOverflowDate(false);
		// refresh the calendar
		calendarView.refreshCalendar(currentCalendar);
		mGroupLayout.setVisibility(View.VISIBLE);
		mGetStudentDataList = new ArrayList<>();
		sessionManager = new SessionManager(Attendence.this);
		// The stored key is sent as access_token with both requests in this activity.
		HashMap<String ,String> user = sessionManager.getUserDetailsLEVEL3();
		session_apiKey = user.get("LEVEL3_API_KEY");
		student_spinner.setOnItemSelectedListener(this);
		// Today's date, in the same yyyy-MM-dd pattern as df, so the first student selection loads
		// the current month.
		mCurrentDate = String.valueOf(DateFormat.format("yyyy-MM-dd", new Date().getTime()));
		df = new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * Fetches the students for this session in the background and fills the spinner on the main
	 * thread.
	 */
	private class StudentDataAsynTask extends AsyncTask<String, Void, String> {
		private String response = "";
		private ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable dialog blocks input until onPostExecute dismisses it.
			progress = ProgressDialog.show(Attendence.this, "", "Please Wait ...", true);
			progress.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			response = CallStudentList();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			try {
				Gson gson = new Gson();
				// A parse error is only logged, which leaves mStudentResponse as it was, null on
				// first load, so the "Server Error" branch runs.
				mStudentResponse = gson.fromJson(response, StudentResponse.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			if (mStudentResponse != null) {
				if (mStudentResponse.getResponseCode().trim().equals("200")) {
					// The spinner adapter gets the full response list, so a spinner position is
					// also an index into getmGetStudentData(), which onItemSelected relies on.
					for (int pos = 0; pos < mStudentResponse.getmGetStudentData().size(); pos++) {
						mGetStudentDataModel = new GetStudentData(mStudentResponse.getmGetStudentData().get(pos).getName());
						mGetStudentDataList.add(mGetStudentDataModel);
					}
					StudentSpinnerAdapter mAdapter = new StudentSpinnerAdapter(mStudentResponse.getmGetStudentData(),Attendence.this);
					student_spinner.setAdapter(mAdapter);
					IsFlag = true;
				} else if (mStudentResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
					CommonMethod.LogoutAlert(Attendence.this);
				} else {
					CommonMethod.showAlert(mStudentResponse.getResponseMessage(), Attendence.this);
				}
			} else {
				CommonMethod.showAlert("Server Error !", Attendence.this);
			}
		}

		@SuppressLint("DefaultLocale")
		private String CallStudentList() {
			String url;
			try {
				url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetLevel3Students";

				HttpClient httpClient = new HttpClient(url);
				httpClient.connectForMultipart();
				httpClient.addFormPart("access_token",session_apiKey);
				httpClient.finishMultipart();
				response = httpClient.getResponse();
				Log.e("STUDENT_lIST-", ""+response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// Position indexes the same list the adapter was built from, so the id matches the visible
		// name.
		if(mCurrentDate!=null && IsFlag){
			StudentID = mStudentResponse.getmGetStudentData().get(position).getStudent_id();
			mDate = mCurrentDate;
			new AttendenceAsynTask().execute();
		}
		else {
			CommonMethod.showAlert("Something went wrong!",Attendence.this);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	/**
	 * Loads one student's attendance for mDate, then updates the percentage labels and redecorates
	 * the calendar.
	 */
	private class AttendenceAsynTask extends AsyncTask<String, Void, String> {
		private String response = "";
		private ProgressDialog progress;
		private AttendenceResponse mAttendenceResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(Attendence.this, "", "Please Wait ...", true);
			progress.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			response = CallAttendenceData();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			try {
				Gson gson = new Gson();
				// This field belongs to each task, so a parse failure leaves it null and shows the
				// generic alert.
				mAttendenceResponse = gson.fromJson(response, AttendenceResponse.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (mAttendenceResponse != null) {
				if (mAttendenceResponse.getResponseCode().trim().equals("200")) {
					mText_Absent.setText(mAttendenceResponse.getAbsentPercent().trim());
					mText_present.setText(mAttendenceResponse.getPresentPercent().trim());
					List<String> AttendenceStatus = new ArrayList<>();
					List<String> AttendenceDateList = new ArrayList<>();
					// Builds two parallel lists in which index i of each describes the same
					// record; SetData pairs them by index.
					for(int i=0; i<mAttendenceResponse.getmStudentAttendenceList().size(); i++){
						String mAttendenceStatus = mAttendenceResponse.getmStudentAttendenceList().get(i).getStatus();
						String AttendenceDate = mAttendenceResponse.getmStudentAttendenceList().get(i).getDay();
						AttendenceStatus.add(mAttendenceStatus);
						AttendenceDateList.add(AttendenceDate);
						Log.e("AttendenceDateList--",AttendenceDate);
					}
					// Must be set before refreshCalendar, because the refresh calls decorate on
					// every cell.
					isChecked = true;
					List<DayDecorator> decorators = new ArrayList<>();
					decorators.add(new SetData(AttendenceDateList,AttendenceStatus));
					calendarView.setDecorators(decorators);
					calendarView.refreshCalendar(currentCalendar);
				} else {
					Log.e("AttandenceList",mAttendenceResponse.getResponseMessage());
					// A non-200 result clears the labels and resets all cells; the null lists are
					// never read, because decorate checks isChecked first.
					mText_Absent.setText("--");
					mText_present.setText("--");
					isChecked = false;
					List<DayDecorator> decorators = new ArrayList<>();
					decorators.add(new SetData(null,null));
					calendarView.setDecorators(decorators);
					calendarView.refreshCalendar(currentCalendar);
				}
			} else {
				CommonMethod.showAlert("Something went wrong!", Attendence.this);
			}
		}
		@SuppressLint("DefaultLocale")
		private String CallAttendenceData() {
			String url;
			try {
				url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetAttendenceByStudent";

				HttpClient httpClient = new HttpClient(url);
				httpClient.connectForMultipart();
				httpClient.addFormPart("access_token",session_apiKey);
				httpClient.addFormPart("student_id",StudentID);
				// The full yyyy-MM-dd date goes in the "month" field.
				httpClient.addFormPart("month",mDate);
				httpClient.finishMultipart();
				response = httpClient.getResponse();
				Log.e("ATTENDENCE------", response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}

	/**
	 * Colors calendar cells from the latest attendance lists, which are paired by index.
	 */
	private class SetData implements DayDecorator {
		List<String> AttendenceDateList = null;
		List<String> AttendenceStatusList = null;
		public SetData(List<String> attendenceDate, List<String> attendenceStatus) {
			AttendenceDateList = attendenceDate;
			AttendenceStatusList = attendenceStatus;
		}

		@Override
		public void decorate(DayView cellView) {
			if(!isChecked){
				cellView.setBackgroundColor(Color.WHITE);
				cellView.setTextColor(Color.BLACK);
			}
			else{
				for(int i=0; i<AttendenceDateList.size(); i++){
					// A cell matches when its displayed text equals a day entry. Status "1" paints
					// it green and "2" paints it red, and later matches overwrite earlier ones.
					// For example, a cell showing "12" with an entry ("12","1") turns green with
					// white text. Other statuses leave the cell as the calendar drew it.
					if(cellView.getText().toString().equalsIgnoreCase(AttendenceDateList.get(i)) && AttendenceStatusList.get(i).equalsIgnoreCase("1")){
						cellView.setBackgroundColor(Color.GREEN);
						cellView.setTextColor(Color.WHITE);
					}
					else if(cellView.getText().toString().equalsIgnoreCase(AttendenceDateList.get(i)) && AttendenceStatusList.get(i).equalsIgnoreCase("2")){
						cellView.setBackgroundColor(Color.RED);
						cellView.setTextColor(Color.WHITE);
					}
				}
			}
		}
	}

    @Override
    public void onBackPressed() {
        finish();
    }
}
