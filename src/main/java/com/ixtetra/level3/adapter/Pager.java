package com.ixtetra.level3.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixtetra.level3.fragment.PastEventFragment;
import com.ixtetra.level3.fragment.UpcomingEventFragment;

/**
 * Event tabs: upcoming events at position 0, past events at position 1. Both pages show the
 * EventDetailsResponse the event screen stored in AppData before setting this adapter.
 */
public class Pager extends FragmentStatePagerAdapter {

    int tabCount;

    public Pager(FragmentManager fm, int tabCount) {
        super(fm);
        //Initializing the tabCount
        this.tabCount = tabCount;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new UpcomingEventFragment();
                break;
            case 1:
                fragment = new PastEventFragment();
                break;
        }
        return fragment;
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }
}
