/*
 * Sends the edited work area and route to the drone, pulls a route back, and shows progress in one
 * status line. upload and download only start a transfer and set a flag. Progress events from the
 * waypoint manager arrive through the bus and are acted on only while the matching flag is set;
 * the last item clears it. A timeout or API disconnect clears both flags, so late progress events
 * are ignored. Trigger events are sticky and removed on receipt, so a request posted while this
 * fragment was stopped still runs once when it registers again.
 */
package com.bravinor.horizontal.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.operational.OperationalPresenter;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkWaypoint;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑时的“上传作业”条：点按钮发 "mainClickUpload"，主界面随即发粘性的 "mainUpload"，这里把作业区和航线传给飞机；
 * 首次连接时用户同意下载地块后主界面发 DOWNLOAD_AREA，这里从飞机下载航线（作业区点随之更新）。
 * 进度来自 WaypointManager 的 WRITE_WAYPOINT_ITEM / READ_WAYPOINT_ITEM。
 */
public class MainUploadFragment extends ApiListenerFragment {

    private TextView tvState;
    /**
     * These flags gate the progress branches. Each is set just before its transfer call and
     * cleared on the last item, on timeout or on disconnect.
     */
    private boolean uploading, downloading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_upload, container, false);
        tvState = view.findViewById(R.id.tv_main_upload_state);
        view.findViewById(R.id.bt_main_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEventBus("mainClickUpload"));
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers any pending sticky request straight away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEventBus event) {
        String message = event.getMessage();
        if (message.equals("mainUpload")) {
            // Removed before acting, so the same request does not run again on the next
            // registration.
            EventBus.getDefault().removeStickyEvent(event);
            upload();
        } else if (message.equals(MessageEventBusType.DOWNLOAD_AREA)) {
            EventBus.getDefault().removeStickyEvent(event);
            download();
        } else if (message.equals(MessageEventBusType.WRITE_WAYPOINT_ITEM) && uploading) {
            int position = event.getIntExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_POSITION, 0);
            int count = event.getIntExtra(MessageEventBusType.WRITE_WAYPOINT_ITEM_COUNT, 0);
            showProgress(R.string.write_waypoint_item, position, count);
            // position is zero-based: with count 12, position 11 is the last item (11 + 1 >= 12).
            // A count of 0 from a missing extra ends the transfer at once.
            if (position + 1 >= count) {
                uploading = false;
                tvState.setText(R.string.ucs_upload_waypoints_successfully);
            }
        } else if (message.equals(MessageEventBusType.READ_WAYPOINT_ITEM) && downloading) {
            int position = event.getIntExtra(MessageEventBusType.READ_WAYPOINT_ITEM_POSITION, 0);
            int count = event.getIntExtra(MessageEventBusType.READ_WAYPOINT_ITEM_COUNT, 0);
            showProgress(R.string.read_waypoint_item, position, count);
            if (position + 1 >= count) {
                downloading = false;
                loadDownloaded();
            }
        } else if (message.equals(MessageEventBusType.WP_TIMED_OUT) && (uploading || downloading)) {
            uploading = false;
            downloading = false;
            tvState.setText(R.string.upload_time_out);
        }
    }

    private void showProgress(int textId, int position, int count) {
        // Shows position + 1, e.g. position 0 of 12 reads as 1/12.
        tvState.setText(getString(textId) + " " + (position + 1) + "/" + count);
    }

    private Drone drone() {
        // Null unless the API drone reports connected. The Drone returned is the MAVLink-level one
        // from EntityState, not the one from getDrone().
        return getDrone() != null && getDrone().isConnected() ? EntityState.getInstance().myDrone : null;
    }

    /**
     * 作业区点（AREAPOINT_TOTAL + 逐点）和航线都发给飞机
     */
    private void upload() {
        Drone drone = drone();
        if (drone == null) {
            Toast.makeText(getActivity(), R.string.msg_connect_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // A copy, so the count and items sent below come from one snapshot of the work area.
        List<MissionItem> workSpace = new ArrayList<>(EntityState.getInstance().missionWorkSpace.getMissionItems());
        if (!workSpace.isEmpty()) {
            // The work area count is saved locally and sent first, then every item.
            ParamEntity.getInstance(getActivity()).set_AREAPOINT_TOTAL(String.valueOf(workSpace.size()));
            MavLinkWaypoint.sendWorkSpaceCount(drone, workSpace.size());
            MavLinkWaypoint.sendWorkSpaceItems(drone, workSpace, workSpace.size());
        }
        // The work area has already been sent by this point; an empty route only stops the route
        // write.
        if (getMissionProxy().getItems().isEmpty()) {
            Toast.makeText(getActivity(), R.string.no_waypoint, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before writeWaypoints, so progress events raised during that call are already
        // counted.
        uploading = true;
        drone.getWaypointManager().writeWaypoints(OperationalPresenter.toMavItems(getMissionProxy().getItems()));
    }

    private void download() {
        Drone drone = drone();
        if (drone == null) {
            Toast.makeText(getActivity(), R.string.msg_connect_first, Toast.LENGTH_SHORT).show();
            return;
        }
        downloading = true;
        // Raised for the length of the read and lowered again in loadDownloaded once the last item
        // arrives.
        Entity.isDownloadMission = true;
        tvState.setText(R.string.read_waypoint_item);
        drone.getWaypointManager().getWaypoints();
    }

    private void loadDownloaded() {
        Entity.isDownloadMission = false;
        // The items just read by the waypoint manager become the route. isAddWayPoint follows
        // whether any came back, and the map is then asked to zoom to fit them.
        Mission mission = OperationalPresenter.toMission(EntityState.getInstance().myDrone.getWaypointManager().getMissionItems());
        EntityState.getInstance().missionWayPoint = mission;
        EntityState.isAddWayPoint = !mission.isEmpty();
        getMissionProxy().load(mission);
        tvState.setText(R.string.ucs_download_waypoints_successfully);
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ZOOM_TO_FIT));
    }

    @Override
    public void onApiConnected() {
    }

    @Override
    public void onApiDisconnected() {
        // Clearing both flags drops any later progress events from a transfer cut off by the
        // disconnect.
        uploading = false;
        downloading = false;
    }
}
