/*
 * Hosts a three-tab file panel whose tabs swap local, all-cloud and near list fragments into the
 * R.id.fragment container, and serves as the view half of an AreaLocalPresenter. Tab changes write
 * the selected type into the shared EntityState singleton, restyle the buttons and post EventBus
 * messages that clear near areas, routes and obstacle spaces. File actions arrive as sticky
 * MessageEventBus events and are handed to the presenter. Some actions come in two steps: an
 * upload or rename event stores a list position, and a later "file" or "file_rename" event uses
 * it. The presenter calls back here for confirm, create and rename dialogs, toasts and strings.
 * Order matters: onCreateView builds the view and presenter, onActivityCreated builds the tab
 * fragments and wires the view, and onStart registers for events and starts the presenter.
 */
package com.bravinor.horizontal.edit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.Beans.FileBean;
import com.bravinor.horizontal.edit.area.AreaLocalContract;
import com.bravinor.horizontal.edit.area.AreaLocalPresenter;
import com.bravinor.horizontal.edit.dialogs.FullScreenSearchDialog;
import com.bravinor.horizontal.edit.dialogs.SpaceManageEditInfoDialog;
import com.bravinor.horizontal.edit.dialogs.SpaceRenameDialog;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.ui.dialog.TextMessageDialog;
import com.bravinor.horizontal.lib.ui.toast.XToast;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 区域上传文件的 fragment
 */

public class AreaFileFragment extends ApiListenerFragment implements View.OnClickListener, AreaLocalContract.View {

    /**
     * Activity context, assigned in onActivityCreated; the toast and search-dialog paths use it
     * and need that method to have run.
     */
    private Context context;
    private View view;
    /**
     * Fragment last chosen by a tab handler and put into the container; initView seeds it from
     * location when it is still null.
     */
    private Fragment fragment;

    private RadioGroup group;
    private RadioButton localButton;
    private RadioButton cloudButton;
    private RadioButton nearButton;
    /**
     * The cloud_check and cloud_uncheck pair below is also used to style the near tab, so only two
     * drawable pairs cover all three tabs.
     */
    private Drawable top;//选中样式
    private Drawable cloud;//选中样式
    private Drawable top_uncheck;//未选中样式
    private Drawable cloud_uncheck;//未选中样式
    private ImageView tvSearch;
    private LinearLayout iv_back;
    private FragmentManager fragmentManager;
    /**
     * Built in onActivityCreated in tab order (0 local, 1 all-cloud, 2 near), so location can be
     * used directly as the index.
     */
    private List<Fragment> fragments;
    private Fragment currentFragment;
    private FragmentTransaction transaction;
    /**
     * Index of the tab currently shown, kept in step with EntityState.isSelectAreaType by every
     * tab handler; it starts at 0, so the local list is shown first.
     */
    private int location = 0;
    private boolean isNear = false;
    /**
     * Preferences file "cloud"; clearNear reads its "nearId" key, treating the default "-1" as no
     * near area selected.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Preferences file "fileId", keyed by file name or type, holding ids of files already
     * uploaded; the remove dialog overwrites an entry and the create-space dialog reads one.
     */
    private SharedPreferences sp;
    private ViewGroup parent;
    /**
     * List position from the last FILE_LIST_UPLOAD or FILE_LIST_RENAME event, consumed by the
     * later "file" or "file_rename" event; it keeps its value across events, so a bean event with
     * no earlier position event uses a stale or default value.
     */
    private int position;
    boolean isCorver;
    /**
     * Filled only through setPresenter; onStart and onStop call it without a null check, so it
     * must be set before the fragment starts.
     */
    AreaLocalContract.Presenter presenter;
    private static final String TAG = "AreaFileFragment";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must hold the radio group, the three tab buttons, search and back views and
        // the R.id.fragment container that initView and the tab handlers look up and replace.
        view = inflater.inflate(R.layout.file_list_view_layout, container, false);

