/*
 * Keeps every app setting, login field, job total and mirrored flight-controller parameter in the
 * default SharedPreferences. getInstance ties one instance to the Application, and each getter and
 * setter goes through small typed helpers over that single prefs handle. Writes use apply(), so
 * later reads see the new value at once while the disk write runs in the background. Most
 * parameter getters default to the string "0", and callers parse the strings themselves. Each key
 * must always be read with the same type it was written with.
 */
package com.bravinor.horizontal.lib.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bravinor.horizontal.lib.util.loginutils.DroidPlannerPrefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 设置单例：应用设置、飞控参数镜像、登录信息、作业统计，全部存在 SharedPreferences 中。
 * It uses the app's default preferences, the same file DroidPlannerPrefs reads (USERNAME/PASSWORD,
 * AB_LINE_FD_DIST, FLOW_SPE_MAX/MIN, AREACHK_*), so both see the same values. Each value is kept
 * under its own name; flight-controller values under the parameter name, as strings.
 */
public class ParamEntity {

    /** Item ids of the info bar, in the order of the data page switches (index = switch). */
    public static final String[] INFOFRAGMENTTITLE = {"speed", "altitude", "fusion", "pump",
            "flowrate", "flow", "time", "distance", "distancefromhome", "accelerator", "acre", "pitch"};

    /**
     * Shared by the whole process. It is only replaced inside getInstance, which holds the class
     * lock while it checks and creates.
     */
    private static ParamEntity instance;
    /**
     * The Application the instance was built for. getInstance compares it by identity to decide
     * whether to rebuild.
     */
    private final Context appContext;
    private final SharedPreferences prefs;

    /**
     * Private, so every instance comes from getInstance. The context passed in is already the
     * application context, so the singleton holds no activity.
     */
    private ParamEntity(Context appContext) {
        this.appContext = appContext;
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    // 单例绑定到 Application；Application 换了（如 Robolectric 每个测试一个新的）就重新创建
    public static synchronized ParamEntity getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by reference: the same Application reuses the instance, and a different one
        // builds a new instance with a new prefs handle. A null context throws
        // NullPointerException before this check.
        if (instance == null || instance.appContext != app) {
            instance = new ParamEntity(app);
        }
        return instance;
    }

