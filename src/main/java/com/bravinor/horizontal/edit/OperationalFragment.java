/*
 * Runs the map-editing screen as the view side of a presenter: it builds the lists, plan panel,
 * dialogs and toasts the presenter asks for, and turns taps and incoming events into presenter
 * calls. onCreateView inflates the layout, and initView then picks the title, the visible rows and
 * the point-taking mode from EntityState.selection_type and the stored docking type before it
 * constructs an OperationalPresenter; mPresenter itself is only assigned through setPresenter.
 * Events arrive two ways: EventBus messages reach onMoonEvent on the main thread between onStart
 * and onStop, and drone broadcasts reach eventReceiver between onApiConnected and
 * onApiDisconnected. Most state lives in the EntityState and OperationalModel singletons, so the
 * order in which selection_type, operation_type and isSave are set decides what later events and
 * the back button do.
 */
package com.bravinor.horizontal.edit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.dialogs.SpaceManageEditInfoDialog;
import com.bravinor.horizontal.edit.operational.OperationalContract;
import com.bravinor.horizontal.edit.operational.OperationalModel;
import com.bravinor.horizontal.edit.operational.OperationalPresenter;
import com.bravinor.horizontal.edit.operational.widgets.PlanLayoutView;
import com.bravinor.horizontal.edit.util.CalculationThread;
import com.bravinor.horizontal.edit.util.DragRecycleViewWayPointLayout;
import com.bravinor.horizontal.edit.util.OnEditorInteraction;
import com.bravinor.horizontal.edit.util.mission.fragments.MissionDetailFragment;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.mission.MissionReader;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.MissionItemType;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.rtk.HitargetRtkUtil;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_breakpoint;
import com.bravinor.horizontal.lib.ui.dialog.EditStringDialog;
import com.bravinor.horizontal.lib.ui.dialog.ListNoButtonDialog;
import com.bravinor.horizontal.lib.ui.dialog.LoadingProgressDialog;
import com.bravinor.horizontal.lib.ui.dialog.NumberPickerDialog;
import com.bravinor.horizontal.lib.ui.dialog.SmartBatteryDialog;
import com.bravinor.horizontal.lib.ui.dialog.TextMessageCancleDialog;
import com.bravinor.horizontal.lib.ui.dialog.TextMessageDialog;
import com.bravinor.horizontal.lib.ui.dialog.TextMessageNormalDialog;
import com.bravinor.horizontal.lib.ui.dragRecyclerView.DragRecycleObstacleViewLayout;
import com.bravinor.horizontal.lib.ui.dragRecyclerView.DragRecycleViewLayout;
import com.bravinor.horizontal.lib.ui.horizontalListView.AllPointListViewAdapter;
import com.bravinor.horizontal.lib.ui.horizontalListView.HorizontalListView;
import com.bravinor.horizontal.lib.ui.popup.GPSPopupWindow;
import com.bravinor.horizontal.lib.ui.toast.XToast;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.file.FileStream;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
操作页面
 */
public class OperationalFragment extends ApiListenerFragment implements OperationalContract.View {

    private static final String TAG = "OperationalFragment";

    /**
     * Set only by setPresenter; every event branch, click listener and broadcast case dereferences
     * it, so nothing here may run before the presenter has been attached.
     */
    OperationalContract.Presenter mPresenter;
    private OperationalContract.View mOperationalView;
    AllPointListViewAdapter allPointListViewAdapter;
    DragRecycleViewLayout dragRecycleViewLayout;
    DragRecycleObstacleViewLayout dragRecycleObstacleViewLayout;
    DragRecycleViewWayPointLayout dragRecycleViewWayPointLayout;
    PlanLayoutView planLayoutView;
    HorizontalListView hListViewFiles;
    MissionDetailFragment itemDetailFragment;
    ProgressDialog dialog;
    LoadingProgressDialog loadingProgressDialog;

    /**
     * Holds the same inflated root as view; showGPSPopWindow uses it only as a non-null check that
     * the layout exists before anchoring the popup.
     */
    View layoutView;
    boolean isNewObstacle;
    int minData = 0;
    int maxData = 0;

    /**
     * Process-wide singleton shared with the presenter; onMoonEvent writes pointType and
     * allPointStateRight2 into it just before the matching presenter call, so those values must be
     * set first.
     */
    private OperationalModel mOperationalModel = OperationalModel.getInstance();
    /**
     * Assigned in onCreateView after initView returns, so initView must not touch it; the
     * AREA_ROUTE branch reads its mission when EntityState.isLocalArea is set.
     */
    private MissionReader reader;
    private HitargetRtkUtil hitargetRtkUtil;
    //看看是那个模式地面站，
    private String type;
    private View view;

    LinearLayout linearLayoutMain;//主布局

    TextView tv_block_editing;//编辑哪一个界面

    LinearLayout ll_point_show;//按钮布局
    RelativeLayout rl_route_show;
    ImageView imageLeft2;
    LinearLayout ll_left;
    ImageView iv_back;
    //GPS信号
    private GPSPopupWindow popGPSWindow;
    private SharedPreferences preferences;
    /**
     * Assigned inside the back-button handler from the "ns" preferences and used there to write
     * isBack.
     */
    private SharedPreferences.Editor editor;
    private ParamEntity paramEntity;

    private ImageView imgEditGps;//GPS图标
    private TextView tvEditGps;//GPS
    private TextView tvEditPrecision;//精度
    LinearLayout imageLeft1;

    //电池信息
    private SmartBatteryDialog batteryDialog;

    //展示信息统计
    private LinearLayout display_info_linearlayout, llBattery;
    private ImageView imgEditBattery;//电压显示图片
    private TextView tvEditBattery;//电压显示
    private TextView txt_acres, txt_line_number, txt_distance, txt_flight_time, txt_accuracy, txt_statecount;

    //用于错误dialog显示
    private TextMessageDialog textMessageDialog;

    private XToast xToast;
    /**
     * Latches used by setImgGPS so a voice announcement fires once per change of fix type instead
     * of on every GPS update.
     */
    int num1 = 0, num2 = 0, num3 = 0;

    /**
     * True once a save event has been handled; onResume and BEGAIN_DOT reset it, and the back
     * handler uses it to skip the unsaved-plot dialog.
     */
    private boolean isSave = false;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; all setup
     * happens in onCreateView.
     */
    public OperationalFragment() {
    }

