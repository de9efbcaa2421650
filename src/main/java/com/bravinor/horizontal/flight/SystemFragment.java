/*
 * Runs the flight screen's side controls: buttons change fields of the shared EntityState
 * singleton and post EventBus messages for other screens, and some go through the SystemContract
 * presenter. Restoring an unsaved plan runs in stages: a background file scan sends a message to
 * the handler, and the handler's dialog either reloads temp.bywp on a one-thread pool through
 * MissionReader or deletes it. Both paths then open PointSelectionFragment. Loaded areas,
 * obstacles, waypoints, rally points and the breakpoint are copied into EntityState and announced
 * by events. A sticky subscriber, registered from onStart to onStop, switches between the
 * work-panel layout and the plain button layout.
 */
package com.bravinor.horizontal.flight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.flight.paramutils.ObstacleRadarPopupWindow;
import com.bravinor.horizontal.flight.system.SystemContract;
import com.bravinor.horizontal.flight.system.SystemPresenter;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.coordinate.CoordinateUtil;
import com.bravinor.horizontal.lib.com.mission.MissionReader;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_breakpoint;
import com.bravinor.horizontal.lib.ui.dialog.TextMessageNormalDialog2;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemFragment extends ApiListenerFragment implements SystemContract.View{
    ImageButton imagePlan;
    ImageButton imageLocal;
    ImageButton imageInfo;
    ImageButton imageSwitch;
    ImageButton imagbtn_clear;
    ImageButton imageVideo;
    TextView tv_endtask, tv_cancel, tv_start, tv_start_work, tv_block_editing;
    /**
     * Single-thread pool created in onCreateView; temp-file loads submitted to it run one at a
     * time, in the order they were queued.
     */
    private ExecutorService fixedThreadPool;
    LinearLayout ll_homework;
    /**
     * Shared instance from MissionReader.getInstance; openFile fills it, and waypointFileLoaded
     * reads its workSpaceItems, obSpaceMap, mission, rallyPointList and breakpoint.
     */
    private MissionReader reader;
    /**
     * Tracks whether the local and plan buttons are shown; the location button flips it together
     * with their visibility.
     */
    boolean isShowLocation = false;
    SystemContract.Presenter mPresenter;
    /**
     * Land name received through SAVE_LAND_NAME; block editing and splitting copy it into
     * EntityState.LandName, so it is null until that event arrives.
     */
    String name;
    private SharedPreferences sharedPreferences;
    private ImageButton btnRadar;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; background tasks send it codes so that dialogs and fragment transactions
     * happen there. Code 0 asks whether to restore the unsaved plan, and code 1 goes straight to
     * point selection. Any other code, such as 5 from openMissionFile, matches no case and is only
     * logged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("ida", "handler" + msg.what);
            switch (msg.what) {
                case 0:
                    // Posted sticky, so a subscriber that registers later still receives the
                    // request to remove the route line.
                    EventBus.getDefault().postSticky(new MessageEventBus("deleteRouteLine"));
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.exist_not_save_lot_1))
                            .setPositiveButton(getString(R.string.button_setup_determine),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Existing work areas and obstacles are cleared first
                                            // because waypointFileLoaded appends obstacles to
                                            // obSpaceList instead of replacing it.
                                            removeAllWork();
                                            removeAllObstacle();
                                            EntityState.getInstance().isTemp = true;
                                            openMissionFile();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining deletes the temporary file under location
                                            // type 3, so the next scan does not offer it again. It
                                            // then moves on to point selection, as code 1 would.
                                            GetFileUtils.deleteFile("temp.bywp", 3);
                                            showSelectType();
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                    break;
                case 1:
                    showSelectType();
                    break;
            }
        }
    };

    /**
     * Empties the three work-area collections and tells the map to clear them; when
     * missionWorkSpace is null nothing is cleared and no event is posted.
     */
    public void removeAllWork() {
        if (EntityState.getInstance().missionWorkSpace != null) {
            EntityState.getInstance().missionWorkSpace.clear();
            EntityState.getInstance().missionWorkSpaceToRouteList.clear();
            EntityState.getInstance().worklalngList.clear();
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAP_CLEAR_WORK_SPACE));
        }
    }

    public void removeAllObstacle() {
        // Setting -1 leaves no obstacle selected before the obstacle lists are emptied and the map
        // is told to remove their drawings.
        EntityState.getInstance().obstacleIndex = -1;
        EntityState.getInstance().obSpaceTemp.clear();
        EntityState.getInstance().obLalngList.clear();
        EntityState.getInstance().obSpaceList.clear();
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_ALL_OBSTACLE_SPACE));
    }

    /**
     * @param type 1   打开普通航线文件
     *             2    断点续航文件
     *             3    临时文件
     */
    boolean openFile(int type, Context context) {
        // The type picks the directory from the reader, and the file name is always temp.bywp; a
        // type outside 1 to 3 leaves the prefix empty, so a bare temp.bywp is opened. The boolean
        // result comes straight from MissionReader.openFile.
        String path = "";
        MissionReader.newMissionReader();
        switch (type) {
            case 1:
                path = reader.getSavepointsPath();
                break;
            case 2:
                path = reader.getSaveRtkPath();
                break;
            case 3:
                path = reader.getSaveTempPath();
                break;
        }
        return reader.openFile(path + "temp.bywp", type, context);
    }

    private void openMissionFile() {
        EntityState.getInstance().showSpaceLineType = 1;
        // The read runs on fixedThreadPool, so waypointFileLoaded and all its EventBus posts
        // happen on that worker thread; on failure code 5 is sent to the handler. temp.bywp under
        // location 3 is deleted after either outcome, so a given file is offered for restore once.
        Runnable checkConnectRunnable = new Runnable() {
            @Override
            public void run() {
                if (openFile(3, getActivity())) {
                    waypointFileLoaded(reader);
                } else {
                    handler.sendEmptyMessage(5);
                }
                GetFileUtils.deleteFile("temp.bywp", 3);
            }
        };
        fixedThreadPool.execute(checkConnectRunnable);
        // Point selection opens at once without waiting for the queued load, so the dialog and the
        // loaded data can arrive in either order.
        showSelectType();
    }

    private void showSelectType() {
        // Clears the selection mode and land name so PointSelectionFragment starts a fresh
        // selection; setCancelable(false) keeps back presses and outside taps from dismissing it.
        EntityState.getInstance().isShowMission = false;
        EntityState.getInstance().selection_type = 0;
        EntityState.getInstance().LandName = "";
        PointSelectionFragment dialog = PointSelectionFragment.newInstance();
        dialog.setCancelable(false);
        dialog.show(getActivity().getFragmentManager(), dialog.getTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners are wired here, but mPresenter is only assigned through setPresenter, so the
        // handlers that call it rely on that having happened before the first click.
        View view = inflater.inflate(R.layout.fragment_system, container, false);
        ImageButton location = (ImageButton) view.findViewById(R.id.imgBtn_location);
        imageLocal = (ImageButton) view.findViewById(R.id.imagbtn_local);
        imageLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickLocal();
            }
        });
        imagePlan = (ImageButton) view.findViewById(R.id.imagbtn_plan);
        imagePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickPlan();
            }
        });
        imageSwitch = (ImageButton) view.findViewById(R.id.imagbtn_switch);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowLocation) {
                    isShowLocation = false;
                    imageLocal.setVisibility(View.GONE);
                    imagePlan.setVisibility(View.GONE);
                } else {
                    imageLocal.setVisibility(View.VISIBLE);
                    imagePlan.setVisibility(View.VISIBLE);
                    isShowLocation = true;
                }
            }
        });

        btnRadar = view.findViewById(R.id.imgBtn_radar);
        btnRadar.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onClick(View v) {
                // The radar popup opens only when a drone is connected, starting at 0.0 and shown
                // 15 px below the button; its dismiss and progress callbacks do nothing here.
                if (getDrone().isConnected()) {
                    ObstacleRadarPopupWindow popupWindow = new ObstacleRadarPopupWindow(getActivity(), Float.parseFloat("0.0"));
                    popupWindow.setDismissImp(new ObstacleRadarPopupWindow.DismissImp() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onProgressChanged(float progress) {

                        }
                    });
                    popupWindow.showAsDropDown(btnRadar, 0, 15);
                } else {
                    Toast.makeText(getContext(), R.string.msg_connect_first, Toast.LENGTH_SHORT).show();
                }
            }
        });


        imageSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waypoints are cleared from the map first, and the file scan then runs on
                // Entity.executorService, off the calling thread.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_WAY_POINT));
                EntityState.getInstance().isShowAllMarker = true;
                Entity.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<File> fileNameList = GetFileUtils.getAllFilesLists();
                        EntityState.getInstance().missionCutPoint.clear();
                        // route counts saved mission files and sequence counts temporary files;
                        // the restore prompt (code 0) is raised only when both are non-zero. For
                        // example, 3 saved files and 1 temp file send 0, while 0 saved files and 2
                        // temp files send 1, and those temp files are ignored.
                        int route = fileNameList.size();
                        int sequence = GetFileUtils.getTempFile().size();
                        if (route == 0) {
                            handler.sendEmptyMessage(1);
                        } else if (sequence != 0) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
            }
        });
        // Created after the switch listener is set, but clicks can only arrive after onCreateView
        // returns, so the pool and the reader exist by the time openMissionFile uses them.
        fixedThreadPool = Executors.newFixedThreadPool(1);
        reader = MissionReader.getInstance();
        imageInfo = (ImageButton) view.findViewById(R.id.imagbtn_info);
        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickInfo();
            }
        });
        imageVideo = (ImageButton) view.findViewById(R.id.imagbtn_videoview);
        imageVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.VIDEO_VIEW_SWITCH));
            }
        });
        tv_endtask = (TextView) view.findViewById(R.id.tv_endtask);
        tv_endtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The job-accounting request carries type 0 as an extra.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.JOB_ACCOUNTING).putExtra("type", 0));

            }
        });
        tv_start = (TextView) view.findViewById(R.id.tv_start);
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes isReceive=false to the "Type" preferences synchronously on the
                // calling thread.
                SharedPreferences isReceive = getActivity().getSharedPreferences("Type", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = isReceive.edit();
                editor.putBoolean("isReceive", false);
                editor.commit();
            }
        });
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_start_work = (TextView) view.findViewById(R.id.tv_start_work);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling work mode resets the near-area maps, sets device type 1, operation
                // type -1 and an empty file name, hides the work panel, and restores the switch,
                // end-task and clear buttons.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.LIGHT_BUTTON).putExtra("isShow", true));
                EntityState.getInstance().isShowAllMarker = false;
                EventBus.getDefault().post(new MessageEventBus("clear_all_near"));
                EntityState.getInstance().nearAreaMapToShow.clear();
                EntityState.getInstance().nearAreaObsMapToShow.clear();
                EntityState.getInstance().deviceType = 1;
                EntityState.getInstance().operation_type = -1;
                EntityState.getInstance().fName = "";
                ll_homework.setVisibility(View.GONE);
                Log.e("lzw", "当前打点状态：" + EntityState.getInstance().selection_type);
                // Both branches show the same three buttons; outside full screen,
                // SHOW_BUTTON_OR_NOT with isShow=false is also posted.
                if (EntityState.isFullScreen) {
                    imageSwitch.setVisibility(View.VISIBLE);
                    tv_endtask.setVisibility(View.VISIBLE);
                    imagbtn_clear.setVisibility(View.VISIBLE);
                } else {
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SHOW_BUTTON_OR_NOT).putExtra("isShow", false));
                    imageSwitch.setVisibility(View.VISIBLE);
                    tv_endtask.setVisibility(View.VISIBLE);
                    imagbtn_clear.setVisibility(View.VISIBLE);
                }
                EventBus.getDefault().post(new MessageEventBus("clickCancel"));
                EventBus.getDefault().post(new MessageEventBus("deleteRouteAll"));
            }
        });
        tv_start_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start-work snapshots the current route into EntityState.mapPoint, keyed by index
                // from 0, before asking whether to re-plan.
                EntityState.getInstance().isSweep = 0;
                EntityState.getInstance().isSinglePlan = false;
                EntityState.getInstance().isAllSelect = true;
                EntityState.getInstance().isShowAllMarker = false;

                //坐标点
                Map<Integer, LatLng> LatLng1 = new HashMap<>();
                int num = 0;
                List<MissionItem> list = new ArrayList<MissionItem>();
                // isLocalArea selects the mission loaded by the reader; otherwise the waypoints
                // held in EntityState.missionWayPoint are used.
                if (EntityState.isLocalArea) {
                    num = reader.mission.size();
                    list = reader.mission.getMissionItems();
                } else {
                    num = EntityState.getInstance().missionWayPoint.size();
                    list = EntityState.getInstance().missionWayPoint.getMissionItems();
                }


                // With no points there is nothing to keep, so planning starts directly without a
                // dialog.
                if (num != 0) {

                    for (int i = 0; i < num; i++) {
                        // Every item must be a MissionItem.SpatialItem or the cast throws
                        // ClassCastException; altitude is dropped. For three items the map becomes
                        // keys 0, 1 and 2, each mapped to that item's latitude and longitude.
                        LatLongAlt cor = ((MissionItem.SpatialItem) list.get(i)).getCoordinate();
                        LatLng1.put(i, new LatLng(cor.latitude, cor.longitude));
                    }


                    // mapPoint now refers to this same map object, so clearing it in
                    // onClickPositive empties the snapshot.
                    EntityState.getInstance().mapPoint = LatLng1;

                    TextMessageNormalDialog2 dialog = TextMessageNormalDialog2.newInstance(getString(R.string.remind),
                            "是否重新规划");
                    dialog.setTextMessageNormalDialogListerner(new TextMessageNormalDialog2.TextMessageNormalDialogListernerImp() {
                        @Override
                        public void onClickPositive() {
                            // Re-planning discards the snapshot, sets num7 to 1 and starts a fresh
                            // route through startRoute.
                            EntityState.getInstance().isResetWaypoint = false;
                            EntityState.getInstance().mapPoint.clear();
                            EntityState.getInstance().num7 = 1;
                            EntityState.getInstance().selection_type = 2;
                            startRoute();

                        }

                        @Override
                        public void onClickNegative() {
                            // Keeping the route leaves mapPoint filled and sets isResetWaypoint to
                            // true before posting RoutePlanning2. The plan-view switch follows 100
                            // ms later as a sticky event, the same delay that startRoute uses.
                            EntityState.isAddWayPoint = false;
                            EntityState.getInstance().selection_type = 2;

                            EntityState.getInstance().isResetWaypoint = true;
                            EventBus.getDefault().post(new MessageEventBus("RoutePlanning2"));
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SWITCH_PLAN_VIEW));
                                }
                            }, 100);

                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    dialog.show(getFragmentManager(), dialog.TAG);
                } else {
                    startRoute();
                }
            }
        });
        tv_block_editing = (TextView) view.findViewById(R.id.tv_block_editing);
        tv_block_editing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isBreakPointShowing = EntityState.isBreakPointShowing;
                // A block edit clears any cut points, uses selection type 1 and passes the stored
                // land name to PointSelectionFragment.
                EntityState.getInstance().missionCutPoint.clear();
                EntityState.getInstance().selection_type = 1;
                EntityState.getInstance().isShowMission = false;
                EntityState.getInstance().LandName = name;
                PointSelectionFragment dialog = PointSelectionFragment.newInstance();
                dialog.setCancelable(false);
                dialog.show(getActivity().getFragmentManager(), dialog.getTag());
            }
        });
        ll_homework = (LinearLayout) view.findViewById(R.id.ll_homework);
        imagbtn_clear = (ImageButton) view.findViewById(R.id.imagbtn_clear);
        imagbtn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted sticky, so the path-clear request still reaches subscribers that register
                // afterwards.
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.CLEARPATHLINE));
            }
        });
        TextView tv_fenge = (TextView) view.findViewById(R.id.tv_fenge);
        tv_fenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ida", "分割的地块" + name);
                // Splitting uses selection type 4 with the stored land name; isPhonePoint is set
                // to "yes" only when it is exactly "no", and any other value is left alone.
                EntityState.getInstance().selection_type = 4;
                EntityState.getInstance().LandName = name;
                EntityState.getInstance().isShowMission = false;
                if(Entity.isPhonePoint.equals("no")){
                    Entity.isPhonePoint = "yes";
                }
                Log.e("ida", "En" + EntityState.getInstance().missionCutPoint.size());
                // The four events are posted in this order. While this fragment is registered,
                // ENTER_THE_WORKING_AREA also reaches its own onMoonEvent, which calls
                // mPresenter.onClickSwitch.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAP_SHOW_FILE_CUT));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PHONE_TAKE_POINT_TYPE).putExtra(MessageEventBusType.PHONE_TAKE_POINT_NUMBER, 0));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ENTER_THE_WORKING_AREA));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CATEGORY_OF_MANAGEMENT));
            }
        });
        // The presenter instance is created here; setPresenter is the only place in this class
        // that assigns mPresenter.
        new SystemPresenter(this);
        return view;
    }

    private void startRoute() {
        // Marks a route mission in selection type 2 that starts from waypoint 1, with waypoint
        // adding and waypoint reset turned off.
        EntityState.getInstance().isRouteMission = true;
        EntityState.getInstance().selection_type = 2;
        EntityState.getInstance().startWaypoint = 1;    //起始点为1
        EntityState.isAddWayPoint = false;
        EntityState.getInstance().isResetWaypoint = false;
        Entity.isPoint = false;
        // Per-area distances and zooms are reset only when no area was saved yet or the area has
        // changed; otherwise the previous values are kept. With 4 work-space items the list
        // becomes [0.0, 0.0, 0.0, 0.0]. saveAreaName and areaName must not be null, because equals
        // is called on them.
        if (EntityState.getInstance().saveAreaName.equals("")) {
            EntityState.getInstance().distance.clear();
            ParamEntity.getInstance(getActivity()).setObstacleZoom(0);
            ParamEntity.getInstance(getActivity()).setWorkSpaceZoom(0);
            for (int i = 0; i < EntityState.getInstance().missionWorkSpace.size(); i++) {
                EntityState.getInstance().distance.add(0.0f);
            }
            EntityState.getInstance().saveAreaName = EntityState.getInstance().areaName;
        } else if (!EntityState.getInstance().areaName.equals(EntityState.getInstance().saveAreaName)) {
            EntityState.getInstance().distance.clear();
            ParamEntity.getInstance(getActivity()).setObstacleZoom(0);
            ParamEntity.getInstance(getActivity()).setWorkSpaceZoom(0);
            for (int i = 0; i < EntityState.getInstance().missionWorkSpace.size(); i++) {
                EntityState.getInstance().distance.add(0.0f);
            }
            EntityState.getInstance().saveAreaName = EntityState.getInstance().areaName;
        }
        // RoutePlanning is posted first, and SWITCH_PLAN_VIEW follows 100 ms later through the
        // handler, posted sticky so a subscriber that registers in the meantime still gets it.
        EventBus.getDefault().post(new MessageEventBus("RoutePlanning"));
        handler.postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SWITCH_PLAN_VIEW));
            }
        }, 100);
    }

    /**
     * Converts WGS-84 latitude and longitude to GCJ-02 through CoordinateUtil; the two-element
     * result comes straight from WGS84ToGcj02.
     */
    public double[] transPosition(double wgsLatitude, double wgsLongitude) {
        CoordinateUtil trans = new CoordinateUtil();
        return trans.WGS84ToGcj02(wgsLatitude, wgsLongitude);
    }

    /**
     * Runs the reverse conversion, GCJ-02 back to WGS-84, through CoordinateUtil.Gcj02ToWGS84.
     */
    private double[] reTransLocal(double wgsLatitude, double wgsLongitude) {
        CoordinateUtil trans = new CoordinateUtil();
        return trans.Gcj02ToWGS84(wgsLatitude, wgsLongitude);
    }

    private void log(String msg) {
        Log.i("tracer", msg);
    }

    /**
     * Writes the route to the "tracer" log as a function body with one createLine(lat1, lon1,
     * lat2, lon2) call per consecutive pair. So n waypoints give n-1 lines, and an empty or
     * one-item list gives none. Each item must be a Waypoint. Numbers use the default locale, so
     * some locales print a decimal comma.
     */
    private void logPoint(String name, List<MissionItem> list) {
        log("//---" + name + "-------------------------------------------------------------------");
        log("function test" + name + "()");
        log("{");
        for (int i = 0; i < list.size() - 1; i++) {
            Waypoint point1 = ((Waypoint) list.get(i));
            Waypoint point2 = ((Waypoint) list.get(i + 1));
            log(String.format(Locale.getDefault(), "createLine(%f, %f, %f, %f);",
                    point1.getCoordinate().getLatitude(), point1.getCoordinate().getLongitude(),
                    point2.getCoordinate().getLatitude(), point2.getCoordinate().getLongitude()));
        }
        log("}");
    }

    @Override
    public void setPresenter(SystemContract.Presenter presenter) {
        // Stores the presenter whose onClickLocal, onClickPlan, onClickInfo and onClickSwitch the
        // buttons and events call.
        mPresenter = presenter;
    }

    /**
     * Called on the worker thread of openMissionFile, so every post here leaves from that thread.
     * Most sections either apply what the reader loaded or post a matching remove event, so rally
     * points and breakpoints from an earlier plan do not stay on the map.
     */
    private void waypointFileLoaded(MissionReader reader) {
        boolean isLoad = false;
        // Work areas replace the contents of missionWorkSpace and the route-list mapping is
        // rebuilt; UPDATE_SPACE with type 0 is posted only when there are areas.
        if (reader.workSpaceItems.size() > 0) {
            isLoad = true;
            //把作业区域更新到任务中
            EntityState.getInstance().missionWorkSpace.update(reader.workSpaceItems);
            //更新航点列表对应
            EntityState.getInstance().updateWorkSpaceToRouteList();
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 0));
        }
        if (reader.obSpaceMap.size() > 0) {
            isLoad = true;
            // Obstacles are appended in descending key order, so keys 1, 3 and 2 land in
            // obSpaceList as 3, 2, 1. UPDATE_SPACE with type 1 is posted whether or not obstacles
            // were read, and showCircleLine only when some were.
            Map<Integer, Mission> sortSpaceMap = sortMapByKey(reader.obSpaceMap);
            Iterator iter = sortSpaceMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Mission val = (Mission) entry.getValue();
                EntityState.getInstance().obSpaceList.add(val);
            }
            Log.e("SystemFragment", "读取文件list2长度：" + EntityState.getInstance().obSpaceList.size());
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 1));
            EventBus.getDefault().postSticky(new MessageEventBus("showCircleLine"));
        } else {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_SPACE).putExtra(MessageEventBusType.ADD_POINT_TYPE, 1));
        }

        // Waypoints from the file are handed to the mission proxy. When the file had none but did
        // bring areas or obstacles, an existing route is cleared; a file with none of the three
        // leaves the route untouched.
        if (reader.mission.size() > 0) {
            //刷新航点数据
            EntityState.isAddWayPoint = true;
            getMissionProxy().readMissionFromFile(reader, reader.mission);
        } else if (isLoad && !getMissionProxy().getItems().isEmpty()) {
            EntityState.isAddWayPoint = false;
            //清除航点
            getMissionProxy().clearRouteMission();
        }
        if (reader.rallyPointList.size() > 0) {
            // rallyPoints takes the reader's list object itself by assignment, not a copy.
            EntityState.getInstance().rallyPoints = reader.rallyPointList;
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAP_SHOW_RALLY_POINT));
        } else {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REMOVE_ALL_RALLY_POINT));
        }
        if (reader.breakpoint != null) {
            // A missing breakpoint still leaves a freshly constructed msg_mission_item_breakpoint,
            // so breakPointFile is non-null after every load.
            EntityState.getInstance().breakPointFile = new msg_mission_item_breakpoint(reader.breakpoint);
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ADD_BREAK_FILE_POINT));
        } else {
            EntityState.getInstance().breakPointFile = new msg_mission_item_breakpoint();
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REMOVE_BREAK_FILE_POINT));
        }
        // Deletes temp.bywp under location type 1 and logs whether that succeeded, then asks the
        // map to zoom to fit the loaded data.
        Log.e("ida", "删除临时文件*****" + GetFileUtils.deleteFile("temp.bywp", 1));
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ZOOM_TO_FIT));
    }

    /**
     * 使用 Map按key进行倒序排序
     */
    private TreeMap<Integer, Mission> sortMapByKey(Map<Integer, Mission> map) {
        // Returns null for a null or empty map, so callers must check first; waypointFileLoaded
        // calls it only when obSpaceMap is non-empty. The comparator returns 1 when o2 > o1, which
        // puts larger keys first: keys 1, 3, 2 iterate as 3, 2, 1.
        if (map == null || map.isEmpty()) {
            return null;
        }
        TreeMap<Integer, Mission> sortMap = new TreeMap<Integer, Mission>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                if (o2 > (o1)) {
                    return 1;
                } else if (o2 < (o1)) {
                    return -1;
                }
                return 0;
            }
        });
        sortMap.putAll(map);
        return sortMap;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop; on registering, the most recent sticky
        // MessageEventBus is delivered at once.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus messageEventBus) {
        // Runs on the main thread. type must be non-null because equals is called on it, and types
        // that match no branch change nothing. The "cloud" preferences are re-read into
        // sharedPreferences on every event.
        String type = messageEventBus.getMessage();
        sharedPreferences = getActivity().getSharedPreferences("cloud", Context.MODE_PRIVATE);
        SharedPreferences sp2 = getActivity().getSharedPreferences("Type", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp2.edit();
        if (type.equals(MessageEventBusType.CHANGE_JOB_STATUS)) {
            tv_start.setVisibility(View.GONE);
            Timer timer = new Timer();
            final Timer finalTimer = timer;
            // After 2 s isFirstInfor is set on the Timer's own thread, and the timer then cancels
            // itself so that thread ends.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    EntityState.getInstance().isFirstInfor = true;
                    finalTimer.cancel();
                }
            }, 2000);
        } else if (type.equals(MessageEventBusType.KEEP_ON_WORK)) {
            tv_start.setVisibility(View.VISIBLE);
        } else if (type.equals(MessageEventBusType.ENTER_THE_WORKING_AREA)) {
            // Reached when the split button posts ENTER_THE_WORKING_AREA.
            mPresenter.onClickSwitch();
        } else if (type.equals("showLocalFile")) {
            // showLocalFile and show_call both switch to work-panel mode (deviceType 0), hiding
            // the switch, end-task and clear buttons; showLocalFile also hides the video button
            // and posts a sticky SLIDE_VIEW.
            EntityState.getInstance().deviceType = 0;
            ll_homework.setVisibility(View.VISIBLE);
            imageSwitch.setVisibility(View.GONE);
            imageVideo.setVisibility(View.GONE);
            tv_endtask.setVisibility(View.GONE);
            imagbtn_clear.setVisibility(View.GONE);
            EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SLIDE_VIEW));
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.LIGHT_BUTTON).putExtra("isShow", false));
        } else if (type.equals(MessageEventBusType.ROUTE_REGAIN)) {
            // ROUTE_REGAIN, hide_call and SHOW_DOT restore the plain layout; only the first two
            // set deviceType 1, and only hide_call hides the video button.
            EntityState.getInstance().deviceType = 1;
            ll_homework.setVisibility(View.GONE);
            imageSwitch.setVisibility(View.VISIBLE);
            tv_endtask.setVisibility(View.VISIBLE);
            imagbtn_clear.setVisibility(View.VISIBLE);
        } else if (type.equals(MessageEventBusType.SAVE_LAND_NAME)) {
            // Stored for later use by block editing and splitting.
            name = messageEventBus.getStringExtra("name");
        } else if (type.equals("showButton")) {
            imageLocal.setVisibility(View.VISIBLE);
            imagePlan.setVisibility(View.VISIBLE);
            imageSwitch.setVisibility(View.VISIBLE);
            tv_endtask.setVisibility(View.VISIBLE);
            imagbtn_clear.setVisibility(View.VISIBLE);
        } else if (type.equals("hide_call")) {
            EntityState.getInstance().deviceType = 1;
            ll_homework.setVisibility(View.GONE);
            imageSwitch.setVisibility(View.VISIBLE);
            imageVideo.setVisibility(View.GONE);
            tv_endtask.setVisibility(View.VISIBLE);
            imagbtn_clear.setVisibility(View.VISIBLE);
        } else if (type.equals(MessageEventBusType.SHOW_DOT)) {
            imageSwitch.setVisibility(View.VISIBLE);
            tv_endtask.setVisibility(View.VISIBLE);
            imagbtn_clear.setVisibility(View.VISIBLE);
            ll_homework.setVisibility(View.GONE);
        } else if (type.equals("show_call")) {
            EntityState.getInstance().deviceType = 0;
            ll_homework.setVisibility(View.VISIBLE);
            imageSwitch.setVisibility(View.GONE);
            tv_endtask.setVisibility(View.GONE);
            imagbtn_clear.setVisibility(View.GONE);
        }
        editor2.commit();
    }

    @Override
    public void onApiConnected() {

    }

    @Override
    public void onApiDisconnected() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("lzw", "onResume---systemfragment" + EntityState.getInstance().selection_type + "---" + EntityState.getInstance().num1);
        // In full screen the buttons keep their current state. Otherwise the local and plan
        // buttons are shown only when num1 is 0, and the switch, end-task and clear buttons are
        // hidden.
        if (!EntityState.isFullScreen) {
            if (EntityState.getInstance().num1 == 0) {
                imageLocal.setVisibility(View.VISIBLE);
                imagePlan.setVisibility(View.VISIBLE);
            } else {
                imageLocal.setVisibility(View.GONE);
                imagePlan.setVisibility(View.GONE);
            }
            imageSwitch.setVisibility(View.GONE);
            tv_endtask.setVisibility(View.GONE);
            imagbtn_clear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so no events reach the fragment while it is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Drone userDrone() {
        // Supplies the drone from ApiListenerFragment.getDrone.
        return getDrone();
    }

}
