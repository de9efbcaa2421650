package com.bravinor.horizontal.main;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkParameters;
import com.bravinor.horizontal.lib.ui.verticaltablayout.VerticalTabLayout;
import com.bravinor.horizontal.lib.util.api.ApiListener;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.loginutils.DroidPlannerPrefs;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.main.MainContract;
import com.bravinor.horizontal.main.pageradapter.SettingPagerAdapter;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 软件的主界面。
 */

public class MainActivity extends DroidPlannerActivity implements MainContract.View, ApiListener, View.OnClickListener, Serializable {

    //==============================界面组件模块=======================
    // 纵向Tablayout
    private VerticalTabLayout verticalTabLayout;
    // 选择的图片
    private Bitmap bitmap;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    // 设置页的ViewPager
    private ViewPager viewPager;
    private Timer timer_checkData;
    private float wm;//药液流量修正系数μ
    private int MAXSpeed;
    private int MINSpeed;
    private float speed_min;
    private float speed_max;
    private float b;// 行距
    private float fMin;
    private float fMax;
    FragmentManager fragmentManager;
    // 航线设置显示界面fragment
    Fragment areaFileFragment;
    // 设置Fragment
    private SettingPagerAdapter adapter;
    // P 层
    MainContract.Presenter mPressenter;
    @Override
    public void setTvSpeed(String f) {

    }

    @Override
    public void setTvAltitude(String f) {
    }

    // 显示飞行线路规划Fragment
    @Override
    public void showAreaFragment() {
        // The route-planning fragment is created once by the presenter and then reused on every
        // later show.
        if (areaFileFragment == null) {
            areaFileFragment = mPressenter.createAreaFragment();
        }

        // The first time, replace puts it into fragment_start under the tag "SYSTEMFLIGHTTAG" and
        // removes whatever that container held. Afterwards it is only shown again.
        if (!areaFileFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_start, areaFileFragment, "SYSTEMFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(areaFileFragment).commit();
        }
    }

    @Override
    public void hideAreaFragment() {
        // Commits a hide only when the fragment is attached and visible, so repeated calls add no
        // transactions.
        if (areaFileFragment != null && areaFileFragment.isAdded() && !areaFileFragment.isHidden()) {
            fragmentManager.beginTransaction().hide(areaFileFragment).commit();
        }
    }

    @Override
    public void updateSetAdapter(List<Fragment> listFragment) {

        if (adapter != null) {
            // A new adapter is built around the given list. The tab layout is then re-bound so the
            // tabs match the new pages.
            adapter = new SettingPagerAdapter(this, fragmentManager, 1, listFragment);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            verticalTabLayout.setupWithViewPager(viewPager);
        }
    }

    private void initMapAndCloud() {
        // 初始化~（地图、无人机连接）
        setupMapFragment();
        // 初始化语音控制、WIFI连接
        initVoiceAndCloud();
    }

