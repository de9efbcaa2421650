/*
 * Presents a title and a message in an inflated text layout with two buttons whose labels are
 * chosen by an optional "type" argument, and forwards clicks and dismissal to a listener. The
 * newInstance overloads fill the arguments bundle, and onCreateDialog reads it to assemble a
 * CustomDialog that is 60% as wide as the real display. One click handler serves both buttons: it
 * reports the button to the listener and then calls dismiss(). That override reports onDismiss, so
 * every button press ends with two listener calls in that order.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.ui.R;
import com.bravinor.horizontal.lib.util.DialogUtils;

import java.io.Serializable;

public class TextMessageNormalDialog2 extends StateDialogFragment {
    public final String TAG = getClass().getSimpleName();

    /**
     * Set only by the setter; every use is null-checked, so the dialog works without a listener
     * and simply reports nothing.
     */
    private TextMessageNormalDialogListernerImp textMessageNormalDialogListernerImp;

    public void setTextMessageNormalDialogListerner(TextMessageNormalDialogListernerImp textMessageNormalDialogListernerImp) {
        this.textMessageNormalDialogListernerImp = textMessageNormalDialogListernerImp;
    }

    public TextMessageNormalDialog2() {

    }

    /**
     * Leaves "type" out of the bundle; a missing int key reads as 0, which selects the default
     * confirm/cancel labels.
     */
    public static TextMessageNormalDialog2 newInstance(String title, String message) {
        TextMessageNormalDialog2 dialog = new TextMessageNormalDialog2();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * A type of 1 switches to the Type6/Type5 labels; all other values behave like the
     * two-argument form.
     */
    public static TextMessageNormalDialog2 newInstance(String title, String message, int type) {
        TextMessageNormalDialog2 dialog = new TextMessageNormalDialog2();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_text_normal_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.text_ui_textview);
        textView.setText(getArguments().getString("message"));

        Dialog dialog;

        // type 1 uses the Type6 / Type5 button texts
        if (getArguments().getInt("type") == 1) {
            dialog = new CustomDialog.Builder(context)
                    .setContentView(view)
                    .setTitle(getArguments().getString("title"))
                    .setPositiveButton(context.getResources().getString(R.string.Type6), dialogClickListerner)
                    .setNegativeButton(context.getResources().getString(R.string.Type5), dialogClickListerner)
                    .create();
        } else {
            // Reached for any type except 1, including the 0 that getInt returns when the key is
            // absent.
            dialog = new CustomDialog.Builder(context)
                    .setContentView(view)
                    .setTitle(getArguments().getString("title"))
                    .setPositiveButton(context.getResources().getString(R.string.button_setup_determine), dialogClickListerner)
                    .setNegativeButton(context.getResources().getString(R.string.button_setup_cancel), dialogClickListerner)
                    .create();
        }

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Real metrics cover the entire screen, including system bars, so the width does not
            // shrink when bars take space.
            Display d = DialogUtils.getDisplay(getActivity());
            DisplayMetrics dm = new DisplayMetrics();
            d.getRealMetrics(dm);
            int realWidth = dm.widthPixels;

            DisplayMetrics dm2 = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2);
            int width = dm2.widthPixels;

            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Sets the window to 60% of the real width, cut to an int; for example, 1280 px yields
            // 768 px. The height is left as already set.
            params.width = (int) (realWidth * 0.60);
            dialogWindow.setAttributes(params);
        }

        return dialog;
    }

    DialogInterface.OnClickListener dialogClickListerner = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    // The listener is called before dismiss(), so onClickNegative or
                    // onClickPositive always precedes onDismiss for a button press.
                    if (textMessageNormalDialogListernerImp != null) {
                        textMessageNormalDialogListernerImp.onClickPositive();
                    }
                    dismiss();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    if (textMessageNormalDialogListernerImp != null) {
                        textMessageNormalDialogListernerImp.onClickNegative();
                    }
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Every dismiss() call, not only those from the buttons, fires onDismiss after the framework
     * dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (textMessageNormalDialogListernerImp != null) {
            textMessageNormalDialogListernerImp.onDismiss();
        }
    }

    /**
     * Serializable so an implementation can go into a Bundle. A button press triggers two of its
     * methods, first the button callback and then onDismiss.
     */
    public interface TextMessageNormalDialogListernerImp extends Serializable {
        void onClickPositive();

        void onClickNegative();

        void onDismiss();
    }
}
