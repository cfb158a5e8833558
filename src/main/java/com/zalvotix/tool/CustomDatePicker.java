/*
 * Builds a dialog in code from a DatePicker, a TimePicker and a confirm button, bounded by begin
 * and end times given as strings. The constructor parses the bounds and wires the button, and show
 * preselects a time and opens the dialog. The confirm handler reads both pickers, clamps the
 * result into the bounds and passes it to Callback. setCanShowPreciseTime decides whether hours
 * and minutes take part.
 */
package com.zalvotix.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期(时间)选择框：在开始和结束时间之间选择，确定后回调所选时间戳
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private Dialog mPickerDialog;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private Callback mCallback;
    /**
     * Epoch milliseconds, or 0 when the matching string did not parse.
     */
    private long mBeginTime, mEndTime;

    /**
     * @param beginDateStr 开始时间，格式 yyyy-MM-dd HH:mm
     * @param endDateStr   结束时间，格式 yyyy-MM-dd HH:mm
     */
    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        mCallback = callback;
        mBeginTime = DateFormatUtils.str2Long(beginDateStr, true);
        mEndTime = DateFormatUtils.str2Long(endDateStr, true);

        mPickerDialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mDatePicker = new DatePicker(context);
        mDatePicker.setCalendarViewShown(false);
        // Limits are applied only when begin is before end, so equal or unparsed bounds leave the
        // picker unrestricted.
        if (mBeginTime < mEndTime) {
            mDatePicker.setMinDate(mBeginTime);
            mDatePicker.setMaxDate(mEndTime);
        }
        root.addView(mDatePicker);
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(true);
        root.addView(mTimePicker);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes seconds and milliseconds, so the result lands exactly on a
                // minute. When the time picker is hidden it lands on midnight.
                calendar.clear();
                calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                if (mTimePicker.getVisibility() == View.VISIBLE) {
                    calendar.set(Calendar.HOUR_OF_DAY, mTimePicker.getHour());
                    calendar.set(Calendar.MINUTE, mTimePicker.getMinute());
                }
                // The result is clamped into the bounds even when the picker had no limits. A pick
                // after mEndTime returns mEndTime, and if mEndTime is below mBeginTime the result
                // is always mBeginTime.
                long time = Math.max(mBeginTime, Math.min(mEndTime, calendar.getTimeInMillis()));
                if (mCallback != null) {
                    mCallback.onTimeSelected(time);
                }
                mPickerDialog.dismiss();
            }
        });
        root.addView(confirm);
        mPickerDialog.setContentView(root);
    }

    /**
     * 展示选择框，选中传入的时间
     *
     * @param dateStr yyyy-MM-dd HH:mm
     */
    public void show(String dateStr) {
        long time = DateFormatUtils.str2Long(dateStr, true);
        // 0 means the string did not parse, and the pickers then keep their current values.
        if (time != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            mTimePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setMinute(calendar.get(Calendar.MINUTE));
        }
        mPickerDialog.show();
    }

    public void setCancelable(boolean cancelable) {
        mPickerDialog.setCancelable(cancelable);
    }

    /**
     * 是否显示时和分
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mTimePicker.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否循环滚动（系统选择器自行处理）
     */
    public void setScrollLoop(boolean canLoop) {
    }

    /**
     * 是否显示滚动动画（系统选择器自行处理）
     */
    public void setCanShowAnim(boolean canShowAnim) {
    }
}
