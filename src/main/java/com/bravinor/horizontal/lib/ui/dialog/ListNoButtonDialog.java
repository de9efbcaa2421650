/*
 * Shows a string list inside a CustomDialog with no button row. Tapping a row dismisses the
 * fragment and then reports the row index.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * 单选列表对话框，没有按钮：点一行即回调 onItemSelected(行号) 并关闭。
 */
public class ListNoButtonDialog extends StateDialogFragment {
    public final String TAG = getClass().getSimpleName();

    /**
     * Not kept by onSaveState, so after recreation a tap only closes the dialog until the listener
     * is set again.
     */
    private ListNoButtonListernerImp listernerImp;

    public void setListNoButtonListerner(ListNoButtonListernerImp imp) {
        this.listernerImp = imp;
    }

    public static ListNoButtonDialog newInstance(String title, ArrayList<String> items) {
        ListNoButtonDialog dialog = new ListNoButtonDialog();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putStringArrayList("items", items);
        dialog.setArguments(b);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                getArguments().getStringArrayList("items")));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismiss is requested before the listener runs, so a tap closes the dialog even
                // when no listener is set.
                dismiss();
                if (listernerImp != null) {
                    listernerImp.onItemSelected(position);
                }
            }
        });
        // No button texts are set, so buildContent adds no button row. The fragment stays
        // cancelable, so back or an outside tap closes it without any callback.
        return new CustomDialog.Builder(context)
                .setContentView(listView)
                .setTitle(getArguments().getString("title"))
                .create();
    }

    public interface ListNoButtonListernerImp {
        void onItemSelected(int position);
    }
}
