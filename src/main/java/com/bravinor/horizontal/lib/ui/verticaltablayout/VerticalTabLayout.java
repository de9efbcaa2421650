package com.bravinor.horizontal.lib.ui.verticaltablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravinor.horizontal.lib.ui.verticaltablayout.adapter.TabAdapter;
import com.bravinor.horizontal.lib.ui.verticaltablayout.widget.ITabView;
import com.bravinor.horizontal.lib.ui.verticaltablayout.widget.TabView;

/**
 * Vertical tab strip bound to a ViewPager: one TabView per page, built from the pager's adapter
 * (icon, title, badge and background when the adapter is a TabAdapter, else the page title). The
 * checked tab follows the pager's current page, and a tab click switches the pager.
 */
public class VerticalTabLayout extends ScrollView {
    private final LinearLayout mTabStrip;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setTabSelected(position);
        }
    };

    // The adapter's notifyDataSetChanged rebuilds the tabs (e.g. after an icon was removed).
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }
    };

    private final View.OnClickListener mTabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = mTabStrip.indexOfChild(v);
            setTabSelected(position);
            if (mViewPager != null) {
                mViewPager.setCurrentItem(position);
            }
        }
    };

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Binds the strip to viewPager and its current adapter, replacing any earlier binding; call it
     * again after giving the pager a new adapter.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mViewPager = viewPager;
        mPagerAdapter = viewPager.getAdapter();
        viewPager.addOnPageChangeListener(mPageListener);
        if (mPagerAdapter != null) {
            mPagerAdapter.registerDataSetObserver(mAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        mTabStrip.removeAllViews();
        if (mPagerAdapter == null) return;
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            TabView tab = new TabView(getContext());
            if (mPagerAdapter instanceof TabAdapter) {
                TabAdapter tabAdapter = (TabAdapter) mPagerAdapter;
                tab.setIcon(tabAdapter.getIcon(i));
                tab.setTitle(tabAdapter.getTitle(i));
                tab.setBadge(tabAdapter.getBadge(i));
                int background = tabAdapter.getBackground(i);
                if (background != 0) {
                    tab.setBackgroundResource(background);
                }
            } else {
                CharSequence title = mPagerAdapter.getPageTitle(i);
                tab.setTitle(new ITabView.TabTitle.Builder()
                        .setContent(title == null ? null : title.toString())
                        .build());
            }
            tab.setOnClickListener(mTabClick);
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setTabSelected(mViewPager.getCurrentItem());
    }

    /** Checks the tab at position and unchecks the others. */
    private void setTabSelected(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            getTabAt(i).setChecked(i == position);
        }
    }

    public int getTabCount() {
        return mTabStrip.getChildCount();
    }

    public TabView getTabAt(int index) {
        return (TabView) mTabStrip.getChildAt(index);
    }
}
