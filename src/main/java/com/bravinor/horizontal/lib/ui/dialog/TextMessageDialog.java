/*
 * Shows a cancelable message dialog with a title, plain message text and a single confirm button,
 * and tells a serializable listener when that button is pressed. newInstance puts the title and
 * message into the arguments. onCreateDialog passes them to CustomDialog's setMessage and
 * setTitle, then sets the window width to 60% of the real display width. onSaveState saves the
 * listener under "imp", and onRestoreState puts it back whenever that entry holds a value.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.ui.R;
import com.bravinor.horizontal.lib.util.DialogUtils;

import java.io.Serializable;

public class TextMessageDialog extends StateDialogFragment {
    public final String TAG = getClass().getSimpleName();

    /**
     * May be null; the click handler checks it before calling, so a press with no listener only
     * dismisses.
     */
    private TextMessageDialogListernerImp textMessageDialogListernerImp;

    public void setTextMessageDialogListerner(TextMessageDialogListernerImp textMessageDialogListernerImp) {
        this.textMessageDialogListernerImp = textMessageDialogListernerImp;
    }

    public TextMessageDialog() {

    }

    public static TextMessageDialog newInstance(String title, String message) {
        TextMessageDialog dialog = new TextMessageDialog();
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
        if (textMessageDialogListernerImp != null) {
            map.putSerializable("imp", textMessageDialogListernerImp);
        }
    }

    @Override
    public void onRestoreState(Bundle map) {
        if (map != null) {
            TextMessageDialogListernerImp imp = (TextMessageDialogListernerImp) map.getSerializable("imp");
            if (imp != null) {
                this.textMessageDialogListernerImp = imp;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();

        Dialog dialog = new CustomDialog.Builder(context).
                setMessage(getArguments().getString("message"))
                .setTitle(getArguments().getString("title"))
                .setPositiveButton(context.getResources().getString(R.string.button_setup_determine), dialogClickListerner)
                .create();

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // getRealMetrics reports the full physical display size, including areas used by
            // system bars, so the width is based on the whole screen rather than the app's usable
            // area.
            Display d = DialogUtils.getDisplay(getActivity());
            DisplayMetrics dm = new DisplayMetrics();
            d.getRealMetrics(dm);
            int realWidth = dm.widthPixels;

            DisplayMetrics dm2 = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2);
            int width = dm2.widthPixels;

            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Takes 60% of the real width, truncated; for example, a 2400 px wide display gives a
            // 1440 px wide dialog.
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
                    // Only a positive button is added, so this is the only branch that acts. The
                    // fragment is dismissed before onClickPositive runs.
                    dismiss();
                    if (textMessageDialogListernerImp != null) {
                        textMessageDialogListernerImp.onClickPositive();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Extends Serializable so the listener can be placed in the state bundle by onSaveState.
     */
    public interface TextMessageDialogListernerImp extends Serializable {
        void onClickPositive();
    }

}
