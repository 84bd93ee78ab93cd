package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;

/*
 * Stand-in for com.github.gzuliyujiang.wheelpicker.DatePicker (AndroidPicker WheelPicker, not
 * served by any registry), an android.app.AlertDialog. Only the members the app calls.
 */

/**
 * A dialog holding a DateWheelLayout with OK (positive) and cancel (negative) buttons. OK hands
 * the pickers' year, month (1-12) and day to the listener and closes the dialog.
 */
public class DatePicker extends AlertDialog {

    private final DateWheelLayout wheelLayout;
    private OnDatePickedListener onDatePickedListener;

    public DatePicker(Activity activity) {
        super(activity);
        wheelLayout = new DateWheelLayout(activity);
        setView(wheelLayout);
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getText(android.R.string.ok), (dialog, which) -> {
            if (onDatePickedListener != null) {
                onDatePickedListener.onDatePicked(wheelLayout.getSelectedYear(),
                        wheelLayout.getSelectedMonth(), wheelLayout.getSelectedDay());
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getText(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
    }

    public DateWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnDatePickedListener(OnDatePickedListener onDatePickedListener) {
        this.onDatePickedListener = onDatePickedListener;
    }
}
