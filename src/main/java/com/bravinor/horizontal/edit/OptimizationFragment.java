/*
 * Runs the edit toolbar for a land parcel. Button taps become EventBus messages that other screens
 * act on, and incoming MessageEventBus messages show or hide groups of views. Most editing state
 * lives in the EntityState singleton and the static Entity fields, which the click handlers write
 * and read. A cloud save requests a screenshot, shows a progress dialog and then relies on Handler
 * codes 2, 4, 6 and 7 around the UpdateCloudArea calls. The "cloud" preferences are loaded in
 * onActivityCreated, before the onStart to onStop window in which events arrive, and the cut
 * workflow is tracked through the labels of tvDotPoint and tvSave.
 */
package com.bravinor.horizontal.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.optimization.OptimizationContract;
import com.bravinor.horizontal.edit.optimization.OptimizationPresenter;
import com.bravinor.horizontal.edit.util.UpdateCloudArea;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.com.rtk.BSDRtkUtil;
import com.bravinor.horizontal.lib.com.rtk.HitargetRtkUtil;
import com.bravinor.horizontal.lib.ui.dialog.LoadingProgressDialog;
import com.bravinor.horizontal.lib.ui.dialog.TextMessageNormalDialog;
import com.bravinor.horizontal.lib.ui.toast.XToast;
import com.bravinor.horizontal.lib.util.Utils;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优化界面
 */
public class OptimizationFragment extends ApiListenerFragment implements OptimizationContract.View, View.OnClickListener {

    private static final String TAG = OptimizationFragment.class.getSimpleName();
    /**
     * tv_obstacles, ll_obstacls and tv_dot1 act as alternative states of the obstacle control; the
     * handlers below usually show one of them and hide the others.
     */
    TextView tv_regional_points, tv_obstacles, tv_dot1, tv_sure, tv_preservation,
            tv_dot,tv_standby_landing_point, tv_a_stop_en_route;
    private TextView tvWayPoint;
    /**
     * Cloud parcel id, type and name are re-read from the "cloud" preferences on every onStart,
     * with "" as the default, and sent to editArea when handler code 7 arrives.
     */
    private String id;
    private String type;
    private String cloudName;
    /**
     * ll_route and ll_point are shown one at a time by the showRoute and showRoute1 events.
     */
    LinearLayout ll_route;
    LinearLayout ll_point;
    TextView tv_start_work;
    TextView tv_pianyi;
    /**
     * Preferences file "cloud", assigned in onActivityCreated, so it is already set when onStart
     * and the event handler read it.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences sp;
    /**
     * Set to true when tv_preservation saves a cloud parcel; handler code 7 passes it to editArea
     * as the string "true" or "false".
     */
    private boolean isCorver;
    /**
     * Holds "#cloud#" followed by the cloud name; it is built both when the cloud screenshot is
     * requested and when the save_cloud event uploads the image.
     */
    private String path;
    /**
     * Single progress dialog, shown during a cloud save and dismissed and cleared by handler codes
     * 2, 4 and 6.
     */
    private LoadingProgressDialog loadingProgressDialog;

    ImageButton imageSetrtk;
    ImageButton imgeCorrection;
    ImageButton imgeFlight;
    ImageButton imgeFollow;
    ImageButton imgePhone;
    ImageView ib_plan;
    ImageView ib_local;

    LinearLayout ll_location;
    LinearLayout ll_obstacls;
    String name;
    SharedPreferences preferences;
    /**
     * 删除
     */
    TextView tv_eliminate;

    boolean isShowDot = false;
    /**
     * Tracks whether ib_local and ib_plan are showing; each click on imgBtn_location_opti flips
     * it.
     */
    boolean isShowLocation = false;
    /**
     * Arms the one-shot POLYGONAL_OBSTACLES post in tv_dot's listener. That post clears it, and
     * tv_sure or a DISPLAY_BARRIER_BUTTON event with position 1 sets it again.
     */
    private boolean polygonObstacleArea = true;

    /**
     * Assigned only through setPresenter, and used by the follow, phone and flight actions and by
     * onStop.
     */
    OptimizationContract.Presenter mPresenter;
    private LinearLayout llCut;
    /**
     * tvDotPoint's label also serves as the cut state: "打点" means the next tap adds a point, and
     * any other label (start_cut sets "切割") makes the next tap start the split.
     */
    private TextView tvReset, tvSave, tvDotPoint, tvClearPoint;

