package com.imanoweb.calendarview;

// Stand-in for the Custom Calendar View library's CalendarListener (com.imanoweb.calendarview).

import java.util.Date;

public interface CalendarListener {
    void onDateSelected(Date date);

    void onMonthChanged(Date time);
}
