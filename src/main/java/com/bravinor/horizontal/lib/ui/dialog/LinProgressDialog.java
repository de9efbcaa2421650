/*
 * Shows a CustomDialog holding a 0..100 horizontal bar and a percent label. Progress may arrive
 * before or after the dialog views exist. setProgress always clamps and stores the value, and
 * showProgress pushes it to the views once onCreateDialog has made them; onCreateDialog itself
 * calls showProgress to apply any earlier value. The button texts, and whether the second button
 * exists, come from the arguments set in newInstance.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * 线性进度对话框（参数刷新、航点读写）：标题、0..100 的进度条和百分比。
 * 确定键（如“隐藏”）回调 onClickPositive；isFlush 为 true 时才有第二个键（如“重新刷新”），回调 onClickNegative。
 * 两个键都不自行关闭，关闭由调用者决定；关闭时回调 onDismiss。
 */
public class LinProgressDialog extends StateDialogFragment {
    public final String TAG = getClass().getSimpleName();

    private LinProgressDialogListernerImp listernerImp;
    private ProgressBar progressBar;
    private TextView tvPercent;
    // 对话框建好之前收到的进度先存在这里
    private int progress;

    public void setLinProgressDialogListerner(LinProgressDialogListernerImp imp) {
        this.listernerImp = imp;
    }

    public static LinProgressDialog newInstance(String title, String btPositive, String btNegative, boolean isFlush) {
        LinProgressDialog dialog = new LinProgressDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("btPositive", btPositive);
        b.putString("btNegative", btNegative);
        b.putBoolean("isFlush", isFlush);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps no longer cancel, so the dialog closes only through dismiss calls.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The horizontal style attribute gives a determinate bar; the plain constructor would give
        // a spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        content.addView(progressBar);
        tvPercent = new TextView(context);
        tvPercent.setGravity(Gravity.CENTER);
        content.addView(tvPercent);
        showProgress();

        CustomDialog.Builder builder = new CustomDialog.Builder(context)
                .setContentView(content)
                .setTitle(args.getString("title"))
                .setPositiveButton(args.getString("btPositive"), clickListener);
        // When isFlush is false, btNegative is never read.
        if (args.getBoolean("isFlush")) {
            builder.setNegativeButton(args.getString("btNegative"), clickListener);
        }
        return builder.create();
    }

    /** 进度 0..100 */
    public void setProgress(int progress) {
        // For example, 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        showProgress();
    }

    private void showProgress() {
        // progressBar and tvPercent are set together in onCreateDialog, so checking one covers
        // both; before that, only the field changes.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // Locale.US keeps the digits ASCII; a value of 42 shows as 42%.
            tvPercent.setText(String.format(Locale.US, "%d%%", progress));
        }
    }

    private final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Without a listener both buttons do nothing and the dialog stays open.
            if (listernerImp == null) return;
            if (which == DialogInterface.BUTTON_POSITIVE) {
                listernerImp.onClickPositive();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                listernerImp.onClickNegative();
            }
        }
    };

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first, then the listener is told; this covers dismissals made by the caller
        // as well as by the framework.
        super.onDismiss(dialog);
        if (listernerImp != null) {
            listernerImp.onDismiss();
        }
    }

    public interface LinProgressDialogListernerImp {
        void onClickPositive();

        void onClickNegative();

        void onDismiss();
    }
}
