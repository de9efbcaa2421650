/*
 * Shows a cancelable dialog with a title, a message in an inflated text layout, and confirm/cancel
 * buttons, then reports the user's choice to a serializable listener. newInstance puts the title
 * and message into the fragment arguments, and onCreateDialog reads them back to build a
 * CustomDialog sized to 60% of the screen width. Both buttons share one click listener. It first
 * calls dismiss(), whose override fires the listener's onDismiss, and then calls onClickPositive
 * or onClickNegative. The listener is written to the state bundle under the key "imp" and read
 * back from it, so a recreated fragment can get it back.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.ui.R;

import java.io.Serializable;

public class TextMessageCancleDialog extends StateDialogFragment {
    public final String TAG = getClass().getSimpleName();

    /**
     * Set through the setter or restored from state. It may stay null, so every callback checks it
     * before use.
     */
    private TextMessageCancleDialogListernerImp listernerImp;

    public void setTextMessageCancleDialogListerner(TextMessageCancleDialogListernerImp listernerImp) {
        this.listernerImp = listernerImp;
    }

    public TextMessageCancleDialog() {

    }

    /**
     * The texts travel in the arguments bundle rather than in constructor fields, because the
     * framework recreates fragments through the empty constructor and keeps their arguments.
     */
    public static TextMessageCancleDialog newInstance(String title, String message) {
        TextMessageCancleDialog dialog = new TextMessageCancleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public void onSaveState(Bundle map) {
        // Nothing is written when no listener is set. onRestoreState then finds no "imp" entry and
        // leaves the field unchanged.
        if (listernerImp != null) {
            map.putSerializable("imp", listernerImp);
        }
    }

    @Override
    public void onRestoreState(Bundle map) {
        if (map != null) {
            TextMessageCancleDialogListernerImp imp = (TextMessageCancleDialogListernerImp) map.getSerializable("imp");

            if (imp != null) {
                this.listernerImp = imp;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_text_normal_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.text_ui_textview);
        textView.setText(getArguments().getString("message"));

        Dialog dialog = new CustomDialog.Builder(context)
                .setContentView(view)
                .setTitle(getArguments().getString("title"))
                .setPositiveButton(context.getResources().getString(R.string.button_setup_determine), dialogClickListerner)
                .setNegativeButton(context.getResources().getString(R.string.button_setup_cancel), dialogClickListerner)
                .create();

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // The width is 60% of the default display's pixel width, truncated to int; for
            // example, 1920 px gives 1152 px. The height keeps whatever the window attributes
            // already hold.
            params.width = (int) (width * 0.60);
            dialogWindow.setAttributes(params);
        }

        return dialog;
    }

    DialogInterface.OnClickListener dialogClickListerner = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    // dismiss() runs first, so the listener gets onDismiss before onClickPositive.
                    // Any other button index falls to default and does nothing.
                    dismiss();
                    if (listernerImp != null) {
                        listernerImp.onClickPositive();
                    }
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dismiss();
                    if (listernerImp != null) {
                        listernerImp.onClickNegative();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();

        if (listernerImp != null) {
            listernerImp.onDismiss();
        }
    }

    /**
     * Extends Serializable so that onSaveState can store an implementation in the bundle with
     * putSerializable.
     */
    public interface TextMessageCancleDialogListernerImp extends Serializable {
        void onClickPositive();

        void onClickNegative();

        void onDismiss();
    }
}
