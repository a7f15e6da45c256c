package com.imanoweb.calendarview;

// Stand-in for the Custom Calendar View library's DayDecorator (com.imanoweb.calendarview): runs on each day
// cell whenever the calendar is refreshed.

public interface DayDecorator {
    void decorate(DayView dayView);
}
