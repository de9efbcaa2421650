package com.bravinor.horizontal.main;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.ui.ImageViewWithText;
import com.bravinor.horizontal.lib.ui.animation.AnimationUtil;
import com.bravinor.horizontal.lib.ui.button.SwitchButton;
import com.bravinor.horizontal.lib.ui.loopview.LoopView;
import com.bravinor.horizontal.lib.ui.verticaltablayout.VerticalTabLayout;
import com.bravinor.horizontal.lib.ui.widgets.ScrollTextView;
import com.bravinor.horizontal.lib.util.api.ApiListener;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.main.MainContract;
import com.bravinor.horizontal.main.main.MainPresenter;
import com.bravinor.horizontal.main.pageradapter.SettingPagerAdapter;
import com.bravinor.horizontal.main.services.NetChangeService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.io.Serializable;
import java.text.DecimalFormat;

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
public class MainActivity extends DroidPlannerActivity implements MainContract.View, ApiListener, View.OnClickListener, Serializable {

    /**
     * Used throughout setupViews, starting with the settings pager.
     */
    MainContract.Presenter mPressenter;
    private ServiceConnection serviceConnection;

    private FrameLayout map;//飞机地图frame
    private FrameLayout leftBottom;//移动遥控frame
    private FrameLayout fragmentOne;//飞机地图frame  一一联动
    private FrameLayout fragmentAll;//移动遥控初始位置
    private FrameLayout fragmentTop;//飞机地图放大时候移动到移动遥控位置的frame
    private FrameLayout fragmentLeftBottom;
    private RelativeLayout all;//移动遥控放大时候移动到飞机地图位置的frame


    SwitchButton sbtnFusion, sbtnPitch, sbtnPump, sbtnFlowrate, sbtnFlowrate2, sbtnFlow, sbtnTime, sbtnDistance, sbtnAccelerator, sbtnDistanceFromHome, sbtn_data_maintain, sbtn_data_fuel;
    TextView tvFusion, tvPitch, tvRoll, tvYaw, tvPump, tvFlowrate, tvFlowrate2, tvFlow, tvTime, tvDistance, tvAccelerator, tvDistanceFromHome, tv_data_maintain, tv_data_fuel;

    /**
     * Info bar slots. A slot number is the position of the item's index string in EntityState's
     * list, not the item index itself.
     */
    ImageViewWithText[] tvTitleList = new ImageViewWithText[6];
    TextView[] tvDataList = new TextView[6];
    TextView[] tvUnitList = new TextView[6];

    private ParamEntity entity;


    FragmentManager fragmentManager;
    LocalBroadcastManager localBroadcastManager;//局部广播


    private final Handler handlerWatchDog = new Handler();


    LinearLayout linearLayout;
    ScrollTextView scrollTextView;
    LoopView loopView;

    //logo界面
    private LinearLayout logLinearLayout;
    private LinearLayout dragView;

    private VerticalTabLayout verticalTabLayout;//垂直Tablayout
    private ViewPager viewPager;//viewpager
    private View viewSet;//设置主界面的透明view

    private SettingPagerAdapter adapter;

    private LinearLayout setLinearLayout;//设置主界面的linearlayout

    private FrameLayout fragmentStart;//视频播放view
    private FrameLayout fragmentEnd;//视频播放声音view

    private SlidingUpPanelLayout mLayout;

    private SharedPreferences login;


    private void setupViews() {

        //解除锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        //保持屏幕的高亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //8.0及以上系统重置资源和主题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must come before setContentView so the layout is inflated with the reset theme.
            resetResourcesAndTheme(this, R.style.CustomTheme);
        }
        setContentView(R.layout.activity_main);

        login = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        entity = ParamEntity.getInstance(this);

        fragmentManager = getSupportFragmentManager();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Keep this before the mPressenter calls below. Every one of them goes through the
        // presenter created here.
        new MainPresenter(this, this);


