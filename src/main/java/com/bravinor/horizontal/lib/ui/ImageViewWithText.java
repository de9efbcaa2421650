/*
 * A TextView with centred text whose background can be set from an image resource, plus thin
 * wrapper methods for text, size and background.
 */
package com.bravinor.horizontal.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 图片上叠一行文字（信息栏的标题格）：图片作背景，文字居中。是一个 TextView，所以信息栏碎片里同 id 的标题格
 * 既能按 TextView 用，也能按本类用。
 */
public class ImageViewWithText extends AppCompatTextView {

    public ImageViewWithText(Context context) {
        this(context, null);
    }

    public ImageViewWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centres the text both ways so it sits in the middle of the background image.
        setGravity(Gravity.CENTER);
    }

    public void setTextViewText(String text) {
        setText(text);
    }

    /** 字号，单位 sp */
    public void setTextViewSize(float size) {
        setTextSize(size);
    }

    public void setImageViewBack(int resId) {
        setBackgroundResource(resId);
    }

    /** 去掉背景图 */
    public void setImageViewBacknull() {
        // Null removes the background drawable; setImageViewBack can set one again later.
        setBackground(null);
    }
}
