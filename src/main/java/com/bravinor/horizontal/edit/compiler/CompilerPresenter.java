/*
 * Relays the compiler toolbar's actions. resume() shows or hides the up/down buttons depending on
 * whether the view's drone reports a connection. Each click method posts its own MessageEventBus
 * type on the default EventBus, and other subscribers do the plan switch, save, upload or
 * download. The presenter keeps only the view, and registers itself with that view in the
 * constructor.
 */
package com.bravinor.horizontal.edit.compiler;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

public class CompilerPresenter implements CompilerContract.Presenter {

    CompilerContract.View mCompilerView;

    public CompilerPresenter(@NonNull CompilerContract.View compilerView) {
        mCompilerView = compilerView;
        mCompilerView.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void resume() {
        // The drone is fetched from the view on every resume, so the buttons match the connection
        // state at that moment rather than a cached one.
        if (mCompilerView.userDrone().isConnected()) {
            mCompilerView.showUpDown();
        } else {
            mCompilerView.hideUpDown();
        }
    }

    @Override
    public void showUpDownButton() {
        mCompilerView.showUpDown();
    }

    @Override
    public void hideUpDownButton() {
        mCompilerView.hideUpDown();
    }

    @Override
    public void onClickPlan() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SWITCH_PLAN_VIEW));
    }

    @Override
    public void onClickSave() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_COMPILER_SAVE));
    }

    @Override
    public void onClickUpload() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_COMPILER_UP));
    }

    @Override
    public void onClickDownload() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_COMPILER_DOWNLOAD));
    }
}
