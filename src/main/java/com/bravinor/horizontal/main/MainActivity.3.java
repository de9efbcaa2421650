package com.bravinor.horizontal.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.cloud.CloudSQLiteServices;
import com.bravinor.horizontal.lib.cloud.JobFileServices;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.ui.dialog.LinProgressDialog2;
import com.bravinor.horizontal.lib.ui.toast.XToast;
import com.bravinor.horizontal.lib.ui.verticaltablayout.VerticalTabLayout;
import com.bravinor.horizontal.lib.util.api.ApiListener;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.kml.KmlFileDialog;
import com.bravinor.horizontal.main.main.MainContract;
import com.bravinor.horizontal.main.services.GPSService;
import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This is the main screen. It routes event-bus messages to the presenter and shows or hides the
 * fragment containers and dialogs.
 */
public class MainActivity extends DroidPlannerActivity implements MainContract.View, ApiListener, View.OnClickListener, Serializable {
    private LinearLayout setLinearLayout;
    MainContract.Presenter mPressenter;
    private FrameLayout map;
    private FrameLayout fragmentTop;
    private FrameLayout fragmentStart;
    private FrameLayout fragmentLeftBottom;
    private FrameLayout fragmentEnd;
    private FrameLayout fragmentAll;
    private SharedPreferences.Editor loginEditor;
    private VerticalTabLayout verticalTabLayout;
    private Handler handler1;
    private int type1;
    private MyProgressDialog custom1;
    String index;
    LinProgressDialog2 linDialog;

