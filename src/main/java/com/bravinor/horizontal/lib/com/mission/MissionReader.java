/*
 * Reads saved files picked in a file manager and loads their contents into shared application
 * state. openFile checks the file's first line for a header and then hands the open reader to a
 * parser chosen by the type argument. In a waypoint file, the last two characters of each line
 * choose a line parser. These parsers fill this singleton's public fields (mission, work-area, cut
 * and obstacle items, rally points, breakpoint) and append to lists in EntityState. RTK base and
 * breakpoint results are also announced as EventBus messages. The other methods rename or delete
 * files, or pass directory and file-list lookups on to DirectoryPath and FileList.
 */
package com.bravinor.horizontal.lib.com.mission;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.api.NodePoint;
import com.bravinor.horizontal.lib.com.api.RoundObstacleSpaceInfo;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command.ChangeSpeed;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command.ReturnToLaunch;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command.Takeoff;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command.YawCondition;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Circle;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_breakpoint;
import com.bravinor.horizontal.lib.util.RallyPoint;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.file.FileList;
import com.bravinor.horizontal.lib.util.file.FileManager;
import com.bravinor.horizontal.lib.util.file.FileReader;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 当文件管理器点击文件时，读取文件并解析
 * Read the file manager and parse the contents
 * 仅仅需要一个实例：sInstance
 * Only need an instance: sInstance
 */

public class MissionReader implements FileReader {
    /**
     * The field separator is a tab character, used to split every line of a waypoint file; the RTK
     * base file's data line is split on commas instead.
     */
    private String EMPTY = "\t";
    /**
     * Built from WP lines and cleared at the start of each waypoint-file open, so it holds only
     * the items of the most recently opened file.
     */
    public Mission mission = new Mission();
    /**
     * Reset to null at each waypoint-file open and set again only by a BP line that passes the
     * checks in addBreak.
     */
    public msg_mission_item_breakpoint breakpoint;

    //工作区域点，障碍点，切割面
    //Work area point, obstacle point, cutting plane
    public List<MissionItem> workSpaceItems = new ArrayList<>();
    /**
     * openWaypointFile does not clear this list or workSpaceItems, so points from several opens
     * accumulate until newMissionReader replaces the lists.
     */
    public List<MissionItem> cutSpaceItems = new ArrayList<>();
    /**
     * Keyed by the spray-flag field of OP lines; each key collects the obstacle points that share
     * that flag into one Mission.
     */
    public Map<Integer, Mission> obSpaceMap = new HashMap<Integer, Mission>();
    public List<RallyPoint> rallyPointList = new ArrayList<>();
    // 单例模式一：静态内部类      Singleton pattern one: static inner class
    private static class MissionReaderHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the instance is
         * created lazily, and JVM class initialisation makes that creation happen once.
         */
        private static final MissionReader sInstance = new MissionReader();
    }

    private MissionReader() {
    }

    public static MissionReader getInstance() {
        return MissionReaderHolder.sInstance;
    }


