/*
 * Exports a fixed list of 75 flight-controller parameters to an Excel file, and turns imported
 * spreadsheet rows back into Parameter objects. getParametersName, getDescribe and getData build
 * three arrays that line up by index: the parameter name, its Chinese label and its current value
 * from ParamEntity. For export, loadingParameters stores the file name and, if a drone is
 * connected, isTimeStart runs a 100 ms Timer that posts ticks to mHandler. Each tick asks the
 * drone to read one parameter that has not been received yet. After the last index, the handler
 * writes label/value rows to Excel and posts EventBus events. The tick counter sum and the timer
 * are shared between these calls.
 */
package com.bravinor.horizontal.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkParameters;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameter;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.exportfile.ExcelBean;
import com.bravinor.horizontal.main.exportfile.ExcelUtil;
import com.bravinor.horizontal.main.importfile.ExtraVoiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class ParameterExportUtil {

    private Map<String, Double> changedParameMapAll = new HashMap<String, Double>();
    private Context context;
    /**
     * Holds the Parameter list built by the latest importData call; each call replaces it with a
     * new list.
     */
    private List<Parameter> list = new ArrayList<>();
    /**
     * Rows for the Excel sheet; it is cleared and refilled on each completed export, so rows from
     * an earlier export never carry over.
     */
    private List<ExcelBean> demoBeanList= new ArrayList<>();

    private String excelFileName1;//excel文件名称

    private String[] name;//参数名字
    private String[] describe;//参数描述
    private String[] data;//参数值



    /**
     * Settings store that getData and the speech check read from; it is fetched once, in the
     * constructor.
     */
    private ParamEntity paramEntity;
    /**
     * Package-private, so only code in this package can create it; the context is kept for
     * ParamEntity and for the Excel writer.
     */
    ParameterExportUtil(Context context) {
        this.context = context;
        paramEntity = ParamEntity.getInstance(context);
    }

    //参数的名字改变时，这里也需要加以改变
    public String[] getParametersName() {
        // Index order matters: importData, the tick handler and the export loop all pair this
        // array with getDescribe and getData by position, so an entry added or moved here must be
        // added or moved at the same index in both. The array is rebuilt on every call.
        name = new String[] { //参数名
                "AB_LINE_AUTO_EN", //AB自动换行
                "AB_LINE_SPEED", //AB点航线速度
                "ACCEL_Z_P", //高度灵敏度
                "ACRO_YAW_P", //航向速度限定
                "AHRS_ORIENTATION",//飞控安装朝向
                "ANGLE_MAX", //最大姿态角
                "ATC_ACCEL_Y_MAX", //航向感度
                "AUTO_TAKEOFF_ALT", //自主起飞高度
                "COPTER_TYPE", //旋翼类型
                "FENCE_ACTION", //飞行限制保护动作
                "FENCE_ALT_MAX", //飞行限制最大高度
                "FENCE_ENABLE", //飞行限制启用
                "FENCE_RADIUS", //飞行限制最大半径
                "FENCE_TYPE", //飞行限制保护类型
                "FRAME", //机架类型
                "FS_BATT_CAP", //一级容量保护
                "FS_BATT_ENABLE", //低电压保护动作
                "FS_BATT_LAND_CAP", //二级容量保护
                "FS_BATT_LAND_V",  //强制电压保护
                "FS_BATT_VOLTAGE", //电池电压保护
                "FS_LEVEL_ENABLE", //药量检测
                "FS_THR_ENABLE", //遥控器故障保护
                "MOT_SPIN_ARMED", //电机怠速
                "PILOT_VELZ_MAX", //爬升感度
                "RATE_PIT_D", //俯仰超前系数
                "RATE_PIT_P", //俯仰感度
                "RATE_RLL_D", //横滚超前系数
                "VELZ_DOWN_MAX", //下降感度
                "RATE_RLL_P", //横滚感度
                "RNGFND_TYPE", //雷达启用
                "RTL_CLIMB_MIN", //返航高度增量
                "SPRAY_PERCENT", //固定水泵调速
                "SPRAY_RATE_MAX", //水泵调速上限
                "SPRAY_RATE_MIN", //水泵调速下限
                "SPRAY_SPEED_MAX", //水泵航速上限
                "SPRAY_SPEED_MIN", //水泵航速下限
                "SPRAY_SPRA_OFF", //离心喷头延长关闭时间
                "SPRAY_SPRA_PER", //离心喷头开度
                "SPRAY_TURN_MAX", //离心喷头平滑时间
                "SPRAY_WRAP_EN", //换行关水泵
                "WPNAV_ACCEL", //自主航线速度响应系数
                "WPNAV_LOIT_MAXA", //位置保持模式响应系数
                "WPNAV_LOIT_SPEED", //位置保持模式速度限制
                "SWITCH_ADD_BREAK", //退出自主增加断点
                "MANUAL_AVOID_EN", //手动避障
                "RTL_OR_BREAK", //执行动作设置
                "AB_LINE_TYPE",  //手动AB点
                "FLOW_PULSE", //流量计测量系数
                "FLOWMETER_CHECK", //流量计报警
                "SPRAY_SPEED_TYPE", //flowSpeType流速控制
                "FLOW_SPE_MIN",  //最小雾化流速
                "FLOW_SPE_MAX", //最大雾化流速
                "SPRY_P", //流速闭环控制比例系数
                "SPRY_I", //流速闭环控制积分系数
                "SPRAY_SPEED_EN", //随速喷洒
                "SPRAY_TWO_PUMP", //前后水泵
                "AVOI_AUTORUN", //避障雷达
                "AVOI_TYPE", //自主避障方式
                "AVOI_AUTODIS", //绕行距离
                "AUTO_TERRAIN_ALT", //雷达高度
                "RNGFND_KP_P", //仿地雷达灵敏度
                "PILOT_ACCEL_Z", //高度阻尼系数
                "VEL_XY_P", //速度环感度
                "RC_FEEL_RP", //遥控器感度
                "AB_LINE_FD_DIST", //喷幅
                "CIRCLE_CORNER", //转弯方式
                "SPRAY_FLOW_MU", //亩用量
                "FLTMODE1", //5通道低档模式
                "FLTMODE4", //5通道中档模式
                "FLTMODE6", //5通道高档模式
                "WPNAV_LOIT_BRAK",  //刹车响应
                "MODE1", //MODE1
                "MODE4", //MODE4
                "MODE6", //MODE6
                "BATT_CELLNUM"
        };

        return name;
    }





    //参数的描述改变时，这里也需要加以改变
    public String[] getDescribe() {
        // Labels written to the sheet's first column, matched to names by index; for example index
        // 74 pairs "低压报警电池类型" with BATT_CELLNUM.
        describe = new String[] { //参数描述
                "AB点自动换行",
                "AB点航线速度",
                "高度灵敏感度",
                "航向速度限定",
                "飞控安装朝向",
                "最大姿态角",
                "航向感度",
                "自主起飞高度",
                "旋翼类型",
                "飞行限制保护动作",
                "飞行限制最大高度",
                "飞行限制启用",
                "飞行限制最大半径",
                "飞行限制保护类型",
                "机架类型",
                "一级容量保护",
                "低电压保护动作",
                "二级容量保护",
                "强制电压保护",
                "电池电压保护",
                "药量检测",
                "遥控器故障保护",
                "电机怠速",
                "爬升感度",
                "俯仰超前系数",
                "俯仰感度",
                "横滚超前系数",
                "下降感度",
                "横滚感度",
                "雷达启用",
                "返航高度增量",
                "固定水泵调速",
                "水泵调速上限",
                "水泵调速下限",
                "水泵航速上限",
                "水泵航速下限",
                "离心喷头延长关闭时间",
                "离心喷头开度",
                "离心喷头平滑时间",
                "换行关水泵",
                "自主航线速度响应系数",
                "位置保持模式响应系数",
                "位置保持模式速度限制",
                "退出自主增加断点",
                "手动避障",
                "执行动作设置",
                "手动AB点",
                "流量计测量系数",
                "流量计报警",
                "流速控制",
                "最小雾化流速",
                "最大雾化流速",
                "流速闭环控制比例系数",
                "流速闭环控制积分系数",
                "随速喷洒",
                "前后水泵",
                "避障雷达",
                "自主避障方式",
                "绕行距离",
                "雷达高度",
                "仿地雷达灵敏度",
                "高度阻尼系数",
                "速度环感度",
                "遥控器感度",
                "喷幅",
                "转弯方式",
                "亩用量",
                "5通道低档模式",
                "5通道中档模式",
                "5通道高档模式",
                "刹车响应",
                "MODE1",
                "MODE4",
                "MODE6",
                "低压报警电池类型",
        };
        return describe;
    }


    //参数值改变时，这里也需要加以改变
    public String[] getData() {
        // Values are read from ParamEntity at call time, so the export holds whatever is stored
        // when the sweep finishes. Most getters match the name at the same index, but index 10
        // uses getRegionLimitedHeight and index 13 uses getRegionLimitedType.
        data = new String[] { //参数值
                paramEntity.get_AB_LINE_AUTO_EN(), //AB自动换行
                paramEntity.get_AB_LINE_SPEED(), //AB点航线速度
                paramEntity.get_ACCEL_Z_P(), //高度灵敏度
                paramEntity.get_ACRO_YAW_P(), //航向速度限定
                paramEntity.get_AHRS_ORIENTATION(), //飞控安装朝向
                paramEntity.get_ANGLE_MAX(), //最大姿态角
                paramEntity.get_ATC_ACCEL_Y_MAX(), //航向感度
                paramEntity.get_AUTO_TAKEOFF_ALT(), //自主起飞高度
                paramEntity.get_COPTER_TYPE(), //旋翼类型
                paramEntity.get_FENCE_ACTION(), //飞行限制保护动作
                paramEntity.getRegionLimitedHeight(), //飞行限制最大高度
                paramEntity.get_FENCE_ENABLE(), //飞行限制启用
                paramEntity.get_FENCE_RADIUS(), //飞行限制最大半径
                paramEntity.getRegionLimitedType(), //飞行限制保护类型
                paramEntity.get_FRAME(), //机架类型
                paramEntity.get_FS_BATT_CAP(), //一级容量保护
                paramEntity.get_FS_BATT_ENABLE(), //低电压保护动作
                paramEntity.get_FS_BATT_LAND_CAP(), //二级容量保护
                paramEntity.get_FS_BATT_LAND_V(),  //强制电压保护
                paramEntity.get_FS_BATT_VOLTAGE(), //电池电压保护
                paramEntity.get_FS_LEVEL_ENABLE(), //药量检测
                paramEntity.get_FS_THR_ENABLE(), //遥控器故障保护
                paramEntity.get_MOT_SPIN_ARMED(), //电机怠速
                paramEntity.get_PILOT_VELZ_MAX(), //爬升感度
                paramEntity.get_RATE_PIT_D(), //俯仰超前系数
                paramEntity.get_RATE_PIT_P(), //俯仰感度
                paramEntity.get_RATE_RLL_D(), //横滚超前系数
                paramEntity.get_VELZ_DOWN_MAX(), //下降感度
                paramEntity.get_RATE_RLL_P(), //横滚感度
                paramEntity.get_RNGFND_TYPE(), //雷达启用
                paramEntity.get_RTL_CLIMB_MIN(), //返航高度增量
                paramEntity.get_SPRAY_PERCENT(), //固定水泵调速
                paramEntity.get_SPRAY_RATE_MAX(), //水泵调速上限
                paramEntity.get_SPRAY_RATE_MIN(), //水泵调速下限
                paramEntity.get_SPRAY_SPEED_MAX(), //水泵航速上限
                paramEntity.get_SPRAY_SPEED_MIN(), //水泵航速下限
                paramEntity.get_SPRAY_SPRA_OFF(), //离心喷头延长关闭时间
                paramEntity.get_SPRAY_SPRA_PER(), //离心喷头开度
                paramEntity.get_SPRAY_TURN_MAX(), //离心喷头平滑时间
                paramEntity.get_SPRAY_WRAP_EN(), //换行关水泵
                paramEntity.get_WPNAV_ACCEL(), //自主航线速度响应系数
                paramEntity.get_WPNAV_LOIT_MAXA(), //位置保持模式响应系数
                paramEntity.get_WPNAV_LOIT_SPEED(), //位置保持模式速度限制
                paramEntity.get_SWITCH_ADD_BREAK(), //退出自主增加断点
                paramEntity.get_MANUAL_AVOID_EN(), //手动避障
                paramEntity.get_RTL_OR_BREAK(), //执行动作设置
                paramEntity.get_AB_LINE_TYPE(),  //手动AB点
                paramEntity.get_FLOW_PULSE(), //流量计测量系数
                paramEntity.get_FLOWMETER_CHECK(), //流量计报警
                paramEntity.get_SPRAY_SPEED_TYPE(), //flowSpeType流速控制
                paramEntity.get_FLOW_SPE_MIN(),  //最小雾化流速
                paramEntity.get_FLOW_SPE_MAX(), //最大雾化流速
                paramEntity.get_SPRY_P(), //流速闭环控制比例系数
                paramEntity.get_SPRY_I(), //流速闭环控制积分系数
                paramEntity.get_SPRAY_SPEED_EN(), //随速喷洒
                paramEntity.get_SPRAY_TWO_PUMP(), //前后水泵
                paramEntity.get_AVOI_AUTORUN(), //避障雷达
                paramEntity.get_AVOI_TYPE(), //自主避障方式
                paramEntity.get_AVOI_AUTODIS(), //绕行距离
                paramEntity.get_AUTO_TERRAIN_ALT(), //雷达高度
                paramEntity.get_RNGFND_KP_P(), //仿地雷达灵敏度
                paramEntity.get_PILOT_ACCEL_Z(), //高度阻尼系数
                paramEntity.get_VEL_XY_P(), //速度环感度
                paramEntity.get_RC_FEEL_RP(), //遥控器感度
                paramEntity.get_AB_LINE_FD_DIST(), //喷幅
                paramEntity.get_CIRCLE_CORNER(), //转弯方式
                paramEntity.get_SPRAY_FLOW_MU(), //亩用量
                paramEntity.get_FLTMODE1(), //5通道低档模式
                paramEntity.get_FLTMODE4(), //5通道中档模式
                paramEntity.get_FLTMODE6(), //5通道高档模式
                paramEntity.get_WPNAV_LOIT_BRAK(),  //刹车响应
                paramEntity.get_MODE1(), //MODE1
                paramEntity.get_MODE4(), //MODE4
                paramEntity.get_MODE6(), //MODE6
                paramEntity.get_BATT_CELLNUM()
                
        };
        return data;
    }




    /**
     * 导入参数数据
     * @param excelData
     */
    public List<Parameter>  importData(List<ExtraVoiceInfo> excelData) {
        // A fresh list is made on each call, so a list returned earlier is not changed by a later
        // import.
        list = new ArrayList<>();
        // Only the first 75 rows are read, which is the length of the name array. Extra rows are
        // ignored, and fewer than 75 rows makes get(i) throw IndexOutOfBoundsException.
        for (int i = 0; i < 75; i++) {
            // Row i's cell text becomes the value for the name at index i. For example, a row 0
            // cell of "1" gives a Parameter named AB_LINE_AUTO_EN with value 1.0f. Text that is
            // not numeric makes Float.valueOf throw NumberFormatException.
            list.add(new Parameter(getParametersName()[i],Float.valueOf(excelData.get(i).getData()),9));
        }
        return list;
    }



    /**
     * Drives the read sweep; it is non-null only while a sweep is running.
     */
    private Timer timer;

    /**
     * Without a connection, only the file name is saved: no sweep runs, no file is written and no
     * event is posted.
     */
    public void loadingParameters(String excelFileName1) {
        this.excelFileName1 = excelFileName1;

        if (EntityState.getInstance().isConnect)  isTimeStart();
    }



    /**
     * Index of the next parameter for the tick handler. It goes back to 0 only when an export
     * finishes, so a restart during a sweep carries on from the current index.
     */
    int sum = 0;
    public void isTimeStart() {
        // Cancels any running sweep first, so two timers never feed the handler at once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The first tick fires at once and the rest follow every 100 ms. The TimerTask runs on the
        // Timer's own thread and only sends a message, so the handler's work runs on the looper
        // thread of the Handler instead.
        timer.schedule(new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }, 0, 100);
    }

    /**
     * Built with the no-argument constructor while the object is being made, so it is bound to the
     * looper of the thread that created this object, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 0) {

                // A read is requested only for names not already in parametersNameSet; names
                // already received are skipped on that tick.
                if (!EntityState.getInstance().parametersNameSet.contains(getParametersName()[sum])) {
                    MavLinkParameters.readParameter(EntityState.getInstance().myDrone,getParametersName()[sum]);
                }

                // One name per tick. With 75 names, the ticks run at 0, 100, ... 7400 ms, and the
                // 75th tick raises sum from 74 to 75 and starts the export.
                sum++;

                if (sum == getParametersName().length) {
                    // The timer check makes sure the export runs only while this sweep's timer is
                    // active. Cancelling and setting it to null ends the ticks before any more can
                    // reach the handler.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        sum = 0;
                        demoBeanList.clear();
                        // Builds one row per index from the description and data arrays. The
                        // values come from ParamEntity as it is on this tick; nothing here waits
                        // for replies to the read requests.
                        for (int i = 0; i < 75; i++) {
                            ExcelBean demoBean = new ExcelBean(getDescribe()[i], getData()[i]);
                            demoBeanList.add(demoBean);
                        }
                        // The file name is the one stored by the last loadingParameters call.
                        ExcelUtil.writeObjListToExcel(demoBeanList, excelFileName1, context);
                        //发送消息通知用户
                        if (ParamEntity.getInstance(context).get_SPEECH_BROAD().equals("1.0")) {
                            // Posted only when the speech setting string equals "1.0" exactly,
                            // with a "num" extra of 0.
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PARAMETER_EXPORT_SUCCESSFULLY).
                                    putExtra("num", 0));
                        }

                        // Posted after every finished export, whatever the speech setting, so
                        // listeners learn the file has been written.
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PARAMETER_EXPORT_COMPLETED));
                    }
                }
            }
        }
    };

}
