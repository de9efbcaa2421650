/*
 * Shows a single-line text field inside a CustomDialog. newInstance stores the title and initial
 * text in the arguments, and onCreateDialog reads them back. One click listener serves both
 * buttons and sends the edited text to the listener only for the positive one.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.ui.R;

/**
 * 输入一行文字的对话框（如保存文件名）：编辑框预填默认值，确定回调 onClickPositive(文字) 并关闭，取消只关闭。
 */
public class EditStringDialog extends StateDialogFragment {
    public final String TAG = getClass().getSimpleName();

    /**
     * Not written by onSaveState, so after the fragment is recreated it is null until set again,
     * and OK then just closes.
     */
    private EditStringDialogListernerImp listernerImp;
    private EditText editText;

    public void setEditStringDialogListerner(EditStringDialogListernerImp imp) {
        this.listernerImp = imp;
    }

    public static EditStringDialog newInstance(String title, String text) {
        EditStringDialog dialog = new EditStringDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("text", text);
        dialog.setArguments(b);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // getArguments is only filled when the instance comes from newInstance.
        editText.setText(getArguments().getString("text"));
        // Puts the caret after the prefilled text; for example, "log" leaves it at index 3.
        editText.setSelection(editText.getText().length());

        return new CustomDialog.Builder(context)
                .setContentView(editText)
                .setTitle(getArguments().getString("title"))
                .setPositiveButton(context.getString(R.string.lib_ui_ok), clickListener)
                .setNegativeButton(context.getString(R.string.lib_ui_cancel), clickListener)
                .create();
    }

    /**
     * A field initializer, so it exists before onCreateDialog hands it to the builder.
     */
    private final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE && listernerImp != null) {
                listernerImp.onClickPositive(editText.getText().toString());
            }
            dismiss();
        }
    };

    public interface EditStringDialogListernerImp {
        void onClickPositive(String text);
    }
}
