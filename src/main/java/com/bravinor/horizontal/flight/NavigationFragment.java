/*
 * Drives the flight navigation bar: it binds the layout's views, sends taps to a
 * NavigationContract.Presenter, and exposes setters that the presenter calls to redraw the
 * connection, battery, GPS, mode, speed, height, area, aircraft-type and status-light views. Drone
 * data arrives two ways. Local broadcasts are received only between onApiConnected and
 * onApiDisconnected, and each one becomes a presenter update call. EventBus messages are received
 * only between onStart and onStop. mPresenter is set only in setPresenter, and the presenter is
 * created only at the end of onCreateView with this fragment passed in, so every later mPresenter
 * call depends on that link. The device code in ParamEntity and the flags in the EntityState
 * singleton decide which connection routine runs and how the connect area is drawn.
 */
package com.bravinor.horizontal.flight;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.flight.navigation.NavigationContract;
import com.bravinor.horizontal.flight.navigation.NavigationPresenter;
import com.bravinor.horizontal.flight.paramutils.PopupWindowSpeed;
import com.bravinor.horizontal.flight.paramutils.RadarSlidePopupWindow;
import com.bravinor.horizontal.flight.paramutils.SlidePopupWindow;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.ui.dialog.SlideUnlockDialog;
import com.bravinor.horizontal.lib.ui.dialog.SmartBatteryDialog;
import com.bravinor.horizontal.lib.ui.popup.GPSPopupWindow;
import com.bravinor.horizontal.lib.ui.popup.MyPopupWindow;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.loginutils.DroidPlannerPrefs;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * [模块名称]飞行导航模块
 * [功能说明]专门承载导航信息的展示和操作
 */
public class NavigationFragment extends ApiListenerFragment implements NavigationContract.View, Serializable {


    /*************************************************************
     * private members
     ************************************************************/

    int num1 = 0;
    /**
     * With num1 and num3, these counters act as latches in setImgGPS. A positioning announcement
     * is broadcast once when the fix type changes, not again on every GPS update that repeats the
     * same type.
     */
    int num2 = 0;
    int num3 = 0;

    /*************************************************************
     * view
     ************************************************************/
    ImageView imgAcc;//加速计

    ImageView imgCompass;//罗盘

    ImageView imgGyro;//陀螺仪

    ImageView imgShock;//振动

    ImageView imgRemote;//遥控器

    ImageView imgCure;//治疗

    ImageView img4G;//4G

    TextView imgMode;//飞行模式

    ImageView imgGPS;//GPS

    ImageView imgSet;//状态设置右边图片

    ImageView imgBattery;//电池电量

    LinearLayout linearLayoutInfo;//信息状态显示总布局(除连接/未连接)
    /**
     * setTVConnect gives this area the red background while disconnected and clears it once
     * connected. The green area below gets the opposite treatment, so only one of the two shows a
     * colour at a time.
     */
    LinearLayout ll_not_connect;
    LinearLayout ll_connect_green;

    TextView tvGps;//GPS信息

    TextView tvBattery;//电池信息板

    ImageView imgPlaneType;//无人机类型


    TextView tvConnect;//飞机连接/断开状态
    private TextView tvArea;
    private TextView tvSpeed;
    /**
     * Written only through setTvHeight. The radar popup also parses this text as a float when it
     * opens, so whatever is written here has to stay a plain number.
     */
    private TextView tvHeight;

    private LinearLayout llLock;
    /**
     * Counts taps on the lock area for the three-tap emergency gesture in the ll_lock listener. A
     * 2000 ms timer puts it back to 0 after the first tap.
     */
    private int clickNum = 0;
    /**
     * Upper and lower slider bounds passed to the spray-flow popup, so the user can pick values
     * from 0 to 6.0.
     */
    private final float MAXAmount = 6.0f;
    private final float MINAmount = 0;
    private final float MAXHeight = 10;
    private final float MINHeight = 0;

    private final float MAXDistance = 15;
    private final float MINDistance = 0;
    /**
     * Slider bounds for the speed popup, 0 to 10. These are not final, unlike the flow bounds.
     */
    private float MAXSpeed = 10;
    private float MINSpeed = 0.0f;
    private float type1 = 0.0f;
    /**
     * Hidden by setTVConnect when the selected device code is 9 and shown for other codes, as long
     * as a drone counts as connected.
     */
    LinearLayout ll_connect_src;


    /*************************************************************
     * data
     ************************************************************/

    MyPopupWindow popWindow;
    /**
     * Null whenever no GPS popup exists. Its dismiss callback sets it back to null, so the next
     * showGPSPopWindow builds a new popup and applies the colours again.
     */
    GPSPopupWindow popGPSWindow;

    /**
     * Settings singleton, fetched in onCreateView. Its get_select_device code picks the connection
     * routine in createPopWindow and connectAllDevice.
     */
    ParamEntity paramEntity;

    /**
     * Filled only by setPresenter. Click listeners and the broadcast receiver read it at the time
     * they run, not when they are installed.
     */
    NavigationContract.Presenter mPresenter;

    /*************************************************************
     * constant
     ************************************************************/

    private static final IntentFilter eventFilter = new IntentFilter();


    private float mySpeed = 0.0f;
    private ImageView imgLogo;
    /**
     * Tapping it opens the speed popup. ll_radar_high opens the height popup, anchored under
     * tvHeight.
     */
    LinearLayout ll_sudu;
    private LinearLayout llConnect;
    LinearLayout ll_mu;
    /**
     * Hidden by default logic and shown, with the logo hidden, when the "mainPageTwo" EventBus
     * message arrives. Tapping it reverses the swap.
     */
    LinearLayout iv_main_back;
    private float progress1 = 0.0F;
    private float progress2 = 0.0F;
    BluetoothAdapter bluetoothAdapter;
    LinearLayout ll_radar_high;
    /**
     * Set at the end of onCreateView. showGPSPopWindow checks it so a popup is never anchored
     * before the views exist.
     */
    View layoutView;

    /**
     * Engine-state icons. onMoonEvent shows or hides them each time a FUEL_INFOMATION message
     * arrives.
     */
    ImageView img_navigation_fault, img_navigation_fuel, img_navigation_temperature, img_navigation_maintain;
    /**
     * Null unless a battery dialog is open. The dialog's dismiss callback clears it, and the
     * update and close methods check it before use.
     */
    SmartBatteryDialog batteryDialog;


