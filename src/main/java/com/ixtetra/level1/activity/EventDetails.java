/*
 * Level1 events screen with a toolbar and two tabs kept in step with a ViewPager: choosing a tab
 * moves the pager, and swiping the pager moves the tab indicator. Leaving the screen never pops
 * the back stack. Back and the toolbar arrow start Dashboard, and the add item starts NewEvent,
 * and each of these also finishes this activity.
 */
package com.ixtetra.level1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixtetra.R;

/**
 * Level1 events: the UpcomingEvent and PastEvent fragments in two tabs, opening on Upcoming.
 * Each fragment loads its own list. The add menu opens NewEvent.
 */
public class EventDetails extends AppCompatActivity {
    Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView mToolbarCustomTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the toolbar, toolbar_title, tabLayout and pager views looked up
        // below.
        setContentView(R.layout.activity_event_level3);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mToolbarCustomTitle = findViewById(R.id.toolbar_title);
        // The arrow follows the same path as the system back key, which is overridden below.
        toolbar.setNavigationIcon(R.drawable.ic_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbarCustomTitle.setText("Events");
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);
        setTabs();
    }

    private void setTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("Upcoming"));
        tabLayout.addTab(tabLayout.newTab().setText("Past"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The page count is read from the tabs, so both tabs must be added first. Adding a tab
        // also needs a new case in EventPager.getItem.
        viewPager.setAdapter(new EventPager(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.setCurrentItem(0);
        // This keeps the tabs in step with pager swipes, and the listener below keeps the pager in
        // step with tab taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // This is the single-listener setter, so a later call replaces this listener.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        switch (item.getItemId()) {
            case R.id.action_add:
                // NewEvent comes back by starting a new EventDetails, so this one closes
                startActivity(new Intent(EventDetails.this, NewEvent.class));
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    @Override
    public void onBackPressed() {
        // Back always opens a fresh Dashboard instead of returning to the previous screen.
        // Finishing keeps event screens from piling up.
        startActivity(new Intent(EventDetails.this, Dashboard.class));
        finish();
    }

    // Page 0 upcoming events, page 1 past events. PastEvent loads when its page becomes visible.
    private static class EventPager extends FragmentStatePagerAdapter {
        /**
         * Set from the tab count, so pages and tabs always agree.
         */
        int tabCount;

        EventPager(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // FragmentStatePagerAdapter can destroy pages that go off screen and call
                    // getItem again, so each call builds a new fragment.
                    return UpcomingEvent.newInstance("", "");
                case 1:
                    return PastEvent.newInstance("", "");
                default:
                    // No page reaches this case while getCount returns the two-tab count.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