    /**
     * Each typed write opens its own editor and calls apply(), so a failed disk write is never
     * reported. Reading a key with another type than it was stored with throws ClassCastException;
     * for example, getInt on a key written by putString.
     */
    private String getString(String key, String def) { return prefs.getString(key, def); }
    private void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
    /**
     * Int keys have their own defaults per getter. Two getters of one key with different defaults
     * would disagree only while the key is unset.
     */
    private int getInt(String key, int def) { return prefs.getInt(key, def); }
    private void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    /**
     * Floats are stored as float. A caller holding a double must narrow it, so setBreakIndex(2.5f)
     * reads back as exactly 2.5, but 0.1 does not.
     */
    private float getFloat(String key, float def) { return prefs.getFloat(key, def); }
    private void putFloat(String key, float value) { prefs.edit().putFloat(key, value).apply(); }
    private boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    private void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }

    // ---------- 登录信息 / 账号 ----------
    public void setLoginInfo(String userName, String passWord) {
        // Both fields go into one editor, so they are applied together. A null argument removes
        // that key, and getLoginInfo then shows null for it.
        prefs.edit().putString("USERNAME", userName).putString("PASSWORD", passWord).apply();
    }
    /**
     * Returns {user name, password}. Either element is null when it was never saved or was
     * cleared.
     */
    public String[] getLoginInfo() { return new String[]{getString("USERNAME", null), getString("PASSWORD", null)}; }
    /**
     * The default "0" is the same value Entity.token uses for "not logged in".
     */
    public String getToken() { return getString("Token", "0"); }
    public void setToken(String token) { putString("Token", token); }
    /**
     * The user type as an int; 0 while nothing has been stored.
     */
    public int getType() { return getInt("Type", 0); }
    public void setType(int type) { putInt("Type", type); }
    public String getTypeName() { return getString("TypeName", ""); }
    public void setTypeName(String typeName) { putString("TypeName", typeName); }

    // ---------- 飞控信息 ----------
    public String getSerialNumber() { return getString("SerialNumber", ""); }
    /**
     * The serial number is stored as given; the getter gives an empty string until one is saved.
     */
    public void setSerialNumber(String serialNumber) { putString("SerialNumber", serialNumber); }
    public String getFirmwareVersion() { return getString("FirmwareVersion", ""); }
    /**
     * Stays false until something writes true under CheckFcLog. This class has no setter for it.
     */
    public boolean getCheckFcLog() { return getBoolean("CheckFcLog", false); }

    // ---------- 应用设置 ----------
    public String get_CONNECTTYPE() { return getString("CONNECTTYPE", "0"); }
    /**
     * The connection type is kept as a string code, "0" by default, so callers compare or parse
     * the string.
     */
    public void set_CONNECTTYPE(String value) { putString("CONNECTTYPE", value); }
    public int get_VideoViewValue() { return getInt("VideoViewValue", 0); }
    /**
     * Video view, language and data unit are int codes that each default to 0.
     */
    public void set_VideoViewValue(int value) { putInt("VideoViewValue", value); }
    public int get_languageValue() { return getInt("languageValue", 0); }
    public void set_languageValue(int value) { putInt("languageValue", value); }
    public int get_DATA_UNIT() { return getInt("DATA_UNIT", 0); }
    public void set_DATA_UNIT(int value) { putInt("DATA_UNIT", value); }
    /**
     * Stored as a string with default "1.0". The reader parses it, so a non-numeric value fails at
     * the caller, not here.
     */
    public String get_SPEECH_BROAD() { return getString("SPEECH_BROAD", "1.0"); }
    public void set_SPEECH_BROAD(String value) { putString("SPEECH_BROAD", value); }
    public int get_SpeakTimes() { return getInt("SpeakTimes", 5); }
    /**
     * Writes the same SpeakTimes key that get_SpeakTimes reads; it gives 5 while unset.
     */
    public void set_speakTimes(int value) { putInt("SpeakTimes", value); }
    /**
     * The sensitivity is a numeric string, default "0.0". The next three settings are string flags
     * that default to "0".
     */
    public String get_CONTROL_SENSITIVITY() { return getString("CONTROL_SENSITIVITY", "0.0"); }
    public void set_CONTROL_SENSITIVITY(String value) { putString("CONTROL_SENSITIVITY", value); }
    public String get_FILE_CHECK() { return getString("FILE_CHECK", "0"); }
    public void set_FILE_CHECK(String value) { putString("FILE_CHECK", value); }
    public String get_EXPORT_AND_IMPORT() { return getString("EXPORT_AND_IMPORT", "0"); }
    public void set_EXPORT_AND_IMPORT(String value) { putString("EXPORT_AND_IMPORT", value); }
    public String get_IS_OPEN_FOLLOW() { return getString("IS_OPEN_FOLLOW", "0"); }
    public void set_IS_OPEN_FOLLOW(String value) { putString("IS_OPEN_FOLLOW", value); }
    public int get_select_device() { return getInt("select_device", 0); }
    public void set_select_device(int value) { putInt("select_device", value); }
    /**
     * Defaults to 1, unlike most int settings here, which start at 0.
     */
    public int get_radar_sensitivity() { return getInt("radar_sensitivity", 1); }
    public void set_radar_sensitivity(int value) { putInt("radar_sensitivity", value); }
    /**
     * The coordinate type is an int code, 0 while unset.
     */
    public int getCoordType() { return getInt("CoordType", 0); }
    public void setCoordType(int value) { putInt("CoordType", value); }
    /**
     * MAPtype and the three boolean keys below are only written in this class; nothing here reads
     * them back.
     */
    public void set_MAPtype(int value) { putInt("MAPtype", value); }
    public void set_IS_OPEN(boolean value) { putBoolean("IS_OPEN", value); }
    public void set_IS_OPEN_fly(boolean value) { putBoolean("IS_OPEN_fly", value); }
    public void set_FIRST_DATA_ACCEPTANCE(boolean value) { putBoolean("FIRST_DATA_ACCEPTANCE", value); }
    /**
     * Both flags read false until set. Only INSERT_SQLITE has a setter in this class.
     */
    public boolean getIsDraggable() { return getBoolean("IsDraggable", false); }
    public boolean getInsertSQLite() { return getBoolean("INSERT_SQLITE", false); }
    public void setInsertSQLite(boolean value) { putBoolean("INSERT_SQLITE", value); }
    /**
     * -1 while no download id has been stored.
     */
    public long getDownloadId() { return prefs.getLong("DownloadId", -1L); }
    /**
     * Stored as a long, the same type getDownloadId reads.
     */
    public void setDownlondId(long id) { prefs.edit().putLong("DownloadId", id).apply(); }

    // ---------- 信息栏：12 个数据项开关 / 数据页选中的标题 ----------
    public boolean getValue(int index) { return getBoolean("Value" + index, false); }
    public void setValue(int index, boolean value) { putBoolean("Value" + index, value); }
    public Set<String> getInfofragmentShowTitle() {
        // Returns a copy because a set from getStringSet must not be changed. An unsaved key gives
        // an empty set.
        return new HashSet<>(prefs.getStringSet("INFOFRAGMENTTITLE", Collections.<String>emptySet()));
    }
    public void setInfofragmentShowTitle(String[] titles) {
        // Saved as a set, so order is lost and duplicates merge: {"speed","speed","flow"} is saved
        // as two entries. A null array throws NullPointerException in Arrays.asList.
        prefs.edit().putStringSet("INFOFRAGMENTTITLE", new HashSet<>(Arrays.asList(titles))).apply();
    }

    // ---------- 历史作业统计 ----------
    public float get_HISTORY_FLOW_MU() { return getFloat("HISTORY_FLOW_MU", 0f); }
    /**
     * Running job totals: flow per mu and total flow are floats, and flow time is an int. Each
     * starts at 0, and each setter replaces the stored total instead of adding to it.
     */
    public void set_HISTORY_FLOW_MU(float value) { putFloat("HISTORY_FLOW_MU", value); }
    public float get_HISTORY_FLOW() { return getFloat("HISTORY_FLOW", 0f); }
    public void set_HISTORY_FLOW(float value) { putFloat("HISTORY_FLOW", value); }
    public int get_HISTORY_FLOW_TIME() { return getInt("HISTORY_FLOW_TIME", 0); }
    public void set_HISTORY_FLOW_TIME(int value) { putInt("HISTORY_FLOW_TIME", value); }

    // ---------- 航线规划 / 地块 ----------
    public float get_SPRAY_PAINTING() { return getFloat("SPRAY_PAINTING", 3.0f); }
    public void set_SPRAY_PAINTING(float value) { putFloat("SPRAY_PAINTING", value); }
    public float get_SPEED_PLANNING() { return getFloat("SPEED_PLANNING", 5.0f); }
    public void set_SPEED_PLANNING(float value) { putFloat("SPEED_PLANNING", value); }
    /**
     * The sweep count defaults to 1.
     */
    public int get_SWEEP_TIMES() { return getInt("SWEEP_TIMES", 1); }
    public void set_SWEEP_TIMES(int value) { putInt("SWEEP_TIMES", value); }
    /**
     * Stored as a float and widened to double, so 0.1f reads back as about 0.10000000149, not
     * exactly 0.1.
     */
    public double getObstacleZoom() { return getFloat("ObstacleZoom", 0f); }
    public void setObstacleZoom(float value) { putFloat("ObstacleZoom", value); }
    /**
     * Written only; this class has no getter for WorkSpaceZoom.
     */
    public void setWorkSpaceZoom(float value) { putFloat("WorkSpaceZoom", value); }
    /**
     * Kept as a string, default "1.0".
     */
    public String get_FLIGHT_DISTANCE() { return getString("FLIGHT_DISTANCE", "1.0"); }
    public void set_FLIGHT_DISTANCE(String value) { putString("FLIGHT_DISTANCE", value); }
    /**
     * The plot area is a string with default "0", while OBS_AREA below is a float, so each needs
     * its own getter.
     */
    public String getPLOT_AREA() { return getString("PLOT_AREA", "0"); }
    public void setPLOT_AREA(String value) { putString("PLOT_AREA", value); }
    public float get_OBS_AREA() { return getFloat("OBS_AREA", 0f); }
    public void set_OBS_AREA(float value) { putFloat("OBS_AREA", value); }
    /**
     * Read only; this class has no setter for NUMBER_OF_OBSTACALS.
     */
    public int get_NUMBER_OF_OBSTACALS() { return getInt("NUMBER_OF_OBSTACALS", 0); }
    /**
     * IsManual, StartPoint and BreakIndex are written here but not read by this class; BreakIndex
     * is stored as a float.
     */
    public void setIsManual(boolean value) { putBoolean("IsManual", value); }
    public void setStartPoint(int value) { putInt("StartPoint", value); }
    public void setBreakIndex(float value) { putFloat("BreakIndex", value); }

    // ---------- 飞控参数镜像（Parameters 写入，键为参数名，值为字符串） ----------
    public void set_AREAPOINT_TOTAL(String value) { putString("AREAPOINT_TOTAL", value); }
    public String get_AREAPOINT_TOTAL() { return getString("AREAPOINT_TOTAL", "0"); }
    public void set_RNGFND_TYPE(String value) { putString("RNGFND_TYPE", value); }
    public String get_RNGFND_TYPE() { return getString("RNGFND_TYPE", "0"); }
    public void set_SPRAY_WRAP_EN(String value) { putString("SPRAY_WRAP_EN", value); }
    public String get_SPRAY_WRAP_EN() { return getString("SPRAY_WRAP_EN", "0"); }
    public void set_SPRAY_TWO_PUMP(String value) { putString("SPRAY_TWO_PUMP", value); }
    public String get_SPRAY_TWO_PUMP() { return getString("SPRAY_TWO_PUMP", "0"); }
    public void set_SPRAY_TURN_MAX(String value) { putString("SPRAY_TURN_MAX", value); }
    public String get_SPRAY_TURN_MAX() { return getString("SPRAY_TURN_MAX", "0"); }
    public void set_TOTAL_RUN_TIME_S(String value) { putString("TOTAL_RUN_TIME_S", value); }
    public String get_TOTAL_RUN_TIME_S() { return getString("TOTAL_RUN_TIME_S", "0"); }
    public void set_SPRAY_SPRA_OFF(String value) { putString("SPRAY_SPRA_OFF", value); }
    public String get_SPRAY_SPRA_OFF() { return getString("SPRAY_SPRA_OFF", "0"); }
    public void set_SPRAY_SPRA_PER(String value) { putString("SPRAY_SPRA_PER", value); }
    public String get_SPRAY_SPRA_PER() { return getString("SPRAY_SPRA_PER", "0"); }
    public void set_MOT_SPIN_ARMED(String value) { putString("MOT_SPIN_ARMED", value); }
    public String get_MOT_SPIN_ARMED() { return getString("MOT_SPIN_ARMED", "0"); }
    public void set_AVOI_AUTORUN(String value) { putString("AVOI_AUTORUN", value); }
    public String get_AVOI_AUTORUN() { return getString("AVOI_AUTORUN", "0"); }
    public void set_AVOI_AUTODIS(String value) { putString("AVOI_AUTODIS", value); }
    public String get_AVOI_AUTODIS() { return getString("AVOI_AUTODIS", "0"); }
    public void set_SPRAY_SPEED_EN(String value) { putString("SPRAY_SPEED_EN", value); }
    public String get_SPRAY_SPEED_EN() { return getString("SPRAY_SPEED_EN", "0"); }
    public void set_SPRAY_RATE_MAX(String value) { putString("SPRAY_RATE_MAX", value); }
    public String get_SPRAY_RATE_MAX() { return getString("SPRAY_RATE_MAX", "0"); }
    public void set_SPRAY_RATE_MIN(String value) { putString("SPRAY_RATE_MIN", value); }
    public String get_SPRAY_RATE_MIN() { return getString("SPRAY_RATE_MIN", "0"); }
    public void set_SPRAY_SPEED_MAX(String value) { putString("SPRAY_SPEED_MAX", value); }
    public String get_SPRAY_SPEED_MAX() { return getString("SPRAY_SPEED_MAX", "0"); }
    public void set_SPRAY_SPEED_MIN(String value) { putString("SPRAY_SPEED_MIN", value); }
    public String get_SPRAY_SPEED_MIN() { return getString("SPRAY_SPEED_MIN", "0"); }
    public void set_SPRAY_PERCENT(String value) { putString("SPRAY_PERCENT", value); }
    public String get_SPRAY_PERCENT() { return getString("SPRAY_PERCENT", "0"); }
    /**
     * Writes FENCE_ENABLE, the key get_FENCE_ENABLE reads, so the two differently named methods
     * share one value.
     */
    public void setRegionLimitedAble(String value) { putString("FENCE_ENABLE", value); }
    public String get_FENCE_ENABLE() { return getString("FENCE_ENABLE", "0"); }
    public void set_FENCE_TYPE(String value) { putString("FENCE_TYPE", value); }
    /**
     * Reads FENCE_TYPE, the key set_FENCE_TYPE writes.
     */
    public String getRegionLimitedType() { return getString("FENCE_TYPE", "0"); }
    public void set_FENCE_ACTION(String value) { putString("FENCE_ACTION", value); }
    public String get_FENCE_ACTION() { return getString("FENCE_ACTION", "0"); }
    public void set_FENCE_ALT_MAX(String value) { putString("FENCE_ALT_MAX", value); }
    /**
     * Reads FENCE_ALT_MAX, the key set_FENCE_ALT_MAX writes.
     */
    public String getRegionLimitedHeight() { return getString("FENCE_ALT_MAX", "0"); }
    public void set_FENCE_RADIUS(String value) { putString("FENCE_RADIUS", value); }
    public String get_FENCE_RADIUS() { return getString("FENCE_RADIUS", "0"); }
    public void set_AB_LINE_FD_DIST(String value) { putString("AB_LINE_FD_DIST", value); }
    /**
     * Defaults to "3.0" rather than "0". DroidPlannerPrefs reads this same key, so both classes
     * see one stored value.
     */
    public String get_AB_LINE_FD_DIST() { return getString("AB_LINE_FD_DIST", "3.0"); }
    public void set_AB_LINE_SPEED(String value) { putString("AB_LINE_SPEED", value); }
    public String get_AB_LINE_SPEED() { return getString("AB_LINE_SPEED", "0"); }
    public void set_AB_LINE_AUTO_EN(String value) { putString("AB_LINE_AUTO_EN", value); }
    public String get_AB_LINE_AUTO_EN() { return getString("AB_LINE_AUTO_EN", "0"); }
    public void set_AB_LINE_TYPE(String value) { putString("AB_LINE_TYPE", value); }
    public String get_AB_LINE_TYPE() { return getString("AB_LINE_TYPE", "0"); }
    public void set_RATE_PIT_P(String value) { putString("RATE_PIT_P", value); }
    public String get_RATE_PIT_P() { return getString("RATE_PIT_P", "0"); }
    public void set_RATE_PIT_D(String value) { putString("RATE_PIT_D", value); }
    public String get_RATE_PIT_D() { return getString("RATE_PIT_D", "0"); }
    public void set_RATE_RLL_P(String value) { putString("RATE_RLL_P", value); }
    public String get_RATE_RLL_P() { return getString("RATE_RLL_P", "0"); }
    public void set_RATE_RLL_D(String value) { putString("RATE_RLL_D", value); }
    public String get_RATE_RLL_D() { return getString("RATE_RLL_D", "0"); }
    public void set_ATC_ACCEL_Y_MAX(String value) { putString("ATC_ACCEL_Y_MAX", value); }
    public String get_ATC_ACCEL_Y_MAX() { return getString("ATC_ACCEL_Y_MAX", "0"); }
    public void set_ACRO_YAW_P(String value) { putString("ACRO_YAW_P", value); }
    public String get_ACRO_YAW_P() { return getString("ACRO_YAW_P", "0"); }
    public void set_ACCEL_Z_P(String value) { putString("ACCEL_Z_P", value); }
    public String get_ACCEL_Z_P() { return getString("ACCEL_Z_P", "0"); }
    public void set_WPNAV_LOIT_SPEED(String value) { putString("WPNAV_LOIT_SPEED", value); }
    public String get_WPNAV_LOIT_SPEED() { return getString("WPNAV_LOIT_SPEED", "0"); }
    public void set_WPNAV_LOIT_MAXA(String value) { putString("WPNAV_LOIT_MAXA", value); }
    public String get_WPNAV_LOIT_MAXA() { return getString("WPNAV_LOIT_MAXA", "0"); }
    public void set_WPNAV_LOIT_BRAK(String value) { putString("WPNAV_LOIT_BRAK", value); }
    public String get_WPNAV_LOIT_BRAK() { return getString("WPNAV_LOIT_BRAK", "0"); }
    public void set_PILOT_VELZ_MAX(String value) { putString("PILOT_VELZ_MAX", value); }
    public String get_PILOT_VELZ_MAX() { return getString("PILOT_VELZ_MAX", "0"); }
    public void set_VELZ_DOWN_MAX(String value) { putString("VELZ_DOWN_MAX", value); }
    public String get_VELZ_DOWN_MAX() { return getString("VELZ_DOWN_MAX", "0"); }
    public void set_WPNAV_ACCEL(String value) { putString("WPNAV_ACCEL", value); }
    public String get_WPNAV_ACCEL() { return getString("WPNAV_ACCEL", "0"); }
    /**
     * THR_MID is only written; this class has no getter for it.
     */
    public void set_THR_MID(String value) { putString("THR_MID", value); }
    public void set_RC_FEEL_RP(String value) { putString("RC_FEEL_RP", value); }
    public String get_RC_FEEL_RP() { return getString("RC_FEEL_RP", "0"); }
    public void set_PILOT_ACCEL_Z(String value) { putString("PILOT_ACCEL_Z", value); }
    public String get_PILOT_ACCEL_Z() { return getString("PILOT_ACCEL_Z", "0"); }
    /**
     * BATT_VOLT_MULT is only written here.
     */
    public void set_BATT_VOLT_MULT(String value) { putString("BATT_VOLT_MULT", value); }
    public void set_FRAME(String value) { putString("FRAME", value); }
    public String get_FRAME() { return getString("FRAME", "0"); }
    public void set_COPTER_TYPE(String value) { putString("COPTER_TYPE", value); }
    public String get_COPTER_TYPE() { return getString("COPTER_TYPE", "0"); }
    public void set_RALLY_TOTAL(String value) { putString("RALLY_TOTAL", value); }
    /**
     * Parses the stored string: "4" gives 4.0f, an unset key gives 0.0f, and a non-numeric string
     * such as "" throws NumberFormatException to the caller.
     */
    public float get_RALLY_TOTAL() { return Float.parseFloat(getString("RALLY_TOTAL", "0")); }
    public void set_FS_LEVEL_ENABLE(String value) { putString("FS_LEVEL_ENABLE", value); }
    public String get_FS_LEVEL_ENABLE() { return getString("FS_LEVEL_ENABLE", "0"); }
    public void set_LEVEL_FIAL(String value) { putString("LEVEL_FIAL", value); }
    public String get_LEVEL_FIAL() { return getString("LEVEL_FIAL", "0"); }
    public void set_FS_BATT_VOLTAGE(String value) { putString("FS_BATT_VOLTAGE", value); }
    public String get_FS_BATT_VOLTAGE() { return getString("FS_BATT_VOLTAGE", "0"); }
    public void set_FS_BATT_CAP(String value) { putString("FS_BATT_CAP", value); }
    public String get_FS_BATT_CAP() { return getString("FS_BATT_CAP", "0"); }
    public void set_FS_BATT_LAND_CAP(String value) { putString("FS_BATT_LAND_CAP", value); }
    public String get_FS_BATT_LAND_CAP() { return getString("FS_BATT_LAND_CAP", "0"); }
    public void set_AUTO_TAKEOFF_ALT(String value) { putString("AUTO_TAKEOFF_ALT", value); }
    public String get_AUTO_TAKEOFF_ALT() { return getString("AUTO_TAKEOFF_ALT", "0"); }
    public void set_RTL_CLIMB_MIN(String value) { putString("RTL_CLIMB_MIN", value); }
    public String get_RTL_CLIMB_MIN() { return getString("RTL_CLIMB_MIN", "0"); }
    public void set_WPNAV_RTL_SPEED(String value) { putString("WPNAV_RTL_SPEED", value); }
    public String get_WPNAV_RTL_SPEED() { return getString("WPNAV_RTL_SPEED", "0"); }
    /**
     * MOTO_IDLE is only written here.
     */
    public void set_MOTO_IDLE(String value) { putString("MOTO_IDLE", value); }
    public void set_ANGLE_MAX(String value) { putString("ANGLE_MAX", value); }
    public String get_ANGLE_MAX() { return getString("ANGLE_MAX", "0"); }
    public void set_AHRS_ORIENTATION(String value) { putString("AHRS_ORIENTATION", value); }
    public String get_AHRS_ORIENTATION() { return getString("AHRS_ORIENTATION", "0"); }
    public void set_FS_GCS_ENABLE(String value) { putString("FS_GCS_ENABLE", value); }
    /**
     * Kept as the raw string. Entity.HEARTBEAT_NORMAL_TIMEOUT is the field documented as this
     * timeout in ms.
     */
    public void set_FS_GCS_TIMEOUT(String value) { putString("FS_GCS_TIMEOUT", value); }
    public String get_FS_GCS_TIMEOUT() { return getString("FS_GCS_TIMEOUT", "0"); }
    public void set_FS_THR_ENABLE(String value) { putString("FS_THR_ENABLE", value); }
    public String get_FS_THR_ENABLE() { return getString("FS_THR_ENABLE", "0"); }
    /**
     * FS_THR_VALUE, like FS_GCS_ENABLE above, is only written.
     */
    public void set_FS_THR_VALUE(String value) { putString("FS_THR_VALUE", value); }
    public void set_FS_BATT_ENABLE(String value) { putString("FS_BATT_ENABLE", value); }
    public String get_FS_BATT_ENABLE() { return getString("FS_BATT_ENABLE", "0"); }
    public void set_FS_BATT_LAND_V(String value) { putString("FS_BATT_LAND_V", value); }
    public String get_FS_BATT_LAND_V() { return getString("FS_BATT_LAND_V", "0"); }
    /**
     * All six FLTMODE slots can be written, but only slots 1, 4 and 6 have getters in this class.
     */
    public void set_FLTMODE1(String value) { putString("FLTMODE1", value); }
    public String get_FLTMODE1() { return getString("FLTMODE1", "0"); }
    public void set_FLTMODE2(String value) { putString("FLTMODE2", value); }
    public void set_FLTMODE3(String value) { putString("FLTMODE3", value); }
    public void set_FLTMODE4(String value) { putString("FLTMODE4", value); }
    public String get_FLTMODE4() { return getString("FLTMODE4", "0"); }
    public void set_FLTMODE5(String value) { putString("FLTMODE5", value); }
    public void set_FLTMODE6(String value) { putString("FLTMODE6", value); }
    public String get_FLTMODE6() { return getString("FLTMODE6", "0"); }
    /**
     * MODE1 to MODE6 follow the same pattern: only slots 1, 4 and 6 can be read through this
     * class.
     */
    public void set_MODE1(String value) { putString("MODE1", value); }
    public String get_MODE1() { return getString("MODE1", "0"); }
    public void set_MODE2(String value) { putString("MODE2", value); }
    public void set_MODE3(String value) { putString("MODE3", value); }
    public void set_MODE4(String value) { putString("MODE4", value); }
    public String get_MODE4() { return getString("MODE4", "0"); }
    public void set_MODE5(String value) { putString("MODE5", value); }
    public void set_MODE6(String value) { putString("MODE6", value); }
    public String get_MODE6() { return getString("MODE6", "0"); }
    public void set_FLOW_PULSE(String value) { putString("FLOW_PULSE", value); }
    public String get_FLOW_PULSE() { return getString("FLOW_PULSE", "0"); }
    /**
     * These three use key constants from DroidPlannerPrefs, so both classes use the same name for
     * each value. No getters exist here.
     */
    public void setAP_AreaCheck_NFZFVER(String value) { putString(DroidPlannerPrefs.AP_AreaCheck_NFZFVER, value); }
    public void setAP_AreaCheck_NFZTVER(String value) { putString(DroidPlannerPrefs.AP_AreaCheck_NFZTVER, value); }
    public void setAP_AreaCheck_LFZVER(String value) { putString(DroidPlannerPrefs.AP_AreaCheck_LFZVER, value); }
    /**
     * CLOUD_CTRL_TYPE is only written here.
     */
    public void setCLOUD_CTRL_TYPE(String value) { putString("CLOUD_CTRL_TYPE", value); }
    public void set_VEL_XY_P(String value) { putString("VEL_XY_P", value); }
    public String get_VEL_XY_P() { return getString("VEL_XY_P", "0"); }
    public void set_WPNAV_ACCEL_Z(String value) { putString("WPNAV_ACCEL_Z", value); }
    public void set_EKF_USEGPSALT(String value) { putString("EKF_USEGPSALT", value); }
    public void set_SWITCH_ADD_BREAK(String value) { putString("SWITCH_ADD_BREAK", value); }
    public String get_SWITCH_ADD_BREAK() { return getString("SWITCH_ADD_BREAK", "0"); }
    public void set_MANUAL_AVOID_EN(String value) { putString("MANUAL_AVOID_EN", value); }
    public String get_MANUAL_AVOID_EN() { return getString("MANUAL_AVOID_EN", "0"); }
    public void set_AVOI_TYPE(String value) { putString("AVOI_TYPE", value); }
    public String get_AVOI_TYPE() { return getString("AVOI_TYPE", "0"); }
    public void set_RTL_OR_BREAK(String value) { putString("RTL_OR_BREAK", value); }
    public String get_RTL_OR_BREAK() { return getString("RTL_OR_BREAK", "0"); }
    public void set_COMPASS_YAWC(String value) { putString("COMPASS_YAWC", value); }
    public void set_SPRAY_FLOW_MU(String value) { putString("SPRAY_FLOW_MU", value); }
    public String get_SPRAY_FLOW_MU() { return getString("SPRAY_FLOW_MU", "0"); }
    public void set_CIRCLE_CORNER(String value) { putString("CIRCLE_CORNER", value); }
    public String get_CIRCLE_CORNER() { return getString("CIRCLE_CORNER", "0"); }
    public void set_RNGFND_TERRAIN(String value) { putString("RNGFND_TERRAIN", value); }
    public String get_RNGFND_TERRAIN() { return getString("RNGFND_TERRAIN", "0"); }
    public void set_RNGFND_FF_KP_P(String value) { putString("RNGFND_FF_KP_P", value); }
    public String get_RNGFND_FF_KP_P() { return getString("RNGFND_FF_KP_P", "0"); }
    public void set_RNGFND_KP_P(String value) { putString("RNGFND_KP_P", value); }
    public String get_RNGFND_KP_P() { return getString("RNGFND_KP_P", "0"); }
    public void set_AUTO_TERRAIN_ALT(String value) { putString("AUTO_TERRAIN_ALT", value); }
    public String get_AUTO_TERRAIN_ALT() { return getString("AUTO_TERRAIN_ALT", "0"); }
    /**
     * The flow speed limits default to "1.5" and "0.7" while unset, not "0". DroidPlannerPrefs
     * reads these same keys.
     */
    public void set_FLOW_SPE_MAX(String value) { putString("FLOW_SPE_MAX", value); }
    public String get_FLOW_SPE_MAX() { return getString("FLOW_SPE_MAX", "1.5"); }
    public void set_SPRY_I(String value) { putString("SPRY_I", value); }
    public String get_SPRY_I() { return getString("SPRY_I", "0"); }
    public void set_SPRY_P(String value) { putString("SPRY_P", value); }
    public String get_SPRY_P() { return getString("SPRY_P", "0"); }
    public void set_FLOW_SPE_MIN(String value) { putString("FLOW_SPE_MIN", value); }
    public String get_FLOW_SPE_MIN() { return getString("FLOW_SPE_MIN", "0.7"); }
    /**
     * AREACHK_ENABLE is only written here, and DroidPlannerPrefs reads the AREACHK_ keys.
     */
    public void setAREACHK_ENABLE(String value) { putString("AREACHK_ENABLE", value); }
    /**
     * Writes CLOUD_CTRL_ARM; the method name and the key differ.
     */
    public void setAllowArm(String value) { putString("CLOUD_CTRL_ARM", value); }
    public void set_FLOWMETER_CHECK(String value) { putString("FLOWMETER_CHECK", value); }
    public String get_FLOWMETER_CHECK() { return getString("FLOWMETER_CHECK", "0"); }
    public void set_SPRAY_SPEED_TYPE(String value) { putString("SPRAY_SPEED_TYPE", value); }
    public String get_SPRAY_SPEED_TYPE() { return getString("SPRAY_SPEED_TYPE", "0"); }
    public void set_AB_LINE_AWA(String value) { putString("AB_LINE_AWA", value); }
    public void set_AB_LINE_AWS(String value) { putString("AB_LINE_AWS", value); }
    public void set_MODECHOOSE(String value) { putString("MODECHOOSE", value); }
    public void setGPRS_QXACTTIME(String value) { putString("GPRS_QXACTTIME", value); }
    public String getGPRS_QXACTTIME() { return getString("GPRS_QXACTTIME", "0"); }
    public void set_BATT_CELLNUM(String value) { putString("BATT_CELLNUM", value); }
    public String get_BATT_CELLNUM() { return getString("BATT_CELLNUM", "0"); }
    public void set_AVOI_STOP_DIS(String value) { putString("AVOI_STOP_DIS", value); }
    /**
     * The ICCID is kept in three parts under GPRS_ICCIDH, GPRS_ICCIDL and GPRS_ICCIDM. Each part
     * defaults to "0" on its own, so a partly stored set reads back with "0" parts.
     */
    public void setGPRS_ICCIDH(String value) { putString("GPRS_ICCIDH", value); }
    public String getGPRS_ICCIDH() { return getString("GPRS_ICCIDH", "0"); }
    public void setGPRS_ICCIDL(String value) { putString("GPRS_ICCIDL", value); }
    public String getGPRS_ICCIDL() { return getString("GPRS_ICCIDL", "0"); }
    public void setGPRS_ICCIDM(String value) { putString("GPRS_ICCIDM", value); }
    public String getGPRS_ICCIDM() { return getString("GPRS_ICCIDM", "0"); }
    public void setGPRS_VERLOAD(String value) { putString("GPRS_VERLOAD", value); }
    public String getGPRS_VERLOAD() { return getString("GPRS_VERLOAD", "0"); }
    public void setGPRS_VER(String value) { putString("GPRS_VER", value); }
    public String getGPRS_VER() { return getString("GPRS_VER", "0"); }
    /**
     * set_GPS_X and set_GPS_Y write GPS_POS1_X and GPS_POS1_Y; the names differ from the keys.
     */
    public void set_GPS_X(String value) { putString("GPS_POS1_X", value); }
    public void set_GPS_Y(String value) { putString("GPS_POS1_Y", value); }
    /**
     * set_RTK_X and set_RTK_Y write GPS_POS2_X and GPS_POS2_Y.
     */
    public void set_RTK_X(String value) { putString("GPS_POS2_X", value); }
    public void set_RTK_Y(String value) { putString("GPS_POS2_Y", value); }
    /**
     * set_INS_X and set_INS_Y write INS_POS1_X and INS_POS1_Y. None of these six position keys has
     * a getter in this class.
     */
    public void set_INS_X(String value) { putString("INS_POS1_X", value); }
    public void set_INS_Y(String value) { putString("INS_POS1_Y", value); }
}
