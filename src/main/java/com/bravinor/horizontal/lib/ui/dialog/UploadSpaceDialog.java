/*
 * Shows a cancelable form dialog with name, address and remark fields and confirm/cancel buttons,
 * and hands the entered text to a serializable listener. onCreateDialog inflates the form, keeps
 * references to its input fields, and wraps it in a CustomDialog that is titled from the arguments
 * and 60% of the screen width wide. On confirm, the click handler dismisses, reads the three
 * fields and passes them to onClickPositive. On cancel, it dismisses and calls onClickNegative.
 * The listener survives recreation through the "imp" entry that onSaveState writes and
 * onRestoreState reads.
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
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.ui.R;

import java.io.Serializable;

public class UploadSpaceDialog extends StateDialogFragment {
    public final String TAG = getClass().getSimpleName();

    /**
     * Assigned in onCreateDialog and read by the positive-button branch, which therefore depends
     * on onCreateDialog having run first.
     */
    private EditText editName, editAddress, editRemark;
    private Button getAddress;

    /**
     * May be null, and every callback checks it. It is restored from the "imp" state entry only
     * when that entry exists.
     */
    private UploadSpaceDialogListernerImp listernerImp;

    public void setUploadSpaceDialogListernerImp(UploadSpaceDialogListernerImp listernerImp) {
        this.listernerImp = listernerImp;
    }

    public UploadSpaceDialog() {

    }

    /**
     * Only the title is read when the dialog is built; it becomes the dialog's title.
     */
    public static UploadSpaceDialog newInstance(String title, String message) {
        UploadSpaceDialog dialog = new UploadSpaceDialog();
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
        if (listernerImp != null) {
            map.putSerializable("imp", listernerImp);
        }
    }

    @Override
    public void onRestoreState(Bundle map) {
        // A null bundle or a missing "imp" entry leaves the current listener in place instead of
        // clearing it.
        if (map != null) {
            UploadSpaceDialogListernerImp imp = (UploadSpaceDialogListernerImp) map.getSerializable("imp");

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
        View view = inflater.inflate(R.layout.dialog_update_space_layout, null);
        editName = (EditText) view.findViewById(R.id.et_space_manage_name);
        editAddress = (EditText) view.findViewById(R.id.et_space_manage_address);
        editRemark = (EditText) view.findViewById(R.id.et_space_manage_remark);
        getAddress = (Button) view.findViewById(R.id.bt_spance_manage_edit_get_address);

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
            // Uses 60% of the default display's usable pixel width, truncated; for example, 1920
            // px gives 1152 px.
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
                    // dismiss() runs before the fields are read, so the listener gets onDismiss
                    // before onClickPositive. The field references are still set, so the text can
                    // still be read.
                    dismiss();
                    // Empty inputs come back as empty strings rather than null, so onClickPositive
                    // always receives three non-null values.
                    String name = editName.getText().toString();
                    String address = editAddress.getText().toString();
                    String remark = editRemark.getText().toString();
                    if (listernerImp != null) {
                        listernerImp.onClickPositive(name, address, remark);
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

    /**
     * Every dismiss() call, including the two in the click handler, also fires the listener's
     * onDismiss afterwards.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (listernerImp != null) {
            listernerImp.onDismiss();
        }
    }

    /**
     * Extends Serializable so that onSaveState can keep an implementation in the state bundle.
     * onClickPositive receives the three form texts.
     */
    public interface UploadSpaceDialogListernerImp extends Serializable {
        void onClickPositive(String name, String address, String remark);

        void onClickNegative();

        void onDismiss();
    }
}
