/*
 * Holds application-wide state for the map, mission and connection screens. Static fields are read
 * and written directly by class name, and the instance fields live on one lazily created object
 * reached through getInstance. Most members are plain values or collections that other code fills,
 * reads and clears; the class itself sets no order on them. Besides storage it offers a
 * keyboard-hiding helper, two great-circle distance functions for the two coordinate types in use,
 * and a polygon area routine that turns waypoint coordinates into mu. Apart from
 * parametersNameSet, no field here is guarded by synchronization, so threads that touch these
 * fields share them unguarded.
 */
package com.bravinor.horizontal.lib.com.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Track;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_breakpoint;
import com.bravinor.horizontal.lib.mavlink.common.msg_rc_channels;
import com.bravinor.horizontal.lib.mavlink.common.msg_scaled_imu2;
import com.bravinor.horizontal.lib.ui.toast.XToast;
import com.bravinor.horizontal.lib.util.ABLinePoint;
import com.bravinor.horizontal.lib.util.CutPoint;
import com.bravinor.horizontal.lib.util.RallyPoint;
import com.bravinor.horizontal.lib.util.RtkPoint;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * 全局变量
 */
public class EntityState {
    /**
     * Every field declared static is shared across the process independently of the singleton
     * instance, and numeric ones start at 0 until some caller assigns them.
     */
    public static double distance_dowm_num;
    public static double distance_left_num;
    public static double distance_right_num;
    public static double distance_up_num;
    public static boolean isFullScreen = true;
    public static int isShareSpace;
    public static int obsIndex = -1;        //控制飞行倒计时控件
    public static int wayIndex = -1;        //绘制时用于控制飞行倒计时控件
    public static int workIndex = -1;       //正在编辑的作业区序号
    public static List<String> listJob = new ArrayList<>();
    public static String driver = "全部";//作业员
    public static String device = "全部";
    public static String address = "全国";
    public static int isSweep = 0; // 0表示有导航的驾驶模式 1表示扫描作业模式 2表示无导航的驾驶模式
    public static String rtkFixStatus = "";
    public static boolean selectExport = false; //控制导出按钮变色
    public static boolean isBack = false; //控制返回按钮变色,true为变色
    public static List<String> localSpace = new ArrayList<>();   //记录本地作业区地址
    public static List<String> localSpacePng = new ArrayList<>();//记录本地作业区界面地址
    public static boolean isLocalArea = true;   //控制本地作业区按钮变色
    public static int cloudEditType = -1;       //0单点编辑，1多点编辑
    public static boolean isBreakPointShowing = false;  //是否显示断点信息
    public static msg_mission_item_breakpoint breakPoint = new msg_mission_item_breakpoint();//断点
    public static msg_mission_item_breakpoint breakPointFile = new msg_mission_item_breakpoint();//断点(航点查看界面)
    public static int detail_info = -1;                         //控制标志点详情弹框
    public static int detail_info_obs = -1;                     //控制标志点详情弹框
    public static int detail_info_wayPoint = -1;                //航点页面，控制航点详情弹框
    public static boolean isAddWayPoint = false;                //航点页面，是否是添加航点，默认false
    public static boolean isShowAllMarker = false;              //是否加载全部RTK点
    public static int rtk_detail_info = 0;                      //控制标志点详情弹框
    public static ArrayList<String> detailinfos = new ArrayList<>();
    public static ArrayList<String> RtkDetailinfos = new ArrayList<>();
    public static String editId = "";
    /**
     * These are boxed Boolean fields, so if one is ever set to null, reading it as a plain boolean
     * throws NullPointerException.
     */
    public static Boolean changeLanguage = false,isSure = true;            //切换语言时不关闭弹框，点击取消时再关闭
    public static Boolean obsLessThan = false,IsLoadParams = false;        //防止设置参数时，升降舵先赋值
    public static int isSelectAreaType = -1;    //是否已选择保存作业区类型，标志点类型，避雷针类型，作业员类型，设备类型等等   0作业区，1通讯基站，2其他，3下一，4避雷针，5作业员，6设备
    public static boolean isTemp = false;    //是否点击了障碍区添加标志点，在rtk连接时处理。
    /**
     * Unlike the static fields around it, this list is an instance field and is only reachable
     * through getInstance().
     */
    public List<Mission> obSpaceList = new ArrayList<>();


