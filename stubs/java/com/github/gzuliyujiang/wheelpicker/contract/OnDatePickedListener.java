package com.github.gzuliyujiang.wheelpicker.contract;

/*
 * Stand-in for com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener (AndroidPicker
 * WheelPicker, not served by any registry).
 */

/**
 * Called when the date picker's OK button is pressed; month is 1-12.
 */
public interface OnDatePickedListener {

    void onDatePicked(int year, int month, int day);
}
