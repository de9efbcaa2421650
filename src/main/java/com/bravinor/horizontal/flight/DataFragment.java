/*
 * Shows live flight telemetry in a fragment that serves as the view side of a DataContract
 * presenter. Drone service broadcasts, received only while the API is connected, and the EventBus
 * flight-length message each trigger one presenter update method. The presenter then pushes
 * formatted strings back through the null-guarded setTv* setters. Twelve switch buttons report
 * toggles to the presenter by fixed index 0–11, and the presenter sets them back through
 * setSwitchButtonState with the same indices. Lifecycle and visibility callbacks call the
 * presenter's resume and pause, and each presenter call depends on setPresenter having stored the
 * instance first.
 */
package com.bravinor.horizontal.flight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.flight.data.DataContract;
import com.bravinor.horizontal.flight.data.DataPresenter;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.ui.button.SwitchButton;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataFragment extends ApiListenerFragment implements DataContract.View {

    /**
     * Placeholder that resetDataTV writes into every numeric readout; TVTIME below is used only
     * for the time readout.
     */
    final String TVSTR = "0.0"; //需要默认值
    final String TVTIME = "00:00"; //需要默认值
    /**
     * Static, so it is built once and shared by every instance. The static block adds the seven
     * actions that eventReceiver handles, and the filter is used only when registering in
     * onApiConnected.
     */
    private static final IntentFilter eventFilter = new IntentFilter();

    static {
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.SPEED_UPDATED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.HEIGHT_CHANGE");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.PUMP_STATES");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.PROMPT_STATES");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.ATTITUDE_UPDATED");

        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_FINISH");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_START");

    }

    /**
     * Clicks are only forwarded to clickImgReturn; whatever the button does is decided by the
     * presenter.
     */
    ImageView imgReturn; //返回按钮

    /**
     * 速度
     */
    TextView tvSpeed;
    SwitchButton sbtnSpeed;

    /**
     * 海拔高度
     */
    TextView tvAltitude;
    SwitchButton sbtnAltitude;

    /**
     * 融合高度
     */
    TextView tvFusion;
    SwitchButton sbtnFusion;

    /**
     * 喷头信号
     * */
    TextView tvPump; //喷头喷洒量
    SwitchButton sbtnPump;
    /* 流速*/
    TextView tvFlowrate;
    SwitchButton sbtnFlowrate;

    /* 流量*/
    TextView tvFlow;
    SwitchButton sbtnFlow;

    /* 定位时间*/
    TextView tvTime;
    SwitchButton sbtnTime;

    /* 飞行长度（米）*/
    TextView tvDistance;
    SwitchButton sbtnDistance;

    /*飞机距离家距离*/
    TextView tvDistanceFromHome;
    SwitchButton sbtnDistanceFromHome;

    TextView tvAccelerator;  /*加速度仪*/
    SwitchButton sbtnAccelerator;

    TextView tvAcre; //总亩数
    SwitchButton sbtnAcre;

    /**
     * Toggle for the attitude row at index 11. Its readouts are the roll, pitch and yaw views
     * below, which have no switch of their own and are not cleared by resetDataTV.
     */
    SwitchButton sbtnPitch;

    TextView tvRoll;
    TextView tvPitch;
    TextView tvYaw;


    /**
     * Assigned only in setPresenter. Every callback below uses it without a null check, so it must
     * be set before the first lifecycle, click or broadcast callback reaches it.
     */
    DataContract.Presenter mPresenter;

    /**
     * Maps each action in eventFilter to one presenter method. No intent extras are read here; the
     * presenter fetches the new values itself, and actions outside the switch are ignored.
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "com.o3dr.services.android.lib.attribute.event.SPEED_UPDATED": //速度,海拔高度
                    mPresenter.onSpeedAltitudeAndClimbRateUpdate();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.HEIGHT_CHANGE": //高度设置改变
                    mPresenter.onTargetAlititudeUpdate();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.PUMP_STATES": //泵信号
                    mPresenter.onPumpUpdate();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.PROMPT_STATES": //流量提升量信号 （对应）
                    mPresenter.onFlowAndRateUpdate();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.ATTITUDE_UPDATED"://姿态（以角度为单位）
                    // Logs on every attitude broadcast, so it fires as often as attitude updates
                    // arrive.
                    Log.e("接收","==================");
                    mPresenter.onOrientationUpdate(); //注意延迟性和次数多少
                    break;
                case "com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_START": //流程开始
                    mPresenter.onTimeUpdate();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_FINISH": //流程结束
                    mPresenter.onTimeFinish();
                    break;
            }

        }
    };

    /**
     * Delivered on the main thread because the presenter ends up updating views. Only a message
     * equal to FLIGHT_LENGHT triggers the distance update; any other message is dropped, and
     * getMessage must not return null or equals throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus event) {
        if(event.getMessage().equals(MessageEventBusType.FLIGHT_LENGHT))
            mPresenter.onDistanceUpdate();
    }

    public DataFragment() {
        // Required empty public constructor
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Resumes the presenter here as well; nothing is added to outState beyond what super
        // stores.
        super.onSaveInstanceState(outState);
        mPresenter.resume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts presenter updates once the host activity exists. onResume calls resume again, so
        // resume can run more than once each time the fragment is shown.
        mPresenter.resume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here. The setters below check for null because the presenter
        // may call them before this method has assigned the fields.
        View view = inflater.inflate(R.layout.fragment_data, container, false);

        imgReturn = view.findViewById(R.id.img_data_return);
        imgReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickImgReturn();
            }
        });

        tvSpeed = view.findViewById(R.id.tv_data_speed);
        sbtnSpeed = view.findViewById(R.id.sbtn_data_speed);
        // Each switch forwards its new state with a fixed index, and setSwitchButtonState uses the
        // same numbering. For example, speed is 0 in both places, so changing one mapping means
        // changing the other to match.
        sbtnSpeed.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.switchButtonChanged(0,isChecked);
            }

        });

        tvAltitude = view.findViewById(R.id.tv_data_altitude);
        sbtnAltitude = view.findViewById(R.id.sbtn_data_altitude);
        sbtnAltitude.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.switchButtonChanged(1,isChecked);
            }
        });

        tvFusion = view.findViewById(R.id.tv_data_fusion);
        sbtnFusion = view.findViewById(R.id.sbtn_data_fusion);
        sbtnFusion.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.switchButtonChanged(2,isChecked);
            }
        });

        tvPump = view.findViewById(R.id.tv_data_pump);
        sbtnPump = view.findViewById(R.id.sbtn_data_pump);
        sbtnPump.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.switchButtonChanged(3,isChecked);
            }
        });

        tvFlowrate = view.findViewById(R.id.tv_data_flowrate);
        sbtnFlowrate = view.findViewById(R.id.sbtn_data_flowrate);
        sbtnFlowrate.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.switchButtonChanged(4,isChecked);
            }
        });

        tvFlow = view.findViewById(R.id.tv_data_flow);
        sbtnFlow = view.findViewById(R.id.sbtn_data_flow);
        sbtnFlow.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.switchButtonChanged(5,isChecked);
            }
        });

        tvTime = view.findViewById(R.id.tv_data_time);
        sbtnTime = view.findViewById(R.id.sbtn_data_time);
        sbtnTime.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.switchButtonChanged(6,isChecked);
            }
        });

        //距离、
        tvDistance = view.findViewById(R.id.tv_data_distance);
        sbtnDistance = view.findViewById(R.id.sbtn_data_distance);
        sbtnDistance.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.switchButtonChanged(7,isChecked);
            }
        });

        //飞机距离家距离
        tvDistanceFromHome = view.findViewById(R.id.tv_data_distancefromhome);
        sbtnDistanceFromHome = view.findViewById(R.id.sbtn_data_distancefromhome);
        sbtnDistanceFromHome.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.switchButtonChanged(8,isChecked);
            }
        });

        //加速仪
        tvAccelerator = view.findViewById(R.id.tv_data_accelerator);
        sbtnAccelerator = view.findViewById(R.id.sbtn_data_accelerator);
        sbtnAccelerator.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.switchButtonChanged(9,isChecked);
            }
        });

        //亩数
        tvAcre = view.findViewById(R.id.tv_data_acre);
        sbtnAcre = view.findViewById(R.id.sbtn_data_acre);
        sbtnAcre.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.switchButtonChanged(10,isChecked);

            }
        });

        sbtnPitch = view.findViewById(R.id.sbtn_data_pitch);
        sbtnPitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mPresenter.switchButtonChanged(11,isChecked);

            }
        });

        tvRoll = view.findViewById(R.id.tv_data_roll_value);
        tvPitch = view.findViewById(R.id.tv_data_pitch_value);
        tvYaw = view.findViewById(R.id.tv_data_roll_yaw);

        // Built with this view and dpApp from the base class. The instance is not kept here, so
        // mPresenter only gets a value if setPresenter is called with it.
        new DataPresenter(this, dpApp);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so flight-length events reach this fragment only
        // while it is resumed.
        EventBus.getDefault().register(this);
        mPresenter.resume();

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing is tied to onStop rather than onPause, so presenter updates keep running while
        // the fragment is paused but still visible.
        mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        // Receiver removal and presenter pausing happen in onApiDisconnected and onStop; nothing
        // extra is released here.
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show transactions do not call onPause or onResume, so visibility changes pause
        // and resume the presenter directly.
        if (hidden) {
            mPresenter.pause();
        } else {
            mPresenter.resume();
        }
    }

    @Override
    public void setPresenter(DataContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 获取GCS
     */
    @Override
    public Drone userDrone() {
        // Returns the drone handle held by ApiListenerFragment, so the presenter reads telemetry
        // through this fragment's API connection.
        return getDrone();
    }

    @Override
    public void resetDataTV() {
        // All or nothing: if any one of the eleven readouts is still null, none of them is reset.
        // Roll, pitch and yaw are left unchanged in every case.
        if(tvSpeed == null || tvAltitude == null || tvFusion == null
                || tvPump == null || tvFlowrate == null ||  tvFlow == null
                || tvTime == null || tvDistance == null || tvDistanceFromHome == null
                || tvAccelerator == null  || tvAcre == null )
            return;

        tvSpeed.setText(TVSTR);
        tvAltitude.setText(TVSTR);
        tvFusion.setText(TVSTR);
        tvPump.setText(TVSTR);
        tvFlowrate.setText(TVSTR);
        tvFlow.setText(TVSTR);
        // The time readout gets the colon-form placeholder instead of 0.0.
        tvTime.setText(TVTIME);
        tvDistance.setText(TVSTR);
        tvDistanceFromHome.setText(TVSTR);
        tvAccelerator.setText(TVSTR);
        tvAcre.setText(TVSTR);

    }

    @Override
    public void setTvSpeed(String content) {
        // Same guard in each single-readout setter: a call made before onCreateView is silently
        // dropped instead of throwing.
        if(tvSpeed != null)
            tvSpeed.setText(content);
    }

    @Override
    public void setTvAltitude(String content) {
        if(tvAltitude != null)
            tvAltitude.setText(content);
    }

    @Override
    public void setTvFusion(String content) {
        if(tvFusion != null)
            tvFusion.setText(content);
    }

    @Override
    public void setTvPump(String content) {
        if(tvPump != null)
            tvPump .setText(content);
    }

    @Override
    public void setTvFlowrate(String content) {
        if(tvFlowrate != null)
            tvFlowrate.setText(content);
    }

    @Override
    public void setTvFlow(String content) {
        if(tvFlow != null)
            tvFlow.setText(content);
    }

    @Override
    public void setTvTime(String content) {
        if(tvTime != null)
            tvTime.setText(content);
    }


    @Override
    public void setThreeParas(String roll, String pitch, String yaw) {
        // Each angle is checked separately, so one missing view does not stop the other two from
        // updating.
        if(tvRoll != null){
            tvRoll.setText(roll);
        }
        if(tvPitch != null){
            tvPitch.setText(pitch);
        }
        if(tvYaw != null){
            tvYaw.setText(yaw);
        }
    }

    @Override
    public void setTvDistance(String content) {
        if(tvDistance != null)
            tvDistance.setText(content);
    }

    @Override
    public void setTvDistanceFromHome(String content) {
        if(tvDistanceFromHome != null)
            tvDistanceFromHome.setText(content);
    }

    @Override
    public void setTvAccelerator(String content) {
        if(tvAccelerator != null)
            tvAccelerator.setText(content);
    }

    @Override
    public void setTvAcre(String content) {
        if(tvAcre != null)
            tvAcre.setText(content);
    }


    /**
     * 切换开关
     */
    @Override
    public void setSwitchButtonState(int index,boolean open) {
        // Unlike the text setters, there is no null check here, so it must run only after
        // onCreateView. An index outside 0–11 matches no case and changes nothing.
        switch (index){
            case 0:  //速度
                sbtnSpeed.setChecked(open);
                break;
            case 1: //海拔
                sbtnAltitude.setChecked(open);
                break;
            case 2: //融合高度
                sbtnFusion.setChecked(open);
                break;
            case 3: //喷洒量压力值
                sbtnPump.setChecked(open);
                break;
            case 4: //泵流量
                sbtnFlowrate.setChecked(open);
                break;
            case 5: //流量
                sbtnFlow.setChecked(open);
                break;
            case 6: //定位时间
                sbtnTime.setChecked(open);
                break;
            case 7: //飞行长度（米）
                sbtnDistance.setChecked(open);
                break;
            case 8://距离home长度（米）
                sbtnDistanceFromHome.setChecked(open);
                break;
            case 9: // 加速度
                sbtnAccelerator.setChecked(open);
                break;
            case 10: //亩数
                sbtnAcre.setChecked(open);
                break;
            case 11: //姿态
                sbtnPitch.setChecked(open);
                break;
        }
    }

    @Override
    public void showToast(int kind) {
        // Only kind 0 maps to a message. Any other kind returns before a toast is built, so an
        // empty result is never shown.
        String result = "";
        switch (kind) {
            case 0:
                result = getString(R.string.flight_info_toast_more);
                break;
            default:
                return;
        }
        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onApiConnected() {
        // The receiver is registered through the base class's broadcast manager only while the
        // drone API is connected, using the shared static filter.
        getBroadcastManager().registerReceiver(eventReceiver, eventFilter);
    }

    @Override
    public void onApiDisconnected() {
        // Unregisters before notifying the presenter, so no further broadcasts are routed to it
        // once droneDisconnected runs.
        getBroadcastManager().unregisterReceiver(eventReceiver);
        mPresenter.droneDisconnected();
    }

}