    /**
     * Receives the codes of the cloud save and is itself passed to UpdateCloudArea.sendSpaceImg
     * and editArea. Code 2 reports failure. Codes 4 and 6 end a save by resetting the editor
     * through a fixed series of events and setting selection_type back to 0. Code 7 continues the
     * upload through editArea.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure: closes the progress dialog and shows the generic fail toast, with no
                // editor state reset.
                case 2:
                    showDialog(false, null);
                    Toast.makeText(getActivity(), R.string.edit_detail_fail, Toast.LENGTH_SHORT).show();
                    break;
                // Success with a String in obj: that text is shown as the toast, then the same
                // reset sequence as code 6 runs.
                case 4: {
                    showDialog(false, null);
                    String msg1 = (String) msg.obj;
                    Toast.makeText(getActivity(), msg1, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ADD_BREAK_FILE_POINT));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUTE_BACK));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK).putExtra("isclick", false));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS));
                    // Posted sticky, so a subscriber that registers after this point still
                    // receives showLocalFile.
                    EventBus.getDefault().postSticky(new MessageEventBus("showLocalFile"));
                    // selection_type 0 is one of the two values that onCreateView and onResume
                    // treat as parcel editing when choosing which buttons to show.
                    EntityState.getInstance().selection_type = 0;
                }
                break;
                // Same reset as code 4, but with the fixed upload_area toast in place of a text
                // from obj.
                case 6: {
                    showDialog(false, null);
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ADD_BREAK_FILE_POINT));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUTE_BACK));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK).putExtra("isclick", false));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS));
                    EventBus.getDefault().postSticky(new MessageEventBus("showLocalFile"));
                    EntityState.getInstance().selection_type = 0;
                    Toast.makeText(getActivity(), R.string.upload_area, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Second step of a cloud save. The String in obj goes to editArea together with
                // fresh JSON from getSpaceData, the cached id, type and name, isCorver and this
                // handler, so that later codes come back here.
                case 7: {
                    String lalng = (String) msg.obj;
                    UpdateCloudArea.editArea(id, type, getSpaceData(), lalng, handler, isCorver ? "true" : "false", cloudName);
                    break;
                }
            }
        }
    };
    /**
     * Counts cloud save attempts from tv_preservation; it starts at -1, so the first attempt makes
     * it 0.
     */
    private int isChoose = -1;

