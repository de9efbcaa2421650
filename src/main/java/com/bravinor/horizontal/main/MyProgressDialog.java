/*
 * A dialog that shows the my_progress_dialog layout in the given theme. Because it is not
 * cancelable, Back and outside touches do not close it, so the code that shows it must hide or
 * dismiss it.
 */
package com.bravinor.horizontal.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.bravinor.horizontal.R;

/**
 * 不可取消的转圈等待框（参数导出时显示，导出完成后 hide）。
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_progress_dialog);
    }
}
