package com.bravinor.horizontal.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 图片上叠一行文字（信息栏的标题格）：底层 ImageView 作背景图，上层居中的 TextView。
 */
public class ImageViewWithText extends FrameLayout {
    private final ImageView imageView;
    private final TextView textView;

    public ImageViewWithText(Context context) {
        this(context, null);
    }

    public ImageViewWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTextViewText(String text) {
        textView.setText(text);
    }

    /** 字号，单位 sp */
    public void setTextViewSize(float size) {
        textView.setTextSize(size);
    }

    public void setImageViewBack(int resId) {
        imageView.setImageResource(resId);
    }

    /** 去掉背景图 */
    public void setImageViewBacknull() {
        imageView.setImageDrawable(null);
    }
}
