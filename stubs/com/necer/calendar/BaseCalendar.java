// Stand-in for the ncalendar library (com.necer, not served): the members this app calls.
// Keeps the selected day (today at first); jumpDate and a tap on a day select it and tell the listener.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.necer.listener.OnCalendarChangedListener;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public abstract class BaseCalendar extends LinearLayout {
    private OnCalendarChangedListener listener;
    private LocalDate selected = new LocalDate();

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
    }

    public void jumpDate(String formatDate) {
        select(DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDate(formatDate));
    }

    void select(LocalDate date) {
        selected = date;
        showPage(date);
        if (listener != null) {
            listener.onCalendarChange(this, date.getYear(), date.getMonthOfYear(), date);
        }
    }

    LocalDate selectedDate() {
        return selected;
    }

    abstract void showPage(LocalDate selected);
}
