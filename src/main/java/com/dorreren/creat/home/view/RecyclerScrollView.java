/*
 * ScrollView that takes over a gesture from its children once the finger has moved vertically
 * farther than the system touch slop, so vertical drags that start on a child still scroll this
 * view.
 */
package com.dorreren.creat.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView {
    private int slop;
    private int downRawY;

    public RecyclerScrollView(Context context) {
        super(context);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw Y is screen-relative and unaffected by this view's scrolling. For example,
                // with a slop of 8 px, a down at 100 and a move to 109 give 9, so the gesture is
                // intercepted.
                int distance = (int) ev.getRawY() - downRawY;
                if (Math.abs(distance) > slop) return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void setSlop(Context context) {
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
}