    // 检查并申请权限。
    public void checkPermission() {
        // These are requested together under request code 1, which onRequestPermissionsResult
        // matches.
        String[] permissionArray = new String[]{Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_ADMIN};
        PackageInfo pi = null;
        int targetSdkVersion = 0;
        try {
            pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            targetSdkVersion = pi.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //大于等于23使用权限管理方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the package lookup fails, targetSdkVersion stays 0. On API 23+ this branch then
            // neither requests permissions nor initialises anything.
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
                    showToast(2);
                }
                break;
        }
    }

    // 接受图片的路径
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0, 1 and 2 fill image slots 1 to 3. Code 4 only stores the head image path
        // and does not decode it.
        if (requestCode == 0 && data != null) {
            String imagePath = getPath(data);
            Entity.img1 = imagePath;
            // 对原始的图片进行压缩
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The decoder rounds inSampleSize down to a power of two, so 6 acts as 4. A 4000x3000
            // photo decodes to 1000x750, which is 3,000,000 bytes at 4 bytes per pixel.
            options.inSampleSize = 6;//压缩比例
            options.inJustDecodeBounds = false;//允许加载图片到内存中，否则bitmap会为空。
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            Entity.bitmap1 = bitmap;
            // Integer division truncates, so 3,000,000 bytes is logged as 2 M.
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
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 将相应的路径转为String类型
    private String getPath(Intent data) {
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
        // Only called from getData after its null check. getDataName returns null for some t
        // values.
        for (int i = 0; i < getDataName(m, firstIndex).length; i++) {
            if (!EntityState.getInstance().parametersNameSet.contains(getDataName(m, firstIndex)[i])) {
                final int finalI = i;
                if (timer_checkData == null) {
                    timer_checkData = new Timer();
                }
                // Each missing name gets its own task on one shared Timer thread. Each task
                // re-reads that parameter 100 ms later, on top of the direct reads in getData.
                timer_checkData.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // isCon was captured when checkData ran and is not re-checked when the
                        // task fires.
                        if (isCon) {
                            MavLinkParameters.readParameter(EntityState.getInstance().myDrone, getDataName(m, firstIndex)[finalI]);
                        }
                    }
                }, 100);
            }
        }
        // Posted immediately, before the delayed reads run. The subscriber receives m as "num" and
        // firstIndex as "position".
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REFRESH_PARAMETERS).putExtra("num", m).putExtra("position", firstIndex));
    }

    private void getData(final String m, final int firstIndex) {
        final boolean isCon = getDrone().isConnected();
        if (isCon && getDataName(m,firstIndex) != null) {
            for (int i = 0; i < getDataName(m,firstIndex).length; i++) {
                if (!EntityState.getInstance().parametersNameSet.contains(getDataName(m,firstIndex)[i]) && isCon) {
                    MavLinkParameters.readParameter(EntityState.getInstance().myDrone, getDataName(m,firstIndex)[i]);
                }
            }
            checkData(m, firstIndex);
        }
    }


    // 获取相应的参数
    private String[] getDataName(String m,int t){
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
        // With m "0", t 3 gets the flight-mode list that other m values get at t 4. For m "0", t 4
        // and 5 return null.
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
        // Derives the allowed speed range from the flow limits, row spacing and flow correction
        // factor. It then fits the AB line speed into that range and writes it back.
        ParamEntity paramEntity = ParamEntity.getInstance(this);
        DroidPlannerPrefs dpPrefs = new DroidPlannerPrefs(this);
        // 保留一位小数
        DecimalFormat df = new DecimalFormat("0.0");
        // 获取飞行相关参数
        wm = Float.parseFloat(paramEntity.get_SPRAY_FLOW_MU());//获取药液修正系数
        b = Float.parseFloat(paramEntity.get_AB_LINE_FD_DIST());// 获取行距
        fMax = Float.parseFloat(ParamEntity.getInstance(this).get_FLOW_SPE_MAX());//获取流量上限
        fMin = Float.parseFloat(ParamEntity.getInstance(this).get_FLOW_SPE_MIN());//获取流量下限
        // parseInt and parseFloat throw NumberFormatException if a stored parameter is not a plain
        // number.
        int abLineSpeed = Integer.parseInt(ParamEntity.getInstance(this).get_AB_LINE_SPEED());
        // 参数为0时使用保存的默认值
        if (fMax == 0) {
            fMax = Float.parseFloat(dpPrefs.getString("FLOW_SPE_MAX", "1.5"));
        } else if (fMin == 0) {
            fMin = Float.parseFloat(dpPrefs.getString("FLOW_SPE_MIN", "0.7"));
        }
        int realPumpSpeed = 0;
        if (wm != 0){
            speed_max = (float) recommendSpeed(fMax, b, wm);//获取流量修正后实际速度上限（m/s）
            speed_min = (float) recommendSpeed(fMin, b, wm);//获取流量修正后实际速度下限（m/s）
            // Speeds are kept in tenths of m/s. For example, 4.1667 formats to "4.2" and becomes
            // 42.
            MAXSpeed = (int) (Float.valueOf(df.format(speed_max)) * 10);
            MINSpeed = (int) (Float.valueOf(df.format(speed_min)) * 10);
            // 120 is 12.0 m/s and 10 is 1.0 m/s in these tenths units.
            if (MAXSpeed > 120) {
                MAXSpeed = 120;
            } else if (MINSpeed < 10) {
                MINSpeed = 10;
            }
            EntityState.getInstance().MAXSpeed = MAXSpeed;
            EntityState.getInstance().MINSpeed = MINSpeed;
            //赋值
            if (MINSpeed * 10 > abLineSpeed) {
                realPumpSpeed = MINSpeed;
            } else if (MAXSpeed * 10 < abLineSpeed) {
                realPumpSpeed = MAXSpeed;
            } else {
                // Integer division drops the last digit, so 355 becomes 35 and is written back as
                // 350.
                realPumpSpeed = (int) abLineSpeed / 10;
            }
        }else {
            MINSpeed = 0;
            MAXSpeed = 0;
        }
        // Stored back in the finer unit: 42 is written as "420", while the planning speed is 4.2
        // m/s.
        ParamEntity.getInstance(this).set_AB_LINE_SPEED(String.valueOf(realPumpSpeed * 10));
        ParamEntity.getInstance(this).set_SPEED_PLANNING((float) realPumpSpeed / 10);
    }

    // 根据速度、行距和流量计算配比
    private double recommendMu(float flowLimit, float interval, float speed) {
        double mu;
        // Row spacing below 1 is treated as 1. With flowLimit 1.5, interval 0.5 and speed 5, mu =
        // 1.5 / (0.072 × 1 × 5) ≈ 4.17.
        if (interval < 1) {
            interval = 1;
        }
        if (flowLimit != 0 && b != 0 && speed != 0) {
            mu = flowLimit / (0.072 * interval * speed);
        } else {
            mu = 0;
        }
        return mu;
    }

    // 根据配比、行距和流量计算推荐速度
    private double recommendSpeed(float flowLimit, float interval, float prumpData) {
        double speed;
        if (flowLimit != 0 && interval != 0 && prumpData != 0) {
            // Returns 0 rather than dividing when any input is 0. With flowLimit 1.5, interval 5
            // and prumpData 1, speed = 1.5 / 0.36 ≈ 4.17 m/s.
            speed = flowLimit / (0.072 * interval * prumpData);
        } else {
            speed = 0;
        }
        return speed;
    }
}
