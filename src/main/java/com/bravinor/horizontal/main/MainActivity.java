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

public class MainActivity extends DroidPlannerActivity implements MainContract.View, ApiListener, View.OnClickListener, Serializable {
    private static final String TAG = MainActivity.class.getSimpleName();

    private final String CONTROLFLIGHTTAG = "CONTROLFLIGHTTAG";
    private final String RTKSETTINGTAG = "RTKSETTINGTAG";
    private final String INFORMATIONFLIGHTTAG = "INFORMATIONFLIGHTTAG";
    private final String NAVIGATIONFLIGHTTAG = "NAVIGATIONFLIGHTTAG";
    private final String SYSTEMFLIGHTTAG = "SYSTEMFLIGHTTAG";
    private final String PARAMSSETTAG = "PARAMSSETTAG";
    private final String SKYDROIDVIDEOTAG = "SKYDROIDVIDEOTAG";
    private final String COMPILEREDITTAG = "COMPILEREDITTAG";

    private String filePath = "/sdcard/SampleGCS/Data";

    /**
     * 页面上集合
     */
    private FrameLayout map;
    private FrameLayout leftBottom;
    private SlidingUpPanelLayout mLayout;
    private RelativeLayout all;
    private LinearLayout info_panel;
    private FrameLayout fragmentTop;
    private FrameLayout fragmentStart;
    private FrameLayout fragmentEnd;
    private FrameLayout fragmentLeftBottom;
    private FrameLayout fragmentOne;
    private FrameLayout fragmentAll;
    /**
     * Fragment
     */
    Fragment mapFragment;
    Fragment controlFlightFragment;
    Fragment rtkSettingFragment;
    Fragment informationFlightFragment;
    Fragment mainUploadEditFragment;
    Fragment areaFileFragment;
    Fragment dataFlightFragment;
    Fragment navigationFlightFragment;


    Fragment systemFlightFragment;
    Fragment paramsSetFragment;
    Fragment skydroidVideoFragment;
    Fragment skydroidVideoH16Fragment;
    Fragment compilerEditFragment;
    Fragment optimizationEditFragment;
    Fragment operationalEditFragment;
    Fragment h12VideoFragment;
    Fragment siyiVideoFragment;
    Fragment setPlanParaEditFragment;
    Fragment doPointEditFragment;
    Fragment bluetoothFragment;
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
    SwitchButton sbtnTime, sbtnDistanceFromHome, sbtnAcre, sbtnDistance, sbtnSpeed, sbtnAltitude, sbtnPitch, sbtnPump, sbtnFlowrate,
            sbtnFlow, sbtnFlowrate2, sbtnAccelerator, sbtnFusion;
    SwitchButton sbtn_data_fuel, sbtn_data_maintain, sbtn_data_malfunction;

    LinearLayout linearLayout;
    /**
     * These three arrays are parallel: entry i of each belongs to the same display slot, for 6
     * slots in all.
     */
    ImageViewWithText[] tvTitleList = new ImageViewWithText[6];
    TextView[] tvDataList = new TextView[6];
    TextView[] tvUnitList = new TextView[6];

    /**
     * 定时查询token状态
     */
    Timer timerToken = new Timer();
    /**
     * A TimerTask can be scheduled only once. After it is cancelled, a new instance is needed.
     * run() executes on the Timer's background thread, not the UI thread.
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
    private LinearLayout logLinearLayout;
    private LinearLayout linearLayout_vi;
    private LinearLayout setLinearLayout;
    private View viewSet;
    private boolean isConnect;
    MainContract.Presenter mPressenter;
    Bundle savedInstance = null;
    private LinProgressDialog linProgressDialog;
    LinProgressDialog2 linDialog;
    private SharedPreferences login;
    private SharedPreferences.Editor loginEditor;
    private int createUserType;
    private Map<String, Double> changedParameMapAll;
    private float fMin;
    private float fMax;
    private float b;
    private float wm;
    private Bitmap bitmap;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private LoadingProgressDialog loadingProgressDialog;
    private TextView tvRegistTitle;
    String index;
    private int type1 = 1;
    String url = "";
    private Handler handler;
    private ParamEntity entity;
    private LinearLayout llLogin;
    LocalBroadcastManager localBroadcastManager;
    LoopView loopView;
    private ScreenListener screenListener;
    private View.OnFocusChangeListener onEtFocusChangeListener;

    /**
     * 显示正在加载提示信息用的Dialog
     */
    private MyProgressDialog custom1;

