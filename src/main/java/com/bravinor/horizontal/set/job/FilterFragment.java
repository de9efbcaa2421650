/*
 * Full-screen filter dialog that shows the current device, flyer, team and address filter values,
 * opens a picker dialog for each one, and on confirm or reset writes the result into the shared
 * EntityState instance and posts it on EventBus. Call ininParam before showing it, because its
 * context and FragmentManager are what the pickers are opened with. Building the dialog registers
 * the fragment on EventBus. Picker results come back as MessageEventBus messages that onMoonEvent
 * writes into the labels, and onDestroy unregisters.
 */
package com.bravinor.horizontal.set.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.DialogUtils;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 查询条件弹窗
 */

public class FilterFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Context passed on to each picker dialog; it stays null unless ininParam has been called.
     */
    private Context mContext;
    private View view;
    private TextView deviceValue, flyerValue, teamValue, addressValue;
    private FragmentManager manager;

    /**
     * Returns this so setup chains straight into show, e.g. new FilterFragment().ininParam(ctx,
     * fm).show(fm, tag); without this call, tapping a filter row hands null context and manager to
     * the picker.
     */
    public FilterFragment ininParam(Context context, FragmentManager manager) {
        this.mContext = context;
        this.manager = manager;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return buildDialog(savedInstanceState).create();
    }

    /**
     * Registers on the default EventBus when the dialog is built, so picker results reach
     * onMoonEvent while it is open; the matching unregister is in onDestroy.
     */
    protected AlertDialog.Builder buildDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        EventBus.getDefault().register(this);
        return new AlertDialog.Builder(getActivity(), R.style.Transparent1)
            .setView(generateContentView(savedInstanceState));
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                Display display = DialogUtils.getDisplay(getActivity());
                DisplayMetrics metrics = new DisplayMetrics();
                display.getRealMetrics(metrics);
                // -1 is MATCH_PARENT for both width and height, so the dialog window is stretched
                // over the whole screen instead of wrapping its content.
                window.setLayout(-1, -1);
            }
        }
    }

    protected View generateContentView(Bundle bundle) {
        // Inflated without a parent because the AlertDialog builder takes the view through
        // setView; the field must be set before init, which finds every child through it.
        view = getActivity().getLayoutInflater().inflate(R.layout.filter_fragment_layout, null);
        init(bundle);
        return view;
    }

    private void init(Bundle bundle) {
        view.findViewById(R.id.ll_filter_device).setOnClickListener(this);
        view.findViewById(R.id.iv_filter_back).setOnClickListener(this);
        view.findViewById(R.id.ll_filter_flyer).setOnClickListener(this);
        view.findViewById(R.id.ll_filter_team).setOnClickListener(this);
        view.findViewById(R.id.ll_filter_address).setOnClickListener(this);
        deviceValue = view.findViewById(R.id.tv_device_value);
        flyerValue = view.findViewById(R.id.tv_player_value);
        teamValue = view.findViewById(R.id.tv_team_value);
        addressValue = view.findViewById(R.id.tv_address_value);
        view.findViewById(R.id.bt_sure).setOnClickListener(this);
        view.findViewById(R.id.bt_reset).setOnClickListener(this);
        // Labels start from the last applied filter held in EntityState, but the team label is
        // always set to its default, because this class keeps team only in the posted event.
        deviceValue.setText(EntityState.getInstance().device);
        flyerValue.setText(EntityState.getInstance().driver);
        addressValue.setText(EntityState.getInstance().address);
        teamValue.setText("全部");
    }

    /**
     * Runs on the main thread, so labels can be updated directly; each of the four message names
     * updates one label from its "value" extra, and any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus messageEventBus) {
        if (messageEventBus.getMessage().equals("DeviceValue")) {
            String value = messageEventBus.getStringExtra("value");
            deviceValue.setText(value);
        }
        if (messageEventBus.getMessage().equals("FlyerValue")) {
            String value = messageEventBus.getStringExtra("value");
            flyerValue.setText(value);
        }
        if (messageEventBus.getMessage().equals("TeamValue")) {
            String value = messageEventBus.getStringExtra("value");
            teamValue.setText(value);
        }
        if (messageEventBus.getMessage().equals("chooseAddress")) {
            String value = messageEventBus.getStringExtra("value");
            addressValue.setText(value);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_filter_back:
                dismiss();
                break;
            // Device, flyer and team all use DeviceFragment, told apart by mode 0, 1 or 2, and
            // each gets its label's current text as the preselected value.
            case R.id.ll_filter_device:
                DeviceFragment deviceFragment = new DeviceFragment();
                deviceFragment.ininParam(mContext, 0, deviceValue.getText().toString())
                    .show(manager, "device");
                break;
            case R.id.ll_filter_flyer:
                DeviceFragment deviceFragment1 = new DeviceFragment();
                deviceFragment1.ininParam(mContext, 1, flyerValue.getText().toString())
                    .show(manager, "flyer");
                break;
            case R.id.ll_filter_team:
                DeviceFragment deviceFragment2 = new DeviceFragment();
                deviceFragment2.ininParam(mContext, 2, teamValue.getText().toString())
                    .show(manager, "team");
                break;
            case R.id.ll_filter_address:
                // The address picker gets the FragmentManager as well as the context, unlike the
                // other pickers.
                AddressFragment fragment = new AddressFragment();
                fragment.ininParam(mContext, manager).show(manager, "team");
                break;
            case R.id.bt_reset:
                // Reset stores the defaults, with a different default for address than for driver
                // and device, then posts requestFilterReset; the labels are left as they are
                // because the dialog closes at once.
                EntityState.getInstance().driver = "全部";
                EntityState.getInstance().device = "全部";
                EntityState.getInstance().address = "全国";
                EventBus.getDefault().post(new MessageEventBus("requestFilterReset"));
                dismiss();
                break;
            case R.id.bt_sure:
                // Confirm saves the labels to EntityState so the next opening starts from them,
                // then posts requestFilter with the extras device, fly, team and address.
                EntityState.getInstance().driver = flyerValue.getText().toString();
                EntityState.getInstance().device = deviceValue.getText().toString();
                EntityState.getInstance().address = addressValue.getText().toString();
                EventBus.getDefault().post(new MessageEventBus("requestFilter").putExtra("device",
                    deviceValue.getText().toString()).putExtra("fly", flyerValue.getText().toString()).putExtra("team",
                    teamValue.getText().toString()).putExtra("address", addressValue.getText().toString()));
                dismiss();
                break;
        }
    }
}
