/*
 * Shows a live flight-information panel for a drone: six title/value/unit slots, a scrolling
 * warning line and a pop-up message list, all filled by an InformationContract presenter. Drone
 * events arrive two ways, each forwarded to a presenter callback. Local broadcasts reach the
 * receiver only between onApiConnected and onApiDisconnected. EventBus messages arrive only
 * between onResume and onPause. The presenter drives the view back through the setters here: it
 * picks which item each slot shows with setInfoItem, writes values by slot index, and asks for
 * localized text through getResString and getSwitchText. Taps on the info row and the scrolling
 * text, and the message list hiding itself, are passed to the presenter as well.
 */
package com.bravinor.horizontal.flight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.flight.information.InformationContract;
import com.bravinor.horizontal.flight.information.InformationPresenter;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.ui.animation.AnimationUtil;
import com.bravinor.horizontal.lib.ui.loopview.LoopView;
import com.bravinor.horizontal.lib.ui.widgets.ScrollTextView;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passive view half of the information screen: it holds no flight data itself, only widget
 * references. It relies on the inherited getDrone and getBroadcastManager from ApiListenerFragment
 * for the drone handle and for broadcast delivery.
 */
public class InformationFragment extends ApiListenerFragment
        implements InformationContract.View {
    /**
     * Widget references are set in onCreateView and stay null until then, which is why most view
     * methods below check for null first.
     */
    LinearLayout linearLayout;
    LoopView loopView;
    ScrollTextView scrollTextView;

    /**
     * Assigned only through setPresenter. Every receiver case, click listener and lifecycle
     * callback dereferences it, so it must be set before any of them runs.
     */
    InformationContract.Presenter mPresenter;

    /**
     * The three arrays are parallel, one entry per on-screen slot 0..5, and the presenter
     * addresses slots by these indexes. An entry stays null until onCreateView fills it.
     */
    TextView[] tvTitleList = new TextView[6];
    TextView[] tvDataList = new TextView[6];
    TextView[] tvUnitList = new TextView[6];

    // 实时消息通知 [广播显示]
    private static final IntentFilter eventFilter = new IntentFilter();

    /**
     * Translates each broadcast action in eventFilter into one presenter callback. Apart from the
     * failsafe case, nothing is read from the intent; the presenter fetches the new values itself.
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared as exact strings and must match those added in the static block
            // below, since an action left out of the filter never reaches this method.
            switch (intent.getAction()) {
                case "com.o3dr.services.android.lib.attribute.event.AUTOPILOT_FAILSAFE":
                    // The failsafe text is taken from the intent extra unchanged; getStringExtra
                    // returns null when the extra is absent, so onWarningChanged can receive null.
                    mPresenter.onWarningChanged(intent.getStringExtra("com.o3dr.services.android.lib.attribute.event.extra.AUTOPILOT_FAILSAFE_MESSAGE"));
                    break;

                case "com.o3dr.services.android.lib.attribute.event.SPEED_UPDATED":
                    // One speed broadcast refreshes speed, altitude and climb rate together
                    // through a single presenter call.
                    mPresenter.onSpeedAltitudeAndClimbRateUpdate();
                    break;

                case "com.o3dr.services.android.lib.attribute.event.HEIGHT_CHANGE":
                    // This action is accepted by the filter but leads to no presenter call.
                    break;

                case "com.o3dr.services.android.lib.attribute.event.PUMP_STATES":
                    mPresenter.onPumpUpdate();
                    break;

                case "com.o3dr.services.android.lib.attribute.event.PROMPT_STATES":
                    mPresenter.onFlowAndRateUpdate();
                    break;

                case "com.o3dr.services.android.lib.attribute.event.ATTITUDE_UPDATED":
                    mPresenter.onOrientationUpdate();
                    break;

                case "com.o3dr.services.android.lib.attribute.event.BREAK_POINT_REASON":
                    mPresenter.onBreakPointReason();
                    break;

                case "com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_START":
                    // The start and finish of the cloud send are routed to two separate presenter
                    // callbacks, onTimeUpdate and onTimeFinish.
                    mPresenter.onTimeUpdate();
                    break;

                case "com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_FINISH":
                    mPresenter.onTimeFinish();
                    break;

                default:
                    break;
            }
        }
    };

    static {
        // Runs once when the class loads. The filter is static, so all instances share it and
        // register the same nine actions.
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.AUTOPILOT_FAILSAFE");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.SPEED_UPDATED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.HEIGHT_CHANGE");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.PUMP_STATES");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.PROMPT_STATES");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.ATTITUDE_UPDATED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.BREAK_POINT_REASON");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_START");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_FINISH");
    }

    // EventBus 事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus messageEventBus) {
        // With ThreadMode.MAIN this runs on the UI thread, so the presenter may update views from
        // here. Only FLIGHT_LENGHT messages are acted on; every other message type is ignored.
        if (messageEventBus.getMessage().equals(MessageEventBusType.FLIGHT_LENGHT)) {
            mPresenter.onDistanceUpdate();
        }
    }

    public InformationFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout and wires clicks and the loop view's hide callback to the presenter. It
     * then fills the slot arrays and creates the presenter last, so every widget reference exists
     * by the time the presenter is constructed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_information, container, false);

        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout_information_info);
        // The listeners use mPresenter, which is still null at this point. They work because they
        // only fire on user input or on hiding, which happens after the presenter is created at
        // the end of this method.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickInfoLinearLayout();
            }
        });

        scrollTextView = (ScrollTextView) view.findViewById(R.id.scrollTView_information);

        loopView = (LoopView) view.findViewById(R.id.loopView_information);
        loopView.setNotLoop();
        // LoopView calls goneView once it has hidden itself, which keeps the presenter's record of
        // the list's visibility in step with the screen.
        loopView.setGoneViewImp(new LoopView.GoneViewImp() {
            @Override
            public void goneView() {
                mPresenter.loopViewHide();
            }
        });

        scrollTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.scrollTextViewClick();
            }
        });

        // Slot order differs from layout numbering: layout items info1..info3 become slots 3..5
        // and info4..info6 become slots 0..2. For example, the presenter writing to slot 0 changes
        // the tv_info4 views.
        tvTitleList[3] = (TextView) view.findViewById(R.id.tv_info1_title);
        tvDataList[3] = (TextView) view.findViewById(R.id.tv_info1_data);
        tvUnitList[3] = (TextView) view.findViewById(R.id.tv_info1_unit);

        tvTitleList[4] = (TextView) view.findViewById(R.id.tv_info2_title);
        tvDataList[4] = (TextView) view.findViewById(R.id.tv_info2_data);
        tvUnitList[4] = (TextView) view.findViewById(R.id.tv_info2_unit);

        tvTitleList[5] = (TextView) view.findViewById(R.id.tv_info3_title);
        tvDataList[5] = (TextView) view.findViewById(R.id.tv_info3_data);
        tvUnitList[5] = (TextView) view.findViewById(R.id.tv_info3_unit);

        tvTitleList[0] = (TextView) view.findViewById(R.id.tv_info4_title);
        tvDataList[0] = (TextView) view.findViewById(R.id.tv_info4_data);
        tvUnitList[0] = (TextView) view.findViewById(R.id.tv_info4_unit);

        tvTitleList[1] = (TextView) view.findViewById(R.id.tv_info5_title);
        tvDataList[1] = (TextView) view.findViewById(R.id.tv_info5_data);
        tvUnitList[1] = (TextView) view.findViewById(R.id.tv_info5_unit);

        tvTitleList[2] = (TextView) view.findViewById(R.id.tv_info6_title);
        tvDataList[2] = (TextView) view.findViewById(R.id.tv_info6_data);
        tvUnitList[2] = (TextView) view.findViewById(R.id.tv_info6_unit);

        // The new object is not kept here. mPresenter is only set through setPresenter, so the
        // presenter has to call it before any event or lifecycle callback dereferences mPresenter.
        new InformationPresenter(this, getActivity());

        return view;
    }

    /**
     * Registration is paired with the unregister in onPause, so the fragment is registered at most
     * once at a time; greenrobot EventBus throws if the same subscriber registers twice. resume
     * lets the presenter refresh the display each time the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        // Only the EventBus subscription stops here. The broadcast receiver stays registered until
        // the API disconnects.
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) mPresenter.resume();
    }

    @Override
    public void setPresenter(InformationContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Gives the presenter access to the drone handle held by the base fragment.
     */
    @Override
    public Drone userDrone() {
        return getDrone();
    }

    /**
     * Resets slot idx (0..5) to show item kind pos: a title, a zeroed placeholder value and a
     * unit. For example, setInfoItem(0, 2) puts the flowmeter title, "0.0" and "L/min" into slot
     * 0, the tv_info4 views. Kinds 0..8 are known and any other pos blanks all three texts. Unlike
     * the setters below, there is no null guard, so this must only run after onCreateView.
     */
    @Override
    public void setInfoItem(int idx, int pos) {
        switch (pos) {
            case 0:  // 融合高度
                tvTitleList[idx].setText(R.string.fusion_height);
                tvDataList[idx].setText("0.0");
                tvUnitList[idx].setText("m");
                break;
            case 1:  // 水泵开度
                tvTitleList[idx].setText(R.string.water_pump_opening);
                tvDataList[idx].setText("0");
                tvUnitList[idx].setText("%");
                break;
            case 2:  // 流量计
                tvTitleList[idx].setText(R.string.flowmeter);
                tvDataList[idx].setText("0.0");
                tvUnitList[idx].setText("L/min");
                break;
            case 3:  // 已喷洒的农药
                tvTitleList[idx].setText(R.string.flow);
                tvDataList[idx].setText("0.0");
                tvUnitList[idx].setText("L");
                break;
            case 4:  // 已喷洒的时间
                tvTitleList[idx].setText(R.string.info_time);
                // The time item's value already carries its minutes:seconds format, so its unit is
                // left empty.
                tvDataList[idx].setText("00:00");
                tvUnitList[idx].setText("");
                break;
            case 5:  // 总航程
                tvTitleList[idx].setText(R.string.flight_path);
                tvDataList[idx].setText("0.0");
                tvUnitList[idx].setText("m");
                break;
            case 6:  // 距离家的距离
                tvTitleList[idx].setText(R.string.distance_from_home);
                tvDataList[idx].setText("0.0");
                tvUnitList[idx].setText("m");
                break;
            case 7:  // 药量
                tvTitleList[idx].setText(R.string.pesticide_amount_label);
                tvDataList[idx].setText("0");
                tvUnitList[idx].setText("%");
                break;
            case 8:
                tvTitleList[idx].setText("");
                tvDataList[idx].setText("0");
                tvUnitList[idx].setText("");
                break;

            // Any unknown kind clears the slot completely instead of keeping stale text.
            default:
                tvTitleList[idx].setText("");
                tvDataList[idx].setText("");
                tvUnitList[idx].setText("");
                break;
        }
    }

    /**
     * pos is a slot index, not an item kind. A value of -1 is ignored, and any other value must
     * lie in 0..5 or the array access throws. The null check covers calls that arrive before the
     * views exist.
     */
    @Override
    public void setUnitData(int pos, String data) {
        if (pos == -1) return;
        if (tvUnitList[pos] != null) {
            tvUnitList[pos].setText(data);
        }
    }

    @Override
    public void setInfoItemData(int pos, String data) {
        if (pos == -1) return;
        if (tvDataList[pos] != null) {
            tvDataList[pos].setText(data);
        }
    }

    @Override
    public void setRollPitchYaw(int pos, String data) {
        if (pos == -1) return;
        if (tvTitleList[pos] != null) {
            tvTitleList[pos].setText(data);
        }
    }

    @Override
    public void showScrollTextView() {
        if (scrollTextView != null) {
            // Showing uses AnimationUtil's bottom-move animation, while hideScrollTextView sets
            // GONE at once without animating.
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
        if (loopView != null) {
            // The items are reloaded from the presenter on every show, so the list always reflects
            // getLoopMsgList at that moment.
            loopView.setItems(mPresenter.getLoopMsgList());
            AnimationUtil.with().bottomMoveToViewLocation(loopView, 500);
        }
    }

    @Override
    public void hideLoopView() {
        if (loopView != null) {
            loopView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a small integer id to a localized string. Ids 0 and 7 both return the unconnected-GPS
     * text, and any id outside 0..7 returns null, which the caller has to handle.
     */
    @Override
    public String getResString(int id) {
        String res = null;
        switch (id) {
            case 0:
                res = getString(R.string.unconnected_gps);
                break;

            case 1:
                res = getString(R.string.flight_info_null);
                break;

            case 2:
                res = getString(R.string.breakpoint_causes);
                break;

            case 3:
                res = getString(R.string.manual_triggering);
                break;

            case 4:
                res = getString(R.string.medicine_was_sprayed_out);
                break;

            case 5:
                res = getString(R.string.low_electricity);
                break;

            case 6:
                res = getString(R.string.signal_loss);
                break;

            case 7:
                res = getString(R.string.unconnected_gps);
                break;

            default:
                break;
        }
        return res;
    }

    @Override
    public String getSwitchText(String message) {
        String newMeg;
        switch (message) {
            case "等待导航系统检查":
                newMeg = getString(R.string.state_wait_system_check);
                break;

            case "卫星定位精度低":
                newMeg = getString(R.string.state_satellite_position_low);
                break;

            case "需要3D定位":
                newMeg = getString(R.string.state_requires_position);
                break;

            case "罗盘数据超过阈值":
                newMeg = getString(R.string.state_data_exceeds);
                break;

            case "家的位置有误差":
                newMeg = getString(R.string.state_home_erro);
                break;

            case "GPS水平精度低":
                newMeg = getString(R.string.state_gps_level_low);
                break;

            case "加速度计1不健康":
                newMeg = getString(R.string.state_not_healthy);
                break;

            case "加速度计2不健康":
                newMeg = getString(R.string.state_acceler_not_healthy);
                break;

            case "加速度计未校准":
                newMeg = getString(R.string.state_acceler_not_calibrated);
                break;

            case "加速度不一致":
                newMeg = getString(R.string.state_acce_incon);
                break;

            case "陀螺仪1不健康":
                newMeg = getString(R.string.state_gyro_one_not_healthy);
                break;

            case "陀螺仪2不健康":
                newMeg = getString(R.string.state_gyro_two_not_healthy);
                break;

            case "陀螺仪不稳定":
                newMeg = getString(R.string.state_gyro_unstable);
                break;

            case "陀螺仪不一致":
                newMeg = getString(R.string.state_gyro_incon);
                break;

            case "罗盘正在校准":
                newMeg = getString(R.string.state_compass);
                break;

            case "此模式不可解锁":
                newMeg = getString(R.string.state_mode_unlocked);
                break;

            case "气压计不健康":
                newMeg = getString(R.string.state_barometer);
                break;

            case "高度差距过大":
                newMeg = getString(R.string.state_height_large);
                break;

            case "检查围栏":
                newMeg = getString(R.string.state_check_fence);
                break;

            case "电压太低":
                newMeg = getString(R.string.state_voltage_low);
                break;

            case "油门太高":
                newMeg = getString(R.string.state_throttle_high);
                break;

            case "油门过低":
                newMeg = getString(R.string.state_throttle_low);
                break;

            case "遥控器没有校准":
                newMeg = getString(R.string.state_remote_calibrated);
                break;

            case "罗盘不健康":
                newMeg = getString(R.string.state_compass_healthy);
                break;

            case "罗盘没有校准":
                newMeg = getString(R.string.state_compass_calibrated);
                break;

            case "罗盘偏置量过高":
                newMeg = getString(R.string.state_compass_offset);
                break;

            case "检查最大角度":
                newMeg = getString(R.string.state_check_maximum);
                break;

            case "切换模式失败 ":
                newMeg = getString(R.string.state_switch_mode);
                break;

            case "遥控器信号丢失":
                newMeg = getString(R.string.control_message_lost);
                break;

            case "航点接收完成":
                newMeg = getString(R.string.status_waypoint_upload_success);
                break;

            case "设置区域点出错":
                newMeg = getString(R.string.status_setting_pp_error);
                break;

            case "下载区域点出错":
                newMeg = getString(R.string.status_download_work_area_error);
                break;

            case "解锁后禁止校准":
                newMeg = getString(R.string.status_unlocked_cannot_calibration);
                break;

            case "解锁不能电机测试":
                newMeg = getString(R.string.status_unlockee_cannot_test);
                break;

            case "降落点设置失败":
                newMeg = getString(R.string.status_land_set_faile);
                break;

            case "设置降落点出错":
                newMeg = getString(R.string.status_set_land_error);
                break;

            case "没有工作区域":
                newMeg = getString(R.string.status_not_work_place);
                break;

            case "降落点在十米外":
                newMeg = getString(R.string.status_land_ten_m_away);
                break;

            case "请先校准遥控器":
                newMeg = getString(R.string.status_first_calibration_control);
                break;

            case "飞行区域不匹配":
                newMeg = getString(R.string.status_fly_palce_ismatch);
                break;

            case "未设置原点":
                newMeg = getString(R.string.status_nothing_origin);
                break;

            case "正在飞往AB断点":
                newMeg = getString(R.string.status_fly_to_break);
                break;

            case "无B点切换失败":
                newMeg = getString(R.string.status_no_b_point);
                break;

            case "无A点切换失败":
                newMeg = getString(R.string.status_no_a_point);
                break;

            case "断点不在区域内":
                newMeg = getString(R.string.status_break_not_area);
                break;

            case "正在飞往断点":
                newMeg = getString(R.string.status_flying_break);
                break;

            case "EKF错误降落":
                newMeg = getString(R.string.status_ekf_error_land);
                break;

            case "遥控器丢失降落":
                newMeg = getString(R.string.status_control_miss_land);
                break;

            case "遥控器丢失返航":
                newMeg = getString(R.string.status_control_miss_return);
                break;

            case "电压低降落":
                newMeg = getString(R.string.status_low_voltage_land);
                break;

            case "电压低返航":
                newMeg = getString(R.string.status_low_voltage_return);
                break;

            case "药量无返航":
                newMeg = getString(R.string.status_no_dose_return);
                break;

            case "数据链路丢失返航":
                newMeg = getString(R.string.status_data_line_miss_return);
                break;

            case "数据链路丢失降落":
                newMeg = getString(R.string.status_data_line_miss_land);
                break;

            case "触发电子围栏悬停":
                newMeg = getString(R.string.status_electronic_fence_hove);
                break;

            case "切换模式失败":
                newMeg = getString(R.string.status_set_mode_error);
                break;

            case "建议修正动平衡":
                newMeg = getString(R.string.status_set_fix_balacing);
                break;

            case "手动添加断点返航":
                newMeg = getString(R.string.status_hande_break_return);
                break;

            case "磁场环境恶劣":
                newMeg = getString(R.string.status_poor_environment);
                break;

            case "水平校准失败":
                newMeg = getString(R.string.status_horizontal_calibration_failed);
                break;

            case "垂直校准失败":
                newMeg = getString(R.string.status_vertcao_cal_failed);
                break;

            case "只打了A点":
                newMeg = getString(R.string.status_only_a);
                break;

            case "只打了B点":
                newMeg = getString(R.string.status_only_b);
                break;

            case "失控加锁":
                newMeg = getString(R.string.status_miss_lock);
                break;

            case "降落伞开启":
                newMeg = getString(R.string.status_open_parachute);
                break;

            case "GPS故障":
                newMeg = getString(R.string.status_gps_malfunction);
                break;

            case "电调校准重启板子":
                newMeg = getString(R.string.status_esc_adjustment);
                break;

            case "油门发送到电调":
                newMeg = getString(R.string.status_throttle_send_to_esc);
                break;

            case "超出区域限制":
                newMeg = getString(R.string.status_place_away);
                break;

            case "准备日志系统":
                newMeg = getString(R.string.status_ready_log_system);
                break;

            case "请俯仰通道反向":
                newMeg = getString(R.string.status_everse_the_pitch_channel);
                break;

            case "自主档位禁止解锁":
                newMeg = getString(R.string.status_unlocking_utonomous_stalls);
                break;

            case "校准气压计":
                newMeg = getString(R.string.status_calibrate_barometer);
                break;

            case "气压计校准完成":
                newMeg = getString(R.string.status_barometer_calibration_completed);
                break;

            case "药量无":
                newMeg = getString(R.string.status_no_dose);
                break;

            case "请注意电量低":
                newMeg = getString(R.string.status_notefy_low_volg);
                break;

            // This is the only English key in the table, and it is also matched exactly, case
            // included.
            case "Insufficient accel range":
                newMeg = getString(R.string.setting_insuff_accel_range);
                break;

            case "保持飞机水平":
                newMeg = getString(R.string.status_the_airplane_level);
                break;

            case "保持左侧":
                newMeg = getString(R.string.status_the_left_side);
                break;

            case "保持右侧":
                newMeg = getString(R.string.status_the_right_side);
                break;

            case "保持向下":
                newMeg = getString(R.string.status_it_down);
                break;

            case "保持向上":
                newMeg = getString(R.string.status_it_up);
                break;

            case "飞机翻转":
                newMeg = getString(R.string.status_airplane_flips);
                break;

            case "校准失败":
                newMeg = getString(R.string.status_calibration_fails);
                break;

            case "校准成功":
                newMeg = getString(R.string.status_calibration_successful);
                break;

            case "检查电池电压":
                newMeg = getString(R.string.status_check_battery_voltage);
                break;

            case "云网不允许解锁":
                newMeg = getString(R.string.cloud_not_allow_unlock);
                break;

            case "飞机低电压降落":
                newMeg = getString(R.string.flight_low_voltage_land);
                break;

            case "用户未登录":
                newMeg = getString(R.string.status_user_not_logged);
                break;

            case "进入手动避障":
                newMeg = getString(R.string.status_info_manual);
                break;

            case "避障完成飞往航线":
                newMeg = getString(R.string.status_manual_finish_to_flyway);
                break;

            case "换行开始":
                newMeg = getString(R.string.return_line_start);
                break;

            case "换行结束":
                newMeg = getString(R.string.return_line_stop);
                break;

            case "4G模块未连接":
                newMeg = getString(R.string.no_4g_module);
                break;

            case "4G模块联网失败":
                newMeg = getString(R.string.no_4g_module_fail);
                break;

            case "等待检查4G模块":
                newMeg = getString(R.string.wait_4g_module);
                break;

            case "电压低飞机迫降":
                newMeg = getString(R.string.fly_down);
                break;

            case "作业统计已清零":
                newMeg = getString(R.string.finish_clear);
                break;

            case "航线完成开始返航":
                newMeg = getString(R.string.flight_complete_return);
                break;

            case "外置罗盘未连接":
                newMeg = getString(R.string.flight_external_compass_not_connect);
                break;

            case "避障悬停":
                newMeg = getString(R.string.flight_obstacle_avoidance);
                break;

            case "前方有障碍物":
                newMeg = getString(R.string.flight_obstacle_in_front);
                break;

            case "正在更新禁飞区":
                newMeg = getString(R.string.write_nofly_item);
                break;

            case "添加A点成功":
                newMeg = getString(R.string.add_point_a_successfully);
                break;

            case "添加B点成功":
                newMeg = getString(R.string.add_point_b_successfully);
                break;

            case "请使用原厂电池":
                newMeg = getString(R.string.use_original_battery);
                break;

            case "航线完成":
                newMeg = getString(R.string.route_completion);
                break;

            case "切手动添加断点":
                newMeg = getString(R.string.add_breakpoint);
                break;

            case "换行完成":
                newMeg = getString(R.string.line_break_completed);
                break;

            default:
                // Unlisted messages are returned unchanged, so new status texts still display,
                // only untranslated.
                newMeg = message;
                break;

        }

        return newMeg;
    }

    /**
     * Text is appended only while the scrolling view is actually on screen; isShown also requires
     * every parent to be visible. Messages that arrive while it is hidden, and null messages, are
     * dropped rather than queued.
     */
    @Override
    public void addTextForScrollTextView(String msg) {
        if (scrollTextView != null) {
            if (msg != null && scrollTextView.isShown()) {
                scrollTextView.addText(msg);
            }
        }
    }

    @Override
    public void onApiConnected() {
        // Broadcast delivery starts only once the drone API is connected, using the shared static
        // filter.
        getBroadcastManager().registerReceiver(eventReceiver, eventFilter);
    }

    @Override
    public void onApiDisconnected() {
        // The receiver is unregistered first so that no further drone broadcasts reach the
        // presenter while it handles the disconnect.
        getBroadcastManager().unregisterReceiver(eventReceiver);
        mPresenter.droneDisconnected();
    }
}
