package com.baoyz.widget;

// Stand-in for the PullRefreshLayout library's PullRefreshLayout (com.baoyz.widget): the app only declares a
// field of this type and never creates or uses one.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
