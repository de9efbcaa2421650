/*
 * Shows a job information layout and, on resume, may open a JobInfoActivity dialog over the host
 * activity. The dialog opens only when the static JobInfoActivity.isShow is false and
 * Entity.isSetShow is true, and opening it also posts FLIGHT_SET_SWITCH on the default EventBus.
 */
package com.bravinor.horizontal.set;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

public class JobDataFragment extends Fragment {


    private Context mActivity;
    private FragmentActivity mActi;
    private View view;
    boolean isVisible = false;
    boolean isFirst = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated through the activity's inflater with no parent, so the container passed in is
        // not used for the root's layout parameters.
        view = getActivity().getLayoutInflater().inflate(R.layout.job_info_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because onActivityCreated runs before onResume, so showJob finds mActi
        // assigned.
        this.mActivity = getActivity();
        mActi = (FragmentActivity) mActivity;
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d("ida", "onStart: 作业数据");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ida", "onResume: 作业数据"+ Entity.isSetShow);
        // If either flag fails, resuming does nothing beyond logging.
        if (!JobInfoActivity.isShow){
            if(Entity.isSetShow){
                showJob();
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("ida", "onPause:作业数据");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void showJob(){
        // A new dialog instance is created on every call, given the activity through initParam and
        // shown under the tag "JobInfoActivity".
        new JobInfoActivity().initParam(mActi).show(mActi.getSupportFragmentManager(), "JobInfoActivity");
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FLIGHT_SET_SWITCH));
    }
}