    /**
     * ThreadMode.MAIN delivers every message on the UI thread, so views can be changed directly
     * here. Messages are matched by string equality, and only the first matching branch runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onMoonEvent(MessageEventBus message) {
        // The base class handles every message before the branches below. A message that matches
        // no branch gets only that base handling.
        super.onMoonEvent(message);
        if (message.getMessage().equals(MessageEventBusType.START_BLUETOOTH_ACTIVITY)) {
            mPressenter.openBluetoothFragment();
        } else if (message.getMessage().equals(MessageEventBusType.FINISH_BLUETOOTH_ACTIVITY)) {
            mPressenter.hideBluetoothFragment();
        } else if (message.getMessage().equals(MessageEventBusType.DRONE_CONNECT_FAILED)) {
            mPressenter.connectStateChanged(false, false);
        } else if (message.getMessage().equals(MessageEventBusType.FLIGHT_INFO_SWITCH)) {
        } else if (message.getMessage().equals(MessageEventBusType.EDIT_CLICK_OPTIMIZATION_SETRTK)) {
            mPressenter.switchRTKFragment();
        } else if (message.getMessage().equals(MessageEventBusType.EDIT_CLICK_OPTIMIZATION_HIDERTK)) {
            mPressenter.hideRTKFragment();
        } else if (message.getMessage().equals(MessageEventBusType.GO_TO_DATA_FRAGMENT)) {
        } else if (message.getMessage().equals(MessageEventBusType.RETURN_FROM_DATA_FRAGMENT)) {
        } else if (message.getMessage().equals(MessageEventBusType.GO_TO_EDIT_FRAGMENT)) {//打点页面
            Log.e("lzw", "打点界面");
            EntityState.getInstance().isPointPage = true;
            showOptimizationEditFragment();
            showOperationalEditFragment();
            showCompilerEditFragment();
            slideHidden();
        } else if (message.getMessage().equals(MessageEventBusType.GO_TO_EDIT_AREA)) {
            mPressenter.openAreaFragment();
            showSystemFlightFragment();
        } else if (message.getMessage().equals(MessageEventBusType.HIDE_AREA)) {
            mPressenter.closeAreaFragment();
        } else if (message.getMessage().equals(MessageEventBusType.GO_TO_FLIGHT_FRAGMENT)) {
            // Only an extra of exactly 1 closes the edit fragment. A missing extra reads as 0 and
            // does nothing.
            if (message.getIntExtra(MessageEventBusType.FLIGHT_FROM_FRAGMENT, 0) == 1) {
                mPressenter.closeEditFragment();
                slideshow();
            }
        } else if (message.getMessage().equals(MessageEventBusType.SWITCH_EDIT_AUXILIARY)) {
            mPressenter.switchAuxiliaryEdit(message.getBooleanExtra(MessageEventBusType.EDIT_FRAGMENT_AUXILIARY, false));
        } else if (message.getMessage().equals(MessageEventBusType.WRITE_WAYPOINT_ITEM)) {
            // -1 marks a missing extra, and progress updates only when both extras are present.
            // The last argument 1 tags a write; the read branch passes 2.
            int progress = message.getIntExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_POSITION, -1);
            int writeCount = message.getIntExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_COUNT, -1);
            if (progress != -1 && writeCount != -1) {
                mPressenter.updateProgress(progress, writeCount, 1);
            }
        } else if (message.getMessage().equals(MessageEventBusType.READ_WAYPOINT_ITEM)) {
            // In full screen the system flight fragment stays visible; otherwise it is hidden. The
            // control fragment is shown in both cases.
            if (EntityState.isFullScreen) {
                showSystemFlightFragment();
            } else {
                hideSystemFlightFragment();
            }
            showControlFlightFragment();
            // These are read-side extras, so updateProgress gets direction 2 here.
            int progress = message.getIntExtra(MessageEventBusType.READ_WAYPOINT_ITEM_POSITION, -1);
            int writeCount = message.getIntExtra(MessageEventBusType.READ_WAYPOINT_ITEM_COUNT, -1);
            if (progress != -1 && writeCount != -1) {
                mPressenter.updateProgress(progress, writeCount, 2);
            }
        } else if (message.getMessage().equals(MessageEventBusType.EDIT_SHOW_DO_POINT_FRAGMENT)) {
            mPressenter.showDoPointEditFragment();
            Log.e("ida", "EDIT_SHOW_DO_POINT_FRAGMENT");
        } else if (message.getMessage().equals(MessageEventBusType.EDIT_HIDE_DO_POINT_FRAGMENT)) {
            mPressenter.hideDoPointEditFragment();
        } else if (message.getMessage().equals(MessageEventBusType.FLIGHT_SET_SWITCH)) {
            mPressenter.switchSetFragment();
        } else if (message.getMessage().equals(MessageEventBusType.OPEN_DRAWER_LAYOUT)) {

        } else if (message.getMessage().equals(MessageEventBusType.GET_FLIGHT_VALUE_STATE)) {
            message.getIntExtra(MessageEventBusType.GET_FLIGHT_STATE_VALUE_EXTRA, -1);
        } else if (message.getMessage().equals(MessageEventBusType.NOTIFY_UPLOAD_FLIGHT_TRACK)) {
            startService(new Intent(MainActivity.this, GPSService.class));
        } else if (message.getMessage().equals(MessageEventBusType.NOTIFY_FINISH_JOB)) {
            finishJob();
        } else if (message.getMessage().equals(MessageEventBusType.START_SQLITE_SERVICE)) {
            Intent intentSQL = new Intent(MainActivity.this, CloudSQLiteServices.class);
        } else if (message.getMessage().equals(MessageEventBusType.GET_VALUE_NOFLY_ZONE_ACK)) {
            int mProgress = message.getIntExtra(MessageEventBusType.EXTRA_NOFLY_ZONE_ACK, -1);
            mPressenter.updateNoFlyZoneProgress(mProgress);
        } else if (message.getMessage().equals(MessageEventBusType.REMOVE_ONE_FRAGMENT)) {
        } else if (message.getMessage().equals(MessageEventBusType.SWITCH_EDIT_SET_PLAN)) {
            mPressenter.switchSetPlanParaEdit(message.getBooleanExtra(MessageEventBusType.EDIT_FRAGMENT_SET, false));
        } else if (message.getMessage().equals(MessageEventBusType.WP_TIMED_OUT)) {
            // A waypoint timeout is reported only while the drone is still connected.
            if (getDrone().isConnected()) {
                mPressenter.wpTimedOut();
            }
        } else if (message.getMessage().equals(MessageEventBusType.GO_TO_PARAMS_FRAGMENT)) {
            mPressenter.openParamsFragment();
        } else if (message.getMessage().equals(MessageEventBusType.RETURN_FROM_PARAMS_FRAGMENT)) {
            mPressenter.closeParamsFragment();
        } else if (message.getMessage().equals(MessageEventBusType.MAIN_UPDATE_APP)) {
            mPressenter.updateApp();
        } else if (message.getMessage().equals(MessageEventBusType.VIDEO_VIEW_SWITCH)) {
            // Only the first switch into full screen sets the flag and posts these; when already
            // full screen the view is just toggled. The flag is set before posting because a post
            // from the main thread reaches ThreadMode.MAIN subscribers at once. SLIDESHOW
            // therefore re-enters this method and reads isFullScreen before the next line runs.
            if (!EntityState.isFullScreen) {
                EntityState.isFullScreen = true;
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SLIDESHOW));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON_OR_NOT).putExtra("isShow", true));
                EventBus.getDefault().post(new MessageEventBus("showRoute2").putExtra("isShow", true));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.VIDEO_WINDOW_SET_SIZE));
            }
            mPressenter.switchVideoViewFragment();
        } else if (message.getMessage().equals(MessageEventBusType.VIDEO_VIEW_SWITCH_1)) {
            int value = ParamEntity.getInstance(MainActivity.this).get_VideoViewValue();
            String strType = ParamEntity.getInstance(this).get_CONNECTTYPE();
            // isShowFragment makes this message a toggle. Hiding always calls lineargone and
            // clears the flag, whatever the value. Showing sets the flag only for value 1 or 2;
            // with 0 the panel stays hidden, but the text size still changes to 10.
            if (EntityState.getInstance().isShowFragment)
            {
                if (value != 0) {
                    mPressenter.setTextViewSize(11f);//设置字体大小
                    if (!EntityState.isFullScreen) {
                        // This is posted sticky so that a window subscriber that registers later
                        // still gets the zoom-out request.
                        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.ZOOM_OUT_THE_VIDEO_WINDOW));
                    }
                    if (value == 1) {
                        // strType picks the variant of the value-1 panel, with "2" and "4" as the
                        // special cases. A switch on a null String throws NullPointerException, so
                        // get_CONNECTTYPE must return a non-null value.
                        switch (strType) {
                            case "2":
                                hideSkydroidH16ViewSetFragment();
                                break;
                            case "4":
                                hideH12SetFragment();
                                break;
                            default:
                                hideSkydroidViewSetFragment();
                                break;
                        }
                    } else if (value == 2) {
                        hideSiyiVideoFragment();
                    }
                }
                lineargone();
                EntityState.getInstance().isShowFragment = false;
            } else {
                mPressenter.setTextViewSize(10f);//设置字体大小
                if (value == 1) {
                    switch (strType) {
                        case "2":
                            showSkydroidH16ViewSetFragment();
                            break;
                        case "4":
                            showH12ViewSetFragment();
                            break;
                        default:
                            showSkydroidViewSetFragment();
                            break;
                    }
                    linearVisible();
                    EntityState.getInstance().isShowFragment = true;
                } else if (value == 2) {
                    showSiyiVideoFragment();
                    linearVisible();
                    EntityState.getInstance().isShowFragment = true;
                }
            }
        } else if (message.getMessage().equals(MessageEventBusType.FLIGHT_LENGHT)) {
            mPressenter.onDistanceUpdate();
        } else if (message.getMessage().equals(MessageEventBusType.SLIDEHIDDEN)) {//滑动时调用
            hideSystemFlightFragment();
            // The map and the left-bottom container swap places: the container fills the screen
            // and the map shrinks to 200 by 120 density-scaled units. bringToFront puts each view
            // above the ones raised before it, so fragmentTop ends up topmost.
            RelativeLayout.LayoutParams ll_params = (RelativeLayout.LayoutParams) fragmentLeftBottom.getLayoutParams();
            ll_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            ll_params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            fragmentLeftBottom.setLayoutParams(ll_params);
            RelativeLayout.LayoutParams ll_map = (RelativeLayout.LayoutParams) map.getLayoutParams();
            ll_map.width = getDensity(200);
            ll_map.height = getDensity(120);
            map.setLayoutParams(ll_map);
            map.bringToFront();
            setLinearLayout.bringToFront();
            fragmentStart.bringToFront();
            fragmentEnd.bringToFront();
            fragmentAll.bringToFront();
            fragmentTop.bringToFront();
        } else if (message.getMessage().equals(MessageEventBusType.SLIDESHOW)) {
            // This is the reverse of SLIDEHIDDEN: the map fills the screen and the container
            // becomes the 200 by 120 inset. Here setLinearLayout is raised last, so it ends up
            // above all the others.
            RelativeLayout.LayoutParams ll_map = (RelativeLayout.LayoutParams) map.getLayoutParams();
            ll_map.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            ll_map.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            map.setLayoutParams(ll_map);
            RelativeLayout.LayoutParams ll_params = (RelativeLayout.LayoutParams) fragmentLeftBottom.getLayoutParams();
            ll_params.width = getDensity(200);
            ll_params.height = getDensity(120);
            fragmentLeftBottom.setLayoutParams(ll_params);
            fragmentLeftBottom.bringToFront();
            fragmentStart.bringToFront();
            fragmentAll.bringToFront();
            fragmentTop.bringToFront();
            fragmentEnd.bringToFront();
            setLinearLayout.bringToFront();
            // selection_type 0 or 1 opens the working-area panel. Type 2 opens the route panel
            // only when isRouteMission is set. Any other case falls back to the system flight
            // fragment.
            if (EntityState.getInstance().selection_type == 1 || EntityState.getInstance().selection_type == 0) {
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ENTER_THE_WORKING_AREA));//显示作业区查看面板
            } else if (EntityState.getInstance().selection_type == 2 && EntityState.getInstance().isRouteMission) {
                EventBus.getDefault().post(new MessageEventBus("RoutePlanning"));//显示航线操作面板
            } else {
                showSystemFlightFragment();
            }
        } else if (message.getMessage().equals(MessageEventBusType.INTERNAL_AND_USER)) {
            index = message.getStringExtra(MessageEventBusType.NUM);
            mPressenter.updateSetData(index);
            mPressenter.isShowContralReaction(verticalTabLayout, index);
        } else if (message.getMessage().equals(MessageEventBusType.BREAKPOINT_AND_PROJECTION_POINT)) {
            Log.e("lzw", "亩用量调整");
            AmountOfMuDialog wayPointDialog = AmountOfMuDialog.newInstance();
            wayPointDialog.show(getSupportFragmentManager(), wayPointDialog.getTag());
        } else if (message.getMessage().equals(MessageEventBusType.JOB_ACCOUNTING)) {
            JobAccountingDialog jobAccountingDialog = JobAccountingDialog.newInstance();
            jobAccountingDialog.show(getSupportFragmentManager(), jobAccountingDialog.getTag());
        } else if (message.getMessage().equals(MessageEventBusType.OPERATIONAL_STATISTICS)) {

        } else if (message.getMessage().equals(MessageEventBusType.LAND_NAME)) {
            // A missing "type" extra counts as 1. Type 2 also posts SAVE_LAND_FILE as sticky
            // because show() attaches the dialog later, after this post has gone out.
            type1 = message.getIntExtra("type", 1);
            Log.d("lzw", "主界面下type:" + type1);
            LandNameDialog landNameDialog = LandNameDialog.newInstance();
            landNameDialog.setCancelable(false);
            landNameDialog.show(getSupportFragmentManager(), landNameDialog.getTag());
            if (type1 == 2) {
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SAVE_LAND_FILE).putExtra("type", 2));
            }
        } else if (message.getMessage().equals(MessageEventBusType.ADDING_OBSTACLES)) {
            AddingObstaclesDialog addingObstaclesDialog = AddingObstaclesDialog.newInstance();
            addingObstaclesDialog.setCancelable(false);
            addingObstaclesDialog.show(getSupportFragmentManager(), addingObstaclesDialog.getTag());
        } else if (message.getMessage().equals(MessageEventBusType.OPEN_CLEAR_INTERFACE)) {
            SelectClearanceTypeDialog selectClearanceTypeDialog = SelectClearanceTypeDialog.newInstance();
            selectClearanceTypeDialog.setCancelable(false);
            selectClearanceTypeDialog.show(getSupportFragmentManager(), selectClearanceTypeDialog.getTag());
        } else if (message.getMessage().equals("RoutePlanning")) {
            hideSystemFlightFragment();
            showOperationalEditFragment();
            showCompilerEditFragment();
            showOptimizationEditFragment();
            // FragmentManager commits the shows above asynchronously, so the 100 ms delay gives
            // the new fragments time to attach. Sticky posts still reach any subscriber that
            // registers after the post.
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(new MessageEventBus("showRoute"));//打点任务
                    EventBus.getDefault().postSticky(new MessageEventBus("showTitle"));//打点任务
                }
            }, 100);

        } else if (message.getMessage().equals(MessageEventBusType.ROUTE_BACK)) {
            showNavigationFlightFragment();
            showControlFlightFragment();
            showSystemFlightFragment();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GO_TO_EDIT_AREA));
                    // GO_TO_EDIT_AREA is posted without sticky, so it arrives only if this method
                    // is still registered when the delay ends.
                    EventBus.getDefault().postSticky(new MessageEventBus("showLocalFile"));//打点任务
                    EventBus.getDefault().postSticky(new MessageEventBus("deleteRouteLine"));//打点任务
                    EventBus.getDefault().postSticky(new MessageEventBus("deleteRouteCircle"));//打点任务
                }
            }, 100);

        } else if (message.getMessage().equals("clickCancel")) {//区域界面进行返回操作
            hideAreaFragment();
            showControlFlightFragment();
            slideshow();
        } else if (message.getMessage().equals("startWork")) {
            showNavigationFlightFragment();
            showControlFlightFragment();
            showSystemFlightFragment();
            slideshow();
            // This uses a 50 ms delay, while the other fragment-then-post branches wait 100 ms.
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new MessageEventBus("showOneMission"));
                    EventBus.getDefault().postSticky(new MessageEventBus("mainPageTwo"));
                }
            }, 50);
        } else if (message.getMessage().equals(MessageEventBusType.EDIT_SHOW_DO_POINT_VIEW)) {
            showDoPointEditFragment();
        } else if (message.getMessage().equals(MessageEventBusType.BARRIER_AREA_EDITOR)) {
            Log.e("lzw", "jinrulezhujiemian1");
        } else if (message.getMessage().equals("mainClickUpload")) {
            showMainUploadEditFragment();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(new MessageEventBus("mainUpload"));
                }
            }, 100);
        } else if (message.getMessage().equals("connnection_download1")) {
            showMainUploadEditFragment();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.DOWNLOAD_AREA));
                }
            }, 100);
        } else if (message.getMessage().equals(MessageEventBusType.EXPORT_DATA)) {
            exportExcel(getApplicationContext());
        } else if (message.getMessage().equals(MessageEventBusType.IMPORT_DATA)) {
            importExcel(getApplicationContext());
        } else if (message.getMessage().equals(MessageEventBusType.EXIT_CLOSE_QX)) {
            mPressenter.exitActivity(this);
        } else if (message.getMessage().equals(MessageEventBusType.LANGUAGE_CHOOSE)) {
            Log.e("lzw", "语言选择");
        } else if (message.getMessage().equals(MessageEventBusType.START_JOBFILE_SERVICE)) {
            Log.d("ida", "JobFileServices");
            Intent job_intent = new Intent(MainActivity.this, JobFileServices.class);
            startService(job_intent);
        } else if (message.getMessage().equals(MessageEventBusType.CHECK_JOB_FILE)) {
            CheckFileDialog checkFileDialog = CheckFileDialog.newInstance(getSupportFragmentManager());
            checkFileDialog.setCancelable(true);
            checkFileDialog.show(getSupportFragmentManager(), checkFileDialog.getTag());
        } else if (message.getMessage().equals(MessageEventBusType.CONNECT_FLIGHT)) {
            Log.d("lzw", "下載地塊彈窗");
            downloadArea();
        } else if (message.getMessage().equals(MessageEventBusType.SHOW_BUTTON_OR_NOT)) {
            Log.e("lzw", "是否显示视频窗");
            boolean isShow = message.getBooleanExtra("isShow", true);
            // Visibility changes only when selection_type is -1. For any other selection the
            // message is ignored.
            if (isShow && EntityState.getInstance().selection_type == -1) {
                showSystemFlightFragment();
            } else if (!isShow && EntityState.getInstance().selection_type == -1) {
                hideSystemFlightFragment();
            }
        } else if (message.getMessage().equals("exit")) {
            // This clears the session: it disconnects the drone, empties the cache, resets the
            // token to "0" and zeroes the saved scroll positions in "cloud" and "Scroll". The
            // activity stays open under LoginActivity.
            if (getDrone().isConnected()) {
             getDrone().disconnect();
            }
            EntityState.getInstance().cacheList.clear();
            Entity.token = "0";
            Entity.isLogin = false;
            // switchSetFragment toggles the set fragment. "exit1" below skips this call.
            mPressenter.switchSetFragment();
            // commit writes to disk synchronously, so the prefs are stored before LoginActivity
            // starts. This is why the method suppresses CommitPrefEdits.
            loginEditor.putBoolean("login", false).commit();
            SharedPreferences preferences = getSharedPreferences("cloud", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("cloudPosition", 0);
            editor.putInt("pos", 0);
            editor.putInt("top", 0);
            editor.commit();
            SharedPreferences preferences1 = getSharedPreferences("Scroll", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor4 = preferences1.edit();
            editor4.putInt("position", 0);
            editor4.putInt("pos", 0);
            editor4.putInt("top", 0);
            editor4.commit();
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        } else if (message.getMessage().equals("exit1")) {
            // Apart from isConnect and the set-fragment toggle, this follows the same logout steps
            // as "exit".
            if (getDrone().isConnected()) {
             getDrone().disconnect();
                // "isConnect" is stored as true only when a live connection was actually dropped
                // here.
                loginEditor.putBoolean("isConnect", true).commit();
            }
            EntityState.getInstance().cacheList.clear();
            Entity.token = "0";
            Entity.isLogin = false;
            loginEditor.putBoolean("login", false).commit();
            SharedPreferences preferences = getSharedPreferences("cloud", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("cloudPosition", 0);
            editor.putInt("pos", 0);
            editor.putInt("top", 0);
            editor.commit();
            SharedPreferences preferences1 = getSharedPreferences("Scroll", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor4 = preferences1.edit();
            editor4.putInt("position", 0);
            editor4.putInt("pos", 0);
            editor4.putInt("top", 0);
            editor4.commit();
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        } else if (message.getMessage().equals(MessageEventBusType.DELETE_JOB_FILE)) {
            DeleteJobFileDialog deleteJobFileDialog = DeleteJobFileDialog.newInstance(getSupportFragmentManager());
            deleteJobFileDialog.setCancelable(true);
            deleteJobFileDialog.show(getSupportFragmentManager(), deleteJobFileDialog.getTag());
        } else if (message.getMessage().equals(MessageEventBusType.MAP_CLEAR_CUT)) {
            Log.e("ida", "MAINActivty__map_clear");
            EventBus.getDefault().post(new MessageEventBus("map_clear"));
        } else if (message.getMessage().equals("save_cut_file")) {
            Log.e("ida", "保存切割点到文件");
        } else if (message.getMessage().equals(MessageEventBusType.SLIDE_VIEW)) {//滑动面板
            slideHidden();
        } else if (message.getMessage().equals(MessageEventBusType.REQUEST_LOAD_PARAMETERS)) {
            String num = message.getStringExtra("num");
            int position = message.getIntExtra("position", 0);
            Log.d("lzw", "请求加载参数" + num + "---" + position);
            getData(num, position);
        } else if (message.getMessage().equals(MessageEventBusType.FLIGHT_SET_SWITCH_FIRST)) {
            mPressenter.showSetFirstFragment();
        } else if (message.getMessage().equals("RoutePlanning2")) {
            hideSystemFlightFragment();
            showOperationalEditFragment();
            showCompilerEditFragment();
            showOptimizationEditFragment();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(new MessageEventBus("showRoute"));//打点任务
                    EventBus.getDefault().postSticky(new MessageEventBus("showTitle"));//打点任务
                }
            }, 100);
            // This matches "RoutePlanning" but also hides the do-point editor right away, before
            // the delayed posts fire.
            hideDoPointEditFragment();

        } else if (message.getMessage().equals("check_token")) {
            getTokenStatus();
        }else if (message.getMessage().equals(MessageEventBusType.PARAMETER_EXPORT_COMPLETED)) {
            custom1.hide();
        }else if (message.getMessage().equals(MessageEventBusType.WRITE_4G_ITEM)) {
            int progress = message.getIntExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_POSITION, -1);
            int writeCount = message.getIntExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_COUNT, -1);
            // linDialog exists only after an "update_showProgress" message, so progress that
            // arrives before then is dropped. Position and count default to -1 when the extras are
            // missing.
            if (linDialog != null&&progress != -1 && writeCount != -1) {
                // The percentage is truncated by integer division: position 3 of 12 gives 25, and
                // 1 of 3 gives 33. The dialog closes and resets once this reaches 100.
                int pro = progress * 100 / writeCount;
                linDialog.setProgress(pro);
                if (pro >= 100) {
                    linDialog.dismiss();
                    // Resetting to 0 means the reused dialog opens empty the next time it is
                    // shown.
                    linDialog.setProgress(0);
                }
            }
        }else if (message.getMessage().equals(MessageEventBusType.WRITE_4G_ITEM2)) {
            int progress = message.getIntExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_POSITION, -1);
            if (linDialog != null&&progress != -1 ) {
                // Unlike WRITE_4G_ITEM, this position is used directly as a percentage.
                linDialog.setProgress(progress);
                if (progress >= 100) {
                    linDialog.dismiss();
                    linDialog.setProgress(0);
                    XToast.create(this)
                            .setText(getString(R.string.update_4G_success))
                            .setAnimation(1)
                            .setType(1)
                            .setHide(true)
                            .setDuration(2000)
                            .show();
                }
            }
        }else if (message.getMessage().equals("update_showProgress")) {

            int tag = message.getIntExtra("type", -1);
            // Tag 1 also toggles the set fragment before the progress dialog appears.
            if (tag == 1)
                mPressenter.switchSetFragment();
            // The dialog is created once and then reused on every later show.
            if (linDialog == null)
                linDialog = new LinProgressDialog2(this, R.style.myupgrade);
            linDialog.show();
        }else if (message.getMessage().equals(MessageEventBusType.SEND_TIMEOUT)) {
            // On timeout the dialog closes if it exists, and the timeout toast shows in every
            // case.
            if (linDialog != null){
                linDialog.dismiss();
                linDialog.setProgress(0);
            }
            XToast.create(this)
                    .setText(getString(R.string.flight_work_time_out))
                    .setAnimation(1)
                    .setType(1)
                    .setHide(true)
                    .setDuration(2000)
                    .show();
        }else if (message.getMessage().equals(MessageEventBusType.SHOW_DOT)) {
            slideshow();
        }else if (message.getMessage().equals(MessageEventBusType.HIDE_SET_FRAGMENT)) {
            // switchSetFragment toggles, so it is called only while the set fragment is shown.
            // Without the check this message would open it.
            if (Entity.isSetShow)
            mPressenter.switchSetFragment();
        }else if (message.getMessage().equals(MessageEventBusType.UPDATE_STATUS_4G)) {
            int status = message.getIntExtra("status", -1);
            if (status == 1)
                XToast.create(this)
                        .setText(getString(R.string.update_4G_success))
                        .setAnimation(1)
                        .setType(1)
                        .setHide(true)
                        .setDuration(2000)
                        .show();
            else    XToast.create(this)
                    .setText(getString(R.string.firmware_update_restart))
                    .setAnimation(1)
                    .setType(1)
                    .setHide(true)
                    .setDuration(2000)
                    .show();
        }else if (message.getMessage().equals(MessageEventBusType.FUEL_INFOMATION)){
            // The key is "fiel" and must match the sender's key exactly. Any missing extra reaches
            // onFuelUpdate as -1.
            double fuel = message.getDoubleExtra("fiel", -1);
            int errcode = message.getIntExtra("errcode", -1);
            double maintenance = message.getDoubleExtra("maintenance", -1);
            mPressenter.onFuelUpdate(fuel,errcode,maintenance);
        }else if (message.getMessage().equals(MessageEventBusType.PARSE_KML)){
            KmlFileDialog kmlFileDialog = KmlFileDialog.newInstance(getSupportFragmentManager(), getMissionProxy());
            kmlFileDialog.setCancelable(true);
            kmlFileDialog.show(getSupportFragmentManager(), kmlFileDialog.getTag());
        } else if (message.getMessage().equals(MessageEventBusType.LINKAGE_CONTROL)) {
            linkageControl();
        }
    }
}
