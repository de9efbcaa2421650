/*
 * Backs an expandable settings screen for a crop-spraying drone. It does three things: it builds
 * grouped rows from the parameter values held in ParamEntity, it turns the user's edited row
 * values back into drone parameters and writes them, and it checks that the drone took them. Which
 * rows and groups appear depends on the "isOpen" string in the "Type" preferences. When it is "0"
 * there are six groups; any other value adds an autonomous-route group and extra pump and flow
 * rows. Each group keeps a view-description list and a value list in the shared AgricultureModel,
 * and the two must stay aligned by position. A write goes to a background thread. The main-looper
 * handler then re-checks after 1500 ms, re-sends any parameter still not matching up to three
 * times, and finally reports success or failure.
 */
package com.bravinor.horizontal.set.agriculture;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameters;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the agriculture settings view. It registers itself with the view in the
 * constructor, gets the drone from the view for every write, and keeps the pending-write
 * bookkeeping in the model singleton. Because of that, the writing flag and the changed-parameter
 * map outlive this instance and are shared with any other user of that model.
 */
public class AgriculturePresenter implements AgricultureContract.Presenter {

    private AgricultureContract.View mAgricultureContractView;
    /**
     * Singleton model that owns every group's row lists, the map of parameters sent but not yet
     * confirmed, and the writing flag. That flag blocks a second write or restore while one is in
     * flight.
     */
    private AgricultureModel mAgricultureContractModel;
    private Context mContext;
    private ParamEntity paramEntity;
    /**
     * Handler bound to the main looper, so messages posted from the write threads run their view
     * updates on the UI thread. The what codes it handles are 0 for no connection, 1 for a
     * rejected write, and 2 for a delayed verification pass.
     */
    private Handler handler;
    /**
     * Counts parametersRefreshEnd callbacks received during the current write. checkWrite only
     * compares values once the count equals the number of pending parameters. Message 2 resets it
     * to 0 so each retry round counts from zero.
     */
    private int indexParam = 0;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Number of verification rounds run since the last user-initiated write.
     * writeParameters(Parameters) resets it to 0, and each updateChangedParameMapAll call adds
     * one. Message 2 gives up once it exceeds 2.
     */
    private int tryTimes = 0;


