/*
 * Builds a two-button message dialog whose button labels depend on an optional "type" argument,
 * and reports clicks and dismissal to a listener. newInstance stores the title, the message and,
 * optionally, the type. onCreateDialog inflates the text layout, fills it with the message, picks
 * the label pair and sizes the window to 60% of the real display width. The shared click handler
 * calls the listener's button callback first and then dismiss(). The dismiss() override adds
 * onDismiss, so each click produces two callbacks in that order.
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

public class TextMessageNormalDialog extends StateDialogFragment {
    public final String TAG = getClass().getSimpleName();

    /**
     * Only assigned through the setter; while it is null, clicks and dismissal are reported to no
     * one.
     */
    private TextMessageNormalDialogListernerImp textMessageNormalDialogListernerImp;

    public void setTextMessageNormalDialogListerner(TextMessageNormalDialogListernerImp textMessageNormalDialogListernerImp) {
        this.textMessageNormalDialogListernerImp = textMessageNormalDialogListernerImp;
    }

    public TextMessageNormalDialog() {

    }

    /**
     * No "type" key is stored here, so getInt("type") later returns 0 and the dialog gets the
     * confirm/cancel labels.
     */
    public static TextMessageNormalDialog newInstance(String title, String message) {
        TextMessageNormalDialog dialog = new TextMessageNormalDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Passing 1 selects the Type6/Type5 label pair; any other value gives the same dialog as the
     * two-argument form.
     */
    public static TextMessageNormalDialog newInstance(String title, String message, int type) {
        TextMessageNormalDialog dialog = new TextMessageNormalDialog();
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
            // Every type other than 1, including the 0 read when no type was stored, uses the
            // confirm and cancel strings for the two buttons.
            dialog = new CustomDialog.Builder(context)
                    .setContentView(view)
                    .setTitle(getArguments().getString("title"))
                    .setPositiveButton(context.getResources().getString(R.string.button_setup_determine), dialogClickListerner)
                    .setNegativeButton(context.getResources().getString(R.string.button_setup_cancel), dialogClickListerner)
                    .create();
        }

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {

            // getRealMetrics gives the whole physical screen, including system bar areas, so the
            // size is not reduced by decorations.
            Display d = DialogUtils.getDisplay(getActivity());
            DisplayMetrics dm = new DisplayMetrics();
            d.getRealMetrics(dm);
            int realWidth = dm.widthPixels;

            DisplayMetrics dm2 = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2);
            int width = dm2.widthPixels;

            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Width is 60% of the real display width, truncated to int; for example, 1080 px gives
            // 648 px. The height keeps the window's existing value.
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
                    // The button callback runs before dismiss(), so onClickPositive arrives before
                    // onDismiss, and the listener still sees the dialog as open during it.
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
     * Overridden so that every call, whether from a button or from outside code, also fires the
     * listener's onDismiss after the fragment is dismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (textMessageNormalDialogListernerImp != null) {
            textMessageNormalDialogListernerImp.onDismiss();
        }
    }

    /**
     * Extends Serializable, so implementations can be stored in a Bundle; a button press reaches
     * two of its methods, its button callback and then onDismiss.
     */
    public interface TextMessageNormalDialogListernerImp extends Serializable {
        void onClickPositive();

        void onClickNegative();

        void onDismiss();
    }
}
