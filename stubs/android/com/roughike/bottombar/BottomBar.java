/*
 * Only bb_tabXmlResource is read from the layout, and the library's other bar attributes (such as
 * behaviour, shadow and tab colours or alphas) are ignored; from each tab element only id, title
 * and icon are taken, so per-tab colours in the tab XML do nothing here.
 */
package com.roughike.bottombar;

// Stand-in for the BottomBar library's BottomBar (com.roughike.bottombar), written from the app's calls:
// a row of tabs read from the XML named by app:bb_tabXmlResource, in the form
// <tabs><tab id="@+id/..." title="..." icon="@drawable/..."/>...</tabs>, one of them selected.

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtetra.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int currentPosition;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXml = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();
        if (tabXml != 0) {
            addTabs(tabXml);
        }
    }

    private void addTabs(int tabXml) {
        XmlResourceParser parser = getResources().getXml(tabXml);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) {
                    continue;
                }
                int titleResource = parser.getAttributeResourceValue(null, "title", 0);
                String title = titleResource != 0 ? getResources().getString(titleResource) : parser.getAttributeValue(null, "title");
                final BottomBarTab tab = new BottomBarTab(getContext());
                tab.setTab(parser.getAttributeResourceValue(null, "id", View.NO_ID), title,
                        parser.getAttributeResourceValue(null, "icon", 0));
                tab.setSelected(tabs.isEmpty());
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTabAtPosition(tabs.indexOf(tab));
                    }
                });
                tabs.add(tab);
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the tabs of " + getResources().getResourceName(tabXml), e);
        } finally {
            parser.close();
        }
    }

    /**
     * Sets the listener and tells it at once which tab is selected.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(tabs.get(currentPosition).getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    public void setTabTitleTextAppearance(int textAppearance) {
        for (BottomBarTab tab : tabs) {
            tab.setTitleTextAppearance(textAppearance);
        }
    }

    public void selectTabAtPosition(int position) {
        BottomBarTab tab = tabs.get(position);
        if (position == currentPosition) {
            if (onTabReselectListener != null) {
                onTabReselectListener.onTabReSelected(tab.getId());
            }
            return;
        }
        tabs.get(currentPosition).setSelected(false);
        tab.setSelected(true);
        currentPosition = position;
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tab.getId());
        }
    }

    public BottomBarTab getTabAtPosition(int position) {
        return tabs.get(position);
    }

    public BottomBarTab getTabWithId(int tabId) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    public int getCurrentTabPosition() {
        return currentPosition;
    }
}
