package com.bravinor.horizontal.edit.compiler;

import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

/**
 * Groups the presenter and view interfaces for the compiler screen, so each side depends only on
 * the other's contract.
 */
public class CompilerContract {

    public interface Presenter extends BasePresenter {

        void resume();

        //show button up、down
        void showUpDownButton();

        //hide button up、down
        void hideUpDownButton();

        //click plan view
        void onClickPlan();

        //save file(button)
        void onClickSave();

        //upload data(button)
        void onClickUpload();

        //download data(button)
        void onClickDownload();
    }

    public interface View extends BaseView<Presenter> {

        //show button up、down
        void showUpDown();

        //hide button up、down
        void hideUpDown();

        /**
         * The presenter reads this drone's connection state to decide whether the up and down
         * buttons are shown.
         */
        Drone userDrone();
    }
}
