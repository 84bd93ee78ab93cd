package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

import java.util.Calendar;

/*
 * Stand-in for com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout (AndroidPicker
 * WheelPicker, not served by any registry), on android.widget.NumberPicker. Only the members the
 * app and DatePicker use.
 */

/**
 * Three NumberPickers in a row, year, month (1-12) and day, each followed by its label. The
 * selectable months follow the year and the selectable days follow the month, within the range.
 */
public class DateWheelLayout extends LinearLayout {

    /** Year, month and day: the only mode the app uses and the only one this stand-in has. */
    private static final int MODE_YEAR_MONTH_DAY = 0;

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final TextView yearLabel;
    private final TextView monthLabel;
    private final TextView dayLabel;
    private DateEntity startValue;
    private DateEntity endValue;

    public DateWheelLayout(Context context) {
        this(context, null);
    }

    public DateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addPicker(context);
        yearLabel = addLabel(context);
        monthPicker = addPicker(context);
        monthLabel = addLabel(context);
        dayPicker = addPicker(context);
        dayLabel = addLabel(context);
        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateMonthRange());
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDayRange());
        setRange(DateEntity.target(1900, 1, 1), DateEntity.target(2099, 12, 31), DateEntity.today());
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return picker;
    }

    private TextView addLabel(Context context) {
        TextView label = new TextView(context);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return label;
    }

    /**
     * @param dateMode 0 (year, month and day); other modes are not supported
     */
    public void setDateMode(int dateMode) {
        if (dateMode != MODE_YEAR_MONTH_DAY) {
            throw new IllegalArgumentException("Only date mode 0 (year-month-day) is supported: " + dateMode);
        }
    }

    public void setDateLabel(CharSequence year, CharSequence month, CharSequence day) {
        yearLabel.setText(year);
        monthLabel.setText(month);
        dayLabel.setText(day);
    }

    /**
     * Limits the pickers to start..end and selects selected, moved into that range if outside.
     */
    public void setRange(DateEntity start, DateEntity end, DateEntity selected) {
        startValue = start;
        endValue = end;
        DateEntity date = selected;
        if (key(date) < key(start)) {
            date = start;
        } else if (key(date) > key(end)) {
            date = end;
        }
        setPickerRange(yearPicker, start.getYear(), end.getYear());
        setClamped(yearPicker, date.getYear());
        updateMonthRange();
        setClamped(monthPicker, date.getMonth());
        updateDayRange();
        setClamped(dayPicker, date.getDay());
    }

    /** NumberPicker wraps values outside its range around; this moves them to the nearest end. */
    private static void setClamped(NumberPicker picker, int value) {
        picker.setValue(Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), value)));
    }

    private static int key(DateEntity date) {
        return date.getYear() * 10000 + date.getMonth() * 100 + date.getDay();
    }

    private void updateMonthRange() {
        int year = yearPicker.getValue();
        int min = year == startValue.getYear() ? startValue.getMonth() : 1;
        int max = year == endValue.getYear() ? endValue.getMonth() : 12;
        setPickerRange(monthPicker, min, max);
        updateDayRange();
    }

    private void updateDayRange() {
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int min = 1;
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == startValue.getYear() && month == startValue.getMonth()) {
            min = startValue.getDay();
        }
        if (year == endValue.getYear() && month == endValue.getMonth()) {
            max = Math.min(max, endValue.getDay());
        }
        setPickerRange(dayPicker, min, max);
    }

    /** Sets min and max and keeps the current value, moved into the new range. */
    private static void setPickerRange(NumberPicker picker, int min, int max) {
        int value = picker.getValue();
        // Widening first keeps NumberPicker from rejecting a min above the old max or the reverse.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        setClamped(picker, value);
    }

    public int getSelectedYear() {
        return yearPicker.getValue();
    }

    public int getSelectedMonth() {
        return monthPicker.getValue();
    }

    public int getSelectedDay() {
        return dayPicker.getValue();
    }
}