    /**
     * 开启计算支线程，
     */
    public void calculationReceuverMission(final Boolean display) {
        // A one-shot Timer waits 1000 ms and then starts a CalculationThread on the timer's
        // thread; the display flag is passed through and matches the IF_DISPLAY_LAYOUT flag that
        // the CALCULATION_THREAD branch of onMoonEvent reads.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // getViewMissionProxy() is read when the timer fires, so the items
                               // used are those present one second after the call, not when it was
                               // scheduled.
                               CalculationThread calculationThread = new CalculationThread(getActivity(),getViewMissionProxy().getItems(),display);
                               calculationThread.start();
                           }
                       },
                //延时记录
                1000);
    }

    /**
     * 集成发布-订阅模式的开源框架EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMoonEvent(MessageEventBus messageEvent) {

        // Every branch compares this message with equals, so getMessage() must not be null; the
        // sticky subscription also replays the last sticky event of this type as soon as onStart
        // registers the fragment.
        String bus = messageEvent.getMessage();

        if (bus.equals(MessageEventBusType.RTKFACTORY_DIF)) {
            showToast(12);
        }
        //转换为规划视图
        else if (bus.equals(MessageEventBusType.SWITCH_PLAN_VIEW)) {
            mPresenter.setMainView(8);
        }
        //航线规划完成
        else if (bus.equals(MessageEventBusType.ROUTE_PLANNING_COMPLTE)) {
            mPresenter.updatePlanningComplte();
        }
        //航线更新
        else if (bus.equals(MessageEventBusType.ACTION_MISSION_PROXY_UPDATE)) {
            mPresenter.updateMissionProxy();
        }
        //航测调整完毕
        else if (bus.equals(MessageEventBusType.EDIT_CLICK_OPTIMIZATION_CORRECTION)) {
            mPresenter.clickOptimizationCorrection();
        }
        //航测修正地图完毕
        else if (bus.equals(MessageEventBusType.EDIT_CLICK_COMPILER_SAVE)) {
            mPresenter.clickCompilerSave();
        }
        //航测修正上传
        else if (bus.equals(MessageEventBusType.EDIT_CLICK_COMPILER_UP)) {
            mPresenter.clickCompilerUp();
        }
        //航测修正下载
        else if (bus.equals(MessageEventBusType.EDIT_CLICK_COMPILER_DOWNLOAD)) {
            mPresenter.clickCompilerDownload();
        }
        else if(bus.equals(MessageEventBusType.UPDATE_COMPALATE)){
            mPresenter.updateComplte();
        }
        //任务类型选择
        else if (bus.equals(MessageEventBusType.EDIT_CLICK_DOPOINT_RBI)) {

            // The default -1 and any value outside 0..2 leave the model's pointType unchanged, but
            // clickDoPointRbi still runs and the statistics bar is still shown.
            int a = messageEvent.getIntExtra("pointType", -1);
            //航点
            if (a == 0)
                mOperationalModel.setPointType(0);
                //地块
            else if (a == 1)
                mOperationalModel.setPointType(1);
                //地面站
            else if (a == 2)
                mOperationalModel.setPointType(2);

            mPresenter.clickDoPointRbi();
            // display_info_linearlayout is bound in initDisplayViews, which initView always calls,
            // so it is set before any event arrives.
            display_info_linearlayout.setVisibility(View.VISIBLE);
            //初始化显示统计信息
        } else if (bus.equals(MessageEventBusType.CALCULATION_THREAD)) {
            // The statistics list is passed on only when the display flag is true; otherwise the
            // presenter gets false with a null list, so it must not read the list in that case.
            ArrayList<String> displayData = messageEvent.getStringArrayList(MessageEventBusType.CALCULATION_THREAD_LIST);
            Boolean display1 = messageEvent.getBooleanExtra(MessageEventBusType.IF_DISPLAY_LAYOUT, false);
            //1-----线路统计数据更新:显示
            if (display1) {
                mPresenter.displayDetailInfo(true, displayData);
            }
            //2----线路统计数据更新：不显示
            else
                mPresenter.displayDetailInfo(false, null);

            // The area extra defaults to 0, so an event without it resets the presenter's mu area
            // to 0.
            double muarea = messageEvent.getDoubleExtra(MessageEventBusType.CALCULATION_MU_AREA, 0);
            //统计亩的面积
            mPresenter.setMuArea(muarea);
            //显示卫星数和精度
        } else if (bus.equals(MessageEventBusType.SHOW_STATECOUNT_ACCURACY_DETAIL_INFO)) {
            // When rtk_detail_info is 1 the cached RtkDetailinfos list fills the top bar directly;
            // any other value starts a fresh calculation with display on.
            if (EntityState.rtk_detail_info == 1) {
                showRtkInfo(EntityState.RtkDetailinfos);
            } else {
                calculationReceuverMission(true);
            }

        } else if (bus.equals(MessageEventBusType.SHOW_STATECOUNT_ACCURACY_DETAIL_INFO_SIYI)) {
            //1----卫星数量
            String satelliteCount = messageEvent.getStringExtra("satelliteCount");
            //2----定位类型
            String gpsType = messageEvent.getStringExtra("gpsType");
            //3----精度
            String accuracy = messageEvent.getStringExtra("accuracy");
            // The GPS text changes only when both satellite count and fix type are present, for
            // example "12" and "RTK" gives "12,RTK"; accuracy is set on its own and shown without
            // the "m" suffix that showAccuracy adds.
            if (satelliteCount != null && !satelliteCount.equals("")) {
                if (gpsType != null && !gpsType.equals("")) {
                    //显示在界面
                    tvEditGps.setText(satelliteCount + "," + gpsType);
                }
            }

            if (accuracy != null && !accuracy.equals(""))
                tvEditPrecision.setText(accuracy);


        } else if (bus.equals(MessageEventBusType.COMPLETE_BASE_SET) || bus.equals(MessageEventBusType.BASE_ANOTHER_SET)) {
            //基站设置

        } else if (bus.equals(MessageEventBusType.CHANGE_SPRAY_NUM)) {
            //          同步喷洒数量
            float pingshazhi = messageEvent.getFloatExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, 0.0f);
            // Each CHANGE_* branch reads NUM_EDIT_SET_PLAN (an int for spacing, a float for the
            // rest, default 0) and hands it to the presenter's matching setPlan*Text.
            mPresenter.setPlanSprayText(pingshazhi);
        } else if (bus.equals(MessageEventBusType.CHANGE_SPEED_NUM)) {
            //            同步数量车速
            float chesuzhi = messageEvent.getFloatExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, 0.0f);
            mPresenter.setPlanSpeedText(chesuzhi);
        } else if (bus.equals(MessageEventBusType.CHANGE_START_NUM)) {
            //            同步间距
            int jianjv = messageEvent.getIntExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, 0);
            mPresenter.setPlanStartText(jianjv);
        } else if (bus.equals(MessageEventBusType.CHANGE_ANGLE_NUM)) {
            //            同步角度
            float jiaodu = messageEvent.getFloatExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, 0.0f);
            mPresenter.setPlanAngleText(jiaodu);
        } else if (bus.equals(MessageEventBusType.CHANGE_RETRACTION_NUM)) {
            //            同步内收
            float neishou = messageEvent.getFloatExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, 0.0f);
            mPresenter.setPlanRetractionText(neishou);
        } else if (bus.equals(MessageEventBusType.CHANGE_EXPANSION_NUM)) {

            //            同步外扩
            float waikuo = messageEvent.getFloatExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, 0.0f);
            mPresenter.setPlanExpansionText(waikuo);
        } else if (bus.equals(MessageEventBusType.WP_TIMED_OUT)) {
            // Waypoint transfer timeout is left entirely to the presenter.
            mPresenter.wpTimedOut();
        } else if (bus.equals(MessageEventBusType.START_SEND_WORKSPACE)) {
            //工作区航点上传
            mPresenter.startSendWorkspace();
        } else if (bus.equals(MessageEventBusType.START_SEND_LANDPOINT)) {
            //降落点上传
            mPresenter.startSendLandPoint();
        } else if (bus.equals(MessageEventBusType.SWITCH_EDIT_SET_PLAN)) {            //切换地图的视图

            // Defaults to true, so an event without the flag switches to the edit set.
            boolean edit_set_plan = messageEvent.getBooleanExtra(MessageEventBusType.EDIT_FRAGMENT_SET, true);
            mPresenter.setPlanSwitch(edit_set_plan);
        } else if (bus.equals(MessageEventBusType.MOVE_MARKER_DELETE)) {

            // Both extras default to -1; setDeleteMarker receives them unchecked, so it has to
            // handle -1 itself.
            int marker_delete_type = messageEvent.getIntExtra(MessageEventBusType.MOVE_MARKER_DELETE_TYPE, -1);
            int delete_number = messageEvent.getIntExtra(MessageEventBusType.MOVE_MARKER_DELETE_NUMBER, -1);
            mPresenter.setDeleteMarker(marker_delete_type, delete_number);
        }
        //多边形障碍物
        else if (bus.equals(MessageEventBusType.POLYGONAL_OBSTACLES)) {
            // New polygonal and round obstacles use indexes 0 and 1, which is why
            // BARRIER_AREA_EDITOR1 shifts an existing obstacle's number by 2 and why
            // showObstacleSelectedDialog puts its two new entries first.
            mPresenter.obstacleSelectedDoPoint(0, true);
        }
        //环形障碍物
        else if (bus.equals(MessageEventBusType.ROUND_OBSTACLES)) {
            mPresenter.obstacleSelectedDoPoint(1, true);
        }
        //添加点
        else if (bus.equals(MessageEventBusType.BOUNDARY_POINT)) {
            //如果是以前的模式且是飞机模式且没有连接
            if (type.equals("air") && EntityState.getInstance().connect_Mode == 0) {
                //飞机连接之后才可以操作工作区工具栏
                Toast.makeText(getActivity(), getString(R.string.msg_connect_first), Toast.LENGTH_SHORT).show();
                return;
            }
            // State 2 goes with adding while DELETED_TYPE sets 1 before the same
            // itemClickAllPointState calls, so the model's state decides whether an index adds or
            // deletes; index 0 here is the work area, 2 the landing point, 3 the standby point.
            mOperationalModel.setAllPointStateRight2(2);
            mPresenter.itemClickAllPointState(0);
        }
        //添加起降点
        else if (bus.equals(MessageEventBusType.A_STOP_EN_ROUTE)) {            //起降点
            if (type.equals("air") && EntityState.getInstance().connect_Mode == 0) {
                //飞机连接之后才可以操作工作区工具栏
                Toast.makeText(getActivity(), getString(R.string.msg_connect_first), Toast.LENGTH_SHORT).show();
                return;
            }
            mOperationalModel.setAllPointStateRight2(2);
            mPresenter.itemClickAllPointState(2);
        }
        //备用降落点
        else if (bus.equals(MessageEventBusType.STANDBY_LANDING_POINT)) {            //备用降落点
            if (type.equals("air") && EntityState.getInstance().connect_Mode == 0) {
                //飞机连接之后才可以操作工作区工具栏
                Toast.makeText(getActivity(), getString(R.string.msg_connect_first), Toast.LENGTH_SHORT).show();
                return;
            }
            mOperationalModel.setAllPointStateRight2(2);
            mPresenter.itemClickAllPointState(3);
        }
        //工作区删除
        else if (bus.equals(MessageEventBusType.DELETED_STATE)) {
            // Deleting the whole work area goes through the same presenter action as the
            // right-hand toolbar button.
            mPresenter.clickImageRight2();
        }
        //各个点的删除
        else if (bus.equals(MessageEventBusType.DELETED_TYPE)) {
            // The state is set once for the whole combination, so each following
            // itemClickAllPointState call in this branch deletes.
            mOperationalModel.setAllPointStateRight2(1);

            // This local type shadows the docking-type field; codes 0-3 are single categories and
            // 4-13 fixed combinations, for example 5 deletes the work area then the landing point,
            // and an unknown code deletes nothing.
            int type = messageEvent.getIntExtra("type", 0);
            //工作区
            if (type == 0) {
                mPresenter.itemClickAllPointState(0);
            }
            //障碍物
            else if (type == 1) {
                mPresenter.itemClickAllPointState(1);
                // Obstacle deletion also asks the map to refresh obstacles and drop boundary
                // markers; the marker event is sticky so a subscriber registered later still
                // receives it.
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SHOW_DOT_MARKE1).putExtra("type", 1));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REFRESHING_OBSTACLES));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS1));
            }
            //降落点
            else if (type == 2) {
                mPresenter.itemClickAllPointState(2);
            }
            //备用降落点
            else if (type == 3) {
                mPresenter.itemClickAllPointState(3);
            }
            //工作区  障碍物
            else if (type == 4) {
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SHOW_DOT_MARKE1).putExtra("type", 1));
                mPresenter.itemClickAllPointState(0);
                mPresenter.itemClickAllPointState(1);
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REFRESHING_OBSTACLES));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS1));
            }
            //工作区   降落点
            else if (type == 5) {
                mPresenter.itemClickAllPointState(0);
                mPresenter.itemClickAllPointState(2);
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS1));
            }
            //工作区   备用降落点
            else if (type == 6) {
                mPresenter.itemClickAllPointState(0);
                mPresenter.itemClickAllPointState(3);
            }
            //障碍物   降落点
            else if (type == 7) {
                mPresenter.itemClickAllPointState(1);
                mPresenter.itemClickAllPointState(2);
            }
            //障碍物   备用降落点
            else if (type == 8) {
                mPresenter.itemClickAllPointState(1);
                mPresenter.itemClickAllPointState(3);
            }
            //降落点   备用降落点
            else if (type == 9) {
                mPresenter.itemClickAllPointState(2);
                mPresenter.itemClickAllPointState(3);
            }
            //工作区   障碍物   降落点
            else if (type == 10) {
                mPresenter.itemClickAllPointState(0);
                mPresenter.itemClickAllPointState(1);
                mPresenter.itemClickAllPointState(2);
            }
            //工作区   障碍物   备用降落点
            else if (type == 11) {
                mPresenter.itemClickAllPointState(0);
                mPresenter.itemClickAllPointState(1);
                mPresenter.itemClickAllPointState(3);
            }
            //障碍物   降落点   备用降落点
            else if (type == 12) {
                mPresenter.itemClickAllPointState(1);
                mPresenter.itemClickAllPointState(2);
                mPresenter.itemClickAllPointState(3);
            }
            //工作区   障碍物   降落点   备用降落点
            else if (type == 13) {
                mPresenter.itemClickAllPointState(0);
                mPresenter.itemClickAllPointState(1);
                mPresenter.itemClickAllPointState(2);
                mPresenter.itemClickAllPointState(3);
            }
        }
        //清除航点
        else if (bus.equals(MessageEventBusType.CLEAR_WAY_POINT)) {
            Log.e("ida", "cichu");
            // Clears only the route part of the mission proxy; work-area and obstacle data in
            // EntityState stay.
            getViewMissionProxy().clearRouteMission();
        }
        //重新开始
        else if (bus.equals(MessageEventBusType.BEGAIN_DOT)) {
            isSave = false;
            // Outside plot editing (selection_type 1) restarting also triggers the presenter's
            // left-toolbar action; the statistics are recalculated in both cases.
            if (EntityState.getInstance().selection_type != 1) {
                mPresenter.clickImageLeft2();
            }
            calculationReceuverMission(true);
        }
        //保存   档案
        else if (bus.equals(MessageEventBusType.SAVE_FILE1)) {
            isSave = true;
            String save_land_name = messageEvent.getStringExtra("landname");
            // The point type from EntityState.dotType is wrapped in parentheses and handed to
            // FileStream.getTime, so a dotType of A gives "(A)".
            String point_type = "(" + EntityState.getInstance().dotType + ")";

            // The file name is the getTime result, then the presenter's mu string, then the plot
            // name; a missing or empty "landname" extra falls back to EntityState.LandName.
            if (save_land_name != null && !save_land_name.equals(""))
                mPresenter.saveAllPointFile(FileStream.getTime(point_type) + mPresenter.getMuString() + save_land_name, false, false);
            else {
                save_land_name = EntityState.getInstance().LandName;
                mPresenter.saveAllPointFile(FileStream.getTime(point_type) + mPresenter.getMuString() + save_land_name, false, false);
            }

            // After saving, the screen is torn down by events: go back, show the buttons, disable
            // clicks, drop boundary markers, and re-enable obstacle clicks with a sticky event so
            // a later subscriber also sees it.
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUTE_BACK));
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON));
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK).putExtra("isclick", false));
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS));
            EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.IS_CLICK_OBS).putExtra("isclick", true));
            // -1 means no editing screen is selected; initView, onResume and the back handler all
            // branch on this value.
            EntityState.getInstance().selection_type = -1;

        }
        //显示航线规划标题
        else if (bus.equals("showTitle")) {
            // Switches the header to route planning and hides the point buttons, as initView does
            // for selection_type 2.
            Log.e("lzw", "showTitle");
            //按钮信息消失
            ll_point_show.setVisibility(View.GONE);
            tv_block_editing.setText(getString(R.string.route_planning));
            linearLayoutMain.setVisibility(View.VISIBLE);
        }
        //障碍物编辑
        else if (bus.equals(MessageEventBusType.BARRIER_AREA_EDITOR1)) {
            // Obstacle numbers are shifted by 2 past the two reserved "new obstacle" indexes; num
            // defaults to 0, giving index 2, the first existing obstacle.
            int obstacles_num = messageEvent.getIntExtra("num", 0);
            boolean obstacle_boo = messageEvent.getBooleanExtra("boo", false);
            mPresenter.obstacleSelectedDoPoint(obstacles_num + 2, obstacle_boo);
        } else if (bus.equals("edit_cloud_area")) {
        }
        //删除障碍物
        else if (bus.equals(MessageEventBusType.REMOVE_OBSTACLES)) {
            //模式操作  删除某一个障碍物节点
            int obstacles_type = messageEvent.getIntExtra("position", -1);
            // position defaults to -1 and is passed on unchecked, so the presenter has to ignore
            // it.
            Log.e("lzw", "要删除得是哪一个位置" + obstacles_type);
            mPresenter.removeObstaclePointItem(obstacles_type);
        }
        //切换到方案界面
        else if (bus.equals(MessageEventBusType.SWITCH_PLAN_VIEW_CUT)) {
            // Mode 10 is the plan view used after cutting, as opposed to 8 for SWITCH_PLAN_VIEW.
            mPresenter.setMainView(10);
        }
        //裁剪模式保存
        else if (bus.equals("save_cut_file")) {
            //是否重置界面
            Boolean is_rest = messageEvent.getBooleanExtra("reset", false);
            // The file listed in EntityState.fileNames is deleted first so the cut plot replaces
            // it instead of adding a copy; the new name uses getTime() without a point-type
            // prefix.
            GetFileUtils.deleteFile(EntityState.getInstance().fileNames, 1);
            String name = EntityState.getInstance().LandName;
            mPresenter.saveAllPointFile(FileStream.getTime() + mPresenter.getMuString() + name, false, is_rest);
            // 切割后的地块已保存：地图把保留的一块作为作业区
            if (!is_rest) {
                // save_success is posted only when the screen is not being reset.
                EventBus.getDefault().post(new MessageEventBus("save_success"));
            }
        }
        //扫边航线
        else if (bus.equals(MessageEventBusType.SWEEP_ROUTE)) {
            // planLayoutView exists only after switchPlanWayPointView has built it; before that
            // the route type cannot change and the event is ignored.
            if (planLayoutView != null) {
                planLayoutView.switchShowPlanView(false);
                // isSweep is set before startRoute so the route is generated for the chosen type:
                // 1 for sweep, 0 for area.
                EntityState.getInstance().isSweep = 1;
                mPresenter.startRoute();

            }

        }
        //区域航线
        else if (bus.equals(MessageEventBusType.AREA_ROUTE)) {
            if (planLayoutView !=null){
                //改变显示的画布和实现的功能
                planLayoutView.switchShowPlanView(true);
                EntityState.getInstance().isSweep= 0;
                mPresenter.startRoute();
                // When waypoints are to be reset, their positions are copied into
                // EntityState.mapPoint keyed by index 0..n-1, taken from the reader's mission for
                // a local area or from missionWayPoint otherwise.
                if(EntityState.getInstance().isResetWaypoint){
                    EntityState.getInstance().isShowAllMarker=false;
                    int pointSize;
                    List missionItemsSize;
                    if (EntityState.isLocalArea){
                        pointSize = reader.mission.size();
                        missionItemsSize = reader.mission.getMissionItems();
                    }else {
                        pointSize = EntityState.getInstance().missionWayPoint.size();
                        missionItemsSize = EntityState.getInstance().missionWayPoint.getMissionItems();
                    }
                    if (pointSize !=0){
                        Map<Integer,LatLng> points = new HashMap<>();
                        for (int i=0;i<pointSize;i++){
                            // Every mission item must be a SpatialItem, or this cast throws; only
                            // latitude and longitude are kept and altitude is dropped.
                            LatLongAlt latLongAlt = ((MissionItem.SpatialItem) missionItemsSize.get(i)).getCoordinate();
                            LatLng latLng = new LatLng(latLongAlt.latitude,latLongAlt.longitude);
                            points.put(i,latLng);
                        }
                        // With zero points mapPoint keeps its previous contents instead of being
                        // emptied.
                        EntityState.getInstance().mapPoint =points;
                    }
                }
                // This is also delivered to this fragment's own ROUTE_PLANNING_COMPLTE branch, so
                // updatePlanningComplte runs after the route has been restarted.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUTE_PLANNING_COMPLTE));
            }
        }
        //edit 切割次数
        else if (bus.equals(MessageEventBusType.CHANGE_SWEEP_TIMES_NUM)) {
            //同步切割次数
            int qiegeshu = messageEvent.getIntExtra(MessageEventBusType.NUM_EDIT_SET_PLAN, 0);
            mPresenter.setPlanSweepText(qiegeshu);
        }
        //保存界面
        else if (bus.equals("save_file2")) {
            // Same naming as SAVE_FILE1 but with no point-type prefix, and none of the navigation
            // events are posted, so the screen stays open.
            isSave = true;
            String save_land_name1 = messageEvent.getStringExtra("landname");

            if (save_land_name1 == null || save_land_name1.equals("")) {
                save_land_name1 = EntityState.getInstance().LandName;
                mPresenter.saveAllPointFile(FileStream.getTime() + mPresenter.getMuString() + save_land_name1, false, false);
            } else
                mPresenter.saveAllPointFile(FileStream.getTime() + mPresenter.getMuString() + save_land_name1, false, false);
            EntityState.getInstance().selection_type = -1;
        }
    }

    @Override
    public void setPresenter(OperationalContract.Presenter presenter) {
        // The only place mPresenter is assigned.
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_operational_2, container, false);
        layoutView = view;
        initView();
        reader = MissionReader.getInstance();
        return view;
    }

    private void initView() {

        tv_block_editing = view.findViewById(R.id.tv_block_editing);
        // 将当前的fragment与对象联系起来
        linearLayoutMain = (LinearLayout) view.findViewById(R.id.ll_planning);
        imageLeft2 = (ImageView) view.findViewById(R.id.imag_switch);
        ll_point_show = view.findViewById(R.id.ll_show_info2);


        //界面的操作步骤
        if (EntityState.getInstance().selection_type == 0) {

            tv_block_editing.setText(getString(R.string.mapping));
            ll_point_show.setVisibility(View.VISIBLE);
            Log.e("ida", "temp" + EntityState.getInstance().missionWorkSpace.size() + "");
            // A saved temporary work area is restored only when it is non-empty and isTemp is set;
            // otherwise the flag is cleared and work area, obstacles and planned lines are all
            // removed so mapping starts empty.
            if (EntityState.getInstance().missionWorkSpace.size() != 0&&EntityState.getInstance().isTemp) {
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SHOW_MARKE));
            } else {
                EntityState.getInstance().isTemp = false;
                //删除工作区
                removeAllWork();
                //删除障碍物
                removeAllObstacle();
                //批量删除所有规划线
                EventBus.getDefault().postSticky(new MessageEventBus("deleteRouteLine"));
            }
            EntityState.getInstance().operation_type = 0;

        } else if (EntityState.getInstance().selection_type == 1) {
            calculationReceuverMission(true);
            tv_block_editing.setText(getString(R.string.block_editing));
            EntityState.getInstance().operation_type = 1;
            ll_point_show.setVisibility(View.VISIBLE);
        } else if (EntityState.getInstance().selection_type == 4) {
            // This title is a literal string, unlike the other screens, which use resources.
            tv_block_editing.setText("地块分割");
            EntityState.getInstance().operation_type = 2;
            ll_point_show.setVisibility(View.GONE);
        } else if (EntityState.getInstance().selection_type == 2) {
            ll_point_show.setVisibility(View.GONE);

            tv_block_editing.setText(getString(R.string.route_planning));
            linearLayoutMain.setVisibility(View.VISIBLE);
        }
        //解耦presenter和view的关系
        new OperationalPresenter(this, getActivity());
        //统计信息视图
        initDisplayViews(view);
        topInfo(view);

        //跳转到工作区的时候默认添加航点
        if (!EntityState.getInstance().isAddWayPoint) {
            mPresenter.clickImageLeft2();
            EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.EDIT_SHOW_DO_POINT_VIEW));

        }


        EntityState.getInstance();

        // Read with "" as default, so an unset preference takes the air path below.
        type = getActivity().getSharedPreferences("DockingMode", Context.MODE_PRIVATE)
                .getString("type", "");

        // Phone docking takes points with the phone itself, mode 0 for both doPointMode and
        // showSpaceLineType; any other value, including "", is handled as air docking.
        if (type.equals("phone")) {
            Log.e("lzw", "phone");

            //手机打点
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PHONE_TAKE_POINT_TYPE).putExtra(MessageEventBusType.PHONE_TAKE_POINT_NUMBER, 0));

            EntityState.getInstance().doPointMode = 0;
            EntityState.getInstance().showSpaceLineType = 0;

        }
        //判断是否连接飞机
        else {
            Log.e("lzw", "air");
            // Air docking always clears the manual flag in ParamEntity before the connection mode
            // is checked.
            ParamEntity.getInstance(getActivity()).setIsManual(false);
            //进入航点
            int mode = EntityState.getInstance().connect_Mode;
            // connect_Mode 0 only warns the user; 1 and 2 hide the point view and use mode 2; any
            // other value changes nothing.
            switch (mode) {
                case 0:
                    //这里情况特殊，必须连接之后操作航点，不许可切换
                    Toast.makeText(getActivity(), getString(R.string.msg_connect_first), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                case 2:

                    EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.EDIT_HIDE_DO_POINT_VIEW));

                    EntityState.getInstance().doPointMode = 2;
                    EntityState.getInstance().showSpaceLineType = 2;
                    break;
            }
        }

        ll_left = view.findViewById(R.id.ll_left2);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so the next entry into the work area adds points by default again.
                EntityState.getInstance().isAddWayPoint = false;

                Log.e("ida", "点击返回");
                // Route planning (selection_type 2) leaves at once: cut points are cleared, the
                // cut overlay removed and route flags reset, without the unsaved check or the
                // detail-index reset below.
                if(EntityState.getInstance().selection_type==2){
                    EntityState.getInstance().missionCutPoint.clear();
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAP_CLEAR_CUT));
                    EntityState.getInstance().isRouteMission=false;
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUTE_BACK));
                    EntityState.getInstance().selection_type=-1;
                    EntityState.getInstance().IsFirstRoutePlanning = false;
                    return;
                }else {
                    // The three detail indexes go back to -1 before any other branch runs.
                    EntityState.getInstance().detail_info=-1;
                    EntityState.getInstance().detail_info_obs=-1;
                    EntityState.getInstance().detail_info_wayPoint=-1;

                    int select_type = EntityState.getInstance().selection_type;
                    //是否后退
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ns", Context.MODE_PRIVATE);
                    editor = sharedPreferences.edit();

                    EntityState.getInstance();
                    editor.putBoolean("isBack", false);
                    editor.commit();
                    //显示航点按钮
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON));
                    //改变航点icon
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MARKER_CHANGE));
                    Log.e("ida", "返回的时候" + EntityState.getInstance().operation_type);
                    // Plot split (operation_type 2) leaves without asking to save; the cut points
                    // are cleared only when the split screen is selection_type 4.
                    if (EntityState.getInstance().operation_type == 2) {
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAP_CLEAR_CUT));
                        //不是正常保存退出
                        EntityState.getInstance().isBack = false;
                        mPresenter.clickImageLeft1();

                        if (EntityState.getInstance().selection_type == 4) {
                            EntityState.getInstance().editArea = false;
                            EntityState.getInstance().missionCutPoint.clear();
                        }
                        //返回
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUTE_BACK));
                        //清除所有的位置点
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS));
                        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.IS_CLICK_OBS).putExtra("isclick", true));


                        // Leaving always ends with operation_type 1 and selection_type -1, so the
                        // next initView starts from a fresh selection.
                        EntityState.getInstance().operation_type = 1;
                        EntityState.getInstance().selection_type = -1;
                    } else if (EntityState.getInstance().operation_type == 1 || EntityState.getInstance().operation_type == 0) {

                        // After a save the user leaves without a prompt; otherwise a dialog lets
                        // them keep the unsaved plot as a temporary file, and dismissing it stays
                        // on the screen.
                        if (isSave) {
                            if (EntityState.getInstance().selection_type == 2) {
                                EntityState.getInstance().selection_type = 0;
                            }
                            mPresenter.clickImageLeft1();
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK).putExtra("isclick", false));
                        } else {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getString(R.string.exist_not_save_lot))
                                    .setPositiveButton(getString(R.string.button_setup_determine), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 未保存的地块留作临时文件，下次新建地块时可恢复
                                            mPresenter.saveTempFile();
                                            EntityState.getInstance().isBack = false;
                                            mPresenter.clickImageLeft1();
                                            if (EntityState.getInstance().selection_type == 1)
                                                EntityState.getInstance().editArea = false;
                                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUTE_BACK));
                                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS));
                                            EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.IS_CLICK_OBS).putExtra("isclick", true));

                                            // The confirm path ends in the same state as the split
                                            // path: operation_type 1 and no selection.
                                            EntityState.getInstance().operation_type = 1;
                                            EntityState.getInstance().selection_type = -1;
                                        }
                                    }).setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                        }

                    }
                }



            }
        });


    }


    private void initDisplayViews(View view) {
        // Binds the statistics bar; showCalculationThread fills these fields, and txt_accuracy is
        // bound but not written there.
        display_info_linearlayout = (LinearLayout) view.findViewById(R.id.display_info_linearlayout);
        txt_acres = (TextView) view.findViewById(R.id.txt_info_acres);
        txt_line_number = (TextView) view.findViewById(R.id.txt_info_line_number);
        txt_distance = (TextView) view.findViewById(R.id.txt_info_distance);
        txt_accuracy = (TextView) view.findViewById(R.id.txt_info__accuracy);
        txt_statecount = (TextView) view.findViewById(R.id.txt_info_statecount);
        txt_flight_time = (TextView) view.findViewById(R.id.txt_info_flight_time);
    }

    /**
     * 顶部信息栏
     */
    private void topInfo(View view) {
        //顶部信息栏
        //精度
        tvEditPrecision = (TextView) view.findViewById(R.id.tv_edit_precision);
        // Binds the top-bar views and attaches the GPS click handlers; it calls mPresenter, so it
        // must run after the presenter has been set.
        llBattery = (LinearLayout) view.findViewById(R.id.ll_battery);
        imgEditBattery = (ImageView) view.findViewById(R.id.img_edit_battery);
        tvEditBattery = (TextView) view.findViewById(R.id.tv_edit_battery);
        imgEditGps = (ImageView) view.findViewById(R.id.img_edit_gps);
        tvEditGps = (TextView) view.findViewById(R.id.tv_edit_gps);
        //点击GPS弹出信号图
        imgEditGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.OnClickImagGPS();
            }
        });
        tvEditGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.OnClickImagGPS();
            }
        });
        //更新GPS信息
        mPresenter.updateGPS();
        //飞行器连接
        if (EntityState.getInstance().connect_Mode == 1) {
            ll_point_show.setVisibility(View.VISIBLE);
            llBattery.setVisibility(View.VISIBLE);
        }
        //rtk连接
        else {
            //厂家0
            if (EntityState.getInstance().rtkFactory == 0 && EntityState.getInstance().rtkType == 0) {
                llBattery.setVisibility(View.INVISIBLE);
                ll_point_show.setVisibility(View.VISIBLE);
            }
            //厂家1 蓝牙
            else if (EntityState.getInstance().rtkFactory == 1 && EntityState.getInstance().rtkType == 0) {
                llBattery.setVisibility(View.INVISIBLE);
                ll_point_show.setVisibility(View.VISIBLE);
            }
            //厂家1 串口
            else if (EntityState.getInstance().rtkFactory == 1 && EntityState.getInstance().rtkType == 2) {
                // Factory 1 over serial hides the point buttons with INVISIBLE, so they keep their
                // space, and leaves the battery view as it was.
                ll_point_show.setVisibility(View.INVISIBLE);
            }
            //厂家2
            else if (EntityState.getInstance().rtkFactory == 2 && EntityState.getInstance().rtkType == 0) {
                llBattery.setVisibility(View.INVISIBLE);
                ll_point_show.setVisibility(View.VISIBLE);
            }
            //厂家3
            else if (EntityState.getInstance().rtkFactory == 3) {
                llBattery.setVisibility(View.INVISIBLE);
                ll_point_show.setVisibility(View.VISIBLE);
            }

        }

        // Plot split hides the point buttons last, overriding whatever the connection checks
        // chose.
        if (EntityState.getInstance().selection_type == 4) {
            ll_point_show.setVisibility(View.GONE);

        }

    }

    public void removeAllWork() {
        // Only missionWorkSpace is null-checked; the two lists beside it are assumed non-null
        // whenever it is.
        if (EntityState.getInstance().missionWorkSpace != null) {
            EntityState.getInstance().missionWorkSpace.clear();
            EntityState.getInstance().missionWorkSpaceToRouteList.clear();
            EntityState.getInstance().worklalngList.clear();
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAP_CLEAR_WORK_SPACE));
        }
    }

    public void removeAllObstacle() {
        // The obstacle index goes to -1 along with the three obstacle lists before the map is told
        // to clear its obstacle shapes.
        EntityState.getInstance().obstacleIndex = -1;
        EntityState.getInstance().obSpaceTemp.clear();
        EntityState.getInstance().obLalngList.clear();
        EntityState.getInstance().obSpaceList.clear();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("OperationalFragment", "onStart: ");
        // Registering here pairs with unregistering in onStop; any sticky MessageEventBus is
        // replayed into onMoonEvent during this call, before mPresenter.start runs.
        EventBus.getDefault().register(this);
        mPresenter.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen always counts as unsaved, so leaving without a new save shows
        // the confirmation dialog.
        isSave = false;

        // Mapping and plot editing announce entry to the work area; in full-screen mode the point
        // view is also shown through a sticky event.
        if (EntityState.getInstance().selection_type == 0 || EntityState.getInstance().selection_type == 1) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ENTER_THE_WORKING_AREA));
            if (EntityState.isFullScreen) {
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.EDIT_SHOW_DO_POINT_VIEW));

            }
        }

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

    @Override
    public MissionProxy getViewMissionProxy() {
        // Delegates to the base class's mission proxy, so the presenter and this view share one
        // proxy.
        return getMissionProxy();
    }

    @Override
    public void removeAllViews() {
        // Only drops the reference; the real clearing is removeAllViews on the container, which
        // each switch*RecycleView method needs first because they only append a child.
        if (hListViewFiles != null) {
            hListViewFiles = null;
        }

        linearLayoutMain.removeAllViews();
    }

    @Override
    public void switchWorkPointRecycleView() {
        // A one-element array lets the anonymous listener reach a variable that must be
        // effectively final.
        final List<String>[] doPointList = new ArrayList[1];
        doPointList[0] = mPresenter.getMissionWorkSpaceList();
        dragRecycleViewLayout = new DragRecycleViewLayout(getActivity());
        dragRecycleViewLayout.setDragRecycleViewListenerImp(new DragRecycleViewLayout.DragRecycleViewListenerImp() {
            @Override
            public void onItemDissmiss(int position) {
                mPresenter.removeWorkPointItem(position);
            }

            @Override
            public void onItemMove(int moveFromPosition, int moveToPosition) {
                mPresenter.moveWorkPointItem(moveFromPosition, moveToPosition);
            }

            @Override
            public void onItemClick(int position) {

                //选择这一点，使得他成为中心点，然后碰击的点开启模式航点模式,打开航点编辑器
                //每次点击开启选择点模式，
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SWITCH_EDIT_SET_PLAN).putExtra(MessageEventBusType.EDIT_FRAGMENT_SET, true));
                // A tap turns on edit-set mode (also handled by this fragment's own
                // SWITCH_EDIT_SET_PLAN branch) and then posts a sticky MOVE_POINT with the row
                // position and point type 0.
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.MOVE_POINT).putExtra(MessageEventBusType.MOVE_POINT_POSITON, position).putExtra(MessageEventBusType.ADD_POINT_TYPE, 0));

            }

            @Override
            public void onItemLongClick(int position) {


            }
        });
        // The same layout class serves several lists, told apart by the code passed here: 1 work
        // area, 2 obstacles, 4 RTK base, 5 landing points, 6 breakpoint.
        dragRecycleViewLayout.initRecyclerView(doPointList[0], 1);

        dragRecycleViewLayout.initTextView(String.valueOf(1), getString(R.string.work_place));
        linearLayoutMain.addView(dragRecycleViewLayout);
        if (imageLeft2 != null) {
            imageLeft2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void switchObstaclePointRecycleView() {
        final ArrayList<ArrayList<String>>[] doPointList = new ArrayList[1];
        // The double cast through a raw List only compiles; at run time the presenter's list must
        // really be an ArrayList or this throws ClassCastException.
        doPointList[0] = (ArrayList<ArrayList<String>>) (List) mPresenter.getObstacleSpaceList();
        dragRecycleViewLayout = new DragRecycleViewLayout(getActivity());
        dragRecycleViewLayout.setDragRecycleViewListenerImp(new DragRecycleViewLayout.DragRecycleViewListenerImp() {
            @Override
            public void onItemDissmiss(int position) {
                mPresenter.removeObstaclePointItem(position);
                // After a removal the array slot is pointed at the presenter's full obstacle list
                // before the adapter is told to redraw.
                doPointList[0] = (ArrayList<ArrayList<String>>) (List) mPresenter.getObstacleSpaceAllList();
                dragRecycleViewLayout.notifyDataSetChanged();
            }

            @Override
            public void onItemMove(int moveFromPosition, int moveToPosition) {

            }

            @Override
            public void onItemClick(int position) {
                mPresenter.clickObestaclePointItem(position);

            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        dragRecycleViewLayout.initRecyclerView2(doPointList[0], 2);
        dragRecycleViewLayout.initTextView(String.valueOf(2), getString(R.string.obstacle_area));
        linearLayoutMain.addView(dragRecycleViewLayout);
        if (imageLeft2 != null) {
            imageLeft2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void switchObstaclePoint2RecycleView(final int position) {
        //查看要得到的障碍物的点
        final List<String>[] doPointList = new ArrayList[1];
        //将所有得到的点放入doPointList[0]的集合中
        ArrayList<ArrayList<String>> missionSpaceList = (ArrayList<ArrayList<String>>) (List) mPresenter.getObstacleSpaceAllList();
        // position must be a valid index into the obstacle list, or get throws.
        doPointList[0] = missionSpaceList.get(position);
        //更新障碍物中点得改变
        dragRecycleObstacleViewLayout = new DragRecycleObstacleViewLayout(getActivity());
        dragRecycleObstacleViewLayout.setDragRecycleViewListenerImp(new DragRecycleObstacleViewLayout.DragRecycleObstacleViewListenerImp() {
            @Override
            public void onItemDissmiss(int pointPosition) {
                // The two-argument removal takes the point's row and the obstacle's index, unlike
                // the one-argument call that removes a whole obstacle.
                mPresenter.removeObstaclePointItem(pointPosition, position);
            }

            @Override
            public void onItemMove(int moveFromPosition, int moveToPosition) {
                mPresenter.moveObstaclePointItem(moveFromPosition, moveToPosition, position);
            }
        });
        dragRecycleObstacleViewLayout.initRecyclerView(doPointList[0]);
        // The header shows the obstacle's one-based number: position 0 is shown as 1.
        dragRecycleObstacleViewLayout.initTextView(String.valueOf(position + 1));
        linearLayoutMain.addView(dragRecycleObstacleViewLayout);
        if (imageLeft2 != null) {
            imageLeft2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void switchTaskPointRecycleView() {
        dragRecycleViewWayPointLayout = new DragRecycleViewWayPointLayout(getActivity());
        dragRecycleViewWayPointLayout.initTextView(String.valueOf(3), getString(R.string.mission_waypoint));
        // Only removal is wired; taps, long taps and map clicks on waypoint rows do nothing, and
        // long taps report false so they are not consumed.
        dragRecycleViewWayPointLayout.initRecyclerView(getViewMissionProxy(), new OnEditorInteraction() {
            @Override
            public void onItemClick(MissionItemProxy itemProxy, boolean zoomToFit) {

            }

            @Override
            public void onListVisibilityChanged() {

            }

            @Override
            public void onMapClick(LatLong point) {

            }

            @Override
            public boolean onItemLongClick(final MissionItemProxy itemProxy) {
                return false;
            }
        });
        dragRecycleViewWayPointLayout.setRemoveListenerImp(new DragRecycleViewWayPointLayout.DragRemoveListenerImp() {
            @Override
            public void removeItem(int position) {
                mPresenter.removeTaskPointItem(position);
            }
        });
        linearLayoutMain.addView(dragRecycleViewWayPointLayout);
        if (imageLeft2 != null) {
            imageLeft2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void switchRtkPointRecycleView() {
        List<String> doPointList = new ArrayList<>();
        // A base point counts as present only when both latitude and longitude are non-zero, and
        // then there is one row labelled "1".
        if (EntityState.getInstance().rtkBasePoint.lat != 0.0 && EntityState.getInstance().rtkBasePoint.lon != 0.0) {
            doPointList.add(String.valueOf(1));
        }
        dragRecycleViewLayout = new DragRecycleViewLayout(getActivity());
        dragRecycleViewLayout.setDragRecycleViewListenerImp(new DragRecycleViewLayout.DragRecycleViewListenerImp() {
            @Override
            public void onItemDissmiss(int position) {
                mPresenter.removeRtkPoint(position);
            }

            @Override
            public void onItemMove(int moveFromPosition, int moveToPosition) {

            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        dragRecycleViewLayout.initRecyclerView(doPointList, 4);
        dragRecycleViewLayout.initTextView(String.valueOf(4), getString(R.string.rtk_base_point));
        linearLayoutMain.addView(dragRecycleViewLayout);
        if (imageLeft2 != null) {
            imageLeft2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void switchLandPointRecycleView() {
        List<String> doPointList = new ArrayList<>();
        // Landing points are listed by one-based number, so three rally points give rows "1", "2",
        // "3".
        for (int i = 0; i < EntityState.getInstance().rallyPoints.size(); i++) {
            doPointList.add(i + 1 + "");
        }
        dragRecycleViewLayout = new DragRecycleViewLayout(getActivity());
        dragRecycleViewLayout.setDragRecycleViewListenerImp(new DragRecycleViewLayout.DragRecycleViewListenerImp() {
            @Override
            public void onItemDissmiss(int position) {
                mPresenter.removeLandPoint(position);
            }

            @Override
            public void onItemMove(int moveFromPosition, int moveToPosition) {

            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        dragRecycleViewLayout.initRecyclerView(doPointList, 5);
        dragRecycleViewLayout.initTextView(String.valueOf(4), getString(R.string.alternate_point));
        linearLayoutMain.addView(dragRecycleViewLayout);
        if (imageLeft2 != null) {
            imageLeft2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void switchBreakPointRecycleView() {
        List<String> doPointList = new ArrayList<>();
        // A row appears only when a breakpoint exists and its x is non-zero.
        if (EntityState.getInstance().breakPointFile != null && EntityState.getInstance().breakPointFile.x != 0) {
            doPointList.add(String.valueOf(1));
        }

        dragRecycleViewLayout = new DragRecycleViewLayout(getActivity());
        dragRecycleViewLayout.setDragRecycleViewListenerImp(new DragRecycleViewLayout.DragRecycleViewListenerImp() {
            @Override
            public void onItemDissmiss(int position) {
                // Dismissing swaps in a new breakpoint message and asks the map to remove its
                // breakpoint marker.
                EntityState.getInstance().breakPointFile = new msg_mission_item_breakpoint();
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REMOVE_BREAK_FILE_POINT));
            }

            @Override
            public void onItemMove(int moveFromPosition, int moveToPosition) {

            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        dragRecycleViewLayout.initRecyclerView(doPointList, 6);
        dragRecycleViewLayout.initTextView(String.valueOf(5), getString(R.string.break_file_point));
        linearLayoutMain.addView(dragRecycleViewLayout);
        if (imageLeft2 != null) {
            imageLeft2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void switchPlanWayPointView(String spray, String speed, String start, String angle, int obstacleRange, int obstacleType, String retraction, String expansion) {
        planLayoutView = new PlanLayoutView(getActivity());
        // The lower bound of the start range is 1 and the upper bound comes from the presenter's
        // obstacleRange.
        planLayoutView.setStartRange(1, obstacleRange);
        planLayoutView.setEditText(spray, speed, start, angle, obstacleType, retraction, expansion);
        planLayoutView.setmOnChangeDataListener(new PlanLayoutView.OnChangeDataListener() {
            @Override
            public void OnObstacleTypeChanged() {
                // Changing the obstacle type in the panel regenerates the route at once.
                mPresenter.startRoute();
            }
        });
        linearLayoutMain.addView(planLayoutView);
        if (imageLeft2 != null) {
            imageLeft2.setVisibility(View.INVISIBLE);
        }
        // The route is generated as soon as the panel is added, so the map shows a route for the
        // initial values.
        mPresenter.startRoute();

    }

    @Override
    public void setPlanWayPointSpray(String spray) {
        // Setters do nothing until the plan panel exists; spray, sweep, angle, retraction and
        // expansion regenerate the route, while speed and start only update the field.
        if (planLayoutView != null) {
            planLayoutView.setSpray(spray);
            mPresenter.startRoute();
        }
    }

    @Override
    public void setPlanWayPointSpeed(String speed) {
        if (planLayoutView != null) {
            planLayoutView.setSpeed(speed);
        }
    }

    @Override
    public void setPlanWayPointSweep(String sweep) {
        if (planLayoutView != null) {
            planLayoutView.setSweep(sweep);
            mPresenter.startRoute();
        }
    }

    @Override
    public void setPlanWayPointStart(String start) {
        if (planLayoutView != null)
            planLayoutView.setStart(start);
    }

    @Override
    public void setPlanWayPointAngle(String angle) {
        if (planLayoutView != null) {
            planLayoutView.setAngle(angle);
            mPresenter.startRoute();
        }
    }

    @Override
    public void setPlanWayPointRetraction(String retraction) {
        if (planLayoutView != null) {
            planLayoutView.setRetraction(retraction);
            mPresenter.startRoute();
        }
    }

    @Override
    public void setPlanWayPointExpansion(String expansion) {
        if (planLayoutView != null) {
            planLayoutView.setExpansion(expansion);
            mPresenter.startRoute();
        }
    }

    @Override
    public String getPlanWayPointSpray() {
        // Getters return null (or -1 for the obstacle type) when no plan panel has been built.
        if (planLayoutView != null) {
            return planLayoutView.getSpray();
        }
        return null;
    }

    @Override
    public String getPlanWayPointSpeed() {
        if (planLayoutView != null) {
            return planLayoutView.getSpeed();
        }
        return null;
    }

    @Override
    public String getPlanWayPointStart() {
        if (planLayoutView != null) {
            return planLayoutView.getStart();
        }
        return null;
    }

    @Override
    public String getPlanWayPointAngle() {
        if (planLayoutView != null) {
            return planLayoutView.getAngle();
        }
        return null;
    }

    @Override
    public int getPlanWayPointObstacleType() {
        if (planLayoutView != null) {
            return planLayoutView.getObstacleType();
        }
        return -1;
    }

    @Override
    public void setRemoveAllPointImageView(boolean removeNormal) {
        if (allPointListViewAdapter != null) {
            // Entering remove mode also turns off point-adding mode, while leaving it only clears
            // the remove flag.
            if (removeNormal) {
                allPointListViewAdapter.setRemoveState(true);
                allPointListViewAdapter.setDoPointState(false);
                allPointListViewAdapter.notifyDataSetChanged();
            } else {
                allPointListViewAdapter.setRemoveState(false);
                allPointListViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setDoPointAllPointImageView(boolean doPointNormal) {

        // isShown is false if the image or any parent is not visible, so the icon and adapter keep
        // their state while the button is hidden.
        if (imageLeft2 != null && imageLeft2.isShown()) {
            if (allPointListViewAdapter != null) {
                if (doPointNormal) {
                    imageLeft2.setImageResource(R.drawable.ic_do_operation_press);
                    allPointListViewAdapter.setRemoveState(false);
                    allPointListViewAdapter.setDoPointState(true);
                    allPointListViewAdapter.notifyDataSetChanged();
                } else {
                    imageLeft2.setImageResource(R.drawable.ic_do_operation_normal);
                    allPointListViewAdapter.setDoPointState(false);
                    allPointListViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void setSelectIndexAllPoint(int index) {
        if (allPointListViewAdapter != null) {
            allPointListViewAdapter.setSelectIndex(index);
            allPointListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getSelectIndexAllPoint() {
        // -1 stands for no selection when the adapter is absent.
        return allPointListViewAdapter != null ? allPointListViewAdapter.getSelectIndex() : -1;
    }

    @Override
    public void showItemDetail(MissionDetailFragment itemDetailFragment) {
        // The first detail is shown directly; any later one first dismisses the current one, so at
        // most one is tracked.
        if (this.itemDetailFragment == null)
            addItemDetail(itemDetailFragment);
        else
            switchItemDetail(itemDetailFragment);
    }


    @Override
    public void removeItemDetail() {
        if (itemDetailFragment != null) {
            itemDetailFragment.dismiss();
            itemDetailFragment = null;
        }
    }

    private void addItemDetail(MissionDetailFragment itemDetailFragment) {
        this.itemDetailFragment = itemDetailFragment;
        // A null argument clears the field and shows nothing.
        if (this.itemDetailFragment == null)
            return;
        this.itemDetailFragment.show(getFragmentManager(), "OperationalFragment");
    }

    private void switchItemDetail(MissionDetailFragment itemDetailFragment) {
        removeItemDetail();
        addItemDetail(itemDetailFragment);
    }

    @Override
    public MissionDetailFragment selectMissionDetailType(List<MissionItemProxy> missionItems) {
        // Null or empty input gives null; mixed types, or a type listed as lacking multi-edit,
        // give a plain MissionDetailFragment, and a single item skips that list check because it
        // starts at the second item.
        if (missionItems == null || missionItems.isEmpty()) {
            return null;
        }
        MissionItemType type = null;
        for (MissionItemProxy item : missionItems) {
            final MissionItemType newType = item.getMissionItem().getType();
            if (type == null) {
                type = newType;
            } else {
                if (type != newType || MissionDetailFragment.typeWithNoMultiEditSupport.contains(
                        type)) {
                    return new MissionDetailFragment();
                }
            }
        }

        // All items share one type here; for example two waypoints give newInstance(WAYPOINT) with
        // the listener below.
        return MissionDetailFragment.newInstance(type, new MissionDetailFragment.OnMissionDetailListener() {
            @Override
            public void onWaypointTypeChanged(MissionItemType oldType, List<Pair<MissionItemProxy, MissionItemProxy>> oldNewItemPairs) {
                // A type change in the detail dialog replaces each old item with its new one in
                // the shared mission proxy.
                getViewMissionProxy().replaceAll(oldNewItemPairs);
            }

            @Override
            public void onDetailDialogDismissed(List<MissionItemProxy> missionItems) {
                if (getViewMissionProxy() != null)
                    getViewMissionProxy().selection.removeItemsFromSelection(missionItems);
            }
        });
    }

    //显示文件保存的地方
    @Override
    public void showSaveFileDialog(String pointType,final int type) {
        // Type 0 saves the point file with the mu string and adds a breakpoint marker; any other
        // type copies the current RTK point into the base point and saves it named by time and
        // name only.
        EditStringDialog editStringDialog = EditStringDialog.newInstance(getString(R.string.label_enter_filename), FileStream.getFilename(pointType,type));
        editStringDialog.setEditStringDialogListerner(new EditStringDialog.EditStringDialogListernerImp() {
            @Override
            public void onClickPositive(String name) {
                if (type==0){
                    mPresenter.saveAllPointFile(FileStream.getTime() + mPresenter.getMuString() + name, false, false);
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ADD_BREAK_FILE_POINT));
                }else {
                    EntityState.getInstance().rtkBasePoint = EntityState.getInstance().rtkPoint;
                    mPresenter.saveRtkBasePointFile(EntityState.getInstance().rtkBasePoint, FileStream.getTime() + name);
                    //添加基站点
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ADD_RTK_POINT_BASE));
                }
            }
        });
        editStringDialog.show(getFragmentManager(), editStringDialog.TAG);
    }

    @Override
    public void showRemoveBreakPointDialog(final msg_mission_item_breakpoint coord) {
        String title = "";
        String content = getString(R.string.upload_breakpoint_editor);
        TextMessageNormalDialog textMessageNormalDialog = TextMessageNormalDialog.newInstance(title, content);
        textMessageNormalDialog.setTextMessageNormalDialogListerner(new TextMessageNormalDialog.TextMessageNormalDialogListernerImp() {
            @Override
            public void onClickPositive() {
                // Confirming writes the given breakpoint; cancelling and dismissing do nothing.
                mPresenter.writeBreakPoint(coord);
            }

            @Override
            public void onClickNegative() {
            }

            @Override
            public void onDismiss() {
            }
        });
        textMessageNormalDialog.show(getFragmentManager(), textMessageNormalDialog.TAG);
    }

    @Override
    public void showMsgDialog(int msgType) {
        // Only codes 1 and 2 have text; any other code opens the warning dialog with a null
        // message.
        String msg = null;
        switch (msgType) {
            case 2:
                msg = getString(R.string.not_positioned_move_equipment_to_open);
                break;
            case 1:
                msg = getString(R.string.edit_addpoint_warning);
                break;
        }
        TextMessageNormalDialog textMessageNormalDialog = TextMessageNormalDialog.newInstance(getString(R.string.pref_title_tts_warnings), msg);
        textMessageNormalDialog.show(getFragmentManager(), textMessageNormalDialog.TAG);
    }

    @Override
    public void showMsgDialog(String msg) {
        TextMessageNormalDialog textMessageNormalDialog = TextMessageNormalDialog.newInstance(getString(R.string.pref_title_tts_warnings), msg);
        textMessageNormalDialog.show(getFragmentManager(), textMessageNormalDialog.TAG);
    }

    @Override
    public void showGpsDialog(int pressStyle) {
        String msg = null;
        // Only code 1 has text; confirming and cancelling go to the presenter's GPS positive and
        // negative handlers.
        switch (pressStyle) {
            case 1:
                msg = getString(R.string.edit_isaddpoint);
                break;
        }
        TextMessageCancleDialog textMessageCancleDialog = TextMessageCancleDialog.newInstance(getString(R.string.pref_title_tts_warnings), msg);
        textMessageCancleDialog.setTextMessageCancleDialogListerner(new TextMessageCancleDialog.TextMessageCancleDialogListernerImp() {
            @Override
            public void onClickPositive() {
                mPresenter.clickGpsPositive();
            }

            @Override
            public void onClickNegative() {
                mPresenter.clickGpsNegative();
            }

            @Override
            public void onDismiss() {

            }
        });
        textMessageCancleDialog.show(getFragmentManager(), textMessageCancleDialog.TAG);
    }

    @Override
    public void showAmendmentDialog() {

        String msg = getString(R.string.flight_amendment_finish);
        TextMessageCancleDialog textMessageCancleDialog = TextMessageCancleDialog.newInstance(getString(R.string.prompt), msg);
        textMessageCancleDialog.setTextMessageCancleDialogListerner(new TextMessageCancleDialog.TextMessageCancleDialogListernerImp() {
            @Override
            public void onClickPositive() {
                // Confirming uploads the corrected route, the same action as the
                // EDIT_CLICK_COMPILER_UP event.
                mPresenter.clickCompilerUp();
            }

            @Override
            public void onClickNegative() {
            }

            @Override
            public void onDismiss() {
            }
        });
        textMessageCancleDialog.show(getFragmentManager(), textMessageCancleDialog.TAG);
    }

    @Override
    public void showRtkStateDialog() {
        String state = "";
        String msg = getString(R.string.get_rtk_base_title);
        String btn = getString(R.string.menu_disconnect);
        // The dialog is kept in a field so hideRtkStateDialog can close it; pressing disconnect
        // closes it and posts CONNECT_ERROR.
        loadingProgressDialog = LoadingProgressDialog.newInstance(state, msg, btn);
        loadingProgressDialog.setLoadingProgressDialogListerner(new LoadingProgressDialog.LoadingProgressDialogListernerImp() {
            @Override
            public void onClickNegative() {
                loadingProgressDialog.dismiss();
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CONNECT_ERROR));
            }

            @Override
            public void onDismiss() {
            }
        });
        loadingProgressDialog.show(getFragmentManager(), loadingProgressDialog.TAG);

    }

    @Override
    public void hideRtkStateDialog() {
        if (loadingProgressDialog != null) {
            loadingProgressDialog.dismiss();
            loadingProgressDialog = null;
        }
    }

    @Override
    public void showWarnDialog() {
        // Kept in a field so its own button can dismiss it.
        textMessageDialog = TextMessageDialog.newInstance(getString(R.string.remind), getString(R.string.login_first));
        textMessageDialog.setTextMessageDialogListerner(new TextMessageDialog.TextMessageDialogListernerImp() {
            @Override
            public void onClickPositive() {
                textMessageDialog.dismiss();
            }

        });
        textMessageDialog.show(getFragmentManager(), textMessageDialog.getTag());
    }

    @Override
    public void showCreateSpaceDialog(String[] stringsSpace, Handler handler) {

        // Both arguments are ignored; the dialog is shown with its defaults.
        new SpaceManageEditInfoDialog().show(getFragmentManager(), "SpaceManageEditInfoDialog");
    }

    //是否重新设置障碍物
    @Override
    public void showObstacleSelectedDialog(List<String> pointItems) {
        ArrayList<String> objectTemp = new ArrayList<>();
        //障碍物是否能覆盖
        boolean isNewObstacleTemp;

        // Under five obstacles two "new" entries come first, so list positions line up with
        // obstacleSelectedDoPoint's indexes; with three obstacles the list has five rows and
        // picking the third obstacle passes 4, true.
        if (pointItems.size() < 5) {

            objectTemp.add(getString(R.string.new_barrier_area));
            objectTemp.add("新圆形障碍区");

            for (int i = 0; i < pointItems.size(); i++) {
                objectTemp.add(getString(R.string.obstacle_area) + pointItems.get(i));
            }
            //可以新提出区域
            isNewObstacleTemp = true;
        } else {
            // At five or more obstacles only existing areas are offered and false is passed, so
            // position 0 is then the first obstacle.
            for (int i = 0; i < pointItems.size(); i++) {
                objectTemp.add(getString(R.string.obstacle_area) + pointItems.get(i));
            }
            //不可以新提出区域
            isNewObstacleTemp = false;
        }

        ListNoButtonDialog singleChoiceDialog = ListNoButtonDialog.newInstance(getString(R.string.select_which_obstacle_want_to_add), objectTemp);
        final boolean finalIsNewObstacleTemp = isNewObstacleTemp;
        singleChoiceDialog.setListNoButtonListerner(new ListNoButtonDialog.ListNoButtonListernerImp() {
            @Override
            public void onItemSelected(final int position) {
                mPresenter.obstacleSelectedDoPoint(position, finalIsNewObstacleTemp);
            }
        });
        singleChoiceDialog.show(getFragmentManager(), getClass().getSimpleName());
        // Not cancelable, so the dialog closes only once an entry has been picked.
        singleChoiceDialog.setCancelable(false);
    }

    @Override
    public Drone userDrone() {
        return getDrone();
    }

    @Override
    public void showToast(int type) {
        // Codes 1 to 45 pick a message; any other code shows a toast with no text.
        String msg = null;
        switch (type) {
            case 1:
                msg = getString(R.string.work_area_must_greater_two);
                break;
            case 2:
                msg = getString(R.string.msg_connect_first);
                break;
            case 3:
                msg = getString(R.string.not_empty);
                break;
            case 4:
                msg = getString(R.string.the_spray_must_be_greater_than_0);
                break;
            case 5:
                msg = getString(R.string.the_speed_must_be_greater_than_0);
                break;
            case 6:
                msg = getString(R.string.the_speed_range_must_be_within_the_range_of);
                break;
            case 7:
                msg = getString(R.string.line_space_greater_than_zero);
                break;
            case 8:
                msg = getString(R.string.no_data_is_saved);
                break;
            case 9:
                msg = getString(R.string.base_not_saveed_check_device);
                break;
            case 10:
                msg = getString(R.string.base_saved_success_dis_station);
                break;
            case 11:
                msg = getString(R.string.failed_to_save_base_data);
                break;
            case 12:
                msg = getString(R.string.rtkFactory_diffent);
                break;
            case 13:
                msg = getString(R.string.downloading_now_try_again_later);
                break;
            case 14:
                msg = getString(R.string.regional_points_is_greater_than_delete_some_upload);
                break;
            case 15:
                msg = getString(R.string.no_waypoint);
                break;
            case 16:
                msg = getString(R.string.no_work_area_points);
                break;
            case 17:
                msg = getString(R.string.uploading_now_try_again_later);
                break;
            case 18:
                msg = getString(R.string.send_plus_and_decelerate_parameters_failed);
                break;
            case 19:
                msg = getString(R.string.no_breakpoint);
                break;
            case 20:
                msg = getString(R.string.breakpoint_parameter_erro);
                break;
            case 21:
                msg = getString(R.string.breakpoint_upload_complete);
                break;
            case 22:
                msg = getString(R.string.ucs_upload_waypoints_successfully);
                break;
            case 23:
                msg = getString(R.string.ucs_download_waypoints_successfully);
                break;
            case 24:
                msg = getString(R.string.first_connect_the_surveying);
                break;
            case 25:
                msg = getString(R.string.no_location_information_later);
                break;
            case 26:
                msg = getString(R.string.data_link_miss_check_connection);
                break;
            case 27:
                msg = getString(R.string.msg_connect_first);
                break;
            case 28:
                msg = getString(R.string.work_areas_number_not_exceed_sixteen);
                break;
            case 29:
                msg = getString(R.string.single_barrier_area_no_more_than_four);
                break;
            case 30:
                msg = getString(R.string.first_connect_the_surveying);
                break;
            case 31:
                msg = getString(R.string.no_rtk_base_station_data_try_again);
                break;
            case 32:
                msg = getString(R.string.ucs_gps_not_connect);
                break;
            case 33:
                msg = getString(R.string.ucs_satellite_not_positioned);
                break;
            case 34:
                msg = getString(R.string.gps_accuracy_low);
                break;
            case 35:
                msg = getString(R.string.no_drone_location_data);
                break;
            case 36:
                msg = getString(R.string.no_waypoint_now);
                break;
            case 37:
                msg = getString(R.string.no_calibration_point_now);
                break;
            case 38:
                msg = getString(R.string.distance_too_big);
                break;
            case 39:
                msg = getString(R.string.distance_is_5);
                break;
            case 40:
                msg = getString(R.string.too_many_obstacle_areas);
                break;
            case 41:
                msg = getString(R.string.file_breakpoint_not_support);
                break;
            case 42:
                msg = getString(R.string.select_mode_type_operation);
                break;
            case 43:
                msg = getString(R.string.operations_must_be_less_than_3000_mu);
                break;
            case 44:
                msg = getString(R.string.open_file_failed);
                break;
            case 45:
                msg = "单个圆形障碍区点不能超过一个";
                break;
        }
        // A custom toast shown for 3500 ms; each one is kept in EntityState.list_xtoast.
        xToast = XToast.create(getActivity()).setText(msg).setAnimation(1).setType(1).setHide(true).setDuration(3500).show();
        // The list is cleared once it holds more than 50, so it never exceeds 51: at 51 entries
        // the next call clears it and then stores one.
        if (EntityState.getInstance().list_xtoast.size() > 50) {
            EntityState.getInstance().list_xtoast.clear();
        }
        EntityState.getInstance().list_xtoast.add(xToast);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getStr(int type) {
        // Codes 1-4 and 11-13 map to strings; any other code returns null.
        String str = null;
        switch (type) {
            case 2:
                str = getString(R.string.work_place_point);
                break;
            case 3:
                str = getString(R.string.obstacle_area_point);
                break;
            case 4:
                str = getString(R.string.alternate_point);
                break;
            case 11:
                str = getString(R.string.please_login_in);
                break;

            case 12:
                str = getString(R.string.parse_space_error);

                break;
            case 13:
                str = getString(R.string.get_cloud_data);

                break;
            case 1:
                str = getString(R.string.waypointType_Waypoint);

                break;
        }
        return str;
    }

    @Override
    public DroidPlannerActivity getDroidPlannerActivity() {
        // Returns the activity reference held by the base class.
        return dpApp;
    }

    @Override
    public void disPlayDetailInfo(Boolean display, ArrayList<String> displayData) {
        // A null Boolean here throws on unboxing; when shown, the bar is made visible before its
        // text fields are filled.
        if (display) {
            //显示
            display_info_linearlayout.setVisibility(View.VISIBLE);
            showCalculationThread(displayData);
        } else {
            //消失
            display_info_linearlayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showChooseMissionToSendDialog(int defalutMax, final List<String> missionList) {

        // The picker starts from the range kept in EntityState, so the last chosen range is
        // offered again next time.
        NumberPickerDialog numberPickerDialog = NumberPickerDialog.newInstance(getString(R.string.select_range_of_waypoints_need_to_upload),
                getString(R.string.button_setup_determine), getString(R.string.button_setup_cancel), defalutMax, EntityState.getInstance().minData, EntityState.getInstance().maxData);
        numberPickerDialog.setNumberPickerDialogListernerImp(new NumberPickerDialog.NumberPickerDialogListernerImp() {
            @Override
            public void onClickPositive(int minData, int maxData) {
                // Values from the picker are one-based and are converted to zero-based before
                // sending: picking 1 to 10 sends items 0 to 9.
                EntityState.getInstance().isFirstConnect = false;
                EntityState.getInstance().selection_type = 3;
                EntityState.getInstance().num1 = 1;
                mPresenter.sendMission(missionList, minData - 1, maxData - 1);
            }

            @Override
            public void onClickLeftLintener(int minData, int maxData, int type) {
                // Both arrow listeners always store the new range; only for types other than 1 is
                // the presenter told as well.
                if (type == 1) {
                    EntityState.getInstance().minData = minData;
                    EntityState.getInstance().maxData = maxData;
                } else {
                    EntityState.getInstance().minData = minData;
                    EntityState.getInstance().maxData = maxData;
                    mPresenter.sendMinData(minData, maxData);
                }

            }

            @Override
            public void onClickRightLintener(int minData, int maxData, int type) {
                if (type == 1) {
                    EntityState.getInstance().minData = minData;
                    EntityState.getInstance().maxData = maxData;
                } else {
                    EntityState.getInstance().minData = minData;
                    EntityState.getInstance().maxData = maxData;
                    mPresenter.sendMaxData(minData, maxData);
                }
            }
        });
        numberPickerDialog.show(getFragmentManager(), numberPickerDialog.getTag());
    }

    @Override
    public void setImgMode(int mode) {
    }

    @Override
    public void setTvBattery(String battery) {
        if (tvEditBattery != null)
            tvEditBattery.setText(battery);
    }

    @Override
    public void showGPSPopWindow(List<String> msg, int hand) {
        // A popup is built only when none exists, so while one is open a new msg list is ignored;
        // onDismiss clears the field so the next call builds a fresh one.
        if (popGPSWindow == null) {
            popGPSWindow = new GPSPopupWindow(getActivity(), msg);
            popGPSWindow.setDismissImp(new GPSPopupWindow.DismissImp() {
                @Override
                public void onDismiss() {
                    popGPSWindow = null;
                }
            });
            updateGPSPopWindowColor(hand);
        }
        if (popGPSWindow != null && layoutView != null)
            popGPSWindow.showAsDropDown(imgEditGps, 1, 20);
    }

    @Override
    public void updateGPSPopWindow(List<String> msg) {
    }

    @Override
    public void setImgGPS(String s) {
        if (tvEditGps != null) {
            // Non-empty values other than "0" must contain a comma, since the part after the first
            // comma is read as the fix type, for example "12,RTK" gives "RTK".
            if (s != null && !s.equals("") && !s.equals("0")) {
                String[] split = s.split(",");
                String s1 = split[1];
                // The latches alternate: with none set only RTK is announced, after that only 3D;
                // for updates 3D, RTK, RTK, 3D, 3D only the first RTK and the first 3D after it
                // are announced.
                if (num1 == 0) {
                    if (s1.equals("RTK")) {
                        //语音播报
                        Entity.broadcast.sendBroadcast(new Intent("CHANGE_TYPE").putExtra("float", "进入RTK定位"));
                        num1 = num1 + 1;
                        num2 = 0;
                        num3 = 0;
                    }
                } else if (num2 == 0) {
                    if (s1.equals("3D")) {
                        Log.e("lzw", "开始语音2");

                        //语音播报
                        Entity.broadcast.sendBroadcast(new Intent("CHANGE_TYPE").putExtra("float", "进入3D定位"));
                        num2 = num2 + 1;
                        num1 = 0;
                        num3 = 0;
                    }
                } else if (num3 == 0) {
                    if (s1.equals("3D")) {
                        //语音播报

                        Entity.broadcast.sendBroadcast(new Intent("CHANGE_TYPE").putExtra("float", "进入3D定位"));
                        num3 = num3 + 1;
                        num1 = 0;
                        num2 = 0;
                    }
                }

            }

            // When isSiYiPoint is set the top bar is left to the SIYI event branch, which writes
            // the same field.
            if (!EntityState.getInstance().isSiYiPoint) {
                tvEditGps.setText(s);
            }

        }
    }

    @Override
    public void updateGPSPopWindowColor(int bg) {
    }

    @Override
    public void showBatteryDialog(int mode) {
        // The field is cleared on dismiss, so updateBatteyDialog and closeBatteryDialg do nothing
        // once the dialog is gone.
        batteryDialog = SmartBatteryDialog.newInstance(getString(R.string.some_battery_zh), mode);
        batteryDialog.setListernerImp(new SmartBatteryDialog.SmartBatteryDialogListernerImp() {
            @Override
            public void onDismiss() {
                batteryDialog = null;
            }
        });
        batteryDialog.show(getFragmentManager(), SmartBatteryDialog.class.getSimpleName());
    }

    @Override
    public void updateBatteyDialog(float valueVoltage, int valueCurrent, float batteryCurrent, float[] batteryCellVoltage) {
        if (batteryDialog != null)
            batteryDialog.updateValue(valueVoltage, valueCurrent, batteryCurrent, batteryCellVoltage);
    }

    @Override
    public void closeBatteryDialg() {
        if (batteryDialog != null)
            batteryDialog.dismiss();
    }


    @Override
    public void switchAllPointListView() {
    }

    @Override
    public String getStrValue(int type) {
        // 0 and 1 pick one of the two GPS labels; any other code returns null.
        String msg = null;
        switch (type) {
            case 0:
                msg = getString(R.string.infobar_second_gps);
                break;
            case 1:
                msg = getString(R.string.infobar_main_gps);
                break;
        }
        return msg;
    }

    @Override
    public void showConnectToast() {
        Log.e("ida", "showConnectToast___operation");
        Toast.makeText(getActivity(), R.string.msg_connect_first, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isGPSPopWindowShow() {
        // Always reports the popup as hidden, whatever popGPSWindow holds.
        return false;
    }

    @Override
    public void showAccuracy(String s) {
        // The accuracy is shown in metres by appending "m".
        if (tvEditPrecision != null)
            tvEditPrecision.setText(s + "m");
    }

    @Override
    public void onApiConnected() {
        // The broadcast receiver is registered only while the API is connected and unregistered on
        // disconnect, so these two calls must stay paired.
        mPresenter.apiConnected();
        getBroadcastManager().registerReceiver(eventReceiver, eventFilter);
    }

    @Override
    public void onApiDisconnected() {
        mPresenter.apiDisconnected();
        getBroadcastManager().unregisterReceiver(eventReceiver);
    }


    /**
     * Static, so every instance shares one filter; the static block fills it once with the actions
     * eventReceiver handles.
     */
    final static IntentFilter eventFilter = new IntentFilter();

    static {
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.MISSION_RECEIVED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.MISSION_WK_RECEIVED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_ARMING");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.HEARTBEAT_RESTORED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.BATTERY_UPDATED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_VEHICLE_MODE");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.TYPE_UPDATED");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.GPS_COUNT");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.GPS_FIX");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.BATTERYZF_UPDATED");
        eventFilter.addAction("RENEW_MU");
    }

    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Switching on a String throws if getAction() is null; actions not listed fall through
            // to default.
            switch (intent.getAction()) {
                //连接
                case "com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED":
                // A connection or restored heartbeat refreshes the battery before running the
                // presenter's connected logic.
                case "com.o3dr.services.android.lib.attribute.event.HEARTBEAT_RESTORED":
                    //电压更新
                    mPresenter.updateBattery();
                    // 连接
                    mPresenter.connected();

                    break;
                //解锁
                case "com.o3dr.services.android.lib.attribute.event.STATE_ARMING":
                    mPresenter.stateArming();
                    break;
                case "com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED":
                case "com.o3dr.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT":
                    // Losing the link also resets the battery flag, so the next valid battery
                    // reading sets it again.
                    mPresenter.disconnected();
                    mPresenter.setBatteryZF(false);
                    break;
                //接受到航点
                case "com.o3dr.services.android.lib.attribute.event.MISSION_RECEIVED":
                    mPresenter.missionReceived();
                    break;
                //工作区航点
                case "com.o3dr.services.android.lib.attribute.event.MISSION_WK_RECEIVED":
                    mPresenter.missionWorkPointReceived();
                    break;

                //卫星更新
                case "com.o3dr.services.android.lib.attribute.event.GPS_FIX":
                case "com.o3dr.services.android.lib.attribute.event.GPS_COUNT":
                    mPresenter.updateGPS();
                    break;



                //电池电量
                case "com.o3dr.services.android.lib.attribute.event.BATTERY_UPDATED":
                    mPresenter.updateBattery();

                    break;

                case "com.o3dr.services.android.lib.attribute.event.BATTERYZF_UPDATED":
                    // The flag is set on the first reading with relativeSur at 0 or above; a
                    // reading of -1 leaves it false but the battery is still refreshed.
                    int relativeSur = getDrone().getBatteryZF().getRelativeSur();
                    if(!mPresenter.getBatteryZF() && relativeSur>=0){
                        mPresenter.setBatteryZF(true);
                    }
                    mPresenter.updateBatteryZF();
                    break;
                case "RENEW_MU":
                    // Does the same as the ACTION_MISSION_PROXY_UPDATE event.
                    mPresenter.updateMissionProxy();
                    break;

                default:
                    break;
            }
        }
    };

    //判断是Rtk还是Gps
    private int rtkTypeValue = 0;
    private int linkTypeValue = 0;

    @Override
    public void showRTKViews() {
    }

    // 移除列表末尾的 size 个元素
    public void myData(int size, List<String> obstacleItems) {
        // remove(Object) drops the first element equal to the current last one, so with duplicate
        // labels an earlier entry goes; sizes other than 1 to 3 change nothing, and a list shorter
        // than size throws.
        if (size == 1) {
            obstacleItems.remove(obstacleItems.get(obstacleItems.size() - 1));
        } else if (size == 2) {
            obstacleItems.remove(obstacleItems.get(obstacleItems.size() - 1));
            obstacleItems.remove(obstacleItems.get(obstacleItems.size() - 1));
        } else if (size == 3) {
            obstacleItems.remove(obstacleItems.get(obstacleItems.size() - 1));
            obstacleItems.remove(obstacleItems.get(obstacleItems.size() - 1));
            obstacleItems.remove(obstacleItems.get(obstacleItems.size() - 1));
        }
    }

    private void showRtkInfo(ArrayList<String> rtkDetailinfos) {

        // Only a list of exactly three values is used: count, fix type and accuracy, for example
        // ["14","RTK","0.02"] shows "14,RTK" and "0.02m".
        if (rtkDetailinfos.size() == 3) {
            tvEditGps.setText(rtkDetailinfos.get(0) + "," + rtkDetailinfos.get(1));
            tvEditPrecision.setText(rtkDetailinfos.get(2) + "m");
        }
    }

    private void showCalculationThread(ArrayList<String> displayData) {

        // Fields are filled in order as far as the list reaches; with three values acres, line
        // count and distance are shown, and flight time and satellite count keep their old state.
        int displayLange = displayData.size();
        if (displayLange > 0) {
            txt_acres.setVisibility(View.VISIBLE);
            txt_acres.setText(displayData.get(0));
            if (displayLange > 1) {
                txt_line_number.setVisibility(View.VISIBLE);
                txt_line_number.setText(displayData.get(1));
                if (displayLange > 2) {
                    txt_distance.setVisibility(View.VISIBLE);
                    txt_distance.setText(displayData.get(2));
                    if (displayLange > 3) {
                        txt_flight_time.setVisibility(View.VISIBLE);
                        txt_flight_time.setText(displayData.get(3));
                        if (displayLange > 4) {
                            txt_statecount.setVisibility(View.VISIBLE);
                            txt_statecount.setText(displayData.get(4));
                        }


                    }
                }

            } else {
                // With only one value, line count, distance and flight time are hidden, but the
                // satellite count is left as it was; an empty list changes nothing.
                txt_line_number.setVisibility(View.GONE);
                txt_distance.setVisibility(View.GONE);
                txt_flight_time.setVisibility(View.GONE);
            }
        }

    }
}
