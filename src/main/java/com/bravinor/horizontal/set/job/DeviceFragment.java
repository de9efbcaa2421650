/*
 * Builds a single-choice dialog whose entries depend on type: "全部" plus at most one known value,
 * the serial number, the user name or the group name. The chosen text is posted on the default
 * EventBus under that type's message name, then the dialog closes. ininParam must be called before
 * onCreateDialog.
 */
package com.bravinor.horizontal.set.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 作业记录筛选：选择设备(0)、飞手(1)或团队(2)。选项为"全部"和本机已知的设备序列号、登录用户名、
 * 用户组；选中后按类型发出 DeviceValue / FlyerValue / TeamValue（extra "value"）。
 */
public class DeviceFragment extends DialogFragment {

    /**
     * Indexed by type, so types 0, 1 and 2 map to these three message names in this order.
     */
    private static final String[] MESSAGES = {"DeviceValue", "FlyerValue", "TeamValue"};

    private Context mContext;
    private int type;
    /**
     * The filter's present value, used only to pick the checked entry.
     */
    private String current;

    /** show() 之前调用；返回自身以便链式调用。 */
    public DeviceFragment ininParam(Context context, int type, String current) {
        this.mContext = context;
        this.type = type;
        this.current = current;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // final so the click listener reads the same list the dialog shows.
        final List<String> items = new ArrayList<>();
        items.add("全部");
        String known;
        if (type == 0) {
            known = ParamEntity.getInstance(mContext).getSerialNumber();
        } else if (type == 1) {
            known = Entity.name;
        } else {
            known = Entity.GroupName;
        }
        // An empty or null value is left out, so the list may hold only "全部".
        if (!TextUtils.isEmpty(known)) {
            items.add(known);
        }
        // For example, type 1 with name "pilot" and current "pilot" gives the entries 全部 and pilot
        // with pilot checked, and a tap on it posts FlyerValue with value "pilot". A current value
        // not in the list gives -1, and nothing is checked.
        return new AlertDialog.Builder(mContext)
                .setSingleChoiceItems(items.toArray(new String[0]), items.indexOf(current),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventBus.getDefault().post(new MessageEventBus(MESSAGES[type])
                                        .putExtra("value", items.get(which)));
                                dismiss();
                            }
                        })
                .create();
    }
}
