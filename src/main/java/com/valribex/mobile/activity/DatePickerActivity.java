/*
 * Lets the user pick a date, and optionally a time, and returns it to the caller as the "date"
 * extra with RESULT_OK. time_type from the intent selects the mode: 1 finishes as soon as a day is
 * tapped, while any other value opens a TimePickerDlg. That dialog writes hour and minute into the
 * chosen date before responeSelectResult finishes. The selectable range starts 10 days (type 1) or
 * 3 days (otherwise) after now and ends one year after now.
 */
package com.valribex.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valribex.mobile.R;
import com.squareup.timessquare.CalendarPickerView;
import com.valribex.mobile.util.TimePickerDlg;

import java.util.Calendar;
import java.util.Date;

public class DatePickerActivity extends BaseActivity {

	private CalendarPickerView calendar;
	/**
	 * 1 means date only; the default 0 and any other value mean date followed by time.
	 */
	private int time_type;
	/**
	 * Set on every calendar tap before the time dialog opens; the dialog's callback then changes
	 * this same object in place.
	 */
	private Date selectDate;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_date_picker;
	}

	@Override
	protected String getTitleContent() {
		return "日期选择";
	}

	@Override
	protected void initView(View contentView) {
		initLeftActionView("", R.drawable.ic_back);
		time_type = getIntent().getIntExtra("time_type", 0);
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		// Despite its name this is the earliest selectable day, e.g. with type 1 on the 5th of a
		// month the first pickable day is the 15th.
		Calendar lastYear = Calendar.getInstance();
		if (time_type == 1) {
			lastYear.add(Calendar.DAY_OF_MONTH, 10);
		} else {
			lastYear.add(Calendar.DAY_OF_MONTH, 3);
		}

		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

		// The earliest day is also preselected, so the calendar opens on the first allowed date.
		calendar.init(lastYear.getTime(), nextYear.getTime())
				.withSelectedDate(lastYear.getTime());

		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

			@Override
			public void onDateUnselected(Date date) {

			}

			@Override
			public void onDateSelected(Date date) {
				selectDate = date;
				if (time_type == 1) {
					Intent intent = new Intent();
					intent.putExtra("date", date);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					showTimePickerDlg();
				}

			}
		});
	}

	private void showTimePickerDlg() {
		TimePickerDlg timePickerDlg = new TimePickerDlg(this);
		timePickerDlg
				.setOnTimeSelectListener(new TimePickerDlg.OnTimeSelectListener() {

					@Override
					public void onSelected(int hour, int minute) {
						// Only hour and minute are overwritten; the day stays the one tapped in
						// the calendar.
						selectDate.setHours(hour);
						selectDate.setMinutes(minute);
						responeSelectResult();
					}
				});
		timePickerDlg.show();
	}

	private void responeSelectResult() {
		Intent intent = new Intent();
		// Uses the same "date" key as the date-only path, so the caller reads one extra in both
		// modes.
		intent.putExtra("date", selectDate);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void doOnDestory() {

	}

	@Override
	protected boolean toggleOverridePendingTransition() {
		return true;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {
		return TransitionMode.RIGHT;
	}

	@Override
	protected void onResume() {
		super.onResume();
		statisticsOnResume(getClass());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		statisticsOnPause(getClass());
	}
}
