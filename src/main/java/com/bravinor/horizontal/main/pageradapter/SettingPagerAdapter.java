/*
 * Supplies the settings pager with its fragments and gives the vertical tab bar an icon and a
 * title for each page. The constructor picks the tab set once. If the fragment list has exactly as
 * many pages as ALL_MENUS, every entry is used; otherwise the frame and sensitivity entries are
 * dropped so the remaining icons line up with a shorter list. Page count, icons and titles all
 * index these filtered lists by position.
 */
package com.bravinor.horizontal.main.pageradapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.ui.verticaltablayout.adapter.TabAdapter;
import com.bravinor.horizontal.lib.ui.verticaltablayout.util.DisplayUtil;
import com.bravinor.horizontal.lib.ui.verticaltablayout.util.MenuBean;
import com.bravinor.horizontal.lib.ui.verticaltablayout.widget.ITabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面设置面板的分页适配器，同时给竖向标签栏提供图标和标题。
 * 页面来自 MainPresenter：11 页（农业、安全、校准、机架、遥控、感度、RTK、作业记录、账号、流量卡、系统），
 * 或不含机架和感度的 9 页。
 */
public class SettingPagerAdapter extends FragmentStatePagerAdapter implements TabAdapter {

    // 11 页时的图标和标题，顺序与 MainPresenter.updateSetData 一致
    private static final MenuBean[] ALL_MENUS = {
            new MenuBean(R.drawable.ic_ui_tablayout_3_press, R.drawable.ic_ui_tablayout_3_normal),
            new MenuBean(R.drawable.ic_ui_tablayout_5_press, R.drawable.ic_ui_tablayout_5_normal),
            new MenuBean(R.drawable.ic_ui_tablayout_7_press, R.drawable.ic_ui_tablayout_7_normal),
            new MenuBean(R.drawable.ic_ui_tablayout_6_press, R.drawable.ic_ui_tablayout_6_normal),
            new MenuBean(R.drawable.ic_ui_tablayout_1_press, R.drawable.ic_ui_tablayout_1_normal),
            new MenuBean(R.drawable.ic_ui_tablayout_2_press, R.drawable.ic_ui_tablayout_2_normal),
            new MenuBean(R.drawable.ic_set_rtk_selected, R.drawable.ic_set_rtk_unselected),
            new MenuBean(R.drawable.ic_ui_tablayout_job_press, R.drawable.ic_ui_tablayout_job_normal),
            new MenuBean(R.drawable.ic_account_checked, R.drawable.ic_account_default),
            new MenuBean(R.drawable.ic_4g_navigation_yellow, R.drawable.ic_4g_navigation_gray),
            new MenuBean(R.drawable.ic_ui_tablayout_4_press, R.drawable.ic_ui_tablayout_4_normal)};
    private static final int[] ALL_TITLES = {
            R.string.ms_tab_agriculture, R.string.ms_tab_safety, R.string.ms_tab_calibration,
            R.string.ms_tab_frame, R.string.ms_tab_remote, R.string.ms_tab_sensitivity,
            R.string.ms_tab_rtk, R.string.ms_tab_job, R.string.ms_tab_account,
            R.string.ms_tab_simcard, R.string.ms_tab_system};
    // 机架(3)和感度(5)只在 11 页时出现
    private static final int FRAME = 3, SENSITIVITY = 5;

    private final Context context;
    private final List<Fragment> fragmentList;
    private final List<MenuBean> menus = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public SettingPagerAdapter(Context context, FragmentManager fm, int behavior, List<Fragment> fragmentList) {
        super(fm, behavior);
        this.context = context;
        this.fragmentList = fragmentList;
        // The full layout is recognised only by an exact size match. Any other size, including 9,
        // gets the reduced set of nine tabs.
        boolean full = fragmentList.size() == ALL_MENUS.length;
        for (int i = 0; i < ALL_MENUS.length; i++) {
            // Example: with 9 fragments, indices 3 and 5 are skipped. Fragment 3 then gets the
            // remote tab (ALL_MENUS[4]), and fragment 8 gets the system tab (ALL_MENUS[10]).
            if (!full && (i == FRAME || i == SENSITIVITY)) {
                continue;
            }
            menus.add(ALL_MENUS[i]);
            // Titles are resolved to strings once, here, so they keep the language that was active
            // when the adapter was built.
            titles.add(context.getString(ALL_TITLES[i]));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // Taking the smaller size keeps getItem, getIcon and getTitle in bounds when the fragment
        // count matches neither layout. Example: 12 fragments build 9 menus, so 9 pages are shown.
        return Math.min(fragmentList.size(), menus.size());
    }

    @Override
    public ITabView.TabBadge getBadge(int position) {
        return null;
    }

    @Override
    public ITabView.TabIcon getIcon(int position) {
        MenuBean menu = menus.get(position);
        return new ITabView.TabIcon.Builder()
                .setIcon(menu.mSelectIcon, menu.mNormalIcon)
                .setIconMargin(DisplayUtil.dp2px(context, 5))
                .build();
    }

    @Override
    public ITabView.TabTitle getTitle(int position) {
        return new ITabView.TabTitle.Builder()
                .setContent(titles.get(position))
                .build();
    }

    @Override
    public int getBackground(int position) {
        return 0;
    }
}
