/*
 * Shows the level-1 user's holiday list from a web service and lets the user pull to refresh,
 * delete a holiday or open it for editing. Loads start from onCreate, from the retry view, from
 * swipe refresh or after a delete. Each load runs HolidayListAsynTask, which posts the stored API
 * key, parses the JSON with Gson into HolidayResponse and binds a new adapter whose delete and
 * edit callbacks index that same response list. A delete runs DeleteHolidayAsync, which turns the
 * confirmation dialog into a success dialog. The StateView over the SwipeRefreshLayout switches
 * between the list and the empty and retry layouts.
 */
package com.ixtetra.level1.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtetra.R;
import com.ixtetra.common.HolidayResponse;
import com.ixtetra.common.Holidaylist_Adapter;
import com.ixtetra.common.SessionManager;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level1.adapter.AdapterItemListener;
import com.ixtetra.level2.response.DeleteStudentResponser;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class Holidays extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private SessionManager sessionManager;
    /**
     * Read once in initializeVariables and sent as access_token in both the list and the delete
     * request, so it must be set before any task starts.
     */
    private String session_apiKey;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Injected over the SwipeRefreshLayout, so showContent, showEmpty and showRetry cover the list
     * area without touching the RecyclerView.
     */
    private StateView mStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holidays);

        initializeVariables();

        // The retry view checks connectivity again and stays up while offline, so tapping it never
        // starts a request that cannot succeed.
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (CommonMethod.isOnline(Holidays.this)) {
                    new HolidayListAsynTask().execute();
                } else {
                    mStateView.showRetry();
                }
            }
        });

        if (CommonMethod.isOnline(this)) {
            try {
                // A new task object is built for every load because an AsyncTask instance can
                // execute only once.
                new HolidayListAsynTask().execute();
            } catch (Exception e1) {
                mStateView.showRetry();
            }
        }
    }

    private void initializeVariables() {
        recyclerView = findViewById(R.id.recyclerview_holiday);
        toolbar = findViewById(R.id.mToollbarHolidays);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sessionManager = new SessionManager(this);
        // Takes the key stored under "API_KEY" in the level-1 user details; it is not read again
        // during this activity's life.
        session_apiKey = sessionManager.getUserDetailsLevel1().get("API_KEY");
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The empty and retry layouts are set right after inject so that the first load can
        // already show them.
        mStateView = StateView.inject(swipeRefreshLayout);
        mStateView.setEmptyResource(R.layout.view_empty);
        mStateView.setRetryResource(R.layout.view_retry);
    }

    @Override
    public void onRefresh() {
        // When offline no task runs, so the spinner a pull gesture started is stopped here before
        // the retry view is shown.
        if (CommonMethod.isOnline(this)) {
            try {
                new HolidayListAsynTask().execute();
            } catch (Exception e) {
                mStateView.showRetry();
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            mStateView.showRetry();
        }
    }

    /**
     * Fetches the holiday list off the main thread and, back on the main thread, binds it or picks
     * the empty, retry or logout path.
     */
    private class HolidayListAsynTask extends AsyncTask<String, Void, String> {
        /**
         * Shared by doInBackground and onPostExecute; onPostExecute parses this field rather than
         * its parameter, and both hold the same string.
         */
        private String response = "";
        private HolidayResponse mHolidayResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request; onPostExecute turns the spinner off on
            // every outcome.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            response = CallHolidayData();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // A malformed body is caught and leaves mHolidayResponse null, which leads to the
                // retry view below.
                mHolidayResponse = gson.fromJson(response, HolidayResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (mHolidayResponse != null) {
                // The code is trimmed before comparing, so a value such as " 200 " still counts as
                // success.
                if (mHolidayResponse.getResponseCode().trim().equals("200")) {
                    if (mHolidayResponse.getHolidayList().size() != 0) {
                        mStateView.showContent();
                        // Every load builds a new adapter and layout manager, replacing whatever a
                        // previous load bound.
                        final Holidaylist_Adapter holidaylist_adapter = new Holidaylist_Adapter(mHolidayResponse.getHolidayList(),
                                Holidays.this, true);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Holidays.this);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(holidaylist_adapter);

                        holidaylist_adapter.clickOnDeleteIcon(new AdapterItemListener() {
                            @Override
                            public void onItemClick(View v, final int position) {
                                // The position from the adapter indexes mHolidayResponse's list,
                                // the same list handed to the adapter, so the title and id match
                                // the tapped row.
                                new SweetAlertDialog(Holidays.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(mHolidayResponse.getHolidayList().get(position).getHolidayName())
                                        .setContentText("Are you sure to delete ?")
                                        .setConfirmText("Yes")
                                        .showCancelButton(true)
                                        .setCancelText("No")
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.cancel();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // The open dialog is passed to the delete task,
                                                // which changes it in place into the result message
                                                // instead of opening a second dialog.
                                                new DeleteHolidayAsync(sDialog, mHolidayResponse.getHolidayList().get(position).getHolidayId()).execute();
                                            }
                                        })
                                        .show();
                            }
                        });
                        holidaylist_adapter.notifyDataSetChanged();

                        holidaylist_adapter.clickOnEditIcon(new AdapterItemListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                // Edit Holidays......
                                Intent intent = new Intent(Holidays.this, CreateHoliday.class);
                                // Extras are looked up by exact key, so these strings, spelled as
                                // they are here, are the names a receiver has to use.
                                intent.putExtra("holiday_name", mHolidayResponse.getHolidayList().get(position).getHolidayName());
                                intent.putExtra("holiday_discription", mHolidayResponse.getHolidayList().get(position).getHolidayDescription());
                                intent.putExtra("holiday_date", mHolidayResponse.getHolidayList().get(position).getHolidayDate());
                                intent.putExtra("holiday_id", mHolidayResponse.getHolidayList().get(position).getHolidayId());
                                startActivity(intent);
                            }
                        });

                    } else {
                        mStateView.showEmpty();
                    }
                } else {
                    // Only this exact server message leads to a forced logout; any other non-200
                    // reply shows the empty view.
                    if (mHolidayResponse.getResponseMessage().equals("Another user loggedin with this user id, Please login again")) {
                        CommonMethod.LogoutAlert(Holidays.this);
                    } else {
                        mStateView.showEmpty();
                    }
                }
            } else {
                // Null means the parse failed or gave nothing, so the user is offered a retry.
                mStateView.showRetry();
            }
        }

        @SuppressLint("DefaultLocale")
        private String CallHolidayData() {
            try {
                // Multipart POST carrying only access_token; any exception is printed and the
                // method returns whatever response holds at that point.
                String link_url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=GetLevel1HolidayList";
                HttpClient client = new HttpClient(link_url);
                client.connectForMultipart();
                client.addFormPart("access_token", session_apiKey);
                client.finishMultipart();
                response = client.getResponse();
                // The whole reply body is written to the error log on every load.
                Log.e("HolidayResponse--", "--" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add action opens CreateHoliday and finishes this activity, so the list is only shown
        // again when a new instance is created.
        boolean cont = false;
        switch (item.getItemId()) {
            case R.id.action_add:
                startActivity(new Intent(this, CreateHoliday.class));
                finish();
                cont = true;
                break;
            default:
                cont = super.onOptionsItemSelected(item);
                break;
        }
        return cont;
    }

    private class DeleteHolidayAsync extends AsyncTask<String, Void, String> {
        /**
         * holidayId is fixed in the constructor from the row the user confirmed, so a later list
         * reload does not change which holiday is deleted.
         */
        private String response = "", holidayId;
        SweetAlertDialog sweetAlertDialog;
        private DeleteStudentResponser mDeleteSkillResponser;

        private DeleteHolidayAsync(SweetAlertDialog sDialog, String holidayId) {
            sweetAlertDialog = sDialog;
            this.holidayId = holidayId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The refresh spinner stands in for a progress indicator while the delete request
            // runs.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            response = DeleteholidayCall();
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            swipeRefreshLayout.setRefreshing(false);
            try {
                Gson gson = new Gson();
                // Only the response code of the parsed DeleteStudentResponser is read below.
                mDeleteSkillResponser = gson.fromJson(response, DeleteStudentResponser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // The whole outcome handling is wrapped, so an exception such as a missing response
            // code is printed instead of ending the activity.
            try {
                if (mDeleteSkillResponser != null) {
                    if (mDeleteSkillResponser.getResponseCode().trim().equals("200")) {
                        // The confirmation dialog is reused: its title, text and buttons are
                        // replaced and changeAlertType switches it to the success style.
                        sweetAlertDialog.setTitleText("Deleted !").setContentText("Holiday Deleted Succesfully !")
                                .showCancelButton(false)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog1) {
                                        // Both names refer to the dialog that was clicked; after
                                        // it closes the list is reloaded so the deleted holiday
                                        // disappears, or the retry view is shown when offline.
                                        sweetAlertDialog.cancel();
                                        sweetAlertDialog1.dismiss();
                                        if (CommonMethod.isOnline(Holidays.this)) {
                                            new HolidayListAsynTask().execute();
                                        } else {
                                            mStateView.showRetry();
                                        }
                                    }
                                }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                        // Back on the success dialog closes it and consumes the key, but unlike OK
                        // it does not reload the list, so the deleted row stays visible until the
                        // next refresh.
                        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                 KeyEvent event) {
                                boolean cont = false;
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    sweetAlertDialog.cancel();
                                    if (CommonMethod.isOnline(Holidays.this)) {
                                        dialogInterface.dismiss();
                                    } else {
                                        mStateView.showRetry();
                                    }
                                    cont = true;
                                }
                                return cont;                            }
                        });

                    } else {
                        // A non-200 delete reply covers the list with the empty view, and the
                        // dialog stays in its warning state.
                        mStateView.showEmpty();
                    }
                } else {
                    mStateView.showRetry();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private String DeleteholidayCall() {
            try {
                // Posts access_token and holiday_id as multipart fields; the reply is logged and
                // returned as the raw string.
                String link_url = "https://203.0.113.10/g1admin/webservices/index.php?apicall=deleteHolidays";
                HttpClient client = new HttpClient(link_url);
                client.connectForMultipart();
                client.addFormPart("access_token", session_apiKey);
                client.addFormPart("holiday_id", holidayId);
                client.finishMultipart();
                response = client.getResponse();
                Log.e("DELETE_HOLIDAY_LEVEL1", "" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    // Back navigation returns to the dashboard.
    @Override
    public void onBackPressed() {
        // Every back action, including the toolbar arrow, starts Dashboard and finishes this
        // activity instead of popping the back stack.
        startActivity(new Intent(this, Dashboard.class));
        finish();
    }
}
