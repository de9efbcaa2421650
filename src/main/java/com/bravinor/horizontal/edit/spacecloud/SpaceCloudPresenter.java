/*
 * Guards the cloud list actions: each edit or delete request is forwarded to the view unchanged,
 * but only after the login check passes, and nothing else runs here.
 */
package com.bravinor.horizontal.edit.spacecloud;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravinor.horizontal.lib.util.api.Entity;

/**
 * 云地块列表的 presenter：编辑和删除都要求已登录（token 不为 "0"），否则交给视图提示。
 */
public class SpaceCloudPresenter implements SpaceCloudContract.Presenter {

    private final SpaceCloudContract.View view;

    public SpaceCloudPresenter(SpaceCloudContract.View view, Activity activity) {
        this.view = view;
        // Registers itself with the view on construction, so the view can call back as soon as
        // this constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void showDetailandEdit(int position, ViewGroup container) {
        if (isLoggedIn()) {
            view.showDetailandEdit(position, container);
        }
    }

    @Override
    public void deleteFile(int position) {
        if (isLoggedIn()) {
            view.deleteFile(position);
        }
    }

    /**
     * 未登录时提示 11（请先登录）
     */
    private boolean isLoggedIn() {
        // Compares against the literal "0", so Entity.token must not be null when an action is
        // requested.
        if (Entity.token.equals("0")) {
            view.showToast(11);
            return false;
        }
        return true;
    }
}
