/*
 * Draws a 270-degree dial and turns touch positions into a value between min and max. Touch events
 * go through updateFromTouch, which maps the angle to a value rounded to one decimal and stores it
 * through setProgress. dispatchChange then reports onChange while dragging and onChangeEnd on
 * release or cancel. setProgress and setProgressRange only clamp and redraw, never notifying the
 * listener. onDraw fills the arc in proportion to progress and writes the value at the centre with
 * the unit and title below it.
 */
package com.bravinor.horizontal.lib.ui.circleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * 圆弧调节控件：270° 的圆弧表示 min..max，拖动圆弧上的点改值（保留一位小数），
 * 中间显示数值、单位和标题。拖动中回调 onChange，松手回调 onChangeEnd。
 */
public class CircleProgressControlView extends View {
    /**
     * 135° in Android's clockwise-from-3-o'clock angles is lower left; with a 270° sweep the arc
     * ends at 45° lower right, leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    protected float min = 0;
    protected float max = 100;
    protected float progress = 0;
    private String unit = "";
    private String title = "";
    private OnCircleProgressChangeListener listener;

    public CircleProgressControlView(Context context) {
        this(context, null);
    }

    public CircleProgressControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnCircleProgressChangeListener {
        void onChange(float value, float min, float max);

        void onChangeEnd(float value, float min, float max);
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setOnTextFinishListener(OnCircleProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setProgressRange(float min, float max) {
        this.min = min;
        this.max = max;
        // Re-clamps the current value into the new range, e.g. progress 80 with range 0..50
        // becomes 50.
        setProgress(progress);
    }

    public void setUnitAndTitle(String unit, String title) {
        this.unit = unit;
        this.title = title;
        invalidate();
    }

    /** 设置数值（限制在范围内），不回调监听 */
    public void setProgress(float progress) {
        // Clamping applies Math.min(max, ·) first and then Math.max(min, ·); with min 10, max 5
        // and input 7 this gives max(10, 5) = 10.
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** 用户改值时调用；end 为 true 表示松手 */
    protected void dispatchChange(boolean end) {
        if (listener == null) return;
        if (end) {
            listener.onChangeEnd(progress, min, max);
        } else {
            listener.onChange(progress, min, max);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as scroll containers from taking over the gesture. With no
                // break, DOWN falls through to MOVE, so the first touch also sets the value.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                if (updateFromTouch(event.getX(), event.getY())) {
                    dispatchChange(false);
                }
                // Every DOWN/MOVE is consumed, even in the gap, so the view keeps receiving the
                // gesture.
                return true;
            case MotionEvent.ACTION_UP:
                // Applies the final position but reports onChangeEnd whether or not the value
                // changed.
                updateFromTouch(event.getX(), event.getY());
                dispatchChange(true);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still ends with onChangeEnd carrying the last value.
                dispatchChange(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** 触点角度换算为数值；落在圆弧缺口处时不改。返回数值是否改变 */
    private boolean updateFromTouch(float x, float y) {
        // Touch angle from the view centre in degrees, -180..180, with y pointing down, so it
        // grows clockwise like drawArc's angles.
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // Adding 720 before % keeps the result non-negative; a touch straight below the centre at
        // 90° gives (90 − 135 + 720) % 360 = 315.
        double fromStart = (angle - START_ANGLE + 720) % 360;
        // Values above 270 fall in the 90° gap at the bottom, so such a touch is ignored.
        if (fromStart > SWEEP_ANGLE) return false;
        // Linear map: with min 0, max 100 and fromStart 45, the value is 100 × 45 / 270 ≈ 16.67.
        float value = (float) (min + (max - min) * fromStart / SWEEP_ANGLE);
        // Rounds to one decimal: 16.67 × 10 = 166.7 rounds to 167, giving 16.7.
        value = Math.round(value * 10) / 10f;
        // No change after rounding means no redraw and no onChange.
        if (value == progress) return false;
        setProgress(value);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is a 140 dp square, resolved against the parent's specs.
        int size = (int) (140 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side sets the dial size, so the circle fits a non-square view.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by one stroke width, so the stroke's outer edge stays half a stroke
        // inside the view and the round caps fit.
        float r = size / 2f - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);

        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        // A zero or inverted range draws an empty arc instead of dividing by zero.
        float fraction = max > min ? (progress - min) / (max - min) : 0;
        arcPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * fraction, false, arcPaint);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(size / 5f);
        // Locale.US keeps the decimal point a dot whatever the device locale.
        canvas.drawText(String.format(Locale.US, "%.1f", progress), cx, cy, textPaint);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(size / 10f);
        canvas.drawText(unit, cx, cy + size / 8f, textPaint);
        canvas.drawText(title, cx, cy + size / 3.2f, textPaint);
    }
}
