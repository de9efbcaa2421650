package com.bravinor.horizontal.lib.ui.verticaltablayout.util;

/**
 * One menu entry of a vertical tab strip: the drawable shown when the tab is selected and the one
 * shown otherwise.
 */
public class MenuBean {
    public int mSelectIcon;
    public int mNormalIcon;

    public MenuBean(int selectIcon, int normalIcon) {
        this.mSelectIcon = selectIcon;
        this.mNormalIcon = normalIcon;
    }
}
