/*
 * Runs the main ground-control screen. It builds the landscape layout and hosts the map, flight,
 * video, editing and settings fragments in a few shared frame containers. Drone-service local
 * broadcasts and EventBus messages become calls on a MainContract.Presenter, which calls back
 * through the View methods to fill the info panel and swap fragments. Shared state lives in the
 * EntityState and ParamEntity singletons, above all EntityState.list, which maps up to six
 * info-panel slots to data-item indices. The required order is onCreate, then setupViews (only
 * once the screen is landscape), which creates the presenter, then checkPermission and
 * initMapAndCloud; the receiver only works between onApiConnected and onApiDisconnected.
 */
package com.bravinor.horizontal.main;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkWaypoint;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.ui.ImageViewWithText;
import com.bravinor.horizontal.lib.ui.button.SwitchButton;
import com.bravinor.horizontal.lib.ui.dialog.LinProgressDialog;
import com.bravinor.horizontal.lib.ui.dialog.LinProgressDialog2;
import com.bravinor.horizontal.lib.ui.dialog.LoadingProgressDialog;
import com.bravinor.horizontal.lib.ui.dialog.TextMessageNormalDialog;
import com.bravinor.horizontal.lib.ui.loopview.LoopView;
import com.bravinor.horizontal.lib.ui.toast.XToast;
import com.bravinor.horizontal.lib.ui.verticaltablayout.VerticalTabLayout;
import com.bravinor.horizontal.lib.ui.widgets.ScrollTextView;
import com.bravinor.horizontal.lib.util.api.ApiListener;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.main.MainContract;
import com.bravinor.horizontal.main.pageradapter.SettingPagerAdapter;
import com.bravinor.horizontal.main.register.UserRegistUtil;
import com.bravinor.horizontal.main.services.NetChangeService;
import com.google.android.material.snackbar.Snackbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import com.bravinor.horizontal.lib.cloud.File2Code;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.com.mission.MissionWriter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.file.FileManager;
import com.bravinor.horizontal.lib.util.file.FileStream;
import com.bravinor.horizontal.main.keeplive.BravinorService;
import com.bravinor.horizontal.main.kml.KMLFileElementBean;
import com.bravinor.horizontal.main.kml.PolygonCoord;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import okhttp3.FormBody;
import android.annotation.SuppressLint;
import android.app.Activity;
import com.bravinor.horizontal.lib.cloud.CloudSQLiteServices;
import com.bravinor.horizontal.lib.cloud.JobFileServices;
import com.bravinor.horizontal.main.kml.KmlFileDialog;
import com.bravinor.horizontal.main.services.GPSService;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.os.Build;
import android.util.DisplayMetrics;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameters;
import com.bravinor.horizontal.main.exportfile.ExcelUtil;
import com.bravinor.horizontal.main.importfile.ExtraVoiceInfo;
import java.io.FileInputStream;
import java.util.Locale;
import jxl.Sheet;
import jxl.Workbook;
import androidx.fragment.app.FragmentStatePagerAdapter;
import com.bravinor.horizontal.lib.ui.animation.AnimationUtil;
import com.bravinor.horizontal.main.main.MainPresenter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import java.lang.reflect.Field;
import android.os.Looper;
import com.bravinor.horizontal.lib.cloud.FinishJobRunnable;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkParameters;
import com.bravinor.horizontal.lib.util.loginutils.DroidPlannerPrefs;

/**
 * Class 选中显示
 * 0           融合高度
 * 1           水泵开度
 * 2           流量计
 * 3           流量
 *
 * *********************************************
 * *Description :主页面
 * *********************************************/
/**
 * 软件的主界面。
 */
public class MainActivity extends DroidPlannerActivity implements MainContract.View, ApiListener, View.OnClickListener, Serializable {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Tag names for the fragment transactions below, which pass the same text as literals.
     * SYSTEMFLIGHTTAG and SKYDROIDVIDEOTAG are each given to several different fragments, so the
     * code tracks fragments through the Fragment fields and does not look them up by tag.
     */
    private final String CONTROLFLIGHTTAG = "CONTROLFLIGHTTAG";
    private final String RTKSETTINGTAG = "RTKSETTINGTAG";
    private final String INFORMATIONFLIGHTTAG = "INFORMATIONFLIGHTTAG";
    private final String NAVIGATIONFLIGHTTAG = "NAVIGATIONFLIGHTTAG";
    private final String SYSTEMFLIGHTTAG = "SYSTEMFLIGHTTAG";
    private final String PARAMSSETTAG = "PARAMSSETTAG";
    private final String SKYDROIDVIDEOTAG = "SKYDROIDVIDEOTAG";
    private final String COMPILEREDITTAG = "COMPILEREDITTAG";

    /**
     * Directory for parameter export and import. onCreate creates it if missing. exportExcel
     * deletes the files under it before writing parameters.xls, the same path that importExcel
     * reads back.
     */
    private String filePath = "/sdcard/BoyingGCS/Data";

    /**
     * 页面上集合
     */
    //飞机地图frame
    private FrameLayout map;
    //移动遥控frame
    private FrameLayout leftBottom;
    /**
     * 滑动视图
     */
    private SlidingUpPanelLayout mLayout;
    //移动遥控放大时候移动到飞机地图位置的frame
    private RelativeLayout all;
    /**
     * Info strip of the sliding panel. It is hidden while the panel is expanded and shown again,
     * with its six slots repainted, as soon as the user drags the panel away from the expanded
     * state.
     */
    private LinearLayout info_panel;
    //飞机地图放大时候移动到移动遥控位置的frame
    private FrameLayout fragmentTop;
    //视频播放view
    private FrameLayout fragmentStart;
    //视频播放声音view
    private FrameLayout fragmentEnd;
    /**
     * Container for the video fragments (Skydroid, H16, H12, Siyi). The SLIDEHIDDEN and SLIDESHOW
     * events swap its size with the map frame, so either can be the full-screen view or the
     * 200x120 dp inset.
     */
    private FrameLayout fragmentLeftBottom;
    //飞机地图frame  一一联动
    private FrameLayout fragmentOne;
    //移动遥控初始位置
    private FrameLayout fragmentAll;
    /**
     * Fragment
     */
    Fragment mapFragment;
    /**
     * Each Fragment field here is created lazily by a presenter factory the first time its show
     * method runs, then kept. Later show calls reuse the same instance, and re-add it if another
     * fragment has since replaced it in the shared container.
     */
    Fragment controlFlightFragment;
    /**
     * Fragment
     */
    Fragment rtkSettingFragment;
    Fragment informationFlightFragment;
    /**
     * Upload/download editing fragment, the only one placed in fragment_one.
     * hideMainUploadEditFragment also creates it when it is still null, so hiding before the first
     * show yields a fresh instance.
     */
    Fragment mainUploadEditFragment;
    // 航线设置显示界面fragment
    Fragment areaFileFragment;
    Fragment dataFlightFragment;
    Fragment navigationFlightFragment;


    /**
     * Lower-right system panel in fragment_end. onResume, READ_WAYPOINT_ITEM and
     * SHOW_BUTTON_OR_NOT show or hide it from EntityState.isFullScreen and selection_type.
     */
    Fragment systemFlightFragment;
    Fragment paramsSetFragment;
    Fragment skydroidVideoFragment;
    /**
     * Video fragments that all go into fragment_left_bottom. The VIDEO_VIEW_SWITCH_1 branch picks
     * one from the saved video value (1 or 2) and the connect type ("2", "4" or any other).
     */
    Fragment skydroidVideoH16Fragment;
    Fragment compilerEditFragment;
    Fragment optimizationEditFragment;
    Fragment operationalEditFragment;
    Fragment h12VideoFragment;
    Fragment siyiVideoFragment;
    Fragment setPlanParaEditFragment;
    Fragment doPointEditFragment;
    /**
     * Unlike the other fragments, the Bluetooth fragment is removed and set back to null by
     * finishBluetoothFragment, so each opening builds a new instance.
     */
    Fragment bluetoothFragment;
    /**
     * Shares fragment_bottom_right_rtk with rtkSettingFragment. Showing either one replaces
     * whichever is currently in that container.
     */
    Fragment bsdRtkFragment;
    /**
     * Fragment 集合
     */
    FragmentManager fragmentManager;

    /**
     * 信息显示控件
     */
    TextView tvYaw, tvTime, tvDistanceFromHome, tvAcre, tvDistance, tvSpeed, tvAltitude, tvPitch, tvRoll, tvPump, tvFlowrate,
            tvFlow, tvFlowrate2, tvAccelerator, tvFusion;
    TextView tv_data_11, tv_data_fuel, tv_data_maintain, tv_data_malfunction, tv_data_unit;
    /**
     * Info-item switches. Each is bound to a fixed ParamEntity index: 0 fusion height, 1 pump, 2
     * flow rate, 11 second flow rate, 3 flow, 4 time, 5 distance, 6 distance from home, 7
     * accelerator, 8 fuel, 9 maintenance, 10 attitude.
     */
    SwitchButton sbtnTime, sbtnDistanceFromHome, sbtnAcre, sbtnDistance, sbtnSpeed, sbtnAltitude, sbtnPitch, sbtnPump, sbtnFlowrate,
            sbtnFlow, sbtnFlowrate2, sbtnAccelerator, sbtnFusion;
    SwitchButton sbtn_data_fuel, sbtn_data_maintain, sbtn_data_malfunction;

    LinearLayout linearLayout;
    /**
     * The six info-panel slots. Slot i shows the data item whose index is stored at position i of
     * EntityState.list, so list order decides on-screen order.
     */
    ImageViewWithText[] tvTitleList = new ImageViewWithText[6];
    TextView[] tvDataList = new TextView[6];
    TextView[] tvUnitList = new TextView[6];

    /**
     * 定时查询token状态
     */
    Timer timerToken = new Timer();
    /**
     * Heartbeat task. onCreate schedules it on timerToken every 10 s after a first 10 s delay, and
     * the back-press exit cancels it. It runs on the Timer thread and only hands the network call
     * to Entity.executorService.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            getTokenStatus();
        }
    };

    /**
     * 其他
     */
    //logo界面
    private LinearLayout logLinearLayout;
    /**
     * Overlay toggled with the video window by linearVisible and lineargone. Its empty click
     * listener in initPlaneViews makes it consume taps so they do not reach the views underneath.
     */
    private LinearLayout linearLayout_vi;
    //设置主界面的linearlayout
    private LinearLayout setLinearLayout;
    //设置主界面的透明view
    private View viewSet;
    //是否连接
    private boolean isConnect;
    /**
     * Used throughout setupViews, starting with the settings pager.
     */
    // P 层
    MainContract.Presenter mPressenter;
    /**
     * Kept from onCreate so setupMapFragment only creates and adds a map fragment on a fresh
     * start, not when the activity is restored from saved state.
     */
    Bundle savedInstance = null;
    private LinProgressDialog linProgressDialog;
    /**
     * 4G progress dialog. It is created once on "update_showProgress", driven by WRITE_4G_ITEM and
     * WRITE_4G_ITEM2, and dismissed with its progress reset to 0 on completion, timeout or
     * disconnect, so the next showing starts empty.
     */
    LinProgressDialog2 linDialog;
    private SharedPreferences login;
    private SharedPreferences.Editor loginEditor;
    private int createUserType;
    // 修改多个参数的map(同一个名字的参数只能存一次)
    //参数曲线图要
    private Map<String, Double> changedParameMapAll;
    /**
     * Flow limits loaded by linkageControl. When the drone parameter reads 0, they fall back to
     * the saved FLOW_SPE_MAX or FLOW_SPE_MIN preference.
     */
    private float fMin;
    private float fMax;
    // 行距
    private float b;
    //药液流量修正系数μ
    private float wm;
    // 选择的图片
    private Bitmap bitmap;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private LoadingProgressDialog loadingProgressDialog;
    private TextView tvRegistTitle;
    String index;
    /**
     * Type carried by the last LAND_NAME event, defaulting to 1. The value 2 additionally posts a
     * sticky SAVE_LAND_FILE event.
     */
    private int type1 = 1;
    String url = "";
    /**
     * Lazily created by getHandlerLogin on the main looper, so worker threads such as the one in
     * writeParameters can post results that touch views.
     */
    private Handler handler;
    /**
     * Stays null until setupViews runs. onConfigurationChanged uses that null to tell whether the
     * landscape views still have to be built.
     */
    private ParamEntity entity;
    private LinearLayout llLogin;
    //局部广播
    LocalBroadcastManager localBroadcastManager;
    LoopView loopView;
    private ScreenListener screenListener;
    private View.OnFocusChangeListener onEtFocusChangeListener;

    /**
     * 显示正在加载提示信息用的Dialog
     */
    private MyProgressDialog custom1;

    /**
     * Cleared in onStop and set again in onRestart. While it is false, toastXtoast drops incoming
     * messages instead of showing toasts on a stopped screen.
     */
    private boolean isRecever = true; // 是否需要接受广播

    //网络状态监听服务
    private NetChangeService netService;
    private boolean conncetState = true;

    private boolean isStop = false;

    /**
     * Gate for toastXtoast. While true, further messages are ignored; the repeating task,
     * EMPT_THREAD, or a message containing the route-complete text clears it.
     */
    private boolean isSpeak = false;

    /**
     * Last toast created by toastXtoast. It is also appended to EntityState.list_xtoast so
     * onRestart can remove views left behind.
     */
    private XToast xToast;

    /**
     * 数据校验定时器
     */
    private Timer timer_checkData;
    private TimerTask timerTask_checkData;
    /**
     * One-shot timer created when the route-complete status arrives. Its task shows
     * AutonomousWorkDialog after 3 s, then cancels the timer and sets it back to null so the next
     * completion creates a new timer.
     */
    private Timer timer_complet;

    /**
     * Filled once in the static initializer and shared by every instance. onApiConnected registers
     * receiver with it through LocalBroadcastManager.
     */
    private final static IntentFilter intentFilter = new IntentFilter();

