package com.dorreren.creat.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose icon above the text can be swapped at run time (the control screens' mode
 * buttons).
 */
public class DrawableTextView extends TextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets drawable as the top compound drawable at its intrinsic size, keeping the other three;
     * null removes the top drawable.
     */
    public void setTopDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] current = getCompoundDrawables();
        setCompoundDrawables(current[0], drawable, current[2], current[3]);
    }
}