    /**
     * Sticky subscription on the main thread. On register in onStart, EventBus at once delivers
     * the latest sticky MessageEventBus, then each later one. Messages are matched by string
     * equality, and unmatched ones are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus event) {
        String message = event.getMessage();
        if (message.equals(MessageEventBusType.EDIT_SHOW_OPTIMIZATION_FOLLOW)) {
            mPresenter.showFollow();
        } else if (message.equals(MessageEventBusType.EDIT_HIDE_OPTIMIZATION_FOLLOW)) {
            hideFollow();
        } else if (message.equals(MessageEventBusType.DISPLAY_BARRIER_BUTTON)) {

            // position picks the obstacle control state and defaults to 0 when absent. 0 shows
            // only tv_obstacles, 1 shows the ll_obstacls panel and rearms polygon obstacles, and
            // any other value shows only tv_dot1.
            int type = event.getIntExtra("position", 0);
            if (type == 0) {
                tv_obstacles.setVisibility(View.VISIBLE);
                ll_obstacls.setVisibility(View.GONE);
                tv_dot1.setVisibility(View.GONE);


            } else if (type == 1) {
                tv_obstacles.setVisibility(View.GONE);
                tv_dot1.setVisibility(View.GONE);
                ll_obstacls.setVisibility(View.VISIBLE);
                polygonObstacleArea = true;


            } else {
                tv_obstacles.setVisibility(View.GONE);
                ll_obstacls.setVisibility(View.GONE);
                tv_dot1.setVisibility(View.VISIBLE);
            }
        } else if (message.equals(MessageEventBusType.PHONE_SELECT)) {
            // PHONE_SELECT reaches the same presenter call as a tap on imgePhone.
            mPresenter.clickImgePhone();
        } else if (message.equals("showRoute")) {
            Log.e("lzw", "showRoute");
            ll_route.setVisibility(View.VISIBLE);
            ll_point.setVisibility(View.GONE);
            tv_regional_points.setVisibility(View.GONE);
            tvWayPoint.setVisibility(View.GONE);
            tv_obstacles.setVisibility(View.GONE);
            // When isResetWaypoint is set, switching to the route panel also announces that route
            // planning is complete.
            if (EntityState.getInstance().isResetWaypoint) {
                Log.e("ida", "添加航点完成");
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUTE_PLANNING_COMPLTE));
            }

        } else if (message.equals("showRoute1")) {
            Log.e("lzw", "showRoute1---");
            ll_route.setVisibility(View.GONE);
            ll_point.setVisibility(View.VISIBLE);
            tv_regional_points.setVisibility(View.VISIBLE);
            tvWayPoint.setVisibility(View.VISIBLE);
            tv_obstacles.setVisibility(View.VISIBLE);
        } else if (message.equals(MessageEventBusType.SHOW_MARKE)) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAP_SHOW_WORK_MARKER));
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAP_SHOW_OBSTACLE_MARKER));
        } else if (message.equals(MessageEventBusType.SHOW_DOT_MARKE)) {
            Log.e("lzw", "BARRIER_AREA_EDITOR1");
            EventBus.getDefault().post(new MessageEventBus("BARRIER_AREA_EDITOR1"));
        } else if (message.equals(MessageEventBusType.SHOW_DOT_MARKE1)) {
            // type defaults to 1. Type 1 records selectObstacle 1 and collapses the obstacle
            // panel, type 2 records 2 and expands it, and type 3 adjusts it through showMarke3
            // without touching selectObstacle.
            int type = event.getIntExtra("type", 1);
            Log.e("lzw", "SHOW_DOT_MARKE1----" + type);
            if (type == 1) {
                EntityState.getInstance().selectObstacle = 1;
                showMarke2();

            } else if (type == 2) {
                EntityState.getInstance().selectObstacle = 2;
                showMarke1();
            }
            if (type == 3) {
                showMarke3();
            }
        } else if (message.equals("showRoute2")) {
            // Restores the point buttons only while a parcel is being edited (selection_type 0 or
            // 1); for other types showRoute2 does nothing.
            if (EntityState.getInstance().selection_type == 1
                    || EntityState.getInstance().selection_type == 0) {
                tv_regional_points.setVisibility(View.VISIBLE);
                tvWayPoint.setVisibility(View.VISIBLE);
                tv_obstacles.setVisibility(View.VISIBLE);
                ll_obstacls.setVisibility(View.GONE);
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.EDIT_SHOW_DO_POINT_VIEW));
            }

        } else if (message.equals(MessageEventBusType.SWITCH_DISPLAY_VIEW)) {
            // Removes the last obstacle and, if one remains, reopens the new last one in the
            // editor. With 3 obstacles, position 2 is removed and num 1 is edited; with 1,
            // position 0 is removed and no editor opens; with none, position -1 is posted.
            EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.REMOVE_OBSTACLES).putExtra("position", EntityState.getInstance().obLalngList.size() - 1));
            if (EntityState.getInstance().obLalngList.size() > 1) {
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.BARRIER_AREA_EDITOR1).putExtra("num", EntityState.getInstance().obLalngList.size() - 2).putExtra("boo", true));
            }
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REFRESHING_OBSTACLES));
        } else if (message.equals("start_cut")) {
            // Only the label changes here; the tv_do_points branch of onClick reads it to choose
            // between adding a point and splitting.
            tvDotPoint.setText("切割");

        } else if (message.equals("change_text")) {
            tvDotPoint.setText("打点");
            llCut.setVisibility(View.GONE);
        } else if (message.equals("file_cut")) {
            tvDotPoint.setVisibility(View.GONE);
            tvClearPoint.setVisibility(View.GONE);
            llCut.setVisibility(View.VISIBLE);
            isShowDot = true;
            tvSave.setText("调用作业");
        } else if (message.equals("save_cloud")) {
            // The path has the same "#cloud#" plus name form as the one tv_preservation sends with
            // SAVE_CLOUD_SCREEN_SHOT. ".png" is appended under the save-points directory for the
            // upload, and results return through handler.
            path = "#cloud#" + sharedPreferences.getString("cloudName", "");
            UpdateCloudArea.sendSpaceImg(DirectoryPath.getSavepointsPath() + path + ".png", handler);

            // Circle obstacles are cleared once the upload has been started, and listeners are
            // told through setObCircleList.
            EntityState.getInstance().obCircleList.clear();
            EventBus.getDefault().post(new MessageEventBus("setObCircleList"));
        }

    }

    @Override
    public void setPresenter(OptimizationContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_optimization,
                container, false);
        preferences = getActivity().getSharedPreferences("LandFile", Context.MODE_PRIVATE);

        ll_location = view.findViewById(R.id.ll_location);
        ll_obstacls = view.findViewById(R.id.ll_obstacls);
        ib_local = view.findViewById(R.id.ib_local);
        ib_local.setOnClickListener(this);
        ib_plan = view.findViewById(R.id.ib_plan);
        ib_plan.setOnClickListener(this);
        // Shows or hides the ib_local and ib_plan pair, with the state kept in isShowLocation.
        ImageButton imgBtn_location_opti = view.findViewById(R.id.imgBtn_location_opti);
        imgBtn_location_opti.setOnClickListener(this);

        tvWayPoint = view.findViewById(R.id.tv_wayPoint);
        tvWayPoint.setOnClickListener(this);
        //区域描点
        tv_regional_points = view.findViewById(R.id.tv_regional_points);
        tv_regional_points.setOnClickListener(this);
        tv_obstacles = view.findViewById(R.id.tv_obstacles);
        tv_obstacles.setOnClickListener(this);
        tv_dot = view.findViewById(R.id.tv_dot);
        tv_dot1 = view.findViewById(R.id.tv_dot1);
        // Circle-obstacle button. Each tap clears the three detail selections and marks point
        // entry as unconfirmed. When obstacle_area is 1, the tap also confirms the circle: it
        // restores tv_obstacles and posts the round-obstacle and space-update events.
        tv_dot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The results of the bare getInstance() calls are discarded; the fields written
                // next are static members of EntityState.
                EntityState.getInstance();
                EntityState.detail_info_obs = -1;
                EntityState.getInstance();
                EntityState.detail_info = -1;
                EntityState.getInstance();
                EntityState.detail_info_wayPoint = -1;
                Entity.isPoint = true;
                EntityState.getInstance();
                EntityState.isSure = false;
                if (EntityState.getInstance().obstacle_area == 1) {
                    EntityState.getInstance();
                    EntityState.isSure = true;
                    tv_dot1.setVisibility(View.GONE);
                    tv_obstacles.setVisibility(View.VISIBLE);
                    ll_obstacls.setVisibility(View.GONE);
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ROUND_OBSTACLES));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK_OBS).putExtra("isclick", true));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 1));

                    // obstacle_area and obstacle are cleared 100 ms later on a Timer thread, so
                    // the events above are posted while obstacle_area still reads 1.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            EntityState.getInstance().obstacle_area = 0;
                            EntityState.getInstance().obstacle = 0;
                        }
                    }, 100);
                }


                // A "no" phone-point mode is switched to "yes" before point entry; any other value
                // is kept.
                if (Entity.isPhonePoint.equals("no")) {
                    Entity.isPhonePoint = "yes";
                }
                // pointType 1 marks obstacle points; region points use 0 and waypoints use 2.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_DOPOINT_RBI).putExtra("pointType", 1));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REFRESHING_OBSTACLES));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS1));


                Log.e("lzw", "长度:" + EntityState.getInstance().obLalngList);
            }
        });
        // Polygon-obstacle button. The first tap after arming, when isBack is false, posts
        // POLYGONAL_OBSTACLES once and disarms polygonObstacleArea; later taps only set up point
        // entry.
        tv_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EntityState.getInstance().isBack && polygonObstacleArea) {
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.POLYGONAL_OBSTACLES));
                    polygonObstacleArea = false;
                }
                EntityState.getInstance();
                EntityState.detail_info_obs = -1;
                EntityState.getInstance();
                EntityState.detail_info = -1;
                EntityState.getInstance();
                EntityState.detail_info_wayPoint = -1;
                Entity.isPoint = true;
                EntityState.getInstance();
                EntityState.isSure = false;
                // Same confirm path as the circle button when obstacle_area is 1, except that
                // boundary points are cleared with DELETE_ALL_BOUNDARY_POINTS2 and no space update
                // is posted.
                if (EntityState.getInstance().obstacle_area == 1) {
                    EntityState.getInstance();
                    EntityState.isSure = true;
                    tv_obstacles.setVisibility(View.VISIBLE);
                    ll_obstacls.setVisibility(View.GONE);
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS2));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK_OBS).putExtra("isclick", true));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REFRESHING_OBSTACLES));
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            EntityState.getInstance().obstacle_area = 0;
                            EntityState.getInstance().obstacle = 0;
                        }
                    }, 100);
                }


                if (Entity.isPhonePoint.equals("no")) {
                    Entity.isPhonePoint = "yes";
                }
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_DOPOINT_RBI).putExtra("pointType", 1));

            }
        });
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
        tv_preservation = view.findViewById(R.id.tv_preservation);
        tv_preservation.setOnClickListener(this);
        tvDotPoint = view.findViewById(R.id.tv_do_points);
        tvClearPoint = view.findViewById(R.id.tv_clear_points);
        tvDotPoint.setOnClickListener(this);
        tvClearPoint.setOnClickListener(this);
        llCut = view.findViewById(R.id.ll_cut);
        tvReset = view.findViewById(R.id.tv_reset);
        tvSave = view.findViewById(R.id.tv_save);
        tvReset.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        //消除
        tv_eliminate = view.findViewById(R.id.tv_eliminate);
        tv_eliminate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.OPEN_CLEAR_INTERFACE));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETED_STATE));
            }
        });
        imgeFollow = (ImageButton) view.findViewById(R.id.imagbtn_follow);
        imgeFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imgePhone = (ImageButton) view.findViewById(R.id.imagbtn_plan);
        imgePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPresenter.clickImgePhone();
            }
        });
        imgeFlight = (ImageButton) view.findViewById(R.id.imagbtn_flight);
        imgeFlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickImgeFlight();
            }
        });
        imgeCorrection = (ImageButton) view.findViewById(R.id.imagbtn_correction);
        imgeCorrection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The RTK link is read from HitargetRtkUtil for rtkFactory 1 and from BSDRtkUtil for 2;
        // any other value leaves it false.
        boolean isConnected = false;

        if (EntityState.getInstance().rtkFactory == 1) {
            isConnected = HitargetRtkUtil.getInstance().isConnected;
        } else if (EntityState.getInstance().rtkFactory == 2) {
            isConnected = BSDRtkUtil.getInstance().isConnected();
        }

        imageSetrtk = (ImageButton) view.findViewById(R.id.image_set_rtk);
        imageSetrtk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_OPTIMIZATION_SETRTK));
            }
        });


        ll_route = view.findViewById(R.id.ll_route);
        ll_point = view.findViewById(R.id.ll_point);

        tv_start_work = view.findViewById(R.id.tv_start_work);
        tv_pianyi = view.findViewById(R.id.tv_pianyi);

        tv_start_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dpApp comes from ApiListenerFragment. Without a connected drone, the tap only
                // shows the connect toast.
                if (dpApp.getDrone().isConnected()) {
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_COMPILER_UP));
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.connect_uav), Toast.LENGTH_SHORT).show();
                }

            }
        });

        tv_pianyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first. Only the positive button posts the correction
                // event; dismiss and negative do nothing.
                TextMessageNormalDialog textMessageNormalDialog = TextMessageNormalDialog.newInstance(getString(R.string.remind), getString(R.string.if_correct));
                textMessageNormalDialog.setTextMessageNormalDialogListerner(new TextMessageNormalDialog.TextMessageNormalDialogListernerImp() {

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onClickPositive() {
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_OPTIMIZATION_CORRECTION));
                    }

                    @Override
                    public void onClickNegative() {

                    }
                });
                textMessageNormalDialog.show(getFragmentManager(), textMessageNormalDialog.TAG);
            }
        });
        // When a parcel is being edited (selection_type 0 or 1), the point buttons and the point
        // panel start visible.
        if (EntityState.getInstance().selection_type == 0 || EntityState.getInstance().selection_type == 1) {
            showMarke();
        }
        OptimizationPresenter optimizationPresenter = new OptimizationPresenter(this, getActivity());
        return view;
    }

    /**
     * Creates one dialog lazily and reuses it. msg is applied only when the dialog is created, so
     * a second show with a different text keeps the first text. Hiding drops the reference, so the
     * next show builds a new dialog.
     */
    private void showDialog(boolean isShow, String msg) {
        if (isShow) {
            if (loadingProgressDialog == null) {
                loadingProgressDialog = LoadingProgressDialog.newInstance(null, msg, null);
            }
            loadingProgressDialog.show(getFragmentManager(), loadingProgressDialog.TAG);
        } else {
            if (loadingProgressDialog != null) {
                loadingProgressDialog.dismiss();
                loadingProgressDialog = null;
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here because the event handler and onStart both read it, and onActivityCreated
        // runs before onStart registers the subscriber.
        sharedPreferences = getActivity().getSharedPreferences("cloud", Context.MODE_PRIVATE);
        sp = getActivity().getSharedPreferences("save", Context.MODE_PRIVATE);


    }

    @Override
    public void onStart() {
        super.onStart();
        // Events, including the latest sticky one, arrive only between this call and the
        // unregister in onStop.
        EventBus.getDefault().register(this);
        // Empty strings are the defaults when no cloud parcel is stored.
        id = sharedPreferences.getString("cloudId", "");
        type = sharedPreferences.getString("cloudType", "");
        cloudName = sharedPreferences.getString("cloudName", "");
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("lzw", "optimizationFragment---onResume" + "is" + EntityState.getInstance().selection_type + "show" + EntityState.getInstance().isShowAllMarker);
        // While a parcel is being edited, isShowAllMarker is forced on and IS_CLICK with isclick
        // false is posted before the marker refresh below.
        if (EntityState.getInstance().selection_type == 1
                || EntityState.getInstance().selection_type == 0) {
            EntityState.getInstance().isShowAllMarker = true;
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK).putExtra("isclick", false));
        }
        if (EntityState.getInstance().isShowAllMarker) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ACTION_MISSION_PROXY_UPDATE));
        }
        // Outside full screen, all point and obstacle buttons are hidden, and the hide request is
        // posted sticky for subscribers that register later.
        if (!EntityState.isFullScreen) {
            tv_regional_points.setVisibility(View.GONE);
            tvWayPoint.setVisibility(View.GONE);
            tv_obstacles.setVisibility(View.GONE);
            ll_obstacls.setVisibility(View.GONE);
            EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.EDIT_HIDE_DO_POINT_VIEW));
        }
        // In selection_type 4, the dot and clear buttons come back only while no cut point has
        // been placed.
        if (EntityState.getInstance().selection_type == 4 && EntityState.getInstance().missionCutPoint.size() == 0) {
            tvDotPoint.setVisibility(View.VISIBLE);
            tvClearPoint.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SLIDE_VIEW));
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is stopped before the fragment leaves the bus.
        mPresenter.onstop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Writes each item as an object with la, lo, type and acc, taken from its coordinate,
     * locationType and dep. Every item must be a Waypoint, or the cast throws ClassCastException.
     * A JSONException, which JSONObject.put raises for NaN or infinite doubles, skips only that
     * item; an empty list gives [].
     */
    private JSONArray createSpaceJsonArray(List<MissionItem> items) {
        JSONArray jsonArray = new JSONArray();
        for (MissionItem item : items) {
            Waypoint waypoint = (Waypoint) item;
            LatLongAlt latLong = waypoint.getCoordinate();
            JSONObject obj = new JSONObject();
            try {
                obj.put("la", latLong.getLatitude());
                obj.put("lo", latLong.getLongitude());
                obj.put("type", waypoint.locationType);
                obj.put("acc", waypoint.dep);
                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Same point format as createSpaceJsonArray, plus the mission's radius and isCircle copied
     * onto every point. Unlike that method, a JSONException here stops the whole array and is
     * thrown to the caller.
     */
    private JSONArray createSpaceJsonArray2(Mission mission) throws JSONException {
        List<MissionItem> items = mission.getMissionItems();
        JSONArray jsonArray = new JSONArray();
        for (MissionItem item : items) {
            Waypoint waypoint = (Waypoint) item;
            LatLongAlt latLong = waypoint.getCoordinate();
            JSONObject obj = new JSONObject();
            obj.put("la", latLong.getLatitude());
            obj.put("lo", latLong.getLongitude());
            obj.put("type", waypoint.locationType);
            obj.put("acc", waypoint.dep);
            obj.put("radius", mission.getRadius());
            obj.put("isCircle", mission.getIsCircle());
            jsonArray.put(obj);
        }
        return jsonArray;
    }

    /**
     * Builds the upload body with keys "workspace", "obstacle" (an object of arrays keyed by
     * index) and "waypoint". "obstacle" appears only when obSpaceList has entries, and "waypoint"
     * only when the mission proxy has items. For example, two obstacles give keys "0" and "1", in
     * list order.
     */
    private String getSpaceData() {
        JSONObject obj = new JSONObject();
        List<MissionItem> item = EntityState.getInstance().missionWorkSpace.getMissionItems();
        JSONArray array = createSpaceJsonArray(item);
        try {
            obj.put("workspace", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (EntityState.getInstance().obSpaceList.size() > 0) {
            JSONObject spaceObj = new JSONObject();
            for (int i = 0; i < EntityState.getInstance().obSpaceList.size(); i++) {
                try {
                    spaceObj.put(i + "", createSpaceJsonArray2(EntityState.getInstance().obSpaceList.get(i)));
                    obj.put("obstacle", spaceObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "";
                }
            }

        }

        if (getMissionProxy().getItemSize() > 0) {
            Log.e("ida", "航点的大小" + getMissionProxy().getItemSize());
            // Side effect: missionWayPoint is emptied and refilled from the mission proxy, in
            // proxy order, before it is serialized.
            EntityState.getInstance().missionWayPoint.clear();
            for (int i = 0; i < getMissionProxy().getItemSize(); i++) {
                MissionItemProxy item1 = (MissionItemProxy) getMissionProxy().getItems().get(i);
                EntityState.getInstance().missionWayPoint.addMissionItem(item1.getMissionItem());
            }
            try {
                obj.put("waypoint", createSpaceJsonArray(EntityState.getInstance().missionWayPoint.getMissionItems()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj.toString();
    }

    @Override
    public void hideFollow() {
        // The null check skips all work until onCreateView has bound the buttons.
        if (imgeFollow != null) {
            imgeFollow.setVisibility(View.GONE);
            imgeFlight.setVisibility(View.GONE);
            imgePhone.setVisibility(View.GONE);
            boolean isConnected = false;
            if (EntityState.getInstance().rtkFactory == 1) {
                isConnected = HitargetRtkUtil.getInstance().isConnected;
            } else if (EntityState.getInstance().rtkFactory == 2) {
                isConnected = BSDRtkUtil.getInstance().isConnected();
            }
            // The RTK button stays visible only while the selected RTK source reports a
            // connection; an rtkFactory other than 1 or 2 counts as not connected.
            if (!isConnected) {
                imageSetrtk.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void showFollow() {
        // Only hides the correction and RTK buttons; nothing is made visible here.
        if (imgeFollow != null) {
            imgeCorrection.setVisibility(View.GONE);
            imageSetrtk.setVisibility(View.GONE);
        }


    }

    /**
     * Highlights one of the three mode buttons: 0 highlights none, 1 follow, 2 phone and 3 flight.
     * Any other value leaves the images unchanged.
     */
    @Override
    public void setFollowSrc(int type) {
        if (imgeFollow != null) {

            if (type == 0) {
                imgeFollow.setImageResource(R.drawable.ic_follow_optimization_normal);
                imgePhone.setImageResource(R.drawable.ic_phone_optimization_normal);
                imgeFlight.setImageResource(R.drawable.ic_flight_optimization_normal);
            } else if (type == 1) {
                imgeFollow.setImageResource(R.drawable.ic_follow_optimization_press);
                imgePhone.setImageResource(R.drawable.ic_phone_optimization_normal);
                imgeFlight.setImageResource(R.drawable.ic_flight_optimization_normal);
            } else if (type == 2) {
                imgeFollow.setImageResource(R.drawable.ic_follow_optimization_normal);
                imgePhone.setImageResource(R.drawable.ic_phone_optimization_press);
                imgeFlight.setImageResource(R.drawable.ic_flight_optimization_normal);
            } else if (type == 3) {

                imgeFollow.setImageResource(R.drawable.ic_follow_optimization_normal);
                imgePhone.setImageResource(R.drawable.ic_phone_optimization_normal);
                imgeFlight.setImageResource(R.drawable.ic_flight_optimization_press);
            }

        }
    }

    @Override
    public void onApiConnected() {

    }

    @Override
    public void onApiDisconnected() {

    }


    /**
     * Only status 1 maps to a text. For any other status, message stays null, and setText receives
     * that null.
     */
    @Override
    public void showToast(int status) {
        String message = null;
        switch (status) {
            case 1:
                message = getString(R.string.msg_connect_first);

                break;
        }
        XToast.create(getActivity())
                .setText(message)
                .setAnimation(1)
                .setType(1)
                .setHide(true)
                .setDuration(3500)
                .show();
    }

    //显示区域标记点等
    public void showMarke() {
        tv_regional_points.setVisibility(View.VISIBLE);
        tvWayPoint.setVisibility(View.VISIBLE);
        tv_obstacles.setVisibility(View.VISIBLE);
        ll_point.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the obstacle panel in place of the tv_obstacles button; showMarke2 does the reverse.
     */
    public void showMarke1() {
        tv_obstacles.setVisibility(View.GONE);
        ll_obstacls.setVisibility(View.VISIBLE);

    }

    public void showMarke2() {
        tv_obstacles.setVisibility(View.VISIBLE);
        ll_obstacls.setVisibility(View.GONE);
    }

    @SuppressLint("WrongConstant")
    public void showMarke3() {
        Log.e("lzw", "是否可见:" + tv_obstacles.getVisibility() + "---" + ll_obstacls.getVisibility());
        // getVisibility values 0 and 8 are View.VISIBLE and View.GONE. tv_obstacles keeps its
        // state and ll_obstacls is set to the opposite; an INVISIBLE button (4) matches neither
        // branch, so nothing changes.
        if (tv_obstacles.getVisibility() == 0) {

            tv_obstacles.setVisibility(View.VISIBLE);
            ll_obstacls.setVisibility(View.GONE);

        } else if (tv_obstacles.getVisibility() == 8) {

            tv_obstacles.setVisibility(View.GONE);
            ll_obstacls.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Handles the views registered with this listener; tv_dot, tv_dot1, tv_eliminate and the
        // image buttons have their own listeners.
        switch (v.getId()) {
            case R.id.tv_preservation:
                EntityState.getInstance();
                EntityState.detail_info = -1;
                EntityState.getInstance();
                EntityState.detail_info_obs = -1;
                EntityState.getInstance();
                EntityState.detail_info_wayPoint = -1;


                // An obstacle in progress with one or two points is refused unless it is a circle,
                // and the work area needs at least three points. For example, an obSpaceTemp of 2
                // non-circle points is refused, while an empty one or a 1-point circle passes.
                if(EntityState.getInstance().obSpaceTemp.size() < 3 && EntityState.getInstance().obSpaceTemp.size() > 0 && !(EntityState.getInstance().obSpaceTemp.getIsCircle() == 1)){
                    Toast.makeText(getActivity(), getActivity().getString(R.string.management), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(EntityState.getInstance().worklalngList.size() < 3){
                    Toast.makeText(getActivity(), getActivity().getString(R.string.management), Toast.LENGTH_SHORT).show();
                    return;
                }
                name = EntityState.getInstance().LandName;
                // Both containment checks are requested by event, and their results are read from
                // isInWorkArea and WayPointisInWorkArea just after. After a refusal, each flag is
                // set back to true, so the next attempt starts from a pass.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_IT_IN_THE_WORK_AREA));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.WAYPOINT_IS_IN_WORKSPACE));
                Log.e("lzw", "name:" + EntityState.getInstance().isMove);

                if (!EntityState.getInstance().isInWorkArea) {

                    Toast.makeText(getActivity(), R.string.limit_exceeded, Toast.LENGTH_SHORT).show();
                    EntityState.getInstance().isInWorkArea = true;
                    return;

                } else if (!EntityState.getInstance().WayPointisInWorkArea) {

                    Toast.makeText(getActivity(), "航点在工作区域外", Toast.LENGTH_SHORT).show();
                    EntityState.getInstance().WayPointisInWorkArea = true;
                    return;
                } else {
                    GetFileUtils.getFilesLists();
                }
                //保存地块
                if (EntityState.getInstance().selection_type == 0) {
                    if (name != null && !name.equals("")) {
                        for (int i = 0; i < EntityState.localSpace.size(); i++) {
                            if (EntityState.localSpace.get(i).contains("#")) {
                                // Takes the third field from Utils.getValueStrings and drops its
                                // last five characters, so a field of length 9 keeps its first 4
                                // characters, which are then compared with name.
                                String substring = Utils.getValueStrings(EntityState.localSpace.get(i))[2];
                                String substring1 = substring.substring(0, substring.length() - 5);
                                if (substring1.equals(name)) {
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.parcel_already_exists), Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.LAND_NAME).putExtra("type", 2));
                                    return;
                                }

                            }
                        }

                        // The screenshot is requested before SAVE_FILE1, so the two events are
                        // posted in that order.
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SAVE_SCREEN_SHOT));
                        EntityState.getInstance();
                        EntityState.isBack = false;
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SAVE_FILE1));
                        EntityState.getInstance().obCircleList.clear();
                        EventBus.getDefault().post(new MessageEventBus("setObCircleList"));

                    } else {
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.LAND_NAME).putExtra("type", 2));
                    }
                    // Runs after both the saved and the unnamed outcome, so fileNames follows
                    // LandName even when no file was written.
                    EntityState.getInstance().fileNames = EntityState.getInstance().LandName;
                }
                //本地地块修改
                if (EntityState.getInstance().selection_type == 1) {
                    // Local edit: the old file named by fileNames is deleted first, with mode 1,
                    // and the parcel is then saved again with editArea set.
                    if (EntityState.getInstance().isLocalArea) {
                        EntityState.getInstance().isBack = false;
                        String deleteName = EntityState.getInstance().fileNames;
                        Log.e("ida", "deleteName*******" + deleteName);
                        GetFileUtils.deleteFile(deleteName, 1);
                        EntityState.getInstance().editArea = true;
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SAVE_SCREEN_SHOT));
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SAVE_FILE1));

                        EntityState.getInstance().obCircleList.clear();
                        EventBus.getDefault().post(new MessageEventBus("setObCircleList"));

                    }
                }
                //云地块修改
                if (EntityState.getInstance().selection_type == 1) {
                    // Cloud edit: only the screenshot is requested here, with the "#cloud#" path.
                    // The progress dialog stays open until handler code 2, 4 or 6 arrives.
                    if (!EntityState.getInstance().isLocalArea) {

                        isCorver = true;
                        String contact = sharedPreferences.getString("cloudContact", "");
                        isChoose++;
                        Log.e("ida", "sendCloudonDismiss-----截屏");
                        path = "#cloud#" + sharedPreferences.getString("cloudName", "");
                        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SAVE_CLOUD_SCREEN_SHOT).putExtra("cloudName", path));
                        showDialog(true, getString(R.string.saving_area));
                    }
                }
                // Reached after any save branch that did not return early, including the unnamed
                // new-parcel case.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK_OBS).putExtra("isclick", true));

                break;
            case R.id.tv_regional_points:
                // Region point entry clears the detail selections, requests boundary points with a
                // sticky post and starts point entry with pointType 0.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK).putExtra("isclick", false));
                EntityState.getInstance();
                EntityState.detail_info_obs = -1;
                EntityState.getInstance();
                EntityState.detail_info = -1;
                EntityState.getInstance();
                EntityState.detail_info_wayPoint = -1;
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.BOUNDARY_POINT));
                Entity.isPoint = true;
                if (Entity.isPhonePoint.equals("no")) {
                    Entity.isPhonePoint = "yes";
                }
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_DOPOINT_RBI).putExtra("pointType", 0));
                break;
            case R.id.tv_wayPoint:
                // Waypoint entry uses pointType 2 and sets isAddWayPoint.
                EntityState.getInstance();
                EntityState.isAddWayPoint = true;
                EntityState.getInstance();
                EntityState.detail_info_obs = -1;
                EntityState.getInstance();
                EntityState.detail_info = -1;
                EntityState.getInstance();
                EntityState.detail_info_wayPoint = -1;
                Entity.isPoint = true;
                if (Entity.isPhonePoint.equals("no")) {
                    Entity.isPhonePoint = "yes";
                }
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK).putExtra("isclick", false));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EDIT_CLICK_DOPOINT_RBI).putExtra("pointType", 2));
                break;
            case R.id.tv_sure:
                Log.e("lzw", "tv_sure.setOnClickListener--"+EntityState.getInstance().obSpaceTemp.size());
                // With no obstacle points, confirming just closes the obstacle panel and
                // re-enables obstacle clicks.
                if(EntityState.getInstance().obSpaceTemp.size() == 0){
                    tv_obstacles.setVisibility(View.VISIBLE);
                    ll_obstacls.setVisibility(View.GONE);
                    EntityState.getInstance();
                    EntityState.isSure = true;
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK_OBS).putExtra("isclick", true));
                    return;
                }
                EntityState.getInstance();
                EntityState.detail_info_obs = -1;
                EntityState.getInstance();
                EntityState.detail_info = -1;
                EntityState.getInstance();
                EntityState.detail_info_wayPoint = -1;
                    // Same rule as when saving: a non-circle obstacle needs at least three points.
                    if (EntityState.getInstance().obSpaceTemp.size() < 3 && EntityState.getInstance().obSpaceTemp.size() > 0 && !(EntityState.getInstance().obSpaceTemp.getIsCircle() == 1)) {
                        Toast.makeText(getActivity(), "多边形障碍区域点不能小于三个", Toast.LENGTH_SHORT).show();
                        return;
                    }
                EntityState.getInstance();
                EntityState.isSure = true;
                tv_obstacles.setVisibility(View.VISIBLE);
                ll_obstacls.setVisibility(View.GONE);
                Log.e("lzw", "当前障碍区："+ EntityState.getInstance().obSpaceTemp.size());
                EntityState.getInstance();
                EntityState.isBack = false;

                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS1));

                // Only polygons with three or more points trigger a space update here; circles
                // post theirs from the tv_dot1 button.
                if (EntityState.getInstance().obSpaceTemp.size() >= 3) {
                    EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.UPDATE_SPACE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 1));

                }

                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REFRESHING_OBSTACLES));
                if(EntityState.getInstance().obSpaceTemp.size() != 0){
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IS_CLICK_OBS).putExtra("isclick", true));
                }

                // Rearms the one-shot POLYGONAL_OBSTACLES post for the next polygon.
                polygonObstacleArea = true;
                break;
            case R.id.tv_obstacles:
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ADDING_OBSTACLES));
                break;
            case R.id.imgBtn_location_opti:
                if (!isShowLocation) {
                    ib_local.setVisibility(View.VISIBLE);
                    ib_plan.setVisibility(View.VISIBLE);
                    isShowLocation = true;
                } else {
                    isShowLocation = false;
                    ib_local.setVisibility(View.GONE);
                    ib_plan.setVisibility(View.GONE);
                }
                break;
            case R.id.ib_local:
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GO_TO_LOCAL_LOCATION));
                break;
            case R.id.ib_plan:
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GO_TO_DRONE_LOCATION));
                break;
            case R.id.tv_eliminate:
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.OPEN_CLEAR_INTERFACE));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETED_STATE));
                break;
            case R.id.tv_do_points:
                // The label decides the action: in dot mode, doPointMode becomes 1 and a point of
                // type 4 is added.
                if (tvDotPoint.getText().equals("打点")) {
                    Entity.isPhonePoint = "yes";
                    EntityState.getInstance().doPointMode = 1;
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ADD_POINT).
                            putExtra(MessageEventBusType.ADD_POINT_TYPE, 4));

                } else {
                    // Cut: the label returns to "打点", the point buttons hide and the cut bar
                    // shows. cutPointList is emptied after SPLIT_PARCELS is posted.
                    Log.e("ida", "开始切割");

                    tvDotPoint.setVisibility(View.GONE);
                    tvClearPoint.setVisibility(View.GONE);
                    tvDotPoint.setText("打点");
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SPLIT_PARCELS));
                    llCut.setVisibility(View.VISIBLE);
                    EntityState.getInstance().cutPointList.clear();
                }

                break;
            case R.id.tv_save:
                // Cut results are saved or used only for local parcels; for a cloud parcel the tap
                // does nothing.
                if (!EntityState.getInstance().isLocalArea) {
                    return;
                }
                // The first tap saves the cut and relabels the button "调用作业"; a tap on that label
                // switches to route planning with selection_type 2 and startWaypoint 1.
                if (tvSave.getText().equals("保存")) {
                    tvDotPoint.setVisibility(View.GONE);
                    tvClearPoint.setVisibility(View.GONE);
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SAVE_CUT));
                    tvSave.setText("调用作业");
                } else {
                    llCut.setVisibility(View.GONE);
                    EntityState.getInstance().isRouteMission = true;
                    EntityState.getInstance().selection_type = 2;
                    EntityState.getInstance().startWaypoint = 1;
                    EventBus.getDefault().post(new MessageEventBus("RoutePlanning"));
                    // SWITCH_PLAN_VIEW_CUT is posted 100 ms after RoutePlanning, and sticky, so a
                    // subscriber that registers after the switch still receives it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SWITCH_PLAN_VIEW_CUT));
                        }
                    }, 100);
                }

                break;
            case R.id.tv_reset:
                // Undoes a cut: the point buttons return, tvSave goes back to "保存" and the cut bar
                // hides.
                tvDotPoint.setVisibility(View.VISIBLE);
                tvClearPoint.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.RESET_SPLIT));
                tvSave.setText("保存");
                llCut.setVisibility(View.GONE);
                break;
            case R.id.tv_clear_points:
                // clear_cut_point is posted only when at least one cut point exists.
                if (EntityState.getInstance().cutPointList.size() > 0) {
                    EventBus.getDefault().post(new MessageEventBus("clear_cut_point"));
                }
                break;
        }

    }


}
