/*
 * Provides a builder like CustomDialog's but without a message. create() passes null for the
 * message to CustomDialog.buildContent, so the layout holds only the title, the content view and
 * the button row, and the result is a CustomDialog2.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * 与 CustomDialog 相同的对话框，但没有消息行：只有标题、内容和两个按钮（选择器一类的对话框用）。
 */
public class CustomDialog2 extends Dialog {

    public CustomDialog2(Context context) {
        super(context);
        // Called in the constructor, so it comes before the setContentView call in create().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Each setter overwrites the stored value and returns this for chaining; anything never set
     * stays null and its part is left out.
     */
    public static class Builder {
        private final Context context;
        private String title;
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

        public CustomDialog2 create() {
            CustomDialog2 dialog = new CustomDialog2(context);
            // The dialog passed here is the one its buttons report to their listeners.
            dialog.setContentView(CustomDialog.buildContent(dialog, context, title, null, contentView,
                    positiveText, positiveListener, negativeText, negativeListener));
            return dialog;
        }
    }
}
