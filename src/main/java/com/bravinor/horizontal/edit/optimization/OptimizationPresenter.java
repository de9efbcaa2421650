/*
 * Handles the three point-taking choices of the optimization panel. Each choice writes the mode
 * into the shared EntityState singleton and posts view changes on the EventBus. Each successful
 * choice stores a local type (1, 2 or 3), which the view uses to highlight its icon. showFollow
 * reads EntityState.doPointMode back and replays the matching choice, so the panel reopens on the
 * last selection. onstop posts PHONE_TAKE_POINT_TYPE with number 0 only when follow was the last
 * choice made here.
 */
package com.bravinor.horizontal.edit.optimization;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.greenrobot.eventbus.EventBus;

public class OptimizationPresenter implements OptimizationContract.Presenter {

    OptimizationContract.View mOptimizationView;
    Context mContext;
    /**
     * Last choice made by this presenter: 0 means none yet, 1 follow, 2 phone, 3 flight. onstop
     * checks it, and it is passed to setFollowSrc.
     */
    private int type = 0;


    public OptimizationPresenter(@NonNull OptimizationContract.View mOptimizationView, Context context) {
        this.mOptimizationView = mOptimizationView;
        // Registering with the view here means the view can call back as soon as the presenter
        // exists.
        this.mOptimizationView.setPresenter(this);
        this.mContext = context;
    }

    @Override
    public void start() {

    }

    @Override
    public void onstop() {
        // Only the follow choice needs this on stop, because the phone choice already posts the
        // zero point number when clicked.
        if (type == 1) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PHONE_TAKE_POINT_TYPE)
                    .putExtra(MessageEventBusType.PHONE_TAKE_POINT_NUMBER, 0));
        }
    }

    @Override
    public void clickImgeFollow() {
        type = 1;
        mOptimizationView.setFollowSrc(type);
        // A sticky post is kept by EventBus, so a subscriber that registers later still receives
        // the hide request.
        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.EDIT_HIDE_DO_POINT_VIEW));
        //点点飞行
        EntityState.getInstance().doPointMode = 1;
        //普通路线
        EntityState.getInstance().showSpaceLineType = 0;
    }

    @Override
    public void clickImgePhone() {
        Log.e("lzw","clickImgePhone");
        type = 2;
        mOptimizationView.setFollowSrc(type);
        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.EDIT_SHOW_DO_POINT_VIEW));
        //不重复发送手机点点飞行的数据
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PHONE_TAKE_POINT_TYPE)
                .putExtra(MessageEventBusType.PHONE_TAKE_POINT_NUMBER, 0));
        //点点飞行
        EntityState.getInstance().doPointMode = 0;
        //普通路线
        EntityState.getInstance().showSpaceLineType = 0;
    }

    @Override
    public void clickImgeFlight() {
        // Manual mode is turned off even when connect_Mode 0 then rejects the flight choice.
        ParamEntity.getInstance(mContext).setIsManual(false);

        // connect_Mode 0 only shows toast 1 and leaves type and doPointMode unchanged. Values 1
        // and 2 select flight, and any other value does nothing.
        switch (EntityState.getInstance().connect_Mode) {
            case 0:
                mOptimizationView.showToast(1);

                break;
            case 2:
            case 1:
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.EDIT_HIDE_DO_POINT_VIEW));
                EntityState.getInstance().doPointMode = 2;
                //碰撞线
                EntityState.getInstance().showSpaceLineType = 2;
                type = 3;
                mOptimizationView.setFollowSrc(type);
                break;
        }

    }

    @Override
    public void showFollow() {
        mOptimizationView.showFollow();
        // 按当前的打点模式恢复选中项
        switch (EntityState.getInstance().doPointMode) {
            case 0:
                clickImgePhone();
                break;
            case 1:
                clickImgeFollow();
                break;
            case 2:
                // Mode 2 goes through switchImageFlight instead of clickImgeFlight, so restoring
                // shows no toast and posts no hide event. Modes 0 and 1 replay the full click,
                // events included.
                switchImageFlight();
                break;
        }

    }

    /**
     * Quiet counterpart of clickImgeFlight used when restoring. With connect_Mode 0 it sets
     * doPointMode to -1 instead of showing a toast, so a later showFollow matches no case and
     * selects nothing.
     */
    private void switchImageFlight() {
        ParamEntity.getInstance(mContext).setIsManual(false);

        switch (EntityState.getInstance().connect_Mode) {
            case 0:
                //无人机离线
                EntityState.getInstance().doPointMode = -1;

                break;
            case 2:
            case 1:
                EntityState.getInstance().doPointMode = 2;
                //碰撞线
                EntityState.getInstance().showSpaceLineType = 2;
                type = 3;
                mOptimizationView.setFollowSrc(type);
                break;
        }

    }
}
