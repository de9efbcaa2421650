/*
 * Builds a fixed layout in the constructor, with a title, a 0..100 horizontal bar and a percent
 * label, then resets it to 0%. setProgress clamps each value and updates both views.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravinor.horizontal.lib.ui.R;

import java.util.Locale;

/**
 * 固件发送用的简单进度对话框（普通 Dialog，不可取消），由调用者 show / dismiss。
 */
public class LinProgressDialog2 extends Dialog {
    private final ProgressBar progressBar;
    private final TextView tvPercent;

    /**
     * themeResId goes straight to Dialog.
     */
    public LinProgressDialog2(Context context, int themeResId) {
        super(context, themeResId);
        // Has to come before the setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot close it.
        setCancelable(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(R.string.lib_ui_updating);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The bar is 240 dp wide, which is 720 px at density 3.0.
        root.addView(progressBar, new LinearLayout.LayoutParams((int) (240 * context.getResources().getDisplayMetrics().density),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tvPercent = new TextView(context);
        tvPercent.setGravity(Gravity.CENTER);
        root.addView(tvPercent);
        setContentView(root);
        // Starts the label at 0% rather than blank.
        setProgress(0);
    }

    /** 进度 0..100 */
    public void setProgress(int progress) {
        // For example, 130 becomes 100 and -1 becomes 0 before either view is set.
        progress = Math.max(0, Math.min(100, progress));
        progressBar.setProgress(progress);
        tvPercent.setText(String.format(Locale.US, "%d%%", progress));
    }
}
