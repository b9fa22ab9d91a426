/*
 * Shows a dialog with a date picker and a 24-hour time picker, seeded from a text value, and
 * writes the chosen moment into a TextView. showDateTimePickDialog stores both pickers and the
 * dialog in fields, seeds them through initDateTime and registers this object as listener for
 * both. Each picker change runs onDateChanged, which rebuilds dateTimeText as yyyy-MM-dd HH:mm; OK
 * appends :00 to it, and cancel writes the prompt instead. The listeners read those fields, so
 * showDateTimePickDialog has to run first.
 */
package com.torlero.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torlero.songdate.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * 新对话框
 * 
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private DatePicker datePicker;
    private AlertDialog dialog;
    private TimePicker timePicker;
    private Activity activity;
    /**
     * Seed text: null or empty means now, text containing 日 goes to parseCalendar, and anything
     * else is parsed as yyyy-MM-dd HH:mm; when empty, initDateTime overwrites it with now in the
     * 年月日 form.
     */
    private String dateTime;
    String dateTimeText;

    public DateTimePickDialogUtil(Activity activity, String dateTime) {
        this.activity = activity;
        this.dateTime = dateTime;
    }

    public void initDateTime(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();

        if (dateTime == null || "".equals(dateTime)) {
            dateTime = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                    + calendar.get(Calendar.DAY_OF_MONTH) + "日 " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                    + calendar.get(Calendar.MINUTE);

        } else if (dateTime.contains("日")) {
            // Example: "2014年10月9日 12:34" gives year 2014, Calendar month 9 (October, since the
            // count starts at zero), day 9, 12:34.
            calendar = parseCalendar(dateTime);
        } else {
            // The text the OK button wrote (yyyy-MM-dd HH:mm:00); the cancel button's text keeps now.
            try {
                // parse(String) reads only the prefix that fits the pattern, so the trailing :00
                // from OK is ignored; on failure the calendar keeps the current time.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                this);

        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * 弹出日期时间选择器对话框
     */
    public AlertDialog showDateTimePickDialog(final TextView view) {
        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime,
                null);

        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        initDateTime(datePicker, timePicker);
        // 设置24小时制
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);

        dialog = new AlertDialog.Builder(activity).setTitle("请选择时间").setView(dateTimeLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.setText(dateTimeText + ":00");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.setText("请选择时间");
                    }
                }).show();
        // Runs after show() has assigned dialog, so dateTimeText holds the seeded value even if OK
        // is pressed with no picker change; without it OK would write "null:00".
        onDateChanged(null, 0, 0, 0);

        return dialog;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);

    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The arguments are ignored and both pickers are read, which lets onTimeChanged pass dummy
        // values; seconds left over from now are dropped by the minute-level format.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        dateTimeText = sdf.format(calendar.getTime());

        dialog.setTitle("请选择时间");
    }

    private Calendar parseCalendar(String path) {

        Calendar c = Calendar.getInstance();

        String date_s = splitAt(path, "日", "index", "front");

        String time_s = splitAt(path, "日", "index", "back");

        String year_s = splitAt(date_s, "年", "index", "front");

        String date_x = splitAt(date_s, "年", "index", "back");

        String month_s = splitAt(date_x, "月", "index", "front");

        String day_s = splitAt(date_x, "月", "index", "back");

        String h = splitAt(time_s, ":", "index", "front");

        String mi = splitAt(time_s, ":", "index", "back");

        // A missing separator makes splitAt return "", and Integer.valueOf then throws
        // NumberFormatException.
        c.set(Integer.valueOf(year_s.trim()), Integer.valueOf(month_s.trim()) - 1, Integer.valueOf(day_s.trim()),
                Integer.valueOf(h.trim()), Integer.valueOf(mi.trim()));

        return c;

    }

    /**
     * met "index" (any case) finds the first match of s, any other value the last; on "front"
     * returns the text before it, any other value the text after it skipping one character, and ""
     * when s is absent. Example: splitAt("a:b:c", ":", "last", "back") gives "c".
     */
    public static String splitAt(String path, String s, String met, String on) {

        int i;

        if (met.equalsIgnoreCase("index")) {
            i = path.indexOf(s);
        } else {
            i = path.lastIndexOf(s);
        }

        if (on.equalsIgnoreCase("front")) {
            if (i != -1) {
                return path.substring(0, i);
            }
        } else {
            if (i != -1) {
                i = i + 1;

                return path.substring(i, path.length());
            }
        }

        return "";

    }
}
