/*
 * Supplies pages for a ViewPager from a fixed list of framework Fragments, and as a TabAdapter
 * gives each tab of a vertical tab bar only an icon pair. The constructor picks the icon set once
 * from the list size, and the number of icons, not of fragments, is the page count.
 * instantiateItem and destroyItem queue attach, add and detach steps on one shared transaction,
 * which finishUpdate commits. The first instantiation of pages 3 to 6 goes through removeFragment
 * instead, which commits a transaction of its own. getItemPosition always answers POSITION_NONE,
 * so each notifyDataSetChanged makes the pager destroy and rebuild every page.
 */
package com.bravinor.horizontal.main.pageradapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.ui.verticaltablayout.adapter.TabAdapter;
import com.bravinor.horizontal.lib.ui.verticaltablayout.util.DisplayUtil;
import com.bravinor.horizontal.lib.ui.verticaltablayout.util.MenuBean;
import com.bravinor.horizontal.lib.ui.verticaltablayout.widget.ITabView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SetPagerAdapter extends PagerAdapter implements TabAdapter {
    private FragmentManager mFragmentManager;
    /**
     * Pending transaction, opened lazily by instantiateItem or destroyItem and then committed and
     * cleared by finishUpdate; null means nothing is queued.
     */
    private FragmentTransaction mCurTransaction = null;
    /**
     * The fragment currently marked visible: instantiateItem hides every other fragment it
     * returns, and setPrimaryItem moves the mark.
     */
    private Fragment mCurrentPrimaryItem = null;
    /**
     * One-shot flags, one per page from 3 to 6, each set on that page's first instantiation so its
     * rebuild runs once per adapter.
     */
    private boolean isAddedDrone = false;
    private boolean isAddedSensity = false;
    private boolean isAddedRemote = false;
    private boolean isAddedSetting = false;
    private boolean numAdd;
    /**
     * Tab icons; their count is what getCount reports.
     */
    List<MenuBean> menus;
    Context context;
    List<Fragment> fragmentList;

    public SetPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragmentList) {
        this.context = context;
        this.fragmentList = fragmentList;
        this.mFragmentManager = fm;
        menus = new ArrayList<>();
        // Exactly ten fragments selects the ten-icon set, which includes the RTK icon at index 6.
        // Any other size gets seven icons, so the list then needs at least seven fragments or
        // getItem throws for the missing positions.
        if (fragmentList.size()==10) {
            Collections.addAll(menus,
                    new MenuBean(R.drawable.ic_ui_tablayout_3_press, R.drawable.ic_ui_tablayout_3_normal),
                    new MenuBean(R.drawable.ic_ui_tablayout_5_press, R.drawable.ic_ui_tablayout_5_normal),
                    new MenuBean(R.drawable.ic_ui_tablayout_7_press, R.drawable.ic_ui_tablayout_7_normal),
                    new MenuBean(R.drawable.ic_ui_tablayout_6_press, R.drawable.ic_ui_tablayout_6_normal),
                    new MenuBean(R.drawable.ic_ui_tablayout_1_press, R.drawable.ic_ui_tablayout_1_normal),
                    new MenuBean(R.drawable.ic_ui_tablayout_2_press, R.drawable.ic_ui_tablayout_2_normal),
                    new MenuBean(R.drawable.ic_set_rtk_selected, R.drawable.ic_set_rtk_unselected),
                    new MenuBean(R.drawable.ic_ui_tablayout_job_press, R.drawable.ic_ui_tablayout_job_normal),
                    new MenuBean(R.drawable.ic_account_checked, R.drawable.ic_account_default),
                    new MenuBean(R.drawable.ic_ui_tablayout_4_press, R.drawable.ic_ui_tablayout_4_normal));
        }else {
            Collections.addAll(menus,
                    new MenuBean(R.drawable.ic_ui_tablayout_3_press, R.drawable.ic_ui_tablayout_3_normal),
                    new MenuBean(R.drawable.ic_ui_tablayout_5_press, R.drawable.ic_ui_tablayout_5_normal),
                    new MenuBean(R.drawable.ic_ui_tablayout_7_press, R.drawable.ic_ui_tablayout_7_normal),
                    new MenuBean(R.drawable.ic_ui_tablayout_1_press, R.drawable.ic_ui_tablayout_1_normal),
                    new MenuBean(R.drawable.ic_ui_tablayout_job_press, R.drawable.ic_ui_tablayout_job_normal),
                    new MenuBean(R.drawable.ic_account_checked, R.drawable.ic_account_default),
                    new MenuBean(R.drawable.ic_ui_tablayout_4_press, R.drawable.ic_ui_tablayout_4_normal));
        }
    }

    /**
     * Shrinks getCount by one but leaves fragmentList as it is. Pages are still fetched by index
     * from fragmentList, so icons and pages stay in step only if the caller also removes the
     * matching fragment from that list.
     */
    public void removeIcon(int position){
        menus.remove(position);
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public ITabView.TabTitle getTitle(int position) {
        // Tabs carry no title, badge or background; getIcon is the only one of these methods that
        // returns data.
        return null;
    }

    @Override
    public ITabView.TabIcon getIcon(int position) {
        MenuBean m = menus.get(position);
        // Takes the selected and normal drawables from the MenuBean, with a 5 dp margin converted
        // to pixels for this context.
        return new ITabView.TabIcon.Builder()//
                .setIcon(m.mSelectIcon, m.mNormalIcon)//
                .setIconMargin(DisplayUtil.dp2px(context, 5.0F))//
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
    public boolean isViewFromObject(View view, Object object) {
        // Matches a page view to the Fragment that instantiateItem returned, so a match is
        // possible only once that fragment has created its view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragment tags and the container id both depend on the ViewPager's id, so a pager without
        // one is rejected up front.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // The id equals the position, so tags take the form android:switcher:<pager
        // id>:<position>.
        final long itemId = getItemId(position);

        // Pages 3 to 6 are recreated the first time they are instantiated
        if (position == 4 && !isAddedRemote) {
            isAddedRemote = true;
            Fragment fragment = removeFragment(container, position, itemId);
            return fragment;
        } else if (position == 3 && !isAddedDrone) {
            isAddedDrone = true;
            Fragment fragment = removeFragment(container, position, itemId);
            return fragment;
        } else if (position == 5 && !isAddedSensity) {
            isAddedSensity = true;
            Fragment fragment = removeFragment(container, position, itemId);
            return fragment;
        } else if (position == 6 && !isAddedSetting) {
            isAddedSetting = true;
            Fragment fragment = removeFragment(container, position, itemId);
            return fragment;
        }
        // Normal path: reattach a fragment already registered under this page's tag, or else add
        // the list's fragment under that tag. Both steps go into the shared transaction.
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        }
        // Any page other than the current primary starts with its menu and user-visible hints off,
        // and setPrimaryItem turns them on later.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }
    /**
     * Adds the list fragment under the page tag. Any fragment already holding that tag is removed
     * in the same transaction. The commit runs later and allows state loss, so changes made after
     * the state is saved may be missing after a restore.
     */
    private Fragment removeFragment(ViewGroup container, int position, long itemId) {
        // With no fragment under the tag yet, the list fragment is simply added in a transaction
        // of its own, apart from mCurTransaction.
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragment = getItem(position);
            fragmentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
            fragmentTransaction.attach(fragment);
            fragmentTransaction.commitAllowingStateLoss();
            return fragment;
        }
        // A fragment already holds the tag, so it is removed and the list's fragment is added
        // under the same tag in one commit.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        //移除掉fragment
        fragmentTransaction.remove(fragment);
        fragment = getItem(position);
        //再重新添加
        fragmentTransaction.add(container.getId(), fragment, name);
        fragmentTransaction.attach(fragment);
        fragmentTransaction.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // Detaching keeps the fragment in the FragmentManager under its tag, so a later
        // instantiateItem finds it and reattaches it rather than adding a new one.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Uses the list fragment at this position, not the object argument.
        Fragment fragment = getItem(position);
        mCurrentPrimaryItem = getCurrentPrimaryItem();
        // Acts only on a change: the old primary loses its menu and visibility hints, the new one
        // gains them, and it is then stored as the primary.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            } else {
                fragment.setMenuVisibility(fragment.getUserVisibleHint());
                fragment.setUserVisibleHint(fragment.getUserVisibleHint());
            }
            setCurrentPrimaryItem(fragment);
        }
    }

    @Nullable
    protected Fragment getCurrentPrimaryItem() {
        // Reads this class's own field through reflection; any Throwable is swallowed and leaves
        // the result null.
        Fragment currentPrimaryItem = null;
        try {
            Field fieldCurrentPrimaryItem = SetPagerAdapter.class.getDeclaredField("mCurrentPrimaryItem");
            fieldCurrentPrimaryItem.setAccessible(true);
            currentPrimaryItem = (Fragment) fieldCurrentPrimaryItem.get(this);
        } catch (Throwable e) {
        }
        return currentPrimaryItem;
    }

    /**
     * Writes the field through reflection; any Throwable is swallowed and leaves the field
     * unchanged.
     */
    protected void setCurrentPrimaryItem(Fragment fragment) {
        try {
            Field fieldCurrentPrimaryItem = SetPagerAdapter.class.getDeclaredField("mCurrentPrimaryItem");
            fieldCurrentPrimaryItem.setAccessible(true);
            fieldCurrentPrimaryItem.set(this, fragment);
        } catch (Throwable e) {
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Commits everything queued since the last update at once. commitAllowingStateLoss lets
        // this run after state has been saved, at the cost that those changes may not be restored.
        if (mCurTransaction != null) {
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Tag format shared by instantiateItem and removeFragment: the same pager id and position
     * always give the same tag, which is how both find earlier fragments.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    /**
     * The position serves as the id, so a page's tag changes if its position changes.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