    /**
     * Turns each local broadcast action into one presenter call. It is registered with eventFilter
     * in onApiConnected and removed in onApiDisconnected, so it only runs while the API link is
     * up. Actions not listed in the switch fall through and are ignored.
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

                case "com.o3dr.services.android.lib.attribute.event.HEIGHT_CHANGE":
                    mPresenter.updateTargetAlititude();
                    break;

                case "com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED":
                    mPresenter.parametersRefreshEnd();
                    break;

                case "com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED":
                    //连接上
                    mPresenter.changeDroneState(true);
                    break;
                case "com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED":
                    //断开连接
                    mPresenter.changeDroneState(false);
                    // Clearing the battery flag on disconnect makes the next BATTERYZF_UPDATED
                    // with a non-negative remaining value set it again. The first report after
                    // reconnecting then behaves like the first report ever.
                    mPresenter.setBatteryZF(false);//电池状态重置
                    break;
                case "com.o3dr.services.android.lib.attribute.event.BATTERY_UPDATED":
                    //电池更新
                    mPresenter.updateBattery();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.BATTERYZF_UPDATED":
                    //电池更新
                    int surplus = userDrone().getBatteryZF().getRelativeSur();
                    boolean temp = mPresenter.getBatteryZF();
                    if (!temp && surplus >= 0) {
                        mPresenter.setBatteryZF(true);
                    }
                    mPresenter.updateBatteryZF();
                    break;
                // Both a mode change and a type change lead to the same updateType call.
                case "com.o3dr.services.android.lib.attribute.event.STATE_VEHICLE_MODE":
                case "com.o3dr.services.android.lib.attribute.event.TYPE_UPDATED":
                    //飞行类型更新
                    mPresenter.updateType();
                    break;
                // A satellite-count change and a fix change both refresh the GPS text through
                // updateGPS.
                case "com.o3dr.services.android.lib.attribute.event.GPS_COUNT":
                case "com.o3dr.services.android.lib.attribute.event.GPS_FIX":
                    //卫星个数/精度更新
                    mPresenter.updateGPS();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.SPEED_UPDATED":
                    //速度更新
                    mPresenter.updateSpeed();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.PROMPT_STATES":
                    //获取施药面积
                    mPresenter.updateJobArea();
                    break;
            }
        }
    };


    static {
        // The filter is static, so every instance registers the same set of actions. Any action
        // added to the receiver's switch also needs an addAction here, or it will never be
        // delivered.
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.BATTERY_UPDATED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_VEHICLE_MODE");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.TYPE_UPDATED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.GPS_COUNT");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.GPS_FIX");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.BATTERYZF_UPDATED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.SPEED_UPDATED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.HEIGHT_CHANGE");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.PROMPT_STATES");
    }

    /**
     * EventBus delivers to this method on the main thread, and only while the fragment is
     * registered between onStart and onStop. The message string is compared against each constant
     * in turn, and the first match wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus mEvent) {
        String message = mEvent.getMessage();
        if (message.equals(MessageEventBusType.FLIGHT_COM_NAV_RTK_SUCCESS)) {
            mPresenter.comNavRtkSuccess();
        } else if (message.equals(MessageEventBusType.REMOVE_RTK_POINT)) {
            mPresenter.discomNavRtk();
        } else if (message.equals(MessageEventBusType.PLANE_TYPE_POSITION)) {
            // This message is only logged; nothing on screen changes.
            Log.e("type", "接收消息");
        } else if (message.equals("mainPageTwo")) {
            // Replaces the logo with the back button. The back button's own click handler swaps
            // them back.
            iv_main_back.setVisibility(View.VISIBLE);
            imgLogo.setVisibility(View.INVISIBLE);
        } else if (message.equals(MessageEventBusType.DISPLAY_STATE)) {
            // Applies a fixed pattern using the 0=hidden, 1=yellow, 2=red, 3=gray legend.
            // Accelerometer, gyro and shock are hidden, the compass is yellow, the remote is red,
            // and the treatment and 4G icons are gray. Gray 4G also sets EntityState.isConnect4G
            // to false.
            updateStatusLight(0, 0);
            updateStatusLight(1, 1);
            updateStatusLight(2, 0);
            updateStatusLight(3, 0);
            updateStatusLight(4, 2);
            updateStatusLight(6, 3);
            updateStatusLight(5, 3);
        } else if (mEvent.getMessage().equals(MessageEventBusType.FUEL_INFOMATION)) {//燃油机液压信息
            // When errcode is missing the default is -1. Only a positive code shows the fault
            // icon; zero and negative codes hide it.
            if (mEvent.getIntExtra("errcode", -1) > 0) {
                img_navigation_fault.setVisibility(View.VISIBLE);
            } else {
                img_navigation_fault.setVisibility(View.GONE);
            }
            // These three icons follow flags in the EntityState singleton, read at the moment the
            // message arrives. They do not use values carried in the event itself.
            if (EntityState.getInstance().isFuel) {
                img_navigation_fuel.setVisibility(View.VISIBLE);
            } else {
                img_navigation_fuel.setVisibility(View.GONE);
            }
            if (EntityState.getInstance().isWater) {
                img_navigation_temperature.setVisibility(View.VISIBLE);
            } else {
                img_navigation_temperature.setVisibility(View.GONE);
            }
            if (EntityState.getInstance().isMaintain) {
                img_navigation_maintain.setVisibility(View.VISIBLE);
            } else {
                img_navigation_maintain.setVisibility(View.GONE);
            }
        }
    }

    //==================================================================================
    //                     生命周期
    //==================================================================================


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_navigation, container, false);
        // Must be fetched before the spray-flow value is read below. The connect methods also rely
        // on it later.
        paramEntity = ParamEntity.getInstance(getActivity());

        imgAcc = view.findViewById(R.id.img_navigation_acc);
        imgCompass = view.findViewById(R.id.img_navigation_compass);
        imgGyro = view.findViewById(R.id.img_navigation_gyro);
        imgShock = view.findViewById(R.id.img_navigation_shock);
        imgRemote = view.findViewById(R.id.img_navigation_remote);
        imgCure = view.findViewById(R.id.img_navigation_cure);
        img4G = view.findViewById(R.id.img_navigation_4g);
        img_navigation_fault = view.findViewById(R.id.img_navigation_fault);
        img_navigation_maintain = view.findViewById(R.id.img_navigation_maintain);
        img_navigation_temperature = view.findViewById(R.id.img_navigation_temperature);
        img_navigation_fuel = view.findViewById(R.id.img_navigation_fuel);

        imgMode = view.findViewById(R.id.img_navigation_mode);
        imgGPS = view.findViewById(R.id.img_navigation_gps);
        // The GPS icon and the GPS text both call the same presenter method, so tapping either one
        // behaves the same way.
        imgGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.OnClickImagGPS();
            }
        });

        imgSet = view.findViewById(R.id.btn_navigation_set);
        imgSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.OnClickImagSet();
            }
        });

        linearLayoutInfo = view.findViewById(R.id.linearLayout_navigation_info);

        tvGps = view.findViewById(R.id.tv_navigation_gps);
        tvGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.OnClickImagGPS();
            }
        });
        tvArea = view.findViewById(R.id.tv_area);
        ll_mu = view.findViewById(R.id.ll_mu);
        DroidPlannerPrefs dpPrefs = new DroidPlannerPrefs(getActivity().getApplicationContext());
        // Parsed once when the view is created. The flow popup opened later therefore starts from
        // this value even if the stored setting has changed since. A non-numeric stored string
        // throws NumberFormatException here and stops view creation.
        final float sprayFlowMu = Float.parseFloat(paramEntity.get_SPRAY_FLOW_MU());

        paramEntity.get_AB_LINE_FD_DIST();
        Float.parseFloat(dpPrefs.getPain());
        Float.parseFloat(dpPrefs.getString("FLOW_SPE_MAX", "1.5"));
        Float.parseFloat(dpPrefs.getString("FLOW_SPE_MIN", "0.7"));
        // Placeholder shown until the presenter supplies a job area through setTvAreaMu.
        tvArea.setText("0.00");
        ll_mu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, starting from the flow value read at view
                // creation and limited to MINAmount..MAXAmount.
                SlidePopupWindow popupWindowSprayFlowMu = new SlidePopupWindow(getActivity(), sprayFlowMu, MAXAmount, MINAmount);
                //创建后设置其回调对象(通过接口回调的方法，响应用户的设置)
                popupWindowSprayFlowMu.setDismissImp(new SlidePopupWindow.DismissImp() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onProgressChanged(float myProgress, int flag) {

                    }
                });
                //显示流量设置界面为下拉显示
                popupWindowSprayFlowMu.showAsDropDown(ll_mu, 0, 5);
                // Posted after the flow, speed and radar popups are shown, so EventBus subscribers
                // hear about each of these popups the same way.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.HIDE_SET_FRAGMENT));

            }
        });


        //高度设置界面popupwindow
        tvHeight = view.findViewById(R.id.tv_height);
        tvSpeed = view.findViewById(R.id.tv_speed);
        //流量，亩，高度
        ll_sudu = view.findViewById(R.id.ll_sudu);
        ll_radar_high = view.findViewById(R.id.ll_radar_high);
        ll_sudu.setOnClickListener(new View.OnClickListener() {
            // The annotation only informs lint; it does not stop the click from running on older
            // API levels.
            @RequiresApi(api = 26)
            @Override
            public void onClick(View v) {
                //设置速度
                PopupWindowSpeed popupWindowSpeed = new PopupWindowSpeed(getActivity(), mySpeed, MAXSpeed, MINSpeed);
                popupWindowSpeed.setDismissImp(new PopupWindowSpeed.DismissImp() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onProgressChanged(float myProgress1) {

                    }
                });
                // Shown below ll_sudu, shifted 20 px left and 7 px down from the anchor's corner.
                popupWindowSpeed.showAsDropDown(ll_sudu, -20, 7);
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.HIDE_SET_FRAGMENT));
            }
        });

        ll_radar_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radar popup starts from the number currently shown in tvHeight. An empty or
                // non-numeric height text makes parseFloat throw NumberFormatException when the
                // area is tapped.
                RadarSlidePopupWindow radarSlidePopupWindow = new RadarSlidePopupWindow(getActivity(),
                        Float.parseFloat(tvHeight.getText().toString()));
                radarSlidePopupWindow.setDismissImp(new RadarSlidePopupWindow.DismissImp() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onProgressChanged(float radar) {

                    }
                });
                radarSlidePopupWindow.showAsDropDown(tvHeight, 0, 15);
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.HIDE_SET_FRAGMENT));
            }
        });
        //电池信息板
        tvBattery = view.findViewById(R.id.tv_navigation_battery);
        tvBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.OnClickTvBattery();
            }
        });
        imgBattery = view.findViewById(R.id.img_navigation_battery);
        tvConnect = view.findViewById(R.id.tv_navigation_connect);
        ll_not_connect = view.findViewById(R.id.ll_not_connect);
        ll_connect_green = view.findViewById(R.id.ll_connect_green);
        ll_connect_src = view.findViewById(R.id.ll_connect_src);
        llConnect = view.findViewById(R.id.ll_connect);

        tvConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bluetooth is turned on if it is off, and then the presenter handles the connect
                // tap. enable() only starts switching the adapter on, so the adapter may still be
                // coming up when OnClickTvConnect runs.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!bluetoothAdapter.isEnabled()) {
                    //没有打开
                    bluetoothAdapter.enable();
                }

                mPresenter.OnClickTvConnect();
            }
        });
        ll_not_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same behaviour as the connect text: the red not-connected area also turns
                // Bluetooth on before asking the presenter to connect.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!bluetoothAdapter.isEnabled()) {
                    //没有打开
                    bluetoothAdapter.enable();
                }
                mPresenter.OnClickTvConnect();
            }
        });

        imgLogo = view.findViewById(R.id.btn_navigation_logo);
        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickOpenLeft();
            }
        });
        imgPlaneType = view.findViewById(R.id.img_navigation_plane_type);


        iv_main_back = view.findViewById(R.id.iv_main_back);
        iv_main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the "mainPageTwo" swap, posts hideRouteUpload, and resets
                // EntityState.num1 to 0 and selection_type to -1.
                iv_main_back.setVisibility(View.GONE);
                imgLogo.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new MessageEventBus("hideRouteUpload"));
                EntityState.getInstance().num1 = 0;
                EntityState.getInstance().selection_type = -1;
            }
        });

        llLock = view.findViewById(R.id.ll_lock);
        // Made visible here if a drone is already connected when the view is built. setTVConnect
        // shows or hides it on later connection changes.
        if (getDrone().isConnected()) {
            llLock.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.ll_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a drone the tap only shows a toast and does not advance clickNum, so
                // taps made while disconnected never count towards the gesture.
                if (!getDrone().isConnected()) {
                    Toast.makeText(getActivity(), R.string.msg_connect_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                // First tap: show a hint and start a 2000 ms reset. Second tap: count only. Third
                // tap: reset and open the dialog. Taps at 0 s, 0.5 s and 1 s open it. Taps at 0 s
                // and 2.5 s do not, because the timer cleared clickNum at 2 s and the later tap
                // counts as a new first tap.
                switch (clickNum) {
                    case 0:
                        clickNum += 1;
                        Toast.makeText(getActivity(), R.string.two_times_eg_operation, Toast.LENGTH_SHORT).show();
                        //2秒后清零
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // 清零
                                clickNum = 0;
                            }
                        };
                        handler.postDelayed(runnable, 2000);
                        break;
                    case 1:
                        clickNum += 1;
                        break;
                    default:
                        clickNum = 0;
                        showChangeModeDialog();
                        break;
                }
            }
        });
        //P创建控制器(关联P与V)
        new NavigationPresenter(this, (DroidPlannerActivity) getActivity());
        // Stored last, so a non-null layoutView means every view field above has been bound.
        layoutView = view;
        return view;
    }

    private void showChangeModeDialog() {
        // After the slide gesture completes, the drone is sent arm(false).
        SlideUnlockDialog dialog = SlideUnlockDialog.newInstance(getString(R.string.emergency_operation), getString(R.string.lock));
        dialog.setSlideUnlockListener(new SlideUnlockDialog.SlideUnlockListenerImp() {
            @Override
            public void onUnLock() {
                getDrone().arm(false);
            }
        });
        // Not cancelable, so back presses and outside touches do not close it. Closing is left to
        // the dialog's own controls.
        dialog.setCancelable(false);
        // commitAllowingStateLoss adds the dialog without the IllegalStateException a plain commit
        // throws after the activity's state has been saved.
        getFragmentManager().beginTransaction().add(dialog, dialog.getTag()).commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        //调用Presenter初始化方法
        mPresenter.start();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs when the device menu is dismissed, because that callback calls onResume
        // directly.
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    //==================================================================================
    //                      P-V中的方法
    //==================================================================================

    @Override
    public void setPresenter(NavigationContract.Presenter mPresenter) {
        // Only assignment of the presenter reference. Everything that calls mPresenter depends on
        // this having been called first.
        this.mPresenter = mPresenter;
    }

    /**
     * P-V中接口的实现
     *
     * @return 当前的无人机
     */
    @Override
    public Drone userDrone() {
        // Gives the presenter the drone held by ApiListenerFragment. The receiver also reads
        // battery data through it.
        return getDrone();
    }