        // Kept so showRenameDialog can pass the container to the rename dialog.
        parent = container;
        // The presenter is built with this view and the activity; the result is not kept here, so
        // the field is filled only if setPresenter is called.
        new AreaLocalPresenter(this, getActivity());
        Log.d(TAG, "onCreateView: ");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here rather than in onCreateView because it needs the attached activity; both
        // preference fields must exist before initView, since its selectSet call can reach
        // clearNear.
        sp = getActivity().getSharedPreferences("fileId", Context.MODE_PRIVATE);
        sharedPreferences = getActivity().getSharedPreferences("cloud", Context.MODE_PRIVATE);
        fragmentManager = getFragmentManager();
        fragments = new ArrayList<>();
        transaction = fragmentManager.beginTransaction();
        // Index 0 is the local list, 1 the cloud list and 2 the near list, one per tab. location is
        // used as the index into this list.
        Collections.addAll(fragments, createSpaceLocal(), createAllSpaceCloud(), createSpaceNear());
        currentFragment = fragments.get(location);
        context = getActivity();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        // Registration is paired with the unregister in onStop; because onEvent is sticky, the
        // last posted MessageEventBus is delivered again right after registering, so a pending
        // file action can be replayed on each start.
        EventBus.getDefault().register(this);
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
        // Unregistering on stop keeps events from reaching the presenter while the fragment is not
        // visible.
        EventBus.getDefault().unregister(this);
        presenter.pause();
    }
    /**
     * Runs on the main thread, so presenter calls and dialogs started from here touch views
     * safely; the message string picks the branch and any other message is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventBus event) {
        String message = event.getMessage();
        if (message.equals(MessageEventBusType.SHOW_FILE_LIST)) {
            // 不处理
        } else if (message.equals(MessageEventBusType.FILE_LIST_SHOW)) {
            // -1 is the position used when the event carries no position extra; the presenter
            // receives it unchanged.
            int intExtra = event.getIntExtra(MessageEventBusType.EXTRA_FILE_LIST_POSITION, -1);
            presenter.itemClickFileShow(intExtra);
        } else if (message.equals(MessageEventBusType.FILE_LIST_REMOVE)) {
            String url = event.getStringExtra("removeName");
            int intExtra = event.getIntExtra(MessageEventBusType.EXTRA_FILE_LIST_POSITION, -1);
            presenter.itemClickFileRemove(intExtra, url);
        } else if (message.equals(MessageEventBusType.FILE_LIST_UPLOAD)) {
            int intExtra = event.getIntExtra(MessageEventBusType.EXTRA_FILE_LIST_POSITION, -1);
            // Only records the position; the actual upload starts when the matching "file" event
            // arrives, e.g. FILE_LIST_UPLOAD with position 3 followed by a "file" event leads to
            // itemUplodFileShow(3, bean).
            position = intExtra;
        } else if (message.equals("file")) {
            FileBean fileBean = (FileBean) event.getObject();
            if (fileBean != null) {
                Log.e("ida", "fileBean" + fileBean.name + "po" + position);
            }
            // Called even when the bean is null; the null check above guards only the log line.
            presenter.itemUplodFileShow(position, fileBean);
        } else if (message.equals(MessageEventBusType.FILE_LIST_RENAME)) {
            int intExtra = event.getIntExtra(MessageEventBusType.EXTRA_FILE_LIST_POSITION, -1);
            // As with upload, rename runs in two steps: this event stores the position and the
            // "file_rename" event below performs presenter.rename with it.
            position = intExtra;
        } else if (message.equals("file_rename")) {
            FileBean fileBean = (FileBean) event.getObject();
            if (fileBean != null) {
                Log.e("ida", "fileBean" + fileBean.name + "po" + position);
            }
            presenter.rename(position, (FileBean) fileBean);
        }
    }


    private void initView() {
        if (fragment == null) {
            // On a later onActivityCreated, fragment keeps its earlier value instead of being
            // reset to the current tab.
            fragment = fragments.get(location);
        }
        // Only the local tab is put in the container here; with any other location the container
        // stays as it was until a tab handler replaces it.
        if (location == 0) {
            EntityState.getInstance().isSelectAreaType = 0;
            fragmentManager.beginTransaction().replace(R.id.fragment, fragments.get(0)).commit();
        }
        group = view.findViewById(R.id.radioGroup);
        localButton = view.findViewById(R.id.tab_one_search);
        cloudButton = view.findViewById(R.id.tab_two_search);
        nearButton = view.findViewById(R.id.tab_three_search);
        tvSearch = view.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        iv_back = view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // Drawables are loaded before selectSet, which applies them to the tab buttons.
        top = getResources().getDrawable(R.drawable.local_check);
        top_uncheck = getResources().getDrawable(R.drawable.local_uncheck);
        cloud = getResources().getDrawable(R.drawable.cloud_check);
        cloud_uncheck = getResources().getDrawable(R.drawable.cloud_uncheck);
        //判断初始状态
        selectSet(group);
        EntityState.getInstance().num7 = 1;
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //判断是否快速点击
                if (isFastDoubleClick()) {
                    Log.e("ida", "快速点击" + group.getCheckedRadioButtonId() + "location" + location);
                    // Taps within 300 ms take this guarded path: each branch runs only when the
                    // checked tab differs from location, so repeated callbacks for the tab already
                    // shown change no state.
                    if (group.getCheckedRadioButtonId() == R.id.tab_one_search) {
                        if (location != 0) {
                            EventBus.getDefault().post(new MessageEventBus("show_call"));
                            clearNear();
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE));
                            EntityState.getInstance().isSelectAreaType = 0;
                            EntityState.getInstance().isLocalArea = true;
                            fragment = fragments.get(0);
                            location = 0;
                            localButton.setTextColor(Color.parseColor("#3093e4"));
                            localButton.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                            cloudButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud_uncheck, null, null);
                            nearButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud_uncheck, null, null);
                            cloudButton.setTextColor(Color.WHITE);
                            nearButton.setTextColor(Color.WHITE);
                        }
                    }
                    if (group.getCheckedRadioButtonId() == R.id.tab_two_search) {
                        // Unlike the slow path below, this branch posts no "deleteRouteAll" before
                        // switching to the cloud tab.
                        if (location != 1) {
                            EventBus.getDefault().post(new MessageEventBus("show_call"));
                            clearNear();
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE));
                            EntityState.getInstance().isSelectAreaType = 1;
                            EntityState.getInstance().isLocalArea = false;
                            location = 1;
                            fragment = fragments.get(1);
                            cloudButton.setTextColor(Color.parseColor("#3093e4"));
                            localButton.setTextColor(Color.WHITE);
                            nearButton.setTextColor(Color.WHITE);
                            localButton.setCompoundDrawablesWithIntrinsicBounds(null, top_uncheck, null, null);
                            cloudButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud, null, null);
                            nearButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud_uncheck, null, null);

                        }
                    }
                    if (group.getCheckedRadioButtonId() == R.id.tab_three_search) {
                        if (location != 2) {
                            // Switching to the near tab here does not call clearNear or change
                            // isLocalArea; the near button's own click listener does the clearing.
                            EntityState.getInstance().isSelectAreaType = 2;
                            location = 2;
                            fragment = fragments.get(2);
                            cloudButton.setTextColor(Color.WHITE);
                            localButton.setTextColor(Color.WHITE);
                            nearButton.setTextColor(Color.parseColor("#3093e4"));
                            localButton.setCompoundDrawablesWithIntrinsicBounds(null, top_uncheck, null, null);
                            cloudButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud_uncheck, null, null);
                            nearButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud, null, null);
                        }
                    }

                    // Runs even when no branch above changed anything, so the fragment already
                    // shown is replaced again.
                    if (fragment != null) {
                        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
                    }


                } else {
                    // Normal-speed path: switches on the id passed in, without comparing it to
                    // location, so each call repeats the clearing and restyling for its tab.
                    switch (checkedId) {
                        case R.id.tab_one_search: {
                            Log.e("ida", "本地地块2131297324");
                            EventBus.getDefault().post(new MessageEventBus("show_call"));
                            clearNear();
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE));
                            EntityState.getInstance().isSelectAreaType = 0;
                            EntityState.getInstance().isLocalArea = true;
                            fragment = fragments.get(0);
                            location = 0;
                            localButton.setTextColor(Color.parseColor("#3093e4"));
                            localButton.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                            cloudButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud_uncheck, null, null);
                            nearButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud_uncheck, null, null);
                            cloudButton.setTextColor(Color.WHITE);
                            nearButton.setTextColor(Color.WHITE);
                        }
                        break;

                        case R.id.tab_two_search: {
                            EventBus.getDefault().post(new MessageEventBus("show_call"));
                            // Only the cloud tab posts "deleteRouteAll" on this path; the local
                            // tab does not.
                            EventBus.getDefault().post(new MessageEventBus("deleteRouteAll"));
                            clearNear();
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE));
                            EntityState.getInstance().isSelectAreaType = 1;
                            EntityState.getInstance().isLocalArea = false;
                            location = 1;
                            fragment = fragments.get(1);
                            cloudButton.setTextColor(Color.parseColor("#3093e4"));
                            localButton.setTextColor(Color.WHITE);
                            nearButton.setTextColor(Color.WHITE);
                            localButton.setCompoundDrawablesWithIntrinsicBounds(null, top_uncheck, null, null);
                            cloudButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud, null, null);
                            nearButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud_uncheck, null, null);

                        }
                        break;
                        case R.id.tab_three_search: {
                            // Same near-tab handling as the fast path: no clearing and isLocalArea
                            // keeps its previous value.
                            EntityState.getInstance().isSelectAreaType = 2;
                            location = 2;
                            fragment = fragments.get(2);
                            cloudButton.setTextColor(Color.WHITE);
                            localButton.setTextColor(Color.WHITE);
                            nearButton.setTextColor(Color.parseColor("#3093e4"));
                            localButton.setCompoundDrawablesWithIntrinsicBounds(null, top_uncheck, null, null);
                            cloudButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud_uncheck, null, null);
                            nearButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud, null, null);
                        }
                        break;
                    }
                    if (fragment != null) {
                        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
                    }
                }

            }
        });
        // Click handler on the near tab, run on each click, including clicks on the already
        // checked tab that produce no checked-change callback.
        nearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same static timestamp as the group listener, so a click within 300 ms
                // of the last recorded time does nothing.
                if (isFastDoubleClick()) {
                    return;
                }
                // Both branches clear near data, post "deleteRouteAll" and "hide_call", select
                // type 2 and show the near list; the checked branch also refreshes when near was
                // already shown.
                if (nearButton.isChecked()) {
                    clearNear();
                    EventBus.getDefault().post(new MessageEventBus("deleteRouteAll"));
                    EventBus.getDefault().post(new MessageEventBus("hide_call"));
                    EntityState.getInstance().isSelectAreaType = 2;
                    // Checked before location is set to 2, so REFRESH_NEAR_AREA is posted only
                    // when the near tab was tapped while already showing, e.g. a second tap on it.
                    if (location == 2) {
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REFRESH_NEAR_AREA));
                    }
                    location = 2;
                    // Reset on each near-tab click before the near list is shown.
                    SpaceNearFragment.isClick = false;
                    fragment = fragments.get(2);
                    cloudButton.setTextColor(Color.WHITE);
                    localButton.setTextColor(Color.WHITE);
                    nearButton.setTextColor(Color.parseColor("#3093e4"));
                    if (fragment != null) {
                        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
                    }
                } else {
                    clearNear();
                    EventBus.getDefault().post(new MessageEventBus("deleteRouteAll"));
                    EventBus.getDefault().post(new MessageEventBus("hide_call"));
                    EntityState.getInstance().isSelectAreaType = 2;
                    location = 2;
                    SpaceNearFragment.isClick = false;
                    fragment = fragments.get(2);
                    cloudButton.setTextColor(Color.WHITE);
                    localButton.setTextColor(Color.WHITE);
                    nearButton.setTextColor(Color.parseColor("#3093e4"));
                    if (fragment != null) {
                        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
                    }
                }
            }
        });
    }

    /**
     * Called once from initView after the drawables load; it posts "deleteRouteAll" and then may
     * move the display to the other of the local and cloud tabs, depending on the checked button
     * and location.
     */
    private void selectSet(RadioGroup group) {
        EventBus.getDefault().post(new MessageEventBus("deleteRouteAll"));
        if (group.getCheckedRadioButtonId() == R.id.tab_one_search) {
            // With location still at its initial 0, this branch does nothing; otherwise it checks
            // the cloud button and applies the cloud-tab state, setting location to 1.
            if (location != 0) {
                localButton.setChecked(false);
                cloudButton.setChecked(true);
                EventBus.getDefault().post(new MessageEventBus("show_call"));
                EventBus.getDefault().post(new MessageEventBus("deleteRouteAll"));
                clearNear();
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE));
                EntityState.getInstance().isSelectAreaType = 1;
                EntityState.getInstance().isLocalArea = false;
                location = 1;
                fragment = fragments.get(1);
                cloudButton.setTextColor(Color.parseColor("#3093e4"));
                localButton.setTextColor(Color.WHITE);
                localButton.setCompoundDrawablesWithIntrinsicBounds(null, top_uncheck, null, null);
                cloudButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud, null, null);

                if (fragment != null) {
                    fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
                }
            }

        }
        if (group.getCheckedRadioButtonId() == R.id.tab_two_search) {
            // When the cloud button is checked and location is not 1, this checks the local button
            // and applies the local-tab state with location 0; the near button's text color is
            // left as it is.
            if (location != 1) {
                EventBus.getDefault().post(new MessageEventBus("deleteRouteAll"));
                localButton.setChecked(true);
                cloudButton.setChecked(false);
                EventBus.getDefault().post(new MessageEventBus("show_call"));
                clearNear();
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE));
                EntityState.getInstance().isSelectAreaType = 0;
                EntityState.getInstance().isLocalArea = true;
                fragment = fragments.get(0);

                location = 0;
                localButton.setTextColor(Color.parseColor("#3093e4"));
                localButton.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                cloudButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud_uncheck, null, null);
                nearButton.setCompoundDrawablesWithIntrinsicBounds(null, cloud_uncheck, null, null);

                cloudButton.setTextColor(Color.WHITE);
                if (fragment != null) {
                    fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
                }
            }
        }
    }

    /**
     * Static, so one timestamp is shared by every instance and by both click paths in initView.
     */
    private static long lastClickTime;

    // 是否快速点击
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        // uptimeMillis stops while the device sleeps but never goes backwards, so the difference
        // is not negative.
        long timeD = time - lastClickTime;
        // lastClickTime is updated only on a slow click, so a burst is measured from its first
        // tap: taps at 1000, 1200 and 1400 ms give false, true and false, since 1200 is 200 ms
        // after 1000 and 1400 is 400 ms after it.
        if (timeD < 300) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the back and search views are registered with this listener in initView.
        switch (v.getId()) {
            case R.id.iv_back:
                EntityState.getInstance();
                Log.e(TAG, "返回" + EntityState.isSelectAreaType + "size" + AllCloudSpaceFragment.cloudLocation);
                if (EntityState.isSelectAreaType == 0) {
                    GetFileUtils.getFilesLists().size();
                }
                // Near data is cleared while the current type is still set, before it becomes -1,
                // because clearNear uses that type in its condition.
                clearNear();
                // -1 marks that no area tab is selected; onDestroyView writes the same value.
                EntityState.getInstance().isSelectAreaType = -1;
                //在这隐藏了view
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.HIDE_AREA));
                break;
            case R.id.tv_search:
                FullScreenSearchDialog searchDialog = new FullScreenSearchDialog(context, R.style.plot);
                searchDialog.setCanceledOnTouchOutside(true);
                // The dialog gets two flags: isLocal is true only for the local tab, and
                // isLocalArea holds 0 for local, 1 when AllCloudSpaceFragment.cloudLocation is 0
                // and 2 otherwise, e.g. near tab with cloudLocation 1 gives 2.
                if (location == 0) {
                    searchDialog.isLocal = true;
                } else {
                    searchDialog.isLocal = false;
                }
                if (location == 0) {
                    searchDialog.isLocalArea = 0;
                } else {
                    if (AllCloudSpaceFragment.cloudLocation == 0) {
                        searchDialog.isLocalArea = 1;
                    } else {
                        searchDialog.isLocalArea = 2;

                    }
                }
                // Both ids below are reset and the local flag synced before the dialog opens.
                EntityState.getInstance().isLocalArea = location == 0;
                EntityState.getInstance().cloudFileId = "";
                EntityState.getInstance().nearFileId = "";
                searchDialog.show();
                break;
        }
    }

    public Fragment createSpaceLocal() {
        return new SpaceLocalFragment();
    }

    public Fragment createSpaceCloud() {
        return new SpaceCloudFragment();
    }

    public Fragment createAllSpaceCloud() {
        return new AllCloudSpaceFragment();
    }

    public Fragment createSpaceNear() {
        return new SpaceNearFragment();
    }

    @Override
    public void onApiConnected() {

    }

    @Override
    public void onApiDisconnected() {

    }

    @Override
    public MissionProxy getViewMissionProxy() {
        return getMissionProxy();
    }

    @Override
    public void isRemoveFileDilalog(String name, final int position, final String type) {
        TextMessageDialog textMessageDialog = TextMessageDialog.newInstance(getString(R.string.remind), String.format("%s\" %s \"", getString(R.string.whether_remove_file), name));
        textMessageDialog.setTextMessageDialogListerner(new TextMessageDialog.TextMessageDialogListernerImp() {
            @Override
            public void onClickPositive() {
                // Runs only on confirm: the entry stored under type in the "fileId" preferences is
                // overwritten, then the presenter deletes the file at the position given.
                sp.edit().putString(type, "").commit();
                presenter.deleteFile(position);
            }
        });
        textMessageDialog.show(getFragmentManager(), textMessageDialog.getTag());
    }

    @Override
    public void showCreateSpaceDialog(String[] fileExtraName, Handler handler, FileBean model) {
        SpaceManageEditInfoDialog spaceManageEditInfoDialog = new SpaceManageEditInfoDialog();
        // Looks up an id stored under the file name in the "fileId" preferences; null when the
        // name has no entry.
        String fileId = sp.getString(model.getName(), null);

        // A stored id means the file was uploaded before, so the dialog gets that id and the
        // isCorver flag; otherwise it gets the bean and the preferences so it can store a new id.
        if(!TextUtils.isEmpty(fileId)){
            Log.e("ida", "上传地块的id" + fileId);
            spaceManageEditInfoDialog.setCreateSpaceParam2(handler, fileExtraName, fileId, isCorver);
            spaceManageEditInfoDialog.show(getFragmentManager(), "SpaceManageEditInfoDialog");
        }else {
            spaceManageEditInfoDialog.setCreateSpaceParam(handler, fileExtraName, model, sp);
            spaceManageEditInfoDialog.show(getFragmentManager(), "SpaceManageEditInfoDialog");
        }

    }

    // Toast提示
    @Override
    public void showToast(int number) {
        String tips = null;
        // Only 11 maps to a message; any other number leaves tips null and no toast is shown.
        switch (number) {
            case 11:
                tips = getString(R.string.failed_to_save_base_data);
                break;
        }
        if (tips != null)
            XToast.create(context)
                    .setText(tips)
                    .setAnimation(1)
                    .setType(1)
                    .setHide(true)
                    .setDuration(3500)
                    .show();
    }

    @Override
    public void showToast(String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }


    @Override
    public String getStr(int number) {
        String pointName = null;
        // Maps presenter codes to string resources; any code not listed returns null, so callers
        // must handle null.
        switch (number) {
            case 1:
                pointName = getString(R.string.waypointType_Waypoint);
                break;
            case 2:
                pointName = getString(R.string.work_place_point);
                break;
            case 3:
                pointName = getString(R.string.obstacle_area_point);
                break;
            case 4:
                pointName = getString(R.string.alternate_point);
                break;
            case 44:
                pointName = getString(R.string.open_file_failed);
                break;
            case 11:
                pointName = getString(R.string.please_login_in);
                break;
            case 12:
                pointName = getString(R.string.parse_space_error);
                break;
            case 13:
                pointName = getString(R.string.get_cloud_data);
                break;
        }
        return pointName;
    }


    @Override
    public void showRenameDialog(FileBean model) {
        SpaceRenameDialog spaceRenameDialog = new SpaceRenameDialog();
        // The dialog receives the container saved in onCreateView, the bean's old and new names
        // and the activity.
        spaceRenameDialog.setEditSpaceInfoParam(parent,
                model.getOldName(), getActivity(), model.getName());
        spaceRenameDialog.show(getFragmentManager(), spaceRenameDialog.getTag());
    }

    @Override
    public void setPresenter(AreaLocalContract.Presenter presenter) {
        // The only place the presenter field is set; onStart and the event handlers depend on it.
        this.presenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: " + AllCloudSpaceFragment.cloudLocation);
        // Marks that no tab is selected once the view is gone, as the back button does.
        EntityState.getInstance().isSelectAreaType = -1;
        // Near areas are cleared on teardown unless AllCloudSpaceFragment.cloudLocation is 1, in
        // which case they stay on show.
        if (AllCloudSpaceFragment.cloudLocation != 1) {
            EventBus.getDefault().post(new MessageEventBus("clear_all_near"));

            EntityState.getInstance().nearAreaMapToShow.clear();
            EntityState.getInstance().nearAreaObsMapToShow.clear();

        }
    }

    private void clearNear() {
        // Near areas are always removed from display and from both EntityState maps, whatever the
        // condition below decides.
        EventBus.getDefault().post(new MessageEventBus("clear_all_near"));

        EntityState.getInstance().nearAreaMapToShow.clear();
        EntityState.getInstance().nearAreaObsMapToShow.clear();
        // "-1" is the default when no near id is stored in the "cloud" preferences.
        String nearId = sharedPreferences.getString("nearId", "-1");
        Log.e("ida", "clear" + nearId);
        // Routes and obstacle spaces are cleared as well only when all three hold: the all-cloud
        // list's cloudLocation is 1, the selected type is not local, and no near id is stored;
        // e.g. cloudLocation 1, type 1 and no "nearId" entry leads to both posts.
        if (AllCloudSpaceFragment.cloudLocation == 1 && EntityState.getInstance().isSelectAreaType != 0 && nearId.equals("-1")) {
            EventBus.getDefault().post(new MessageEventBus("deleteRouteAll"));
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }
}
