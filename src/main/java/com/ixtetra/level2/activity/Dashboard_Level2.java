/*
 * Hosts the level-2 dashboard: a toolbar showing the signed-in user's name and picture over a
 * bottom bar whose tabs each swap a fragment into frame_container. The saved access token, user id
 * and picture URL are read once in onCreate and shared by the tab fragments and the badge task.
 * Each tab change and each onResume start AllBadgeAsynTask when the device is online. The task
 * sends the token to a web service, parses the JSON into AllBadge and puts the counts on three tab
 * badges and the launcher icon badge. Back presses return to the first tab before a bottom sheet
 * offers to finish the task's activities.
 */
package com.ixtetra.level2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetra.R;
import com.ixtetra.common.other.CommonMethod;
import com.ixtetra.common.servicecall.HttpClient;
import com.ixtetra.level2.fragment.BroadcastFragment;
import com.ixtetra.level2.fragment.EventFragment;
import com.ixtetra.level2.fragment.HolidayListFragment;
import com.ixtetra.level2.fragment.HomeFragment;
import com.ixtetra.level2.fragment.TimlineFragment;
import com.ixtetra.level2.model.AllBadge;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.squareup.picasso.Picasso;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class Dashboard_Level2 extends AppCompatActivity {
    BottomBar bottomBar;
    Toolbar toolbar;
    ImageView iv_edit;
    /**
     * Picture URL from the saved login data. When it is empty, the default drawable is shown and
     * the tap-to-zoom listener is never attached.
     */
    String UserPic = null;
    /**
     * Saved access token, passed to every tab fragment and sent as the only form field of the
     * badge request.
     */
    String Access_token = null;
    private TextView mToolbarCustomTitle;
    /**
     * Last badge response parsed by AllBadgeAsynTask. A JSON syntax error leaves the previous
     * value in place, because the assignment never completes.
     */
    private AllBadge mAllBadge;
    /**
     * Saved user id, handed only to the timeline, broadcast and event fragments.
     */
    private String user_id;
    ImageView user_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_level2);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        iv_edit = toolbar.findViewById(R.id.iv_edit);
        user_pic = toolbar.findViewById(R.id.user_pic);
        mToolbarCustomTitle = toolbar.findViewById(R.id.toolbar_title);
        // The title starts as the user name, which is also what the tab_favorites branch of getID
        // sets. The other tabs overwrite it with their section name.
        mToolbarCustomTitle.setText(CommonMethod.getLoginSavedUserName(Dashboard_Level2.this));
        UserPic = CommonMethod.getLoginUserPic(this);
        Access_token = CommonMethod.getLoginSavedAccessToken(Dashboard_Level2.this);
        user_id = CommonMethod.getLoginSavedUSerID(Dashboard_Level2.this);
        bottomBar = findViewById(R.id.bottomBar);
        // Both listeners funnel into getID, so a first selection and a repeat tap on the same tab
        // both rebuild the fragment and refresh badges.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                getID(tabId, false);
            }
        });
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                getID(tabId, true);
            }
        });
        // Must run after the title view has been found and filled, since the posted runnable
        // measures it.
        setToolbarWidget();
        bottomBar.setTabTitleTextAppearance(R.style.TextAppearance_AppCompat_Small);
        if (TextUtils.isEmpty(UserPic)) {
            Picasso.with(this)
                    .load(R.drawable.ic_user_profile)
                    .into(user_pic);
        } else {
            Picasso.with(this)
                    .load(UserPic)
                    .placeholder(R.drawable.loading_text)
                    .error(R.drawable.place_holder)
                    .into(user_pic);
            // The zoom dialog reloads the same URL into a larger image view with the same
            // placeholder and error drawables. OK only dismisses it.
            user_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Dashboard_Level2.this);
                    View v = LayoutInflater.from(Dashboard_Level2.this).inflate(R.layout.zoom_image, null);
                    alert.setView(v);
                    ImageView imageView = v.findViewById(R.id.mImagId);
                    Picasso.with(Dashboard_Level2.this)
                            .load(UserPic)
                            .placeholder(R.drawable.loading_text)
                            .error(R.drawable.place_holder)
                            .into(imageView);
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int which) {
                            dlg.dismiss();
                        }
                    });
                    alert.show();
                }
            });
        }


        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dashboard_Level2.this, Profile.class));
                // Passing zero for both animation resources suppresses the usual transition when
                // Profile opens.
                overridePendingTransition(0, 0);
            }
        });

        // Extras can open a tab other than the default. Only the first non-null key among
        // AddBroadcast, AddEvent and Timeline is examined, in that order, so an intent carrying
        // both AddBroadcast and AddEvent opens the broadcast tab. AddBroadcast must match exactly,
        // while the other two ignore case.
        Intent i = getIntent();
        if (i.getExtras() != null) {
            if (i.getStringExtra("AddBroadcast") != null) {
                if (i.getStringExtra("AddBroadcast").equals("AddBroadcast")) {
                    // Positions 2, 3 and 1 refer to tabs by their place in the bottom bar, so
                    // reordering the tabs changes which screen each extra opens. The fragment is
                    // built through getID before the bar's selection is moved.
                    getID(bottomBar.getTabAtPosition(2).getId(),true);
                    bottomBar.selectTabAtPosition(2);
                }
            } else if (i.getStringExtra("AddEvent") != null) {
                if (i.getStringExtra("AddEvent").equalsIgnoreCase("AddEvent")) {
                    getID(bottomBar.getTabAtPosition(3).getId(),true);
                    bottomBar.selectTabAtPosition(3);
                }
            } else if (i.getStringExtra("Timeline") != null) {
                if (i.getStringExtra("Timeline").equalsIgnoreCase("Timeline")) {
                    getID(bottomBar.getTabAtPosition(1).getId(),true);
                    bottomBar.selectTabAtPosition(1);
                }
            }
        }

    }

    // Resizes the title once the toolbar has been laid out.
    private void setToolbarWidget() {
        // Posting with no delay defers the measurement to a later turn of the main thread's
        // message queue, after onCreate has returned, instead of reading widths while the views
        // are still being set up.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxWidth = toolbar.getWidth();
                int titleWidth = mToolbarCustomTitle.getWidth();
                // Everything in the toolbar besides the title counts as icon width, and the title
                // is narrowed to leave that width free on both sides. For example, a 1080 px
                // toolbar and a 600 px title give iconWidth 480 and width 1080 − 960 = 120.
                int iconWidth = maxWidth - titleWidth;
                // A title as wide as the toolbar, or wider, yields a zero or negative iconWidth
                // and is left untouched.
                if (iconWidth > 0) {
                    int width = maxWidth - iconWidth * 2;
                    mToolbarCustomTitle.setMinimumWidth(width);
                    mToolbarCustomTitle.getLayoutParams().width = width;
                }
            }
        }, 0);
    }

    @Override
    public void onBackPressed() {

        // Back from any other tab goes to the first tab rather than leaving the screen. The exit
        // prompt appears only at position 0.
        if (bottomBar.getCurrentTabPosition() != 0) {
            getID(bottomBar.getTabAtPosition(0).getId(),true);
            bottomBar.selectTabAtPosition(0);
        } else {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(Dashboard_Level2.this);
            bottomSheetDialog.setContentView(R.layout.close_layout);
            Button btn_yes = bottomSheetDialog.findViewById(R.id.btn_yes);
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both branches finish every activity in this task's affinity and dismiss the
                    // sheet. They differ only in the order of those two calls, chosen by platform
                    // level.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        finishAffinity();
                        bottomSheetDialog.dismiss();
                    } else {
                        bottomSheetDialog.dismiss();
                        finishAffinity();
                    }
                }
            });

            bottomSheetDialog.show();
        }

    }

    /**
     * Maps a tab id to its toolbar state and fragment, replaces the content of frame_container
     * with that fragment, and starts a badge refresh when online. Only tab_favorites shows the
     * profile picture and edit icon; every other case hides them and shows a section title. The
     * returned value is the fixed "Content for " text.
     */
    public String getID(int menuItemId, boolean isReselection) {
        String message = "Content for ";
        Fragment fragment = null;
        switch (menuItemId) {
            case R.id.tab_nearby:
                iv_edit.setVisibility(View.GONE);
                user_pic.setVisibility(View.GONE);
                mToolbarCustomTitle.setText("Timeline");
                // Each branch constructs a fresh fragment, so the previous tab's fragment state is
                // dropped on every switch, reselection included.
                fragment = new TimlineFragment(Access_token, user_id);
                if (CommonMethod.isOnline(Dashboard_Level2.this)) {
                    try {
                        new AllBadgeAsynTask().execute();
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.tab_friends:
                iv_edit.setVisibility(View.GONE);
                user_pic.setVisibility(View.GONE);
                mToolbarCustomTitle.setText("Broadcast");
                fragment = new BroadcastFragment(Access_token, null, user_id);
                if (CommonMethod.isOnline(Dashboard_Level2.this)) {
                    try {
                        new AllBadgeAsynTask().execute();
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.tab_food:
                iv_edit.setVisibility(View.GONE);
                user_pic.setVisibility(View.GONE);
                mToolbarCustomTitle.setText("Event");
                fragment = new EventFragment(Access_token, null, user_id);
                if (CommonMethod.isOnline(Dashboard_Level2.this)) {
                    try {
                        new AllBadgeAsynTask().execute();
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.tab_recents:
                iv_edit.setVisibility(View.GONE);
                user_pic.setVisibility(View.GONE);
                mToolbarCustomTitle.setText("Holidays");
                fragment = new HolidayListFragment(Access_token);
                if (CommonMethod.isOnline(Dashboard_Level2.this)) {
                    try {
                        new AllBadgeAsynTask().execute();
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.tab_favorites:
                iv_edit.setVisibility(View.VISIBLE);
                user_pic.setVisibility(View.VISIBLE);
                mToolbarCustomTitle.setText(CommonMethod.getLoginSavedUserName(Dashboard_Level2.this));
                // The home fragment receives only the token, unlike the timeline, broadcast and
                // event fragments, which also get user_id.
                fragment = new HomeFragment(Access_token);
                if (CommonMethod.isOnline(Dashboard_Level2.this)) {
                    try {
                        new AllBadgeAsynTask().execute();
                    } catch (Exception e) {
                    }
                }
                break;

        }
        // commit() schedules the swap rather than performing it immediately. The new fragment is
        // attached when the fragment manager next runs its pending transactions.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();

        return message;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here updates the badges whenever the activity comes back to the foreground,
        // for example after returning from Profile. When offline, the existing badges stay as they
        // are.
        if (CommonMethod.isOnline(Dashboard_Level2.this)) {
            try {
                new AllBadgeAsynTask().execute();
            } catch (Exception e) {
            }
        }

    }


    /**
     * Fetches the counts off the main thread and applies them on it. Its response field is written
     * by CallAllBadge and read in onPostExecute. It starts as the empty string, which it keeps
     * when the request throws before a body arrives.
     */
    private class AllBadgeAsynTask extends AsyncTask<String, Void, String> {
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            response = CallAllBadge();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Gson gson = new Gson();
                mAllBadge = gson.fromJson(response, AllBadge.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mAllBadge != null) {
                // The response code is compared as text, so counts are applied only when it reads
                // 200.
                if ((mAllBadge.getResponseCode().equalsIgnoreCase("200"))) {
                    // Each count is turned into text and parsed, so it must be a plain decimal
                    // integer. The counts go to the event, timeline and broadcast tabs, in that
                    // order.
                    setEvent(Integer.parseInt(mAllBadge.getEventCount().toString()));
                    setTimelineCount(Integer.parseInt(mAllBadge.getTimelineCount().toString()));
                    setBroadcastCount(Integer.parseInt(mAllBadge.getBroadcastCount().toString()));
                    try {
                        // The launcher badge shows the sum of the three tab counts. For example, 2
                        // events, 3 timeline items and 0 broadcasts give 5.
                        int mNotificationCount = Integer.parseInt(mAllBadge.getEventCount().toString())
                                + Integer.parseInt(mAllBadge.getTimelineCount().toString())
                                + Integer.parseInt(mAllBadge.getBroadcastCount().toString());
                        // The count is applied only where isBadgeCounterSupported allows it. A
                        // zero total clears the launcher badge even on devices where applying was
                        // skipped.
                        if (isBadgeCounterSupported()) {
                            ShortcutBadger.applyCount(Dashboard_Level2.this, mNotificationCount);
                        }
                        if (mNotificationCount==0) {
                            ShortcutBadger.removeCount(Dashboard_Level2.this);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        @SuppressLint("DefaultLocale")
        private String CallAllBadge() {
            try {
                // The access_token is sent as the single part of a multipart form request. The
                // returned body becomes the task's response field.
                String url = "https://203.0.113.10/admin/webservices/index.php?apicall=all_veg_count_Level2";
                HttpClient httpClient = new HttpClient(url);
                httpClient.connectForMultipart();
                httpClient.addFormPart("access_token", Access_token);
                httpClient.finishMultipart();
                response = httpClient.getResponse();
                Log.e("Badge--", "--" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

    }

    /**
     * Shows count on tab_food, the tab that getID fills with EventFragment, or removes its badge
     * when count is zero. Any exception from the bar is caught and printed here, so the timeline
     * and broadcast updates that follow still run.
     */
    private void setEvent(int count) {
        try {
            BottomBarTab nearby = bottomBar.getTabWithId(R.id.tab_food);
            if (count != 0) {
                nearby.setBadgeCount(count);
            } else {
                nearby.removeBadge();
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }

    }

    /**
     * Same pattern for tab_nearby, the timeline tab.
     */
    private void setTimelineCount(int count) {
        try {
            BottomBarTab nearby = bottomBar.getTabWithId(R.id.tab_nearby);
            if (count != 0) {
                nearby.setBadgeCount(count);
            } else {
                nearby.removeBadge();
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }

    }

    /**
     * Same pattern for tab_friends, the broadcast tab.
     */
    private void setBroadcastCount(int count) {
        try {
            BottomBarTab nearby = bottomBar.getTabWithId(R.id.tab_friends);
            if (count != 0) {
                nearby.setBadgeCount(count);
            } else {
                nearby.removeBadge();
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }


    /**
     * Broadcasts a badge-count intent carrying count, this app's package name and its launcher
     * activity class. It returns without sending anything when no launcher activity of this
     * package is found.
     */
    public static void setBadge(final Context context, final int count) {
        final String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Asks the package manager for every activity answering MAIN with the LAUNCHER category. It
     * returns the class name of the first one whose package matches this app's, compared
     * case-insensitively, or null when none matches.
     */
    public static String getLauncherClassName(final Context context) {
        final PackageManager pm = context.getPackageManager();

        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (final ResolveInfo resolveInfo : resolveInfos) {
            final String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Samsung devices on Android 8 or newer are reported as unsupported before ShortcutBadger is
     * consulted. All other devices get ShortcutBadger's own answer.
     */
    public boolean isBadgeCounterSupported() {
        boolean isSupported = true;
        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung") &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("LOG_TAG", "Launcher icon badge (ShortcutBadger) is not " +
                    "supported on Samsung devices running Android 8 (or newer).");
            isSupported = false;
        } else {
            isSupported = ShortcutBadger.isBadgeCounterSupported(this);
        }
        return isSupported;
    }
}
