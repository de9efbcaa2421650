/*
 * Groups the two interfaces of one screen. View is what a presenter calls to show toasts and the
 * rename, create and removal dialogs, and to fetch strings and a MissionProxy. Presenter takes the
 * item actions, and View is typed on this Presenter.
 */
package com.bravinor.horizontal.edit.area;

import android.os.Handler;

import com.bravinor.horizontal.edit.Beans.FileBean;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;

import java.util.List;

public class AreaLocalContract {

    public interface View extends BaseView<Presenter> {
        void showToast(String toast);
        void showToast(int toast);
        void showRenameDialog(FileBean fileBean);
        void showCreateSpaceDialog(String[] doubleBoolean, Handler handler, FileBean fileBean);
        void isRemoveFileDilalog(String name,int position,String savepointsPath);
        String getStr(int src);
        MissionProxy getViewMissionProxy();


    }

    public interface Presenter extends BasePresenter {
        void itemUplodFileShow(int position, FileBean fileBean);

        void setMainView(int Type);

        /**
         * Delete and most item actions name their target by its position in the list.
         */
        void deleteFile(int position);

        void itemClickFileShow(int position);

        void itemClickFileRemove(int position,String namePng);

        void rename(int position, FileBean fileBean);

        void connected();
        void pause();

        List<String> getFilesList();
    }
}
