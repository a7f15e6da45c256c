package com.ixtetra.level3.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixtetra.level3.fragment.EventListFragment;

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
        return EventListFragment.newInstance(position == 1);
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }
}
