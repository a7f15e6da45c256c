/*
 * Supplies the dashboard's tab pages. Position 0 gets a SchoolListFragment and position 1 a
 * StudentListFragment, each built with the session API key given to the constructor. The number of
 * pages is the tabCount chosen by the caller.
 */
package com.ixtetra.level3.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixtetra.level3.fragment.SchoolListFragment;
import com.ixtetra.level3.fragment.StudentListFragment;

public class DashboardPager extends FragmentStatePagerAdapter {

    int tabCount;

    private final String session_apikey;
    public DashboardPager(FragmentManager fm, int tabCount, String session_apikey) {
        super(fm);
        //Initializing the tabCount
        this.tabCount = tabCount;
        this.session_apikey=session_apikey;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 or 1 returns null, so with a tabCount above 2 the extra
        // positions get no fragment.
        Fragment fragment = null;
        //Returning the current tabs
        switch (position) {
            case 0:
                fragment = new SchoolListFragment(session_apikey);
                break;
            case 1:
                fragment = new StudentListFragment(session_apikey);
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
