/*
 * Shows the job's area, spray volume and duration from the EntityState singleton when a job ends
 * and, on confirmation, posts NOTIFY_FINISH_JOB on the default EventBus. The values are read once
 * in onCreateDialog, so the dialog shows a snapshot and does not refresh while it is open. Both
 * buttons close the dialog, and only the confirm button can post the event, and only while a job
 * is being recorded.
 */
package com.bravinor.horizontal.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * 结束作业时的作业结算：显示本次作业的亩数、药量和时间（飞控最近一次上报），
 * 确认后发 NOTIFY_FINISH_JOB，由主界面上报结束作业。
 */
public class JobAccountingDialog extends DialogFragment {

    /**
     * Attaches an empty arguments bundle because the dialog takes no parameters and reads all its
     * data from EntityState.
     */
    public static JobAccountingDialog newInstance() {
        JobAccountingDialog dialog = new JobAccountingDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with a null parent because the AlertDialog supplies its container
        // through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.job_accounting_dialog, null);
        // Locale.US keeps '.' as the decimal point whatever the UI language is. The time field
        // splits state.time into quotient and remainder by 60, so 125 shows as 02:05, and values
        // of 6000 or more widen the first field past two digits.
        EntityState state = EntityState.getInstance();
        ((TextView) view.findViewById(R.id.tv_job_accounting_area)).setText(
                String.format(Locale.US, "%.2f %s", state.mu1, getString(R.string.ms_unit_mu)));
        ((TextView) view.findViewById(R.id.tv_job_accounting_flow)).setText(
                String.format(Locale.US, "%.2f L", state.flow));
        ((TextView) view.findViewById(R.id.tv_job_accounting_time)).setText(
                String.format(Locale.US, "%02d:%02d", state.time / 60, state.time % 60));
        view.findViewById(R.id.bt_job_accounting_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start_time 为 0 表示没有正在记录的作业
                if (EntityState.getInstance().start_time == 0) {
                    Toast.makeText(getActivity(), R.string.ms_no_job_running, Toast.LENGTH_SHORT).show();
                } else {
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.NOTIFY_FINISH_JOB));
                }
                // The dismiss runs in both branches, so a press with no running job only shows the
                // toast and closes the dialog.
                dismiss();
            }
        });
        view.findViewById(R.id.bt_job_accounting_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
