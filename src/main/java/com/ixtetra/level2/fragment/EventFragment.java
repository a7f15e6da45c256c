/*
 * Shows events in two tabs, Upcoming and Past, through a ViewPager whose level2 Pager builds the
 * pages from the access token and group id. The constructor stores the three values in both the
 * fields and a Bundle, and onCreate reads them back from the Bundle before onCreateView builds the
 * tabs. When user_id is set, onCreateView also starts a background request that posts user_id with
 * type Event, and its answer is only logged.
 */
package com.ixtetra.level2.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtetra.R;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.adapter.Pager;

/**
 * Event tab of the dashboard (user_id set, group_id null) and of a group (group_id set, user_id
 * null): the Upcoming and Past pages of level2's Pager, which load their own lists. Opened from
 * the dashboard it also clears the user's event badge.
 */
@SuppressLint("ValidFragment")
public class EventFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    String Access_token = null, group_id = null, user_id = null;

    public EventFragment() {
    }

    /**
     * Writing the values into the arguments, and not only the fields, lets them survive when the
     * system recreates the fragment through the empty constructor.
     */
    public EventFragment(String access_token, String group_id, String user_id) {
        Access_token = access_token;
        this.group_id = group_id;
        this.user_id = user_id;
        Bundle args = new Bundle();
        args.putString("access_token", access_token);
        args.putString("group_id", group_id);
        args.putString("user_id", user_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments to have been set, as the three-argument constructor does; the fields
        // are then overwritten with the Bundle's values.
        Access_token = getArguments().getString("access_token");
        group_id = getArguments().getString("group_id");
        user_id = getArguments().getString("user_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_level3, container, false);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.pager);
        setTabs();

        if (user_id != null) {
            new RemoveBadgeAsynTask().execute();
        }
        return view;
    }

    private void setTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("Upcoming"));
        tabLayout.addTab(tabLayout.newTab().setText("Past"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The page count comes from the tab count, 2 here, so both tabs must be added before the
        // Pager is built; user_id is not passed to it.
        Pager adapter = new Pager(getChildFragmentManager(), tabLayout.getTabCount(), Access_token, group_id);
        viewPager.setAdapter(adapter);
        // The page listener moves the tab indicator on swipes, and the tab listener below moves
        // the pager on taps, which keeps both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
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

    private class RemoveBadgeAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient mHttpClient = new HttpClient("https://203.0.113.10/admin/webservices/index.php?apicall=remove_veg_count");
                mHttpClient.connectForMultipart();
                mHttpClient.addFormPart("user_id", user_id);
                mHttpClient.addFormPart("type", "Event");
                mHttpClient.finishMultipart();
                response = mHttpClient.getResponse();
                Log.e("Badge--", "--" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
