/*
 * Shows a long-duration snackbar with the app's snackbar background color and white sans-serif
 * message text.
 */
package com.ixtetra.level2.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ixtetra.R;

public class MySnackbar {

        public static void show(Context ctx, View view, String msg) {

            // A null listener leaves the "Action" label hidden, so only the message shows.
            Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG).setAction("Action", null);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(ctx, R.color.snakbarBackColor));
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(Typeface.SANS_SERIF);
            snackbar.show();
        }
}
