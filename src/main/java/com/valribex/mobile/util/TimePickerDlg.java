/*
 * show builds a new dialog on each call, seeded with the device's current hour and minute. It
 * forwards the chosen values to whatever listener is set when OK is pressed.
 */
package com.valribex.mobile.util;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 24-hour time picker dialog, starting at the current time; OK reports the hour and minute.
 */
public class TimePickerDlg {

    public interface OnTimeSelectListener {
        void onSelected(int hour, int minute);
    }

    private final Context mContext;
    /**
     * May stay null, and then OK does nothing. It can be replaced after show(), because the
     * callback reads the field only when OK is pressed.
     */
    private OnTimeSelectListener mListener;

    public TimePickerDlg(Context context) {
        mContext = context;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (mListener != null) {
                    mListener.onSelected(hourOfDay, minute);
                }
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }
}
