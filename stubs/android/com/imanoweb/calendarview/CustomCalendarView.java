/*
 * Built entirely in code: unlike the library, no styling is taken from layout attributes or
 * setters (its title, weekday, day and selection colours and fonts), and tapping a day only
 * reports it to the listener, with neither today nor the selected day marked on the grid.
 */
package com.imanoweb.calendarview;

// Stand-in for the Custom Calendar View library's CustomCalendarView (com.imanoweb.calendarview), written
// from the app's calls: a month grid of DayView cells under a title with previous/next controls, built in
// code; each refresh runs the decorators on every cell.

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CustomCalendarView extends LinearLayout {
    private final TextView title;
    private final TextView[] weekdayNames = new TextView[7];
    private final LinearLayout[] weeks = new LinearLayout[6];
    private final DayView[] cells = new DayView[42];
    private Calendar month;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private List<DayDecorator> decorators = new ArrayList<>();
    private CalendarListener calendarListener;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        // The attrs reach only LinearLayout; none of the library's own calendar attributes are
        // read here, so styling set in the layout XML has no effect.
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(monthButton("<", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(monthButton(">", 1));
        addView(header);

        LinearLayout names = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            weekdayNames[i] = new TextView(context);
            weekdayNames[i].setGravity(Gravity.CENTER);
            weekdayNames[i].setTextColor(Color.DKGRAY);
            names.addView(weekdayNames[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(names);

        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int w = 0; w < weeks.length; w++) {
            weeks[w] = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                final DayView cell = new DayView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, padding, 0, padding);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (calendarListener != null) {
                            calendarListener.onDateSelected(cell.date);
                        }
                    }
                });
                cells[w * 7 + d] = cell;
                weeks[w].addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(weeks[w]);
        }
        refreshCalendar(Calendar.getInstance());
    }

    private Button monthButton(String text, final int months) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar other = (Calendar) month.clone();
                other.add(Calendar.MONTH, months);
                refreshCalendar(other);
                if (calendarListener != null) {
                    calendarListener.onMonthChanged(month.getTime());
                }
            }
        });
        return button;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators != null ? decorators : new ArrayList<DayDecorator>();
    }

    /**
     * Shows the month of the given calendar and runs every decorator on every day cell.
     */
    public void refreshCalendar(Calendar calendar) {
        month = (Calendar) calendar.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            weekdayNames[i].setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
        }
        Calendar day = (Calendar) month.clone();
        int offset = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int usedCells = offset + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.add(Calendar.DAY_OF_MONTH, -offset);
        for (DayView cell : cells) {
            boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            cell.date = day.getTime();
            cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            cell.setBackgroundColor(Color.TRANSPARENT);
            cell.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
            cell.setVisibility(inMonth || showOverflowDate ? VISIBLE : INVISIBLE);
            for (DayDecorator decorator : decorators) {
                decorator.decorate(cell);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (int w = 0; w < weeks.length; w++) {
            weeks[w].setVisibility(w * 7 < usedCells ? VISIBLE : GONE);
        }
    }
}