    public static short ERROR_STATUS_1 = 0; //串口故障
    public static short ERROR_STATUS_2 = 0; //串口故障

    /**
     * Initialization-on-demand holder: the JVM creates sInstance when getInstance first touches
     * this nested class, and class initialization runs once, so every thread gets the same object
     * without explicit locking.
     */
    private static class EntityStateHolder {
        private static final EntityState sInstance = new EntityState();
    }

    public static EntityState getInstance() {
        return EntityStateHolder.sInstance;
    }

    /**
     * Private, so the holder's sInstance is the only EntityState that can exist.
     */
    private EntityState() {
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public void keyBoard_Hide(Activity activity) {
        // getSystemService with INPUT_METHOD_SERVICE returns the InputMethodManager that controls
        // the soft keyboard for this activity.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE
        );
        View focus = activity.getCurrentFocus();
        // Hiding needs a window token from a focused view; with nothing focused there is no token
        // to pass, so the method returns without touching the keyboard.
        if (focus == null) {
            return;
        }
        // A flags value of 0 sets no restriction, so the keyboard is hidden however it was opened.
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public final String FILE_TAG_WP = "@Saved by BOYING,WP"; // MissionReader.openWaypointFile accepts only this header
    public float fly_dis = 0f;
    public float work_dis = 0f;
    public float work_area = 0f;
    public String LandName = "";
    /**
     * Wrapped with Collections.synchronizedSet, so single calls such as add, remove and contains
     * are synchronized; iterating over the set still needs a synchronized block on the set itself.
     */
    public Set<String> parametersNameSet = Collections.synchronizedSet(new HashSet<>());
    public Mission missionWayPoint = new Mission();
    public List<String> list = new ArrayList<>();
    public List<LatLng> worklalngList = new ArrayList<>();
    public List<LatLng> cutlalngList = new ArrayList<>();//临时裁剪区变量
    public List<LatLong> missionList = new ArrayList<>();//飞机的路径
    public List<List<LatLng>> obLalngList = new ArrayList<>();//障碍物集合
    public List<List<LatLng>> temporaryObLalngList = new ArrayList<>();//临时障碍物集合，读取本地文件临时生成的集合
    public int temporaryObstacleIndex = 0;//临时障碍物的当前编辑序号，在障碍区绘制中生成点，传到消息体
    public List<LatLng> obLalng = new ArrayList<>();//当前障碍区
    public Mission missionWorkSpace = new Mission();//当前作业区，已经进行航线规划
    public Mission missionWorkSpaceOriginal = new Mission();//原来的作业区路线（所有航点应该算原来的作业区）
    public Mission missionCutPoint = new Mission();//切边的结果
    public List<RallyPoint> rallyPoints = new ArrayList<RallyPoint>();
    public List<CutPoint> cutPointList = new ArrayList<CutPoint>();
    public boolean isResetWaypoint = false;
    public boolean isBaiDuTTS = false;
    public boolean isFirstInfor = true;
    public int obstacle = 0;//控制选中障碍物红色点

    public int selectObstacle = 2; //修改障碍区包点补偿时的变量，2为包点补偿，1为不施肥选择框模式，0为施肥选择框模式

    public float circleProgress = 10;//默认圆形障碍区半径为10
    public List<RoundObstacleSpaceInfo> obSpaceRoundList = new ArrayList<>();//圆形障碍区集合
    public List<Double> obCircleList = new ArrayList<>();//正在绘制的圆形障碍区

    public List<Float> distance = new ArrayList<>();   //底层发送来的值
    public int currenteditors = 1;    //鼠标编辑模式，1为编辑模式，切换为0，拖拽功能关闭，2为添加标志点模式，点击添加，3为添加障碍区模式,4为圆形障碍区模式,5为航点模式
    public Mission obSpaceTemp = new Mission();


    public double getLatitude = 0;
    public double getLongitude = 0;
    public double Lantitude = 0;
    public double Longtitude = 0;
    /**
     * Starts as an empty array, so reading any index before a real array is assigned throws
     * ArrayIndexOutOfBoundsException.
     */
    public double myPosition[] = new double[0];
    public double MyLocationLantitude = 0;
    public double MyLocationLongtitude = 0;
    public double AircraftCoordinatesLatitude = 0;
    public double AircraftCoordinatesLongtitude = 0;
    public double yaw1 = 0;

    public int obstacleIndex = -1;

    public boolean IsFirstRoutePlanning = false;

    public msg_scaled_imu2 imu2;
    public msg_rc_channels rcChannels;
    public long start_time = 0;
    public boolean finshJob = false;
    public float autonomous_operation_distance = 0f;
    public float autonomous_operation_area = 0f;

    public List<MissionItem> missionWorkSpaceToRouteList = new ArrayList<>();

    public List<MissionItem> missionWorkSpaceCache = new ArrayList<>();

    public void updateWorkSpaceToRouteList() {
        // The new ArrayList is a separate list holding the same MissionItem references, so adding
        // or removing items in the mission later does not change this snapshot, while edits to an
        // item object show up in both.
        missionWorkSpaceToRouteList = new ArrayList<>(missionWorkSpace.getMissionItems());
    }

    public List<Map<String, String>> workDep = new ArrayList<>();//记录作业区航点经纬度
    public List<Map<String, String>> obDep = new ArrayList<>();//记录障碍区航点经纬度
    public List<Map<String, String>> rullDep = new ArrayList<>();//飞机的路径

    public List<Integer> obstacleIndexList = new ArrayList<>();
    public List<Integer> obstacleIndexs = new ArrayList<>();//用于记录就控制障碍物缩放的数据
    public List<XToast> list_xtoast = new ArrayList<>();
    public int showSpaceLineType = 0;// 0显示 作业区航线; 1显示， 作业区边界线; 2不显示作业区线
    public boolean isConnectAlive = false; //是否有正常通信

    public int remoteControl = 0;
    public double rotate = 1;
    public float move_interval = -1;
    public float yaw = -1; //-1速度控制 0航点控制
    public float angleHold = -1; //自稳

    public double takeoffAltitude = 3;
    public double rtlAltitude = 3;
    public double delay = 1;

    public Float waypointAltitude = 1.5f;
    //航线规划检查临时变量
    public boolean isRouteMission = false;
    public boolean isShowMission = false;
    public Float fileAcre = 0f;   //航电参数
    public Boolean isFirstConnect = false; //是否第一次连接无人机
    public Boolean isComplete = false; //作业完成
    public String gpsTypeZHD = "-1";
    public int doPointMode = -1;   //上传参数 位置标志点的保存方式   -1停止  0正常   1编辑中
    public boolean isMapBox = true;
    public String dvType = "";//用于控制缓存弹框的显示
    public String mu = ""; //上传参数的实际作业亩数
    public String dvId = ""; //设备ID
    public float mu1 = 0F; //数据表中获取的实际作业亩数
    public float flow = 0F;
    public int time = 0;

    public boolean NetWorkStatues = false;
    public boolean isLogin = true;
    public boolean isRefresh = false;
    public boolean isPointPage = false;          //是否在标志点管理界面
    public int connectType = 0;   //数传类型
    public int connect_Mode = 0;//连接模式
    public boolean isConnect4G = false;    //是否点击了4G连接，用于控制4g图片变色
    public boolean isAllSelect = true;    //全部页面的选中状态
    public boolean isSinglePlan = false;    //单人任务的选中状态
    public boolean isSelectObstacle = false;

    public int preservation_method = 0;
    public int select_obs = 0;//默认选中1号障碍物
    public boolean isHide = false; //是否隐藏输入框
    public boolean isMove = true; //是否拖拽航点
    public boolean isClick = false;//控制航点设置界面的显示
    public boolean isInWorkArea = true;//拖拽航点是否在作业区内
    public boolean WayPointisInWorkArea = true;//起点航点是否在作业区内

    public int PointTakingMethod =0;//上传参数 打点方式  0点   1线
    public int MAXSpeed =0;//上传参数 单点 最大速度
    public int MINSpeed =0;//上传参数 单点 最小速度
    public int type = 0; //终端类型 0 基站 1 车载

    public int rtkFactory = 0;

    public boolean isConnectGPRS = false;

    public boolean isCheckGPRS = true;

    public boolean isFlight = false;

    public boolean isDotSuc = true;//默认点可以上传，false为有残缺的点

    public int rtkFactory1 = 0;
    public boolean isSiYiPoint = false;
    public int obstacle_area = -1;//标记显示的障碍区

    public boolean isReceiver = false;

    public boolean isFuel = false;
    public boolean isWater = false;
    public boolean isMaintain = false;
    public boolean isMalfunction = false;

    public List<Track> cacheList = new ArrayList<>();
    public List<List<Track>> cacheList_point = new ArrayList<>();//点播量数组
    public long elapsedFlightTime = 0L;
    public int startWaypoint = 1, endWaypoint = 2;

    public RtkPoint rtkPoint;
    public RtkPoint rtkBasePoint;
    public int nofly_data_id, nofly_ack_id;
    public short nofly_data_version, nofly_ack_version;

    public LatLong dronePosition;

    public Drone myDrone;//本机

    public ABLinePoint AB_Point;
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    public Bitmap bitmap3;
    public int gpsHeight;
    public boolean isConnect;
    public double[] moveMarker;
    public Map<NodePoint, Integer> obstaclePointList;
    public Map<NodePoint, Integer> wsPointList;
    public List<NodePoint> transitionsPointList;

    //数据表中的设备类型
    public int dotType = 0,deviceType = 1 ,rtkType = 0;//0为RTK 1为北斗

    public Map<Integer, LatLng> mapPoint = new HashMap<Integer, LatLng>();

    public Map<Integer, Mission> noflyZoneMapToShow = new HashMap<>(); //记录当前显示的禁飞区
    public Map<Integer, int[]> noflyZoneMap = new HashMap<>(); //记录当前显示的禁飞区坐标点 int[]=经纬度(乘以 1E7)，避障等级(0停飞  1减速  2前进)，障碍物是否完全在障碍区内(0不再完全在障碍区内，1在完全在障碍区内)


    public boolean isShowFragment = true; //是否展示 单人/多人/全部

    public Map<Integer, Mission> nearAreaMapToShow = new HashMap<>(); //附近作业区
    public Map<Integer, Mission> nearAreaObsMapToShow = new HashMap<>(); //附近作业区内的障碍区

    public int minData;
    public int maxData;
    public int num = 0;
    public boolean first;
    public Activity getFragmentActivity;
    public Activity getControAvtivity;
    public boolean isFirstCheckQxTime = true;

    public boolean MOTDE_TYPE = true;

    public List<Integer> lngList = new ArrayList<>();
    public List<List<LatLng>> lngList1 = new ArrayList<List<LatLng>>();
    public boolean isShowArea; //是否显示附近作业区
    public boolean islocked = true;
    public int selection_type = -1; //作业类型
    public int operation_type = -1; //操作类型
    public int is_download = 0;
    public boolean selection_area = false;
    public boolean editArea = false;
    public String fileNames = "";
    public String fName = "";
    public String fDate = "";
    public String cloudFileId = "";
    public String nearFileId = "";
    public String areaName = "";
    public String saveAreaName = "";
    public int num1=0,num2=0,num3=0,num4=0,num5=0,num6=0,num7=0;
    public int obstacle_avoidance_direction = 1;
    public String speed = "";
    /**
     * Stays null until some caller assigns a client; nothing in this class creates one.
     */
    public OkHttpClient httpLauncher;

    public String firmwareVersion = "";
    public boolean isBackShowDialog = false;
    public List<Float> jobDataCache = new ArrayList<>();

    /**
     * Spherical law of cosines: cos d = sin φ1·sin φ2 + cos φ1·cos φ2·cos Δλ, with degrees
     * converted to radians first, and the arc multiplied by a 6371000 m Earth radius, so the
     * result is in metres and altitude is ignored. Example: two points on the equator 1° of
     * longitude apart give cos d = cos 1°, d = 0.017453 rad, about 111195 m.
     */
    public double getDistance(LatLongAlt coord1, LatLongAlt coord2) {
        double rlat1 = Math.PI * coord1.getLatitude() / 180;
        double rlat2 = Math.PI * coord2.getLatitude() / 180;
        double theta = coord1.getLongitude() - coord2.getLongitude();
        double rtheta = Math.PI * theta / 180;

        double dist = Math.sin(rlat1) * Math.sin(rlat2) + Math.cos(rlat1) * Math.cos(rlat2) * Math.cos(rtheta);
        // For identical or very close points, rounding can push the sum just above 1; clamping to
        // [-1, 1] keeps acos from returning NaN, so identical points give 0.
        dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
        dist = dist * 6371000.0;
        return dist;
    }

    /**
     * Same formula as the LatLongAlt overload, for map-library LatLng values read through their
     * public latitude and longitude fields.
     */
    public double getDistance(LatLng latLng1, LatLng latLng2) {
        double rlat1 = Math.PI * latLng1.latitude / 180;
        double rlat2 = Math.PI * latLng2.latitude / 180;
        double theta = latLng1.longitude - latLng2.longitude;
        double rtheta = Math.PI * theta / 180;

        double dist = Math.sin(rlat1) * Math.sin(rlat2) + Math.cos(rlat1) * Math.cos(rlat2) * Math.cos(rtheta);
        dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
        dist = dist * 6371000.0;
        return dist;
    }

    /*  求任意多边形的面积：经纬度按地球半径投影为平面坐标后，用鞋带公式计算。
        多边形首尾点默认连线闭合。 */
    public  double calculationAcreage(List<MissionItem> obLatLng){
        // An empty list skips both loops and returns 0; one or two points also give 0 because each
        // cross term is cancelled by its mirror term.
        double sum = 0;
        int nCount = obLatLng.size();    //得到多边形(数组)点的个数
        double p_y[] = new double[nCount];
        double p_x[] = new double[nCount];
        for (int num = 0; num < nCount; num++) {
            // Every item must be a Waypoint, otherwise this cast throws ClassCastException.
            LatLongAlt latLongAlt = ((Waypoint) obLatLng.get(num)).getCoordinate();
            p_y[num] = latLongAlt.getLatitude();
            p_x[num] = latLongAlt.getLongitude();
        }
        for (int i = 0; i < p_y.length; i++) {
            int j = i + 1;
            // Wrapping j to 0 on the last vertex adds the closing edge from the last point back to
            // the first.
            j = j % p_y.length;
            // 每度对应的米数 = 6371000 * PI / 180
            double xi = p_x[i] * 111194.92664455873 * Math.cos(p_y[i] * 0.017453292519943295);
            double yi = p_y[i] * 111194.92664455873;
            double xj = p_x[j] * 111194.92664455873 * Math.cos(p_y[j] * 0.017453292519943295);
            double yj = p_y[j] * 111194.92664455873;
            // Shoelace term x_i·y_j − x_j·y_i; the running sum equals twice the signed area of the
            // projected polygon.
            sum = sum + xi * yj - xj * yi;
        }
        /*得出的面积是平方米，实际是亩数=平方米*0.0015*/
        /*返回的是亩数*/
        return Math.abs(sum / 2) * 0.0015;
    }
}
