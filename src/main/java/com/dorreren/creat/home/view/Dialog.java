/*
 * Builds a confirmation dialog entirely in code, with no layout resource. Callers chain the
 * Builder's setters, which only store values, then call create(). create() makes the dialog, lays
 * out a white rounded panel holding the message, a divider and a row of up to two buttons, and
 * sizes the window. The constructor is private, so create() is the only way to get an instance.
 * Texts and colours are read when create() runs, while the button listeners are read from the
 * Builder each time a button is tapped.
 */
package com.dorreren.creat.home.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorreren.creat.home.utils.ScreenUtil;

/**
 * Confirmation dialog built in code: a message above a negative and a positive button. A button
 * only calls its listener with (dialog, DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE); it does
 * not dismiss the dialog, the listener does that when it wants to.
 */
public class Dialog extends android.app.Dialog {

    private Dialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * Both buttons default to the same dark grey as the message text until a setter changes
         * them.
         */
        private int positiveTextColor = Color.parseColor("#333333");
        private int negativeTextColor = Color.parseColor("#333333");
        /**
         * Either listener may stay null; its button is still shown when its text is set, and a tap
         * on it then does nothing.
         */
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButtonTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public Builder setNegativeButtonTextColor(int color) {
            this.negativeTextColor = color;
            return this;
        }

        /**
         * The text decides whether the button exists at all: passing null leaves it out of the
         * dialog. A second call replaces both the text and the listener.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Builds the dialog; a button whose text was never set is left out.
         */
        public Dialog create() {
            // Final so the click lambdas below can hand this dialog to the listeners.
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView further down, as Android refuses window features
            // once content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            // The rounded white corners only show because the window's own background is made
            // transparent below.
            background.setCornerRadius(dp(10));
            root.setBackground(background);

            TextView messageTv = new TextView(context);
            messageTv.setText(message);
            messageTv.setTextColor(Color.parseColor("#333333"));
            messageTv.setTextSize(16);
            messageTv.setGravity(Gravity.CENTER);
            messageTv.setPadding(dp(20), dp(28), dp(20), dp(28));
            root.addView(messageTv, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            // The divider is 1 raw pixel high, not 1 dp, so it stays a hairline at every screen
            // density.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Width 0 with weight 1: a lone button fills the row, and two buttons split it evenly.
            if (negativeText != null) {
                // The lambda reads negativeListener from the Builder at tap time, so setting a new
                // negative button after create() changes what an existing dialog calls.
                buttons.addView(button(negativeText, negativeTextColor, v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }), new LinearLayout.LayoutParams(0, dp(48), 1));
            }
            // The vertical 1-pixel split goes between the buttons only when both of them exist.
            if (negativeText != null && positiveText != null) {
                View split = new View(context);
                split.setBackgroundColor(Color.parseColor("#E5E5E5"));
                buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (positiveText != null) {
                buttons.addView(button(positiveText, positiveTextColor, v -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }), new LinearLayout.LayoutParams(0, dp(48), 1));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // 80% of the screen width in pixels, e.g. 1080 px gives 864 px; the height follows
                // the content.
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private TextView button(String text, int color, View.OnClickListener listener) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextColor(color);
            // setTextSize without a unit is in sp, so button text follows the user's font scale.
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(listener);
            return tv;
        }

        /**
         * Converts dp sizes to pixels with this Builder's context; every size in create() goes
         * through it except the 1-pixel lines.
         */
        private int dp(float value) {
            return ScreenUtil.dip2px(context, value);
        }
    }
}
