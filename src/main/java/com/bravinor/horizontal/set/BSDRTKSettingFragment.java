package com.bravinor.horizontal.set;

import com.bravinor.horizontal.lib.com.rtk.BSDRtkUtil;

/**
 * RTK 面板（北斗 BSD RTK，rtkFactory 2）：同 RTKSettingFragment，连接状态取自 BSDRtkUtil。
 */
public class BSDRTKSettingFragment extends RTKSettingFragment {

    @Override
    protected boolean isRtkConnected() {
        return BSDRtkUtil.getInstance().isConnected();
    }
}
