/*
 * A FrameLayout tab whose look follows its checked state. The constructor builds an
 * icon-over-title column centred in the frame and a red rounded badge pinned to the top-end
 * corner. It then calls the three setters with null, so every part starts hidden. setChecked swaps
 * the icon and the title colour and refreshes the drawable state, so a state-list background can
 * react. mTabIcon is kept because the icon must be chosen again on every change of checked state.
 */
package com.bravinor.horizontal.lib.ui.verticaltablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinor.horizontal.lib.ui.verticaltablayout.util.DisplayUtil;

/**
 * One tab of VerticalTabLayout: icon above title, with an optional number badge in the top right
 * corner. The checked tab shows the selected icon and a white title, the others the normal icon
 * and a grey title; a background drawable can follow the checked state.
 */
public class TabView extends FrameLayout implements ITabView, Checkable {
    /**
     * Merged into the drawable state while the tab is checked, so a selector background with
     * state_checked applies.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private final ImageView ivIcon;
    private final TextView tvTitle;
    private final TextView tvBadge;
    /**
     * Never null; setIcon replaces null with an empty icon whose resource ids are 0.
     */
    private TabIcon mTabIcon = new TabIcon.Builder().build();
    private boolean mChecked;

    public TabView(Context context) {
        super(context);
        int pad = DisplayUtil.dp2px(context, 6);
        setPadding(pad, pad, pad, pad);
        setClickable(true);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        ivIcon = new ImageView(context);
        content.addView(ivIcon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(12);
        content.addView(tvTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        tvBadge = new TextView(context);
        tvBadge.setTextColor(Color.WHITE);
        tvBadge.setTextSize(10);
        tvBadge.setGravity(Gravity.CENTER);
        int badgePad = DisplayUtil.dp2px(context, 4);
        tvBadge.setPadding(badgePad, 0, badgePad, 0);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(Color.RED);
        badgeBg.setCornerRadius(DisplayUtil.dp2px(context, 8));
        tvBadge.setBackground(badgeBg);
        addView(tvBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // With null, every part is hidden: the icon has no resource, the title is empty and the
        // badge number is 0.
        setIcon(null);
        setTitle(null);
        setBadge(null);
    }

    @Override
    public TabView setIcon(TabIcon icon) {
        mTabIcon = icon != null ? icon : new TabIcon.Builder().build();
        int m = mTabIcon.getMargin();
        ((LinearLayout.LayoutParams) ivIcon.getLayoutParams()).setMargins(m, m, m, m);
        ivIcon.requestLayout();
        refreshIcon();
        return this;
    }

    @Override
    public TabView setTitle(TabTitle title) {
        String content = title != null ? title.getContent() : null;
        tvTitle.setText(content);
        // A null or empty title is hidden, so it takes no space under the icon.
        tvTitle.setVisibility(content == null || content.isEmpty() ? View.GONE : View.VISIBLE);
        refreshTitle();
        return this;
    }

    @Override
    public TabView setBadge(TabBadge badge) {
        int number = badge != null ? badge.getBadgeNumber() : 0;
        // Numbers above 99 show as 99+, so 150 displays 99+; 0 or a negative number hides the
        // badge.
        tvBadge.setText(number > 99 ? "99+" : String.valueOf(number));
        tvBadge.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public TabIcon getIcon() {
        return mTabIcon;
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning early when nothing changes avoids reloading the icon and rebuilding the
        // drawable state.
        if (mChecked == checked) return;
        mChecked = checked;
        refreshIcon();
        refreshTitle();
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for state_checked, which mergeDrawableStates fills only while
        // the tab is checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) mergeDrawableStates(state, CHECKED_STATE_SET);
        return state;
    }

    private void refreshIcon() {
        int res = mChecked ? mTabIcon.getSelectedIcon() : mTabIcon.getNormalIcon();
        // Resource 0 for the current state hides the image view, so a tab with only a selected
        // icon shows no icon while unchecked.
        if (res != 0) {
            ivIcon.setImageResource(res);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setImageDrawable(null);
            ivIcon.setVisibility(View.GONE);
        }
    }

    private void refreshTitle() {
        tvTitle.setTextColor(mChecked ? Color.WHITE : Color.GRAY);
    }
}
