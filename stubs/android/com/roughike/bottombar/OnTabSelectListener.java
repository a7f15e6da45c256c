package com.roughike.bottombar;

// Stand-in for the BottomBar library's OnTabSelectListener (com.roughike.bottombar).

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
