package com.dorreren.creat.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings. The selected item is drawn large in the middle, its neighbours
 * smaller and fainter above and below. Dragging scrolls the wheel; releasing it snaps to the item
 * nearest the middle, which becomes the selection and is reported to the onSelectListener. With
 * loop on (the default) the wheel wraps around from the last item to the first.
 */
public class DatePickerView extends View {

    public interface onSelectListener {
        void onSelect(String text, int position);
    }

    /** Items visible above and below the selected one. */
    private static final int VISIBLE_SIDE = 2;

    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected = 0;
    private boolean mIsLoop = true;
    private onSelectListener mSelectListener;

    /** Drag distance of the wheel from the selected item's rest position, in pixels. */
    private float mOffset = 0;
    private float mLastTouchY;
    private ValueAnimator mSnapAnimator;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSelectedColor = Color.parseColor("#333333");
    private final int mOtherColor = Color.parseColor("#999999");

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the given items with the first one selected.
     */
    public void setData(List<String> datas) {
        mDataList = datas == null ? new ArrayList<String>() : datas;
        mCurrentSelected = 0;
        stopSnap();
        mOffset = 0;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        mIsLoop = isLoop;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * Index in the data of the selected item.
     */
    public int getCurrentSelected() {
        return mCurrentSelected;
    }

    /**
     * Selects the item at position (clamped to the data) and redraws; the listener is not called.
     */
    public void setSelected(int position) {
        if (mDataList.isEmpty()) {
            return;
        }
        mCurrentSelected = Math.max(0, Math.min(mDataList.size() - 1, position));
        stopSnap();
        mOffset = 0;
        invalidate();
    }

    private float itemHeight() {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return h > 0 ? h / (VISIBLE_SIDE * 2 + 1) : 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mDataList.size();
        if (size == 0) {
            return;
        }
        float itemH = itemHeight();
        float maxText = itemH * 0.6f;
        float minText = itemH * 0.35f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Rows are visited from the middle outwards; with loop on and few items an item is drawn
        // only in the row nearest the middle.
        boolean[] drawn = new boolean[size];
        for (int k = 0; k <= (VISIBLE_SIDE + 1) * 2; k++) {
            int i = (k % 2 == 0) ? k / 2 : -(k + 1) / 2;
            int index = mCurrentSelected + i;
            if (mIsLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            if (drawn[index]) {
                continue;
            }
            drawn[index] = true;
            float y = cy + i * itemH + mOffset;
            float distance = Math.abs(y - cy) / (itemH * (VISIBLE_SIDE + 1));
            if (distance >= 1) {
                continue;
            }
            float scale = 1 - distance * distance;
            mPaint.setTextSize(minText + (maxText - minText) * scale);
            mPaint.setColor(Math.abs(y - cy) < itemH / 2 ? mSelectedColor : mOtherColor);
            mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(mDataList.get(index), cx, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSnap();
                mLastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastTouchY;
                mLastTouchY = event.getY();
                normalizeOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset += event.getY() - mLastTouchY;
                normalizeOffset();
                snapBack();
                performSelect();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the selection while the wheel is dragged by more than half an item, so the selected
     * item is always the one nearest the middle. Without loop the wheel stops at either end.
     */
    private void normalizeOffset() {
        float itemH = itemHeight();
        int size = mDataList.size();
        while (mOffset > itemH / 2) {
            if (!mIsLoop && mCurrentSelected == 0) {
                break;
            }
            mCurrentSelected = (mCurrentSelected - 1 + size) % size;
            mOffset -= itemH;
        }
        while (mOffset < -itemH / 2) {
            if (!mIsLoop && mCurrentSelected == size - 1) {
                break;
            }
            mCurrentSelected = (mCurrentSelected + 1) % size;
            mOffset += itemH;
        }
        if (!mIsLoop) {
            if (mCurrentSelected == 0 && mOffset > 0) {
                mOffset = Math.min(mOffset, itemH / 2);
            }
            if (mCurrentSelected == size - 1 && mOffset < 0) {
                mOffset = Math.max(mOffset, -itemH / 2);
            }
        }
    }

    /**
     * Animates the remaining offset back to zero, so the selected item settles in the middle.
     */
    private void snapBack() {
        stopSnap();
        if (mOffset == 0) {
            invalidate();
            return;
        }
        mSnapAnimator = ValueAnimator.ofFloat(mOffset, 0f);
        mSnapAnimator.setDuration(150);
        mSnapAnimator.addUpdateListener(animation -> {
            mOffset = (Float) animation.getAnimatedValue();
            invalidate();
        });
        mSnapAnimator.start();
    }

    private void stopSnap() {
        if (mSnapAnimator != null) {
            mSnapAnimator.cancel();
            mSnapAnimator = null;
        }
    }

    private void performSelect() {
        if (mSelectListener != null) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected), mCurrentSelected);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSnap();
        super.onDetachedFromWindow();
    }
}
