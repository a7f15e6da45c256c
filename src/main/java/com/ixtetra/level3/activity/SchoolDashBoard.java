/*
 * Hosts a four-tab bottom bar in which each tab swaps a matching fragment into one frame container
 * and retitles the toolbar. The level1_id extra from the launching intent is passed to every
 * fragment constructor, so all four tabs work on data for that one id. Tab selection and
 * reselection both go through getID. The launch extras AddBroadcast, AddEvent or Timeline
 * preselect a tab by building its fragment and then moving the bar to the same position. Pressing
 * back from any tab other than the first returns to the first tab before the activity can close.
 */
package com.ixtetra.level3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.SessionManager;
import com.ixtetra.level3.fragment.BroadcastFragment;
import com.ixtetra.level3.fragment.EventFragment;
import com.ixtetra.level3.fragment.HolidayListFrag;
import com.ixtetra.level3.fragment.TimlineFragment;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

/**
 *
 * <h1>SchoolDashBoard</h1>
 * <p>
 * This activity is having 4 tabs Timeline,Broadcast,Event and Holidays.
 * All the fragments that Timeline,Broadcast,Event and Holidays instantiate
 * in this activity.
 */

public class SchoolDashBoard extends AppCompatActivity {

    private BottomBar bottomBar;
    private TextView mToolbarCustomTitle;
    private Toolbar toolbar;
    SessionManager sessionManager;
    String session_apiKey;
    /**
     * Stays null when the launching intent has no level1_id extra, and that null is then passed
     * unchanged to whichever fragment gets built.
     */
    private String level1_id=null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list_level3);
        sessionManager = new SessionManager(this);
        session_apiKey = sessionManager.getUserDetailsLEVEL3().get("LEVEL3_API_KEY");

        if(getIntent()!=null){
            level1_id = getIntent().getStringExtra("level1_id");
        }
        //Initialize Variables
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // A normal tab change and a reselection of the current tab both go through getID,
                // so reselecting a tab rebuilds its fragment from scratch instead of keeping its
                // state.
                getID(tabId, false);
            }
        });
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                getID(tabId, true);
            }
        });

        //IF AddBroadcast is not null then call to Broadcast tab and further if AddEvent then call to Event tab
        Intent i = getIntent();
        // Only the first extra that is present is considered: when AddBroadcast exists, AddEvent
        // and Timeline are not checked, even if its value does not match. AddBroadcast must match
        // exactly in case, while the other two ignore case. The fragment is installed first and
        // the bar is then moved to the same position, so the highlighted tab agrees with the
        // content.
        if(i.getExtras()!=null) {
            if (i.getStringExtra("AddBroadcast") != null) {
                if (i.getStringExtra("AddBroadcast").equals("AddBroadcast")) {
                    getID(bottomBar.getTabAtPosition(2).getId(), true);
                    bottomBar.selectTabAtPosition(2);
                }
            } else if (i.getStringExtra("AddEvent") != null) {
                if (i.getStringExtra("AddEvent").equalsIgnoreCase("AddEvent")) {
                    getID(bottomBar.getTabAtPosition(3).getId(), true);
                    bottomBar.selectTabAtPosition(3);
                }
            } else if (i.getStringExtra("Timeline") != null) {
                if (i.getStringExtra("Timeline").equalsIgnoreCase("Timeline")) {
                    getID(bottomBar.getTabAtPosition(1).getId(), true);
                    bottomBar.selectTabAtPosition(1);
                }
            }
        }
    }
    /**
     * <p>
     * This method get id of current selected tab and then according to selected tab get
     * respective fragment.
     *
     * @param tabId          selected tab id.
     * @param isReselection  is Reselected true or false.
     *
     *
     */
    public String getID(int tabId, boolean isReselection) {
        String message = "Content for ";
        Fragment fragment = null;
        // Each case sets the toolbar title and builds a new fragment instance. The tab ids do not
        // match the titles they map to: tab_nearby is Timeline, tab_friends is Broadcast, tab_food
        // is Event and tab_recents is Holidays.
        switch (tabId) {
            case R.id.tab_nearby:
                mToolbarCustomTitle.setText("Timeline");
                fragment = new TimlineFragment(level1_id);
                break;
            case R.id.tab_friends:
                mToolbarCustomTitle.setText("Broadcast");
                fragment = new BroadcastFragment(level1_id);
                break;
            case R.id.tab_food:
                mToolbarCustomTitle.setText("Event");
                fragment = new EventFragment(level1_id);
                break;
            case R.id.tab_recents:
                mToolbarCustomTitle.setText("Holidays");
                fragment = new HolidayListFrag(level1_id);
                break;
        }
        // replace removes the fragment currently in the frame container before adding the new one,
        // so the container holds one tab's fragment at a time.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, fragment);
        ft.commit();
        return message;
    }

    /**
     * <p>
     * This method do not allow to finish application again and again on backpressed event and switch to zero position tab.
     *
     */
    @Override
    public void onBackPressed() {
        // On any tab other than position 0, back installs the first tab's fragment and selects
        // that tab instead of finishing. Only a back press made while on the first tab reaches the
        // default handling that closes the activity.
        if (bottomBar.getCurrentTabPosition() != 0) {
            getID(bottomBar.getTabAtPosition(0).getId(), true);
            bottomBar.selectTabAtPosition(0);
        } else {
            super.onBackPressed();

        }

    }
}
