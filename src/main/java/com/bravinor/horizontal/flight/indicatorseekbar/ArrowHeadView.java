/*
 * Draws a filled triangle 12 dp wide and 7 dp tall with its point facing down. The path and size
 * are fixed in the constructor, and setColor repaints it in a new colour.
 */
package com.bravinor.horizontal.flight.indicatorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bravinor.horizontal.lib.ui.indicatorseekbar.IndicatorUtils;

public class ArrowHeadView extends View {

    private final Paint mPaint;
    private final Path mPath;
    private final int mWidth;
    private final int mHeight;

    public ArrowHeadView(Context context) {
        this(context, null);
    }

    public ArrowHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mWidth = IndicatorUtils.dp2px(context, 12);
        mHeight = IndicatorUtils.dp2px(context, 7);

        mPath = new Path();
        mPath.moveTo(0, 0);
        mPath.lineTo(mWidth, 0);
        // The third point is at the middle of the bottom edge, so the tip points down.
        mPath.lineTo(mWidth / 2f, mHeight);
        mPath.close();

        // The paint keeps its default fill style, so the whole triangle is filled.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1f);
    }

    void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes the fixed dp size.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

}
