/*
 * Pairs a view and presenter for choosing how route points are taken. The view swaps the selected
 * icon, shows or hides the follow panel and shows toasts. The presenter handles the three clicks
 * and stopping.
 */
package com.bravinor.horizontal.edit.optimization;

import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

public class OptimizationContract {

    public interface View extends BaseView<Presenter> {

        /**
         * key is the presenter's selection code: 1 for follow, 2 for phone, 3 for flight.
         */
        void setFollowSrc(int key);

        void showFollow();

        void hideFollow();

        void showToast(int textId);
    }

    public interface Presenter extends BasePresenter {

        void clickImgeFollow();

        void clickImgePhone();

        void clickImgeFlight();

        void showFollow();

        void onstop();
    }


}