        // Both login flags copy the same three fields from ParamEntity. When both are set, the
        // second block writes the same values again. Element 0 of getLoginInfo() is used as the
        // name.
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
        // Runs 500 ms after setup, once the rest of setupViews has finished. It swaps the logo
        // layout for the drag view and collapses the sliding panel.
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
        viewSet.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager_set);
        // With this behaviour, only the visible settings page is resumed. The other pages stop at
        // started.
        adapter = new SettingPagerAdapter(this, fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mPressenter.getSetFragmentList());
        viewPager.setAdapter(adapter);
        verticalTabLayout.setupWithViewPager(viewPager);

        mPressenter.isShowContralReaction(verticalTabLayout, "0");

        //初始化
        initPlaneViews();

        // Set before the network service is bound, so the type is already available while the
        // service runs.
        Entity.type = entity.getType();
        Intent temp = new Intent(this, NetChangeService.class);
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
        loopView.setNotLoop();
        // The loop view and the scrolling text take turns. When the loop view goes away the text
        // returns, and tapping the text hides it and hands control back to the presenter.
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

        tvTitleList[3] = (ImageViewWithText) findViewById(R.id.tv_info1_title);
        tvDataList[3] = (TextView) findViewById(R.id.tv_info1_data);
        tvUnitList[3] = (TextView) findViewById(R.id.tv_info1_unit);

        tvTitleList[4] = (ImageViewWithText) findViewById(R.id.tv_info2_title);
        tvDataList[4] = (TextView) findViewById(R.id.tv_info2_data);
        tvUnitList[4] = (TextView) findViewById(R.id.tv_info2_unit);

        tvTitleList[5] = (ImageViewWithText) findViewById(R.id.tv_info3_title);
        tvDataList[5] = (TextView) findViewById(R.id.tv_info3_data);
        tvUnitList[5] = (TextView) findViewById(R.id.tv_info3_unit);

        // Slots 0 to 2 are the info4 to info6 views and slots 3 to 5 are info1 to info3. The first
        // three selected items therefore appear in the info4 to info6 views.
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
        // Each switch is restored from the stored flag for its item index before its listener is
        // attached. That way the restore itself is not reported to the presenter.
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
        // The second flowmeter uses item index 11, not the next free number. Its key in the list
        // is the string "11".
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
        // Fuel is forced on before the switch reads it, so this switch always starts checked and
        // always takes an info bar slot.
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
        // Maintain is forced on in the same way as fuel.
        entity.setValue(9, true);
        sbtn_data_maintain.setChecked(entity.getValue(9));
        sbtn_data_maintain.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mPressenter.switchButtonChangedState(9, isChecked);
            }
        });
        // Item index 10 has a switch but no data view of its own here. Pitch, roll and yaw are
        // shown in the three text views below.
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

        // The presenter starts only after every view and slot above has been found. Its callbacks
        // write into those views.
        mPressenter.start();
        checkPermission();
        // Raises the video frame above its siblings before the presenter places the video
        // fragment.
        fragmentStart.bringToFront();
        mPressenter.switchVideoViewFragment();

    }


    @Override
    public void showScrollTextView() {
        // The views stay null until setupViews has found them, so these callbacks do nothing
        // before then.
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
        if (loopView != null) {
            // Items are set before the animation so the view moves in with its content already
            // filled.
            loopView.setItems(mPressenter.getLoopMsgList());
            AnimationUtil.with().bottomMoveToViewLocation(loopView, 500);
        }
    }

    /**
     * Writes the value to the detail view and, when item "0" is selected, to its info bar slot.
     * The slot is looked up by position in the list on every call, so it follows changes to the
     * selection order. The title is reset each time because a slot can hold a different item after
     * the selection changes.
     */
    @Override
    public void setTvFusion(String string) {
        if (tvFusion != null) {
            tvFusion.setText(string);
        }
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

        // Looks up the string "11". A plain number 11 would not match the list entries.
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

    /**
     * Adds this batch's acreage, flow and time to the stored history totals. The previous call's
     * values are kept in EntityState, so only the growth since then is added. If the snapshot is
     * all zero, or the new values are all zero, the whole new values are added instead. Example:
     * snapshot 2, 5, 60 and new values 3, 7, 90 add 1, 2 and 30. New values 0, 0, 0 add nothing
     * and clear the snapshot.
     */
    @Override
    public void setOperationStatistics(float mu1, float flow, int time) {
        new DecimalFormat("0.00");

        //判断当前用户设置单位  亩/15 公顷

        float saveHistoryMU;
        // When the data unit is 1, the stored acreage is divided by 15 and rounded to two decimals
        // before the new amount is added. For example, 31 becomes 2.07. The sum is then written
        // back.
        if (ParamEntity.getInstance(this).get_DATA_UNIT() == 1) {
            DecimalFormat decimalFormat1 = new DecimalFormat("######0.00");
            saveHistoryMU = Float.parseFloat(decimalFormat1.format(ParamEntity.getInstance(this).get_HISTORY_FLOW_MU() / 15));
        } else {
            saveHistoryMU = ParamEntity.getInstance(this).get_HISTORY_FLOW_MU();
        }


        float saveHistoryFlow = ParamEntity.getInstance(this).get_HISTORY_FLOW();
        int saveHistoryTime = ParamEntity.getInstance(this).get_HISTORY_FLOW_TIME();

        // Either side being all zero means a new series starts, so the difference against the old
        // snapshot is not used.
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

            saveHistoryMU += (mu1 - EntityState.getInstance().mu1);
            ParamEntity.getInstance(this).set_HISTORY_FLOW_MU(saveHistoryMU);//数据后台保存

            saveHistoryFlow += (flow - EntityState.getInstance().flow);
            ParamEntity.getInstance(this).set_HISTORY_FLOW(saveHistoryFlow);//数据后台保存

            saveHistoryTime += (time - EntityState.getInstance().time);
            ParamEntity.getInstance(this).set_HISTORY_FLOW_TIME(saveHistoryTime);//数据后台保存
        }

        // The snapshot must be replaced after the totals are written, because the next call
        // measures its growth against these values.
        EntityState.getInstance().mu1 = mu1;
        EntityState.getInstance().flow = flow;
        EntityState.getInstance().time = time;

    }

}
