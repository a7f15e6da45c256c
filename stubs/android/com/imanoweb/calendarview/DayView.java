package com.imanoweb.calendarview;

// Stand-in for the Custom Calendar View library's DayView (com.imanoweb.calendarview): one day cell of the
// month grid, showing the day of month without a leading zero.

import android.content.Context;
import android.widget.TextView;

import java.util.Date;

public class DayView extends TextView {
    Date date;

    public DayView(Context context) {
        super(context);
    }
}
