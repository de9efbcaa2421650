/*
 * Single-line edit box whose keyboard action is search.
 */
package com.bravinor.horizontal.lib.ui.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 搜索框：单行输入，软键盘显示“搜索”键（回车键由调用者的 OnKeyListener 处理）。
 */
public class SearchEditText extends AppCompatEditText {

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the usual edit box look while using the
        // three-argument constructor.
        super(context, attrs, android.R.attr.editTextStyle);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
