/*
 * Serves a fixed list of framework fragments to a ViewPager and also supplies icons and titles to
 * a vertical tab layout. The page count comes from the menus list, which starts with two icon
 * pairs, so fragmentList and the title list need at least as many entries. Pages are added or
 * re-attached on one FragmentTransaction that is opened lazily and committed in finishUpdate.
 * Destroyed pages are only detached, so they are found again by tag. setPrimaryItem moves menu
 * visibility and the user-visible hint so that only the current page has them set.
 */
package com.bravinor.horizontal.edit.pageradapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.ui.verticaltablayout.adapter.TabAdapter;
import com.bravinor.horizontal.lib.ui.verticaltablayout.util.DisplayUtil;
import com.bravinor.horizontal.lib.ui.verticaltablayout.util.MenuBean;
import com.bravinor.horizontal.lib.ui.verticaltablayout.widget.ITabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SetPagerAdapter extends PagerAdapter implements TabAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Transaction shared by instantiateItem and destroyItem until finishUpdate commits it; null
     * while nothing is pending.
     */
    private FragmentTransaction mCurTransaction = null;
    /**
     * Page currently flagged visible; compared by identity so an unchanged primary is not flagged
     * again.
     */
    private Fragment mCurrentPrimaryItem = null;
    Context context;
    List<Fragment> fragmentList;
    /**
     * Drives getCount, so the number of pages equals the number of icon pairs.
     */
    List<MenuBean> menus;
    List<String> list;


    public SetPagerAdapter(Context context, List<String> tableStrings, FragmentManager fm, List<Fragment> fragmentList1) {
        this.context = context;
        fragmentList = fragmentList1;
        mFragmentManager = fm;
        list = tableStrings;

        menus = new ArrayList<>();
        Collections.addAll(menus, new MenuBean(R.drawable.ic_ui_tablayout_0_press, R.drawable.ic_ui_tablayout_0_normal)
                , new MenuBean(R.drawable.ic_ui_tablayout_6_press, R.drawable.ic_ui_tablayout_6_normal));


    }


    /**
     * Only menus shrinks. Page and title lookups still index the unchanged fragmentList and list
     * by position.
     */
    public void removeIcon(int position) {
        menus.remove(position);
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public ITabView.TabIcon getIcon(int position) {
        MenuBean menu = menus.get(position);
        // The icon margin is 5 dp, converted to pixels for this context's screen density.
        return new ITabView.TabIcon.Builder()
                .setIcon(menu.mSelectIcon, menu.mNormalIcon)
                .setIconMargin(DisplayUtil.dp2px(context, 5))
                .build();
    }

    @Override
    public ITabView.TabBadge getBadge(int position) {
        return null;
    }

    @Override
    public int getBackground(int position) {
        return 0;
    }

    @Override
    public ITabView.TabTitle getTitle(int position) {
        return new ITabView.TabTitle.Builder()
                .setContent(list.get(position))
                .build();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A page's view is its fragment's root view, so a reference comparison identifies it.
        return ((Fragment) arg1).getView() == arg0;
    }


    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added into the container by its id, and the id is part of each tag, so a
        // pager without an id cannot host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
        }
        // Pages that are not the current primary start hidden; setPrimaryItem later flags the
        // current one.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the host's state has
            // been saved, instead of throwing.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager, so instantiateItem finds it again by tag.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Return a unique identifier for the item at the given position.
     * <p>
     * <p>This implementation returns the given position.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        return position;
    }


    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private Fragment getItem(int position) {
        // Position indexes fragmentList directly, so it must hold a fragment for every position
        // below getCount.
        return fragmentList.get(position);
    }


}
