/*
 * Shows a string list inside a CustomDialog built from the arguments stored by newInstance. Row
 * taps go to the listener without closing the dialog, and the single OK button dismisses the
 * fragment.
 */
package com.bravinor.horizontal.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.ui.R;

import java.util.ArrayList;

/**
 * 列表对话框（如空间详情）：点一行回调 onItemSelected(行号)，底部一个确定键关闭对话框。
 */
public class ListButtonDialog extends StateDialogFragment {
    public final String TAG = getClass().getSimpleName();

    /**
     * Typed as this class's own nested ListNoButtonListernerImp, which is a different interface
     * from the one in ListNoButtonDialog.
     */
    private ListNoButtonListernerImp listernerImp;

    /**
     * Replaces any earlier listener; null drops row taps.
     */
    public void setListNoButtonListerner(ListNoButtonListernerImp imp) {
        this.listernerImp = imp;
    }

    public static ListButtonDialog newInstance(String title, ArrayList<String> items) {
        ListButtonDialog dialog = new ListButtonDialog();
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
        // The list comes from the arguments, so the instance must come from newInstance.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                getArguments().getStringArrayList("items")));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped row's index in items, for example 0 for the first string;
                // the dialog stays open, so several taps can be reported in turn.
                if (listernerImp != null) {
                    listernerImp.onItemSelected(position);
                }
            }
        });
        return new CustomDialog.Builder(context)
                .setContentView(listView)
                .setTitle(getArguments().getString("title"))
                .setPositiveButton(context.getString(R.string.lib_ui_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }

    public interface ListNoButtonListernerImp {
        void onItemSelected(int position);
    }
}
