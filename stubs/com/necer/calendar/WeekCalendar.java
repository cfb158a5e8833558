// Stand-in for the ncalendar library (com.necer, not served): the members this app calls.
// One row of the seven days (Monday first) of the week that holds the selected day.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

public class WeekCalendar extends BaseCalendar {

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        showPage(selectedDate());
    }

    @Override
    void showPage(LocalDate selected) {
        removeAllViews();
        LocalDate monday = selected.withDayOfWeek(DateTimeConstants.MONDAY);
        for (int i = 0; i < 7; i++) {
            final LocalDate day = monday.plusDays(i);
            TextView tv = new TextView(getContext());
            tv.setText(String.valueOf(day.getDayOfMonth()));
            tv.setGravity(Gravity.CENTER);
            tv.setSelected(day.equals(selected));
            tv.setTextColor(day.equals(selected) ? Color.RED : Color.DKGRAY);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(day);
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
