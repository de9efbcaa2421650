/*
 * Shows a small picker with three actions: the iv_polygonal_obstacles image, the
 * iv_round_obstacles image and a cancel text. Each action updates shared state or posts EventBus
 * messages, then closes the dialog. The two image actions differ only in the
 * EntityState.obstacle_area value they write (0 or 1) and in the "position" extra on
 * DISPLAY_BARRIER_BUTTON (1 or 2). Cancel first posts the four events from showMarke and then
 * sends position 0. The content view and its listeners are built during onCreateDialog, and
 * onStart sizes the window.
 */
package com.bravinor.horizontal.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.DialogUtils;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

public class AddingObstaclesDialog extends DialogFragment{
    private ImageView iv_polygonal_obstacles,iv_round_obstacles;
    private TextView tv_obstacles_cancel;
    public AddingObstaclesDialog() {
    }

    /**
     * The Bundle is empty, so getArguments in buildDialog is non-null but holds no "title" key.
     */
    public static AddingObstaclesDialog newInstance() {
        AddingObstaclesDialog dialog = new AddingObstaclesDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = buildDialog(savedInstanceState);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Display display = DialogUtils.getDisplay(getActivity());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is half the physical screen width from getRealMetrics, e.g. 1080 px gives
            // 540 px, and the height wraps the content.
            int dialogWidth = (int) (width * 0.5);
            int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected AlertDialog.Builder buildDialog(Bundle savedInstanceState) {
        // getString on the absent "title" key returns null, so the dialog has no title text; the
        // content view is inflated at this point, before the dialog exists.
        Bundle arguments = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(arguments.getString("title"))
                .setView(generateContentView());
        return builder;
    }
    public View generateContentView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.adding_obstacles_dialog, null);
        iv_polygonal_obstacles = (ImageView) view.findViewById(R.id.iv_polygonal_obstacles);
        iv_polygonal_obstacles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EntityState is written before the events go out, so subscribers that run during
                // post already read the new obstacle_area and isBack values.
                EntityState.getInstance().obstacle_area = 0;
                EntityState.getInstance().isBack = false;
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DISPLAY_BARRIER_BUTTON).putExtra("position",1));
                // postSticky keeps this IS_CLICK_OBS event with isclick=false, so subscribers that
                // register later still receive it.
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.IS_CLICK_OBS).putExtra("isclick", false));
                dismiss();
            }
        });
        iv_round_obstacles = (ImageView) view.findViewById(R.id.iv_round_obstacles);
        iv_round_obstacles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityState.getInstance().isBack = false;
                EntityState.getInstance().obstacle_area = 1;
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DISPLAY_BARRIER_BUTTON).putExtra("position",2));
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.IS_CLICK_OBS).putExtra("isclick", false));
                dismiss();
            }
        });
        tv_obstacles_cancel = (TextView) view.findViewById(R.id.tv_obstacles_cancel);
        tv_obstacles_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMarke();
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DISPLAY_BARRIER_BUTTON).putExtra("position",0));
                dismiss();
            }
        });
        return view;
    }
    //打开障碍物标记
    public void showMarke() {
        // The first two events reach only current subscribers, while the last two are sticky and
        // are also delivered to subscribers that register afterwards.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.BEGAIN_DOT));
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PHONE_SELECT));
        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS2));
        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.EDIT_SHOW_DO_POINT_VIEW));
    }
}
