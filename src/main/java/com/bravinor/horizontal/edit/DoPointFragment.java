/*
 * Shows the point-taking button and a centre marker for the map. A tap on the button sets the
 * point-taking flags in Entity and posts EDIT_CLICK_DOPOINT_RBI. Sticky event-bus messages switch
 * the button's background and show or hide the centre marker.
 */
package com.bravinor.horizontal.edit;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoPointFragment extends Fragment {

    Button btnRbi;
    ImageView imgePhoneCenter;

    /**
     * Sticky, so the latest event of each kind posted before registration in onStart is delivered
     * as soon as the fragment registers. onCreateView has already run by then, so the views are
     * set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMoonEvent(MessageEventBus event) {
        String message = event.getMessage();
        if (message.equals(MessageEventBusType.EDIT_SET_DO_POINT_RBI)) {
            setBtnRbiSrc(event.getIntExtra(MessageEventBusType.EDIT_SET_DO_POINT_RBI_TYPE, 1));
        } else if (message.equals(MessageEventBusType.EDIT_SHOW_DO_POINT_VIEW)) {
            Log.e("lzw", "显示打点图标" + EntityState.getInstance().PointTakingMethod);
            // The marker is shown only when PointTakingMethod is 0; any other method hides it.
            if (EntityState.getInstance().PointTakingMethod == 0) {
                setImagePhoneCenterSrc(true);
            } else {
                setImagePhoneCenterSrc(false);
            }
        } else if (message.equals(MessageEventBusType.EDIT_HIDE_DO_POINT_VIEW)) {
            Log.e("lzw", "隐藏打点图标");
            setImagePhoneCenterSrc(false);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dopoint, container, false);
        btnRbi = (Button) view.findViewById(R.id.bt_RBI);
        btnRbi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "no" is switched to "yes"; any other value is left unchanged. isPoint is set on
                // every tap.
                if (Entity.isPhonePoint.equals("no")) {
                    Entity.isPhonePoint = "yes";
                }
                Entity.isPoint = true;
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_DOPOINT_RBI));
            }
        });

        imgePhoneCenter = (ImageView) view.findViewById(R.id.center_phone_point);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only type 1 changes the background, to the green drawable; other types leave it as it is. A
     * missing type extra defaults to 1.
     */
    void setBtnRbiSrc(int type) {
        if (btnRbi != null) {
            if (type == 1) {
                btnRbi.setBackgroundResource(R.drawable.rbi_green);
            }
        }
    }

    /**
     * GONE also takes the marker out of the layout, unlike INVISIBLE.
     */
    void setImagePhoneCenterSrc(boolean isShow) {
        if (isShow) {
            imgePhoneCenter.setVisibility(View.VISIBLE);
        } else {
            imgePhoneCenter.setVisibility(View.GONE);
        }
    }
}
