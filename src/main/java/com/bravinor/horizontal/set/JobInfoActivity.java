/*
 * Shows a full-screen dialog with the job list and a one-line summary of the current filter. The
 * list is a child fragment added once, and the filter button opens FilterFragment through the host
 * activity's fragment manager. While started, the dialog listens on EventBus so that the two
 * filter events redraw the summary from EntityState's static fields.
 */
package com.bravinor.horizontal.set;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.set.job.FilterFragment;
import com.bravinor.horizontal.set.job.JobListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作业记录（全屏弹窗）：作业列表和筛选条件（设备 / 飞手 / 地区），筛选弹窗的结果
 * "requestFilter" / "requestFilterReset" 更新条件显示。isShow 在弹窗显示期间为 true。
 */
public class JobInfoActivity extends DialogFragment {

    /**
     * Set in onStart and cleared only in onDismiss, so it stays true while the dialog is stopped
     * in the background but not yet dismissed.
     */
    public static boolean isShow = false;

    private FragmentActivity mActivity;
    private TextView tvFilter;

    /** show() 之前调用；返回自身以便链式调用。 */
    public JobInfoActivity initParam(FragmentActivity activity) {
        // The filter button needs this activity, and onCreate falls back to requireActivity when
        // it was never set.
        this.mActivity = activity;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a window the system rebuilt never had initParam called
        if (mActivity == null) {
            mActivity = requireActivity();
        }
        // Runs in onCreate, before the dialog is built, so the no-title style takes effect.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.job_info_dialog_layout, container, false);
        tvFilter = view.findViewById(R.id.tv_job_filter);
        view.findViewById(R.id.iv_job_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.bt_job_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterFragment filter = new FilterFragment();
                // Uses the activity's framework fragment manager, not this dialog's child manager,
                // both to set up ininParam and to show the filter dialog.
                filter.ininParam(mActivity, mActivity.getFragmentManager())
                        .show(mActivity.getFragmentManager(), "filter");
            }
        });
        // After recreation the child manager restores the list fragment itself, so it is only
        // added on the first creation.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fl_job_list, new JobListFragment()).commit();
        }
        // Fills in the summary at creation, because filter events posted before onStart were not
        // received.
        showFilter();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        isShow = true;
        // Registration is paired with unregister in onStop, so filter events posted while the
        // dialog is stopped are missed.
        EventBus.getDefault().register(this);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The dialog window exists by onStart, and setting its layout there makes it fill
                // the screen on every start.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        isShow = false;
    }

    /** 筛选弹窗在发出事件前已把条件写进 EntityState。 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus message) {
        // Only these two event names redraw the summary, and every other message is ignored.
        if (message.getMessage().equals("requestFilter") || message.getMessage().equals("requestFilterReset")) {
            showFilter();
        }
    }

    private void showFilter() {
        // String concatenation prints "null" for any field that was never set, giving for example
        // "null / null / null".
        tvFilter.setText(EntityState.device + " / " + EntityState.driver + " / " + EntityState.address);
    }
}
