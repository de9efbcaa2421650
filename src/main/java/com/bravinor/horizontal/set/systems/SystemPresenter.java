/*
 * Builds and edits the rows of a settings screen. updateChileData fills the singleton
 * SystemModel's parallel lists for group 0 or 1, with one map of display attributes and one
 * current value per row, and the view reads them through the getters. changChileData then writes
 * an edited value back into ParamEntity and posts EventBus messages. parametersRefreshEnd patches
 * two group-1 rows in place, and changeChileStringData checks an entered string against a server
 * response. The "isOpen" preference decides whether extra rows exist, so row positions differ
 * between the two layouts.
 */
package com.bravinor.horizontal.set.systems;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.UrlConstants;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.http.VolleyListenerInterface;
import com.bravinor.horizontal.lib.http.VolleyRequestUtil;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SystemPresenter implements SystemContract.Presenter {
    /**
     * Besides redraw calls, the view provides localized strings through getStr, the Drone
     * connection state and toasts.
     */
    private SystemContract.View mSystemContractView;
    private SystemModel mSystemContractModel;
    private Context mContext;
    private ParamEntity paramEntity;
    /**
     * Reloaded from the "Type" preferences file on every updateChileData(0) and changChileData
     * call; nothing relies on it between calls.
     */
    private SharedPreferences preferences;

    /**
     * Wires the pair both ways: the presenter keeps the view, and setPresenter lets the view call
     * back. Because the model is the process-wide SystemModel, rows built under an earlier
     * presenter stay until they are rebuilt.
     */
    public SystemPresenter(@NonNull SystemContract.View mSystemContractView, Context mContext) {
        this.mSystemContractView = mSystemContractView;
        this.mSystemContractModel = SystemModel.getInstance();
        this.mContext = mContext;
        this.paramEntity = ParamEntity.getInstance(mContext);
        mSystemContractView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stateConnected() {

    }

    @Override
    public void stateDisconnected() {

    }

    /**
     * Refreshes the firmware-version row (detail index 2) and the run-time row (index 4) in place,
     * then redraws the recycler. This needs updateChileData(1) to have run first; with fewer than
     * five detail rows, get throws IndexOutOfBoundsException. Only the display maps change, and
     * childDataDetail keeps the values stored at build time.
     */
    @Override
    public void parametersRefreshEnd() {
        // 更新固件版本号和运行时间
        String softVesion = paramEntity.getFirmwareVersion();
        Map<String, Object> softVesionMap = mSystemContractModel.getChildViewDataDetail().get(2);
        softVesionMap.remove("values");
        softVesionMap.put("values", softVesion);
        String usrTime="";
        // Run time is blanked when the drone is disconnected, but the firmware version above is
        // written whatever the connection state.
        if (mSystemContractView.userDrone().isConnected()) {
            usrTime=paramEntity.get_TOTAL_RUN_TIME_S();
        }
        Map<String, Object> usrTimeMap = mSystemContractModel.getChildViewDataDetail().get(4);
        usrTimeMap.remove("values");
        usrTimeMap.put("values", usrTime);
        mSystemContractView.invalidateRecycle();
    }

    /**
     * Group order matches groupPosition in updateChileData: index 0 is system settings and index 1
     * is detail. The inner lists are the model's own objects, so later rebuilds show through
     * without calling this again.
     */
    @Override
    public List<List<Map<String, Object>>> getChildViewDataList() {
        List<List<Map<String, Object>>> childViewDataList = new ArrayList<>();
        childViewDataList.add(mSystemContractModel.getChildViewDataSystemSettings());
        childViewDataList.add(mSystemContractModel.getChildViewDataDetail());
        return childViewDataList;
    }

    /**
     * Same group order as getChildViewDataList; within each group, values run row for row
     * alongside the display maps.
     */
    @Override
    public List<List<Object>> getChildDataList() {
        List<List<Object>> childDataList = new ArrayList<>();
        childDataList.add(mSystemContractModel.getChildDataSystemSettings());
        childDataList.add(mSystemContractModel.getChildDataDetail());
        return childDataList;
    }

    /**
     * Nothing in this class adds to the "other" lists, so this recycler data is whatever the model
     * holds, or nothing after clearAllData.
     */
    @Override
    public List<Map<String, Object>> getRecyclerViewDataList() {
        return mSystemContractModel.getChildViewDataOther();
    }

    @Override
    public List<Object> getRecyclerDataList() {
        return mSystemContractModel.getChildDataOther();
    }

    /**
     * Rebuilds one group from scratch. Each row is a map of display attributes (title, viewType,
     * and sometimes min/max/isInt or dataList) added together with its current value at the same
     * index. Keeping the two adds in step is what lets changChileData read a row's value by
     * position. Most stored values go through Float.valueOf or parseFloat, which throw
     * NumberFormatException on non-numeric strings.
     */
    @Override
    public void updateChileData(int groupPosition) {
        if (groupPosition == 0) {
            mSystemContractModel.getChildViewDataSystemSettings().clear();
            mSystemContractModel.getChildDataSystemSettings().clear();
            // Always true straight after the two clears, so the group is rebuilt on every call.
            if (mSystemContractModel.getChildViewDataSystemSettings().size() == 0) {
                // A missing key yields "", which selects the layout without the isOpen-only rows.
                preferences = mContext.getSharedPreferences("Type", Context.MODE_PRIVATE);
                String isOpen = preferences.getString("isOpen", "");
                String controlSpeed = paramEntity.get_CONTROL_SENSITIVITY();

                Map<String, Object> mapSteering = new HashMap<>();
                mapSteering.put("title", mSystemContractView.getStr(25));
                mapSteering.put("min", 0.0f);
                mapSteering.put("max", 1.0f);
                mapSteering.put("isInt", true);
                mapSteering.put("viewType", 1);
                mSystemContractModel.getChildViewDataSystemSettings().add(mapSteering);
                // String parse, e.g. a stored "0.5" becomes 0.5f.
                mSystemContractModel.getChildDataSystemSettings().add(Float.valueOf(controlSpeed));

                String vioce = paramEntity.get_SPEECH_BROAD();
                Map<String, Object> mapVioce = new HashMap<>();
                mapVioce.put("title", mSystemContractView.getStr(4));
                mapVioce.put("min", 0.0f);
                mapVioce.put("max", 1.0f);
                mapVioce.put("isInt", true);
                mapVioce.put("viewType", 1);
                mSystemContractModel.getChildViewDataSystemSettings().add(mapVioce);
                mSystemContractModel.getChildDataSystemSettings().add(Float.valueOf(vioce));
                // With isOpen "1", two extra rows go in at positions 2 and 3, shifting every later
                // row down by two: coordinate type moves from 2 to 4, video window from 5 to 7,
                // device from 6 to 9. The two branches of changChileData follow these two layouts.
                // Building this layout also resets FILE_CHECK to "0" on every rebuild.
                if (isOpen.equals("1")) {
                    paramEntity.set_FILE_CHECK("0");
                    Map<String, Object> mapCheckbox = new HashMap<>();
                    mapCheckbox.put("title", mSystemContractView.getStr(40));
                    mapCheckbox.put("min", 0.0f);
                    mapCheckbox.put("max", 1.0f);
                    mapCheckbox.put("isInt", true);
                    mapCheckbox.put("viewType", 1);
                    mSystemContractModel.getChildViewDataSystemSettings().add(mapCheckbox);
                    // Both extra rows start at 0.0f whatever their stored state.
                    mSystemContractModel.getChildDataSystemSettings().add(0.0f);

                    Map<String, Object> mapAutoPointCheck = new HashMap<>();
                    mapAutoPointCheck.put("title", mSystemContractView.getStr(55));
                    mapAutoPointCheck.put("min", 0.0f);
                    mapAutoPointCheck.put("max", 1.0f);
                    mapAutoPointCheck.put("isInt", true);
                    mapAutoPointCheck.put("viewType", 1);
                    mSystemContractModel.getChildViewDataSystemSettings().add(mapAutoPointCheck);
                    mSystemContractModel.getChildDataSystemSettings().add(0.0f);
                }

                int coordType = paramEntity.getCoordType();
                Map<String, Object> mapWGS84 = new HashMap<>();
                mapWGS84.put("title", mSystemContractView.getStr(23));
                mapWGS84.put("min", 0.0f);
                mapWGS84.put("max", 1.0f);
                mapWGS84.put("isInt", true);
                mapWGS84.put("viewType", 1);
                mSystemContractModel.getChildViewDataSystemSettings().add(mapWGS84);
                // Float.valueOf(int) widens the int, e.g. coordType 1 becomes 1.0f; changChileData
                // truncates it back with (int)(float).
                mSystemContractModel.getChildDataSystemSettings().add(Float.valueOf(coordType));

                String openFollow = paramEntity.get_IS_OPEN_FOLLOW();
                Map<String, Object> mapFollow = new HashMap<>();
                mapFollow.put("title", mSystemContractView.getStr(52));
                // Unlike the rows above, this row carries no min, max or isInt.
                mapFollow.put("viewType", 1);
                mSystemContractModel.getChildViewDataSystemSettings().add(mapFollow);
                mSystemContractModel.getChildDataSystemSettings().add(Float.valueOf(Float.parseFloat(openFollow)));

                int speakTime = paramEntity.get_SpeakTimes();
                Map<String, Object> mapSpeak = new HashMap<>();
                mapSpeak.put("title", mSystemContractView.getStr(54));
                mapSpeak.put("dataList", new String[]{"5s", "10s", "15s", "20s"});
                mapSpeak.put("viewType", 28);
                mSystemContractModel.getChildViewDataSystemSettings().add(mapSpeak);
                mSystemContractModel.getChildDataSystemSettings().add(Float.valueOf(speakTime));

                int videoViewVlue = paramEntity.get_VideoViewValue();
                Map<String, Object> videoWindowMap = new HashMap<>();
                videoWindowMap.put("title", mSystemContractView.getStr(14));
                videoWindowMap.put("dataList", new String[]{mSystemContractView.getStr(15),
                        mSystemContractView.getStr(16), mSystemContractView.getStr(17)});
                videoWindowMap.put("viewType", 28);
                mSystemContractModel.getChildViewDataSystemSettings().add(videoWindowMap);
                mSystemContractModel.getChildDataSystemSettings().add(Float.valueOf(videoViewVlue));

                // The third isOpen-only row. Its value entry is the String from get_SPEECH_BROAD,
                // not a Float.
                if (isOpen.equals("1")) {

                    Map<String, Object> mapDropdownDirectory = new HashMap<>();
                    mapDropdownDirectory.put("title", mSystemContractView.getStr(13));
                    mapDropdownDirectory.put("value", "");
                    mapDropdownDirectory.put("viewType", 16);
                    mSystemContractModel.getChildViewDataSystemSettings().add(mapDropdownDirectory);
                    mSystemContractModel.getChildDataSystemSettings().add(vioce);
                }

                int controlDevice = paramEntity.get_select_device();
                Log.e("lzw", "连接的设备:" + controlDevice);
                Map<String, Object> controlMap = new HashMap<>();
                controlMap.put("title", mSystemContractView.getStr(50));
                // Nine labels; the selected device is stored as its int from ParamEntity, widened
                // to float.
                controlMap.put("dataList", new String[]{mSystemContractView.getStr(49),
                        mSystemContractView.getStr(42), mSystemContractView.getStr
                        (43),
                        mSystemContractView.getStr(44), mSystemContractView.getStr
                        (45), mSystemContractView.getStr(46), mSystemContractView
                        .getStr(47),
                        mSystemContractView.getStr(48), mSystemContractView
                        .getStr(51)});
                controlMap.put("viewType", 28);
                mSystemContractModel.getChildViewDataSystemSettings().add(controlMap);
                mSystemContractModel.getChildDataSystemSettings().add(Float.valueOf(controlDevice));

                String connectType=paramEntity.get_CONNECTTYPE();
                Map<String, Object> connectMap = new HashMap<>();
                connectMap.put("title", mSystemContractView.getStr(29));
                connectMap.put("viewType", 24);
                mSystemContractModel.getChildViewDataSystemSettings().add(connectMap);
                // parseFloat returns a primitive that is autoboxed into the list, giving the same
                // result as Float.valueOf.
                mSystemContractModel.getChildDataSystemSettings().add(Float.parseFloat(connectType));

                // 界面语言：0 简体中文、1 繁体中文、2 English、3 韩语、4 日语（MainActivity.languageChoose）
                Map<String, Object> languageMap = new HashMap<>();
                // The title string identifies this row, which is how changChileData finds it in
                // either layout.
                languageMap.put("title", mContext.getString(R.string.set_system_language));
                languageMap.put("dataList", new String[]{mContext.getString(R.string.set_system_language_zh_cn),
                        mContext.getString(R.string.set_system_language_zh_tw), mContext.getString(R.string.set_system_language_en),
                        mContext.getString(R.string.set_system_language_ko), mContext.getString(R.string.set_system_language_ja)});
                languageMap.put("viewType", 28);
                mSystemContractModel.getChildViewDataSystemSettings().add(languageMap);
                mSystemContractModel.getChildDataSystemSettings().add(Float.valueOf(paramEntity.get_languageValue()));

                // Two rows with empty-string values are appended only when the shared
                // EntityState's rtkFactory equals 3. They come after the language row, so no
                // earlier position shifts.
                if(EntityState.getInstance().rtkFactory==3){
                    Map<String, Object> connectMap1 = new HashMap<>();
                    connectMap1.put("title", "DeviceType");
                    connectMap1.put("viewType", 26);
                    mSystemContractModel.getChildViewDataSystemSettings().add(connectMap1);
                    mSystemContractModel.getChildDataSystemSettings().add("");
                    Map<String, Object> connectMap2 = new HashMap<>();
                    connectMap2.put("title", "DeviceId");
                    connectMap2.put("viewType", 26);
                    mSystemContractModel.getChildViewDataSystemSettings().add(connectMap2);
                    mSystemContractModel.getChildDataSystemSettings().add("");
                }

                // Appended last in the isOpen layout, so its index depends on whether the
                // rtkFactory rows are present.
                if (isOpen.equals("1")) {

                    String exportAndImport = paramEntity.get_EXPORT_AND_IMPORT();
                    Map<String, Object> exportAndImportMap = new HashMap<>();
                    exportAndImportMap.put("title", mSystemContractView.getStr(30));
                    exportAndImportMap.put("viewType", 25);
                    mSystemContractModel.getChildViewDataSystemSettings().add(exportAndImportMap);
                    mSystemContractModel.getChildDataSystemSettings().add(Float.parseFloat(exportAndImport));
                }

            }
        }


        // Detail rows are built in a fixed order that parametersRefreshEnd relies on: app version,
        // mobile-signal version, firmware, serial, run time, remaining time. The five
        // drone-sourced rows show blank values while disconnected.
        if (groupPosition == 1) {
            mSystemContractModel.getChildViewDataDetail().clear();
            mSystemContractModel.getChildDataDetail().clear();
            if (mSystemContractModel.getChildViewDataDetail().size() == 0) {
                // Version of this app package, formatted as versionName_versionCode.
                String softVesion = getSoftVersion();
                Map<String, Object> softVesionMap = new HashMap<>();
                softVesionMap.put("title", mSystemContractView.getStr(8));
                softVesionMap.put("viewType", 6);
                softVesionMap.put("values", softVesion);
                mSystemContractModel.getChildViewDataDetail().add(softVesionMap);
                mSystemContractModel.getChildDataDetail().add(softVesion);


                //移动信号版本号
                String yunVersion = "";
                if(mSystemContractView.userDrone().isConnected()){
                    yunVersion=paramEntity.getGPRS_VER();
                    // Readings of "0" or "0.0" show as blank. Otherwise everything from the first
                    // dot on is dropped, e.g. "12.5" becomes "12" and "7" stays "7".
                    if(yunVersion.equals("0")||yunVersion.equals("0.0")){
                        yunVersion = "";
                    }else{
                        if(yunVersion.contains(".")){
                            yunVersion=yunVersion.substring(0,yunVersion.indexOf("."));
                        }
                    }
                }

                Map<String, Object> yunVersionMap = new HashMap<>();
                yunVersionMap.put("title", mSystemContractView.getStr(53));
                yunVersionMap.put("values", yunVersion);
                // The btValue key gives this row a button label, which no other detail row has.
                yunVersionMap.put("btValue",mContext.getString(R.string.gprs_update));
                yunVersionMap.put("viewType", 6);
                mSystemContractModel.getChildViewDataDetail().add(yunVersionMap);
                mSystemContractModel.getChildDataDetail().add(yunVersion);


                String firmwareVersion = "";
                if (mSystemContractView.userDrone().isConnected()) {
                    firmwareVersion = paramEntity.getFirmwareVersion();
                }
                Map<String, Object> firmwareVesionMap = new HashMap<>();
                firmwareVesionMap.put("title", mSystemContractView.getStr(9));
                firmwareVesionMap.put("values", firmwareVersion);
                firmwareVesionMap.put("viewType", 23);
                mSystemContractModel.getChildViewDataDetail().add(firmwareVesionMap);
                mSystemContractModel.getChildDataDetail().add(firmwareVersion);

                String serialNumber = "";
                if (mSystemContractView.userDrone().isConnected()) {
                    serialNumber = paramEntity.getSerialNumber();
                }
                Map<String, Object> serialNumberMap = new HashMap<>();
                serialNumberMap.put("title", mSystemContractView.getStr(10));
                serialNumberMap.put("values", serialNumber);
                serialNumberMap.put("viewType", 7);
                mSystemContractModel.getChildViewDataDetail().add(serialNumberMap);
                mSystemContractModel.getChildDataDetail().add(serialNumber);

                // The total run time of the UAV
                String usrTime = "";
                if (mSystemContractView.userDrone().isConnected()) {
                    usrTime = paramEntity.get_TOTAL_RUN_TIME_S();
                }
                Map<String, Object> usrTimeMap = new HashMap<>();
                usrTimeMap.put("title", mSystemContractView.getStr(24));
                usrTimeMap.put("values", usrTime);
                usrTimeMap.put("time", true);
                usrTimeMap.put("viewType", 7);
                mSystemContractModel.getChildViewDataDetail().add(usrTimeMap);
                mSystemContractModel.getChildDataDetail().add(serialNumber);

                String  qxTime="";
                if (mSystemContractView.userDrone().isConnected()) {
                    qxTime = paramEntity.getGPRS_QXACTTIME();
                }

                Map<String, Object> qxTimeMap = new HashMap<>();
                // This title comes straight from a resource rather than through view.getStr.
                qxTimeMap.put("title", mContext.getString(R.string.time_remaining));
                qxTimeMap.put("values", qxTime);
                qxTimeMap.put("viewType", 27);
                mSystemContractModel.getChildViewDataDetail().add(qxTimeMap);
                mSystemContractModel.getChildDataDetail().add(qxTime);
            }
        }

    }

    /**
     * Persists the value the view has already written into childDataSystemSettings at
     * childPosition. It reads by position, so positions must match the layout updateChileData
     * built. Every branch requires groupPosition 0, so group-1 changes are not saved.
     */
    @Override
    public void changChileData(int groupPosition, int childPosition) {
        // isOpen is read again here, so changing the preference after the rows were built makes
        // this use the other layout's positions.
        preferences = mContext.getSharedPreferences("Type", Context.MODE_PRIVATE);
        String isOpen = preferences.getString("isOpen", "");
        // Language is matched by title first because its position differs between layouts. The
        // value is truncated to an int index, saved, and LANGUAGE_CHOOSE is posted; nothing else
        // runs for that row.
        if (groupPosition == 0 && mContext.getString(R.string.set_system_language).equals(
                mSystemContractModel.getChildViewDataSystemSettings().get(childPosition).get("title"))) {
            // Unboxes Object to Float to float, then truncates, e.g. 2.0f gives 2. A value that is
            // not a Float throws ClassCastException.
            paramEntity.set_languageValue((int) (float) (Float) mSystemContractModel.getChildDataSystemSettings().get(childPosition));
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.LANGUAGE_CHOOSE));
            return;
        }
        // Layout without the isOpen rows. Positions 3 (follow) and 7 (connect type) have no
        // branch, so edits to those rows are not saved here.
        if (!isOpen.equals("1")) {
            if (groupPosition == 0 && childPosition == 0) {
                // Saved as the float's string form, e.g. 0.5f becomes "0.5", which updateChileData
                // parses back with Float.valueOf.
                paramEntity.set_CONTROL_SENSITIVITY(String.valueOf(
                        (Float) (mSystemContractModel.getChildDataSystemSettings().get(0))));
            } else if (groupPosition == 0 && childPosition == 1) {


                paramEntity.set_SPEECH_BROAD(String.valueOf(
                        (Float) (mSystemContractModel.getChildDataSystemSettings().get(1))));

                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType
                        .CHOOSE_SPEACH));

            } else if (groupPosition == 0 && childPosition == 2) {

                int coordType=(int)(float)(Float)(mSystemContractModel.getChildDataSystemSettings().get (2));
                paramEntity.setCoordType(coordType);

            } else if (groupPosition == 0 && childPosition == 4) {
                // Position 4 is the speak-time row here; its value is not saved, and only
                // SPEACH_CHANGE is posted.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType
                        .SPEACH_CHANGE));
            } else if (groupPosition == 0 && childPosition == 5) {

                int videoWindowValue = (int) (float) (Float)(mSystemContractModel.getChildDataSystemSettings().get(5));
                paramEntity.set_VideoViewValue(videoWindowValue);
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.VIDEO_VIEW_SWITCH));

            } else if(groupPosition == 0&&childPosition==6){
                int controllDevice = (int)(float)(Float)(mSystemContractModel.getChildDataSystemSettings().get(6));
                paramEntity.set_select_device(controllDevice);

            }
        } else {

            // isOpen layout: every row from position 2 onward sits two places later than in the
            // branch above.
            if (groupPosition == 0 && childPosition == 0) {
                paramEntity.set_CONTROL_SENSITIVITY(String.valueOf(
                        (Float) (mSystemContractModel.getChildDataSystemSettings().get(0))));
            } else if (groupPosition == 0 && childPosition == 1) {
                paramEntity.set_SPEECH_BROAD(String.valueOf(
                        (Float) (mSystemContractModel.getChildDataSystemSettings().get(1))));

                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType
                        .CHOOSE_SPEACH));
            } else if (groupPosition == 0 && childPosition == 2) {
                // Only a "0" flag is switched to "1"; the row's own value is ignored, and a flag
                // that is already "1" stays.
                String isChecked = paramEntity.get_FILE_CHECK();
                Log.e("ida", "dile" + isChecked);
                if (isChecked.equals("0")) {
                    paramEntity.set_FILE_CHECK("1");
                }
            } else if (groupPosition == 0 && childPosition == 3) {
            } else if (groupPosition == 0 && childPosition == 4) {

                // Coordinate type sits at position 4 in this layout, against position 2 without
                // the isOpen rows.
                int coordType=(int)(float)(Float)(mSystemContractModel.getChildDataSystemSettings().get(4));
                paramEntity.setCoordType(coordType);

            } else if (groupPosition == 0 && childPosition == 6) {

                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType
                        .SPEACH_CHANGE));
            } else if (groupPosition == 0 && childPosition == 7) {


                int videoWindowValue = (int) (float) (Float)(mSystemContractModel.getChildDataSystemSettings().get(7));
                paramEntity.set_VideoViewValue(videoWindowValue);
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.VIDEO_VIEW_SWITCH));

            } else if (groupPosition == 0 && childPosition == 8) {
                int dataUnit = (int) (float) (Float) (mSystemContractModel.getChildDataSystemSettings().get(8));
                paramEntity.set_DATA_UNIT(dataUnit);

            }else if(groupPosition == 0&&childPosition==9){
                // The device row is at position 9 here, matching position 6 in the other layout.
                int controllDevice = (int)(float)(Float)(mSystemContractModel.getChildDataSystemSettings().get(9));
                paramEntity.set_select_device(controllDevice);

            }
        }
    }

    /**
     * Sends a GET to allParamsPassUrl and compares the response body with the given string; the
     * callbacks run after this method returns. An exact, non-empty match sets the shared
     * EntityState.selection_type to 3 and posts GO_TO_PARAMS_FRAGMENT. Any other body shows toast
     * 3, and a request error shows toast 2.
     */
    @Override
    public void changeChileStringData(String string) {
        VolleyRequestUtil.RequestGet(mContext, UrlConstants.allParamsPassUrl, null, null, new VolleyListenerInterface() {
            @Override
            public void onMySuccess(String result) {
                // The null and empty checks come before equals, so such a body always takes the
                // toast branch.
                if (result != null && !result.isEmpty() && result.equals(string)) {
                    EntityState.getInstance().selection_type = 3;
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType
                            .GO_TO_PARAMS_FRAGMENT));
                } else {
                    mSystemContractView.showToast(3);
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                mSystemContractView.showToast(2);
            }
        });

    }

    /**
     * Only the map type is persisted; no row changes and the view is not redrawn.
     */
    @Override
    public void changeChileMapData(int mapType) {
        paramEntity.set_MAPtype(mapType);

    }

    @Override
    public void setSerialNumber() {

    }


    /**
     * Reads this app's own package info, not anything from the drone.
     */
    private String getSoftVersion() {
        return getVersionName(mContext);
    }

    private String getVersionName(Context context) {
        // Looks the package up twice and joins the parts, e.g. versionName "1.2" and versionCode 7
        // give "1.2_7".
        return getPackageInfo(context).versionName + "_" + getPackageInfo(context).versionCode;
    }

    private int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Returns null if the lookup throws, after the stack trace is printed.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

}
