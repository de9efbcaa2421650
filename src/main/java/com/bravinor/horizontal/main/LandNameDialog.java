/*
 * Asks for a land parcel name and rejects empty names and names already found in
 * EntityState.localSpace. It then stores the name and posts SAVE_LAND_NAME. The type field decides
 * what confirmation does next: type 1 starts boundary marking, and type 2 runs the save sequence.
 * The type arrives in a sticky SAVE_LAND_FILE event, which is received while the dialog is
 * registered between onCreate and onDestroy and is then removed.
 */
package com.bravinor.horizontal.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.Utils;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 给地块命名。类型 1（默认）：新建地块打点前命名，确认后进入作业区打点；
 * 类型 2（保存时没有名称或重名，主界面随后发粘性 SAVE_LAND_FILE type=2）：确认后按该名称保存地块。
 */
public class LandNameDialog extends DialogFragment {

    /**
     * Stays 1 when no sticky SAVE_LAND_FILE event has been posted, or when the event has no "type"
     * extra.
     */
    private int type = 1;
    private EditText etName;

    public static LandNameDialog newInstance() {
        LandNameDialog dialog = new LandNameDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering on the main thread delivers a pending sticky SAVE_LAND_FILE right away, so
        // type is set before any button can be pressed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMoonEvent(MessageEventBus message) {
        if (message.getMessage().equals(MessageEventBusType.SAVE_LAND_FILE)) {
            type = message.getIntExtra("type", 1);
            // Removing the sticky event stops a later dialog from picking up this stale type.
            EventBus.getDefault().removeStickyEvent(message);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.land_name_dialog, null);
        etName = (EditText) view.findViewById(R.id.et_land_name);
        view.findViewById(R.id.bt_land_name_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        view.findViewById(R.id.bt_land_name_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新建地块时取消则放弃打点
                if (type == 1) {
                    EntityState.getInstance().selection_type = -1;
                }
                dismiss();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    private void confirm() {
        // The input is trimmed, so "  north  " is checked and saved as "north"; input that is only
        // spaces counts as empty.
        String name = etName.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(getActivity(), R.string.ms_land_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (exists(name)) {
            Toast.makeText(getActivity(), R.string.parcel_already_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is stored and posted before the type branch, so both paths publish
        // SAVE_LAND_NAME.
        EntityState.getInstance().LandName = name;
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SAVE_LAND_NAME).putExtra("name", name));
        if (type == 2) {
            // 与 OptimizationFragment 保存地块相同的步骤，名称随 SAVE_FILE1 带上
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SAVE_SCREEN_SHOT));
            EntityState.isBack = false;
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SAVE_FILE1).putExtra("landname", name));
            // Clearing obCircleList is followed by a "setObCircleList" post, so subscribers handle
            // it after the list is already empty.
            EntityState.getInstance().obCircleList.clear();
            EventBus.getDefault().post(new MessageEventBus("setObCircleList"));
            EntityState.getInstance().fileNames = name;
        } else {
            // 进入作业区并开始打点
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ENTER_THE_WORKING_AREA));
            // These two events are posted sticky, so a subscriber that registers after the dialog
            // closes still receives them.
            EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SHOW_MARKE));
            EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS1));
        }
        // The dialog is dismissed only on success; the early returns above keep it open so the
        // name can be edited.
        dismiss();
    }

    // 本地地块文件名形如 "...#...#名称xxxxx"，第 3 段去掉末 5 个字符即名称
    private boolean exists(String name) {
        // Only entries containing '#' are parsed. A third field shorter than five characters never
        // matches, and one of exactly five characters matches only an empty name, which confirm
        // has already rejected.
        for (String space : EntityState.localSpace) {
            if (space.contains("#")) {
                String field = Utils.getValueStrings(space)[2];
                if (field.length() >= 5 && field.substring(0, field.length() - 5).equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
