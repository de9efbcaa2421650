/*
 * Lets the user choose how a job resumes once a breakpoint and a projection point are known. A
 * choice sends one breakpoint message through the drone in EntityState, echoing the stored point
 * Id and CRC, and then posts BREAKPOINT_AND_PROJECTION_POINT with the chosen type. Every button
 * dismisses the dialog; cancel sends and posts nothing.
 */
package com.bravinor.horizontal.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.BreakPointAndProjectPoint;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.mavlink.common.msg_breakpoint_and_projectpoint;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

/**
 * 飞控上报断点和投影点后弹出：选择从断点还是从投影点继续作业。选择结果（类型 1 断点、2 投影点，
 * 点 Id 和校验原样带回）发给飞控，再发 BREAKPOINT_AND_PROJECTION_POINT（主界面随后打开亩用量调整）。
 */
public class PointSlectDialog extends DialogFragment implements View.OnClickListener {

    /**
     * These values are written both to the message's type byte and to the event's "type" extra,
     * and both fit in a byte unchanged.
     */
    public static final int TYPE_BREAK_POINT = 1;
    public static final int TYPE_PROJECTION_POINT = 2;

    public static PointSlectDialog newInstance() {
        PointSlectDialog dialog = new PointSlectDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.point_select_dialog, null);
        view.findViewById(R.id.tv_break_point).setOnClickListener(this);
        view.findViewById(R.id.tv_projection_point).setOnClickListener(this);
        view.findViewById(R.id.tv_point_select_cancel).setOnClickListener(this);
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    @Override
    public void onClick(View v) {
        // Cancel has no case here, so it only reaches dismiss().
        switch (v.getId()) {
            case R.id.tv_break_point:
                select(TYPE_BREAK_POINT);
                break;
            case R.id.tv_projection_point:
                select(TYPE_PROJECTION_POINT);
                break;
        }
        dismiss();
    }

    private void select(int type) {
        Drone drone = EntityState.getInstance().myDrone;
        // With no drone the message is skipped, but the event below is still posted, so
        // subscribers react either way.
        if (drone != null) {
            BreakPointAndProjectPoint point = drone.getBreakPointAndProjectPoint();
            msg_breakpoint_and_projectpoint msg = new msg_breakpoint_and_projectpoint();
            // The Id and CRC come from the drone's stored BreakPointAndProjectPoint, so the reply
            // refers to the point most recently stored there.
            msg.pointId = point.getPointId();
            msg.pointCRC = point.getPointCRC();
            msg.type = (byte) type;
            drone.getMavClient().sendMavPacket(msg.pack());
        }
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.BREAKPOINT_AND_PROJECTION_POINT).putExtra("type", type));
    }
}
