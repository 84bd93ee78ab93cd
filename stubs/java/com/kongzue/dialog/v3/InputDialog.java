package com.kongzue.dialog.v3;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/*
 * Stand-in for com.kongzue.dialog.v3.InputDialog of the DialogV3 library (not served by any
 * registry), built on AndroidX appcompat's AlertDialog. Only the members the app calls.
 */

/**
 * A dialog with a title, a message, one text field and ok / cancel / (other) buttons. The static
 * show methods build and show it at once. Ok is the positive button, cancel the negative one and
 * other the neutral one. A button listener that returns true keeps the dialog open, false (or no
 * listener) closes it; cancel always closes it.
 */
public class InputDialog extends BaseDialog {

    private final AlertDialog dialog;
    private final EditText editText;
    private OnInputDialogButtonClickListener onOkButtonClickListener;
    private OnInputDialogButtonClickListener onOtherButtonClickListener;

    private InputDialog(AppCompatActivity context, CharSequence title, CharSequence message,
                        CharSequence okText, CharSequence cancelText, CharSequence otherText) {
        editText = new EditText(context);
        editText.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, null);
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (otherText != null) {
            builder.setNeutralButton(otherText, null);
        }
        dialog = builder.create();
        dialog.show();
        // Replaces the buttons' own click handling so that a listener can keep the dialog open.
        bindButton(DialogInterface.BUTTON_POSITIVE, true);
        bindButton(DialogInterface.BUTTON_NEUTRAL, false);
    }

    private void bindButton(int which, boolean ok) {
        Button button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(v -> {
            OnInputDialogButtonClickListener listener = ok ? onOkButtonClickListener : onOtherButtonClickListener;
            boolean keepOpen = listener != null && listener.onClick(this, v, editText.getText().toString());
            if (!keepOpen) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds and shows a dialog with ok and cancel buttons.
     */
    public static InputDialog show(AppCompatActivity context, CharSequence title, CharSequence message,
                                   CharSequence okText, CharSequence cancelText) {
        return new InputDialog(context, title, message, okText, cancelText, null);
    }

    /**
     * Builds and shows a dialog with ok, cancel and other buttons.
     */
    public static InputDialog show(AppCompatActivity context, CharSequence title, CharSequence message,
                                   CharSequence okText, CharSequence cancelText, CharSequence otherText) {
        return new InputDialog(context, title, message, okText, cancelText, otherText);
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        this.onOkButtonClickListener = listener;
        return this;
    }

    public InputDialog setOnOtherButtonClickListener(OnInputDialogButtonClickListener listener) {
        this.onOtherButtonClickListener = listener;
        return this;
    }

    /**
     * Shows the dialog again if it was closed; does nothing while it is showing.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
