package com.ixtetra.level2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixtetra.level2.fragment.PastEvent;
import com.ixtetra.level2.fragment.UpcomingEvent;

public class Pager extends FragmentStatePagerAdapter {

    String group_id = null;
    String Access_token =null;
    //integer to count number of tabs
    int tabCount;

    //Constructor to the class
    public Pager(FragmentManager fm, int tabCount,String Access_token,String group_id) {
        super(fm);
        //Initializing tab count
        this.tabCount= tabCount;
        this.Access_token = Access_token;
        this.group_id = group_id;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            case 0:
                UpcomingEvent tab1 = new UpcomingEvent(Access_token,group_id);
                return tab1;
            case 1:
                PastEvent tab2 = new PastEvent(Access_token,group_id);
                return tab2;
            default:
                return null;
        }
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }
}
