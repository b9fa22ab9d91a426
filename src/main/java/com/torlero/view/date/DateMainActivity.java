/*
 * Shows a set of scroll wheels for picking either a calendar date or a time of day, and returns
 * the choice to the caller as a string of milliseconds since the epoch. onCreate builds the wheels
 * with createPickerView, seeds selectedDate with the current time, reads the show type from the
 * intent and then hides the wheel group that is not needed. Every wheel shares scrollListener,
 * which rebuilds the day wheel for the chosen year and month and reparses selectedDate after each
 * scroll. confirmSelection repeats that computation and finishes with RESULT_OK.
 */
package com.torlero.view.date;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlero.songdate.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateMainActivity extends Activity implements View.OnClickListener {
	private LayoutInflater inflater = null;
	private Calendar calendar = null;
	private TextView cancelView, confirmView;
	private LinearLayout wheelContainer;

	/**
	 * TYPE_TIME shows only the hour and minute wheels; any other value, including TYPE_ALL and
	 * TYPE_DATE, shows only year, month and day.
	 */
	public static final int TYPE_ALL = 100;
	public static final int TYPE_DATE = 200;
	public static final int TYPE_TIME = 300;
    public static final String EXTRA_SELECT_DATE = "selectDate";
	
	public static final String EXTRA_SHOW_TYPE = "show_type";
	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	WheelView hourWheel;
	WheelView minuteWheel;
	/**
	 * Year at picker creation; year wheel index 0 maps to it, so index 3 means baseYear + 3.
	 */
	int baseYear;
	private int currentMonth;
	private int currentDay;
	private int currentHour;
	private int currentMinute;
	/**
	 * Decimal milliseconds string; replaced only when a parse succeeds, otherwise the earlier
	 * value is kept.
	 */
	String selectedDate;
	int showType = TYPE_TIME;
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int yearNum = yearWheel.getCurrentItem() + baseYear;
			int monthNum = monthWheel.getCurrentItem() + 1;
			// The day adapter is rebuilt before the day index is read so its item count follows
			// the chosen month.
			updateDayWheel(yearNum, monthNum);
			int dayNum = dayWheel.getCurrentItem() + 1;
			int hour = hourWheel.getCurrentItem();
			int minute = minuteWheel.getCurrentItem() * NumericWheelAdapter.STEP_30;
			String dateString = "";
			SimpleDateFormat format = null;
			// With only HH-mm parsed, the result is that time on the epoch day in the default time
			// zone, not today.
			if (showType == TYPE_TIME) {
				dateString = hour + "-" + minute;
				format = new SimpleDateFormat("HH-mm");
			} else {
				dateString = yearNum + "-" + monthNum + "-" + dayNum;
				format = new SimpleDateFormat("yyyy-MM-dd");
			}
			try {
				Date rawDate = format.parse(dateString);
				selectedDate = rawDate.getTime() + "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_activity_main);
		inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		cancelView = (TextView) findViewById(R.id.select_date_cancel);
		cancelView.setOnClickListener(this);
		confirmView = (TextView) findViewById(R.id.select_date_text);
		confirmView.setOnClickListener(this);
		wheelContainer = (LinearLayout) findViewById(R.id.ll);
		// Seeded so that a confirm whose parse fails still sends a value.
		selectedDate = System.currentTimeMillis() + "";
		wheelContainer.addView(createPickerView());
		// The wheels already exist at this point, which updateWheelVisibility needs;
		// createPickerView itself never looks at showType.
		showType = getIntent().getIntExtra(EXTRA_SHOW_TYPE, TYPE_TIME);
		updateWheelVisibility();
	}

	private View createPickerView() {
		calendar = Calendar.getInstance();
		baseYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = calendar.get(Calendar.MINUTE);
		View pickerView = inflater.inflate(R.layout.wheel_date_picker, null);
		// Year
		yearWheel = (WheelView) pickerView.findViewById(R.id.year);
		// Eleven items, baseYear through baseYear + 10.
		yearWheel.setViewAdapter(new NumericWheelAdapter(baseYear, baseYear + 10));
		yearWheel.setCurrentItem(baseYear);
		yearWheel.setLabel("年");
		yearWheel.setCyclic(true);
		yearWheel.addScrollingListener(scrollListener);

		// Month
		monthWheel = (WheelView) pickerView.findViewById(R.id.month);
		// Items 01 to 12, so the index is month - 1.
		monthWheel.setViewAdapter(new NumericWheelAdapter(1, 12, "%02d", NumericWheelAdapter.TYPE_TWO));
		monthWheel.setCurrentItem(currentMonth - 1);
		monthWheel.setLabel("月");
		monthWheel.setCyclic(true);
		monthWheel.addScrollingListener(scrollListener);

		// Day
		dayWheel = (WheelView) pickerView.findViewById(R.id.day);
		// The day wheel gets its adapter here, before setCurrentItem selects today's index.
		updateDayWheel(baseYear, currentMonth);
		dayWheel.setCurrentItem(currentDay - 1);
		dayWheel.setLabel("日");
		dayWheel.setCyclic(true);
		dayWheel.addScrollingListener(scrollListener);
		// time
		hourWheel = (WheelView) pickerView.findViewById(R.id.time);
		// Twenty-four items where the index equals the hour.
		hourWheel.setViewAdapter(new NumericWheelAdapter(0, 23, "%02d", NumericWheelAdapter.TYPE_FOUR));
		hourWheel.setCurrentItem(currentHour);
		hourWheel.setLabel("时");
		hourWheel.setCyclic(true);
		hourWheel.addScrollingListener(scrollListener);

		minuteWheel = (WheelView) pickerView.findViewById(R.id.minute);
		// TYPE_FIVE sets step 30, so the count is (30 - 0) / 30 + 1 = 2 items, "00" and "30";
		// index 1 times STEP_30 gives minute 30.
		minuteWheel.setViewAdapter(new NumericWheelAdapter(0, 30, "%02d", NumericWheelAdapter.TYPE_FIVE));
		minuteWheel.setCurrentItem(currentMinute);
		minuteWheel.setLabel("分");
		minuteWheel.setCyclic(true);
		minuteWheel.addScrollingListener(scrollListener);
		return pickerView;
	}

	private void updateWheelVisibility() {
		if (showType == TYPE_TIME) {
			yearWheel.setVisibility(View.GONE);
			monthWheel.setVisibility(View.GONE);
			dayWheel.setVisibility(View.GONE);
			hourWheel.setVisibility(View.VISIBLE);
			minuteWheel.setVisibility(View.VISIBLE);
		} else {
			yearWheel.setVisibility(View.VISIBLE);
			monthWheel.setVisibility(View.VISIBLE);
			dayWheel.setVisibility(View.VISIBLE);
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
		}
	}

	/**
	 * Calculates the number of days in a given month, taking into account leap
	 * years.
	 * 
	 * @param year
	 *            the year of the month
	 * @param month
	 *            the month whose days are being counted
	 * @return number of days in month
	 */
	private int getDaysInMonth(int year, int month) {
		// Any year divisible by 4 counts as leap here, giving February 29 days.
		boolean isLeapYear = (year % 4 == 0);
		// The default of 30 covers April, June, September and November, and also any month number
		// outside 1 to 12.
		int daysInMonth = 30;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysInMonth = 31;
			break;
		case 2:
			daysInMonth = isLeapYear ? 29 : 28;
			break;
		}
		return daysInMonth;
	}

	final void updateDayWheel(int year, int month) {
		// For month 2 of a year divisible by 4 this gives 29 items, "01" to "29".
		dayWheel.setViewAdapter(new NumericWheelAdapter(1, getDaysInMonth(year, month), "%02d", NumericWheelAdapter.TYPE_THREE));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_date_cancel:
			// Cancel closes the activity without setting a result here.
			finish();
			break;
		case R.id.select_date_text:
			confirmSelection();
			break;
		default:
			break;
		}
	}

	private void confirmSelection() {
		// Same index-to-value conversion as the scroll listener, repeated so a confirm without a
		// prior scroll still reads the current wheels.
		int yearNum = yearWheel.getCurrentItem() + baseYear;
		int monthNum = monthWheel.getCurrentItem() + 1;
		updateDayWheel(yearNum, monthNum);
		int dayNum = dayWheel.getCurrentItem() + 1;
		int hour = hourWheel.getCurrentItem();
		int minute = minuteWheel.getCurrentItem() * NumericWheelAdapter.STEP_30;
		String dateString = "";
		// With TYPE_TIME the result is the chosen hour and minute of the day the (hidden) date
		// wheels hold, today; otherwise it carries only year, month and day at midnight.
		SimpleDateFormat format = null;
		if (showType == TYPE_TIME) {
			dateString = yearNum + "-" + monthNum + "-" + dayNum + " " + hour + "-" + minute;
			format = new SimpleDateFormat("yyyy-MM-dd HH-mm");
		} else {
			dateString = yearNum + "-" + monthNum + "-" + dayNum;
			format = new SimpleDateFormat("yyyy-MM-dd");
		}
		Date rawDate;
		try {
			rawDate = format.parse(dateString);
			selectedDate = rawDate.getTime() + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("selectTime", " dateString =" + selectedDate);
		Intent intent = new Intent();
		// The caller reads the chosen time from the EXTRA_SELECT_DATE string extra.
		setResult(Activity.RESULT_OK, intent);
		intent.putExtra(EXTRA_SELECT_DATE, selectedDate);
		finish();
	}
}