    static {
        // Each action added here has a case in receiver except HEIGHT_CHANGE, whose intents reach
        // onReceive and match no case, so nothing happens for them.
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_ARMING");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.PARAMETERS_RECEIVED");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.MISSION_RECEIVED");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.SPEED_UPDATED");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.HEIGHT_CHANGE");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.PUMP_STATES");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.PROMPT_STATES");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.ATTITUDE_UPDATED");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.AUTOPILOT_FAILSAFE");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.select_break_and_project_point");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.autonomous_work_type");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.UPDATE_AVOIDANCE");
        intentFilter.addAction("com.o3dr.services.android.lib.attribute.event.GET_SERI_NUM");
        intentFilter.addAction("UPDATE_MISSION_ERROR");
        intentFilter.addAction("EMPT_THREAD");
    }

    //viewpager
    // 设置页的ViewPager
    private ViewPager viewPager;
    // 设置Fragment
    private SettingPagerAdapter adapter;
    //垂直Tablayout
    //==============================界面组件模块=======================
    // 纵向Tablayout
    private VerticalTabLayout verticalTabLayout;
    /**
     * Hidden behind the logo until the 500 ms splash runnable in setupViews makes it visible and
     * collapses the sliding panel.
     */
    private LinearLayout dragView;
    ScrollTextView scrollTextView;

    /**
     * 注册用户
     */
    private TextView tvNameError;
    private TextView tvCardError;
    private TextView tvMobileError;
    private TextView tvEmailError;
    private TextView tvPwError;
    private TextView tvPw2Error;
    private TextView tvAddressError;
    private TextView tvContactsError;
    private LinearLayout llRegister;
    private LinearLayout llRegistDriver;
    private LinearLayout llRegistCompany;
    private LinearLayout llRegistGroup;
    private LinearLayout llRegistChild;
    private LinearLayout llRegistFactory;
    private LinearLayout llRegistTeam;
    private LinearLayout llRegistCustomer;
    private Spinner spRegistCompanyType;
    private Spinner spRegistFactoryType;
    private Button btSetBillingMethod;
    private Button btRegister;
    private UserRegistUtil userRegistUtil = new UserRegistUtil();

    /**
     * These are static and shared by every instance of this activity, so they outlive any single
     * instance.
     */
    //定时器
    public static Timer timer = new Timer();
    //定时任务
    public static TimerTask timTask = null;

    /**
     * Makes sure CONNECT_FLIGHT, which leads to the downloadArea prompt, is posted only for the
     * first completed parameter download in the life of this activity instance.
     */
    private boolean isFirst = true;

    /**
     * Shows msg in a short Snackbar anchored to tvRegistTitle; switchHandler message 13 uses it
     * for the parameter-parse error.
     */
    private void showRegistMsg(String msg) {
        Snackbar.make(tvRegistTitle, msg, Snackbar.LENGTH_SHORT)
                .show();
    }


    /**
     * 广播接收者
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        // Receives the drone-service local broadcasts listed in intentFilter and sends each one to
        // the matching presenter call or local handling.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The switch is on the action string itself; intents only arrive through intentFilter,
            // which matches by action, so each delivered intent carries one of the listed actions.
            switch (intent.getAction()) {
                case "com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED":
                    mPressenter.connecteState();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED":

                    // On disconnect the 4G progress dialog is dismissed and reset before the
                    // presenter updates the connection state, so no stale progress bar stays on
                    // screen.
                    if (linDialog != null) {
                        linDialog.dismiss();
                        linDialog.setProgress(0);
                    }
                    mPressenter.disconnecteState();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED":
                    mPressenter.parametersRefreshEnd();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.STATE_ARMING":
                    mPressenter.armState();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.PARAMETERS_RECEIVED":
                    // Index and total default to -1 when an extra is missing, and such intents
                    // update nothing. Progress is only reported while the index is below the
                    // total. For example, index 120 of 500 calls updateProgress(120, 500, 0), and
                    // type 0 is the refreshing-parameters dialog built in createProgress.
                    int mcount = intent.getIntExtra(
                            "com.o3dr.services.android.lib.attribute.event.extra.PARAMETER_INDEX", -1);
                    int alls = intent.getIntExtra(
                            "com.o3dr.services.android.lib.attribute.event.extra.PARAMETERS_COUNT", -1);
                    if (mcount != -1 && alls != -1) {
                        if (mcount < alls) {
                            mPressenter.updateProgress(mcount, alls, 0);

                        }
                    }

                    // isComplete is set outside this class and consumed here, being reset to false
                    // every time. Only the first completion per instance posts CONNECT_FLIGHT,
                    // which onMoonEvent turns into downloadArea.
                    if (EntityState.getInstance().isComplete) {
                        if (isFirst) {
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CONNECT_FLIGHT));
                            isFirst = false;
                        }
                        EntityState.getInstance().isComplete = false;
                    }
                    break;
                case "com.o3dr.services.android.lib.attribute.event.MISSION_RECEIVED":
                    mPressenter.missionReceived();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.SPEED_UPDATED":
                    mPressenter.onSpeedAltitudeAndClimbRateUpdate();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.PUMP_STATES":
                    mPressenter.onPumpUpdate();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.PROMPT_STATES":
                    //更新流量喷幅
                    mPressenter.onFlowAndRateUpdate();
                    break;

                case "com.o3dr.services.android.lib.attribute.event.ATTITUDE_UPDATED":
                    mPressenter.onOrientationUpdate();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.AUTOPILOT_FAILSAFE":
                    String errorMsg = intent.getStringExtra("com.o3dr.services.android.lib.attribute.event.extra.AUTOPILOT_FAILSAFE_MESSAGE");
                    mPressenter.onWarningChanged(errorMsg);
                    break;
                case "com.o3dr.services.android.lib.attribute.event.select_break_and_project_point":
                    //弹出对话框
                    PointSlectDialog dialog = PointSlectDialog.newInstance();
                    // Shows the breakpoint/projection-point selection dialog on the support
                    // fragment manager each time this broadcast arrives.
                    dialog.show(getSupportFragmentManager(), dialog.getTag());
                    break;
                case "com.o3dr.services.android.lib.attribute.event.autonomous_work_type":
                    // Only logs the autonomous-work area and distance of the current drone;
                    // nothing on screen changes.
                    Drone drone = EntityState.getInstance().myDrone;
                    Log.e("lzw", "自主作业报表" + "------"
                            + drone.getWork().getAworkArea() + "---" + drone.getWork().getAworkDis());
                    break;
                case "com.o3dr.services.android.lib.attribute.event.UPDATE_AVOIDANCE":
                    //更新避障类型
                    com.bravinor.horizontal.lib.com.o3dr.android.client.Drone drone_ldm = getDrone();

                    // Stores the avoidance type from the client drone in type_ld, whose default is
                    // 1 until the first UPDATE_AVOIDANCE broadcast.
                    type_ld = drone_ldm.getAvoidance().getAvoidanceType();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.GET_SERI_NUM":
                    //截获广播消息来进行获取飞控编号
                    Log.d("ida", "开始获取编号");
                    // Requests the flight controller serial, waits 3000 ms on the thread that
                    // delivers this broadcast, then reads the serial from ParamEntity. It sends
                    // exactly one more request if the value is still empty or "N/A".
                    MavLinkWaypoint.sendRequestSerial(EntityState.getInstance().myDrone);
                    //阻塞等待3s
                    try {
                        Thread.sleep(3000);
                        //再次之后去获取
                        String string = ParamEntity.getInstance(MainActivity.this).getSerialNumber();
                        Log.d("ida", "获取飞控编号" + string);
                        if (string.equals("") || string.equals("N/A")) {
                            Log.e("ida", "重新获取" + string);
                            MavLinkWaypoint.sendRequestSerial(EntityState.getInstance().myDrone);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    break;
                case "UPDATE_MISSION_ERROR":
                    //获取广播 toast
                    if (Entity.UPDATE_MISSION_METHOD != 0) {
                        // A toast is shown only when Entity.UPDATE_MISSION_METHOD is non-zero. The
                        // text resource comes from the "msgID" extra and falls back to
                        // upload_time_out.
                        Toast.makeText(context, intent.getIntExtra("msgID", R.string.upload_time_out), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "EMPT_THREAD":
                    //取消定时器
                    if (timer_checkData != null) {
                        // Stops the parameter re-read timer and the toast timer and clears
                        // isSpeak. The next toastXtoast then shows at once and builds a new timer,
                        // because timer_xToast is null.
                        timer_checkData.cancel();
                        timer_checkData = null;
                    }
                    if (timer_xToast != null) {
                        timer_xToast.cancel();
                        timer_xToast = null;
                    }
                    isSpeak = false;
                    break;
            }
        }
    };

    /**
     * Created by toastXtoast and cancelled by EMPT_THREAD. It runs timerTask_xToast at a fixed
     * 2500 ms rate to clear isSpeak.
     */
    private Timer timer_xToast;
    private TimerTask timerTask_xToast;
    /**
     * Counts calls to setTvFuel with a non-empty malfunction text; every fifth one is announced
     * and the count goes back to 0.
     */
    int number = 0;
    /**
     * Same five-call throttle for showToast type 5 (maintenance needed).
     */
    int number2 = 0;
    /**
     * Language index chosen in languageChoose (0 to 4). It stays -1 until then, and a saved
     * language value outside 0 to 4 leaves it unchanged.
     */
    int num = -1;
    private int type_ld = 1;
    /**
     * Speed limits from linkageControl, in m/s before being turned into tenths for MAXSpeed and
     * MINSpeed.
     */
    private float speed_min = 0.0f;
    private float speed_max = 0.0f;
    /**
     * After the first switch is turned on in switchButtonChangeState, this refers to the same list
     * object as EntityState.list, not a copy. The off branch looks up the slot here before the
     * entry is removed.
     */
    private List<String> copyList = new ArrayList<>();


    /**
     * Speed limits in tenths of m/s, so 100 is 10.0 m/s. linkageControl recomputes them and copies
     * them to EntityState.
     */
    private int MAXSpeed = 100;
    private int MINSpeed = 10;
    /**
     * Binding to NetChangeService, set up in setupViews and released in onDestroy. The
     * connect-state callback it installs has an empty body.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service returns a binder of type NetChangeService.MyBinder, which hands back the
            // service object itself.
            netService = ((NetChangeService.MyBinder) service).getService();

            netService.setOnGetConnectState(new NetChangeService.GetConnectState() {
                @Override
                public void GetState(boolean isConnect) {
                }
            });
        }
    };

    /**
     * Main-thread handler for the splash hide runnable and for watchDog, which showDialog posts
     * for 10 s and getHandlerLogin removes when any message arrives.
     */
    private final Handler handlerWatchDog = new Handler();
    private final Runnable watchDog = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Used to delay EventBus posts by 50 to 100 ms after fragment show calls. commit() only
     * schedules a transaction, so the delay lets the new fragments attach before the events are
     * sent.
     */
    private Handler handler1 = new Handler();

    /**
     * Android creates activities through a public no-argument constructor, so this one has to
     * exist; all setup happens in onCreate and setupViews.
     */
    public MainActivity() {
    }


    /**
     * Main-thread handler for the info panel and account messages. Code 0 displays item obj in
     * slot arg2, 1 rejects item obj, 3 blanks slot arg2, 13 shows the parse error and 14 shows the
     * signed-in-elsewhere dialog. Code 14 is sent from the executor thread in getTokenStatus.
     */
    private Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index;
            switch (msg.what) {
                case 0:
                    // obj holds a boxed Integer item index set in switchButtonChangeState, and
                    // arg2 holds the slot, which is the list size before the item was appended.
                    index = (int) msg.obj;
                    int dataIndex = msg.arg2;
                    switchDisplayData(dataIndex, index);
                    break;
                case 1:
                    index = (int) msg.obj;
                    // A rejection (panel already holding six items) writes false back to the saved
                    // selection and unchecks the switch, undoing the true stored moments earlier
                    // by switchButtonChangeState.
                    ParamEntity.getInstance(MainActivity.this).setValue(index, false);
                    setSwitchButtonFalse(index, false);
                    break;
                case 3:
                    dataIndex = msg.arg2;
                    switchHiddenData(dataIndex);
                    break;
                case 13:
                    showRegistMsg(getString(R.string.parse_param_error));
                    break;
                case 14:
                    // The isAdded check keeps the heartbeat, which may answer "1" every 10 s, from
                    // adding the same dialog twice. commitAllowingStateLoss lets it go through
                    // even after the activity state has been saved.
                    if (textMessageNormalDialog1 != null && !textMessageNormalDialog1.isAdded()) {
                        getSupportFragmentManager().beginTransaction().add(textMessageNormalDialog1, "tag").commitAllowingStateLoss();
                    }
                    break;
            }
        }
    };

    /**
     * Built once by show() at the end of onCreate. Its positive button posts "exit1", which logs
     * out and opens LoginActivity.
     */
    private TextMessageNormalDialog textMessageNormalDialog1;

    /**
     * Asks once whether to continue, only while EntityState.is_download is 1, which onCreate sets.
     * OK clears isFirstConnect and posts deleteRouteAll, then "connnection_download1"; Cancel sets
     * is_download to 0. DISPLAY_STATE is posted every time, whether or not the dialog appears.
     */
    public void downloadArea() {
        if (EntityState.getInstance().is_download == 1) {
            Log.d("lzw", "第一次进入");
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(R.string.is_continue)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EntityState.getInstance().isFirstConnect = false;
                    EventBus.getDefault().post(new MessageEventBus("deleteRouteAll"));
                    EventBus.getDefault().post(new MessageEventBus("connnection_download1"));
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EntityState.getInstance().is_download = 0;
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the prompt can only be closed through OK or Cancel and one of the
            // two state changes always happens.
            builder.setCancelable(false);
            builder.create().show();
        }
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DISPLAY_STATE));
    }


    /**
     * 向服务器发送token心跳，检查token状态
     */
    private void getTokenStatus() {
        // Runs on Entity.executorService. A token of "0" means logged out (both exit branches set
        // it), and then nothing is sent. Otherwise the token is posted as a form field to
        // Entity.urlHeartBeat. An empty response and "0" are ignored; "1" sends message 14 so the
        // dialog is added on the main thread.
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder param = new FormBody.Builder();
                if (!Entity.token.equals("0")) {
                    param.add("token", Entity.token);
                    String reponse = new HttpUtil().sendPost(Entity.urlHeartBeat, param);
                    if (TextUtils.isEmpty(reponse))
                        return;
                    if (reponse.equals("0")) {
                    }
                    if (reponse.equals("1")) {
                        switchHandler.sendEmptyMessage(14);
                    }
                } else {
                    return;
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for setupMapFragment, which must not add a second map fragment when the activity is
        // recreated from saved state.
        savedInstance = savedInstanceState;
        // 启动时沿用保存的界面语言
        Locale locale = getLocal(this);
        // The saved language is applied to the resources before setupViews inflates the layout, so
        // every string loads in that language. A null locale (saved value outside 0 to 4) keeps
        // the system configuration.
        if (locale != null) {
            getResources().getConfiguration().setLocale(locale);
            getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
        }
        Configuration configuration = getResources().getConfiguration();
        // Views are built only in landscape. When the activity starts in portrait,
        // onConfigurationChanged builds them on the first landscape change, since entity is still
        // null then.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            setupViews();
        // Sets up Bugly crash reporting and the upgrade listener. This happens even when
        // setupViews was skipped.
        showBuglyWindow();

        // The first heartbeat runs 10 s after start and then every 10 s until timerToken is
        // cancelled by the exit confirmation.
        if (timerToken != null) {
            timerToken.schedule(task, 10000, 10000); // 10秒
        }
        // The "isLogin" preferences hold the login flags and "isConnect". The "exit1" branch
        // stores true there when it disconnects a connected drone, and that value is applied to
        // the drone state here.
        SharedPreferences preferences = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        loginEditor = preferences.edit();
        isConnect = preferences.getBoolean("isConnect", false);
        Log.e("debug", "isConnect-----" + isConnect);
        getDrone().getState().setConnected(isConnect);
        // Starts BravinorService with startService, separate from the NetChangeService binding
        // made in setupViews.
        startService(new Intent(MainActivity.this, BravinorService.class));
        EntityState.getInstance().isHide = false;
        // The export directory must exist before parameters.xls can be written or read; mkdirs
        // also creates missing parent folders.
        final File file = new File(filePath);
        if (!file.exists())
            file.mkdirs();
        // 设置作业页面数据
        EntityState.getInstance().IsFirstRoutePlanning = false;
        // EntityState is a singleton that outlives this activity, so its planning and job flags
        // are reset here to start values for a new screen.
        EntityState.getInstance().isFirstConnect = false;
        EntityState.getInstance().select_obs = -1;  // 选择障碍物点
        EntityState.getInstance().num1 = 0;
        EntityState.getInstance().num2 = 0;
        EntityState.getInstance().num3 = 0;
        // 刚连接需要确定是否是航点数据需要判断
        ParamEntity.getInstance(this).set_FIRST_DATA_ACCEPTANCE(false);
        // Resets the first-data flag so the first packets after connecting are classified again,
        // as the comment above says.
        EntityState.getInstance().isBack = false;
        // The "Type" and "ns" preferences are reset to their start values. commit writes them
        // synchronously before onCreate goes on.
        SharedPreferences sp = getSharedPreferences("Type", Context.MODE_PRIVATE);
        SharedPreferences sp2 = getSharedPreferences("ns", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        SharedPreferences.Editor spEditor2 = sp2.edit();
        spEditor2.putInt("num", 1);
        spEditor.putString("isOpen", "0");
        spEditor.putBoolean("isReceive", true);
        spEditor.putString("staus", "开始作业");
        spEditor.commit();
        spEditor2.commit();
        // Remote-control sensitivity is stored as the string "0.0", matching the string form
        // ParamEntity keeps.
        ParamEntity.getInstance(this).set_CONTROL_SENSITIVITY("0.0");  // 重置遥控灵敏度
        // Arms downloadArea: while this is 1, the first CONNECT_FLIGHT asks whether to download
        // the drone's area data.
        EntityState.getInstance().is_download = 1;
        //全局变量
        EntityState.getInstance().selection_type = -1;
        // Filled by writeParameters after each successful import.
        changedParameMapAll = new HashMap<>();// 修改多个参数的map(同一个名字的参数只能存一次)

        // Prepares the signed-in-elsewhere dialog in advance; switchHandler code 14 only has to
        // add it.
        show();

    }

    /**
     * Copies the mission items into a raw list for EntityState.calculationAcreage and formats the
     * area with two decimals plus "#". For example, 3.456 gives "3.46#". DecimalFormat here uses
     * the default locale, so the separator can be a comma.
     */
    public String getMuString(List<MissionItem> datas) {
        ArrayList items = new ArrayList<>(datas);
        double aa = EntityState.getInstance().calculationAcreage(items);
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String items2 = decimalFormat.format(aa) + "#";
        return items2;
    }


    /**
     * 解析kml文件，并把每个区域保存为航线文件
     */
    private void parse(String path) {

        // Parses a KML file; for each polygon found, builds a Mission of waypoints at
        // EntityState.waypointAltitude and saves it as a route file.
        KmlHelper helper = new KmlHelper(this);
        KmlHelper.KmlHelperListener kmlHelperListener = new KmlHelper.KmlHelperListener() {

            @Override
            public void onSuccessPoint(List<KMLFileElementBean> data) {
                Log.e("debug", "解析文件成功" + data.size());
                // One route per KML element: data.get(i) supplies both the vertices and the name
                // appended to the file name.
                for (int i = 0; i < data.size(); i++) {
                    Mission mission = new Mission();
                    List<PolygonCoord> latLngs = data.get(i).getLatLngs();
                    for (int j = 0; j < latLngs.size(); j++) {
                        //除去与首点重合的最后一个点
                        if (j == latLngs.size() - 1) {
                            // Only the last vertex is compared with the first, by exact equality
                            // of latitude and longitude. A closed ring A, B, C, A therefore
                            // becomes A, B, C, while an open ring keeps every point.
                            if (latLngs.get(j).getLat() == latLngs.get(0).getLat()) {
                                if (latLngs.get(j).getLon() == latLngs.get(0).getLon()) {
                                    break;
                                }
                            }
                        }
                        Waypoint waypoint = new Waypoint();
                        waypoint.setCoordinate(
                                new LatLongAlt(latLngs.get(j).getLat(),
                                        latLngs.get(j).getLon(),
                                        EntityState.getInstance().waypointAltitude.floatValue()));
                        mission.addMissionItem(waypoint);
                    }

                    // File name = current time text + area text ending in "#" + polygon name, for
                    // example a time string, then "3.46#", then the polygon name.
                    saveAllPointFile(FileStream.getTime() +
                            getMuString(mission.getMissionItems()) + data.get(i).getName(), false, false, mission);

                }

            }

        };

        // Any exception from parsing is printed and dropped, and only the polygons delivered
        // before it are saved.
        try {
            helper.parseKmlFile(path, kmlHelperListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes the mission only when external storage is available and the mission has items. The
     * settings panel is hidden, the PNG list refreshed and GO_TO_EDIT_AREA and showLocalFile
     * posted in every case, even when nothing was written.
     */
    public void saveAllPointFile(String name, boolean path, boolean cover, Mission mMission) {
        if (FileManager.isExternalStorageAvailable()) {
            MissionWriter missionWriter = new MissionWriter();
            if (!mMission.getMissionItems().isEmpty()) {
                getMissionProxy().writeSpaceToFile(missionWriter, mMission, 0);
                getMissionProxy().writeDataToFile(name, missionWriter);
            }
        }
        hideSetFragment();
        GetFileUtils.getPngList();
        // 回到航线界面设置界面
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GO_TO_EDIT_AREA));
        // 显示本地文件
        EventBus.getDefault().post(new MessageEventBus("showLocalFile"));


    }

    public void showBuglyWindow() {
        // Beta settings are assigned before Bugly.init so that initialization starts with hotfix
        // off, a 3000 ms delay before the upgrade check, and this listener.
        Beta.enableHotfix = false;
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel("DemoChannel");
        Beta.initDelay = 3000;
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int i, UpgradeInfo upgradeInfo, boolean b, boolean b1) {
                // A null UpgradeInfo means no upgrade is offered, and then no screen opens.
                // Otherwise UpgradeActivity starts in a new task.
                if (upgradeInfo != null) {
                    //显示应用升级窗口
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), UpgradeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("MainActivity", "onStart: ");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume deletes the old job-data directory and makes sure the KML directory exists
        // before any KML import.
        final File file=new File(DirectoryPath.getOldSaveJobData());
        File2Code.deleteDirWihtFile(file);
        final File file1 =new File(DirectoryPath.getKmlPath());
        if(!file1.exists()){
            file1.mkdirs();
        }
        // Drops all sticky EventBus events, so sticky messages posted earlier (showRoute,
        // mainUpload, DOWNLOAD_AREA and others) are not replayed to subscribers that register
        // later.
        EventBus.getDefault().removeAllStickyEvents();  // 移除eventbus的粘性事件
        // Only on the main view (selection_type -1). The system panel follows full-screen mode. If
        // setupViews never ran, showSystemFlightFragment fails on the null presenter, and the
        // empty catch absorbs it.
        if (EntityState.getInstance().selection_type == -1) {
            try {
                if (EntityState.isFullScreen) {
                    showSystemFlightFragment();
                } else {
                    hideSystemFlightFragment();
                }
            } catch (Exception e) {
            }
        }

        // Shows the autonomous-work dialog again on each resume while EntityState.isBackShowDialog
        // is set.
        if (EntityState.getInstance().isBackShowDialog) {
            AutonomousWorkDialog dialog = AutonomousWorkDialog.newInstance();
            dialog.setCancelable(true);
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is null when setupViews never ran (portrait start), hence the check.
        if (mPressenter != null) {
            mPressenter.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here until onRestart, toastXtoast shows nothing and EntityState.isHide tells other
        // code that the screen is hidden.
        isRecever = false;
        EntityState.getInstance().isHide = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRecever = true;
        Log.d("trace", "MainActivity----onRestart" + EntityState.getInstance().list_xtoast.size());
        // Toast views can outlive the stop. Each non-null entry that still has a view group is
        // detached from its root, then the list is emptied so the same views are not removed
        // twice.
        if (EntityState.getInstance().list_xtoast.size() > 0) {
            for (int i = 0; i < EntityState.getInstance().list_xtoast.size(); i++) {
                if (EntityState.getInstance().list_xtoast.get(i) != null)
                    if (EntityState.getInstance().list_xtoast.get(i).getViewGroup() != null) {
                        EntityState.getInstance().list_xtoast.get(i).getViewRoot().
                                removeView(EntityState.getInstance().list_xtoast.get(i).getViewGroup());  // 移除还未删掉的吐司
                    }
            }
            EntityState.getInstance().list_xtoast.clear();
        }  // 清除还未删掉的吐司
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("MainActivity", "onDestroy: ");
        if (mPressenter != null) {
            // Stops the presenter before the NetChangeService binding made in setupViews is
            // released.
            mPressenter.stop();
        }
        unbindService(serviceConnection);
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        // Called by the MainPresenter constructor path. setupViews uses mPressenter on the lines
        // after new MainPresenter(this, this), so it has to be set by then.
        this.mPressenter = presenter;
    }

    /**
     * 隐藏软键盘
     */
    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor yet, and then there is no token
        // to hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // The soft-input mode keeps the keyboard hidden and lets the window resize if it opens
        // again.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onMoonEvent(MessageEventBus message) {
        // The superclass handles the event first; then this if-else chain compares the message
        // text with each known type, and exactly one branch runs.
        super.onMoonEvent(message);
        if (message.getMessage().equals(MessageEventBusType.START_BLUETOOTH_ACTIVITY)) {
            mPressenter.openBluetoothFragment();
        } else if (message.getMessage().equals(MessageEventBusType.FINISH_BLUETOOTH_ACTIVITY)) {
            mPressenter.hideBluetoothFragment();
        } else if (message.getMessage().equals(MessageEventBusType.DRONE_CONNECT_FAILED)) {
            mPressenter.connectStateChanged(false, false);
        } else if (message.getMessage().equals(MessageEventBusType.FLIGHT_INFO_SWITCH)) {
            mPressenter.switchInfoFragment();
        } else if (message.getMessage().equals(MessageEventBusType.EDIT_CLICK_OPTIMIZATION_SETRTK)) {
            mPressenter.switchRTKFragment();
        } else if (message.getMessage().equals(MessageEventBusType.EDIT_CLICK_OPTIMIZATION_HIDERTK)) {
            mPressenter.hideRTKFragment();
        } else if (message.getMessage().equals(MessageEventBusType.GO_TO_DATA_FRAGMENT)) {
            mPressenter.openDataFragment();
        } else if (message.getMessage().equals(MessageEventBusType.RETURN_FROM_DATA_FRAGMENT)) {
            mPressenter.closeDataFragment();
        } else if (message.getMessage().equals(MessageEventBusType.GO_TO_EDIT_FRAGMENT)) {//打点页面
            Log.e("lzw", "打点界面");
            // Marks the point-editing page and swaps the three edit fragments into fragment_top,
            // fragment_start and fragment_end, replacing the flight fragments there, then hides
            // the sliding panel.
            EntityState.getInstance().isPointPage = true;
            showOptimizationEditFragment();
            showOperationalEditFragment();
            showCompilerEditFragment();
            slideHidden();
        } else if (message.getMessage().equals(MessageEventBusType.GO_TO_EDIT_AREA)) {
            // Opens the area screen through the presenter and brings the system panel back.
            mPressenter.openAreaFragment();
            showSystemFlightFragment();
        } else if (message.getMessage().equals(MessageEventBusType.HIDE_AREA)) {
            mPressenter.closeAreaFragment();
        } else if (message.getMessage().equals(MessageEventBusType.GO_TO_FLIGHT_FRAGMENT)) {
            // Only a return from an edit fragment (FLIGHT_FROM_FRAGMENT == 1) closes editing and
            // collapses the panel; other sources are ignored.
            if (message.getIntExtra(MessageEventBusType.FLIGHT_FROM_FRAGMENT, 0) == 1) {
                mPressenter.closeEditFragment();
                slideshow();
            }
        } else if (message.getMessage().equals(MessageEventBusType.SWITCH_EDIT_AUXILIARY)) {
            mPressenter.switchAuxiliaryEdit(message.getBooleanExtra(MessageEventBusType.EDIT_FRAGMENT_AUXILIARY, false));
        } else if (message.getMessage().equals(MessageEventBusType.WRITE_WAYPOINT_ITEM)) {
            // Waypoint upload progress, type 1 in createProgress (write waypoints). -1 marks a
            // missing extra.
            int progress = message.getIntExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_POSITION, -1);
            int writeCount = message.getIntExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_COUNT, -1);
            if (progress != -1 && writeCount != -1) {
                mPressenter.updateProgress(progress, writeCount, 1);
            }
        } else if (message.getMessage().equals(MessageEventBusType.READ_WAYPOINT_ITEM)) {
            // Waypoint download brings back the control and, in full screen, system fragments
            // before reporting type 2 (read waypoints) progress.
            if (EntityState.isFullScreen) {
                showSystemFlightFragment();
            } else {
                hideSystemFlightFragment();
            }
            showControlFlightFragment();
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
            // The state value is read and discarded; this branch changes nothing.
            message.getIntExtra(MessageEventBusType.GET_FLIGHT_STATE_VALUE_EXTRA, -1);
        } else if (message.getMessage().equals(MessageEventBusType.NOTIFY_UPLOAD_FLIGHT_TRACK)) {
            // GPSService is started each time track upload is requested; startService on a running
            // service only delivers another start command.
            startService(new Intent(MainActivity.this, GPSService.class));
        } else if (message.getMessage().equals(MessageEventBusType.NOTIFY_FINISH_JOB)) {
            finishJob();
        } else if (message.getMessage().equals(MessageEventBusType.START_SQLITE_SERVICE)) {
            Intent intentSQL = new Intent(MainActivity.this, CloudSQLiteServices.class);
            startService(intentSQL);
        } else if (message.getMessage().equals(MessageEventBusType.GET_VALUE_NOFLY_ZONE_ACK)) {
            int mProgress = message.getIntExtra(MessageEventBusType.EXTRA_NOFLY_ZONE_ACK, -1);
            mPressenter.updateNoFlyZoneProgress(mProgress);
        } else if (message.getMessage().equals(MessageEventBusType.REMOVE_ONE_FRAGMENT)) {
        } else if (message.getMessage().equals(MessageEventBusType.SWITCH_EDIT_SET_PLAN)) {
            mPressenter.switchSetPlanParaEdit(message.getBooleanExtra(MessageEventBusType.EDIT_FRAGMENT_SET, false));
        } else if (message.getMessage().equals(MessageEventBusType.WP_TIMED_OUT)) {
            // A waypoint timeout is handled only while the drone is connected; a late timeout
            // after disconnecting is ignored.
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
            // On entering full screen, four events are posted to resize the panels and the video
            // window. The presenter then toggles the video view whether or not full screen was
            // already on.
            if (!EntityState.isFullScreen) {
                EntityState.isFullScreen = true;
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SLIDESHOW));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON_OR_NOT).putExtra("isShow", true));
                EventBus.getDefault().post(new MessageEventBus("showRoute2").putExtra("isShow", true));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.VIDEO_WINDOW_SET_SIZE));
            }
            mPressenter.switchVideoViewFragment();
        } else if (message.getMessage().equals(MessageEventBusType.VIDEO_VIEW_SWITCH_1)) {
            // Toggles the small video window. Value 0 means no video, 1 picks by connect type ("2"
            // H16, "4" H12, otherwise Skydroid), and 2 is Siyi. Hiding uses font size 11 and
            // showing uses 10.
            int value = ParamEntity.getInstance(MainActivity.this).get_VideoViewValue();
            String strType = ParamEntity.getInstance(this).get_CONNECTTYPE();
            if (EntityState.getInstance().isShowFragment)
            {
                // Even with value 0 the hide path still hides the overlay and clears
                // isShowFragment, so the toggle always ends in the hidden state.
                if (value != 0) {
                    mPressenter.setTextViewSize(11f);//设置字体大小
                    if (!EntityState.isFullScreen) {
                        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.ZOOM_OUT_THE_VIDEO_WINDOW));
                    }
                    if (value == 1) {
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
                // With value 0 nothing is shown and isShowFragment stays false, so the next event
                // takes this branch again.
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
            // Video fills the screen and the map becomes a 200x120 dp inset. bringToFront puts
            // each view on top of the earlier ones, so fragmentTop, called last, ends up topmost.
            hideSystemFlightFragment();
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
            // Reverses SLIDEHIDDEN: the map fills the screen and the video becomes the 200x120 dp
            // inset, with settings brought to the very front.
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
            // selection_type 0 or 1 returns to the work-area panel, 2 with a route mission returns
            // to route planning, and any other value shows the system panel.
            if (EntityState.getInstance().selection_type == 1 || EntityState.getInstance().selection_type == 0) {
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ENTER_THE_WORKING_AREA));//显示作业区查看面板
            } else if (EntityState.getInstance().selection_type == 2 && EntityState.getInstance().isRouteMission) {
                EventBus.getDefault().post(new MessageEventBus("RoutePlanning"));//显示航线操作面板
            } else {
                showSystemFlightFragment();
            }
        } else if (message.getMessage().equals(MessageEventBusType.INTERNAL_AND_USER)) {
            // The tab index comes as a string (for example "0"). It is kept in index and used both
            // to refresh settings data and to show or hide the control-reaction tab.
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
            type1 = message.getIntExtra("type", 1);
            Log.d("lzw", "主界面下type:" + type1);
            LandNameDialog landNameDialog = LandNameDialog.newInstance();
            landNameDialog.setCancelable(false);
            landNameDialog.show(getSupportFragmentManager(), landNameDialog.getTag());
            // The type-2 SAVE_LAND_FILE is posted sticky after the dialog is shown, so a
            // subscriber that registers later still receives it.
            if (type1 == 2) {
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SAVE_LAND_FILE).putExtra("type", 2));
            }
        } else if (message.getMessage().equals(MessageEventBusType.ADDING_OBSTACLES)) {
            // Obstacle dialog is not cancelable, so it closes only through its own buttons.
            AddingObstaclesDialog addingObstaclesDialog = AddingObstaclesDialog.newInstance();
            addingObstaclesDialog.setCancelable(false);
            addingObstaclesDialog.show(getSupportFragmentManager(), addingObstaclesDialog.getTag());
        } else if (message.getMessage().equals(MessageEventBusType.OPEN_CLEAR_INTERFACE)) {
            SelectClearanceTypeDialog selectClearanceTypeDialog = SelectClearanceTypeDialog.newInstance();
            selectClearanceTypeDialog.setCancelable(false);
            selectClearanceTypeDialog.show(getSupportFragmentManager(), selectClearanceTypeDialog.getTag());
        } else if (message.getMessage().equals("RoutePlanning")) {
            // Same swap as GO_TO_EDIT_FRAGMENT without the point-page flag; the sticky showRoute
            // and showTitle follow 100 ms later, after the edit fragments attach.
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

        } else if (message.getMessage().equals(MessageEventBusType.ROUTE_BACK)) {
            // Puts the navigation, control and system fragments back in their containers. 100 ms
            // later it returns to the area screen and posts sticky events that clear the drawn
            // route.
            showNavigationFlightFragment();
            showControlFlightFragment();
            showSystemFlightFragment();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GO_TO_EDIT_AREA));
                    EventBus.getDefault().postSticky(new MessageEventBus("showLocalFile"));//打点任务
                    EventBus.getDefault().postSticky(new MessageEventBus("deleteRouteLine"));//打点任务
                    EventBus.getDefault().postSticky(new MessageEventBus("deleteRouteCircle"));//打点任务
                }
            }, 100);

        } else if (message.getMessage().equals("clickCancel")) {//区域界面进行返回操作
            // Cancel on the area screen hides it and restores the control fragment and the
            // collapsed panel.
            hideAreaFragment();
            showControlFlightFragment();
            slideshow();
        } else if (message.getMessage().equals("startWork")) {
            showNavigationFlightFragment();
            showControlFlightFragment();
            showSystemFlightFragment();
            slideshow();
            // Shorter 50 ms delay: showOneMission goes to current subscribers and mainPageTwo is
            // sticky for later ones.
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
            // The upload fragment must be attached before the sticky mainUpload reaches it, hence
            // the 100 ms delay.
            showMainUploadEditFragment();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(new MessageEventBus("mainUpload"));
                }
            }, 100);
        } else if (message.getMessage().equals("connnection_download1")) {
            // Reached from the downloadArea OK button. Like mainClickUpload, but the sticky event
            // asks the upload fragment to download the area.
            showMainUploadEditFragment();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.DOWNLOAD_AREA));
                }
            }, 100);
        } else if (message.getMessage().equals(MessageEventBusType.EXPORT_DATA)) {
            // Both use the application context. Export writes
            // /sdcard/BoyingGCS/Data/parameters.xls, and import reads the same file and writes its
            // values to the drone.
            exportExcel(getApplicationContext());
        } else if (message.getMessage().equals(MessageEventBusType.IMPORT_DATA)) {
            importExcel(getApplicationContext());
        } else if (message.getMessage().equals(MessageEventBusType.EXIT_CLOSE_QX)) {
            mPressenter.exitActivity(this);
        } else if (message.getMessage().equals(MessageEventBusType.LANGUAGE_CHOOSE)) {
            Log.e("lzw", "语言选择");
            languageChoose();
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
            if (isShow && EntityState.getInstance().selection_type == -1) {
                showSystemFlightFragment();
            } else if (!isShow && EntityState.getInstance().selection_type == -1) {
                hideSystemFlightFragment();
            }
        } else if (message.getMessage().equals("exit")) {
            // Logout: disconnects a connected drone, empties the cache, sets the token to "0",
            // which stops heartbeats, closes the settings panel, and resets the saved scroll
            // positions.
            if (getDrone().isConnected()) {
             getDrone().disconnect();
            }
            EntityState.getInstance().cacheList.clear();
            Entity.token = "0";
            Entity.isLogin = false;
            mPressenter.switchSetFragment();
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
            // LoginActivity is started on top; this activity is not finished here.
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        } else if (message.getMessage().equals("exit1")) {
            // Same as "exit" except the settings panel is left alone and "isConnect" true is
            // stored when a connected drone is disconnected, which onCreate reads back into the
            // drone state.
            if (getDrone().isConnected()) {
             getDrone().disconnect();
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
            // num selects the variant in getDataName and position selects the parameter group;
            // position defaults to 0.
            String num = message.getStringExtra("num");
            int position = message.getIntExtra("position", 0);
            Log.d("lzw", "请求加载参数" + num + "---" + position);
            getData(num, position);
        } else if (message.getMessage().equals(MessageEventBusType.FLIGHT_SET_SWITCH_FIRST)) {
            mPressenter.showSetFirstFragment();
        } else if (message.getMessage().equals("RoutePlanning2")) {
            // Like RoutePlanning, but the do-point fragment is also hidden right away instead of
            // after the delay.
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
            hideDoPointEditFragment();

        } else if (message.getMessage().equals("check_token")) {
            getTokenStatus();
        }else if (message.getMessage().equals(MessageEventBusType.PARAMETER_EXPORT_COMPLETED)) {
            // custom1 is only created by exportExcel, so this event has to follow an export.
            custom1.hide();
        }else if (message.getMessage().equals(MessageEventBusType.WRITE_4G_ITEM)) {
            int progress = message.getIntExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_POSITION, -1);
            int writeCount = message.getIntExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_COUNT, -1);
            if (linDialog != null&&progress != -1 && writeCount != -1) {
                // Integer percentage, truncated. For example, item 37 of 50 gives 3700 / 50 = 74.
                // At 100 or more the dialog closes and resets.
                int pro = progress * 100 / writeCount;
                linDialog.setProgress(pro);
                if (pro >= 100) {
                    linDialog.dismiss();
                    linDialog.setProgress(0);
                }
            }
        }else if (message.getMessage().equals(MessageEventBusType.WRITE_4G_ITEM2)) {
            // This variant already carries a percentage. At 100 it closes, resets and shows the
            // success toast.
            int progress = message.getIntExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_POSITION, -1);
            if (linDialog != null&&progress != -1 ) {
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
            // Type 1 toggles the settings panel before the progress dialog appears; the dialog
            // object is created once and reused.
            if (tag == 1)
                mPressenter.switchSetFragment();
            if (linDialog == null)
                linDialog = new LinProgressDialog2(this, R.style.myupgrade);
            linDialog.show();
        }else if (message.getMessage().equals(MessageEventBusType.SEND_TIMEOUT)) {
            // On timeout the 4G dialog closes and resets before the timeout toast.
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
            // switchSetFragment toggles the panel, so it is called only while Entity.isSetShow
            // says the panel is open.
            if (Entity.isSetShow)
            mPressenter.switchSetFragment();
        }else if (message.getMessage().equals(MessageEventBusType.UPDATE_STATUS_4G)) {
            int status = message.getIntExtra("status", -1);
            // Status 1 means success; any other value, including a missing extra (-1), shows the
            // restart-needed message.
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
            // The fuel extra key is "fiel" as written, so the sender must use that key. Any
            // missing value arrives as -1.
            double fuel = message.getDoubleExtra("fiel", -1);
            int errcode = message.getIntExtra("errcode", -1);
            double maintenance = message.getDoubleExtra("maintenance", -1);
            mPressenter.onFuelUpdate(fuel,errcode,maintenance);
        }else if (message.getMessage().equals(MessageEventBusType.PARSE_KML)){
            // The KML dialog gets the mission proxy so it can build routes from the chosen file.
            KmlFileDialog kmlFileDialog = KmlFileDialog.newInstance(getSupportFragmentManager(), getMissionProxy());
            kmlFileDialog.setCancelable(true);
            kmlFileDialog.show(getSupportFragmentManager(), kmlFileDialog.getTag());
        } else if (message.getMessage().equals(MessageEventBusType.LINKAGE_CONTROL)) {
            linkageControl();
        }
    }

    /**
     * 导出参数
     * @param context
     */
    public void exportExcel(Context context) {

        //判断文件和文件夹是否存在，存在则删除
        File f = new File(filePath);
        // deleteFile removes the files under the directory recursively and leaves the directories,
        // so the folder still exists for the new workbook.
        if (f.exists()) {
            deleteFile(f);
        }

        // Header row of the sheet: column 0 holds the parameter name and column 1 its value, the
        // layout importExcel reads back from row 1 on.
        String[] title = {"name", "data"};
        ParameterExportUtil parameterExportUtil = new ParameterExportUtil(context);
        // Creates the workbook with sheet AllParameters, then loadingParameters fills it. The
        // dialog stays until PARAMETER_EXPORT_COMPLETED calls custom1.hide().
        ExcelUtil.initExcel("/sdcard/BoyingGCS/Data/parameters.xls", "AllParameters", title);
        parameterExportUtil.loadingParameters("/sdcard/BoyingGCS/Data/parameters.xls");
        custom1 = new MyProgressDialog(this, R.style.CustomTheme1);
        custom1.show();
    }

    /**
     * Copies the saved language index into num, then asks for confirmation before switching
     * language.
     */
    private void languageChoose() {
        if (ParamEntity.getInstance(getApplication()).get_languageValue() == 0) {//选择的是简体中文
            num = 0;
        } else if (ParamEntity.getInstance(getApplication()).get_languageValue() == 1) {//选择繁体中文
            num = 1;
        } else if (ParamEntity.getInstance(getApplication()).get_languageValue() == 2) {//选择English
            num = 2;
        } else if (ParamEntity.getInstance(getApplication()).get_languageValue() == 3) {//Korean
            num = 3;
        } else if (ParamEntity.getInstance(getApplication()).get_languageValue() == 4) {//Japanese
            num = 4;
        }
        final AlertDialog isExit = new AlertDialog.Builder(this).setTitle(getString(R.string.is_restart)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // changeAppLanguage receives num. The activity is recreated only on API 24 and
                // later; on older versions onCreate applies the new locale through getLocal at the
                // next start.
                LocaleUtil.changeAppLanguage(MainActivity.this, num);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    MainActivity.this.recreate();
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        isExit.show();

    }

    private Locale getLocal(Context mContext) {
        Locale fixedLocal = null;
        // Maps the saved language value 0 to 4 to a Locale. Any other value returns null, which
        // onCreate treats as keep the current configuration.
        switch (ParamEntity.getInstance(mContext).get_languageValue()) {
            case 0: // "中文"
                fixedLocal = Locale.SIMPLIFIED_CHINESE;
                Log.e("lzw","语言类似11:"+Locale.SIMPLIFIED_CHINESE.getCountry());
                break;
            // Value 1 uses Locale.TAIWAN, while the log line prints the country of
            // TRADITIONAL_CHINESE.
            case 1: // "繁体"
                fixedLocal =Locale.TAIWAN;
                Log.e("lzw","语言类似:"+Locale.TRADITIONAL_CHINESE.getCountry());
                break;
            case 2: // "英语"
                fixedLocal = Locale.ENGLISH;
                break;
            case 3: // "韩语"
                fixedLocal = Locale.KOREA;
                break;
            case 4: // "日语"
                fixedLocal = Locale.JAPANESE;
                break;
        }
        return fixedLocal;
    }

    /**
     * 删除指定的目录下的文件或指定的文件
     *
     * @param f 要删除的目录或文件
     */
    private void deleteFile(File f) {
        //判断是否是文件夹
        if (f.isDirectory()) {
            //获取目录下的所有文件夹或文件File对象数组
            File[] files = f.listFiles();
            //循环遍历该目录下的文件夹或者文件
            for (int i = 0; i < files.length; i++) {
                //递归，如果是文件则直接删除，如果是文件夹则继续递归
                deleteFile(files[i]);
            }
        } else if (f.exists()) {
            //是文件的话就直接删除
            f.delete();
        }
    }

    /**
     * 导入参数
     * @param context
     * @return
     */
    private List<ExtraVoiceInfo> importExcel(Context context) {
        // Reads sheet 0 of parameters.xls, turns each row after the header into a name/value pair,
        // and writes them to the drone through writeParameters.
        Workbook rwb = null;
        List<ExtraVoiceInfo> listModel = new ArrayList<ExtraVoiceInfo>();
        try {
            // fileIsExists only shows a toast for a missing file. The FileInputStream on the next
            // line then throws, and the empty catch returns the list as it stands, still empty.
            fileIsExists("/sdcard/BoyingGCS/Data/parameters.xls");
            // 构建Workbook(工作薄)对象
            rwb = Workbook.getWorkbook(new FileInputStream("/sdcard/BoyingGCS/Data/parameters.xls"));

            rwb.getNumberOfSheets();
            // 获取Excel中的所有工作表 (仅仅获取Sheet1表单下的内容)
            Sheet rs = rwb.getSheet(0);

            // 获取数据总行数(从第二行开始)
            int rows = rs.getRows();
            // Row 0 is the header written by exportExcel, so data starts at row 1. For example, a
            // sheet with 301 rows yields 300 pairs.
            for (int i = 1; i < rows; i++) {
                // 行数(表头的目录不需要，从1开始)
                String name = rs.getCell(0, i).getContents();
                String data = rs.getCell(1, i).getContents();
                // 把从EXCEL遍历出来的数据放入到list集合里方便传递
                ExtraVoiceInfo lm = new ExtraVoiceInfo(name, data);
                Log.e("lzw","name:"+name+"---"+data);
                listModel.add(lm);
            }
            // The pairs are converted into a Parameters object and handed to writeParameters,
            // which works on its own thread, so this method returns before the write finishes.
            ParameterExportUtil parameterExportUtil = new ParameterExportUtil(context);
            writeParameters(new Parameters(parameterExportUtil.importData(listModel)));
            //关闭io流
            rwb.close();

        } catch (Exception e) {

        }
        // The callers in onMoonEvent discard this list; the drone write is what matters.
        return listModel;
    }

    /**
     * 判断文件是否存在
     * @param strFile
     * @return
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            // A missing file shows a toast and returns false; an exception from File also returns
            // false, without a toast.
            if (!f.exists()) {
                Toast.makeText(this, "导入文件不存在！", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void writeParameters(final Parameters parameters) {
        final com.bravinor.horizontal.lib.com.o3dr.android.client.Drone drone = getDrone();
        // Writing runs on a new thread because writeParameters on the drone is called
        // synchronously and returns success. Results go back through the main-looper handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Not connected sends message 0. In getHandlerLogin that sets EntityState.isLogin
                // and shows no text, because the drone is not connected.
                if (!drone.isConnected()) {
                    getHandlerLogin().sendEmptyMessage(0);
                } else {
                    // On success: message 6 (import_parameters), speech code 2, and every written
                    // value recorded by name. On failure: speech code 3 and message 5
                    // (parameter_import_fail).
                    if (drone.writeParameters(parameters)) {
                        getHandlerLogin().sendEmptyMessage(6);
                        speak(2);
                        for (Parameter parameter : parameters.getParameters()){
                            changedParameMapAll.put(parameter.getName(), parameter.getValue());
                        }
                    } else {
                        speak(3);
                        getHandlerLogin().sendEmptyMessage(5);
                    }
                }
            }
        }).start();
    }

    public void speak(int num) {
        // Only the exact string "1.0" enables speech. Any other stored value, such as "1", posts
        // nothing.
        if (ParamEntity.getInstance(getApplication()).get_SPEECH_BROAD().equals("1.0")) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PARAMETER_EXPORT_SUCCESSFULLY).putExtra("num",num));
        }
    }

    /**
     * 将dp值转成像素值
     *
     * @param pxValue 要转换的dp值
     */
    private int getDensity(float pxValue) {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Converts dp to pixels with rounding. For example, 200 dp at density 1.5 gives (int)(300
        // + 0.5) = 300, and 120 dp at density 2.75 gives (int)(330 + 0.5) = 330.
        return (int) (pxValue * dm.density + 0.5f);
    }

    /**
     * All three panel methods check for null, since mLayout exists only after setupViews.
     */
    @Override
    public void slideHidden() {
        if (mLayout != null) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    @Override
    public void slideshow() {
        if (mLayout != null) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public void slideHideshow() {
        if (mLayout != null) {
            // Any state other than HIDDEN (collapsed, expanded, anchored, dragging) goes to
            // HIDDEN; only HIDDEN goes to COLLAPSED.
            if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }
        }
    }

    private void initPlaneViews() {
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        info_panel = (LinearLayout) findViewById(R.id.info_panel);
        // The info strip does not react to touch itself; setupViews gives the outer linearLayout
        // the click that expands the panel.
        info_panel.setClickable(false);
        info_panel.setEnabled(false);
        // Lets the panel content draw outside the panel bounds instead of being clipped.
        mLayout.setClipPanel(false);
        // Setting a click listener makes the layout clickable, so the empty listener consumes taps
        // that would otherwise fall through to the map.
        mLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        linearLayout_vi = (LinearLayout) findViewById(R.id.linear_view_visible_gone);
        linearLayout_vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });


        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Expanding hides the strip. Dragging away from EXPANDED shows it again and
                // repaints it: the first list.size() slots get their items, the rest are blanked.
                // A list of more than six entries is not repainted.
                if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    info_panel.setVisibility(View.GONE);
                } else if (previousState.equals(SlidingUpPanelLayout.PanelState.EXPANDED) && newState.equals(SlidingUpPanelLayout.PanelState.DRAGGING)) {
                    info_panel.setVisibility(View.VISIBLE);

                    //根据已经记住的list  来隐藏和显示
                    if (EntityState.getInstance().list.size() <= 6) {
                        for (int i = 0; i < EntityState.getInstance().list.size(); i++) {
                            switchDisplayData(i, Integer.valueOf(EntityState.getInstance().list.get(i)));
                        }
                        for (int i = EntityState.getInstance().list.size(); i < 6; i++) {
                            switchHiddenData(i);
                        }
                    }
                }
            }
        });
    }


    /**
     * Builds the whole landscape screen. It needs a landscape configuration and runs from onCreate
     * or the first landscape onConfigurationChanged, and it creates the presenter that every later
     * step uses.
     */
    private void setupViews() {

        //解除锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        //保持屏幕的高亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //8.0及以上系统重置资源和主题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the resources and theme are rebuilt by reflection before
            // setContentView, so the layout inflates against the reset assets and CustomTheme.
            resetResourcesAndTheme(this, R.style.CustomTheme);
        }
        setContentView(R.layout.activity_main);

        login = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        entity = ParamEntity.getInstance(this);

        fragmentManager = getSupportFragmentManager();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // The presenter is not kept here directly; it reaches mPressenter through setPresenter,
        // which the next uses (getSetFragmentList) depend on.
        new MainPresenter(this, this);


        // Either login flag restores the token, group name and user name from ParamEntity. When
        // both are set, the second block writes the same values again.
        if (login.getBoolean("login_h", false)) {
            Log.e("splash", "dd" + entity.getTypeName());
            Entity.token = entity.getToken();
            Entity.GroupName = entity.getTypeName();
            Entity.name = entity.getLoginInfo()[0];

        }

        if (login.getBoolean("login", false)) {
            Log.d("splash---竖屏登录", "dd" + entity.getTypeName());
            Entity.token = entity.getToken();
            Entity.GroupName = entity.getTypeName();
            Entity.name = entity.getLoginInfo()[0];

        }


        logLinearLayout = (LinearLayout) findViewById(R.id.activity_logo);
        dragView = (LinearLayout) findViewById(R.id.dragView);
        // After 500 ms the logo is hidden, the panel content shown and the panel collapsed; a null
        // logo view skips all of it.
        handlerWatchDog.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (logLinearLayout != null) {
                    logLinearLayout.setVisibility(View.GONE);
                    dragView.setVisibility(View.VISIBLE);
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    slideshow();
                }

            }
        }, 500);

        //设置 首页左侧栏
        setLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_set);
        verticalTabLayout = (VerticalTabLayout) findViewById(R.id.tablayout_set);
        viewSet = findViewById(R.id.view_set);
        // The transparent view beside the settings pager closes the panel through onClick and
        // switchSetFragment.
        viewSet.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager_set);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible settings page.
        // updateSetAdapter passes the same behavior as the literal 1.
        adapter = new SettingPagerAdapter(this, fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mPressenter.getSetFragmentList());
        viewPager.setAdapter(adapter);
        verticalTabLayout.setupWithViewPager(viewPager);

        // Shows or hides the control-reaction tab for tab "0"; INTERNAL_AND_USER repeats this for
        // other tabs.
        mPressenter.isShowContralReaction(verticalTabLayout, "0");

        //初始化
        initPlaneViews();

        // Entity.type mirrors the saved account type so other code can read it without
        // ParamEntity.
        Entity.type = entity.getType();
        Intent temp = new Intent(this, NetChangeService.class);
        // BIND_AUTO_CREATE starts NetChangeService if needed; serviceConnection then receives it.
        bindService(temp, serviceConnection, BIND_AUTO_CREATE);


        linearLayout = (LinearLayout) findViewById(R.id.linearLayout_information_info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });

        scrollTextView = (ScrollTextView) findViewById(R.id.scrollTView_information);
        loopView = (LoopView) findViewById(R.id.loopView_information);
        // The loop view shows each message once. When it finishes, the scroll text becomes visible
        // and the presenter is told, and tapping the scroll text reverses this.
        loopView.setNotLoop();
        loopView.setGoneViewImp(new LoopView.GoneViewImp() {
            @Override
            public void goneView() {
                scrollTextView.setVisibility(View.VISIBLE);
                mPressenter.loopViewHide();
            }
        });

        scrollTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollTextView.setVisibility(View.GONE);
                mPressenter.scrollTextViewClick();
            }
        });

        // Slots 3 to 5 are the layout's info1 to info3 views and slots 0 to 2 are info4 to info6,
        // so the first three selected items appear in the info4 to info6 positions.
        tvTitleList[3] = (ImageViewWithText) findViewById(R.id.tv_info1_title);
        tvDataList[3] = (TextView) findViewById(R.id.tv_info1_data);
        tvUnitList[3] = (TextView) findViewById(R.id.tv_info1_unit);

        tvTitleList[4] = (ImageViewWithText) findViewById(R.id.tv_info2_title);
        tvDataList[4] = (TextView) findViewById(R.id.tv_info2_data);
        tvUnitList[4] = (TextView) findViewById(R.id.tv_info2_unit);

        tvTitleList[5] = (ImageViewWithText) findViewById(R.id.tv_info3_title);
        tvDataList[5] = (TextView) findViewById(R.id.tv_info3_data);
        tvUnitList[5] = (TextView) findViewById(R.id.tv_info3_unit);

        tvTitleList[0] = (ImageViewWithText) findViewById(R.id.tv_info4_title);
        tvDataList[0] = (TextView) findViewById(R.id.tv_info4_data);
        tvUnitList[0] = (TextView) findViewById(R.id.tv_info4_unit);

        tvTitleList[1] = (ImageViewWithText) findViewById(R.id.tv_info5_title);
        tvDataList[1] = (TextView) findViewById(R.id.tv_info5_data);
        tvUnitList[1] = (TextView) findViewById(R.id.tv_info5_unit);

        tvTitleList[2] = (ImageViewWithText) findViewById(R.id.tv_info6_title);
        tvDataList[2] = (TextView) findViewById(R.id.tv_info6_data);
        tvUnitList[2] = (TextView) findViewById(R.id.tv_info6_unit);

        tvFusion = (TextView) findViewById(R.id.tv_data_fusion);
        sbtnFusion = (SwitchButton) findViewById(R.id.sbtn_data_fusion);
        // Each switch starts from its saved ParamEntity flag, and toggling it goes through the
        // presenter to switchButtonChangeState with the same index.
        sbtnFusion.setChecked(entity.getValue(0));
        sbtnFusion.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                Log.e("ida", "MainActivity---选择融合高度");
                mPressenter.switchButtonChangedState(0, isChecked);
            }
        });

        tvPump = (TextView) findViewById(R.id.tv_data_pump);
        sbtnPump = (SwitchButton) findViewById(R.id.sbtn_data_pump);
        sbtnPump.setChecked(entity.getValue(1));
        sbtnPump.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPressenter.switchButtonChangedState(1, isChecked);
            }
        });

        tvFlowrate = (TextView) findViewById(R.id.tv_data_flowrate);
        sbtnFlowrate = (SwitchButton) findViewById(R.id.sbtn_data_flowrate);
        sbtnFlowrate.setChecked(entity.getValue(2));
        sbtnFlowrate.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPressenter.switchButtonChangedState(2, isChecked);
            }
        });

        tvFlowrate2 = (TextView) findViewById(R.id.tv_data_flowrate2);
        sbtnFlowrate2 = (SwitchButton) findViewById(R.id.sbtn_data_flowrate2);
        sbtnFlowrate2.setChecked(entity.getValue(11));
        sbtnFlowrate2.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPressenter.switchButtonChangedState(11, isChecked);
            }
        });

        tvFlow = (TextView) findViewById(R.id.tv_data_flow);
        sbtnFlow = (SwitchButton) findViewById(R.id.sbtn_data_flow);
        sbtnFlow.setChecked(entity.getValue(3));
        sbtnFlow.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPressenter.switchButtonChangedState(3, isChecked);
            }
        });

        tvTime = (TextView) findViewById(R.id.tv_data_time);
        sbtnTime = (SwitchButton) findViewById(R.id.sbtn_data_time);
        sbtnTime.setChecked(entity.getValue(4));
        sbtnTime.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPressenter.switchButtonChangedState(4, isChecked);
            }
        });

        tvDistance = (TextView) findViewById(R.id.tv_data_distance);
        sbtnDistance = (SwitchButton) findViewById(R.id.sbtn_data_distance);
        sbtnDistance.setChecked(entity.getValue(5));
        sbtnDistance.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPressenter.switchButtonChangedState(5, isChecked);
            }
        });

        tvDistanceFromHome = (TextView) findViewById(R.id.tv_data_distancefromhome);
        sbtnDistanceFromHome = (SwitchButton) findViewById(R.id.sbtn_data_distancefromhome);
        sbtnDistanceFromHome.setChecked(entity.getValue(6));
        sbtnDistanceFromHome.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPressenter.switchButtonChangedState(6, isChecked);
            }
        });

        tvAccelerator = (TextView) findViewById(R.id.tv_data_accelerator);
        sbtnAccelerator = (SwitchButton) findViewById(R.id.sbtn_data_accelerator);
        sbtnAccelerator.setChecked(entity.getValue(7));
        sbtnAccelerator.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPressenter.switchButtonChangedState(7, isChecked);
            }
        });
        tv_data_fuel = (TextView) findViewById(R.id.tv_data_fuel);
        sbtn_data_fuel = (SwitchButton) findViewById(R.id.sbtn_data_fuel);
        // Fuel (8) and maintenance (9) are forced on and saved as true every time the views are
        // built, so both are always selected at start.
        entity.setValue(8, true);
        sbtn_data_fuel.setChecked(entity.getValue(8));
        sbtn_data_fuel.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPressenter.switchButtonChangedState(8, isChecked);
            }
        });
        tv_data_maintain = (TextView) findViewById(R.id.tv_data_maintain);
        sbtn_data_maintain = (SwitchButton) findViewById(R.id.sbtn_data_maintain);
        entity.setValue(9, true);
        sbtn_data_maintain.setChecked(entity.getValue(9));
        sbtn_data_maintain.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPressenter.switchButtonChangedState(9, isChecked);
            }
        });
        // Index 10 is the attitude item; its slot is filled by setThreeParas with pitch, roll and
        // yaw.
        sbtnPitch = (SwitchButton) findViewById(R.id.sbtn_data_pitch);
        sbtnPitch.setChecked(entity.getValue(10));
        sbtnPitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPressenter.switchButtonChangedState(10, isChecked);
            }
        });

        tvRoll = (TextView) findViewById(R.id.tv_data_roll_value);
        tvPitch = (TextView) findViewById(R.id.tv_data_pitch_value);
        tvYaw = (TextView) findViewById(R.id.tv_data_roll_yaw);


        //首页信息栏显示已选中的数据项，list中存放选中项的index
        for (int i = 0; i < 12; i++) {
            // Items are appended in index order, so slot = list position. For example, with 0, 4,
            // 8 and 9 on, slots 0 to 3 show fusion, time, fuel and maintenance.
            if (entity.getValue(i)) {
                EntityState.getInstance().list.add(i + "");
                switchDisplayData(EntityState.getInstance().list.indexOf(i + ""), i);
            }
        }

        map = (FrameLayout) findViewById(R.id.fragment_main_map);//飞机地图frame
        leftBottom = (FrameLayout) findViewById(R.id.fragment_bottom);//移动遥控frame
        fragmentTop = (FrameLayout) findViewById(R.id.fragment_top);//飞机地图放大时候移动到移动遥控位置的frame
        fragmentAll = (FrameLayout) findViewById(R.id.fragment_all);//移动遥控初始位置
        fragmentStart = (FrameLayout) findViewById(R.id.fragment_start);//视频播放view
        fragmentEnd = (FrameLayout) findViewById(R.id.fragment_end);//视频播放声音view
        fragmentLeftBottom = (FrameLayout) findViewById(R.id.fragment_left_bottom);
        fragmentOne = (FrameLayout) findViewById(R.id.fragment_one);//飞机地图frame  一一联动
        all = (RelativeLayout) findViewById(R.id.all);//移动遥控放大时候移动到飞机地图位置的frame

        // The presenter starts only after every view and container field above is assigned,
        // because its callbacks write into them.
        mPressenter.start();
        // Map and voice setup wait for permissions: checkPermission calls initMapAndCloud directly
        // or after the request result.
        checkPermission();
        fragmentStart.bringToFront();
        // The video frame is raised first, then the presenter picks the video fragment.
        mPressenter.switchVideoViewFragment();

    }


    @Override
    public void showScrollTextView() {
        // Animates the scroll text up from the bottom over 500 ms.
        if (scrollTextView != null) {
            AnimationUtil.with().bottomMoveToViewLocation(scrollTextView, 500);
        }
    }

    @Override
    public void hideScrollTextView() {
        if (scrollTextView != null) {
            scrollTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoopView() {
        // The loop view gets its current messages from the presenter before it is animated in.
        if (loopView != null) {
            loopView.setItems(mPressenter.getLoopMsgList());
            AnimationUtil.with().bottomMoveToViewLocation(loopView, 500);
        }
    }

    @Override
    public void setTvFusion(String string) {
        if (tvFusion != null) {
            tvFusion.setText(string);
        }
        // The item setters below share one pattern: update the detail-list view if it exists,
        // then, if the item's index is in EntityState.list, rewrite the title and value of the
        // slot at that position.
        if (EntityState.getInstance().list.contains("0")) {
            tvTitleList[EntityState.getInstance().list.indexOf("0")].setTextViewText(getString(R.string.fusion_height));
            tvDataList[EntityState.getInstance().list.indexOf("0")].setText(string);
        }

    }

    @Override
    public void setTvPump(String string) {
        if (tvPump != null) {
            tvPump.setText(string);
        }
        if (EntityState.getInstance().list.contains("1")) {
            tvTitleList[EntityState.getInstance().list.indexOf("1")].setTextViewText(getString(R.string.water_pump_opening));
            tvDataList[EntityState.getInstance().list.indexOf("1")].setText(string);
        }

    }

    @Override
    public void setTvFlowrate(String string) {
        if (tvFlowrate != null) {
            tvFlowrate.setText(string);
        }

        if (EntityState.getInstance().list.contains("2")) {
            tvTitleList[EntityState.getInstance().list.indexOf("2")].setTextViewText(getString(R.string.flowmeter));
            tvDataList[EntityState.getInstance().list.indexOf("2")].setText(string);
        }

    }

    @Override
    public void setTvFlowrate2(String string) {
        if (tvFlowrate2 != null) {
            tvFlowrate2.setText(string);
        }

        if (EntityState.getInstance().list.contains("11")) {
            tvTitleList[EntityState.getInstance().list.indexOf("11")].setTextViewText(getString(R.string.flowmeter2));
            tvDataList[EntityState.getInstance().list.indexOf("11")].setText(string);
        }

    }

    @Override
    public void setTvFlow(String string) {
        if (tvFlow != null) {
            tvFlow.setText(string);
        }
        if (EntityState.getInstance().list.contains("3")) {
            tvTitleList[EntityState.getInstance().list.indexOf("3")].setTextViewText(getString(R.string.flow));
            tvDataList[EntityState.getInstance().list.indexOf("3")].setText(string);
        }

    }

    @Override
    public void setTvTime(String string) {
        if (tvTime != null) {
            tvTime.setText(string);
        }
        if (EntityState.getInstance().list.contains("4")) {
            tvTitleList[EntityState.getInstance().list.indexOf("4")].setTextViewText(getString(R.string.info_time));
            tvDataList[EntityState.getInstance().list.indexOf("4")].setText(string);
        }

    }

    @Override
    public void setOperationStatistics(float mu1, float flow, int time) {

        //判断当前用户设置单位  亩/15 公顷

        float saveHistoryMU;
        // Stored totals are in the base area unit. With DATA_UNIT 1 the total is divided by 15 and
        // rounded to two decimals with Locale.US, so parseFloat always sees a dot; the rest of the
        // method works in that converted unit.
        if (ParamEntity.getInstance(this).get_DATA_UNIT() == 1) {
            DecimalFormat decimalFormat1 = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
            saveHistoryMU = Float.parseFloat(decimalFormat1.format(ParamEntity.getInstance(this).get_HISTORY_FLOW_MU() / 15));
        } else {
            saveHistoryMU = ParamEntity.getInstance(this).get_HISTORY_FLOW_MU();
        }


        float saveHistoryFlow = ParamEntity.getInstance(this).get_HISTORY_FLOW();
        int saveHistoryTime = ParamEntity.getInstance(this).get_HISTORY_FLOW_TIME();

        // Values arrive as running totals for the current job. If the cache or the new report is
        // all zero, a job is starting: the full new values are added and the cache cleared. For
        // example, history 10 plus a report 2 gives 12.
        if ((EntityState.getInstance().mu1 == 0 && EntityState.getInstance().flow == 0 && EntityState.getInstance().time == 0) || (mu1 == 0 && flow == 0 && time == 0)) {
            EntityState.getInstance().mu1 = 0;
            EntityState.getInstance().flow = 0;
            EntityState.getInstance().time = 0;

            saveHistoryMU += mu1;
            ParamEntity.getInstance(this).set_HISTORY_FLOW_MU(saveHistoryMU);//数据后台保存

            saveHistoryFlow += flow;
            ParamEntity.getInstance(this).set_HISTORY_FLOW(saveHistoryFlow);//数据后台保存

            saveHistoryTime += time;
            ParamEntity.getInstance(this).set_HISTORY_FLOW_TIME(saveHistoryTime);//数据后台保存
        } else {

            // Otherwise only the increase since the last report is added. For example, cached 2.0,
            // new 3.5 and history 10 gives 10 + 1.5 = 11.5.
            saveHistoryMU += (mu1 - EntityState.getInstance().mu1);
            ParamEntity.getInstance(this).set_HISTORY_FLOW_MU(saveHistoryMU);//数据后台保存

            saveHistoryFlow += (flow - EntityState.getInstance().flow);
            ParamEntity.getInstance(this).set_HISTORY_FLOW(saveHistoryFlow);//数据后台保存

            saveHistoryTime += (time - EntityState.getInstance().time);
            ParamEntity.getInstance(this).set_HISTORY_FLOW_TIME(saveHistoryTime);//数据后台保存
        }

        // The cache is updated last so the next call measures its increase from this report.
        EntityState.getInstance().mu1 = mu1;
        EntityState.getInstance().flow = flow;
        EntityState.getInstance().time = time;

    }

    /**
     * 重置资源和主题
     *
     * @param activity
     * @param resourceId 主题
     */
    private void resetResourcesAndTheme(Activity activity, int resourceId) {
        // Uses reflection to make this activity's resources use the application's AssetManager. It
        // clears the cached theme so setTheme builds a fresh one; each failing step is only
        // logged.
        AssetManager assetManager = activity.getApplication().getAssets();
        Resources resources = activity.getResources();

        try {
            // The mAssets field is looked up on the ResourcesImpl class first and then on its
            // superclass, because it may be declared on either.
            Field field = Resources.class.getDeclaredField("mResourcesImpl");
            field.setAccessible(true);
            Object resoueceImpls = field.get(resources);

            Field mAsetsField;
            try {
                mAsetsField = resoueceImpls.getClass().getDeclaredField("mAssets");
            } catch (Throwable ignore) {
                mAsetsField = resoueceImpls.getClass().getSuperclass().getDeclaredField("mAssets");
            }

            mAsetsField.setAccessible(true);
            mAsetsField.set(resoueceImpls, assetManager);
        } catch (Throwable e) {
            Log.e("resetResourcesAndTheme", "Failed to update resources for activity " + activity, e);
        }

        try {
            Field mTheme = ContextThemeWrapper.class.getDeclaredField("mTheme");
            mTheme.setAccessible(true);
            // With mTheme null, the setTheme call below makes ContextThemeWrapper create a new
            // theme instead of applying the style onto the old one.
            mTheme.set(activity, null);
        } catch (Throwable e) {
            Log.e("resetResourcesAndTheme", "Failed to update existing theme for activity " + activity, e);
        }

        // 设置主题
        activity.setTheme(resourceId);
    }

    @Override
    public void onBackPressed() {
        // An expanded or anchored panel is collapsed first; only a collapsed or hidden panel leads
        // to the exit confirmation.
        if (mLayout != null && (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            // The empty catch drops any exception from building or showing the dialog, for example
            // a show after the activity state was saved.
            try {
                TextMessageNormalDialog textMessageNormalDialog = TextMessageNormalDialog.newInstance(
                        super.getString(R.string.remind), getString(R.string.exit_program));
                textMessageNormalDialog.setTextMessageNormalDialogListerner(new TextMessageNormalDialog.TextMessageNormalDialogListernerImp() {
                    @Override
                    public void onClickPositive() {

                        // With the USB connection active, exit goes through the EXIT_CLOSE event;
                        // otherwise the heartbeat timer is cancelled and the presenter closes the
                        // activity.
                        if (isMFUsbConnect()) {
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EXIT_CLOSE));
                        } else {
                            if (timerToken != null)
                                timerToken.cancel();
                            mPressenter.exitActivity(MainActivity.this);
                        }
                    }

                    @Override
                    public void onClickNegative() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                textMessageNormalDialog.show(getSupportFragmentManager(), textMessageNormalDialog.TAG);
            } catch (Exception e) {

            }
        }
    }

    private void show() {
        textMessageNormalDialog1 = TextMessageNormalDialog.newInstance("", "该账号已在其他设备登录,请重新登录");
        textMessageNormalDialog1.isVisible();
        textMessageNormalDialog1.setTextMessageNormalDialogListerner(new TextMessageNormalDialog.TextMessageNormalDialogListernerImp() {
            @Override
            public void onClickPositive() {
                    EventBus.getDefault().post(new MessageEventBus("exit1"));
            }

            @Override
            public void onClickNegative() {

            }

            @Override
            public void onDismiss() {

            }
        });
        // Not cancelable, so the account notice stays until the user presses a button.
        textMessageNormalDialog1.setCancelable(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // entity is null only when setupViews has not run, so views are built once, on the
            // first change to landscape.
            if (entity==null){
                Log.d(TAG, "onConfigurationChanged() returned: ");
               setupViews();
            }
        }
    }

    @Override
    public void switchButtonChangeState(int param, boolean opened) {
        // The choice is saved before the six-slot limit is checked; switchHandler message 1 writes
        // false back when the item is rejected.
        ParamEntity.getInstance(this).setValue(param, opened);
        if (opened) {
            // With six items already shown, the new one is rejected and a long toast explains why
            // (a duration of 1 equals Toast.LENGTH_LONG).
            if(EntityState.getInstance().list.size()>=6){
                Message message = new Message();
                message.what = 1;
                message.obj = param;
                switchHandler.sendMessage(message);
                Toast.makeText(MainActivity.this, getString(R.string.flight_info_toast_more),1).show();
            }else{
                Message message = new Message();
                message.what = 0;
                message.obj = param;
                // The new slot is the list size before appending. For example, with three items
                // shown the new one goes to slot 3.
                message.arg2 = EntityState.getInstance().list.size();
                EntityState.getInstance().list.add(""+param);
                copyList=EntityState.getInstance().list;
                switchHandler.sendMessage(message);
            }

        }else{
            // Turning off blanks only the removed item's slot. For example, with ["0", "4", "8"]
            // and 4 off, slot 1 is blanked; the panel listener repaints the remaining items in
            // order on the next drag from expanded.
            int index1 =copyList.indexOf(""+param);
            EntityState.getInstance().list.remove(""+param);
            if(index1<6&&index1!=-1) {
                Message message = new Message();
                message.what = 3;
                message.arg2 = index1;
                switchHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void setSwitchButtonFalse(int param, boolean opened) {
        // Unchecks (or sets) the switch for an item index. Indices with no case, 9 and 10, leave
        // every switch as it is.
        switch (param) {
            case 8:
                sbtnPitch.setChecked(opened);
                break;
            case 0:
                sbtnFusion.setChecked(opened);
                break;
            case 1:
                sbtnPump.setChecked(opened);
                break;
            case 2:
                sbtnFlowrate.setChecked(opened);
                break;
            case 3:
                sbtnFlow.setChecked(opened);
                break;
            case 4:
                sbtnTime.setChecked(opened);
                break;
            case 5:
                sbtnDistance.setChecked(opened);
                break;
            case 6:
                sbtnDistanceFromHome.setChecked(opened);
                break;
            case 7:
                sbtnAccelerator.setChecked(opened);
                break;
            case 11:
                sbtnFlowrate2.setChecked(opened);
                break;

        }
    }

    /**
     * Blanks one slot: transparent title background and empty title, value and unit.
     */
    void switchHiddenData(int index) {
        tvTitleList[index].setImageViewBack(R.drawable.transparent_bg);
        tvTitleList[index].setTextViewText("");
        tvDataList[index].setText("");
        tvUnitList[index].setText("");
    }

    @Override
    public void switchDisplayData(int index, int par) {
        // Clears the slot background, then sets the title and a placeholder value and unit for the
        // item. The time item (4) keeps text already shown and uses "00:00" only when the slot is
        // empty.
        tvTitleList[index].setImageViewBacknull();
        switch (par) {
            case 0:
                tvTitleList[index].setTextViewText(getString(R.string.fusion_height));
                tvDataList[index].setText("0.0");
                tvUnitList[index].setText("m");
                break;
            case 1:
                tvTitleList[index].setTextViewText(getString(R.string.water_pump_opening));
                tvDataList[index].setText("0");
                tvUnitList[index].setText("%");
                break;
            case 2:
                tvTitleList[index].setTextViewText(getString(R.string.flowmeter));
                tvDataList[index].setText("0.0");
                tvUnitList[index].setText("L/min");
                break;
            case 11:
                tvTitleList[index].setTextViewText(getString(R.string.flowmeter2));
                tvDataList[index].setText("0.0");
                tvUnitList[index].setText("L/min");
                break;
            case 3:
                tvTitleList[index].setTextViewText(getString(R.string.flow));
                tvDataList[index].setText("0.0");
                tvUnitList[index].setText("L");
                break;
            case 4:
                tvTitleList[index].setTextViewText(getString(R.string.info_time));
                if (tvDataList[index].getText().toString().equals(""))
                    tvDataList[index].setText("00:00");
                tvUnitList[index].setText("");
                break;
            case 5:
                tvTitleList[index].setTextViewText(getString(R.string.flight_path));
                tvDataList[index].setText("0.0");
                tvUnitList[index].setText("m");
                break;
            case 6:
                tvTitleList[index].setTextViewText(getString(R.string.distance_from_home));
                tvDataList[index].setText("0.0");
                tvUnitList[index].setText("m");
                break;
            case 7:
                tvTitleList[index].setTextViewText(getString(R.string.pesticide_amount_label));
                tvDataList[index].setText("0");
                tvUnitList[index].setText("%");
                break;
            case 8:
                tvTitleList[index].setTextViewText(getString(R.string.amount_of_fuel));
                tvDataList[index].setText("0");
                tvUnitList[index].setText("%");
                break;
            case 9:
                tvTitleList[index].setTextViewText(getString(R.string.maintain));
                tvDataList[index].setText("0");
                tvUnitList[index].setText("h");
                break;
            // The attitude item has no title here; setThreeParas later puts pitch in the title,
            // roll in the value and yaw in the unit field.
            case 10:
                tvTitleList[index].setTextViewText("");
                tvDataList[index].setText("0");
                tvUnitList[index].setText("");
                break;
            default:
                tvTitleList[index].setTextViewText("");
                tvDataList[index].setText("");
                tvUnitList[index].setText("");
                break;
        }
    }

    @Override
    public void setThreeParas(String yaw, String roll, String pitch) {
        if (tvRoll != null) {
            tvRoll.setText(roll);
        }
        if (tvPitch != null) {
            tvPitch.setText(pitch);
        }
        if (tvYaw != null) {
            tvYaw.setText(yaw);
        }
        // For the attitude item the three values replace title, value and unit of its slot.
        if (EntityState.getInstance().list.contains("10")) {
            tvTitleList[EntityState.getInstance().list.indexOf("10")].setImageViewBacknull();
            tvTitleList[EntityState.getInstance().list.indexOf("10")].setTextViewText(""+pitch);
            tvDataList[EntityState.getInstance().list.indexOf("10")].setText(""+roll);
            tvUnitList[EntityState.getInstance().list.indexOf("10")].setText(""+yaw);
        }
    }

    @Override
    public void setTvDistance(String distance) {
        if (tvDistance != null) {
            tvDistance.setText(distance);
        }
        if(EntityState.getInstance().list.contains("5") ){
            tvTitleList[EntityState.getInstance().list.indexOf("5")].setTextViewText(getString(R.string.flight_path));
            tvDataList[EntityState.getInstance().list.indexOf("5")].setText(distance);
        }
    }

   @Override
   public void setTvDistanceFromHome(String distanceFromHome){
       if(tvDistanceFromHome!=null){
           tvDistanceFromHome.setText(distanceFromHome);
       }
       if(EntityState.getInstance().list.contains("6") ){
           tvTitleList[EntityState.getInstance().list.indexOf("6")].setTextViewText(getString(R.string.distance_from_home));
           tvDataList[EntityState.getInstance().list.indexOf("6")].setText(distanceFromHome);
       }
   }

    @Override
    public void setTvAccelerator(String accelerator) {
        if (tvAccelerator != null) {
            tvAccelerator.setText(accelerator);
        }
        if (EntityState.getInstance().list.contains("7") ) {
            tvTitleList[EntityState.getInstance().list.indexOf("7")].setTextViewText(getString(R.string.pesticide_amount_label));
            tvDataList[EntityState.getInstance().list.indexOf("7")].setText(accelerator);
        }
    }

    @Override
    public void setTvFuel(String fuel, String maintain,String malfunction) {
        if (tv_data_fuel != null) {
            tv_data_fuel.setText(fuel);
        }
        if (EntityState.getInstance().list.contains("8") ) {
            tvTitleList[EntityState.getInstance().list.indexOf("8")].setTextViewText(getString(R.string.amount_of_fuel));
            tvDataList[EntityState.getInstance().list.indexOf("8")].setText(fuel);
        }
        if (tv_data_maintain != null) {
            tv_data_maintain.setText(maintain);
        }
        if (EntityState.getInstance().list.contains("9") ) {
            tvTitleList[EntityState.getInstance().list.indexOf("9")].setTextViewText(getString(R.string.maintain));
            tvDataList[EntityState.getInstance().list.indexOf("9")].setText(maintain);
        }
        // Empty malfunction text neither counts nor resets. For example, five non-empty calls
        // announce once, on the fifth, by toast and by a speakMalfunction event.
        if(!malfunction.equals("")){
            number++;

            if (number >= 5) {

                XToast.create(this).setText(malfunction).setAnimation(1).setType(1).setHide(true).setDuration(1000).show();
                EventBus.getDefault().post(new MessageEventBus("speakMalfunction").putExtra("malfunction",malfunction));
                number = 0;
            }
        }
     }

    @Override
    public void setTvAcre(String tvAcre1) {
       // With DATA_UNIT 1 the value is parsed and divided by 15, for example "30" shows "2.00".
       // Only the other branch writes the acre value into the slot of item 10, which setThreeParas
       // also writes, so the later call decides what shows.
       if(ParamEntity.getInstance(this).get_DATA_UNIT()==1){
           if(this.tvAcre!=null){
               this.tvAcre.setText(new DecimalFormat("#0.00").format(Double.parseDouble(tvAcre1)/15));
           }
           if (tv_data_11 != null) {
               tv_data_11.setText(R.string.number_of_hectare2);
           }
       }else{
           if (this.tvAcre != null) {
               this.tvAcre.setText(tvAcre1);

           }
           if (tv_data_11 != null) {
               tv_data_11.setText(R.string.number_of_acres2);
           }
           if (tv_data_unit != null) {
               tv_data_unit.setText(R.string.acres);
           }
           if(EntityState.getInstance().list.contains("10") ){
               tvTitleList[EntityState.getInstance().list.indexOf("10")].setTextViewText(getString(R.string.number_of_acres2));
               tvDataList[EntityState.getInstance().list.indexOf("10")].setText(tvAcre1);
               tvUnitList[EntityState.getInstance().list.indexOf("10")].setText(R.string.acres);
           }
       }

    }



    @Override
    public void setupMapFragment() {
        if (mapFragment == null) {
            // The map is created and added only on a fresh start; after a restore, the fragment
            // manager brings back the map it saved.
            if (savedInstance == null) {
                mapFragment = mPressenter.createMap();
                // add, not replace, since fragment_main_map holds only the map.
                fragmentManager.beginTransaction().add(R.id.fragment_main_map, mapFragment).commitAllowingStateLoss();
            }

        }
    }

    /**
     * Only text-to-speech is set up here, through the superclass.
     */
    @Override
    public void initVoiceAndCloud() {
        super.initTTS();
    }

    /**
     * The show methods share one pattern: create through the presenter if null, replace into the
     * container if not added, otherwise just show. replace removes every fragment in that
     * container, which is why a fragment pushed out by another one is added again here.
     */
    @Override
    public void showControlFlightFragment() {
        if (controlFlightFragment == null) {
            controlFlightFragment = mPressenter.createFlightControl();
        }
        if (!controlFlightFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_start, controlFlightFragment, "CONTROLFLIGHTTAG").commit();

        } else {
            fragmentManager.beginTransaction().show(controlFlightFragment).commit();
        }

    }

    @Override
    public void RTKSettingFragment() {
        if (rtkSettingFragment == null) {
            rtkSettingFragment = mPressenter.createRtkSetting();
        }
        if (!rtkSettingFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_bottom_right_rtk, rtkSettingFragment, "RTKSETTINGTAG").commit();

        } else {
            fragmentManager.beginTransaction().show(rtkSettingFragment).commit();

        }
    }

    @Override
    public void hideRTKSettingFragment() {
        if (rtkSettingFragment != null) {
            if (rtkSettingFragment.isAdded() && !rtkSettingFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(rtkSettingFragment).commit();
            }
        }
    }

    @Override
    public void showBSDRTKFragment() {
        if (bsdRtkFragment == null) {
            bsdRtkFragment = mPressenter.createBSDRtk();
        }
        if (!bsdRtkFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_bottom_right_rtk, bsdRtkFragment,
                    "RTKSETTINGTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(bsdRtkFragment).commit();

        }
    }

    @Override
    public void hideBSDRTKFragment() {
        if (bsdRtkFragment != null) {
            if (bsdRtkFragment.isAdded() && !bsdRtkFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(bsdRtkFragment).commit();
            }
        }
    }

    @Override
    public void hideControlFlightFragment() {
        if (controlFlightFragment != null) {
            // The hide methods commit only when the fragment is added and visible, so they can be
            // called at any time without empty transactions.
            if (controlFlightFragment.isAdded() && !controlFlightFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(controlFlightFragment).commit();
            }
        }
    }

    @Override
    public void showInformationFlightFragment() {
        if (informationFlightFragment == null) {
            informationFlightFragment = mPressenter.createFlightInformation();
        }
        if (!informationFlightFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_bottom, informationFlightFragment, "INFORMATIONFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(informationFlightFragment).commit();

        }
    }

    @Override
    public void hideInformationFlightFragment() {
        if (informationFlightFragment != null) {
            if (informationFlightFragment.isAdded() && !informationFlightFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(informationFlightFragment).commit();
            }
        }
    }

    @Override
    public void showNavigationFlightFragment() {
        if (navigationFlightFragment == null) {
            navigationFlightFragment = mPressenter.createFlightNavigation();
        }
        if (!navigationFlightFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_top, navigationFlightFragment, "NAVIGATIONFLIGHTTAG").commit();
        } else {
            // This pair alone uses commitAllowingStateLoss, so showing or hiding navigation does
            // not fail when the activity state has already been saved.
            fragmentManager.beginTransaction().show(navigationFlightFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void hideNavigationFlightFragment() {
        if (navigationFlightFragment != null) {
            if (navigationFlightFragment.isAdded() && !navigationFlightFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(navigationFlightFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void showSystemFlightFragment() {
        if (systemFlightFragment == null) {
            systemFlightFragment = mPressenter.createFlightSystem();
        }
        if (!systemFlightFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_end, systemFlightFragment, "SYSTEMFLIGHTTAG").commit();

        } else {
            fragmentManager.beginTransaction().show(systemFlightFragment).commit();
        }
    }

    @Override
    public void hideSystemFlightFragment() {
        if (systemFlightFragment != null) {
            if (systemFlightFragment.isAdded() && !systemFlightFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(systemFlightFragment).commit();
            }
        }
    }

    @Override
    public void showDataFlightFragment() {
        if (dataFlightFragment == null) {
            dataFlightFragment = mPressenter.createFlightData();
        }
        if (!dataFlightFragment.isAdded()) {
            // The data fragment goes into R.id.list, a container of its own.
            fragmentManager.beginTransaction().replace(R.id.list, dataFlightFragment, "SYSTEMFLIGHTTAG").commit();

        } else {
            fragmentManager.beginTransaction().show(dataFlightFragment).commit();

        }
    }

    @Override
    public void hideDataFlightFragment() {
        if (dataFlightFragment != null) {
            if (dataFlightFragment.isAdded() && !dataFlightFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(dataFlightFragment).commit();
            }
        }
    }

    @Override
    public void showBluetoothFragment() {
        if (bluetoothFragment == null) {
            bluetoothFragment = mPressenter.createBluetooth();
            // Creation and adding happen only while the field is null, so a second call before
            // finishBluetoothFragment does nothing.
            fragmentManager.beginTransaction().replace(R.id.fragment_all, bluetoothFragment, "SYSTEMFLIGHTTAG").commitAllowingStateLoss();
        }
    }

    @Override
    public void finishBluetoothFragment() {
        if (bluetoothFragment != null) {
            // Removed rather than hidden, and the field nulled, so the next showBluetoothFragment
            // builds and adds a new fragment.
            fragmentManager.beginTransaction().remove(bluetoothFragment).commitAllowingStateLoss();
            bluetoothFragment = null;
        }
    }

    @Override
    public void showParamsSetFragment() {
        if (paramsSetFragment == null) {
            paramsSetFragment = mPressenter.createParamsSet();
        }

        if (!paramsSetFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_all, paramsSetFragment, "PARAMSSETTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(paramsSetFragment).commit();
        }
    }

    @Override
    public void hideParamsSetFragment() {
        if (paramsSetFragment != null) {
            if (paramsSetFragment.isAdded() && !paramsSetFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(paramsSetFragment).commit();
            }
        }
    }

    /**
     * The video variants all replace fragment_left_bottom, so showing one removes whichever video
     * fragment was there.
     */
    @Override
    public void showSkydroidViewSetFragment() {
        if (skydroidVideoFragment == null) {
            skydroidVideoFragment = mPressenter.createSkydroidVideoSet();
        }
        if (!skydroidVideoFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_left_bottom, skydroidVideoFragment, "SKYDROIDVIDEOTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(skydroidVideoFragment).commit();
        }
    }

    @Override
    public void showH12ViewSetFragment() {
        if (h12VideoFragment == null) {
            h12VideoFragment = mPressenter.createH12VideoSet();
        }
        if (!h12VideoFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_left_bottom, h12VideoFragment, "SKYDROIDVIDEOTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(h12VideoFragment).commit();
        }
    }

    @Override
    public void hideH12SetFragment() {
        if (h12VideoFragment != null) {
            if (h12VideoFragment.isAdded() && !h12VideoFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(h12VideoFragment).commit();
            }
        }
    }

    @Override
    public void showSkydroidH16ViewSetFragment() {
        if (skydroidVideoH16Fragment == null) {
            skydroidVideoH16Fragment = mPressenter.createSkydroidVideoH16Set();
        }
        if (!skydroidVideoH16Fragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_left_bottom, skydroidVideoH16Fragment, "SKYDROIDVIDEOTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(skydroidVideoH16Fragment).commit();
        }
    }

    @Override
    public void showSiyiVideoFragment() {
        if (siyiVideoFragment == null) {
            siyiVideoFragment = mPressenter.createSiyiVideoSet();
        }
        if (!siyiVideoFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_left_bottom, siyiVideoFragment, "SKYDROIDVIDEOTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(siyiVideoFragment).commit();
        }
    }

    @Override
    public void hideSkydroidViewSetFragment() {
        if (skydroidVideoFragment != null) {
            if (skydroidVideoFragment.isAdded() && !skydroidVideoFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(skydroidVideoFragment).commit();
            }
        }
    }


    @Override
    public void hideSkydroidH16ViewSetFragment() {
        if (skydroidVideoH16Fragment != null) {
            if (skydroidVideoH16Fragment.isAdded() && !skydroidVideoH16Fragment.isHidden()) {
                fragmentManager.beginTransaction().hide(skydroidVideoH16Fragment).commit();
            }
        }
    }

    @Override
    public void hideSiyiVideoFragment() {
        if (siyiVideoFragment != null) {
            if (siyiVideoFragment.isAdded() && !siyiVideoFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(siyiVideoFragment).commit();
            }
        }
    }

    /**
     * fragment_top also hosts navigation; showing this removes navigation until
     * showNavigationFlightFragment adds it again.
     */
    @Override
    public void showOperationalEditFragment() {
        if (operationalEditFragment == null) {
            operationalEditFragment = mPressenter.createEditOperational();
        }

        if (!operationalEditFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_top, operationalEditFragment, "SYSTEMFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(operationalEditFragment).commit();
        }
    }

    @Override
    public void hideOperationalEditFragment() {
        if (operationalEditFragment != null) {
            if (operationalEditFragment.isAdded() && !operationalEditFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(operationalEditFragment).commit();
            }
        }
    }

    /**
     * fragment_start is shared with the control and area fragments.
     */
    @Override
    public void showCompilerEditFragment() {
        if (compilerEditFragment == null) {
            compilerEditFragment = mPressenter.createEditCompiler();
        }
        if (!compilerEditFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_start, compilerEditFragment, "COMPILEREDITTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(compilerEditFragment).commit();

        }
    }

    @Override
    public void hideCompilerEditFragment() {
        if (compilerEditFragment != null) {
            if (compilerEditFragment.isAdded() && !compilerEditFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(compilerEditFragment).commit();
            }
        }
    }

    /**
     * fragment_end is shared with the system and plan-parameter fragments.
     */
    @Override
    public void showOptimizationEditFragment() {
        if (optimizationEditFragment == null) {
            optimizationEditFragment = mPressenter.createEditOptimization();
        }

        if (!optimizationEditFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_end, optimizationEditFragment, "SYSTEMFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(optimizationEditFragment).commit();
        }
    }

    @Override
    public void hideOptimizationEditFragment() {
        if (optimizationEditFragment != null) {
            if (optimizationEditFragment.isAdded() && !optimizationEditFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(optimizationEditFragment).commit();
            }
        }
    }

    /**
     * fragment_all is shared with the parameters and Bluetooth fragments.
     */
    @Override
    public void showDoPointEditFragment() {
        if (doPointEditFragment == null) {
            doPointEditFragment = mPressenter.createEditDoPoint();
        }

        if (!doPointEditFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_all, doPointEditFragment, "SYSTEMFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(doPointEditFragment).commit();
        }
    }

    @Override
    public void hideDoPointEditFragment() {
        if (doPointEditFragment != null) {
            if (doPointEditFragment.isAdded() && !doPointEditFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(doPointEditFragment).commit();
            }
        }
    }

    @Override
    public void showSetPlanParaEditFragment() {
        if (setPlanParaEditFragment == null) {
            setPlanParaEditFragment = mPressenter.createEditSetPlanPara();
        }
        if (!setPlanParaEditFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_end, setPlanParaEditFragment, "SYSTEMFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(setPlanParaEditFragment).commit();
        }
    }

    @Override
    public void hideSetPlanParaEditFragment() {
        if (setPlanParaEditFragment != null) {
            if (setPlanParaEditFragment.isAdded() && !setPlanParaEditFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(setPlanParaEditFragment).commit();
            }
        }
    }

    @Override
    public void showMainUploadEditFragment() {
        if (mainUploadEditFragment == null) {
            mainUploadEditFragment = mPressenter.createEditMainUpload();
        }
        if (!mainUploadEditFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_one, mainUploadEditFragment, "SYSTEMFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(mainUploadEditFragment).commit();
        }
    }

    @Override
    public void hideMainUploadEditFragment() {
        // Creates the fragment if needed and commits a hide whether or not it is added or visible,
        // unlike the other hide methods.
        if (mainUploadEditFragment == null) {
            mainUploadEditFragment = mPressenter.createEditMainUpload();
        }
        fragmentManager.beginTransaction().hide(mainUploadEditFragment).commit();
    }

    @Override
    public void showSetFragment() {
        if (setLinearLayout != null) {
            setLinearLayout.setVisibility(View.VISIBLE);
            if (viewPager != null) {
                int viewPager_value = viewPager.getCurrentItem();
                Log.e("ida", "viewPager" + viewPager_value);
                // When the pager is already on page 0, setCurrentItem(0) changes nothing, so a
                // sticky "refresh" is posted for that page instead.
                if (viewPager_value != 0) {
                    viewPager.setCurrentItem(0);
                } else {
                    EventBus.getDefault().postSticky(new MessageEventBus("refresh"));
                }
            }
        }
    }

    @Override
    public void hideSetFragment() {
        // Hiding the panel also clears the settings selection index to -1.
        Entity.selectNum = -1;
        if (setLinearLayout != null) {
            setLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismissProgress(LinProgressDialog progress) {
        if (progress != null) progress.dismiss();
    }

    @Override
    public LinProgressDialog createProgress(final int type, LinProgressDialog progress) {
        // An existing dialog is returned unchanged. Type 0 is the parameter refresh with the
        // refresh-again button enabled, 1 writes waypoints, 2 reads them, and any other type
        // returns null.
        if (progress == null) {
            switch (type) {
                case 0:
                    progress = createProgress(R.string.refreshing_parameters, true, type);
                    break;
                case 1:
                    progress = createProgress(R.string.write_waypoint_item, false, type);
                    break;
                case 2:
                    progress = createProgress(R.string.read_waypoint_item, false, type);
                    break;
            }
        }
        return progress;
    }

    private LinProgressDialog createProgress(int titleImportId, boolean isFlush, final int type) {
        // The same button labels are passed for every type; isFlush decides whether the
        // refresh-again action applies.
        LinProgressDialog progress = LinProgressDialog.newInstance(getString(titleImportId), getString(R.string.hide), getString(R.string.refresh_parameters_again), isFlush);
        // Each button and the dismissal report the dialog type to the presenter, which owns the
        // dialog reference.
        progress.setLinProgressDialogListerner(new LinProgressDialog.LinProgressDialogListernerImp() {
            @Override
            public void onClickPositive() {
                mPressenter.progressDialogPositive(type);
            }

            @Override
            public void onClickNegative() {
                mPressenter.flushParameter();
            }

            @Override
            public void onDismiss() {
                mPressenter.progressDismiss(type);
            }
        });
        // Added through a transaction with state loss allowed, since progress can start while the
        // activity is stopping.
        getSupportFragmentManager().beginTransaction().add(progress, progress.getTag()).commitAllowingStateLoss();
        return progress;
    }

    @Override
    public void setProgress(int max, int progress, LinProgressDialog progressDialog) {
        // Arguments are (max, progress). The percentage is truncated, for example (500, 120) gives
        // 24.
        if (progressDialog != null) progressDialog.setProgress(progress * 100 / max);
    }

    @Override
    public void showToast(int type) {
        String malfunction = null;
        switch (type) {
            case 1:
                malfunction = getString(R.string.send_the_alternate_point_of_failure);
                break;
            case 2:
                malfunction = getString(R.string.flight_permission_failed);
                break;
            case 3:
                malfunction = getString(R.string.flight_work_time_out);
                break;
            case 5:
                malfunction = getString(R.string.need_to_maintain);
                break;
        }
        // Type 5 is throttled: only every fifth call shows and speaks. The other types show each
        // time with a 3500 ms toast; a type with no case shows null text.
        if (type == 5) {
            number2++;
            if (number2 >= 5) {
                XToast.create(this).setText(malfunction).setAnimation(1).setType(1).setHide(true).setDuration(1000).show();
                EventBus.getDefault().post(new MessageEventBus("speakMalfunction").putExtra("malfunction", malfunction));
                number2 = 0;
            }
        } else {
            XToast.create(this).setText(malfunction).setAnimation(1).setType(1).setHide(true).setDuration(3500).show();
        }
        EntityState.getInstance().list_xtoast.add(xToast);
    }

    @Override
    public void finishJob() {
        // The runnable receives the start time, token, GPS time and drone position when it is
        // created, so resetting start_time right after does not change the job it reports.
        Entity.executorService.execute(new FinishJobRunnable(this, EntityState.getInstance().start_time, Entity.token, Entity.GPS_TIME, EntityState.getInstance().dronePosition));
        EntityState.getInstance().start_time = 0L;
    }

    @Override
    public void addTextForScrollTextView(String text) {
        if (scrollTextView != null && text != null) {
            // Text is only added while the scroll view is visible; lines arriving while it is
            // hidden are dropped.
            if (scrollTextView.isShown()) {
                scrollTextView.addText(text);
            }
        }
    }

    @Override
    public void toastXtoast(String malfunction) {
        // A message containing this text clears the gate first, so it is never suppressed by an
        // earlier toast.
        if (malfunction.contains("航线完成")) {
            isSpeak = false;
        }
        if (isSpeak) {
            return;
        }
        // While stopped, nothing is shown and isSpeak stays as it was.
        if (isRecever) {
            isSpeak = true;
            xToast = XToast.create(this).setText(malfunction).setAnimation(1).setType(1).setHide(true).setDuration(2000).show();
            boolean flag = false;
            // The first call, or the first after EMPT_THREAD, creates the timer and sets flag. Any
            // task left from a cancelled timer is cancelled too, because a TimerTask cannot be
            // scheduled twice.
            if (timer_xToast == null) {
                timer_xToast = new Timer();
                flag = true;
            }
            if (flag && timerTask_xToast != null) {
                timerTask_xToast.cancel();
                timerTask_xToast = null;
            }
            // Periodically clears isSpeak so that the next toast can be shown
            if (timerTask_xToast == null) {
                timerTask_xToast = new TimerTask() {
                    @Override
                    public void run() {
                        isSpeak = false;
                    }
                };
                flag = true;
            }
            if (flag) {
                // The delay is 0, so the first run clears isSpeak almost at once and then every
                // 2500 ms. A second message can therefore appear anywhere from right away up to
                // 2.5 s after the first.
                timer_xToast.scheduleAtFixedRate(timerTask_xToast, 0L, 2500L);
            }
            // The toast list is emptied once it passes 50 entries.
            if (EntityState.getInstance().list_xtoast.size() > 50) {
                EntityState.getInstance().list_xtoast.clear();
            }
            EntityState.getInstance().list_xtoast.add(xToast);
        }
    }


    @Override
    public com.bravinor.horizontal.lib.com.o3dr.android.client.Drone userDrone() {
        return getDrone();
    }

    @Override
    public MissionProxy getViewMissionProxy() {
        return getMissionProxy();
    }

    @Override
    public void onApiConnected() {
        // The receiver is registered only while the drone API is connected and unregistered when
        // it disconnects.
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onApiDisconnected() {
        localBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        // Taps on the transparent settings overlay toggle the panel; the login-refresh id asks for
        // the flight state.
        switch (v.getId()) {
            case R.id.view_set:
                mPressenter.switchSetFragment();
                break;
            case R.id.bt_login_flush:
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GET_FLIGHT_STATE));
                break;
        }
    }

    private void showDialog(boolean isConnected, String username) {
        if (isConnected) {
            // While loading is shown, watchDog is posted for 10 s. getHandlerLogin removes it and
            // calls showDialog(false) on any message.
            this.handlerWatchDog.postDelayed(this.watchDog, 10000L);
            // The loading dialog is created once and reused. Closing it nulls the field, so the
            // next call creates a new one with the new user name.
            if (this.loadingProgressDialog == null) {
                this.loadingProgressDialog = LoadingProgressDialog.newInstance(null, username, null);
            }
            this.loadingProgressDialog.show(getSupportFragmentManager(), loadingProgressDialog.TAG);
        } else {
            if (this.loadingProgressDialog != null) {
                this.loadingProgressDialog.dismiss();
                this.loadingProgressDialog = null;
            }
        }
    }


    public Handler getHandlerLogin() {
        if (handler == null) {
            // Created lazily on the main looper so worker threads can post codes here.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Log.e("ida", "msg--what" + msg.what);
                    String string = null;
                    switch (msg.what) {
                        // Code 0 sets the login flag. With the drone connected, it replaces any
                        // running MyTimerTast with a new one on the static timer, first after 1 s
                        // and then every 5 s.
                        case 0:
                            EntityState.getInstance().isLogin = true;
                            if (getDrone().isConnected()) {
                                if (timTask != null) {
                                    timTask.cancel();
                                }
                                timTask = new MyTimerTast();
                                // timer is static and shared by every instance; it is recreated
                                // only if something set it to null.
                                if (timer == null)
                                    timer = new Timer();
                                timer.schedule(timTask, 1000L, 5000L);
                            }
                            break;
                        case 1:
                            string = getString(R.string.error_connecting_to_server);
                            break;
                        case 2:
                            string = getString(R.string.get_user_information_failed);
                            break;
                        case 3:
                            string = getString(R.string.wrong_user_name_or_password);
                            break;
                        // Codes 400 and 9 only take the common path below: no text, watchdog
                        // removed, loading dialog closed.
                        case 400:
                        case 9:
                            break;
                        case 4:
                            string = getString(R.string.connection_timed_out);
                            break;
                        case 6:
                            string = getString(R.string.import_parameters);
                            break;
                        case 5:
                            string = getString(R.string.parameter_import_fail);
                            break;
                        // Codes 103 and 104 carry their toast text in msg.obj as a String.
                        case 103:
                            String letter = (String) msg.obj;
                            Toast.makeText(MainActivity.this, letter, Toast.LENGTH_SHORT).show();
                            break;
                        case 104:
                            String msg_wind = (String) msg.obj;
                            Toast.makeText(MainActivity.this, msg_wind, Toast.LENGTH_SHORT).show();
                            break;
                        case 106:
                        case 107:
                        case 108:
                            Toast.makeText(MainActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                            break;
                        case 109:
                            Toast.makeText(MainActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    // Runs for every code, listed or not: the watchdog is removed and the loading
                    // dialog dismissed before the optional text toast.
                    handlerWatchDog.removeCallbacks(watchDog);
                    showDialog(false, null);
                    if (string != null) {
                        Toast.makeText(MainActivity.this, string, Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }
        return handler;
    }

    @Override
    public void linearVisible() {
        linearLayout_vi.setVisibility(View.VISIBLE);
    }

    @Override
    public void lineargone() {
        linearLayout_vi.setVisibility(View.GONE);
    }

    /**
     * 根据某个位对应的结果码获取对应的要显示的信息
     */
    @Override
    public String getResString(int resCode) {
        // Codes 0 to 7 map to a message, 0 and 7 to the same GPS text. Any other code returns
        // null.
        String resString = null;
        switch (resCode) {
            case 0:
                resString = getString(R.string.unconnected_gps);
                break;
            case 1:
                resString = getString(R.string.flight_info_null);
                break;
            case 2:
                resString = getString(R.string.breakpoint_causes);
                break;
            case 3:
                resString = getString(R.string.manual_triggering);//手动触发
                break;
            case 4:
                resString = getString(R.string.medicine_was_sprayed_out);//药被喷出
                break;
            case 5:
                resString = getString(R.string.low_electricity);//电量低
                break;
            case 6:
                resString = getString(R.string.signal_loss);//信号丢失
                break;
            case 7:
                resString = getString(R.string.unconnected_gps);//GPS没有连接
                break;
        }
        return resString;
    }

    /**
     * 将飞控发来的状态文本转换为本地化的显示文本，未知文本原样返回
     */
    @Override
    public String getSwitchText(String str) {
        String result;
        // Every call resets num4 to 0 before matching, whatever the input.
        EntityState.getInstance().num4 = 0;
        // Exact string match on the status text, including trailing spaces: two keys differ only
        // by a trailing space and map to different resources. Unknown text falls to the default
        // and is returned unchanged.
        switch (str) {
            case "\u822a\u70b9\u63a5\u6536\u5b8c\u6210":
                result = getString(R.string.status_waypoint_upload_success);
                break;
            case "\u624b\u52a8\u6dfb\u52a0\u65ad\u70b9\u8fd4\u822a":
                result = getString(R.string.status_hande_break_return);
                break;
            case "\u964d\u843d\u4f1e\u5f00\u542f":
                result = getString(R.string.status_open_parachute);
                break;
            case "\u4f5c\u4e1a\u7edf\u8ba1\u5df2\u6e05\u96f6":
                result = getString(R.string.finish_clear);
                break;
            case "\u7f57\u76d8\u6570\u636e\u8d85\u8fc7\u9608\u503c":
                result = getString(R.string.state_data_exceeds);
                break;
            case "\u7535\u538b\u4f4e\u8fd4\u822a":
                result = getString(R.string.status_low_voltage_return);
                break;
            case "\u7535\u538b\u4f4e\u964d\u843d":
                result = getString(R.string.status_low_voltage_land);
                break;
            case "\u9ad8\u5ea6\u5dee\u8ddd\u8fc7\u5927":
                result = getString(R.string.state_height_large);
                break;
            case "\u51c6\u5907\u65e5\u5fd7\u7cfb\u7edf":
                result = getString(R.string.status_ready_log_system);
                break;
            case "\u7528\u6237\u672a\u767b\u5f55":
                result = getString(R.string.status_user_not_logged);
                break;
            case "\u8bf7\u5148\u6821\u51c6\u9065\u63a7\u5668":
                result = getString(R.string.status_first_calibration_control);
                break;
            case "\u5207\u6362\u6a21\u5f0f\u5931\u8d25":
                result = getString(R.string.status_set_mode_error);
                break;
            case "\u7f57\u76d8\u504f\u7f6e\u91cf\u8fc7\u9ad8":
                result = getString(R.string.state_compass_offset);
                break;
            case "\u68c0\u67e5\u6700\u5927\u89d2\u5ea6":
                result = getString(R.string.state_check_maximum);
                break;
            case "\u5207\u624b\u52a8\u6dfb\u52a0\u65ad\u70b9":
                result = getString(R.string.add_breakpoint);
                break;
            case "\u68c0\u67e5\u7535\u6c60\u7535\u538b":
                result = getString(R.string.status_check_battery_voltage);
                break;
            case "\u6c14\u538b\u8ba1\u6821\u51c6\u5b8c\u6210":
                result = getString(R.string.status_barometer_calibration_completed);
                break;
            case "\u53ea\u6253\u4e86A\u70b9":
                result = getString(R.string.status_only_a);
                break;
            case "\u53ea\u6253\u4e86B\u70b9":
                result = getString(R.string.status_only_b);
                break;
            case "\u5207\u6362\u6a21\u5f0f\u5931\u8d25 ":
                result = getString(R.string.state_switch_mode);
                break;
            case "Insufficient accel range":
                result = getString(R.string.setting_insuff_accel_range);
                break;
            case "\u524d\u96f7\u8fbe\u6545\u969c":
                result = getString(R.string.front_radar_failure);
                break;
            case "\u4e91\u7f51\u4e0d\u5141\u8bb8\u89e3\u9501":
                result = getString(R.string.cloud_not_allow_unlock);
                break;
            case "\u78c1\u7f57\u76d8\u6570\u636e\u5f02\u5e38":
                result = getString(R.string.abnormal_magnetic);
                break;
            case "\u964d\u843d\u70b9\u5728\u5341\u7c73\u5916":
                result = getString(R.string.status_land_ten_m_away);
                break;
            case "\u89e6\u53d1\u7535\u5b50\u56f4\u680f\u60ac\u505c":
                result = getString(R.string.status_electronic_fence_hove);
                break;
            case "\u6821\u51c6\u6c14\u538b\u8ba1":
                result = getString(R.string.status_calibrate_barometer);
                break;
            case "no dateflash inserted":
                result = getString(R.string.no_dateflash_inserted);
                break;
            case "\u98de\u884c\u533a\u57df\u4e0d\u5339\u914d":
                result = getString(R.string.status_fly_palce_ismatch);
                break;
            case "\u540e\u96f7\u8fbe\u6545\u969c":
                result = getString(R.string.rear_radar_failure);
                break;
            case "\u65e0A\u70b9\u5207\u6362\u5931\u8d25":
                result = getString(R.string.status_no_a_point);
                break;
            case "\u6b63\u5728\u98de\u5f80AB\u65ad\u70b9":
                result = getString(R.string.status_fly_to_break);
                break;
            case "4G\u6a21\u5757\u8054\u7f51\u5931\u8d25":
                result = getString(R.string.no_4g_module_fail);
                break;
            case "\u65e0B\u70b9\u5207\u6362\u5931\u8d25":
                result = getString(R.string.status_no_b_point);
                break;
            case "\u964d\u843d\u70b9\u8bbe\u7f6e\u5931\u8d25":
                result = getString(R.string.status_land_set_faile);
                break;
            case "\u672a\u8bbe\u7f6e\u539f\u70b9":
                result = getString(R.string.status_nothing_origin);
                break;
            case "\u822a\u7ebf\u5b8c\u6210\u5f00\u59cb\u8fd4\u822a":
                // This status also posts TEXTBOX_CHANGES before returning its text.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.TEXTBOX_CHANGES));
                result = getString(R.string.flight_complete_return);
                break;
            case "\u9640\u87ba\u4eea\u4e0d\u4e00\u81f4":
                result = getString(R.string.state_gyro_incon);
                break;
            case "\u9640\u87ba\u4eea\u4e0d\u7a33\u5b9a":
                result = getString(R.string.state_gyro_unstable);
                break;
            case "\u836f\u91cf\u65e0":
                result = getString(R.string.status_no_dose);
                break;
            case "\u4fdd\u6301\u98de\u673a\u6c34\u5e73":
                result = getString(R.string.status_the_airplane_level);
                break;
            case "\u8bf7\u6ce8\u610f\u7535\u91cf\u4f4e":
                result = getString(R.string.status_notefy_low_volg);
                break;
            case "GPS\u6545\u969c":
                result = getString(R.string.status_gps_malfunction);
                break;
            case "\u4e0b\u8f7d\u533a\u57df\u70b9\u51fa\u9519":
                result = getString(R.string.status_download_work_area_error);
                break;
            case "GPS\u6c34\u5e73\u7cbe\u5ea6\u4f4e":
                result = getString(R.string.state_gps_level_low);
                break;
            case "\u6c34\u5e73\u6821\u51c6\u5931\u8d25":
                result = getString(R.string.status_horizontal_calibration_failed);
                break;
            case "\u7f57\u76d8\u6b63\u5728\u6821\u51c6":
                result = getString(R.string.state_compass);
                break;
            case "\u6cb9\u95e8\u53d1\u9001\u5230\u7535\u8c03":
                result = getString(R.string.status_throttle_send_to_esc);
                break;
            case "\u7f57\u76d8\u6ca1\u6709\u6821\u51c6":
                result = getString(R.string.state_compass_calibrated);
                break;
            case "EKF\u9519\u8bef\u964d\u843d":
                result = getString(R.string.status_ekf_error_land);
                break;
            case "\u8bf7\u4fef\u4ef0\u901a\u9053\u53cd\u5411":
                result = getString(R.string.status_everse_the_pitch_channel);
                break;
            case "\u5782\u76f4\u6821\u51c6\u5931\u8d25":
                result = getString(R.string.status_vertcao_cal_failed);
                break;
            case "\u78c1\u573a\u73af\u5883\u6076\u52a3":
                result = getString(R.string.status_poor_environment);
                break;
            case "\u9640\u87ba\u4eea1\u4e0d\u5065\u5eb7":
                result = getString(R.string.state_gyro_one_not_healthy);
                break;
            case "\u9640\u87ba\u4eea2\u4e0d\u5065\u5eb7":
                result = getString(R.string.state_gyro_two_not_healthy);
                break;
            case "\u7b49\u5f85\u5bfc\u822a\u7cfb\u7edf\u68c0\u67e5":
                result = getString(R.string.state_wait_system_check);
                break;
            case "\u52a0\u901f\u5ea6\u4e0d\u4e00\u81f4":
                result = getString(R.string.state_acce_incon);
                break;
            case "\u8fdb\u5165\u624b\u52a8\u907f\u969c":
                result = getString(R.string.status_info_manual);
                break;
            case "\u5efa\u8bae\u4fee\u6b63\u52a8\u5e73\u8861":
                result = getString(R.string.status_set_fix_balacing);
                break;
            case "\u4fdd\u6301\u53f3\u4fa7":
                result = getString(R.string.status_the_right_side);
                break;
            case "\u4fdd\u6301\u5411\u4e0a":
                result = getString(R.string.status_it_up);
                break;
            case "\u4fdd\u6301\u5411\u4e0b":
                result = getString(R.string.status_it_down);
                break;
            case "\u4fdd\u6301\u5de6\u4fa7":
                result = getString(R.string.status_the_left_side);
                break;
            case "\u8d85\u51fa\u533a\u57df\u9650\u5236":
                result = getString(R.string.status_place_away);
                break;
            case "\u52a0\u901f\u5ea6\u8ba11\u4e0d\u5065\u5eb7":
                result = getString(R.string.state_not_healthy);
                break;
            case "\u52a0\u901f\u5ea6\u8ba12\u4e0d\u5065\u5eb7":
                result = getString(R.string.state_acceler_not_healthy);
                break;
            case "\u5931\u63a7\u52a0\u9501":
                result = getString(R.string.status_miss_lock);
                break;
            case "\u6362\u884c\u5b8c\u6210":
                result = getString(R.string.line_break_completed);
                break;
            case "\u6362\u884c\u5f00\u59cb":
                result = getString(R.string.return_line_start);
                break;
            case "\u6362\u884c\u7ed3\u675f":
                result = getString(R.string.return_line_stop);
                break;
            case "\u6821\u51c6\u5931\u8d25":
                result = getString(R.string.status_calibration_fails);
                break;
            case "\u6821\u51c6\u6210\u529f":
                result = getString(R.string.status_calibration_successful);
                break;
            case "\u68c0\u67e5\u56f4\u680f":
                result = getString(R.string.state_check_fence);
                break;
            case "\u7b49\u5f85\u68c0\u67e54G\u6a21\u5757":
                result = getString(R.string.wait_4g_module);
                break;
            case "\u6cb9\u95e8\u592a\u9ad8":
                result = getString(R.string.state_throttle_high);
                break;
            case "\u6cb9\u95e8\u8fc7\u4f4e":
                result = getString(R.string.state_throttle_low);
                break;
            case "\u52a0\u901f\u5ea6\u8ba1\u672a\u6821\u51c6":
                result = getString(R.string.state_acceler_not_calibrated);
                break;
            case "\u89e6\u53d1\u9ad8\u5ea6\u56f4\u680f":
                result = getString(R.string.trigger_height_fence);
                break;
            case "\u536b\u661f\u5b9a\u4f4d\u7cbe\u5ea6\u4f4e":
                result = getString(R.string.state_satellite_position_low);
                break;
            case "\u6ca1\u6709\u5de5\u4f5c\u533a\u57df":
                result = getString(R.string.status_not_work_place);
                break;
            case "\u7535\u538b\u592a\u4f4e":
                result = getString(R.string.state_voltage_low);
                break;
            case "4G\u6a21\u5757\u672a\u8fde\u63a5":
                result = getString(R.string.no_4g_module);
                break;
            case "\u7f57\u76d8\u4e0d\u5065\u5eb7":
                result = getString(R.string.state_compass_healthy);
                break;
            case "\u907f\u969c\u5b8c\u6210\u98de\u5f80\u822a\u7ebf":
                result = getString(R.string.status_manual_finish_to_flyway);
                break;
            case "\u6dfb\u52a0A\u70b9\u6210\u529f":
                result = getString(R.string.add_point_a_successfully);
                break;
            case "\u6dfb\u52a0B\u70b9\u6210\u529f":
                result = getString(R.string.add_point_b_successfully);
                break;
            case "\u89e3\u9501\u540e\u7981\u6b62\u6821\u51c6":
                result = getString(R.string.status_unlocked_cannot_calibration);
                break;
            case "\u524d\u65b9\u6709\u969c\u788d\u7269":
                result = getString(R.string.flight_obstacle_in_front);
                break;
            case "\u8bbe\u7f6e\u964d\u843d\u70b9\u51fa\u9519":
                result = getString(R.string.status_set_land_error);
                break;
            case "\u822a\u7ebf\u5b8c\u6210":  //航线已完成
                Log.d("lzw", "\u822a\u7ebf\u5b8c\u6210");
                // This status also sets num6 to 1 and, 3 s later, shows AutonomousWorkDialog from
                // the timer task.
                EntityState.getInstance().num6 = 1;
                Drone drone = EntityState.getInstance().myDrone;
                if (timer_complet == null) {
                    timer_complet = new Timer();
                }
                // 3秒后弹出自主作业对话框
                timer_complet.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AutonomousWorkDialog cmdDialog = AutonomousWorkDialog.newInstance();
                        cmdDialog.setCancelable(true);
                        cmdDialog.show(getSupportFragmentManager(), cmdDialog.getTag());
                        // The timer is cancelled and nulled inside its own task, so the next route
                        // completion creates a new one.
                        if (timer_complet != null) {
                            timer_complet.cancel();
                            timer_complet = null;
                        }
                    }
                }, 3000);

                result = getString(R.string.route_completion);
                break;
            case "\u9700\u89813D\u5b9a\u4f4d":
                result = getString(R.string.state_requires_position);
                break;
            case "\u6570\u636e\u94fe\u8def\u4e22\u5931\u8fd4\u822a":
                result = getString(R.string.status_data_line_miss_return);
                break;
            case "\u6570\u636e\u94fe\u8def\u4e22\u5931\u964d\u843d":
                result = getString(R.string.status_data_line_miss_land);
                break;
            case "\u5916\u7f6e\u7f57\u76d8\u672a\u8fde\u63a5":
                result = getString(R.string.flight_external_compass_not_connect);
                break;
            case "\u907f\u969c\u60ac\u505c":
                result = getString(R.string.flight_obstacle_avoidance);
                break;
            case "\u6b63\u5728\u66f4\u65b0\u7981\u98de\u533a":
                result = getString(R.string.write_nofly_item);
                break;
            case "\u98de\u673a\u7ffb\u8f6c":
                result = getString(R.string.status_airplane_flips);
                break;
            case "\u6c14\u538b\u8ba1\u4e0d\u5065\u5eb7":
                result = getString(R.string.state_barometer);
                break;
            case "\u5bb6\u7684\u4f4d\u7f6e\u6709\u8bef\u5dee":
                result = getString(R.string.state_home_erro);
                break;
            case "\u98de\u673a\u4f4e\u7535\u538b\u964d\u843d":
                result = getString(R.string.flight_low_voltage_land);
                break;
            case "\u6b63\u5728\u98de\u5f80\u65ad\u70b9":
                result = getString(R.string.status_flying_break);
                break;
            case "\u9065\u63a7\u5668\u4e22\u5931\u8fd4\u822a":
                result = getString(R.string.status_control_miss_return);
                break;
            case "\u9065\u63a7\u5668\u4e22\u5931\u964d\u843d":
                result = getString(R.string.status_control_miss_land);
                break;
            case "\u89e3\u9501\u4e0d\u80fd\u7535\u673a\u6d4b\u8bd5":
                result = getString(R.string.status_unlockee_cannot_test);
                break;
            case "\u9065\u63a7\u5668\u4fe1\u53f7\u4e22\u5931":
                result = getString(R.string.control_message_lost);
                break;
            case "\u6b64\u6a21\u5f0f\u4e0d\u53ef\u89e3\u9501":
                result = getString(R.string.state_mode_unlocked);
                break;
            case "\u7535\u538b\u4f4e\u98de\u673a\u8feb\u964d":
                result = getString(R.string.fly_down);
                break;
            case "\u9065\u63a7\u5668\u6ca1\u6709\u6821\u51c6":
                result = getString(R.string.state_remote_calibrated);
                break;
            case "\u65ad\u70b9\u4e0d\u5728\u533a\u57df\u5185":
                result = getString(R.string.status_break_not_area);
                break;
            case "\u7535\u8c03\u6821\u51c6\u91cd\u542f\u677f\u5b50":
                result = getString(R.string.status_esc_adjustment);
                break;
            case "\u8bbe\u7f6e\u533a\u57df\u70b9\u51fa\u9519":
                result = getString(R.string.status_setting_pp_error);
                break;
            case "\u81ea\u4e3b\u6863\u4f4d\u7981\u6b62\u89e3\u9501":
                result = getString(R.string.status_unlocking_utonomous_stalls);
                break;
            case "\u836f\u91cf\u65e0\u8fd4\u822a":
                result = getString(R.string.status_no_dose_return);
                break;
            default:
                result = str;
                break;
        }
        return result;
    }

    /**
     * Speed and altitude updates from the presenter are accepted and ignored on this screen.
     */
    @Override
    public void setTvSpeed(String f) {

    }

    @Override
    public void setTvAltitude(String f) {
    }

    // 显示飞行线路规划Fragment
    @Override
    public void showAreaFragment() {
        // The area file fragment also uses fragment_start and replaces the control or compiler
        // fragment there.
        if (areaFileFragment == null) {
            areaFileFragment = mPressenter.createAreaFragment();
        }

        if (!areaFileFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_start, areaFileFragment, "SYSTEMFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(areaFileFragment).commit();
        }
    }

    @Override
    public void hideAreaFragment() {
        // Hidden only when present, added and visible.
        if (areaFileFragment != null && areaFileFragment.isAdded() && !areaFileFragment.isHidden()) {
            fragmentManager.beginTransaction().hide(areaFileFragment).commit();
        }
    }

    @Override
    public void updateSetAdapter(List<Fragment> listFragment) {

        // Only after setupViews created the first adapter. A new adapter with the fragment list is
        // installed and the tabs are bound to it again.
        if (adapter != null) {
            adapter = new SettingPagerAdapter(this, fragmentManager, 1, listFragment);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            verticalTabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Runs once the permissions are available: first the map fragment, then text-to-speech.
     */
    private void initMapAndCloud() {
        // 初始化~（地图、无人机连接）
        setupMapFragment();
        // 初始化语音控制、WIFI连接
        initVoiceAndCloud();
    }

    // 检查并申请权限。
    public void checkPermission() {
        // Requests the runtime permissions the app needs, with request code 1, answered in
        // onRequestPermissionsResult.
        String[] permissionArray = new String[]{Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_ADMIN};
        PackageInfo pi = null;
        // targetSdkVersion stays 0 if the package lookup fails.
        int targetSdkVersion = 0;
        try {
            pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            targetSdkVersion = pi.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //大于等于23使用权限管理方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, missing permissions are requested and initialization waits for
            // the result. On older devices it runs right away. When the device is 23 or later but
            // the target is below 23, neither inner branch runs.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                //检查权限组是否有未申请的权限，如果有就申请
                if (!checkPermissionAllGranted(permissionArray)) {
                    ActivityCompat.requestPermissions(this, permissionArray, 1);
                } else {
                    // 所有权限已经同意，下面就是初始化地图，无人机连接，语音，云端等~~
                    initMapAndCloud();
                }
            }
        } else {
            // 所有权限已经同意，下面就是初始化地图，无人机连接，语音，云端等~~
            initMapAndCloud();
        }
    }

    //检查是否拥有指定的所有权限
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Returns false on the first permission not granted; true only when all are granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    // 接受运行时权限请求回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // 判断是否全部同意
                boolean flag = true;
                // One denial is enough to fail. An empty result array leaves flag true, so
                // initialization goes ahead.
                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    // 所有权限已经同意，下面就是初始化地图，无人机连接，语音，云端等~~
                    initMapAndCloud();
                } else {
                    // On denial the flight-permission toast (type 2) is shown and the map is not
                    // set up.
                    showToast(2);
                }
                break;
        }
    }

    // 接受图片的路径
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0, 1 and 2 fill the first, second and third image slots of Entity with the
        // path and a downscaled bitmap; code 4 stores only the head-image path.
        if (requestCode == 0 && data != null) {
            String imagePath = getPath(data);
            Entity.img1 = imagePath;
            // 对原始的图片进行压缩
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Setting inJustDecodeBounds to true and then false means only the final false counts.
            // The decoder rounds inSampleSize 6 down to 4, so a 4000x3000 photo decodes to about
            // 1000x750.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;//压缩比例
            options.inJustDecodeBounds = false;//允许加载图片到内存中，否则bitmap会为空。
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            Entity.bitmap1 = bitmap;
            Log.i("wechat", "压缩后图片的大小" + (bitmap.getByteCount() / 1024 / 1024)
                    + "M宽度为" + bitmap.getWidth() + "高度为" + bitmap.getHeight());
        }

        if (requestCode == 1 && data != null) {
            String imagePath = getPath(data);
            Entity.img2 = imagePath;
            // 对原始的图片进行压缩
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;//压缩比例
            options.inJustDecodeBounds = false;//允许加载图片到内存中，否则bitmap会为空。
            bitmap2 = BitmapFactory.decodeFile(imagePath, options);
            Entity.bitmap2 = bitmap2;
            Log.i("wechat", "压缩后图片的大小" + (bitmap2.getByteCount() / 1024 / 1024)
                    + "M宽度为" + bitmap2.getWidth() + "高度为" + bitmap2.getHeight());
        }

        if (requestCode == 2 && data != null) {
            String imagePath = getPath(data);
            Entity.img3 = imagePath;
            // 对原始的图片进行压缩
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;//压缩比例
            options.inJustDecodeBounds = false;//允许加载图片到内存中，否则bitmap会为空。
            bitmap3 = BitmapFactory.decodeFile(imagePath, options);
            Entity.bitmap3 = bitmap3;
            Log.i("wechat", "压缩后图片的大小" + (bitmap3.getByteCount() / 1024 / 1024)
                    + "M宽度为" + bitmap3.getWidth() + "高度为" + bitmap3.getHeight());
        }

        if (requestCode == 4 && data != null) {
            String imagePathhead = getPath(data);
            Entity.imgHead = imagePathhead;
        }
        // The superclass result handling runs after the image fields are filled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 将相应的路径转为String类型
    private String getPath(Intent data) {
        // Resolves the content URI through MediaStore and reads the file path from the DATA column
        // of the first row.
        Uri uri = data.getData();
        // 获取原始相片的本地磁盘的路径
        String[] fileds = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, fileds, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(fileds[0]);
        String imagePath = cursor.getString(columnIndex);
        cursor.close();
        return imagePath;
    }

    private void checkData(final String m, final int firstIndex) {
        final boolean isCon = getDrone().isConnected();
        // For each name not yet in parametersNameSet, a read is scheduled 100 ms later on the
        // shared timer. isCon was captured at call time, so a disconnect in between does not stop
        // it.
        for (int i = 0; i < getDataName(m, firstIndex).length; i++) {
            if (!EntityState.getInstance().parametersNameSet.contains(getDataName(m, firstIndex)[i])) {
                final int finalI = i;
                // EMPT_THREAD cancels and nulls this timer; the next call creates a new one.
                if (timer_checkData == null) {
                    timer_checkData = new Timer();
                }
                timer_checkData.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (isCon) {
                            MavLinkParameters.readParameter(EntityState.getInstance().myDrone, getDataName(m, firstIndex)[finalI]);
                        }
                    }
                }, 100);
            }
        }
        // Posted at once, before the delayed reads, so the settings page refreshes with what it
        // has and again as replies come in.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REFRESH_PARAMETERS).putExtra("num", m).putExtra("position", firstIndex));
    }

    private void getData(final String m, final int firstIndex) {
        final boolean isCon = getDrone().isConnected();
        // Nothing happens when disconnected or when getDataName returns null for this num and
        // position.
        if (isCon && getDataName(m,firstIndex) != null) {
            for (int i = 0; i < getDataName(m,firstIndex).length; i++) {
                // Sends an immediate read for each missing name. checkData then schedules a second
                // read for names still missing at that moment.
                if (!EntityState.getInstance().parametersNameSet.contains(getDataName(m,firstIndex)[i]) && isCon) {
                    MavLinkParameters.readParameter(EntityState.getInstance().myDrone, getDataName(m,firstIndex)[i]);
                }
            }
            checkData(m, firstIndex);
        }
    }


    // 获取相应的参数
    private String[] getDataName(String m,int t){
        // t 0 and 1 give the same lists for any m. For t 2 the list is empty. For t 3, m "0" gives
        // the mode names and other values give the attitude and GPS-offset names. t 4 and 5 give
        // lists only when m is not "0", so m "0" with t 5 returns null.
        String[] name = null;
        if (t == 0) {//农药系统设置
            name = new String[]{"RTL_CLIMB_MIN", "MOT_SPIN_ARMED", "SWITCH_ADD_BREAK",
                    "MANUAL_AVOID_EN", "RTL_OR_BREAK", "WPNAV_RTL_SPEED", "AB_LINE_TYPE",
                    "AB_LINE_AUTO_EN", "WPNAV_LOIT_SPEED", "WPNAV_LOIT_MAXA", "WPNAV_LOIT_BRAK",
                    "AUTO_TAKEOFF_ALT", "WPNAV_ACCEL", "FLOW_PULSE", "FLOWMETER_CHECK",
                    "FLOW_SPE_MIN", "FLOW_SPE_MAX", "SPRY_P", "SPRY_I", "FS_LEVEL_ENABLE",
                    "LEVEL_FIAL", "SPRAY_SPEED_EN", "SPRAY_WRAP_EN", "SPRAY_TWO_PUMP",
                    "SPRAY_RATE_MIN", "SPRAY_RATE_MAX", "SPRAY_SPEED_MIN", "SPRAY_SPEED_MAX",
                    "SPRAY_TURN_MAX", "SPRAY_SPRA_OFF", "SPRAY_SPRA_PER"};
        }
        else if (t == 1) {   //电子栏参数
            name = new String[]{"FS_BATT_VOLTAGE", "FS_BATT_LAND_V", "FS_BATT_ENABLE",
                    "FS_BATT_CAP", "FS_BATT_LAND_CAP", "BATT_CELLNUM",
                    "FENCE_ENABLE", "FENCE_TYPE", "FENCE_ACTION", "FENCE_RADIUS",
                    "FENCE_ALT_MAX", "FS_THR_ENABLE"};
        }
        // This block is only reached for t other than 0 and 1 in effect; for those it leaves the
        // list from above as it is, because its branches test t 2 to 5.
        if (m.equals("0")) {
            if (t == 2) {
                name = new String[]{};
            }
            else if (t == 3) {
                name = new String[]{"MODECHOOSE", "FLTMODE1", "FLTMODE4",
                        "FLTMODE6", "MODE1", "MODE4", "MODE6"};
            }
        }
        else if (t == 2) {
            name = new String[]{};
        }
        else if (t == 3) {
            name = new String[]{"AHRS_ORIENTATION", "ANGLE_MAX", "COMPASS_YAWC", "GPS_POS1_X",
                    "GPS_POS1_Y", "GPS_POS2_X", "GPS_POS2_Y", "INS_POS1_X", "INS_POS1_Y"};
        }
        else if (t == 4) {
            name = new String[]{"MODECHOOSE", "FLTMODE1", "FLTMODE4",
                    "FLTMODE6", "MODE1", "MODE4", "MODE6"};
        }
        else if (t == 5) {
            name = new String[]{"RATE_PIT_P", "RATE_PIT_D", "RATE_RLL_P", "RATE_RLL_D",
                    "ATC_ACCEL_Y_MAX", "ACRO_YAW_P", "ACCEL_Z_P", "PILOT_VELZ_MAX",
                    "VELZ_DOWN_MAX", "PILOT_ACCEL_Z", "WPNAV_ACCEL_Z", "RC_FEEL_RP",
                    "VEL_XY_P"};
        }
        return name;
    }

    // 由流量计算相应的该位置的速度
    public void linkageControl() {
        ParamEntity paramEntity = ParamEntity.getInstance(this);
        // dpPrefs supplies the fallback flow limits, "1.5" and "0.7", used when the drone
        // parameters are 0.
        DroidPlannerPrefs dpPrefs = new DroidPlannerPrefs(this);
        // 保留一位小数
        DecimalFormat df = new DecimalFormat("0.0");
        // 获取飞行相关参数
        wm = Float.parseFloat(paramEntity.get_SPRAY_FLOW_MU());//获取药液修正系数
        b = Float.parseFloat(paramEntity.get_AB_LINE_FD_DIST());// 获取行距
        fMax = Float.parseFloat(ParamEntity.getInstance(this).get_FLOW_SPE_MAX());//获取流量上限
        fMin = Float.parseFloat(ParamEntity.getInstance(this).get_FLOW_SPE_MIN());//获取流量下限
        // The AB-line speed is stored as an integer string in hundredths: the end of this method
        // writes realPumpSpeed, in tenths, times 10.
        int abLineSpeed = Integer.parseInt(ParamEntity.getInstance(this).get_AB_LINE_SPEED());
        // 参数为0时使用保存的默认值
        if (fMax == 0) {
            // Only one of the two limits can be replaced per call: when fMax is 0, a zero fMin is
            // kept.
            fMax = Float.parseFloat(dpPrefs.getString("FLOW_SPE_MAX", "1.5"));
        } else if (fMin == 0) {
            fMin = Float.parseFloat(dpPrefs.getString("FLOW_SPE_MIN", "0.7"));
        }
        int realPumpSpeed = 0;
        if (wm != 0){
            // Example: fMax 1.5, fMin 0.7, b 5, wm 0.8. The divisor 0.072 × 5 × 0.8 is 0.288, so
            // the speeds are 5.208 and 2.431, formatted to "5.2" and "2.4". That makes MAXSpeed 52
            // and MINSpeed 24.
            speed_max = (float) recommendSpeed(fMax, b, wm);//获取流量修正后实际速度上限（m/s）
            speed_min = (float) recommendSpeed(fMin, b, wm);//获取流量修正后实际速度下限（m/s）
            MAXSpeed = (int) (Float.valueOf(df.format(speed_max)) * 10);
            MINSpeed = (int) (Float.valueOf(df.format(speed_min)) * 10);
            // Caps MAXSpeed at 120 (12.0 m/s); MINSpeed is raised to 10 only when MAXSpeed did not
            // need capping.
            if (MAXSpeed > 120) {
                MAXSpeed = 120;
            } else if (MINSpeed < 10) {
                MINSpeed = 10;
            }
            EntityState.getInstance().MAXSpeed = MAXSpeed;
            EntityState.getInstance().MINSpeed = MINSpeed;
            //赋值
            if (MINSpeed * 10 > abLineSpeed) {
                // The saved speed is held within the limits. With the example limits and a stored
                // 600, 520 < 600 so 52 is chosen; a stored 300 lies inside and gives 30.
                realPumpSpeed = MINSpeed;
            } else if (MAXSpeed * 10 < abLineSpeed) {
                realPumpSpeed = MAXSpeed;
            } else {
                realPumpSpeed = (int) abLineSpeed / 10;
            }
        }else {
            // With wm 0 no speed can be derived: the limits become 0, EntityState keeps its old
            // values, and the saved speed becomes 0.
            MINSpeed = 0;
            MAXSpeed = 0;
        }
        // Writes back in both units: "520" for the AB line and 5.2 for planning in the example.
        ParamEntity.getInstance(this).set_AB_LINE_SPEED(String.valueOf(realPumpSpeed * 10));
        ParamEntity.getInstance(this).set_SPEED_PLANNING((float) realPumpSpeed / 10);
    }

    // 根据速度、行距和流量计算配比
    private double recommendMu(float flowLimit, float interval, float speed) {
        double mu;
        // Row spacing below 1 counts as 1. The zero test reads the field b set by linkageControl,
        // so the result is 0 until that has loaded a non-zero b.
        if (interval < 1) {
            interval = 1;
        }
        if (flowLimit != 0 && b != 0 && speed != 0) {
            // Same formula as recommendSpeed solved for the ratio. For example, 1.5 / (0.072 × 5 ×
            // 5.2) = 1.5 / 1.872 ≈ 0.80.
            mu = flowLimit / (0.072 * interval * speed);
        } else {
            mu = 0;
        }
        return mu;
    }

    // 根据配比、行距和流量计算推荐速度
    private double recommendSpeed(float flowLimit, float interval, float prumpData) {
        double speed;
        // Any zero input returns 0 instead of dividing by zero. For example, 0.7 / (0.072 × 5 ×
        // 0.8) = 0.7 / 0.288 ≈ 2.43.
        if (flowLimit != 0 && interval != 0 && prumpData != 0) {
            speed = flowLimit / (0.072 * interval * prumpData);
        } else {
            speed = 0;
        }
        return speed;
    }

}
