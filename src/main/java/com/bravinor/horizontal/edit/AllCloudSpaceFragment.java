/*
 * A cloud plot list page that records, each time it resumes, that the cloud tab is the one in
 * front.
 */
package com.bravinor.horizontal.edit;

/**
 * 地块浏览（AreaFileFragment）的云地块页：即云地块列表，另记下浏览器当前显示的是云地块（0）还是附近地块（1）。
 */
public class AllCloudSpaceFragment extends SpaceCloudFragment {

    /**
     * 0 云地块页在前，1 附近地块页在前（SpaceNearFragment 显示时置 1）
     */
    public static int cloudLocation = 0;

    @Override
    public void onResume() {
        super.onResume();
        cloudLocation = 0;
    }
}
