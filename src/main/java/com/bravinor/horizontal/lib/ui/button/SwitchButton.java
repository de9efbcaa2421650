/*
 * Draws a toggle switch itself and keeps its state in one boolean. A click goes through
 * performClick, which flips the state via toggle and setChecked before normal click handling.
 * setChecked ignores unchanged values, redraws, and then notifies the listener. onMeasure asks for
 * 48×28 dp by default, and onDraw derives the track and knob from the padded size.
 */
package com.bravinor.horizontal.lib.ui.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关按钮：圆角轨道 + 圆形滑块，选中时轨道为绿色、滑块在右。
 * 点击先切换状态再执行点击监听；状态改变（含 setChecked 改变）时回调 OnCheckedChangeListener。
 */
public class SwitchButton extends View implements Checkable {
    private static final int COLOR_ON = Color.rgb(0x4C, 0xAF, 0x50);
    private static final int COLOR_OFF = Color.rgb(0xBD, 0xBD, 0xBD);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning early stops the listener from firing when the value does not change, so
        // setChecked(true) twice calls back once.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means click listeners already see the new state.
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default is 48×28 dp scaled by density, e.g. 96×56 px at density 2; resolveSize lets
        // an exact or smaller parent spec win.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the height makes the track ends full semicircles and is the knob centre's distance
        // from either end.
        float radius = h / 2f;
        rect.set(left, top, left + w, top + h);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits one radius in from the right edge when checked and from the left
        // edge when not.
        float cx = checked ? left + w - radius : left + radius;
        // The knob radius is 80% of half the height, leaving a ring of track colour around it.
        canvas.drawCircle(cx, top + radius, radius * 0.8f, paint);
    }
}
