/*
 * Assembles a dialog entirely in code. Builder only stores the title, message, content view,
 * button texts and listeners; create() makes the dialog and hands all of them to buildContent,
 * whose vertical layout becomes the dialog's content. buildContent is static and package-visible
 * so CustomDialog2 reuses the same layout. Each button forwards its click to its listener with the
 * owning dialog and a BUTTON_POSITIVE or BUTTON_NEGATIVE code, so one listener can serve both
 * buttons.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用对话框：标题、消息、自定义内容和确定/取消两个按钮，全部在代码里搭建。
 * 按钮点击只回调监听器（which 为 BUTTON_POSITIVE / BUTTON_NEGATIVE），是否关闭由调用者决定。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws; create() calls setContentView only after this constructor returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** 把各部分排成一列：标题、消息、内容、按钮行；为空的部分不显示 */
    static View buildContent(final Dialog dialog, Context context, String title, String message, View content,
                             String positive, final DialogInterface.OnClickListener positiveListener,
                             String negative, final DialogInterface.OnClickListener negativeListener) {
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels: at density 2.0 pad is 32 px and pad / 2 is 16 px, used for the smaller
        // gaps.
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setBackgroundColor(Color.WHITE);

        // A null or empty title adds no view, but a message is skipped only when null, so an empty
        // message still adds a padded blank row.
        if (title != null && title.length() > 0) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(18);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setPadding(0, 0, 0, pad / 2);
            root.addView(tvTitle);
        }
        if (message != null) {
            TextView tvMessage = new TextView(context);
            tvMessage.setText(message);
            tvMessage.setTextSize(16);
            tvMessage.setTextColor(Color.DKGRAY);
            tvMessage.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(tvMessage);
        }
        if (content != null) {
            // A view can have only one parent, and addView throws if it already has one, so the
            // content is detached first; this lets the same view be passed again when a dialog is
            // rebuilt.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A button appears whenever its text is non-null, even if its listener is null; such a
        // button does nothing when clicked.
        if (positive != null || negative != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setPadding(0, pad / 2, 0, 0);
            // 取消在左，确定在右
            if (negative != null) {
                // Width 0 with weight 1 splits the row equally: two buttons get half each, and a
                // single button fills the row.
                buttons.addView(makeButton(dialog, context, negative, negativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positive != null) {
                buttons.addView(makeButton(dialog, context, positive, positiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(buttons);
        }
        return root;
    }

    private static Button makeButton(final Dialog dialog, Context context, String text,
                                     final DialogInterface.OnClickListener listener, final int which) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click is ignored and the dialog stays open.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
        return button;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // The new dialog is passed in so the buttons report this instance to their listeners.
            CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(buildContent(dialog, context, title, message, contentView,
                    positiveText, positiveListener, negativeText, negativeListener));
            return dialog;
        }
    }
}
