/*
 * Shows one group's screen: the toolbar title starts as the group name, and a bottom bar switches
 * the content area among group details, assignment, broadcast, event and attendance fragments.
 * Every tab select or reselect, the back press and the launch extras all go through getID. getID
 * sets the title and the add button's text, visibility and target screen, then swaps the fragment
 * into frame_container. Group id, name and class-teacher status come from the AppData singleton,
 * and the access token from saved login data, all read once in onCreate and handed to each
 * fragment and add screen. A blank class-teacher status hides the tab at position 3 and the
 * add-student button.
 */
package com.ixtetra.level2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.level2.AppData;
import com.ixtetra.level2.fragment.AddAssignment;
import com.ixtetra.level2.fragment.AddAttendenceFragment;
import com.ixtetra.level2.fragment.AddEvent;
import com.ixtetra.level2.fragment.Addbroadcast;
import com.ixtetra.level2.fragment.AssignmentFragment;
import com.ixtetra.level2.fragment.BroadcastFragment;
import com.ixtetra.level2.fragment.EventFragment;
import com.ixtetra.level2.fragment.GroupDetailsFragment;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

public class GroupDetails extends AppCompatActivity {

    BottomBar bottomBar;
    Toolbar toolbar;
    TextView mToolbarCustomTitle ,tv_add_icon;
    RelativeLayout activity_teacher_list;
    /**
     * Filled once in onCreate; the click listeners built in getID read these fields when clicked,
     * not when they are created.
     */
    String Access_token = null,group_id, group_name;
    /**
     * Blank after trim means the user is not class teacher of this group; trim is called on it
     * without a null check, so it must be non-null.
     */
    private String ClassTeacher_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list_level2);
        activity_teacher_list = findViewById(R.id.activity_teacher_list);

        //Adding  a tool bar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard on top without finishing this activity.
                startActivity(new Intent(GroupDetails.this, Dashboard_Level2.class));
            }
        });
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        tv_add_icon=findViewById(R.id.add_icon);

        // Read before the tab listeners are set, because getID passes it into every fragment and
        // add screen.
        Access_token = CommonMethod.getLoginSavedAccessToken(this);

        // AppData must already hold the chosen group when this activity starts; nothing here
        // fetches it.
        group_id = AppData.getSingletonObject().getGroup_id();
        group_name = AppData.getSingletonObject().getGroup_name();
        ClassTeacher_status = AppData.getSingletonObject().getClass_teacher_status();
        mToolbarCustomTitle.setText(group_name);



        // Bottom Bar Menu
        bottomBar = findViewById(R.id.bottomBar);
        // Select and reselect take the same path, and getID builds a fresh fragment either way, so
        // reselecting a tab reloads its content.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                getID(tabId, false);
            }
        });
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                getID(tabId, true);
            }
        });

        setToolbarWidget();

        //if user is not a classteacher then attendence should be disabled
        if (ClassTeacher_status.trim().equals("")) {
            // Hidden by index, so this relies on the layout's tab order.
            bottomBar.getTabAtPosition(3).setVisibility(View.GONE);
        }

        Intent i = getIntent();
        // Only the first present extra among AddBroadcast, AddEvent and AddAssignment is honoured
        // because of the else-if chain; AddBroadcast must match exactly while the other two ignore
        // case, e.g. "addevent" still opens position 1.
        if(i.getExtras()!=null)
        {
            if(i.getStringExtra("AddBroadcast")!=null)
            {
                if(i.getStringExtra("AddBroadcast").equals("AddBroadcast"))
                {
                    // getID shows that tab's fragment and add button directly, then the bar is
                    // moved to the same position so its highlight matches.
                    getID(bottomBar.getTabAtPosition(2).getId(), true);
                    bottomBar.selectTabAtPosition(2);
                }
            }
            else if(i.getStringExtra("AddEvent")!=null)
            {
                if(i.getStringExtra("AddEvent").equalsIgnoreCase("AddEvent"))
                {
                    getID(bottomBar.getTabAtPosition(1).getId(), true);
                    bottomBar.selectTabAtPosition(1);
                }
            }
            else if(i.getStringExtra("AddAssignment")!=null)
            {
                if(i.getStringExtra("AddAssignment").equalsIgnoreCase("AddAssignment"))
                {
                    getID(bottomBar.getTabAtPosition(4).getId(), true);
                    bottomBar.selectTabAtPosition(4);
                }
            }
        }



    }

    private void setToolbarWidget() {
        // Posting defers the measurement until after this message, when the views can have real
        // sizes; if they are still unmeasured both widths are 0, eachSpace is 0 and nothing
        // changes.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();
                // eachSpace is the whole leftover width; the title is resized only when that is
                // positive and less than half the toolbar, to w = 2*title - toolbar. Example:
                // toolbar 1000, title 700 gives leftover 300, 600 < 1000, so w = 400; with a 400
                // title the leftover is 600, 1200 is not below 1000, so nothing changes.
                int availableSpace = maxWidth - titleWidth;
                int eachSpace = availableSpace;
                if (eachSpace > 0 && eachSpace * 2 < maxWidth) {
                    int w = maxWidth - (eachSpace * 2);
                    // set minimum width
                    mToolbarCustomTitle.setMinimumWidth(w);
                    // set width
                    mToolbarCustomTitle.getLayoutParams().width = w;
                }

            }
        }, 0);
    }

    @Override
    public void onBackPressed() {
        // Back from any tab but the first returns to position 0; from position 0 it opens the
        // dashboard. The base method is never called, so a back press never finishes this activity
        // itself.
        if (bottomBar.getCurrentTabPosition() != 0) {
            getID(bottomBar.getTabAtPosition(0).getId(), true);
            bottomBar.selectTabAtPosition(0);
        }
        else
        {
            startActivity(new Intent(GroupDetails.this,Dashboard_Level2.class));
        }
    }



    public String getGroup_id() {
        return group_id;
    }

    /**
     * Always returns the fixed text "Content for "; the real work is the side effects. Each case
     * sets title, add-button state and click target, then builds a new fragment from the token and
     * group data, which replaces whatever frame_container holds.
     */
    public String getID(int id, boolean isReselection) {
        String tabName = "Content for ";
           Fragment fragment = null;
        switch (id) {
            case R.id.tab_nearby:
                mToolbarCustomTitle.setText("Assignment");
                tv_add_icon.setVisibility(View.VISIBLE);
                tv_add_icon.setText("Add \nAssignment");
                // The listener is rebound on every tab change, so one button serves all tabs and
                // the last tab chosen decides which add screen it opens.
                tv_add_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(GroupDetails.this,AddAssignment.class);
                        intent.putExtra("group_id",group_id);
                        intent.putExtra("access_token",Access_token);
                        startActivity(intent);
                    }
                });

                fragment = new AssignmentFragment(Access_token, group_id);
                break;
            case R.id.tab_friends:
                mToolbarCustomTitle.setText("Broadcast");
                tv_add_icon.setVisibility(View.VISIBLE);
                tv_add_icon.setText("Add \nBroadcast");
                tv_add_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(GroupDetails.this,Addbroadcast.class);
                        intent.putExtra("group_id",group_id);
                        intent.putExtra("access_token",Access_token);
                        startActivity(intent);
                    }
                });
                fragment = new BroadcastFragment(Access_token,group_id,null);
                break;
            case R.id.tab_food:
                mToolbarCustomTitle.setText("Event");
                tv_add_icon.setVisibility(View.VISIBLE);
                tv_add_icon.setText("Add \nEvent");
                tv_add_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(GroupDetails.this,AddEvent.class);
                        intent.putExtra("group_id",group_id);
                        intent.putExtra("access_token",Access_token);
                        startActivity(intent);
                    }
                });
                fragment = new EventFragment(Access_token,group_id,null);
                break;
            case R.id.tab_recents:
                mToolbarCustomTitle.setText("Attendence");
                // Attendance has no add screen, so the button is hidden; the previous listener
                // stays attached but cannot be clicked while the button is gone.
                tv_add_icon.setVisibility(View.GONE);
                fragment = new AddAttendenceFragment(Access_token);
                break;
            case R.id.tab_favorites:
                // The details tab restores the group name as the title.
                mToolbarCustomTitle.setText(group_name);
                if (ClassTeacher_status.trim().equals("")) {
                    tv_add_icon.setVisibility(View.GONE);
                }
                else
                {
                    tv_add_icon.setVisibility(View.VISIBLE);
                }
                tv_add_icon.setText("Add \nStudent");
                tv_add_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the other add screens, AddStudent gets only the group id, not the
                        // access token.
                        Intent intent=new Intent(GroupDetails.this,AddStudent.class);
                        intent.putExtra("group_id",group_id);
                        startActivity(intent);
                    }
                });

                fragment = new GroupDetailsFragment(Access_token,ClassTeacher_status);
                break;

        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        // commit is asynchronous, so the new fragment appears after getID returns rather than
        // during it.
        transaction.commit();
        return tabName;
    }



}
