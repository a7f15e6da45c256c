/*
 * A tab here is only dimmed to a fixed alpha when not selected, and its badge is always a red
 * circle; the library's configurable active and inactive tab colours and badge background colour
 * are not applied.
 */
package com.roughike.bottombar;

// Stand-in for the BottomBar library's BottomBarTab (com.roughike.bottombar): one tab of a BottomBar,
// an icon over a title, with a count badge. Its view id is the tab's id from the tab XML.

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends FrameLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView badge;

    BottomBarTab(Context context) {
        super(context);
        int dp = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        setPadding(0, 6 * dp, 0, 6 * dp);
        setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        column.addView(icon, new LinearLayout.LayoutParams(24 * dp, 24 * dp));
        title = new TextView(context);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        column.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        badge = new TextView(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.RED);
        badge.setBackground(circle);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(16 * dp);
        badge.setMinHeight(16 * dp);
        badge.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = 20 * dp;
        addView(badge, badgeParams);
        setSelected(false);
    }

    void setTab(int id, String titleText, int iconResource) {
        setId(id);
        title.setText(titleText);
        if (iconResource != 0) {
            icon.setImageResource(iconResource);
        }
    }

    void setTitleTextAppearance(int textAppearance) {
        TextViewCompat.setTextAppearance(title, textAppearance);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setAlpha(selected ? 1f : 0.55f);
    }

    public void setBadgeCount(int count) {
        if (count <= 0) {
            removeBadge();
            return;
        }
        badge.setText(String.valueOf(count));
        badge.setVisibility(VISIBLE);
    }

    public void removeBadge() {
        badge.setVisibility(GONE);
    }
}
