/*
 * Shows a dialog with a single-choice list of region names, opened with the current filter region
 * checked; a tap posts the chosen name on the default EventBus and closes the dialog. ininParam
 * must run before the dialog is created, since mContext builds it.
 */
package com.bravinor.horizontal.set.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * 作业记录筛选：选择地区（"全国"或一个省级行政区），选中后发出 "chooseAddress"（extra "value"）。
 */
public class AddressFragment extends DialogFragment {

    /**
     * The position in this array is both what the list shows and what which indexes on a tap.
     */
    private static final String[] ADDRESSES = {"全国", "北京", "天津", "河北", "山西", "内蒙古",
            "辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南",
            "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "云南", "西藏", "陕西",
            "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"};

    private Context mContext;

    /** show() 之前调用；manager 是筛选弹窗所用的那个，本弹窗由调用方用它显示。 */
    public AddressFragment ininParam(Context context, FragmentManager manager) {
        // Only the context is kept; returns this for chaining.
        this.mContext = context;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // indexOf gives -1 when the stored region is not one of the entries, and the list then
        // opens with nothing checked.
        int checked = Arrays.asList(ADDRESSES).indexOf(EntityState.address);
        return new AlertDialog.Builder(mContext)
                .setSingleChoiceItems(ADDRESSES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new MessageEventBus("chooseAddress")
                                .putExtra("value", ADDRESSES[which]));
                        // Dismissed after posting, so one tap both chooses and closes.
                        dismiss();
                    }
                })
                .create();
    }
}
