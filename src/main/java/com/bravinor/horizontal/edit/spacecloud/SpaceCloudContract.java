/*
 * Declares what the cloud list view must show and what its presenter decides; the view carries out
 * edit and delete only after the presenter lets the request through.
 */
package com.bravinor.horizontal.edit.spacecloud;

import android.view.ViewGroup;

import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

/**
 * 云地块列表（SpaceCloudFragment）与其 presenter 的约定：列表位置上的编辑、删除和详情。
 */
public class SpaceCloudContract {

    public interface View extends BaseView<Presenter> {
        /**
         * numb picks which prompt the view shows; the presenter passes 11 from its login check.
         */
        void showToast(int numb);

        void showDetaiInfo(int position);

        void showDetailandEdit(int position, ViewGroup container);

        void deleteFile(int position);
    }

    public interface Presenter extends BasePresenter {
        void showDetailandEdit(int position, ViewGroup container);

        void deleteFile(int position);
    }
}