    /**
     * Wires the presenter to its view and takes the shared model and ParamEntity singletons for
     * the given context. The view receives this presenter through setPresenter before the handler
     * exists. A view that calls back into the presenter synchronously from setPresenter would
     * therefore see a null handler.
     */
    public AgriculturePresenter(@NonNull AgricultureContract.View view, Context mContext) {
        mAgricultureContractView = view;
        mAgricultureContractModel = AgricultureModel.getInstance();
        this.mContext = mContext;
        paramEntity = ParamEntity.getInstance(mContext);
        mAgricultureContractView.setPresenter(this);
        handler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: //drone未连接
                        // Shown when the write thread finds the drone disconnected; the writing
                        // flag was already cleared on that thread.
                        mAgricultureContractView.showToast(6);
                        break;
                    case 1:
                        // Shown when drone.writeParameters returned false for either the first
                        // write or a retry.
                        mAgricultureContractView.showToast(7);
                        break;
                    case 2:
                        // A new round starts, so the refresh-callback count from checkWrite is
                        // discarded before the pending values are compared again.
                        indexParam = 0;
                        // Trace: the first write leaves tryTimes at 0. The rounds then run with
                        // tryTimes 0, 1 and 2, and each call to updateChangedParameMapAll raises
                        // it by one. The fourth message 2 sees 3, drops every pending parameter,
                        // clears the writing flag and shows the failure toast without sending
                        // again.
                        if (tryTimes > 2) {
                            mAgricultureContractModel.getChangedParameMapAll().clear();
                            mAgricultureContractModel.setWriting(false);
                            mAgricultureContractView.showToast(7);
                        } else {
                            // Compares the pending values with the latest ParamEntity values,
                            // drops the ones that match, and re-sends the rest, which posts
                            // another message 2.
                            updateChangedParameMapAll();
                        }
                        break;
                }
            }
        };

    }


    /**
     * Required by the contract; the presenter does no setup here because group rows are filled on
     * demand by updateChileData.
     */
    @Override
    public void start() {

    }

    /**
     * Returns the per-group view descriptions in display order. The preference is re-read on every
     * call, so a changed "isOpen" value takes effect on the next call. The group order here must
     * match the group index used by updateChileData: with "0", 0 general, 1 AB, 2 hold, 3 flow, 4
     * level, 5 pump; otherwise autonomous is inserted at 3 and flow, level and pump shift to 4, 5
     * and 6.
     */
    @Override
    public List<List<Map<String, Object>>> getChildViewDataList() {
        List<List<Map<String, Object>>> childView = new ArrayList<>();

        preferences = mContext.getSharedPreferences("Type", Context.MODE_PRIVATE);
        String types = preferences.getString("isOpen","");
        // A missing key yields an empty string, which is not "0", so an unset preference selects
        // the seven-group layout.
        if (types.equals("0")) {
            childView.add(mAgricultureContractModel.getChildViewDataGeneral());
            childView.add(mAgricultureContractModel.getChildViewDataAB());
            childView.add(mAgricultureContractModel.getChildViewDataHold());
            childView.add(mAgricultureContractModel.getChildViewDataFlow());
            childView.add(mAgricultureContractModel.getChildViewDataLevel());
            childView.add(mAgricultureContractModel.getChildViewDataPump());
        }else {
            childView.add(mAgricultureContractModel.getChildViewDataGeneral());
            childView.add(mAgricultureContractModel.getChildViewDataAB());
            childView.add(mAgricultureContractModel.getChildViewDataHold());
            childView.add(mAgricultureContractModel.getChildViewDataAutonomous());
            childView.add(mAgricultureContractModel.getChildViewDataFlow());
            childView.add(mAgricultureContractModel.getChildViewDataLevel());
            childView.add(mAgricultureContractModel.getChildViewDataPump());
        }


        return childView;
    }


    /**
     * Returns the per-group value lists in the same order as getChildViewDataList. It adds one
     * extra entry, the obstacle-radar values, after the pump group. Indexes for the shared groups
     * line up with the view list, but the two outer lists differ in size by one.
     */
    @Override
    public List<List<Object>> getChildDataList() {
        List<List<Object>> childData = new ArrayList<>();

        preferences = mContext.getSharedPreferences("Type", Context.MODE_PRIVATE);
        String types = preferences.getString("isOpen","");
        if (types.equals("0")) {
            childData.add(mAgricultureContractModel.getChildDataGeneral());
            childData.add(mAgricultureContractModel.getChildDataAB());
            childData.add(mAgricultureContractModel.getChildDataHold());
            childData.add(mAgricultureContractModel.getChildDataFlow());
            childData.add(mAgricultureContractModel.getChildDataLevel());
            childData.add(mAgricultureContractModel.getChildDataPump());
            // The obstacle-radar list is appended as a trailing group in both layouts. Its value
            // entries are filled by showObsRadar.
            childData.add(mAgricultureContractModel.getChildObsRadar());
        }else {
            childData.add(mAgricultureContractModel.getChildDataGeneral());
            childData.add(mAgricultureContractModel.getChildDataAB());
            childData.add(mAgricultureContractModel.getChildDataHold());
            childData.add(mAgricultureContractModel.getChildDataAutonomous());
            childData.add(mAgricultureContractModel.getChildDataFlow());
            childData.add(mAgricultureContractModel.getChildDataLevel());
            childData.add(mAgricultureContractModel.getChildDataPump());
            childData.add(mAgricultureContractModel.getChildObsRadar());
        }


        return childData;
    }

    /**
     * Builds one batch of parameters from the edited row values of every group and writes them.
     * Each group's values are read by position, in the exact order and under the exact name-set
     * conditions that updateChileData used to add them. Adding, removing or reordering a row there
     * without doing the same here shifts every later index in that group.
     */
    @Override
    public void onClickWrite() {//写入

        // A write or restore is still waiting for confirmation, so the click is refused with toast
        // 9 and nothing is sent.
        if (mAgricultureContractModel.isWriting()) {
            mAgricultureContractView.showToast(9);
            return;
        }

        preferences = mContext.getSharedPreferences("Type", Context.MODE_PRIVATE);
        String types = preferences.getString("isOpen","");

        List<Parameter> parameters = new ArrayList<>();
        // Position within the current group's value list. It is reset to 0 at the start of every
        // group and advanced only when a parameter present on the drone consumed an entry, which
        // mirrors how rows were added.
        int iteration = 0;
        List<Object> childDataAB = mAgricultureContractModel.getChildDataAB(); //AB设置
        List<Object> childDataHold = mAgricultureContractModel.getChildDataHold();//悬停
        List<Object> childDataPump = mAgricultureContractModel.getChildDataPump(); //喷洒
        List<Object>childDataFlow = mAgricultureContractModel.getChildDataFlow();  //流量计
        List<Object>childDataLevel = mAgricultureContractModel.getChildDataLevel();  //液位计
        List<Object>childDataGeneral = mAgricultureContractModel.getChildDataGeneral(); //全局设置

        //AB设置
        if (childDataAB.size() > 0) {
            // An empty value list means the group was never expanded or was cleared. Its
            // parameters are then skipped entirely, so only groups the user has loaded are
            // written.
            iteration = 0;
            if (EntityState.getInstance().parametersNameSet.contains("AB_LINE_TYPE")) {

                // The cast unboxes a Float; the AB rows were added as float values by
                // updateChileData.
                parameters.add(new Parameter("AB_LINE_TYPE", (float) childDataAB.get(iteration), 9));
                iteration += 1;
            }

            if (EntityState.getInstance().parametersNameSet.contains("AB_LINE_AUTO_EN")) {
                parameters.add(new Parameter("AB_LINE_AUTO_EN", (float) childDataAB.get(iteration), 9));
                iteration += 1;
            }

        }
        // 悬停
        if (childDataHold.size()>0){
            // In the "0" layout the hold group holds only the loiter speed row. The other layout
            // also has acceleration and braking rows, converted below.
            if (types.equals("0")){
                iteration = 0;
                if (EntityState.getInstance().parametersNameSet.contains("WPNAV_LOIT_SPEED")) {
                    // The row shows metres-per-second-style units divided by 100, so the value is
                    // scaled back. For example, a row value of 5 is sent as 500, and 500 read back
                    // displays as 5.
                    parameters.add(new Parameter("WPNAV_LOIT_SPEED", ((float) childDataHold.get(iteration))*100, 9));
                    iteration += 1;
                }
            }else {
                iteration = 0;
                if (EntityState.getInstance().parametersNameSet.contains("WPNAV_LOIT_SPEED")) {
                    parameters.add(new Parameter("WPNAV_LOIT_SPEED", ((float) childDataHold.get(iteration))*100, 9));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("WPNAV_LOIT_MAXA")) {
                    // Maps the 1–100 slider onto 250–650. For example, a slider value of 1 gives
                    // 250, 100 gives 650, and 50.5 gives 450. updateChileData applies the inverse
                    // (f − 250) / 400 × 99 + 1.
                    parameters.add(new Parameter("WPNAV_LOIT_MAXA", ((float) childDataHold.get(iteration)-1)/99*400+250, 9));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("WPNAV_LOIT_BRAK")) {
                    // Maps 0–100 onto 100–400. For example, a slider value of 50 gives 50 / 100 ×
                    // 300 + 100 = 250, and the inverse (f − 100) / 300 × 100 turns 250 back into
                    // 50.
                    parameters.add(new Parameter("WPNAV_LOIT_BRAK", ((float) childDataHold.get(iteration))/100*300+100, 9));
                    iteration += 1;
                }
            }


        }
        //自主航线
        if (types.equals("1")){
            // The autonomous group exists only when the preference is exactly "1". A value other
            // than "0" or "1" shows the group in the UI layout but never writes it here.
            List<Object> childDataAutonomous = mAgricultureContractModel.getChildDataAutonomous(); //自主航线
            if (childDataAutonomous.size()>0){
                iteration = 0;
                if (EntityState.getInstance().parametersNameSet.contains("AUTO_TAKEOFF_ALT")) {
                    parameters.add(new Parameter("AUTO_TAKEOFF_ALT", (float) childDataAutonomous.get(iteration), 9));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("WPNAV_ACCEL")) {
                    // Maps 0–100 onto 20–380. For example, 50 gives 50 / 100 × 360 + 20 = 200; the
                    // display side computes (200 − 20) / 360 × 100 = 50.
                    parameters.add(new Parameter("WPNAV_ACCEL", (((float) childDataAutonomous.get(iteration))/100*360+20), 9));
                    iteration += 1;
                }
            }

        }

        //喷洒
        if (childDataPump.size()>0){
            // The "0" pump group has three switch rows, matching user_pump. The other layout
            // follows showPump, which adds flow limits, two paired range rows and three timing
            // rows between and after them.
            if (types.equals("0")) {

                iteration = 0;

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_EN")) {
                    parameters.add(new Parameter("SPRAY_SPEED_EN", (float) childDataPump.get(iteration), 4));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_WRAP_EN")) {
                    parameters.add(new Parameter("SPRAY_WRAP_EN", (float) childDataPump.get(iteration), 4));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_TWO_PUMP")) {
                    parameters.add(new Parameter("SPRAY_TWO_PUMP", (float) childDataPump.get(iteration), 4 ));
                    iteration += 1;
                }

            }else {
                iteration = 0;
                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_EN")) {
                    parameters.add(new Parameter("SPRAY_SPEED_EN", (float) childDataPump.get(iteration), 4));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_WRAP_EN")) {
                    parameters.add(new Parameter("SPRAY_WRAP_EN", (float) childDataPump.get(iteration), 4));
                    iteration += 1;
                }
                //最小流速
                if (EntityState.getInstance().parametersNameSet.contains("FLOW_SPE_MIN")) {
                    // Written unscaled; the row range 0.5–2 set in showPump is already in
                    // parameter units.
                    parameters.add(new Parameter("FLOW_SPE_MIN", (float) childDataPump.get(iteration), 9));
                    iteration += 1;
                }
                //最大流速
                if (EntityState.getInstance().parametersNameSet.contains("FLOW_SPE_MAX")) {
                    parameters.add(new Parameter("FLOW_SPE_MAX", (float) childDataPump.get(iteration), 9));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_TWO_PUMP")) {
                    parameters.add(new Parameter("SPRAY_TWO_PUMP", (float) childDataPump.get(iteration), 4));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_RATE_MIN") && EntityState.getInstance().parametersNameSet.contains("SPRAY_RATE_MAX")) {
                    // Both range rows store a two-element float array, minimum then maximum, as a
                    // single list entry. One iteration step therefore emits two parameters.
                    float[] floatList = (float[]) childDataPump.get(iteration);
                    // Clamps each end to 0–100 before sending. For example, an array of {−5, 120}
                    // is written as 0 and 100.
                    parameters.add(new Parameter("SPRAY_RATE_MIN", formatPump(floatList[0]), 9));
                    parameters.add(new Parameter("SPRAY_RATE_MAX", formatPump(floatList[1]), 9));
                    iteration += 1;
                }
                //最小最大流速
                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_MIN")&&EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_MAX")) {
                    float[] floatList = (float[]) childDataPump.get(iteration);
                    // Each end is clamped to its own range and then scaled by 100. The minimum is
                    // limited to 0–2 and the maximum to 0–10; for example, {2.5, 6} becomes 2 ×
                    // 100 = 200 and 6 × 100 = 600.
                    parameters.add(new Parameter("SPRAY_SPEED_MIN", formatSpeed(floatList[0],0)*100, 9));
                    parameters.add(new Parameter("SPRAY_SPEED_MAX", formatSpeed(floatList[1],1)*100, 9));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_TURN_MAX")) {
                    parameters.add(new Parameter("SPRAY_TURN_MAX", (float) childDataPump.get(iteration), 4 ));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPRA_OFF")) {
                    parameters.add(new Parameter("SPRAY_SPRA_OFF", (float) childDataPump.get(iteration), 4));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPRA_PER")) {
                    parameters.add(new Parameter("SPRAY_SPRA_PER", (float) childDataPump.get(iteration), 4));
                    iteration += 1;
                }

            }
        }

        //流量计
        if (childDataFlow.size() > 0) {
            if (types.equals("0")){
                iteration = 0;
                if (EntityState.getInstance().parametersNameSet.contains("FLOW_PULSE")) {
                    // The flow group keeps the pulse count first. resume relies on that slot when
                    // it compares index 0 against the stored pulse value.
                    parameters.add(new Parameter("FLOW_PULSE", (float) childDataFlow.get(iteration),  4 ));
                    iteration += 1;
                }
                if (EntityState.getInstance().parametersNameSet.contains("FLOWMETER_CHECK")) {
                    parameters.add(new Parameter("FLOWMETER_CHECK", (float) childDataFlow.get(iteration), 9));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_TYPE")) {

                    parameters.add(new Parameter("SPRAY_SPEED_TYPE", (float) childDataFlow.get(iteration), 9));
                    iteration += 1;

                }
            }else {
                iteration = 0;
                if (EntityState.getInstance().parametersNameSet.contains("FLOW_PULSE")) {
                    parameters.add(new Parameter("FLOW_PULSE", (float) childDataFlow.get(iteration),  4 ));
                    iteration += 1;
                }
                if (EntityState.getInstance().parametersNameSet.contains("FLOWMETER_CHECK")) {
                    parameters.add(new Parameter("FLOWMETER_CHECK", (float) childDataFlow.get(iteration), 9));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_TYPE")) {

                    parameters.add(new Parameter("SPRAY_SPEED_TYPE", (float) childDataFlow.get(iteration), 9));
                    iteration += 1;

                }
                // The gain rows exist only outside the "0" layout, matching the extra rows
                // updateChileData adds to its flow group there.
                if (EntityState.getInstance().parametersNameSet.contains("SPRY_P")) {
                    parameters.add(new Parameter("SPRY_P", (float) childDataFlow.get(iteration),  9 ));
                    iteration += 1;
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRY_I")) {
                    // The last row of the group, so the position is not advanced afterwards.
                    parameters.add(new Parameter("SPRY_I", (float) childDataFlow.get(iteration),  9 ));
                }
            }
        }

        //液位计
        if (childDataLevel.size() >0){
            // Level rows are identical in both layouts: the enable switch, then the two-choice
            // failure action.
            iteration = 0;
            if (EntityState.getInstance().parametersNameSet.contains("FS_LEVEL_ENABLE")) {
                parameters.add(new Parameter("FS_LEVEL_ENABLE", (float) childDataLevel.get(iteration), 9));
                iteration += 1;
            }

            if (EntityState.getInstance().parametersNameSet.contains("LEVEL_FIAL")) {

                parameters.add(new Parameter("LEVEL_FIAL", (float) childDataLevel.get(iteration), 9));
                iteration += 1;
            }
        }

        //全局设置
        if (childDataGeneral.size() >0){
            iteration = 0;
            if (EntityState.getInstance().parametersNameSet.contains("RTL_CLIMB_MIN")) {
                // The row shows the value divided by 100, so it is multiplied back. For example, 2
                // becomes 200, which is also the value restore writes.
                parameters.add(new Parameter("RTL_CLIMB_MIN", (float) childDataGeneral.get(iteration)*100, 4));
                iteration += 1;
            }

            if (EntityState.getInstance().parametersNameSet.contains("WPNAV_RTL_SPEED")) {
                parameters.add(new Parameter("WPNAV_RTL_SPEED", (float) childDataGeneral.get(iteration)*100, 4));
                iteration += 1;
            }

            if (EntityState.getInstance().parametersNameSet.contains("MOT_SPIN_ARMED")) {
                // The row is a two-choice selector whose value is 0 or 1. Choice 1 is written as
                // 100 and anything else as 70, which reverses the display mapping in
                // updateChileData where 100 becomes 1 and all other values become 0.
                int i = (int) ((float) childDataGeneral.get(iteration));
                switch (i) {
                    case 1:
                        i = 100;
                        break;
                    default:
                        i = 70;
                        break;
                }
                parameters.add(new Parameter("MOT_SPIN_ARMED", i, 9));
                iteration += 1;
            }

            if (EntityState.getInstance().parametersNameSet.contains("SWITCH_ADD_BREAK")) {
                parameters.add(new Parameter("SWITCH_ADD_BREAK", (float) childDataGeneral.get(iteration), 9));
                iteration += 1;
            }

            if (EntityState.getInstance().parametersNameSet.contains("MANUAL_AVOID_EN")) {
                parameters.add(new Parameter("MANUAL_AVOID_EN", (float) childDataGeneral.get(iteration), 9));
                iteration += 1;
            }

            if (EntityState.getInstance().parametersNameSet.contains("RTL_OR_BREAK")) {
                // The final general row, so the position is not advanced.
                parameters.add(new Parameter("RTL_OR_BREAK", (float) childDataGeneral.get(iteration), 9));
            }
        }

        // Nothing is sent and the writing flag stays unchanged when no group was loaded or no
        // listed parameter exists on the drone.
        if (parameters.size() != 0) {
            // The flag is set on the UI thread before the thread starts, so a second click during
            // the write is refused by the guard above.
            mAgricultureContractModel.setWriting(true);
            Parameters parameters1 = new Parameters(parameters);
            writeParameters(parameters1);
        }
    }

    /**
     * Writes fixed default values for every known parameter the drone reports, without reading any
     * row values. It shares the same writing guard and verification path as onClickWrite, so
     * success is reported the same way.
     */
    @Override
    public void onClickRestore() {
        if (mAgricultureContractModel.isWriting()) {
            mAgricultureContractView.showToast(9);
            return;
        }
        List<Parameter> parameters = new ArrayList<>();
        preferences = mContext.getSharedPreferences("Type", Context.MODE_PRIVATE);
        String types = preferences.getString("isOpen","");
        // Defaults for the autonomous route, spray ranges, timing and flow-gain parameters are
        // written only when the preference is exactly "1". The "0" layout does not show those
        // rows.
        if (types.equals("1")) {
            if (EntityState.getInstance().parametersNameSet.contains("WPNAV_LOIT_MAXA")) {
                // Raw parameter units, not slider units. For example, 250 appears as slider value
                // 1 on the hold row after refresh.
                parameters.add(new Parameter("WPNAV_LOIT_MAXA", 250.0, 9));
            }
            if (EntityState.getInstance().parametersNameSet.contains("WPNAV_LOIT_BRAK")) {
                parameters.add(new Parameter("WPNAV_LOIT_BRAK", 250.0, 9));
            }

            if (EntityState.getInstance().parametersNameSet.contains("AUTO_TAKEOFF_ALT")) {
                parameters.add(new Parameter("AUTO_TAKEOFF_ALT", 3.0, 9));
            }

            if (EntityState.getInstance().parametersNameSet.contains("WPNAV_ACCEL")) {
                parameters.add(new Parameter("WPNAV_ACCEL", 100.0, 9));
            }

            if (EntityState.getInstance().parametersNameSet.contains("SPRAY_RATE_MIN") && EntityState.getInstance().parametersNameSet.contains("SPRAY_RATE_MAX")) {

                parameters.add(new Parameter("SPRAY_RATE_MIN", 30.0, 9));
                parameters.add(new Parameter("SPRAY_RATE_MAX", 100.0, 9));

            }
            //最小最大流速
            if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_MIN")&&EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_MAX")) {


                parameters.add(new Parameter("SPRAY_SPEED_MIN", 100.0, 9));
                parameters.add(new Parameter("SPRAY_SPEED_MAX", 600.0, 9));

            }

            if (EntityState.getInstance().parametersNameSet.contains("SPRAY_TURN_MAX")) {
                parameters.add(new Parameter("SPRAY_TURN_MAX", 3.0, 4 ));
            }

            if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPRA_OFF")) {
                parameters.add(new Parameter("SPRAY_SPRA_OFF", 4.0, 4));
            }

            if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPRA_PER")) {
                parameters.add(new Parameter("SPRAY_SPRA_PER", 100.0, 4));
            }


            if (EntityState.getInstance().parametersNameSet.contains("FLOW_SPE_MIN")) {
                parameters.add(new Parameter("FLOW_SPE_MIN", 0.0,  9 ));
            }

            if (EntityState.getInstance().parametersNameSet.contains("FLOW_SPE_MAX")) {
                parameters.add(new Parameter("FLOW_SPE_MAX", 2.0,  9 ));
            }

            if (EntityState.getInstance().parametersNameSet.contains("SPRY_I")) {
                parameters.add(new Parameter("SPRY_I", 20.0,  9 ));
            }

            if (EntityState.getInstance().parametersNameSet.contains("SPRY_P")) {
                parameters.add(new Parameter("SPRY_P", 15.0,  9 ));
            }

        }

        // These defaults apply in every layout, as long as the drone lists the parameter.
        if (EntityState.getInstance().parametersNameSet.contains("AB_LINE_TYPE")) {

            parameters.add(new Parameter("AB_LINE_TYPE", 0.0, 9));
        }

        if (EntityState.getInstance().parametersNameSet.contains("AB_LINE_AUTO_EN")) {
            parameters.add(new Parameter("AB_LINE_AUTO_EN",1.0, 9));
        }

        if (EntityState.getInstance().parametersNameSet.contains("WPNAV_LOIT_SPEED")) {
            // Shown as 5 on the loiter speed row after the /100 display conversion.
            parameters.add(new Parameter("WPNAV_LOIT_SPEED", 500.0, 9));
        }

        //手动持杆进入喷洒
        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_EN")) {
            parameters.add(new Parameter("SPRAY_SPEED_EN", 0.0, 4));
        }

        if (EntityState.getInstance().parametersNameSet.contains("FLOW_PULSE")) {
            parameters.add(new Parameter("FLOW_PULSE", 1000.0,  4 ));
        }

        if (EntityState.getInstance().parametersNameSet.contains("FLOWMETER_CHECK")) {
            parameters.add(new Parameter("FLOWMETER_CHECK", 1.0, 9));
        }

        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_TYPE")) {
            parameters.add(new Parameter("SPRAY_SPEED_TYPE", 0.0, 9));

        }

        if (EntityState.getInstance().parametersNameSet.contains("FS_LEVEL_ENABLE")) {
           parameters.add(new Parameter("FS_LEVEL_ENABLE", 0.0, 9));
        }

        if (EntityState.getInstance().parametersNameSet.contains("LEVEL_FIAL")) {
          parameters.add(new Parameter("LEVEL_FIAL", 0.0, 9));
        }
        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_WRAP_EN")) {
            parameters.add(new Parameter("SPRAY_WRAP_EN", 1.0, 4));
        }

        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_TWO_PUMP")) {
            parameters.add(new Parameter("SPRAY_TWO_PUMP", 1.0, 4));
        }

        if (EntityState.getInstance().parametersNameSet.contains("RTL_CLIMB_MIN")) {
            parameters.add(new Parameter("RTL_CLIMB_MIN", 200.0, 4));
        }

        if (EntityState.getInstance().parametersNameSet.contains("WPNAV_RTL_SPEED")) {
            parameters.add(new Parameter("WPNAV_RTL_SPEED", 500.0, 4));
        }

        if (EntityState.getInstance().parametersNameSet.contains("MOT_SPIN_ARMED")) {
            // Matches the value that a choice of 0 maps to in onClickWrite, so the insurance
            // selector reads back as its first option.
            parameters.add(new Parameter("MOT_SPIN_ARMED", 70, 9));
        }

        if (EntityState.getInstance().parametersNameSet.contains("SWITCH_ADD_BREAK")) {
            parameters.add(new Parameter("SWITCH_ADD_BREAK", 1.0, 9));
        }

        if (EntityState.getInstance().parametersNameSet.contains("MANUAL_AVOID_EN")) {
            parameters.add(new Parameter("MANUAL_AVOID_EN", 1.0, 9));
        }

        if (EntityState.getInstance().parametersNameSet.contains("RTL_OR_BREAK")) {
            parameters.add(new Parameter("RTL_OR_BREAK", 0.0, 9));
        }

        if (EntityState.getInstance().parametersNameSet.contains("RNGFND_TYPE")) {
            // This parameter has no row in either layout, but restore still writes it.
            // updateChangedParameMapAll has a case for it, so its confirmation is checked like the
            // rest.
            parameters.add(new Parameter("RNGFND_TYPE", 1.0, 4));
        }


        // As in onClickWrite, an empty batch leaves the writing flag untouched and shows nothing.
        if (parameters.size() != 0) {
            mAgricultureContractModel.setWriting(true);

            Parameters parameters1 = new Parameters(parameters);
            writeParameters(parameters1);
        }

    }

    /**
     * All group rows are dropped so the list collapses to empty groups. They are rebuilt from
     * ParamEntity the next time updateChileData runs for a group.
     */
    @Override
    public void stateDisconnected() {
        mAgricultureContractModel.clearAllData();
        mAgricultureContractView.invalidateExpandable();
    }

    /**
     * Clears rows for the same reason on reconnect, since cached values may belong to the previous
     * session.
     */
    @Override
    public void stateConnected() {
        mAgricultureContractModel.clearAllData();
        mAgricultureContractView.invalidateExpandable();
    }

    /**
     * Each refresh-complete notification counts toward the confirmation done in checkWrite.
     */
    @Override
    public void parametersRefreshEnd() {
        checkWrite();
    }

    /**
     * If the flow rows are loaded and the first flow value differs from the stored pulse count by
     * more than 0.9, both flow lists are cleared. That forces a rebuild the next time the group is
     * loaded. For example, a row value of 1000 against a stored "1200.0" is dropped, while 1000
     * against "1000.5" is kept.
     */
    @Override
    public void resume() {
        if (mAgricultureContractModel.getChildDataFlow().size() > 0) {
            // Index 0 holds the pulse count only when FLOW_PULSE is in the parameter name set,
            // because updateChileData adds that row first and only under that condition.
            Float f = (Float) mAgricultureContractModel.getChildDataFlow().get(0);//流量计
            Float aFloat = Float.valueOf(paramEntity.get_FLOW_PULSE());
            if (Math.abs(f - aFloat) > 0.9) {
                mAgricultureContractModel.getChildDataFlow().clear();
                mAgricultureContractModel.getChildViewDataFlow().clear();
                mAgricultureContractView.invalidateExpandable();
            }
        }
    }

    /**
     * Runs on the UI thread from message 2. It compares every pending sent value with the current
     * ParamEntity value using a per-parameter tolerance. Matches are removed from the pending map;
     * anything left is re-sent. When nothing is left, the rows are cleared so they reload the new
     * values, and the writing flag is released. No success toast or speech is produced on this
     * path.
     */
    private void updateChangedParameMapAll() {
        // Counted before any comparison, so a round that re-sends and a round that finishes both
        // use up one attempt.
        tryTimes = tryTimes+1;
        List<String> allKey = new ArrayList<>();
        for (String key : mAgricultureContractModel.getChangedParameMapAll().keySet()) {
            // The map holds whatever getValue returned. Converting through its string form lets
            // Float.valueOf parse it whatever the boxed numeric type is.
            float v = Float.valueOf(String.valueOf(mAgricultureContractModel.getChangedParameMapAll().get(key)));//获取当前发送的值
            String get; //当前获取的值
            // The default tolerance of 0.9 treats switch-like values as equal when they round to
            // the same integer. Scaled parameters override it below.
            float defaultValue = 0.9f;
            switch (key) {
                case "AB_LINE_TYPE":
                    //AB设置切换
                    get = paramEntity.get_AB_LINE_TYPE();
                    break;
                case "AB_LINE_AUTO_EN":
                    //AB转弯自动切换线
                    get = paramEntity.get_AB_LINE_AUTO_EN();
                    break;
                case "WPNAV_LOIT_SPEED":
                    //悬停参数 水平速度
                    get = paramEntity.get_WPNAV_LOIT_SPEED();
                    // The sent value is in raw units, for example 500, so a difference of up to 2
                    // raw units is accepted.
                    defaultValue = 2.0f;
                    break;
                case "WPNAV_LOIT_MAXA":
                    //悬停参数 加速度
                    get = paramEntity.get_WPNAV_LOIT_MAXA();
                    defaultValue = 2.0f;
                    break;
                case "WPNAV_LOIT_BRAK":
                    //悬停参数 刹车
                    get = paramEntity.get_WPNAV_LOIT_BRAK();
                    defaultValue = 2.0f;
                    break;
                case "AUTO_TAKEOFF_ALT":
                    //自动起飞高度
                    get = paramEntity.get_AUTO_TAKEOFF_ALT();
                    defaultValue = 0.1f;
                    break;
                case "WPNAV_ACCEL": //自主航线 加速度
                    get = paramEntity.get_WPNAV_ACCEL();
                    defaultValue = 2.0f;
                    break;
                case "SPRAY_SPEED_EN":
                    //手动持杆进入喷洒
                    get = paramEntity.get_SPRAY_SPEED_EN();
                    break;
                case "SPRAY_RATE_MIN":
                    //自动喷洒 转速
                    get = paramEntity.get_SPRAY_RATE_MIN();
                    defaultValue = 2.0f;
                    break;
                case "SPRAY_RATE_MAX":
                    //自动喷洒 转速
                    get = paramEntity.get_SPRAY_RATE_MAX();
                    defaultValue = 2.0f;
                    break;
                case "SPRAY_SPEED_MIN":
                    //自动喷洒最小最大流速
                    get = paramEntity.get_SPRAY_SPEED_MIN();
                    defaultValue = 2.0f;
                    break;
                case "SPRAY_SPEED_MAX":
                    //自动喷洒最小最大流速
                    get = paramEntity.get_SPRAY_SPEED_MAX();
                    defaultValue = 2.0f;
                    break;
                case "SPRAY_TURN_MAX":
                    //自动喷洒 停机时长严
                    get = paramEntity.get_SPRAY_TURN_MAX();
                    break;
                case "SPRAY_SPRA_OFF":
                    //自动喷洒 转弯超时
                    get = paramEntity.get_SPRAY_SPRA_OFF();
                    break;
                case "SPRAY_SPRA_PER":
                    //自动喷洒 转弯超时减速
                    get = paramEntity.get_SPRAY_SPRA_PER();
                    break;
                case "FLOW_PULSE":
                    //流量计脉冲
                    get = paramEntity.get_FLOW_PULSE();
                    defaultValue = 2.0f;
                    break;
                case "FLOWMETER_CHECK":
                    //流量空判断
                    get = paramEntity.get_FLOWMETER_CHECK();
                    break;
                case "SPRAY_SPEED_TYPE":
                    //流量计健控
                    get = paramEntity.get_SPRAY_SPEED_TYPE();
                    break;
                case "FS_LEVEL_ENABLE":
                    //液位计检测
                    get = paramEntity.get_FS_LEVEL_ENABLE();
                    break;
                case "LEVEL_FIAL":
                    //液位计故障
                    get = paramEntity.get_LEVEL_FIAL();
                    break;
                case "SPRAY_WRAP_EN":
                    get = paramEntity.get_SPRAY_WRAP_EN();
                    break;
                case "SPRAY_TWO_PUMP":
                    //双泵关闭
                    get = paramEntity.get_SPRAY_TWO_PUMP();
                    break;
                case "RNGFND_TYPE":
                    //地形雷达/避障
                    get = paramEntity.get_RNGFND_TYPE();
                    break;
                case "RTL_CLIMB_MIN":
                    get = paramEntity.get_RTL_CLIMB_MIN();
                    defaultValue = 2.0f;
                    break;
                case "WPNAV_RTL_SPEED":
                    get = paramEntity.get_WPNAV_RTL_SPEED();
                    defaultValue = 2.0f;
                    break;
                case "MOT_SPIN_ARMED":
                    get = paramEntity.get_MOT_SPIN_ARMED();
                    break;
                case "SWITCH_ADD_BREAK":
                    get = paramEntity.get_SWITCH_ADD_BREAK();
                    break;
                case "MANUAL_AVOID_EN":
                    get = paramEntity.get_MANUAL_AVOID_EN();
                    break;

                case "AB_LINE_FD_DIST":
                    get = paramEntity.get_AB_LINE_FD_DIST();
                    defaultValue = 0.1f;
                    break;
                case "FLOW_SPE_MIN":
                    get = paramEntity.get_FLOW_SPE_MIN();
                    defaultValue = 0.1f;
                    break;
                case "FLOW_SPE_MAX":
                    get = paramEntity.get_FLOW_SPE_MAX();
                    defaultValue = 0.1f;
                    break;
                case "SPRY_I":
                    get = paramEntity.get_SPRY_I();
                    defaultValue = 1.0f;
                    break;
                case "SPRY_P":
                    get = paramEntity.get_SPRY_P();
                    defaultValue = 1.0f;
                    break;
                case "SPRAY_FLOW_MU":
                    // Reads through a fresh getInstance call rather than the cached field. Both
                    // use the same context, so for a singleton the source is expected to be the
                    // same.
                    get = ParamEntity.getInstance(mContext).get_SPRAY_FLOW_MU();
                    defaultValue = 0.1f;
                    break;
                case "RNGFND_FF_KP_P":
                    get = ParamEntity.getInstance(mContext).get_RNGFND_FF_KP_P();
                    defaultValue = 0.1f;
                    break;
                case "RNGFND_KP_P":
                    get = ParamEntity.getInstance(mContext).get_RNGFND_KP_P();
                    defaultValue = 0.1f;
                    break;
                case "RTL_OR_BREAK":
                    get = paramEntity.get_RTL_OR_BREAK();
                    break;
                default:
                    // An unlisted key is compared against 0 with zero tolerance. It is removed
                    // only if exactly 0 was sent; otherwise it is re-sent each round until the
                    // attempts run out.
                    get = "0";
                    defaultValue = 0;
                    break;

            }
            // Example: 450 was sent for the loiter acceleration and the drone now reports "451.5".
            // The difference of 1.5 is within 2.0, so the key is removed; a report of "447" would
            // be 3 off, so the key stays and is re-sent.
            if (Math.abs(v - Float.valueOf(get)) <= defaultValue) {
                allKey.add(key);
            }
        }

        // Matched keys are collected during the loop and removed afterwards, so the key set is not
        // changed while it is being iterated.
        for (String s : allKey) {
            mAgricultureContractModel.getChangedParameMapAll().remove(s);
        }

        // The re-send uses the values still held in the map and does not reset tryTimes, so the
        // attempt limit in message 2 still applies.
        if (mAgricultureContractModel.getChangedParameMapAll().size()>0){
            writeParameters();
        }else {
            mAgricultureContractModel.getChangedParameMapAll().clear();
            mAgricultureContractModel.clearAllData();
            mAgricultureContractView.invalidateExpandable();
            mAgricultureContractModel.setWriting(false);
        }

    }



    /**
     * Called for each parameter-refresh notification. Once the number of notifications equals the
     * number of pending parameters, it cancels the timed retry. It then compares every pending
     * value with ParamEntity using a flat 0.9 tolerance, reports the result by toast and speech,
     * and clears all pending state. If notifications stop short of the count, the 1500 ms retry
     * path in the handler decides instead.
     */
    private void checkWrite() {
        boolean isWritingSuccess = true;

        // When nothing is pending, for example a refresh not caused by a write, the callback is
        // ignored and the count is not advanced.
        int size = mAgricultureContractModel.getChangedParameMapAll().size();
        if (size > 0) {
            // Example: with four pending parameters, the first three notifications only raise the
            // count to 1, 2 and 3. The fourth makes it 4, which equals the size, and triggers the
            // comparison.
            indexParam++;
            if (indexParam == size) {
                indexParam = 0;

                // Removes a queued verification round so the handler does not start a retry after
                // this final verdict has been reached.
                handler.removeMessages(2);

                for (String key : mAgricultureContractModel.getChangedParameMapAll().keySet()) {
                    String get; //当前获取的值
                    switch (key) {
                        case "AB_LINE_TYPE":
                            //AB设置切换
                            get = paramEntity.get_AB_LINE_TYPE();
                            break;
                        case "AB_LINE_AUTO_EN":
                            //AB转弯自动切换线
                            get = paramEntity.get_AB_LINE_AUTO_EN();
                            break;
                        case "WPNAV_LOIT_SPEED":
                            //悬停参数 水平速度
                            get = paramEntity.get_WPNAV_LOIT_SPEED();
                            break;
                        case "WPNAV_LOIT_MAXA":
                            //悬停参数 加速度
                            get = paramEntity.get_WPNAV_LOIT_MAXA();
                            break;
                        case "WPNAV_LOIT_BRAK":
                            //悬停参数 刹车
                            get = paramEntity.get_WPNAV_LOIT_BRAK();
                            break;
                        case "AUTO_TAKEOFF_ALT":
                            //自动起飞高度
                            get = paramEntity.get_AUTO_TAKEOFF_ALT();
                            break;
                        case "WPNAV_ACCEL": //自主航线 加速度
                            get = paramEntity.get_WPNAV_ACCEL();
                            break;
                        case "SPRAY_SPEED_EN":
                            //手动持杆进入喷洒
                            get = paramEntity.get_SPRAY_SPEED_EN();
                            break;
                        case "SPRAY_RATE_MIN":
                            //自动喷洒 转速
                            get = paramEntity.get_SPRAY_RATE_MIN();
                            break;
                        case "SPRAY_RATE_MAX":
                            //自动喷洒 转速
                            get = paramEntity.get_SPRAY_RATE_MAX();
                            break;
                        case "SPRAY_SPEED_MIN":
                            //自动喷洒最小最大流速
                            get = paramEntity.get_SPRAY_SPEED_MIN();
                            break;
                        case "SPRAY_SPEED_MAX":
                            //自动喷洒最小最大流速
                            get = paramEntity.get_SPRAY_SPEED_MAX();
                            break;
                        case "SPRAY_TURN_MAX":
                            //自动喷洒 停机时长严
                            get = paramEntity.get_SPRAY_TURN_MAX();
                            break;
                        case "SPRAY_SPRA_OFF":
                            //自动喷洒 转弯超时
                            get = paramEntity.get_SPRAY_SPRA_OFF();
                            break;
                        case "SPRAY_SPRA_PER":
                            //自动喷洒 转弯超时减速
                            get = paramEntity.get_SPRAY_SPRA_PER();
                            break;
                        case "FLOW_PULSE":
                            get = paramEntity.get_FLOW_PULSE();
                            break;
                        case "FLOWMETER_CHECK":
                            //流量空判断
                            get = paramEntity.get_FLOWMETER_CHECK();
                            break;
                        case "SPRAY_SPEED_TYPE":
                            //流量计健控
                            get = paramEntity.get_SPRAY_SPEED_TYPE();
                            break;
                        case "FS_LEVEL_ENABLE":
                            //液位计检测
                            get = paramEntity.get_FS_LEVEL_ENABLE();
                            break;
                        case "LEVEL_FIAL":
                            //液位计故障
                            get = paramEntity.get_LEVEL_FIAL();
                            break;
                        case "SPRAY_WRAP_EN":
                            get = paramEntity.get_SPRAY_WRAP_EN();
                            break;
                        case "SPRAY_TWO_PUMP":
                            //双泵关闭
                            get = paramEntity.get_SPRAY_TWO_PUMP();
                            break;
                        case "RNGFND_TYPE":
                            get = paramEntity.get_RNGFND_TYPE();
                            break;
                        case "RTL_CLIMB_MIN":
                            get = paramEntity.get_RTL_CLIMB_MIN();
                            break;
                        case "WPNAV_RTL_SPEED":
                            get = paramEntity.get_WPNAV_RTL_SPEED();
                            break;
                        case "MOT_SPIN_ARMED":
                            get = paramEntity.get_MOT_SPIN_ARMED();
                            break;
                        case "SWITCH_ADD_BREAK":
                            get = paramEntity.get_SWITCH_ADD_BREAK();
                            break;
                        case "MANUAL_AVOID_EN":
                            get = paramEntity.get_MANUAL_AVOID_EN();
                            break;
                        case "AB_LINE_FD_DIST":
                            get = paramEntity.get_AB_LINE_FD_DIST();
                            break;
                        case "FLOW_SPE_MIN":
                            get = paramEntity.get_FLOW_SPE_MIN();
                            break;
                        case "FLOW_SPE_MAX":
                            get = paramEntity.get_FLOW_SPE_MAX();
                            break;
                        case "SPRY_I":
                            get = paramEntity.get_SPRY_I();
                            break;
                        case "SPRY_P":
                            get = paramEntity.get_SPRY_P();
                            break;
                        case "SPRAY_FLOW_MU":
                            get = paramEntity.get_SPRAY_FLOW_MU();
                            break;
                        case "RNGFND_TERRAIN":
                            get = paramEntity.get_RNGFND_TERRAIN();
                            break;
                        case "RNGFND_FF_KP_P":
                            get = paramEntity.get_RNGFND_FF_KP_P();
                            break;
                        case "RNGFND_KP_P":
                            get = paramEntity.get_RNGFND_KP_P();
                            break;
                        case "RTL_OR_BREAK":
                            get = paramEntity.get_RTL_OR_BREAK();
                            break;
                        default:
                            get = "0";
                            break;
                    }
                    try {
                        float v = Float.valueOf(get); //当前获取的值
                        Object o = mAgricultureContractModel.getChangedParameMapAll().get(key);
                        float a = Float.valueOf(String.valueOf(o));//获取当前发送的值
                        // A single tolerance is used for all keys here, unlike the per-key
                        // tolerances of updateChangedParameMapAll. A scaled value off by 1.5 raw
                        // units, for example, passes there but counts as a failure here.
                        if (Math.abs(a - v) > 0.9) {
                            isWritingSuccess = false;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 无法比较的值按写入失败处理
                        isWritingSuccess = false;
                        break;
                    }
                }

                // Toast 8 and speech 1 follow a confirmed write; toast 7 and speech 0 follow any
                // mismatch or unparseable value.
                if (isWritingSuccess) {
                    mAgricultureContractView.showToast(8);
                    speak(1);
                } else {
                    mAgricultureContractView.showToast(7);
                    speak(0);
                }

                // The pending map is emptied and the rows are reloaded whatever the result, so the
                // next write starts from the drone's reported values.
                mAgricultureContractModel.getChangedParameMapAll().clear();
                mAgricultureContractModel.clearAllData();
                mAgricultureContractView.invalidateExpandable();
                mAgricultureContractModel.setWriting(false);
            }
        }
    }

    /**
     * Sends the batch on a new thread and starts the retry budget from zero. On success it
     * schedules verification in 1500 ms and records each sent name and value as pending. On
     * refusal or no connection it releases the writing flag and posts the matching message.
     */
    private void writeParameters(Parameters parameters) {

        // The drone is fetched on the calling thread; only the connection check and the write
        // itself run on the background thread.
        final Drone drone = mAgricultureContractView.userDrone();
        tryTimes = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (drone.isConnected()) {
                    if (drone.writeParameters(parameters)) {
                        //写入成功
                        handler.sendEmptyMessageDelayed(2, 1500);

                        // Sent values are recorded after the delayed message is queued. They are
                        // still in the map well before the 1500 ms verification runs, and they are
                        // what both checkWrite and the retry compare against.
                        for (Parameter p : parameters.getParameters()) {
                            mAgricultureContractModel.getChangedParameMapAll().put(p.getName(), p.getValue());
                        }

                    } else {
                        // Clearing the flag here lets the user try again at once. Speech 0 is
                        // posted directly from this thread, while the toast goes through the
                        // main-looper handler.
                        mAgricultureContractModel.setWriting(false);
                        handler.sendEmptyMessage(1);
                        speak(0);
                    }
                } else {
                    mAgricultureContractModel.setWriting(false);
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Posts a spoken-result event only when voice broadcast is stored as the exact string "1.0";
     * any other form, such as "1", stays silent. The value 1 means success and 0 means failure.
     */
    private void speak(int what) {
        ParamEntity paramEntity = ParamEntity.getInstance(mContext);
        if (paramEntity.get_SPEECH_BROAD().equals("1.0")) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PARAMETER_WRITTEN_SUCCESSFULLY).putExtra("num", what));
        }
    }

    /**
     * Retry variant that re-sends only the still-pending parameters from the model map. It leaves
     * tryTimes alone and does not add to the map again. Unlike the first write, a refused retry
     * posts no speech.
     */
    private void writeParameters() {
        final Drone drone = mAgricultureContractView.userDrone();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (drone.isConnected()) {

                    List<Parameter> parameters = new ArrayList<>();

                    for (String key : mAgricultureContractModel.getChangedParameMapAll().keySet()) {
                        // Every retried parameter goes out with the same third constructor
                        // argument, 9, even if the first write used 4 for it.
                        Parameter parameter = new Parameter(key, ((Double) mAgricultureContractModel.getChangedParameMapAll().get(key)).doubleValue(), 9);
                        parameters.add(parameter);
                    }
                    // A successful retry schedules another message 2, which either finishes,
                    // retries again, or gives up on the attempt count.
                    if (drone.writeParameters(new Parameters(parameters))) {
                        //写入成功
                        handler.sendEmptyMessageDelayed(2, 1500);
                    } else {
                        mAgricultureContractModel.setWriting(false);
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    mAgricultureContractModel.setWriting(false);
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * @param i 分组序号：0 常规设置，1 AB设置，2 悬停，其后的分组随类型而变
     */
    @Override
    public void updateChileData(int i) {
        // Rebuilds the row lists of one group, i, from the values in ParamEntity. Each row pairs a
        // view description map (title, range, integer flag, view type) with a value added at the
        // same position. The group numbering changes with the layout, as the doc comment says.
        // Rows are added only for parameters in the drone's name set, and onClickWrite walks each
        // list in this same order.
        Context mContext = this.mContext;
        preferences = mContext.getSharedPreferences("Type", Context.MODE_PRIVATE);
        String types = preferences.getString("isOpen","");

        // General and AB groups use the same index in both layouts, so they are handled before the
        // layout branch.
        if (i == 0) {
            mAgricultureContractModel.getChildViewDataGeneral().clear();
            mAgricultureContractModel.getChildDataGeneral().clear();
            //机身默认高度
            if (EntityState.getInstance().parametersNameSet.contains("RTL_CLIMB_MIN")) {
                // Stored in raw units and shown divided by 100; for example, a stored "200.0"
                // displays as 2 on a 0–15 integer row.
                float s = Float.valueOf(paramEntity.get_RTL_CLIMB_MIN())/100; //获取默认高度 cm
                Map<String, Object> childMap = new HashMap<>();
                childMap.put("title", mAgricultureContractView.getStr(16));
                childMap.put("min", 0f);
                childMap.put("max", 15f);
                childMap.put("isInt", true);
                childMap.put("isUnit", false);
                childMap.put("unitString", "");
                childMap.put("viewType", 2);
                mAgricultureContractModel.getChildViewDataGeneral().add(childMap);
                mAgricultureContractModel.getChildDataGeneral().add(s);
            }

            //航线退出速度
            if (EntityState.getInstance().parametersNameSet.contains("WPNAV_RTL_SPEED")) {
                float WPNAV_RTL_SPEEDCM = Float.valueOf(paramEntity.get_WPNAV_RTL_SPEED()) / 100;
                Map<String, Object> childMap = new HashMap<>();
                childMap.put("title", mAgricultureContractView.getStr(53));
                childMap.put("min", 1f);
                childMap.put("max", 10f);
                childMap.put("isInt", true);
                childMap.put("isUnit", false);
                childMap.put("unitString", "");
                childMap.put("viewType", 2);
                mAgricultureContractModel.getChildViewDataGeneral().add(childMap);
                mAgricultureContractModel.getChildDataGeneral().add(WPNAV_RTL_SPEEDCM);
            }
            //防打药保险
            if (EntityState.getInstance().parametersNameSet.contains("MOT_SPIN_ARMED")) {
                float s = Float.valueOf(paramEntity.get_MOT_SPIN_ARMED());
                Map<String, Object> childMap = new HashMap<>();
                childMap.put("title", mAgricultureContractView.getStr(18));
                childMap.put("dataList", new String[]{mAgricultureContractView.getStr(19), mAgricultureContractView.getStr(21)});
                childMap.put("viewType", 4);
                // Reduces the raw value to a choice index: 100 selects choice 1, and any other
                // value, such as 70, selects choice 0.
                int i1 = (int) s;
                switch (i1) {
                    case 100:
                        s = 1f;
                        break;
                    default:
                        s = 0f;
                        break;
                }
                mAgricultureContractModel.getChildViewDataGeneral().add(childMap);
                mAgricultureContractModel.getChildDataGeneral().add(s);
            }
            //退出自主增加断点
            if (EntityState.getInstance().parametersNameSet.contains("SWITCH_ADD_BREAK")) {
                String switch_add_break = paramEntity.get_SWITCH_ADD_BREAK();
                Log.e("agri", "退出自主增加断点:" + switch_add_break);
                float s = Float.valueOf(switch_add_break);
                Map<String, Object> childMap = new HashMap<>();
                childMap.put("title", mAgricultureContractView.getStr(26));
                childMap.put("min", 0f);
                childMap.put("max", 1f);
                childMap.put("isInt", true);
                childMap.put("viewType", 1);
                mAgricultureContractModel.getChildViewDataGeneral().add(childMap);
                mAgricultureContractModel.getChildDataGeneral().add(s);
            }
            //手动刹车
            if (EntityState.getInstance().parametersNameSet.contains("MANUAL_AVOID_EN")) {
                float s = Float.valueOf(paramEntity.get_MANUAL_AVOID_EN());
                Map<String, Object> childMap = new HashMap<>();
                childMap.put("title", mAgricultureContractView.getStr(27));
                childMap.put("min", 0f);
                childMap.put("max", 1f);
                childMap.put("isInt", true);
                childMap.put("viewType", 1);
                mAgricultureContractModel.getChildViewDataGeneral().add(childMap);
                mAgricultureContractModel.getChildDataGeneral().add(s);
            }
            //退出时，遥控抬返，自主刹车
            if (EntityState.getInstance().parametersNameSet.contains("RTL_OR_BREAK")) {
                String rtl_or_break= paramEntity.get_RTL_OR_BREAK();
                Map<String, Object> childMap = new HashMap<>();
                childMap.put("title", mAgricultureContractView.getStr(50));
                childMap.put("dataList", new String[]{mAgricultureContractView.getStr(51), mAgricultureContractView.getStr(46)});
                childMap.put("viewType", 15);
                mAgricultureContractModel.getChildViewDataGeneral().add(childMap);
                // Parsed straight from the stored string and used as the selector index without
                // any conversion.
                mAgricultureContractModel.getChildDataGeneral().add(Float.parseFloat(rtl_or_break));
            }
        }

        if (i == 1) {
            mAgricultureContractModel.getChildViewDataAB().clear();
            mAgricultureContractModel.getChildDataAB().clear();
            //AB设置切换
            if (EntityState.getInstance().parametersNameSet.contains("AB_LINE_TYPE")) {
                float s = Float.parseFloat(paramEntity.get_AB_LINE_TYPE());
                Map<String, Object> childMap = new HashMap<>();
                childMap.put("title", mAgricultureContractView.getStr(22));
                childMap.put("min", 0f);
                childMap.put("max", 1f);
                childMap.put("isInt", true);
                childMap.put("viewType", 1);
                mAgricultureContractModel.getChildViewDataAB().add(childMap);
                mAgricultureContractModel.getChildDataAB().add(s);
            }
            //转弯自动切换线
            if (EntityState.getInstance().parametersNameSet.contains("AB_LINE_AUTO_EN")) {
                float s = Float.valueOf(paramEntity.get_AB_LINE_AUTO_EN());
                Map<String, Object> childMap = new HashMap<>();
                childMap.put("title", mAgricultureContractView.getStr(0));
                childMap.put("min", 0f);
                childMap.put("max", 1f);
                childMap.put("isInt", true);
                childMap.put("viewType", 1);
                mAgricultureContractModel.getChildViewDataAB().add(childMap);
                mAgricultureContractModel.getChildDataAB().add(s);
            }
        }

       // Groups 2 and later depend on the layout. This branch handles the six-group "0" layout,
       // and the else branch handles the seven-group layout that adds autonomous rows at index 3.
       if (types.equals("0")){
           if (i == 2) {
               mAgricultureContractModel.getChildViewDataHold().clear();
               mAgricultureContractModel.getChildDataHold().clear();

               if (EntityState.getInstance().parametersNameSet.contains("WPNAV_LOIT_SPEED")) {
                   // Loiter speed is shown divided by 100; for example, a stored "500" appears as
                   // 5 on a 1–15 decimal row.
                   float v = Float.valueOf(paramEntity.get_WPNAV_LOIT_SPEED()) / 100;
                   Map<String, Object> childMap1 = new HashMap<>();
                   childMap1.put("title", mAgricultureContractView.getStr(3));
                   childMap1.put("min", 1f);
                   childMap1.put("max", 15f);
                   childMap1.put("isInt", false);
                   childMap1.put("viewType", 5);
                   mAgricultureContractModel.getChildViewDataHold().add(childMap1);
                   mAgricultureContractModel.getChildDataHold().add(v);
               }
            }

            if (i == 3) {
                mAgricultureContractModel.getChildViewDataFlow().clear();
                mAgricultureContractModel.getChildDataFlow().clear();
                //流量计脉冲
                if (EntityState.getInstance().parametersNameSet.contains("FLOW_PULSE")) {
                    float s = Float.valueOf(paramEntity.get_FLOW_PULSE());
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(13));
                    childMap.put("min", 1f);
                    childMap.put("max", 10000f);
                    childMap.put("isInt", true);
                    childMap.put("isUnit", false);
                    childMap.put("unitString", "");
                    childMap.put("viewType", 2);
                    mAgricultureContractModel.getChildViewDataFlow().add(childMap);
                    mAgricultureContractModel.getChildDataFlow().add(s);
                }

                //流量计空判断
                if (EntityState.getInstance().parametersNameSet.contains("FLOWMETER_CHECK")) {
                    String flowmeter_check = paramEntity.get_FLOWMETER_CHECK();
                    float s = Float.parseFloat(flowmeter_check);
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(32));
                    childMap.put("min", 0f);
                    childMap.put("max", 1f);
                    childMap.put("isInt", true);
                    childMap.put("viewType", 1);
                    mAgricultureContractModel.getChildViewDataFlow().add(childMap);
                    mAgricultureContractModel.getChildDataFlow().add(s);
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_TYPE")) {
                    String spray_speed_type = paramEntity.get_SPRAY_SPEED_TYPE();
                    float s = Float.parseFloat(spray_speed_type);
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(33));
                    childMap.put("min", 0f);
                    childMap.put("max", 1f);
                    childMap.put("isInt", true);
                    childMap.put("viewType", 1);
                    mAgricultureContractModel.getChildViewDataFlow().add(childMap);
                    mAgricultureContractModel.getChildDataFlow().add(s);
                }
            }

            if (i == 4) {
                mAgricultureContractModel.getChildViewDataLevel().clear();
                mAgricultureContractModel.getChildDataLevel().clear();
                if (EntityState.getInstance().parametersNameSet.contains("FS_LEVEL_ENABLE")) {
                    String fs_level_enable = paramEntity.get_FS_LEVEL_ENABLE();
                    Log.e("agri", "退出自主增加断点:" + fs_level_enable);
                    float s = Float.valueOf(fs_level_enable);
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(56));
                    childMap.put("min", 0f);
                    childMap.put("max", 1f);
                    childMap.put("isInt", true);
                    childMap.put("viewType", 1);
                    mAgricultureContractModel.getChildViewDataLevel().add(childMap);
                    mAgricultureContractModel.getChildDataLevel().add(s);
                }
                if (EntityState.getInstance().parametersNameSet.contains("LEVEL_FIAL")) {
                    String level_fial = paramEntity.get_LEVEL_FIAL();
                    Log.e("agri", "药量检测:" + level_fial);
                    float s = Float.valueOf(level_fial);
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(57));
                    childMap.put("dataList", new String[]{mAgricultureContractView.getStr(54), mAgricultureContractView.getStr(55)});
                    childMap.put("viewType", 4);
                    mAgricultureContractModel.getChildViewDataLevel().add(childMap);
                    mAgricultureContractModel.getChildDataLevel().add(s);
                }
            }

            if (i == 5) {
                mAgricultureContractModel.getChildViewDataPump().clear();
                mAgricultureContractModel.getChildDataPump().clear();
                // Only the three pump switches are shown in this layout, in the order onClickWrite
                // reads them.
                user_pump();
            }
        } else {
            if (i == 2) {
                mAgricultureContractModel.getChildViewDataHold().clear();
                mAgricultureContractModel.getChildDataHold().clear();

                if (EntityState.getInstance().parametersNameSet.contains("WPNAV_LOIT_SPEED")) {
                    float v = Float.valueOf(paramEntity.get_WPNAV_LOIT_SPEED()) / 100;
                    Map<String, Object> childMap1 = new HashMap<>();
                    childMap1.put("title", mAgricultureContractView.getStr(3));
                    childMap1.put("min", 1f);
                    childMap1.put("max", 15f);
                    childMap1.put("isInt", false);
                    childMap1.put("viewType", 5);
                    mAgricultureContractModel.getChildViewDataHold().add(childMap1);
                    mAgricultureContractModel.getChildDataHold().add(v);
                }

                if (EntityState.getInstance().parametersNameSet.contains("WPNAV_LOIT_MAXA")) {
                    float f = Float.valueOf(paramEntity.get_WPNAV_LOIT_MAXA());
                    // Maps 250–650 onto the 1–100 slider; for example, a stored 450 gives (450 −
                    // 250) / 400 × 99 + 1 = 50.5.
                    float v = (f - 250) / 400 * 99 + 1;
                    Map<String, Object> childMap1 = new HashMap<>();
                    childMap1.put("title", mAgricultureContractView.getStr(4));
                    childMap1.put("min", 1f);
                    childMap1.put("max", 100f);
                    childMap1.put("isInt", true);
                    childMap1.put("viewType", 5);
                    mAgricultureContractModel.getChildViewDataHold().add(childMap1);
                    mAgricultureContractModel.getChildDataHold().add(v);
                }

                if (EntityState.getInstance().parametersNameSet.contains("WPNAV_LOIT_BRAK")) {
                    float f = Float.valueOf(paramEntity.get_WPNAV_LOIT_BRAK());
                    // Maps 100–400 onto 0–100; for example, a stored 250 gives 50. A stored value
                    // below 100 gives a negative number below the row's minimum of 1.
                    float v = (f - 100) / 300 * 100;
                    Map<String, Object> childMap1 = new HashMap<>();
                    childMap1.put("title", mAgricultureContractView.getStr(5));
                    childMap1.put("min", 1f);
                    childMap1.put("max", 100f);
                    childMap1.put("isInt", true);
                    childMap1.put("viewType", 5);
                    mAgricultureContractModel.getChildViewDataHold().add(childMap1);
                    mAgricultureContractModel.getChildDataHold().add(v);
                }
            }
            if (i == 3) {
                mAgricultureContractModel.getChildViewDataAutonomous().clear();
                mAgricultureContractModel.getChildDataAutonomous().clear();
                //自动起飞高度
                if (EntityState.getInstance().parametersNameSet.contains("AUTO_TAKEOFF_ALT")) {
                    float s = Float.valueOf(paramEntity.get_AUTO_TAKEOFF_ALT());
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(23));
                    childMap.put("min", 1f);
                    childMap.put("max", 10f);
                    childMap.put("isInt", false);
                    childMap.put("isUnit", false);
                    childMap.put("unitString", "");
                    childMap.put("viewType", 2);
                    mAgricultureContractModel.getChildViewDataAutonomous().add(childMap);
                    mAgricultureContractModel.getChildDataAutonomous().add(s);
                }

                //自主航线 加速度
                if (EntityState.getInstance().parametersNameSet.contains("WPNAV_ACCEL")) {
                    float a = Float.valueOf(paramEntity.get_WPNAV_ACCEL());
                    // Maps 20–380 onto 0–100; for example, a stored 200 gives (200 − 20) / 360 ×
                    // 100 = 50.
                    float v = (a - 20) / 360;
                    float s = (float) (100 * v);
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(24));
                    childMap.put("min", 1f);
                    childMap.put("max", 100f);
                    childMap.put("isInt", true);
                    childMap.put("isUnit", false);
                    childMap.put("unitString", "");
                    childMap.put("viewType", 2);
                    mAgricultureContractModel.getChildViewDataAutonomous().add(childMap);
                    mAgricultureContractModel.getChildDataAutonomous().add(s);
                }
            }

            if (i == 4) {
                mAgricultureContractModel.getChildViewDataFlow().clear();
                mAgricultureContractModel.getChildDataFlow().clear();
                //流量计脉冲
                if (EntityState.getInstance().parametersNameSet.contains("FLOW_PULSE")) {
                    float s = Float.valueOf(paramEntity.get_FLOW_PULSE());
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(13));
                    childMap.put("min", 1f);
                    childMap.put("max", 10000f);
                    childMap.put("isInt", true);
                    childMap.put("isUnit", false);
                    childMap.put("unitString", "");
                    childMap.put("viewType", 2);
                    mAgricultureContractModel.getChildViewDataFlow().add(childMap);
                    mAgricultureContractModel.getChildDataFlow().add(s);
                }

                //流量计空判断
                if (EntityState.getInstance().parametersNameSet.contains("FLOWMETER_CHECK")) {
                    String flowmeter_check = paramEntity.get_FLOWMETER_CHECK();
                    float s = Float.parseFloat(flowmeter_check);
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(32));
                    childMap.put("min", 0f);
                    childMap.put("max", 1f);
                    childMap.put("isInt", true);
                    childMap.put("viewType", 1);
                    mAgricultureContractModel.getChildViewDataFlow().add(childMap);
                    mAgricultureContractModel.getChildDataFlow().add(s);
                }

                if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_TYPE")) {
                    String spray_speed_type = paramEntity.get_SPRAY_SPEED_TYPE();
                    float s = Float.parseFloat(spray_speed_type);
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(33));
                    childMap.put("min", 0f);
                    childMap.put("max", 1f);
                    childMap.put("isInt", true);
                    childMap.put("viewType", 1);
                    mAgricultureContractModel.getChildViewDataFlow().add(childMap);
                    mAgricultureContractModel.getChildDataFlow().add(s);
                }
                //比例参数
                if (EntityState.getInstance().parametersNameSet.contains("SPRY_P")) {
                    float s = Float.valueOf(paramEntity.get_SPRY_P());
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(41));
                    childMap.put("min", 0f);
                    childMap.put("max", 100f);
                    childMap.put("isInt", false);
                    childMap.put("isUnit", false);
                    childMap.put("unitString", "");
                    childMap.put("viewType", 2);
                    mAgricultureContractModel.getChildViewDataFlow().add(childMap);
                    mAgricultureContractModel.getChildDataFlow().add(s);
                }
                //积分参数
                if (EntityState.getInstance().parametersNameSet.contains("SPRY_I")) {
                    float s = Float.valueOf(paramEntity.get_SPRY_I());
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(42));
                    childMap.put("min", 0f);
                    childMap.put("max", 100f);
                    childMap.put("isInt", false);
                    childMap.put("isUnit", false);
                    childMap.put("unitString", "");
                    childMap.put("viewType", 2);
                    mAgricultureContractModel.getChildViewDataFlow().add(childMap);
                    mAgricultureContractModel.getChildDataFlow().add(s);
                }
            }

            if (i == 5) {
                mAgricultureContractModel.getChildViewDataLevel().clear();
                mAgricultureContractModel.getChildDataLevel().clear();
                if (EntityState.getInstance().parametersNameSet.contains("FS_LEVEL_ENABLE")) {
                    String fs_level_enable = paramEntity.get_FS_LEVEL_ENABLE();
                    Log.e("agri", "退出自主增加断点:" + fs_level_enable);
                    float s = Float.valueOf(fs_level_enable);
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(56));
                    childMap.put("min", 0f);
                    childMap.put("max", 1f);
                    childMap.put("isInt", true);
                    childMap.put("viewType", 1);
                    mAgricultureContractModel.getChildViewDataLevel().add(childMap);
                    mAgricultureContractModel.getChildDataLevel().add(s);
                }
                if (EntityState.getInstance().parametersNameSet.contains("LEVEL_FIAL")) {
                    String level_fial = paramEntity.get_LEVEL_FIAL();
                    Log.e("agri", "药量检测:" + level_fial);
                    float s = Float.valueOf(level_fial);
                    Map<String, Object> childMap = new HashMap<>();
                    childMap.put("title", mAgricultureContractView.getStr(57));
                    childMap.put("dataList", new String[]{mAgricultureContractView.getStr(54), mAgricultureContractView.getStr(55)});
                    childMap.put("viewType", 4);
                    mAgricultureContractModel.getChildViewDataLevel().add(childMap);
                    mAgricultureContractModel.getChildDataLevel().add(s);
                }
            }

            if (i == 6) {
                mAgricultureContractModel.getChildViewDataPump().clear();
                mAgricultureContractModel.getChildDataPump().clear();
                // Builds the full pump group, including the paired range rows that store float
                // arrays.
                showPump();
            }
        }
    }





    /**
     * Fills the terrain-radar rows: an on/off switch plus a sensitivity slider. The slider appears
     * only when all three of its related parameters exist, although it reads just one of them.
     */
    private void showImitRadar() {
        if (EntityState.getInstance().parametersNameSet.contains("RNGFND_TYPE")) {
            float s = Float.valueOf(paramEntity.get_RNGFND_TYPE());
            Map<String, Object> childMap = new HashMap<>();
            childMap.put("title", mAgricultureContractView.getStr(15));     //地形雷达使能
            childMap.put("min", 0f);
            childMap.put("max", 1f);
            childMap.put("isInt", true);
            childMap.put("viewType", 1);
            mAgricultureContractModel.getChildViewImitRadar().add(childMap);
            mAgricultureContractModel.getChildImitRadar().add(s);
        }

        if (EntityState.getInstance().parametersNameSet.contains("RNGFND_TERRAIN")&&EntityState.getInstance().parametersNameSet.contains("RNGFND_FF_KP_P")&&EntityState.getInstance().parametersNameSet.contains("RNGFND_KP_P")) {
            // Example for the stored formula: a stored 1.05 gives (1.05 − 0.8) / 0.5 × 100 = 50,
            // and 1.3 gives 100.
            float f = Float.valueOf(paramEntity.get_RNGFND_KP_P());

            //公式：(x-0.8)/0.5*100
            float s = (float) (((f - 0.8) / 0.5) * 100);
            Map<String, Object> map = new HashMap<>();
            map.put("title", mAgricultureContractView.getStr(49));
            map.put("min", 1f);
            map.put("max", 100f);
            map.put("isInt", true);
            map.put("viewType", 22);
            mAgricultureContractModel.getChildViewImitRadar().add(map);
            mAgricultureContractModel.getChildImitRadar().add(s);
        }
    }

    /**
     * Fills the obstacle-radar group with a single two-state type row when the drone lists that
     * parameter. The values land in the list that getChildDataList appends as the trailing group.
     */
    private void showObsRadar() {
        if (EntityState.getInstance().parametersNameSet.contains("AVOI_TYPE")) {
            float s = Float.valueOf(paramEntity.get_AVOI_TYPE());
            Map<String, Object> childMap = new HashMap<>();
            childMap.put("title", mAgricultureContractView.getStr(43));      //避障类型
            childMap.put("min", 0f);
            childMap.put("max", 1f);
            childMap.put("isInt", true);
            childMap.put("viewType", 1);
            mAgricultureContractModel.getChildViewObsRadar().add(childMap);
            mAgricultureContractModel.getChildObsRadar().add(s);
        }
    }



    /**
     * Pump rows for the "0" layout: three 0–1 switches in the order onClickWrite reads them.
     */
    private void user_pump() {
        //手动持杆进入喷洒
        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_EN")) {
            float s = Float.valueOf(paramEntity.get_SPRAY_SPEED_EN());
            Map<String, Object> map = new HashMap<>();
            map.put("title", mAgricultureContractView.getStr(6));
            map.put("min", 0f);
            map.put("max", 1f);
            map.put("isInt", true);
            map.put("viewType", 1);
            mAgricultureContractModel.getChildViewDataPump().add(map);
            mAgricultureContractModel.getChildDataPump().add(s);
        }

        //转速控制使能
        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_WRAP_EN")) {
            float s = Float.valueOf(paramEntity.get_SPRAY_WRAP_EN());
            Map<String, Object> map = new HashMap<>();
            map.put("title", mAgricultureContractView.getStr(14));
            map.put("min", 0f);
            map.put("max", 1f);
            map.put("isInt", true);
            map.put("viewType", 1);
            mAgricultureContractModel.getChildViewDataPump().add(map);
            mAgricultureContractModel.getChildDataPump().add(s);
        }

        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_TWO_PUMP")) {
            float s = Float.valueOf(paramEntity.get_SPRAY_TWO_PUMP());
            Map<String, Object> map = new HashMap<>();
            map.put("title", mAgricultureContractView.getStr(44));
            map.put("min", 0f);
            map.put("max", 1f);
            map.put("isInt", true);
            map.put("viewType", 1);
            mAgricultureContractModel.getChildViewDataPump().add(map);
            mAgricultureContractModel.getChildDataPump().add(s);
        }
    }

    /**
     * Pump rows for the extended layout, in exactly the order onClickWrite consumes them. A switch
     * or limit row adds one Float; each range row adds a single float array of minimum and
     * maximum.
     */
    private void showPump() {
        //手动持杆进入喷洒
        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_EN")) {
            float s = Float.valueOf(paramEntity.get_SPRAY_SPEED_EN());
            Map<String, Object> map = new HashMap<>();
            map.put("title", mAgricultureContractView.getStr(6));
            map.put("min", 0f);
            map.put("max", 1f);
            map.put("isInt", true);
            map.put("viewType", 1);
            mAgricultureContractModel.getChildViewDataPump().add(map);
            mAgricultureContractModel.getChildDataPump().add(s);
        }

        //转速控制使能
        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_WRAP_EN")) {
            float s = Float.valueOf(paramEntity.get_SPRAY_WRAP_EN());
            Map<String, Object> map = new HashMap<>();
            map.put("title", mAgricultureContractView.getStr(14));
            map.put("min", 0f);
            map.put("max", 1f);
            map.put("isInt", true);
            map.put("viewType", 1);
            mAgricultureContractModel.getChildViewDataPump().add(map);
            mAgricultureContractModel.getChildDataPump().add(s);
        }

        //流量计最小值
        if (EntityState.getInstance().parametersNameSet.contains("FLOW_SPE_MIN")) {
            float s = Float.valueOf(paramEntity.get_FLOW_SPE_MIN());
            Map<String, Object> map = new HashMap<>();
            map.put("title", mAgricultureContractView.getStr(30));
            map.put("min", 0.5f);
            map.put("max", 2f);
            map.put("isInt", false);
            map.put("isUnit", false);
            map.put("unitString", "");
            map.put("viewType", 2);
            mAgricultureContractModel.getChildViewDataPump().add(map);
            mAgricultureContractModel.getChildDataPump().add(s);
        }

        //流量计最大值
        if (EntityState.getInstance().parametersNameSet.contains("FLOW_SPE_MAX")) {
            float s = Float.valueOf(paramEntity.get_FLOW_SPE_MAX());
            Map<String, Object> map = new HashMap<>();
            map.put("title", mAgricultureContractView.getStr(31));
            map.put("min", 2f);
            map.put("max", 10f);
            map.put("isInt", false);
            map.put("isUnit", false);
            map.put("unitString", "");
            map.put("viewType", 2);
            mAgricultureContractModel.getChildViewDataPump().add(map);
            mAgricultureContractModel.getChildDataPump().add(s);
        }

        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_TWO_PUMP")) {
            float s = Float.valueOf(paramEntity.get_SPRAY_TWO_PUMP());
            Map<String, Object> map = new HashMap<>();
            map.put("title", mAgricultureContractView.getStr(44));
            map.put("min", 0f);
            map.put("max", 1f);
            map.put("isInt", true);
            map.put("viewType", 1);
            mAgricultureContractModel.getChildViewDataPump().add(map);
            mAgricultureContractModel.getChildDataPump().add(s);
        }

        // One row with two sliders, each limited to 1–100 and integer. The min2, max2 and isInt2
        // keys describe the second slider.
        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_RATE_MIN") && EntityState.getInstance().parametersNameSet.contains("SPRAY_RATE_MAX")) {
            float minFloat = Float.valueOf(paramEntity.get_SPRAY_RATE_MIN()); //获取最小值
            Map<String, Object> childMap = new HashMap<>();
            childMap.put("title", mAgricultureContractView.getStr(7));
            childMap.put("min", 1f);
            childMap.put("max", 100f);
            childMap.put("isInt", true);

            float maxFloat = Float.valueOf(paramEntity.get_SPRAY_RATE_MAX());//获取最大值
            childMap.put("min2", 1f);
            childMap.put("max2", 100f);
            childMap.put("isInt2", true);

            childMap.put("viewType", 3);
            mAgricultureContractModel.getChildViewDataPump().add(childMap);
            // Both ends are stored as one array entry, so this row takes a single position in the
            // value list.
            mAgricultureContractModel.getChildDataPump().add(new float[]{minFloat, maxFloat});
        }

        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_MIN")&&EntityState.getInstance().parametersNameSet.contains("SPRAY_SPEED_MAX")) {
            // Shown divided by 100; for example, stored 100 and 600 appear as 1 and 6, the restore
            // defaults. The write path multiplies back after clamping to 0–2 and 0–10.
            float minFloat = Float.valueOf(paramEntity.get_SPRAY_SPEED_MIN()) / 100; //获取最小值
            Map<String, Object> childMap = new HashMap<>();
            childMap.put("title", mAgricultureContractView.getStr(8));
            childMap.put("min", 0f);
            childMap.put("max", 2f);
            childMap.put("isInt", false);

            float maxFloat = Float.valueOf(paramEntity.get_SPRAY_SPEED_MAX()) / 100;//获取最大值
            childMap.put("min2", 0f);
            childMap.put("max2", 10f);
            childMap.put("isInt2", false);

            childMap.put("viewType", 3);
            mAgricultureContractModel.getChildViewDataPump().add(childMap);
            mAgricultureContractModel.getChildDataPump().add(new float[]{minFloat, maxFloat});
        }

        //停机时长
        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_TURN_MAX")) {
            float s = Float.valueOf(paramEntity.get_SPRAY_TURN_MAX());
            Map<String, Object> map = new HashMap<>();
            map.put("title", mAgricultureContractView.getStr(10));
            map.put("min", 0f);
            map.put("max", 5f);
            map.put("isInt", true);
            map.put("isUnit", true);
            map.put("unitString", "s");
            map.put("viewType", 2);
            mAgricultureContractModel.getChildViewDataPump().add(map);
            mAgricultureContractModel.getChildDataPump().add(s);
        }

        //转弯超时延时
        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPRA_OFF")) {
            float s = Float.valueOf(paramEntity.get_SPRAY_SPRA_OFF());
            Map<String, Object> map = new HashMap<>();
            map.put("title", mAgricultureContractView.getStr(11));
            map.put("min", 0f);
            map.put("max", 5f);
            map.put("isInt", true);
            map.put("isUnit", true);
            map.put("unitString", "s");
            map.put("viewType", 2);
            mAgricultureContractModel.getChildViewDataPump().add(map);
            mAgricultureContractModel.getChildDataPump().add(s);
        }

        //转弯超时减速比例
        if (EntityState.getInstance().parametersNameSet.contains("SPRAY_SPRA_PER")) {
            float s = Float.valueOf(paramEntity.get_SPRAY_SPRA_PER());
            Map<String, Object> map = new HashMap<>();
            map.put("title", mAgricultureContractView.getStr(12));
            map.put("min", 0f);
            map.put("max", 100f);
            map.put("isUnit", false);
            map.put("unitString", "");
            map.put("isInt", true);
            map.put("viewType", 2);
            mAgricultureContractModel.getChildViewDataPump().add(map);
            mAgricultureContractModel.getChildDataPump().add(s);
        }
    }

    //喷洒-限制转速范围 区间: [0,100]
    public float formatPump(float speed) {
        // Clamps a spray rate to 0–100 inclusive; for example, −3 becomes 0, 150 becomes 100, and
        // 42 is returned unchanged.
        if (speed<0) {
            speed = 0;
        }else if (speed>100) {
            speed = 100;
        }
        return speed;
    }

    //0:限制流速最小值最大值 区间[0,2]
    //1. 限制流速最小值最大值 区间[0,10]
    public float formatSpeed(float speed,int position) {
        // Position 0 clamps to 0–2 and any other position clamps to 0–10. For example, 3 at
        // position 0 becomes 2, while 3 at position 1 stays 3.
        if (position == 0) {
            if (speed<0) {
                speed = 0;
            }else if (speed>2) {
                speed = 2;
            }
        }else {
            if (speed<0) {
                speed = 0;
            }else if (speed>10) {
                speed = 10;
            }
        }

        return speed;
    }


}
