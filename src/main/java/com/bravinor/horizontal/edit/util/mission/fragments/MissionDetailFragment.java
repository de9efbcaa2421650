/*
 * Edits the items selected in the DroidPlannerActivity's MissionProxy. onCreateView snapshots the
 * selection and fills the fields from its first item, the type radio group swaps the snapshot for
 * new items through the listener, and the OK button writes the entered values to every item in the
 * snapshot and asks for a route refresh. The items list is kept in step with type changes, so both
 * apply and the dismissal callback work on the items currently in the route.
 */
package com.bravinor.horizontal.edit.util.mission.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.MissionItemType;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command.Takeoff;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Circle;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 航线中选中项的详情对话框：改高度（有坐标的项和起飞）、航点的悬停时间、绕圈的半径和圈数；
 * 航点和绕圈之间可以互换类型（由 newInstance 的监听器替换航线中的项）。
 * 用无参构造时（选中项类型不同）只改高度，不换类型。关闭时把选中项交给监听器取消选中。
 */
public class MissionDetailFragment extends DialogFragment {

    /**
     * 一条航线里只有一个的类型，不能多项一起编辑
     */
    public static final List<MissionItemType> typeWithNoMultiEditSupport =
            Arrays.asList(MissionItemType.TAKEOFF, MissionItemType.LAND, MissionItemType.RETURN_TO_LAUNCH);

    /**
     * onWaypointTypeChanged gets old and new proxies paired in selection order;
     * onDetailDialogDismissed gets the items this dialog ended up editing.
     */
    public interface OnMissionDetailListener {
        void onWaypointTypeChanged(MissionItemType oldType, List<Pair<MissionItemProxy, MissionItemProxy>> oldNewItemPairs);

        void onDetailDialogDismissed(List<MissionItemProxy> missionItems);
    }

    /**
     * Null when built by the no-argument constructor; then the type row and both the delay and
     * circle rows are hidden.
     */
    private MissionItemType type;
    /**
     * Set only through newInstance; without it type changes are ignored and dismissal is reported
     * to no one.
     */
    private OnMissionDetailListener listener;
    /**
     * Replaced by the new proxies after a type change.
     */
    private List<MissionItemProxy> items = new ArrayList<>();
    private EditText etAltitude, etDelay, etRadius, etTurns;
    private RadioGroup rgType;
    private View root;

    public MissionDetailFragment() {
    }

    public static MissionDetailFragment newInstance(MissionItemType type, OnMissionDetailListener listener) {
        MissionDetailFragment fragment = new MissionDetailFragment();
        fragment.type = type;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mission_detail, container, false);
        root = view;
        MissionProxy missionProxy = ((DroidPlannerActivity) getActivity()).getMissionProxy();
        // A copy of the selection, so later selection changes do not change which items this
        // dialog edits.
        items = new ArrayList<>(missionProxy.selection.getSelected());
        etAltitude = view.findViewById(R.id.et_detail_altitude);
        etDelay = view.findViewById(R.id.et_detail_delay);
        etRadius = view.findViewById(R.id.et_detail_radius);
        etTurns = view.findViewById(R.id.et_detail_turns);
        rgType = view.findViewById(R.id.rg_detail_type);