    @Override
    public void createPopWindow(List<String> stringList) {
        // Builds the menu but does not show it; showPopWindow does that. Position 0 connects the
        // drone directly. Position 1 connects according to the selected device code. Other
        // positions only close the menu.
        popWindow = new MyPopupWindow(getActivity(), stringList);

        //设置popwindow上的点击事件及返回
        //P-V之间的数据交换
        popWindow.setClick(new MyPopupWindow.OnClickImp() {
            @Override
            public void onClickItem(int position) {

                switch (position) {
                    case 0:
                        // Factory 0 is set before connectDrone so the presenter finds it in
                        // EntityState when the call runs.
                        EntityState.getInstance().rtkFactory = 0;
                        mPresenter.connectDrone();
                        break;
                    case 1:
                        // Code 0 means no device has been chosen, so only a toast appears. Codes 1
                        // and 6 both call connectRTK1 with rtkFactory 0 and differ only in
                        // isSiYiPoint. Codes 3 and 4 both call connectRTKQx with rtkFactory 3 but
                        // remoteControl 1 or 2. Codes above 7 do nothing here, unlike
                        // connectAllDevice.
                        if (paramEntity.get_select_device() == 0) {
                            Toast.makeText(getActivity(), getString(R.string.select_equipment_type), Toast.LENGTH_SHORT).show();
                        } else if (paramEntity.get_select_device() == 1) {
                            EntityState.getInstance().rtkFactory = 0;
                            EntityState.getInstance().isSiYiPoint = false;
                            mPresenter.connectRTK1();
                        } else if (paramEntity.get_select_device() == 2) {
                            EntityState.getInstance().rtkFactory = 1;
                            mPresenter.connectRTK2();
                        } else if (paramEntity.get_select_device() == 3) {
                            EntityState.getInstance().remoteControl = 1;
                            EntityState.getInstance().rtkFactory = 3;
                            mPresenter.connectRTKQx();
                        } else if (paramEntity.get_select_device() == 4) {
                            EntityState.getInstance().remoteControl = 2;
                            EntityState.getInstance().rtkFactory = 3;
                            mPresenter.connectRTKQx();
                        } else if (paramEntity.get_select_device() == 5) {
                            EntityState.getInstance().rtkFactory = 1;
                            mPresenter.connectRTKDrone();
                        } else if (paramEntity.get_select_device() == 6) {
                            EntityState.getInstance().rtkFactory = 0;
                            EntityState.getInstance().isSiYiPoint = true;
                            mPresenter.connectRTK1();
                        } else if (paramEntity.get_select_device() == 7) {
                            mPresenter.connectRTKBsd();
                        }
                }

                // Closed after every tap, whatever the position, including positions that start
                // nothing.
                popWindow.dismiss();
            }

            @Override
            public void onDismiss() {
                // Setting the field to null lets the next showPopWindow build a new menu instead
                // of treating this one as open and closing it.
                popWindow = null;
                // Calls the lifecycle method directly, which runs super.onResume and
                // mPresenter.resume again once the menu closes.
                onResume();
            }
        });
    }

