/*
 * Shows an input box filled with the stored SPRAY_FLOW_MU value. On OK it checks the range, sends
 * the value to the connected drone, stores it locally and posts LINKAGE_CONTROL before closing;
 * Cancel just closes.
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
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.droidplanner.core.parameters.Parameter;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 继续作业前调整亩用量（L/亩，0 ~ 6）：写入飞控参数 SPRAY_FLOW_MU 并保存，再发 LINKAGE_CONTROL 重算速度范围。
 */
public class AmountOfMuDialog extends DialogFragment {

    /**
     * Inclusive upper bound; the lower bound 0 is exclusive. For example, 6 passes, while 6.01 and
     * 0 are refused.
     */
    private static final float MAX_AMOUNT = 6.0f;
    private EditText etAmount;

    public static AmountOfMuDialog newInstance() {
        AmountOfMuDialog dialog = new AmountOfMuDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.amount_of_mu_dialog, null);
        etAmount = (EditText) view.findViewById(R.id.et_amount_of_mu);
        etAmount.setText(ParamEntity.getInstance(getActivity()).get_SPRAY_FLOW_MU());
        view.findViewById(R.id.bt_amount_of_mu_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        view.findViewById(R.id.bt_amount_of_mu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    private void save() {
        float amount;
        try {
            // Text that does not parse becomes -1, so the range check below rejects it too; for
            // example, "" or "2,5" shows the range message.
            amount = Float.parseFloat(etAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (amount <= 0 || amount > MAX_AMOUNT) {
            Toast.makeText(getActivity(), R.string.ms_amount_of_mu_range, Toast.LENGTH_SHORT).show();
            return;
        }
        Drone drone = EntityState.getInstance().myDrone;
        // Checked before anything is sent or stored, so with no connected drone both the drone
        // parameter and the stored value stay unchanged.
        if (drone == null || !drone.getState().isConnected()) {
            Toast.makeText(getActivity(), R.string.msg_connect_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // 9 = MAV_PARAM_TYPE_REAL32；飞控回 PARAM_VALUE 时 Parameters 会再写一次 ParamEntity
        drone.getParameters().sendParameter(new Parameter("SPRAY_FLOW_MU", amount, 9));
        // String.valueOf of the float is stored, so an input of "3" is saved as "3.0".
        ParamEntity.getInstance(getActivity()).set_SPRAY_FLOW_MU(String.valueOf(amount));
        // Reached only after a valid value was sent and stored; the range and connection failures
        // return before this point.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.LINKAGE_CONTROL));
        dismiss();
    }
}
