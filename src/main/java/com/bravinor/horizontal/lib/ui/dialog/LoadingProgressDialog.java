/*
 * Shows a CustomDialog whose content is a spinner beside the message text, built from the
 * arguments stored by newInstance. A cancel button is added only when its text is given, and its
 * click is forwarded to the listener; a dismissal from any source is forwarded through onDismiss.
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

/**
 * 等待对话框：转圈 + 提示文字。title 与按钮文字可为 null；有按钮文字时显示一个取消键，
 * 点击回调 onClickNegative（是否关闭由调用者决定）。不可点外部取消，关闭时回调 onDismiss。
 */
public class LoadingProgressDialog extends StateDialogFragment {
    public final String TAG = getClass().getSimpleName();

    private LoadingProgressDialogListernerImp listernerImp;

    public void setLoadingProgressDialogListerner(LoadingProgressDialogListernerImp imp) {
        this.listernerImp = imp;
    }

    public static LoadingProgressDialog newInstance(String title, String message, String btNegative) {
        LoadingProgressDialog dialog = new LoadingProgressDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("message", message);
        b.putString("btNegative", btNegative);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close it, so it stays until it is dismissed in code.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // A ProgressBar with the default style is an indeterminate spinner.
        content.addView(new ProgressBar(context));
        TextView tvMessage = new TextView(context);
        tvMessage.setText(args.getString("message"));
        tvMessage.setTextSize(16);
        // Leaves a 12 dp gap between spinner and text, which is 24 px at density 2.0.
        tvMessage.setPadding((int) (12 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        content.addView(tvMessage);

        CustomDialog.Builder builder = new CustomDialog.Builder(context)
                .setContentView(content)
                .setTitle(args.getString("title"));
        // Only a null text hides the button; an empty string still adds a button with no label.
        if (args.getString("btNegative") != null) {
            builder.setNegativeButton(args.getString("btNegative"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no listener the button click does nothing and the dialog stays up.
                    if (listernerImp != null) {
                        listernerImp.onClickNegative();
                    }
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first, then the listener hears about the dismissal.
        super.onDismiss(dialog);
        if (listernerImp != null) {
            listernerImp.onDismiss();
        }
    }

    public interface LoadingProgressDialogListernerImp {
        void onClickNegative();

        void onDismiss();
    }
}
