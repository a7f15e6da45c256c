package com.roughike.bottombar;

// Stand-in for the BottomBar library's OnTabReselectListener (com.roughike.bottombar).

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