    /**
     * An existing popup is reused as it is, without new list items or colours. Only a newly built
     * popup gets the colour for index. The popup is shown under the GPS icon only after
     * onCreateView has finished.
     */
    @Override
    public void showGPSPopWindow(List<String> stringList, int index) {
        //如果没有创建，先创建
        if (popGPSWindow == null) {
            popGPSWindow = new GPSPopupWindow(getActivity(), stringList);

            popGPSWindow.setDismissImp(new GPSPopupWindow.DismissImp() {
                @Override
                public void onDismiss() {
                    // Clearing the field makes the next call rebuild the popup instead of reusing
                    // a dismissed one.
                    popGPSWindow = null;
                }
            });

            //update GPS popwindow color
            updateGPSPopWindowColor(index);
        }

        //显示
        if (popGPSWindow != null && layoutView != null) {
            popGPSWindow.showAsDropDown(imgGPS, 1, 20);
        }
    }

    @Override
    public void updateGPSPopWindow(List<String> stringList) {
        // Ignored when no GPS popup exists, so list updates are never queued for a popup opened
        // later.
        if (popGPSWindow != null) {
            popGPSWindow.updateList(stringList);
        }
    }

    @Override
    public void updateGPSPopWindowColor(int index) {
        if (popGPSWindow != null) {
            // Index 0 gives white then gray, and index 1 gives the reverse. Any other index leaves
            // the colours as they were.
            switch (index) {
                case 0:
                    popGPSWindow.setItemColor(Color.WHITE, Color.GRAY);
                    break;
                case 1:
                    popGPSWindow.setItemColor(Color.GRAY, Color.WHITE);
                    break;
            }
        }
    }

