package com.bravinor.horizontal.lib.util.api;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.cloud.CloudEntity;
import com.bravinor.horizontal.lib.com.UrlConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide session state and the cloud server addresses. Every address is built from one root
 * (R.string.url_root) by updateUrls; call init(context) once at app start, before any request.
 */
public class Entity {

    // 线程池：网络请求、文件读写
    public static ExecutorService executorService = Executors.newCachedThreadPool();
    // 本地广播，init 时创建
    public static LocalBroadcastManager broadcast;

    // 登录信息
    public static String token = "0";      // "0" = 未登录
    public static String name;             // 用户名
    public static String pw;               // 密码
    public static int type;                // 用户类型（云端返回的 type）
    public static String GroupName;        // 用户类型名称
    public static boolean isLogin;
    public static String clientId = "YOUR_SIM_CLIENT_ID"; // 流量卡查询的 clientid

    // 认证图片（注册/认证页选的图）
    public static String img1, img2, img3, imgHead;
    public static Bitmap bitmap1, bitmap2, bitmap3;

    // 作业
    public static String jobID;
    public static long GPS_TIME;                  // 作业开始/结束的 GPS 时间
    public static long HEARTBEAT_NORMAL_TIMEOUT;  // 地面站心跳超时 ms（FS_GCS_TIMEOUT）
    public static int UPDATE_MISSION_METHOD;      // 1 = 读航点时也读作业区
    public static int cloudNoflyZoneVersion;      // 云端禁飞区版本
    public static Map<Integer, int[]> noflyZoneListMap = new HashMap<>(); // 云端禁飞区 id -> 坐标(1E7)

    // 界面状态
    public static String isPhonePoint = "no";     // "yes" = 手机打点
    public static boolean isPoint;                // 新点需要语音播报
    public static boolean isDownloadMission;
    public static boolean isLost;
    public static boolean isSetShow;
    public static boolean isFlyed;
    public static boolean clickable;
    public static boolean isParmetersReadly;
    public static int selectNum;

    // 参数页：电压校准值，版本查询的超时计时
    public static float voltageValue;
    public static Timer myTimer;
    public static int timeoutNum;

    // 服务器地址
    public static String urlRoot;
    public static String urlHeartBeat;       // token 心跳
    public static String URLJobUpload;       // 作业文件校验上传
    public static String url_check_field;    // 注册字段查重
    public static String url_regist;         // 注册
    public static String url_register_child; // 注册子账号
    public static String urlSpaceList;       // 云地块列表
    public static String urlSpaceDelete;     // 云地块删除
    public static String urlSpaceShare;      // 云地块分享
    public static String urlSpaceUpload;     // 云地块上传（新建）
    public static String urlSpaceEdit;       // 云地块修改（数据、截图或信息）
    public static String urlSpaceImage;      // 云地块截图上传
    public static String urlSpaceNear;       // 附近地块列表
    public static String urlCreateOrder;     // 流量卡续费：创建订单
    public static String urlOrderPay;        // 流量卡续费：订单支付
    public static String urlFlight;          // 飞行数据上传（CloudEntity）
    public static String urlFinish;          // 结束作业（CloudEntity）

    /** Reads the root URL setting and builds every address; also creates the local broadcast. */
    public static void init(Context context) {
        broadcast = LocalBroadcastManager.getInstance(context.getApplicationContext());
        updateUrls(context.getString(R.string.url_root));
    }

    /** Builds every address from root, which must end with "/". */
    public static void updateUrls(String root) {
        urlRoot = root;
        urlHeartBeat = root + "user/heartbeat";
        URLJobUpload = root + "job/upload";
        url_check_field = root + "user/check";
        url_regist = root + "user/register";
        url_register_child = root + "user/register_child";
        urlSpaceList = root + "space/list";
        urlSpaceDelete = root + "space/delete";
        urlSpaceShare = root + "space/share";
        urlSpaceUpload = root + "space/upload";
        urlSpaceEdit = root + "space/edit";
        urlSpaceImage = root + "space/image";
        urlSpaceNear = root + "space/near";
        getRecharge();
        CloudEntity.updataCloudUrl(root);
        UrlConstants.update(root);
        urlFlight = CloudEntity.urlFlight;
        urlFinish = CloudEntity.urlFinish;
    }

    /** Builds the SIM card renewal (billing) addresses from the current root. */
    public static void getRecharge() {
        urlCreateOrder = urlRoot + "order/create";
        urlOrderPay = urlRoot + "order/pay";
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
