package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/*
 * Stand-in for com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener of the DialogV3
 * library (not served by any registry).
 */

/**
 * Click on a button of an input dialog.
 */
public interface OnInputDialogButtonClickListener {

    /**
     * @param baseDialog the dialog whose button was clicked
     * @param v          the clicked button
     * @param inputStr   the text of the dialog's input field, never null
     * @return true to keep the dialog open, false to close it
     */
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