    @Override
    public boolean isGPSPopWindowShow() {
        // False both when no popup has been built and when one exists but is not showing.
        if (popGPSWindow != null && popGPSWindow.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void showPopWindow(List<String> list) {
        //若为null,创建并设置参数
        if (popWindow == null) {
            // Works as a toggle. If a menu exists it is dismissed and nothing is shown; only when
            // none exists is one built and dropped below tvConnect. Two calls in a row open the
            // menu and then close it.
            createPopWindow(list);
        } else {
            popWindow.dismiss();
            return;
        }
        if (popWindow != null && tvConnect != null) {
            //popwindow的位置显示
            popWindow.showAsDropDown(tvConnect);
        }
    }

    /**
     * 按所选设备类型连接
     */
    @Override
    public void connectAllDevice() {
        // Uses the same mapping as the menu's position 1, plus extra codes. Codes 0 and 9 connect
        // the drone with rtkFactory 0. Code 8 calls connectRTKQx with remoteControl 3 and leaves
        // rtkFactory at its previous value, as code 7 does. Codes outside 0..9 do nothing.
        if (paramEntity.get_select_device() == 0) {
            EntityState.getInstance().rtkFactory = 0;
            mPresenter.connectDrone();
        } else if (paramEntity.get_select_device() == 1) {
            EntityState.getInstance().rtkFactory = 0;
            EntityState.getInstance().isSiYiPoint = false;
            mPresenter.connectRTK1();
        } else if (paramEntity.get_select_device() == 2) {
            EntityState.getInstance().rtkFactory = 1;
            mPresenter.connectRTK2();
        } else if (paramEntity.get_select_device() == 3) {
            EntityState.getInstance().remoteControl = 1;
            EntityState.getInstance().rtkFactory = 3;
            mPresenter.connectRTKQx();
        } else if (paramEntity.get_select_device() == 4) {
            EntityState.getInstance().remoteControl = 2;
            EntityState.getInstance().rtkFactory = 3;
            mPresenter.connectRTKQx();
        } else if (paramEntity.get_select_device() == 5) {
            EntityState.getInstance().rtkFactory = 1;
            mPresenter.connectRTKDrone();
        } else if (paramEntity.get_select_device() == 6) {
            EntityState.getInstance().rtkFactory = 0;
            EntityState.getInstance().isSiYiPoint = true;
            mPresenter.connectRTK1();
        } else if (paramEntity.get_select_device() == 7) {
            mPresenter.connectRTKBsd();
        } else if (paramEntity.get_select_device() == 8) {
            EntityState.getInstance().remoteControl = 3;
            mPresenter.connectRTKQx();
        } else if (paramEntity.get_select_device() == 9) {
            EntityState.getInstance().rtkFactory = 0;
            mPresenter.connectDrone();
        }
    }

    @Override
    public void toggleDroneConnection() {
        // Handled by the hosting activity's dpApp. This view does no connection work of its own.
        dpApp.toggleDroneConnection();
    }

    @Override
    public void changleLinearLayoutState(boolean isShow) {
        // INVISIBLE keeps the info layout's space in the bar, so nearby views do not move when it
        // hides.
        linearLayoutInfo.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void setTVConnect(boolean droneStatus) {

        // Does nothing before the views are bound. Connected with connect_Mode 1 or isFlight set:
        // drone details and lock show and the text hides. Connected otherwise: the text stays
        // visible. Disconnected: red background, text "not connected".
        if (tvConnect != null) {
            if (droneStatus) {
                ll_not_connect.setBackgroundResource(0);
                ll_connect_green.setBackgroundResource(R.drawable.ic_logo_navigation_green);
                tvConnect.setText(R.string.connected);
                if (EntityState.getInstance().connect_Mode == 1 || EntityState.getInstance().isFlight) {
                    // Device code 9 hides this area even when the drone is connected. Every other
                    // code shows it.
                    if (ParamEntity.getInstance(getActivity()).get_select_device() == 9) {
                        ll_connect_src.setVisibility(View.GONE);
                    } else {
                        ll_connect_src.setVisibility(View.VISIBLE);
                    }
                    llConnect.setVisibility(View.VISIBLE);
                    llLock.setVisibility(View.VISIBLE);
                    tvConnect.setVisibility(View.GONE);
                    // These listeners are installed again on each connected update.
                    // setOnClickListener replaces the previous listener, so repeated updates do
                    // not stack handlers.
                    imgPlaneType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.OnClickTvConnect();
                        }
                    });
                    imgMode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.OnClickTvConnect();
                        }
                    });
                } else {
                    // The label depends on the rtkFactory/rtkType pair: (0,0), (1,0), (1,2) and
                    // (2,0) each have their own string. Factory 3 keeps the "connected" text set
                    // above. Any other pair, such as (0,1), changes no visibility and leaves that
                    // text.
                    if (EntityState.getInstance().rtkFactory == 0 && EntityState.getInstance().rtkType == 0) {
                        tvConnect.setVisibility(View.VISIBLE);
                        llConnect.setVisibility(View.GONE);
                        llLock.setVisibility(View.GONE);
                        tvConnect.setText(R.string.connectedRTK);
                    } else if (EntityState.getInstance().rtkFactory == 1 && EntityState.getInstance().rtkType == 0) {
                        tvConnect.setVisibility(View.VISIBLE);
                        llConnect.setVisibility(View.GONE);
                        llLock.setVisibility(View.GONE);
                        tvConnect.setText(R.string.connectedRTK_Moblie);
                    } else if (EntityState.getInstance().rtkFactory == 1 && EntityState.getInstance().rtkType == 2) {
                        tvConnect.setVisibility(View.VISIBLE);
                        llConnect.setVisibility(View.GONE);
                        llLock.setVisibility(View.GONE);
                        tvConnect.setText(R.string.connected_RTK_Airborne_Hitarget);
                    } else if (EntityState.getInstance().rtkFactory == 2 && EntityState.getInstance().rtkType == 0) {
                        tvConnect.setVisibility(View.VISIBLE);
                        llConnect.setVisibility(View.GONE);
                        llLock.setVisibility(View.GONE);
                        tvConnect.setText(R.string.connectedBD);
                    } else if (EntityState.getInstance().rtkFactory == 3) {
                        tvConnect.setVisibility(View.VISIBLE);
                        llConnect.setVisibility(View.GONE);
                        llLock.setVisibility(View.GONE);
                    }
                }
            } else {
                // Disconnecting always hides the drone area and the lock, whatever connect mode
                // was active.
                ll_not_connect.setBackgroundResource(R.drawable.ic_logo_navigation_red);
                ll_connect_green.setBackgroundResource(0);
                llConnect.setVisibility(View.GONE);
                llLock.setVisibility(View.GONE);
                tvConnect.setVisibility(View.VISIBLE);
                tvConnect.setText(R.string.not_connected);
            }
        }
    }

    @Override
    public void setTvBattery(String mess) {
        // Before onCreateView has bound the views these setters quietly do nothing. The same holds
        // for the speed, height and area setters below.
        if (tvBattery != null) {
            tvBattery.setText(mess);
        }
    }

    @Override
    public void setTvSpeed(String mess) {
        if (tvSpeed != null) {
            tvSpeed.setText(mess);
        }
    }

    @Override
    public void setTvHeight(String mess) {
        if (tvHeight != null) {
            tvHeight.setText(mess);
        }
    }

    @Override
    public void setTvAreaMu(String mess) {
        if (tvArea != null) {
            tvArea.setText(mess);
        }
    }

    @Override
    public void setImgBattery(int battery_Status) {
        if (imgBattery != null) {
            // Status 0 is yellow and 1 is red. Any other value, for example 2 or -1, falls through
            // to green.
            if (battery_Status == 0) {
                imgBattery.setImageResource(R.drawable.img_battery_yellow);
            } else if (battery_Status == 1) {
                imgBattery.setImageResource(R.drawable.img_battery_red);
            } else {
                imgBattery.setImageResource(R.drawable.img_battery_green);
            }
        }
    }

    @Override
    public void setImgMode(int droneMode) {

        if (imgMode != null) {
            // -1 clears the text. Modes 1, 2 and 3 reset EntityState.num6 to 0 and post
            // CHANGE_JOB_STATUS. Mode 6 sets num6 to 1 and posts. Mode 7 posts and leaves num6
            // unchanged. Modes 0 and 4 only set text. Mode 5 and unknown values show the default
            // string.
            switch (droneMode) {
                case -1:
                    imgMode.setText("");
                    break;
                case 0:
                    imgMode.setText(R.string.vemode_attitude_to_keep);
                    break;
                case 1:
                    EntityState.getInstance().num6 = 0;
                    imgMode.setText(R.string.highly_maintained);
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_JOB_STATUS));
                    break;
                case 2:
                    EntityState.getInstance().num6 = 0;
                    imgMode.setText(R.string.vemode_autonomous_operation);
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_JOB_STATUS));
                    break;
                case 3:
                    EntityState.getInstance().num6 = 0;
                    imgMode.setText(getString(R.string.position_retention));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_JOB_STATUS));
                    break;
                case 4:
                    imgMode.setText(getString(R.string.arrays_return_hover));
                    break;
                case 6:
                    EntityState.getInstance().num6 = 1;
                    imgMode.setText(getString(R.string.flight_tool_return));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_JOB_STATUS));
                    break;
                case 7:
                    imgMode.setText(getString(R.string.flight_tool_land));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHANGE_JOB_STATUS));
                    break;
                default:
                    imgMode.setText(getString(R.string.vech_default));
                    break;
            }
        }
    }

    @Override
    public void setImgGPS(String message) {
        if (tvGps != null) {
            // Null, empty and "0" skip the announcement logic but are still shown as text. Any
            // other value needs at least two comma-separated fields, or reading index 1 of the
            // split throws ArrayIndexOutOfBoundsException.
            if (message != null && !message.equals("") && !message.equals("0")) {
                String type = message.split(",")[1];
                // Announcements alternate. A 3D fix is announced only after an RTK one and the
                // other way round. Trace: 3D, RTK, RTK, 3D, 3D, RTK. The first 3D is silent, the
                // first RTK broadcasts, the next RTK is silent, the next 3D broadcasts, the
                // following 3D is silent, and the last RTK broadcasts.
                if (num1 == 0) {
                    if (type.equals("RTK")) {
                        Intent intent = new Intent("CHANGE_TYPE");
                        intent.putExtra("float", getString(R.string.rtk_positioning));
                        // Sends the "CHANGE_TYPE" action with the localized positioning text in
                        // the "float" extra through the shared broadcaster in Entity.
                        Entity.broadcast.sendBroadcast(intent);
                        num1++;
                        num2 = 0;
                        num3 = 0;
                    }
                } else if (num2 == 0) {

                    if (type.equals("3D")) {
                        Log.e("lzw", "开始语音2");
                        Intent intent1 = new Intent("CHANGE_TYPE");
                        intent1.putExtra("float", getString(R.string.three_d_positioning));
                        Entity.broadcast.sendBroadcast(intent1);
                        num2++;
                        num1 = 0;
                        num3 = 0;
                    }
                } else if (num3 == 0) {
                    if (type.equals("3D")) {
                        Intent intent2 = new Intent("CHANGE_TYPE");
                        intent2.putExtra("float", getString(R.string.three_d_positioning));
                        Entity.broadcast.sendBroadcast(intent2);
                        num3++;
                        num1 = 0;
                        num2 = 0;
                    }
                }
            }
            // The raw message is always displayed, whether or not an announcement was sent.
            tvGps.setText(message);
        }
    }

    @Override
    public void showConnectToast() {
        Toast.makeText(getActivity(), R.string.msg_connect_first, Toast.LENGTH_SHORT).show();
    }


    //==================================================================================
    //                          内部使用
    //==================================================================================

    //================================PopWindow=========================================

    /**
     * 获取popWindow中item的string
     *
     * @param pos
     * @return
     */
    @Override
    public String getStrValue(int pos) {
        // Positions other than 0 and 1 return null, so callers must handle a null item label.
        String str = null;
        switch (pos) {
            case 0:
                str = getString(R.string.infobar_second_gps);
                break;
            case 1:
                str = getString(R.string.infobar_main_gps);
                break;
        }
        return str;
    }

    /**
     * 设置导航状态灯
     *
     * @param position 数据位
     * @param status   状态值0=隐藏,1=黄,2=红,3=灰
     */
    @Override
    public void updateStatusLight(int position, int status) {
        // Positions 0 to 5 share one pattern and unknown status values change nothing. isShown is
        // false whenever an ancestor is hidden, so while a parent is hidden a status 0 leaves the
        // icon's own visibility as it was. For 4G, status 1 hides the icon but sets isConnect4G
        // true. Other positions turn the icons gray and hide treatment.
        switch (position) {
            case 0://加速计
                switch (status) {
                    case 0:
                        if (imgAcc.isShown())
                            imgAcc.setVisibility(View.GONE);
                        break;
                    case 1:
                        imgAcc.setImageResource(R.drawable.ic_acc_navigation_yellow);
                        if (!imgAcc.isShown())
                            imgAcc.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        imgAcc.setImageResource(R.drawable.ic_acc_navigation_red);
                        if (!imgAcc.isShown())
                            imgAcc.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        imgAcc.setImageResource(R.drawable.ic_acc_navigation_gray);
                        if (!imgAcc.isShown())
                            imgAcc.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 1://罗盘
                switch (status) {
                    case 0:
                        if (imgCompass.isShown())
                            imgCompass.setVisibility(View.GONE);
                        break;
                    case 1:
                        imgCompass.setImageResource(R.drawable.ic_compass_navigation_yellow);
                        if (!imgCompass.isShown())
                            imgCompass.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        imgCompass.setImageResource(R.drawable.ic_compass_navigation_red);
                        if (!imgCompass.isShown())
                            imgCompass.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        imgCompass.setImageResource(R.drawable.ic_compass_navigation_gray);
                        if (!imgCompass.isShown())
                            imgCompass.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 2://陀螺仪
                switch (status) {
                    case 0:
                        if (imgGyro.isShown())
                            imgGyro.setVisibility(View.GONE);
                        break;
                    case 1:
                        imgGyro.setImageResource(R.drawable.ic_gyro_navigation_yellow);
                        if (!imgGyro.isShown())
                            imgGyro.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        imgGyro.setImageResource(R.drawable.ic_gyro_navigation_red);
                        if (!imgGyro.isShown())
                            imgGyro.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        imgGyro.setImageResource(R.drawable.ic_gyro_navigation_gray);
                        if (!imgGyro.isShown())
                            imgGyro.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 3://振动
                switch (status) {
                    case 0:
                        if (imgShock.isShown())
                            imgShock.setVisibility(View.GONE);
                        break;
                    case 1:
                        imgShock.setImageResource(R.drawable.ic_shock_navigation_yellow);
                        if (!imgShock.isShown())
                            imgShock.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        imgShock.setImageResource(R.drawable.ic_shock_navigation_red);
                        if (!imgShock.isShown())
                            imgShock.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        imgShock.setImageResource(R.drawable.ic_shock_navigation_gray);
                        if (!imgShock.isShown())
                            imgShock.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 4://遥控器
                switch (status) {
                    case 0:
                        if (imgRemote.isShown())
                            imgRemote.setVisibility(View.GONE);
                        break;
                    case 1:
                        imgRemote.setImageResource(R.drawable.ic_remote_navigation_yellow);
                        if (!imgRemote.isShown())
                            imgRemote.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        imgRemote.setImageResource(R.drawable.ic_remote_navigation_red);
                        if (!imgRemote.isShown())
                            imgRemote.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        imgRemote.setImageResource(R.drawable.ic_remote_navigation_gray);
                        if (!imgRemote.isShown())
                            imgRemote.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 5://治疗
                switch (status) {
                    case 0:
                        if (imgCure.isShown())
                            imgCure.setVisibility(View.GONE);
                        break;
                    case 1:
                        imgCure.setImageResource(R.drawable.ic_cure_navigation_yellow);
                        if (!imgCure.isShown())
                            imgCure.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        imgCure.setImageResource(R.drawable.ic_cure_navigation_red);
                        if (!imgCure.isShown())
                            imgCure.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        imgCure.setImageResource(R.drawable.ic_cure_navigation_gray);
                        if (!imgCure.isShown())
                            imgCure.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 6://4G
                switch (status) {
                    case 0:
                        if (img4G.isShown())
                            img4G.setVisibility(View.GONE);
                        break;
                    case 1:
                        // Sets the shared 4G flag before hiding the icon, so other code sees the
                        // link as up even though no icon is shown.
                        EntityState.getInstance().isConnect4G = true;
                        if (img4G.isShown())
                            img4G.setVisibility(View.GONE);
                        break;
                    case 2:
                        EntityState.getInstance().isConnect4G = true;
                        img4G.setImageResource(R.drawable.ic_4g_navigation_yellow);
                        if (!img4G.isShown())
                            img4G.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        EntityState.getInstance().isConnect4G = false;
                        img4G.setImageResource(R.drawable.ic_4g_navigation_gray);
                        if (!img4G.isShown())
                            img4G.setVisibility(View.VISIBLE);
                        break;
                }
                break;

            default:
                imgAcc.setImageResource(R.drawable.ic_acc_navigation_gray);
                if (!imgAcc.isShown())
                    imgAcc.setVisibility(View.VISIBLE);
                imgCompass.setImageResource(R.drawable.ic_compass_navigation_gray);
                if (!imgCompass.isShown())
                    imgCompass.setVisibility(View.VISIBLE);
                imgGyro.setImageResource(R.drawable.ic_gyro_navigation_gray);
                if (!imgGyro.isShown())
                    imgGyro.setVisibility(View.VISIBLE);
                imgShock.setImageResource(R.drawable.ic_shock_navigation_gray);
                if (!imgShock.isShown())
                    imgShock.setVisibility(View.VISIBLE);
                imgRemote.setImageResource(R.drawable.ic_remote_navigation_gray);
                if (!imgRemote.isShown())
                    imgRemote.setVisibility(View.VISIBLE);
                imgCure.setImageResource(R.drawable.ic_cure_navigation_gray);
                if (imgCure.isShown())
                    imgCure.setVisibility(View.GONE);
                img4G.setImageResource(R.drawable.ic_4g_navigation_gray);
                if (!img4G.isShown())
                    img4G.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 显示飞机类型,解析for：可以显示飞机类型以及电机的数目
     *
     * @param droneType
     * @param motorCount
     */
    @Override
    public void checkFlightType(int droneType, int motorCount) {

        // For motorCount 0 or 1, droneType 1, 2 or 3 chooses among three drawables in that family,
        // and any other droneType leaves the image alone. Counts 6, 8, 14, 15 and 16 choose a
        // fixed image whatever droneType is. Any other count leaves the current image.
        switch (motorCount) {
            case 0:
                if (droneType == 1) {
                    imgPlaneType.setImageResource(R.drawable.jiahao_4_type);
                } else if (droneType == 2) {
                    imgPlaneType.setImageResource(R.drawable.jiahao_6_type);
                } else if (droneType == 3) {
                    imgPlaneType.setImageResource(R.drawable.jiahao_8_type);
                }
                break;
            case 1:
                if (droneType == 1) {
                    imgPlaneType.setImageResource(R.drawable.x_4_type);
                } else if (droneType == 2) {
                    imgPlaneType.setImageResource(R.drawable.x_6_type);
                } else if (droneType == 3) {
                    imgPlaneType.setImageResource(R.drawable.x_8_type);
                }
                break;
            case 6:
                imgPlaneType.setImageResource(R.drawable.x4_jiahao_2_type);
                break;
            case 8:
                imgPlaneType.setImageResource(R.drawable.jiahao_4_8_type);
                break;
            case 14:
                imgPlaneType.setImageResource(R.drawable.x4_jiahao_4_type);
                break;
            case 15:
                imgPlaneType.setImageResource(R.drawable.x_4_common_type);
                break;
            case 16:
                imgPlaneType.setImageResource(R.drawable.x3_type);
                break;
        }
    }

    @Override
    public void setPlaneType(int select_device) {
        // This uses a different code space from checkFlightType. For example, code 8 here and
        // motorCount 6 there both show x4_jiahao_2_type. Codes outside 0..10 leave the current
        // image.
        if (select_device == 0) {//X4
            imgPlaneType.setImageResource(R.drawable.x_4_type);
        } else if (select_device == 1) {//X6
            imgPlaneType.setImageResource(R.drawable.x_6_type);
        } else if (select_device == 2) {//X8
            imgPlaneType.setImageResource(R.drawable.x_8_type);
        } else if (select_device == 3) {//通用类型
            imgPlaneType.setImageResource(R.drawable.x_4_common_type);
        } else if (select_device == 4) {//加号4旋翼
            imgPlaneType.setImageResource(R.drawable.jiahao_4_type);
        } else if (select_device == 5) {//加号6旋翼
            imgPlaneType.setImageResource(R.drawable.jiahao_6_type);
        } else if (select_device == 6) {//加号8旋翼
            imgPlaneType.setImageResource(R.drawable.jiahao_8_type);
        } else if (select_device == 7) {//加号4-8旋翼
            imgPlaneType.setImageResource(R.drawable.jiahao_4_8_type);
        } else if (select_device == 8) {
            imgPlaneType.setImageResource(R.drawable.x4_jiahao_2_type);
        } else if (select_device == 9) {
            imgPlaneType.setImageResource(R.drawable.x4_jiahao_4_type);
        } else if (select_device == 10) {
            imgPlaneType.setImageResource(R.drawable.x3_type);
        }
    }

    @Override
    public void showBatteryDialog(int batteryType) {
        // Each call builds a new dialog and stores it in batteryDialog. The dismiss callback
        // clears the field so later updates stop reaching a closed dialog.
        batteryDialog = SmartBatteryDialog.newInstance(getString(R.string.some_battery_zh),batteryType);
        batteryDialog.setListernerImp(new SmartBatteryDialog.SmartBatteryDialogListernerImp() {
            @Override
            public void onDismiss() {
                batteryDialog = null;
            }
        });
        batteryDialog.show(getFragmentManager(),SmartBatteryDialog.class.getSimpleName());
    }

    @Override
    public void updateBatteyDialog(float voltage, int batteryRemain, float current, float cellVoltages[]) {
        // Battery values that arrive while no dialog is open are dropped, not stored.
        if (batteryDialog!=null)
            batteryDialog.updateValue(voltage,batteryRemain,current,cellVoltages);
    }

    @Override
    public void closeBatteryDialg() {
        // Does nothing when no dialog is open.
        if (batteryDialog!=null)
            batteryDialog.dismiss();
    }

    @Override
    public DroidPlannerActivity getDroidPlannerActivity() {
        // The hosting activity reference from the base class, handed to the presenter through the
        // view contract.
        return dpApp;
    }


    @Override
    public void onApiConnected() {
        // Broadcasts are received only after the API connects. This pairs with the unregister
        // below, which stops eventReceiver from calling the presenter once the link is gone.
        this.getBroadcastManager().registerReceiver(eventReceiver, eventFilter);
    }

    @Override
    public void onApiDisconnected() {
        // Removes the receiver registered on connect. After this, telemetry broadcasts no longer
        // change the bar until the API connects again.
        this.getBroadcastManager().unregisterReceiver(eventReceiver);
    }

}
