package com.bravinor.horizontal.lib.ui.verticaltablayout.adapter;

import com.bravinor.horizontal.lib.ui.verticaltablayout.widget.ITabView;

/**
 * Supplies the tabs of a VerticalTabLayout, one per page. A null icon, title or badge leaves that
 * part out; background 0 keeps the tab's default background.
 */
public interface TabAdapter {
    int getCount();

    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    /** Drawable resource id of the tab background, 0 for none. */
    int getBackground(int position);
}
