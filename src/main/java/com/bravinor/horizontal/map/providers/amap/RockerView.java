/*
 * Draws a round dial with a pointer and the current angle in whole degrees, and turns finger drags
 * into an angle measured clockwise from straight up. Each touch is tracked from down to up. The
 * down point is kept so that movement within the system touch slop does not change the angle;
 * after that, each move sets angle from the finger's position relative to the view centre, redraws
 * and reports the value. On release the listener gets onFinish if the finger passed the slop,
 * otherwise isClick; a cancel always gives onFinish.
 */
package com.bravinor.horizontal.map.providers.amap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Locale;

/**
 * 航线方向转盘：手指绕圆心拖动，报告指针的角度（度，0 为正上方，顺时针到 360）；
 * 不拖动的轻点报告 isClick。
 */
public class RockerView extends View {

    /**
     * 当前指针角度，单位度，范围 [0, 360)
     */
    public float angle = 0;

    private OnAngleChangeListener listener;
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Distance in pixels the finger must travel from the down point before a gesture counts as a
     * drag rather than a tap.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * Reset on every ACTION_DOWN and latched once the slop is passed, so one gesture ends in
     * exactly one of onFinish or isClick.
     */
    private boolean moved;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Scaled slop is already in pixels for this screen, so it is compared directly with event
        // coordinates.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        discPaint.setColor(0x99000000);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Widths and text size scale with density to keep the same physical size; the ring width
        // is also subtracted from the radius in onDraw.
        ringPaint.setStrokeWidth(2 * density);
        pointerPaint.setColor(0xFF3594FF);
        pointerPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setOnAngleChangeListener(OnAngleChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 按 angle 的当前值重画
     */
    public void refresh() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 120dp square, and resolveSize caps that by the parent's limits: at density 2 it
        // asks for 240px, and an AT_MOST 200 spec yields 200.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Shrinks the circle by the ring stroke so the outline is not clipped at the edges, e.g. a
        // 240x240 view at density 2 gives cx 120 and radius 116.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, discPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        double rad = Math.toRadians(angle);
        // Sine for x and minus cosine for y because screen y grows downward and 0 degrees is up;
        // angle 90 puts the knob at (cx + 0.8r, cy).
        float knobX = cx + (float) (Math.sin(rad) * radius * 0.8);
        float knobY = cy - (float) (Math.cos(rad) * radius * 0.8);
        canvas.drawLine(cx, cy, knobX, knobY, pointerPaint);
        canvas.drawCircle(knobX, knobY, radius * 0.12f, pointerPaint);
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs
        // vertically on cy.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        // Locale.US keeps the digits fixed; %.0f rounds, so 359.6 is shown as 360°.
        canvas.drawText(String.format(Locale.US, "%.0f°", angle), cx, textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                if (listener != null) {
                    listener.onStart();
                }
                // Returning true claims the gesture; without it the view would not receive the
                // following move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The distance is measured from the down point, not the previous move, so slow
                // drift still adds up to a drag.
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    // 以圆心为原点，正上方为 0 度，顺时针增加
                    double deg = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
                    // atan2 yields (-180, 180]; adding 360 and taking the remainder maps -90 to
                    // 270 and keeps 0 at 0.
                    angle = (float) ((deg + 360) % 360);
                    invalidate();
                    if (listener != null) {
                        listener.angle(angle);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (moved) {
                        listener.onFinish();
                    } else {
                        listener.isClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onFinish();
                }
                return true;
        }
        // Any other action, such as extra pointers, falls back to the default View handling.
        return super.onTouchEvent(event);
    }

    public interface OnAngleChangeListener {
        void onStart();

        void angle(float angle);

        void onFinish();

        void isClick();
    }
}
