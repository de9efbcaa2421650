/*
 * A custom-drawn slide-to-unlock track. slide holds the thumb's offset from the left edge and
 * drives both drawing and touch handling. A drag may start only on the thumb or to its left. Each
 * move clamps slide to 0..maxSlide, redraws and reports the distance; reaching maxSlide resets the
 * thumb and reports onUnlocked once. Releasing early resets the thumb and counts as a click. The
 * thumb is as tall as the view, so its travel is the width minus the height.
 */
package com.bravinor.horizontal.lib.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动解锁条：按住左端的圆形滑块向右拖，拖动中回调 onSlide(已滑距离)，
 * 到达右端时回调一次 onUnlocked 并复位；没到右端就松手则滑块弹回左端。
 */
public class SlideUnlockView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path arrow = new Path();
    private CallBack mCallBack;
    private float slide;
    private float downX;
    /**
     * True only while a drag that began on the thumb is in progress; move events are ignored
     * otherwise.
     */
    private boolean sliding;

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CallBack {
        void onSlide(int distance);

        void onUnlocked();
    }

    public void setmCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    private float thumbSize() {
        return getHeight();
    }

    private float maxSlide() {
        // For a view 240 px wide and 48 px tall the thumb travels up to 192 px; the result is
        // never negative.
        return Math.max(0, getWidth() - thumbSize());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults are 240 dp by 48 dp. getDefaultSize takes the full width offered under AT_MOST,
        // while resolveSize keeps the height at 48 dp unless the parent offers less.
        setMeasuredDimension(getDefaultSize((int) (240 * density), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 只能从滑块上开始拖
                sliding = event.getX() <= slide + thumbSize();
                // Stores where the finger sits relative to the thumb, so the thumb stays under the
                // finger instead of jumping to it.
                downX = event.getX() - slide;
                // Keeps a scrolling parent from taking over the drag.
                if (sliding) getParent().requestDisallowInterceptTouchEvent(true);
                return sliding;
            case MotionEvent.ACTION_MOVE:
                if (!sliding) return false;
                slide = Math.max(0, Math.min(maxSlide(), event.getX() - downX));
                invalidate();
                if (mCallBack != null) mCallBack.onSlide((int) slide);
                if (slide >= maxSlide()) {
                    // Cleared before the reset so later move events of the same gesture do nothing
                    // and onUnlocked fires only once.
                    sliding = false;
                    reset();
                    if (mCallBack != null) mCallBack.onUnlocked();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    reset();
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void reset() {
        slide = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2f;
        rect.set(0, 0, getWidth(), h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(rect, r, r, paint);
        // 已滑过的部分
        rect.set(0, 0, slide + h, h);
        paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        canvas.drawRoundRect(rect, r, r, paint);
        // 滑块和它上面的箭头
        float cx = slide + r;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r * 0.85f, paint);
        arrow.reset();
        // A right-pointing chevron placed relative to the thumb centre and radius, so it scales
        // with the view height.
        arrow.moveTo(cx - r * 0.2f, r - r * 0.35f);
        arrow.lineTo(cx + r * 0.25f, r);
        arrow.lineTo(cx - r * 0.2f, r + r * 0.35f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.15f);
        paint.setColor(Color.DKGRAY);
        canvas.drawPath(arrow, paint);
    }
}
