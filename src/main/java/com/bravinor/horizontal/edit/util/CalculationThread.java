/*
 * Computes route statistics off the UI thread from a snapshot of the route and from the shared
 * EntityState work area and obstacle lists, then hands everything to subscribers in one EventBus
 * post. The length comes from the spatial items only, the line count from the headings between
 * them, and the areas from EntityState.calculationAcreage. Each collection is copied before use,
 * so edits made while the thread runs affect the next run rather than this one.
 */
package com.bravinor.horizontal.edit.util;

import android.content.Context;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.util.MathUtils;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 航线统计（在子线程中计算）：地块面积、航线条数、航线长度和预计飞行时间，计算完发出 CALCULATION_THREAD。
 * The list holds the texts in that order (area, lines, length, time). The area text is
 * "label:value unit" with the unit R.string.acres (mu) or R.string.hectare (DATA_UNIT 1, mu / 15),
 * which CompilerFragment parses. Extras: IF_DISPLAY_LAYOUT (display), CALCULATION_MU_AREA (work area in
 * mu) and OBSTACLE_AREA (obstacle area in mu). Time is length / ParamEntity SPEED_PLANNING.
 */
public class CalculationThread extends Thread {

    private final Context context;
    private final List<MissionItemProxy> items;
    private final Boolean display;

    public CalculationThread(Context context, List<MissionItemProxy> items, Boolean display) {
        this.context = context;
        // A copy, so later edits of the route do not change this run.
        this.items = new ArrayList<>(items);
        this.display = display;
    }

    @Override
    public void run() {
        // The caller reads getActivity() when its timer fires, which is null once the page is gone.
        if (context == null) {
            return;
        }
        // Command items without a coordinate are skipped, so both the length and the line count
        // follow only the points the aircraft flies to.
        List<LatLong> coords = new ArrayList<>();
        for (MissionItemProxy proxy : items) {
            MissionItem item = proxy.getMissionItem();
            if (item instanceof MissionItem.SpatialItem) {
                coords.add(((MissionItem.SpatialItem) item).getCoordinate());
            }
        }
        // Sum of consecutive leg distances: points A, B, C give AB + BC; fewer than two points
        // give 0.
        double length = 0;
        for (int i = 0; i + 1 < coords.size(); i++) {
            length += MathUtils.getDistance(coords.get(i), coords.get(i + 1));
        }

        EntityState state = EntityState.getInstance();
        List<MissionItem> workSpace = new ArrayList<>(state.missionWorkSpace.getMissionItems());
        // Fewer than three points cannot enclose an area, so the work area is 0 instead of being
        // passed to calculationAcreage.
        double mu = workSpace.size() < 3 ? 0 : state.calculationAcreage(workSpace);
        double obstacleMu = 0;
        for (Mission obstacle : new ArrayList<>(state.obSpaceList)) {
            // An obstacle counts as a circle when flagged or when it has a radius; a polygon needs
            // three points, and any other obstacle adds nothing. Example circle of radius 10: π ×
            // 100 × 0.0015 ≈ 0.47.
            if (obstacle.getIsCircle() == 1 || obstacle.getRadius() > 0) {
                // 平方米 * 0.0015 = 亩
                obstacleMu += Math.PI * obstacle.getRadius() * obstacle.getRadius() * 0.0015;
            } else if (obstacle.size() >= 3) {
                obstacleMu += state.calculationAcreage(new ArrayList<>(obstacle.getMissionItems()));
            }
        }

        ParamEntity paramEntity = ParamEntity.getInstance(context);
        boolean hectare = paramEntity.get_DATA_UNIT() == 1;
        float speed = paramEntity.get_SPEED_PLANNING();
        // Example: length 1234 at speed 5 gives 246.8, rounded to 247 seconds and shown below as 4
        // and 7; a speed of 0 or less gives 0 instead of dividing.
        int seconds = speed > 0 ? (int) Math.round(length / speed) : 0;

        ArrayList<String> result = new ArrayList<>();
        // Locale.US keeps a dot as the decimal separator on every device, since this text is
        // parsed again later; 30 mu in hectare mode shows "2.00".
        result.add(context.getString(R.string.route_area) + ":"
                + String.format(Locale.US, "%.2f", hectare ? mu / 15 : mu)
                + context.getString(hectare ? R.string.hectare : R.string.acres));
        result.add(context.getString(R.string.route_line_number, countLines(coords)));
        result.add(context.getString(R.string.route_length, length));
        result.add(context.getString(R.string.route_flight_time, seconds / 60, seconds % 60));

        // A null display flag is sent as false; mu and obstacleMu go out in mu even in hectare
        // mode.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CALCULATION_THREAD)
                .putStringArrayListExtra(MessageEventBusType.CALCULATION_THREAD_LIST, result)
                .putExtra(MessageEventBusType.IF_DISPLAY_LAYOUT, display != null && display)
                .putExtra(MessageEventBusType.CALCULATION_MU_AREA, mu)
                .putExtra(MessageEventBusType.OBSTACLE_AREA, obstacleMu));
    }

    /**
     * 作业航线条数：与第一段平行的航段方向每反转一次算一条新航线（同一条线被障碍区隔开的几段算一条）。
     */
    static int countLines(List<LatLong> coords) {
        // Fewer than two points have no first leg, so there is no line.
        if (coords.size() < 2) {
            return 0;
        }
        double heading = MathUtils.getHeadingFromCoordinates(coords.get(0), coords.get(1));
        int lines = 1;
        boolean sameWay = true;
        for (int i = 1; i + 1 < coords.size(); i++) {
            // Near-zero legs from repeated points have no usable heading and are skipped.
            if (MathUtils.getDistance(coords.get(i), coords.get(i + 1)) < 0.01) {
                continue;
            }
            double diff = MathUtils.getHeadingFromCoordinates(coords.get(i), coords.get(i + 1)) - heading;
            // Folds the difference into 0..180: headings 190 and 10 give 180, a reversal, while 5
            // and 355 give 10.
            diff = Math.abs(((diff % 360) + 540) % 360 - 180); // 0..180
            // A line is counted only when the direction flips, tracked by sameWay: a
            // back-and-forth route with leg headings 0, 90, 180, 90, 0 counts 3 lines, while the
            // 90 cross legs between passes count for nothing.
            if (diff < 1 && !sameWay) {
                lines++;
                sameWay = true;
            } else if (diff > 179 && sameWay) {
                lines++;
                sameWay = false;
            }
        }
        return lines;
    }
}