    /**
     * Shows whether broadcasts should currently be acted on.
     */
    private boolean isRecever = true; // 是否需要接受广播

    //网络状态监听服务
    private NetChangeService netService;
    private boolean conncetState = true;

    private boolean isStop = false;

    private boolean isSpeak = false;

    private XToast xToast;

    /**
     * 数据校验定时器
     */
    private Timer timer_checkData;
    private TimerTask timerTask_checkData;
    private Timer timer_complet;

    /**
     * This filter is static, so all instances share one action list. Add an action both here and
     * as a case in the receiver.
     */
    private final static IntentFilter intentFilter = new IntentFilter();

    static {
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

    private ViewPager viewPager;
    private SettingPagerAdapter adapter;
    private VerticalTabLayout verticalTabLayout;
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
    public static Timer timer = new Timer();
    public static TimerTask timTask = null;

    private boolean isFirst = true;

    private void showRegistMsg(String msg) {
        Snackbar.make(tvRegistTitle, msg, Snackbar.LENGTH_SHORT)
                .show();
    }


    /**
     * 广播接收者
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every case string must match an action added to intentFilter, or that case is never
            // reached. A String switch throws NullPointerException if the action is null.
            switch (intent.getAction()) {
                case "com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED":
                    mPressenter.connecteState();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED":

                    // Resetting the progress to 0 after dismissing means the dialog starts from
                    // zero on the next connection rather than showing the old value.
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
                    int mcount = intent.getIntExtra(
                            "com.o3dr.services.android.lib.attribute.event.extra.PARAMETER_INDEX", -1);
                    int alls = intent.getIntExtra(
                            "com.o3dr.services.android.lib.attribute.event.extra.PARAMETERS_COUNT", -1);
                    // -1 is the default when an extra is absent, so progress is reported only when
                    // both index and count came with the broadcast.
                    if (mcount != -1 && alls != -1) {
                        // The progress forwarded to the presenter is only ever below 100%. For
                        // example, with 500 parameters, index 499 is passed on, but index 500 is
                        // not.
                        if (mcount < alls) {
                            mPressenter.updateProgress(mcount, alls, 0);

                        }
                    }

                    // isComplete is cleared every time it is seen, so each completion is handled
                    // once. CONNECT_FLIGHT is posted only for the first completion seen by this
                    // activity instance, because isFirst never goes back to true.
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
                    dialog.show(getSupportFragmentManager(), dialog.getTag());
                    break;
                case "com.o3dr.services.android.lib.attribute.event.autonomous_work_type":
                    Drone drone = EntityState.getInstance().myDrone;
                    Log.e("lzw", "自主作业报表" + "------"
                            + drone.getWork().getAworkArea() + "---" + drone.getWork().getAworkDis());
                    break;
                case "com.o3dr.services.android.lib.attribute.event.UPDATE_AVOIDANCE":
                    //更新避障类型
                    com.bravinor.horizontal.lib.com.o3dr.android.client.Drone drone_ldm = getDrone();

                    // type_ld holds the latest avoidance type reported by the drone. It starts at
                    // 1 until the first UPDATE_AVOIDANCE arrives.
                    type_ld = drone_ldm.getAvoidance().getAvoidanceType();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.GET_SERI_NUM":
                    //截获广播消息来进行获取飞控编号
                    Log.d("ida", "开始获取编号");
                    MavLinkWaypoint.sendRequestSerial(EntityState.getInstance().myDrone);
                    //阻塞等待3s
                    try {
                        // Blocks this onReceive for 3 s so the flight controller has time to
                        // answer the serial request before the stored serial number is read back.
                        // Nothing else in this receiver is handled during that wait.
                        Thread.sleep(3000);
                        //再次之后去获取
                        String string = ParamEntity.getInstance(MainActivity.this).getSerialNumber();
                        Log.d("ida", "获取飞控编号" + string);
                        // Re-requests only once, when the serial is still empty or "N/A". The
                        // second reply is not waited for or checked here.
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
                        Toast.makeText(context, intent.getIntExtra("msgID", R.string.upload_time_out), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "EMPT_THREAD":
                    //取消定时器
                    if (timer_checkData != null) {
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

    private Timer timer_xToast;
    private TimerTask timerTask_xToast;
    int number = 0;
    int number2 = 0;
    int num = -1;
    private int type_ld = 1;
    private float speed_min = 0.0f;
    private float speed_max = 0.0f;
    private List<String> copyList = new ArrayList<>();


    private int MAXSpeed = 100;
    private int MINSpeed = 10;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast is valid only for a binder returned by NetChangeService.
            netService = ((NetChangeService.MyBinder) service).getService();

            netService.setOnGetConnectState(new NetChangeService.GetConnectState() {
                @Override
                public void GetState(boolean isConnect) {
                }
            });
        }
    };

    private final Handler handlerWatchDog = new Handler();
    private final Runnable watchDog = new Runnable() {
        @Override
        public void run() {
        }
    };
    private Handler handler1 = new Handler();

    public MainActivity() {
    }


    /**
     * Message codes: 0 shows data item arg2 in slot obj, 1 turns off switch obj and stores false
     * for it, 3 hides data item arg2, 13 shows the registration parse error, and 14 shows
     * textMessageNormalDialog1. For codes 0 and 1, obj must be an Integer, because unboxing a null
     * or another type throws.
     */
    private Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index;
            switch (msg.what) {
                case 0:
                    index = (int) msg.obj;
                    // arg2 selects which data item to show, and obj selects which of the six
                    // display slots shows it.
                    int dataIndex = msg.arg2;
                    switchDisplayData(dataIndex, index);
                    break;
                case 1:
                    index = (int) msg.obj;
                    // The false value is stored before the switch is updated, so the saved setting
                    // and the switch agree.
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
                    // The isAdded check stops the same dialog instance from being added twice.
                    // commitAllowingStateLoss lets the add go through even after the activity
                    // state has been saved.
                    if (textMessageNormalDialog1 != null && !textMessageNormalDialog1.isAdded()) {
                        getSupportFragmentManager().beginTransaction().add(textMessageNormalDialog1, "tag").commitAllowingStateLoss();
                    }
                    break;
            }
        }
    };

    private TextMessageNormalDialog textMessageNormalDialog1;

    /**
     * The prompt appears only when is_download is 1. DISPLAY_STATE is posted in every case,
     * whether or not the dialog is shown and whatever the user picks.
     */
    public void downloadArea() {
        if (EntityState.getInstance().is_download == 1) {
            Log.d("lzw", "第一次进入");
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(R.string.is_continue)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The order matters: isFirstConnect is cleared, then all routes are deleted,
                    // then the download is requested, so the downloaded route does not mix with
                    // the old one.
                    EntityState.getInstance().isFirstConnect = false;
                    EventBus.getDefault().post(new MessageEventBus("deleteRouteAll"));
                    EventBus.getDefault().post(new MessageEventBus("connnection_download1"));
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Setting is_download to 0 means later calls to downloadArea skip the prompt.
                    EntityState.getInstance().is_download = 0;
                    dialog.dismiss();
                }
            });
            // The dialog cannot be dismissed with back or an outside tap, so the user must pick
            // one of the two buttons.
            builder.setCancelable(false);
            builder.create().show();
        }
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DISPLAY_STATE));
    }

}
