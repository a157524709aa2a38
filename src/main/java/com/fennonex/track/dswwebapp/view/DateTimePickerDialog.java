/*
 * Shows a dialog with a date picker and a 24-hour time picker, seeded either from a string in the
 * "yyyy年MM月dd日 HH:mm" form or from the current time. Whenever either picker changes, onDateChanged
 * rebuilds a "yyyy/MM/dd HH:mm" preview and a weekday label from both pickers and stores the
 * preview in dateTimeString. The confirm text copies that string into the caller's target
 * TextView. show() inflates the layout, sizes the number pickers, seeds the values, registers
 * listeners and opens the window, in that order.
 */
package com.fennonex.track.dswwebapp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.fennonex.track.dswwebapp.R;
import com.fennonex.track.dswwebapp.tool.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateTimePickerDialog implements OnDateChangedListener, OnTimeChangedListener {

    /**
     * Set by show(). They are null before it, and every listener reads them.
     */
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog dialog;
    private TextView dateTimeText, yesText, noText, weekText;

    /**
     * Written only by onDateChanged. It is the exact text the confirm action puts into the target
     * view.
     */
    private String dateTimeString;
    /**
     * If this is null or empty, initPickers overwrites it with the current time in the 年/月/日 form.
     */
    private String initialDateTime;

    private Activity activity;

    public DateTimePickerDialog(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initialDateTime = initDateTime;
    }

    /**
     * The arguments are ignored and both pickers are read directly. That is why onTimeChanged and
     * show can call this with null and zeros.
     */
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // set() with five fields leaves seconds and milliseconds at the current time. They are not
        // formatted, so they do not affect the text.
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            /** 显示选择的日期与星期几*/
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String week = "";
        // Each of the seven Calendar weekdays is covered, so week is never left empty here.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                week = "Mon";
                break;
            case Calendar.TUESDAY:
                week = "Tue";
                break;
            case Calendar.WEDNESDAY:
                week = "Wed";
                break;
            case Calendar.THURSDAY:
                week = "Thu";
                break;
            case Calendar.FRIDAY:
                week = "Fri";
                break;
            case Calendar.SATURDAY:
                week = "Sat";
                break;
            case Calendar.SUNDAY:
                week = "Sun";
                break;
        }
        dateTimeString = format.format(calendar.getTime());
        dateTimeText.setText(dateTimeString);
        weekText.setText(week);
    }

    /**
     * The arguments are unused. Both pickers are reread through onDateChanged, so a time change
     * also refreshes the weekday.
     */
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }

    public void initPickers(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();
        // With no initial string, the calendar stays at now, and initialDateTime gets now in the
        // same 年/月/日 pattern parseDateTime reads.
        if (this.initialDateTime == null || "".equals(this.initialDateTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
            Date date = new Date();
            this.initialDateTime = format.format(date);
        } else {
            // A string that does not split into numeric parts throws NumberFormatException from
            // parseDateTime.
            calendar = parseDateTime(this.initialDateTime);
        }
        // init() sets the date and registers this as the date listener in one step. MONTH is
        // already zero-based, as DatePicker expects.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        // These run before setOnTimeChangedListener in show(), so they do not call back into
        // onDateChanged.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * minDate must not be null. The views are looked up here, so onDateChanged must not run before
     * show.
     */
    public AlertDialog show(final TextView targetView, Date minDate) {
        LayoutInflater inflater = activity.getLayoutInflater();
        RelativeLayout dateTimeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        dateTimeText = (TextView) dateTimeLayout.findViewById(R.id.date_time_text);
        weekText = (TextView) dateTimeLayout.findViewById(R.id.week_text);
        yesText = (TextView) dateTimeLayout.findViewById(R.id.yes_text);
        noText = (TextView) dateTimeLayout.findViewById(R.id.no_text);

        // 设置数字选择器样式
        styleNumberPickers(datePicker);
        styleNumberPickers(timePicker);

        // Values are seeded before the time listener is attached and before the minimum date is
        // set. The minimum date then applies to the seeded date under DatePicker's own rules.
        initPickers(datePicker, timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);

        // setMinDate takes epoch milliseconds.
        datePicker.setMinDate(minDate.getTime());
        // dateTimeString is already set here, because show() calls onDateChanged once before
        // returning.
        yesText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                targetView.setText(dateTimeString);
                dialog.dismiss();
            }
        });
        noText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The builder's show() creates and opens the window. Its attributes are changed
        // afterwards, so full width and centered gravity apply to the visible window.
        dialog = new AlertDialog.Builder(activity).setView(dateTimeLayout).show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        Calendar calendar = Calendar.getInstance();
        // Fills the preview and weekday from the seeded pickers, since init() and the setters do
        // not call the listeners. Without this, confirming with no change would write null into
        // the target.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    /**
     * The string is split at the first 日 into date and time, the date at 年 and then 月, the time at
     * ':'. Each part is trimmed, which drops the space after 日. Month is reduced by one for
     * Calendar's zero-based months. A missing separator yields "", and Integer.valueOf then throws
     * NumberFormatException.
     */
    public Calendar parseDateTime(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        String date = substringAt(dateTime, "日", "index", "front");
        String time = substringAt(dateTime, "日", "index", "back");
        String year = substringAt(date, "年", "index", "front");
        date = substringAt(date, "年", "index", "back");
        String month = substringAt(date, "月", "index", "front");
        String day = substringAt(date, "月", "index", "back");
        String hour = substringAt(time, ":", "index", "front");
        String minute = substringAt(time, ":", "index", "back");
        calendar.set(Integer.valueOf(year.trim()), Integer.valueOf(month.trim()) - 1, Integer.valueOf(day.trim()), Integer.valueOf(hour.trim()), Integer.valueOf(minute.trim()));
        return calendar;
    }

    /**
     * subString "index" (any case) picks the first occurrence of sep, anything else the last. flag
     * "front" returns the text before it, anything else the text after it. When sep is absent the
     * result is "". Example: substringAt("ab:cd", ":", "index", "back") finds index 2 and returns
     * "cd". A null str throws NullPointerException.
     */
    public static String substringAt(String str, String sep, String subString, String flag) {
        int index = 0;
        String ret = "";
        if (subString.equalsIgnoreCase("index")) {
            index = str.indexOf(sep);
        } else {
            index = str.lastIndexOf(sep);
        }
        if (flag.equalsIgnoreCase("front")) {
            if (index != -1) {
                ret = str.substring(0, index);
            }
        } else {
            if (index != -1) {
                ret = str.substring(index + 1, str.length());
            }
        }
        return ret;
    }

    /**
     * Takes FrameLayout because DatePicker and TimePicker both extend it. The search itself starts
     * from their children.
     */
    private void styleNumberPickers(FrameLayout dateTimeLayout) {
        List<NumberPicker> numberPickers = findNumberPickers(dateTimeLayout);
        for (NumberPicker numPicker : numberPickers) {
            styleNumberPicker(numPicker);
        }
    }

    /**
     * Only LinearLayout children are searched into, and other ViewGroups are skipped. As soon as a
     * nested LinearLayout yields pickers, that list is returned, and pickers found earlier at this
     * level are dropped.
     */
    private List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if (viewGroup != null) {
            View child = null;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }

        return npList;
    }

    private void styleNumberPicker(NumberPicker numPicker) {
        // Fetch the screen width
        DisplayUtils.initScreenSize(activity);
        int deviceWidth = DisplayUtils.getScreenWidth();

        // Each picker takes an eighth of the screen width
        int picker_width = deviceWidth / 8;
        LinearLayout.LayoutParams np_params = new LinearLayout.LayoutParams(picker_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        np_params.setMargins(10, 0, 10, 0);
        numPicker.setLayoutParams(np_params);
    }
}