        // The fields show the first selected item's values only; with an empty selection first is
        // null and the altitude row is hidden.
        MissionItem first = items.isEmpty() ? null : items.get(0).getMissionItem();
        if (first instanceof MissionItem.SpatialItem) {
            etAltitude.setText(String.valueOf(((MissionItem.SpatialItem) first).getCoordinate().getAltitude()));
        } else if (first instanceof Takeoff) {
            etAltitude.setText(String.valueOf(((Takeoff) first).getTakeoffAltitude()));
        } else {
            view.findViewById(R.id.ll_detail_altitude).setVisibility(View.GONE);
        }
        // Only waypoints and circles can switch, since changeType keeps the coordinate and builds
        // a new Waypoint or Circle from it.
        boolean switchable = type == MissionItemType.WAYPOINT || type == MissionItemType.CIRCLE;
        rgType.setVisibility(switchable ? View.VISIBLE : View.GONE);
        // The check runs before the listener is attached below, so setting the initial button does
        // not call changeType.
        rgType.check(type == MissionItemType.CIRCLE ? R.id.rb_detail_circle : R.id.rb_detail_waypoint);
        showFields(type);
        if (first instanceof Waypoint) {
            etDelay.setText(String.valueOf(((Waypoint) first).getDelay()));
        } else if (first instanceof Circle) {
            etRadius.setText(String.valueOf(((Circle) first).getRadius()));
            etTurns.setText(String.valueOf(((Circle) first).getTurns()));
        }
        // A switch reaches the host listener at once, before OK is pressed.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeType(checkedId == R.id.rb_detail_circle ? MissionItemType.CIRCLE : MissionItemType.WAYPOINT);
            }
        });
        view.findViewById(R.id.bt_detail_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        return view;
    }

    /**
     * Delay row for waypoints, radius and turns row for circles; any other type, or null, hides
     * both.
     */
    private void showFields(MissionItemType shown) {
        root.findViewById(R.id.ll_detail_delay).setVisibility(shown == MissionItemType.WAYPOINT ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.ll_detail_circle).setVisibility(shown == MissionItemType.CIRCLE ? View.VISIBLE : View.GONE);
    }

    /**
     * 航点和绕圈互换：新项沿用原来的坐标，航线中一一替换
     */
    private void changeType(MissionItemType newType) {
        // Choosing the current type again, or having no listener to carry the change into the
        // route, changes nothing.
        if (newType == type || listener == null) {
            return;
        }
        List<Pair<MissionItemProxy, MissionItemProxy>> pairs = new ArrayList<>();
        List<MissionItemProxy> newItems = new ArrayList<>();
        for (MissionItemProxy item : items) {
            // Every item is assumed to have a coordinate, which holds because the switch is
            // offered only for waypoint and circle types.
            LatLongAlt coordinate = ((MissionItem.SpatialItem) item.getMissionItem()).getCoordinate();
            MissionItem replacement;
            if (newType == MissionItemType.CIRCLE) {
                Circle circle = new Circle();
                circle.setCoordinate(coordinate);
                replacement = circle;
            } else {
                Waypoint waypoint = new Waypoint();
                waypoint.setCoordinate(coordinate);
                replacement = waypoint;
            }
            // The new proxy belongs to the same MissionProxy; only the coordinate carries over, so
            // delay, radius and turns start at the new item's defaults until OK writes the entered
            // values.
            MissionItemProxy newItem = new MissionItemProxy(item.getMissionProxy(), replacement);
            pairs.add(Pair.create(item, newItem));
            newItems.add(newItem);
        }
        MissionItemType oldType = type;
        type = newType;
        // From here apply and onDismiss work on the new items, not the replaced ones.
        items = newItems;
        showFields(newType);
        listener.onWaypointTypeChanged(oldType, pairs);
    }

    /**
     * 把输入的值写到全部选中项，空的输入不改
     */
    private void apply() {
        String altitude = etAltitude.getText().toString().trim();
        String delay = etDelay.getText().toString().trim();
        String radius = etRadius.getText().toString().trim();
        String turns = etTurns.getText().toString().trim();
        // On a parse failure the catch below leaves the dialog open and posts no update; turns
        // must be a whole number, so "1.5" is refused.
        try {
            // Every entry is checked before any item changes, so a bad one changes nothing
            for (String number : new String[]{altitude, delay, radius}) {
                if (!TextUtils.isEmpty(number)) {
                    Double.parseDouble(number);
                }
            }
            if (!TextUtils.isEmpty(turns)) {
                Integer.parseInt(turns);
            }
            for (MissionItemProxy proxy : items) {
                MissionItem item = proxy.getMissionItem();
                // The altitude goes to every selected item that has one: spatial items keep
                // latitude and longitude and get the new height, a takeoff gets a new takeoff
                // altitude, and other items ignore it.
                if (!TextUtils.isEmpty(altitude)) {
                    double alt = Double.parseDouble(altitude);
                    if (item instanceof MissionItem.SpatialItem) {
                        LatLongAlt c = ((MissionItem.SpatialItem) item).getCoordinate();
                        ((MissionItem.SpatialItem) item).setCoordinate(new LatLongAlt(c.getLatitude(), c.getLongitude(), alt));
                    } else if (item instanceof Takeoff) {
                        ((Takeoff) item).setTakeoffAltitude(alt);
                    }
                }
                // Delay applies only to waypoints, radius and turns only to circles, and each only
                // when its field is not empty.
                if (item instanceof Waypoint && !TextUtils.isEmpty(delay)) {
                    ((Waypoint) item).setDelay(Double.parseDouble(delay));
                } else if (item instanceof Circle) {
                    if (!TextUtils.isEmpty(radius)) {
                        ((Circle) item).setRadius(Double.parseDouble(radius));
                    }
                    if (!TextUtils.isEmpty(turns)) {
                        ((Circle) item).setTurns(Integer.parseInt(turns));
                    }
                }
            }
        } catch (NumberFormatException e) {
            return;
        }
        // The update event and the dismissal happen only after every item was written.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ACTION_MISSION_PROXY_UPDATE));
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every way the dialog closes, OK or cancel, so a set listener always gets the
        // items to deselect.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDetailDialogDismissed(items);
        }
    }
}
