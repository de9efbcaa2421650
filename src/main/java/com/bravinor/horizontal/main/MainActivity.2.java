package com.bravinor.horizontal.main;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bravinor.horizontal.lib.cloud.File2Code;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.MissionWriter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.util.api.ApiListener;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.file.FileManager;
import com.bravinor.horizontal.lib.util.file.FileStream;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.keeplive.BravinorService;
import com.bravinor.horizontal.main.kml.KMLFileElementBean;
import com.bravinor.horizontal.main.kml.PolygonCoord;
import com.bravinor.horizontal.main.main.MainContract;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends DroidPlannerActivity implements MainContract.View, ApiListener, View.OnClickListener, Serializable {
    Bundle savedInstance;
    Timer timerToken;
    TimerTask task;

    private ServiceConnection serviceConnection;

    private SharedPreferences.Editor loginEditor;
    private boolean isConnect; //是否连接
    private Map<String, Double> changedParameMapAll;  // 修改多个参数的map(同一个名字的参数只能存一次)
    MainContract.Presenter mPressenter;
    private Handler switchHandler;
    private boolean isRecever;
    private String filePath;


    /**
     * 向服务器发送token心跳，检查token状态
     */
    private void getTokenStatus() {
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder param = new FormBody.Builder();
                // A token of "0" means there is no token, so no heartbeat is sent.
                if (!Entity.token.equals("0")) {
                    param.add("token", Entity.token);
                    String reponse = new HttpUtil().sendPost(Entity.urlHeartBeat, param);
                    // An empty or failed response is ignored, and so is "0"; only "1" posts
                    // message 14 to the handler.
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
        savedInstance = savedInstanceState;
        Configuration configuration = getResources().getConfiguration();
        // The views are built only in landscape; in any other orientation setupViews is not called
        // here.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            setupViews();
        showBuglyWindow();

        // The heartbeat task is scheduled only when a timer already exists; it first runs after 10
        // s and then every 10 s.
        if (timerToken != null) {
            timerToken.schedule(task, 10000, 10000); // 10秒
        }
        SharedPreferences preferences = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        loginEditor = preferences.edit();
        isConnect = preferences.getBoolean("isConnect", false);
        Log.e("debug", "isConnect-----" + isConnect);
        // The connection flag saved under "isLogin" is restored into the drone state before the
        // service starts.
        getDrone().getState().setConnected(isConnect);
        startService(new Intent(MainActivity.this, BravinorService.class));
        EntityState.getInstance().isHide = false;
        final File file = new File(filePath);
        if (!file.exists())
            file.mkdirs();
        // 设置作业页面数据
        EntityState.getInstance().IsFirstRoutePlanning = false;
        EntityState.getInstance().isFirstConnect = false;
        EntityState.getInstance().select_obs = -1;  // 选择障碍物点
        EntityState.getInstance().num1 = 0;
        EntityState.getInstance().num2 = 0;
        EntityState.getInstance().num3 = 0;
        // 刚连接需要确定是否是航点数据需要判断
        ParamEntity.getInstance(this).set_FIRST_DATA_ACCEPTANCE(false);
        EntityState.getInstance().isBack = false;
        SharedPreferences sp = getSharedPreferences("Type", Context.MODE_PRIVATE);
        SharedPreferences sp2 = getSharedPreferences("ns", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        SharedPreferences.Editor spEditor2 = sp2.edit();
        spEditor2.putInt("num", 1);
        spEditor.putString("isOpen", "0");
        spEditor.putBoolean("isReceive", true);
        spEditor.putString("staus", "开始作业");
        // commit() writes synchronously, so these reset values are stored before the rest of
        // start-up reads them.
        spEditor.commit();
        spEditor2.commit();
        ParamEntity.getInstance(this).set_CONTROL_SENSITIVITY("0.0");  // 重置遥控灵敏度
        EntityState.getInstance().is_download = 1;
        //全局变量
        EntityState.getInstance().selection_type = -1;
        changedParameMapAll = new HashMap<>();// 修改多个参数的map(同一个名字的参数只能存一次)

        show();

    }

    /**
     * Formats the polygon area to two decimals and appends '#' as a separator in file names, e.g.
     * 12.3456 becomes "12.35#".
     */
    public String getMuString(List<MissionItem> datas) {
        // The items are copied into a new list, so calculationAcreage never gets the caller's
        // list.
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

        KmlHelper helper = new KmlHelper(this);
        KmlHelper.KmlHelperListener kmlHelperListener = new KmlHelper.KmlHelperListener() {

            @Override
            public void onSuccessPoint(List<KMLFileElementBean> data) {
                Log.e("debug", "解析文件成功" + data.size());
                for (int i = 0; i < data.size(); i++) {
                    Mission mission = new Mission();
                    List<PolygonCoord> latLngs = data.get(i).getLatLngs();
                    for (int j = 0; j < latLngs.size(); j++) {
                        //除去与首点重合的最后一个点
                        if (j == latLngs.size() - 1) {
                            // A KML ring repeats its first point at the end. The last point is
                            // dropped only when both lat and lon exactly equal the first, so
                            // A,B,C,A gives the waypoints A,B,C.
                            if (latLngs.get(j).getLat() == latLngs.get(0).getLat()) {
                                if (latLngs.get(j).getLon() == latLngs.get(0).getLon()) {
                                    break;
                                }
                            }
                        }
                        Waypoint waypoint = new Waypoint();
                        // Every vertex gets the same altitude, taken from the current
                        // waypointAltitude.
                        waypoint.setCoordinate(
                                new LatLongAlt(latLngs.get(j).getLat(),
                                        latLngs.get(j).getLon(),
                                        EntityState.getInstance().waypointAltitude.floatValue()));
                        mission.addMissionItem(waypoint);
                    }

                    // One route file is written per KML area, named as time + area + "#" + area
                    // name.
                    saveAllPointFile(FileStream.getTime() +
                            getMuString(mission.getMissionItems()) + data.get(i).getName(), false, false, mission);

                }

            }

        };

        // A parse failure is only printed; no route file is written and the user is not told.
        try {
            helper.parseKmlFile(path, kmlHelperListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void saveAllPointFile(String name, boolean path, boolean cover, Mission mMission) {
        if (FileManager.isExternalStorageAvailable()) {
            MissionWriter missionWriter = new MissionWriter();
            // A file is written only when storage is available and the mission has items, but the
            // fragment is still hidden and the events still posted.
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
        // Hotfix is off, so Bugly is used only for crash reports and the upgrade check, which
        // starts after a 3000 ms delay.
        Beta.enableHotfix = false;
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel("DemoChannel");
        Beta.initDelay = 3000;
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int i, UpgradeInfo upgradeInfo, boolean b, boolean b1) {
                // Null upgrade info means no upgrade is available, so no window is shown.
                if (upgradeInfo != null) {
                    //显示应用升级窗口
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), UpgradeActivity.class);
                    // The intent is built on the application context, so it is started as a new
                    // task.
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
        final File file=new File(DirectoryPath.getOldSaveJobData());
        // Old saved job data is deleted on every resume, not just once.
        File2Code.deleteDirWihtFile(file);
        final File file1 =new File(DirectoryPath.getKmlPath());
        // The KML folder is created if missing so that imported files have a place to go.
        if(!file1.exists()){
            file1.mkdirs();
        }
        // Sticky events left from the last screen are dropped so they are not delivered again.
        EventBus.getDefault().removeAllStickyEvents();  // 移除eventbus的粘性事件
        // Only when no item is selected does the flight fragment follow full-screen mode; any
        // error here is ignored.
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

        if (EntityState.getInstance().isBackShowDialog) {
            AutonomousWorkDialog dialog = AutonomousWorkDialog.newInstance();
            dialog.setCancelable(true);
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPressenter != null) {
            mPressenter.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isRecever is false while the activity is stopped and becomes true again in onRestart.
        isRecever = false;
        EntityState.getInstance().isHide = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRecever = true;
        Log.d("trace", "MainActivity----onRestart" + EntityState.getInstance().list_xtoast.size());
        if (EntityState.getInstance().list_xtoast.size() > 0) {
            // Toasts still on screen are taken off their root views, null entries are skipped, and
            // then the list is cleared.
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
            mPressenter.stop();
        }
        // This unbinds the service connection; startService in onCreate does not bind it.
        unbindService(serviceConnection);
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.mPressenter = presenter;
    }

    /**
     * 隐藏软键盘
     */
    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet, and it never creates one.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }



}
