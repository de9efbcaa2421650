/*
 * Draws the items as a vertical wheel from one scroll offset: drags set the offset, release snaps
 * it to a whole row, and onDraw places each row by its distance from that offset. In loop mode the
 * offset is unbounded and row indices wrap around the item count; otherwise limit keeps it between
 * the first and the last item.
 */
package com.bravinor.horizontal.lib.ui.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮列表：上下拖动翻看各条文字，松手后对齐到最近一条，居中的一条加亮。
 * 默认首尾相接循环；setNotLoop 后停在两端。轻点（没有拖动）时隐藏自己并回调 goneView。
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    private GoneViewImp goneViewImp;
    // 已滚过的距离（像素），0 表示第一条居中
    private float offset;
    private float downY;
    private float downOffset;
    private boolean dragging;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface GoneViewImp {
        void goneView();
    }

    public void setGoneViewImp(GoneViewImp imp) {
        this.goneViewImp = imp;
    }

    /** 两端不循环 */
    public void setNotLoop() {
        loop = false;
    }

    /** 换一组文字，回到第一条 */
    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        offset = 0;
        invalidate();
    }

    private float itemHeight() {
        // Each row is twice the text size tall, so with 16sp text the view asks for 5 × 32sp.
        return paint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        // Draws from one row above to one row below the visible five, e.g. h 64 and offset 100
        // give first = 1 - 2 - 1 = -2 and last = 5, so rows sliding in are drawn too.
        int first = (int) Math.floor(offset / h) - VISIBLE_ITEMS / 2 - 1;
        int last = first + VISIBLE_ITEMS + 2;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (loop) {
                // Wraps negative rows too, e.g. row -2 with 4 items maps to item 2.
                index = ((i % items.size()) + items.size()) % items.size();
            } else if (i < 0 || i >= items.size()) {
                continue;
            }
            float y = centerY + i * h - offset;
            // Only the row within half a row height of the centre is highlighted.
            boolean center = Math.abs(y - centerY) < h / 2f;
            paint.setColor(center ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent centres the text vertically on y.
            canvas.drawText(items.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOffset = offset;
                dragging = false;
                // Returning true on down is needed to receive the move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the touch slop, the gesture stays a drag until the next
                // down, and the offset follows the finger from its value at down.
                if (Math.abs(event.getY() - downY) > touchSlop) dragging = true;
                if (dragging) {
                    offset = limit(downOffset + downY - event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Snaps to the nearest row, e.g. offset 100 with h 64 rounds 1.56 to 2 and
                    // gives 128.
                    offset = limit(Math.round(offset / itemHeight()) * itemHeight());
                    invalidate();
                } else {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        setVisibility(GONE);
        if (goneViewImp != null) {
            goneViewImp.goneView();
        }
        return true;
    }

    private float limit(float value) {
        if (loop || items.isEmpty()) return value;
        // Without loop, the offset stays within 0 and (count - 1) × h, e.g. 0..192 for 4 items of
        // height 64.
        return Math.max(0, Math.min((items.size() - 1) * itemHeight(), value));
    }
}