//在进入补点界面，或者打开另外一中方式任务后执行，目的是储存完任务后直接打开其他任务 不会发生整条任务被覆盖
//Executed after entering the complement interface, or opening another mission, with the intent of saving the mission and opening other missions directly.
    public static void newMissionReader() {
        // Replaces the fields with new empty objects rather than clearing them, so any code still
        // holding the old objects keeps their contents; rallyPointList and breakpoint are not
        // touched.
        MissionReaderHolder.sInstance.mission = new Mission();
        MissionReaderHolder.sInstance.cutSpaceItems = new ArrayList<>();
        MissionReaderHolder.sInstance.workSpaceItems = new ArrayList<>();
        MissionReaderHolder.sInstance.obSpaceMap = new HashMap<>();
    }

    @Override
    public String getSavepointsPath() {
        return DirectoryPath.getSavepointsPath();
    }

    @Override
    public String getSaveRtkPath() {
        return DirectoryPath.getRtkPath();
    }

    @Override
    public String[] getFileList(int dir) {
      return   FileList.getFileList(dir);
    }


    //文件列表
    //File list
    @Override
    public String[] getFilePngList(int type) {
        return FileList.getFilePngList(type);
    }

    @Override
    public File[] getSavedFiles(int savedMode) {
        return FileList.getFileLists(savedMode);
    }


    //文件重命名
    //Rename the file
    @Override
    public boolean renameFile(String name,String path) {
        Log.e("ida","新名字"+name);
        Log.e("ida","旧名字"+path);
        // Returns false without touching the file when external storage is unavailable.
        if (!FileManager.isExternalStorageAvailable()) {
            return false;
        }

        boolean isSuccess = true;
        File file = new File(path);
        if (file.exists()) {
            String filePath = file.getAbsolutePath();
            // The target path is the file's absolute path with every literal occurrence of path
            // replaced by name, so for an absolute path name acts as the full new path: path
            // "/a/x.txt" with name "/a/y.txt" gives "/a/y.txt".
            isSuccess = file.renameTo(new File(filePath.replace(path, name)));
        } else {
            // A missing source file reports failure instead of attempting the rename.
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public String getSaveTempPath() {
       return  DirectoryPath.getSaveTempPath();
    }

    /**
     * 打开文件，从第一行读取标志，因为第一行才会有标志，第二行就是数据，不会显示标志，
     * 只能根据第一行的标志来判断数据类型， 若果小于第一行判断的长度，
     * 也可以判断第一行是否包含对应的字符数组，
     * 也可以过滤一下格式不正确的文件弹出警告
     * Open the file, read the logo from the first line, because the first line will have a logo, the second line is the data, will not display the logo, and can only be judged according to the first line of the identification data type.
     * If it is less than the length of the first line judgement, the first line can also be judged whether it contains the corresponding character array, or the format of the incorrect file can be filtered to pop out the warning.
     * @param path 文件路径File Path
     * @param type 当前是航点还是参数
     *             Is it a waypoint or a parameter?
     * @return
     */
    @Override
    public boolean openFile(String path, int type,Context context){
        if(!FileManager.isExternalStorageAvailable()){
            return false;
        }
        boolean isOpenAdded = true;
        try {
            String line;
            File file = new File(path);
            BufferedReader reader = new BufferedReader(new java.io.FileReader(file));
            line = reader.readLine();//读取文件第一行 看是否有标志信息
            // An empty file returns false before any parser runs, so none of the shared state is
            // reset.
            if (line == null) return false;

            // Types 1 and 3 use the same waypoint parser; any other value besides 0 and 2 returns
            // false. Any exception from parsing, such as a bad number or a missing field, is
            // caught below and returns false, but state changed by earlier lines stays in place.
            switch (type) {
                case 0://参数
                    isOpenAdded = openParametersFile(reader, line,context);
                    break;
                case 1: //航点 waypoint
                    isOpenAdded = openWaypointFile(reader, line,context);
                    break;
                case 2:
                    isOpenAdded = openRtkBaseFile(reader, line,context);
                    break;
                case 3:
                    isOpenAdded = openWaypointFile(reader, line,context);
                    break;
                default://other
                    isOpenAdded = false;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isOpenAdded;
    }

    //删除某个文件 如果是文件夹不能删除
    //Delete a file and do not delete it if it's a folder
    @Override
    public boolean deleteFile(String filepath) {
        if (!FileManager.isExternalStorageAvailable()) {
            return false;
        }
        boolean isDeleted = false;

        File file = new File(filepath);
        // Only an existing regular file is deleted; a directory or a missing path gives false.
        if (file.isFile() && file.exists()) {
            isDeleted = file.delete();
        }
        return isDeleted;
    }


    /**
     * Rtk Base
     * @param line
     */
    private void addRtkBase(String line) {
        // The last field is the "KP" tag, not a value: only the 3 or 7 fields before it are read.
        String[] parameters = line.split(EMPTY);
        // Passing false means a successful point always posts ADD_RTK_POINT_BASE, never
        // OPEN_RTK_BASE. A KP line with four tab fields passes three values on, and one with eight
        // fields passes seven.
        getRtkBasePoint(Arrays.copyOf(parameters, parameters.length - 1), false);
    }

    /**
     * 打开Rtk Base
     * @param reader
     * @param flag
     * @return
     * @throws IOException
     */
    private boolean openRtkBaseFile(BufferedReader reader, String flag,Context context) throws IOException {
        // Only the line after the header is read; it must hold 3 or 7 comma-separated values.
        if (flag.startsWith("@Saved by BOYING,RTK_Base")) {
            String line = reader.readLine();
            return (line != null && getRtkBasePoint(line.split(","), true));
        }
        return false;
    }

    /**
     * 得到Rtk基准点
     * @param parameters
     * @param isMayOpenBase
     * @return
     */
    private boolean getRtkBasePoint(String[] parameters, boolean isMayOpenBase) {
        int size = parameters.length;
        if (size > 0) {
            // Three values are local coordinates, and they also reset rtkFactory to 0.
            if (size == 3) {
                EntityState.getInstance().rtkBasePoint.setLocal(Double.valueOf(parameters[0]), Double.valueOf(parameters[1]), Double.valueOf(parameters[2]));
                EntityState.getInstance().rtkFactory = 0;
            } else if (size == 7) {
                // With seven values, field 6 must equal the current rtkFactory. On a mismatch,
                // RTKFACTORY_DIF is posted and false is returned before the base point is changed.
                // Fields 0–2, 4 and 5 are parsed as numbers and field 3 is passed as text.
                int isRtkFactory = Integer.valueOf(parameters[6]);
                if (isRtkFactory != EntityState.getInstance().rtkFactory) {
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.RTKFACTORY_DIF));
                    return false;
                }
                EntityState.getInstance().rtkBasePoint.setCoord(Double.valueOf(parameters[0]),
                        Double.valueOf(parameters[1]), Double.valueOf(parameters[2]), parameters[3], Double.valueOf(parameters[4]), Double.valueOf(parameters[5]
                ));
            } else {
                // Any other field count is rejected without posting an event.
                return false;
            }
            // OPEN_RTK_BASE is posted only for the RTK base file when rtkFactory is 0 afterwards,
            // for example after a 3-value line, which sets it to 0. Every other success posts
            // ADD_RTK_POINT_BASE.
            EventBus.getDefault().post(new MessageEventBus(isMayOpenBase && EntityState.getInstance().rtkFactory == 0
                    ? MessageEventBusType.OPEN_RTK_BASE : MessageEventBusType.ADD_RTK_POINT_BASE));
            return true;
        }
        // Reached only with an empty array, for example a KP line with a single field after the
        // tag is dropped.
        return false;
    }

    /**
     * 打开WAYPOINT文件        * Open waypoint file
     * @param reader
     * @param flag
     * @return
     * @throws IOException
     */
    private boolean openWaypointFile(BufferedReader reader, String flag,Context context) throws IOException {
        // 判断文件的实际类型，可以能有后缀
        if (flag.startsWith("@Saved by BOYING,WP")) {
            String line;
            // Resets the breakpoint, the file breakpoint in EntityState, the obstacle map and the
            // mission before parsing. The work, cut and rally lists and the EntityState lists are
            // appended to without being cleared here.
            breakpoint = null;
            EntityState.breakPointFile = new msg_mission_item_breakpoint();
            obSpaceMap.clear();
            mission.clear();

            // 行尾两个字符标识点的类型
            // The last two characters of a line mark the point type
            while (null != (line = reader.readLine())) {
                // A line ending in "\tWP" goes to addMission. Lines with any other ending are
                // skipped. A line shorter than two characters throws, which openFile turns into
                // false, keeping whatever earlier lines already loaded.
                switch (line.substring(line.length() - 2)) {
                    case "PP":
                        addSpace(line, true);
                        break;
                    case "OP":
                        addSpace(line, false);
                        break;
                    case "CU":
                        addFileCut(line);
                        break;
                    case "WP":
                        addMission(line);
                        break;
                    case "BP":
                        addBreak(line,context);
                        break;
                    case "KP":
                        addRtkBase(line);
                        break;
                    case "RP":
                        addRallyPoint(line);
                        break;
                }
            }
            // The reader is closed here only after the whole loop finishes.
            reader.close();
            return true;
        }
        return false;
    }


    /**
     * 添加喷幅
     * Add spray width
     * @param line 行
     */
    private void addSprayWidth(String line,Context context) {
         // Only the first tab-separated field is used. A negative value is ignored, and a value
         // that is not a number is printed and ignored.
         String parameters =line.split(EMPTY)[0];
         try {
             double param = Double.valueOf(parameters);
             if (param>=0){
                 ParamEntity.getInstance(context).set_SPRAY_PAINTING((float) param);
             }
         }catch (Exception e){
             e.printStackTrace();
         }

    }

    /**
     * 添加返航点
     * Add rally point
     * @param line 行
     */
    private void addRallyPoint(String line) {
        Map<String, String> param = new HashMap<>();
        final String[] parameters = line.split(EMPTY);
        RallyPoint rp = new RallyPoint();
        // Latitude and longitude are scaled by 1E7 and truncated to int, so 22.5 becomes
        // 225000000.
        rp.lat = (int) (Double.valueOf(parameters[8]) * 1E7);
        rp.lng = (int) (Double.valueOf(parameters[9]) * 1E7);
        // The index is the list size before adding, so the first point gets 0. The list is never
        // cleared in this class, so indexes continue across opened files, and the byte cast wraps
        // once the size passes 127.
        rp.idx = (byte) rallyPointList.size();
        rallyPointList.add(rp);
        // Fields 11 and 12 are kept as "rtkType" and "dep" in a map appended to
        // EntityState.rullDep, in the same order as the rally points.
        param.put("rtkType", parameters[11]);
        param.put("dep", parameters[12]);
        EntityState.getInstance().rullDep.add(param);

    }

    /**
     *  点位切面
     * @param line
     */
    private void addFileCut(String line) {
        final String[] parameters = line.split(EMPTY);
        Map<String, String> param = new HashMap<>();
        Waypoint waypoint = new Waypoint();
        // Fields 8 and 9 are latitude and longitude; the altitude is fixed at 1.0.
        waypoint.setCoordinate(new LatLongAlt(Double.valueOf(parameters[8]), Double
                .valueOf(parameters[9]), 1.0D));
        cutSpaceItems.add(waypoint);
        param.put("rtkType", parameters[11]);
        param.put("dep", parameters[12]);
        // The same coordinates are mirrored as a LatLng in EntityState.cutlalngList.
        EntityState.getInstance().cutlalngList.add(new LatLng(Double.valueOf(parameters[8]), Double.valueOf(parameters[9])));

    }

    /**
     * 解析需要飞行的点位
     * @param line
     * @param isPast
     */
    private void addSpace(String line, boolean isPast) {
        final String[] parameters = line.split(EMPTY);
//        获取rtk数据
        Map<String, String> param = new HashMap<>();
        Waypoint waypoint = new Waypoint();
        // PP and OP lines share this coordinate parsing, with the altitude fixed at 1.0.
        waypoint.setCoordinate(new LatLongAlt(Double.valueOf(parameters[8]), Double
                .valueOf(parameters[9]), 1.0D));
        //过去实际航线的抠图
        if (isPast) {
            workSpaceItems.add(waypoint);
            param.put("rtkType", parameters[11]);
            param.put("dep", parameters[12]);
            EntityState.getInstance().workDep.add(param);
            EntityState.getInstance().worklalngList.add(new LatLng(Double.valueOf(parameters[8]), Double.valueOf(parameters[9])));
        }
        else {//障碍区域 obstacle area
            int sprayFlag;
            // The spray flag's position depends on the line's length. A 16-field line keeps it in
            // field 14. A longer line keeps it in field 17, because field 14 then holds a circle
            // radius.
            if (parameters.length == 16) {
                sprayFlag = Integer.valueOf(parameters[14]);
            } else {
                sprayFlag = Integer.valueOf(parameters[17]);
            }
            // The first point seen with a given flag creates that flag's Mission; later points
            // with the same flag are appended to it.
            if (obSpaceMap.get(sprayFlag) == null) {
                obSpaceMap.put(sprayFlag, new Mission());
            }
            obSpaceMap.get(sprayFlag).addMissionItem(waypoint);
            param.put("rtkType", parameters[11]);
            param.put("dep", parameters[12]);
            EntityState.getInstance().obDep.add(param);
            EntityState.getInstance().obLalng.add(new LatLng(Double.valueOf(parameters[8]), Double.valueOf(parameters[9])));
            if (parameters.length > 16) {//yes, it's round | 圆形的
                // A circle needs more than 16 fields and field 13 equal to the text "1". Each such
                // line marks the Mission as a circle, adds a RoundObstacleSpaceInfo centred on
                // this point and posts "setObCircleList".
                if (parameters[13].equals("1")) {//标注位 区域点 区分圆形的标识
                    obSpaceMap.get(sprayFlag).setIsCircle(1);//打标签 识别
                    obSpaceMap.get(sprayFlag).setRadius(Float.parseFloat(parameters[14]));
                    EntityState.getInstance().obSpaceRoundList.add(new RoundObstacleSpaceInfo(
                            new NodePoint(Double.valueOf(parameters[8]), Double.valueOf(parameters[9])),
                            Float.parseFloat(parameters[14])
                    ));
                    EventBus.getDefault().post(new MessageEventBus("setObCircleList"));
                }
            }
            // Points collect in obLalng until a line with a non-zero flag arrives. That line's
            // point closes the current list, which moves into obLalngList, and a new list starts.
            // Flags 0, 0, 3 therefore give one list of three points.
            if (sprayFlag != 0) {
                EntityState.getInstance().obLalngList.add(EntityState.getInstance().obLalng);
                EntityState.getInstance().obLalng = new ArrayList<>();
            }
        }
    }

    /**
     * 添加任务模式
     * Add mission mode
     * @param line 行
     */
    private void addMission(String line) {
        String[] parameters = line.split(EMPTY);
        // Lines whose field 1 equals 1 are skipped entirely.
        if (Integer.valueOf(parameters[1]) == 1) {
            return;
        }
        // Field 3 selects the item type, for example 16 builds a Waypoint. Codes not listed are
        // ignored.
        switch (Integer.valueOf(parameters[3])) {
            case 115: {
                YawCondition yawCondition = new YawCondition();
                yawCondition.setAngle(Double.valueOf(parameters[4]));
                Log.e("ida","MissionReader*****"+parameters[7]);
                // Field 7 is compared as exact text. "1.0" gives 1 and "5.0" gives 5; anything
                // else, including "1", gives 0.
                if (parameters[7].equals("1.0")){
                    yawCondition.setOpenPump((byte) 1);
                }else if (parameters[7].equals("5.0")){
                    yawCondition.setOpenPump((byte) 5);
                }else {
                    yawCondition.setOpenPump((byte) 0);
                }

                mission.addMissionItem(yawCondition);
                break;
            }

            case 20: {
                ReturnToLaunch rtl = new ReturnToLaunch();
                mission.addMissionItem(rtl);
                break;
            }
            case 178: {
                ChangeSpeed cs = new ChangeSpeed();
                cs.setSpeed(Double.valueOf(parameters[5]));
                mission.addMissionItem(cs);
                break;
            }
            case 16: {
                Waypoint waypoint = new Waypoint();
                // Field 4 is the delay and fields 8–10 are latitude, longitude and altitude; the
                // acceptance radius is fixed at 0.
                waypoint.setDelay(Double.valueOf(parameters[4]));
                waypoint.setAcceptanceRadius(0.0D);
                waypoint.setOrbitCCW(false);
                waypoint.setCoordinate(new LatLongAlt(Double.valueOf(parameters[8]), Double.valueOf(parameters[9]), Double
                        .valueOf(parameters[10])));
                mission.addMissionItem(waypoint);
                break;
            }
            case 22: {
                Takeoff takeoff = new Takeoff();
                takeoff.setTakeoffAltitude(Double.valueOf(parameters[10]));
                mission.addMissionItem(takeoff);
                break;
            }
            case 18: {
                Circle circle = new Circle();
                circle.setRadius(Double.valueOf(parameters[4]));
                // The turn count is truncated toward zero, so "2.7" gives 2 turns.
                circle.setTurns((int) Double.valueOf(parameters[6]).doubleValue());
                circle.setCoordinate(new LatLongAlt(Double.valueOf(parameters[8]), Double.valueOf(parameters[9]), Double
                        .valueOf(parameters[10])));
                mission.addMissionItem(circle);
                break;
            }
        }
    }

    /**
     * 添加中断点
     * Add break point
     * @param line 行
     */
    private void addBreak(String line,Context context) {
        final String[] parameters = line.split(EMPTY);
        // All fields are parsed before the check below, so a malformed field throws even on lines
        // that would be rejected.
        float param1 = Float.parseFloat(parameters[8]);
        float param2 = Float.parseFloat(parameters[9]);
        float param3 = Float.parseFloat(parameters[10]);
        float param4 = Float.parseFloat(parameters[11]);
        int x = Integer.parseInt(parameters[12]);
        int y = Integer.parseInt(parameters[13]);
        float z = Float.parseFloat(parameters[14]);
        short seq = Short.parseShort(parameters[15]);
        short command = Short.parseShort(parameters[16]);
        byte target_system = Byte.parseByte(parameters[17]);
        byte target_component = Byte.parseByte(parameters[18]);
        byte frame = Byte.parseByte(parameters[19]);
        byte current = Byte.parseByte(parameters[20]);
        byte autocontinue = Byte.parseByte(parameters[21]);
        // Only command 16 with non-zero x and y is kept. Any other line returns before the
        // breakpoint, the stored index or the event are changed.
        if (16 != Integer.valueOf(parameters[3]) || x == 0 || y == 0) return;
        breakpoint = new msg_mission_item_breakpoint();

        breakpoint.param1 = param1;
        breakpoint.param2 = param2;
        breakpoint.param3 = param3;
        breakpoint.param4 = param4;
        breakpoint.x = x;
        breakpoint.y = y;
        breakpoint.z = z;
        breakpoint.seq = seq;
        breakpoint.command = command;
        breakpoint.target_system = target_system;
        breakpoint.target_component = target_component;
        breakpoint.frame = frame;
        breakpoint.current = current;
        breakpoint.autocontinue = autocontinue;
        //保存文件中的断点序号
        //Store the breakpoint index from the file
        ParamEntity.getInstance(context).setBreakIndex(Float.valueOf(parameters[5]));
        // EntityState.breakPointFile is rebuilt from the parsed breakpoint before
        // ADD_BREAK_FILE_POINT is posted, so listeners find it already set.
        EntityState.breakPointFile = new msg_mission_item_breakpoint(breakpoint);
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ADD_BREAK_FILE_POINT));
    }


    /**
     * 打开参数文件
     * Open the Parameters file
     * @param reader 读取器 reader
     * @param line   第一行 first line
     * @return boolean
     * @throws IOException ioexception
     */
    private boolean openParametersFile(BufferedReader reader, String line,Context context) throws IOException {
        String[] parameters;
        if (line.startsWith("@Saved by BOYING,PARAMETERSET")) {
            // The line after the header is required; a null or empty line returns false.
            if (TextUtils.isEmpty(line = reader.readLine())) return false;
            parameters = line.split(",");
            // Success needs exactly nine comma-separated fields on that line; the values are not
            // applied here.
            if (parameters.length == 9) {//if文件参数长度为9
                    return true;
            }
        }
        return false;
    }

}
