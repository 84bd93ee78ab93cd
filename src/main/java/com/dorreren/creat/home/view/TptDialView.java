package com.dorreren.creat.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round temperature dial: a 270 degree arc track open at the bottom, a progress arc from the
 * minimum to the current value, and a knob at the end of the progress showing the value. With
 * touch enabled, touching or dragging anywhere on the view moves the value to the touched angle
 * (whole degrees, clamped to [min, max]); lifting the finger reports it to the OnTouchUpListener.
 */
public class TptDialView extends View {

    /**
     * Called when the finger is lifted after touching the dial. index is the step of the value
     * from the minimum (value - min); value is the chosen whole-number temperature.
     */
    public interface OnTouchUpListener {
        void onTouchUp(int index, float value);
    }

    /** The arc starts at the lower left (135 degrees clockwise from 3 o'clock) and spans 270. */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private int minValue = 5;
    private int maxValue = 85;
    /** Kept as set, even outside the range; it is clamped only when drawn or chosen by touch. */
    private int currentValue = 5;
    private boolean canTouch = true;
    private OnTouchUpListener onTouchUpListener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public TptDialView(Context context) {
        this(context, null);
    }

    public TptDialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TptDialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#E6E6E6"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF7A45"));
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setColor(Color.parseColor("#FF7A45"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * Sets the range of the dial; the current value is kept.
     */
    public void setDialValue(int min, int max) {
        this.minValue = min;
        this.maxValue = max;
        invalidate();
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * false makes the dial display only: touches pass through to the views behind it.
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setCurrentValue(int value) {
        this.currentValue = value;
        invalidate();
    }

    public void setOnTouchUpListener(OnTouchUpListener listener) {
        this.onTouchUpListener = listener;
    }

    private int clampedValue() {
        return Math.max(minValue, Math.min(maxValue, currentValue));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) dp(240);
        int width = resolveSize(preferred, widthMeasureSpec);
        int height = resolveSize(preferred, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float stroke = size * 0.05f;
        float knobRadius = size * 0.07f;
        float radius = size / 2f - knobRadius - 1;

        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);

        float fraction = maxValue > minValue ? (clampedValue() - minValue) / (float) (maxValue - minValue) : 0f;
        float sweep = SWEEP_ANGLE * fraction;
        if (sweep > 0) {
            canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint);
        }

        double end = Math.toRadians(START_ANGLE + sweep);
        float kx = cx + (float) (radius * Math.cos(end));
        float ky = cy + (float) (radius * Math.sin(end));
        canvas.drawCircle(kx, ky, knobRadius, knobPaint);
        textPaint.setTextSize(knobRadius);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(String.valueOf(clampedValue()), kx, ky - (fm.ascent + fm.descent) / 2f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX(), event.getY());
                if (onTouchUpListener != null) {
                    int value = clampedValue();
                    onTouchUpListener.onTouchUp(value - minValue, value);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Sets the value from the angle of (x, y) around the centre. A point in the open gap at the
     * bottom goes to the nearer end of the arc.
     */
    private void moveTo(float x, float y) {
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        double fromStart = ((angle - START_ANGLE) % 360 + 360) % 360;
        double fraction;
        if (fromStart <= SWEEP_ANGLE) {
            fraction = fromStart / SWEEP_ANGLE;
        } else {
            // The gap spans 270..360; its first half belongs to the maximum end.
            fraction = fromStart < SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 1 : 0;
        }
        int value = minValue + (int) Math.round(fraction * (maxValue - minValue));
        currentValue = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }
}
