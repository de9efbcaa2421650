/*
 * Builds a tab-separated waypoint file in memory. Each write method turns its items into a list of
 * field values, addLine joins that list with tabs and appends it to lines, and saveToFile writes
 * the header tag and then every collected line. point and command produce the shared first eleven
 * columns, so waypoint, space and rally lines share that layout; breakpoint and RTK base lines do
 * not. Nothing clears lines, so each saveToFile call writes every line added so far, in call
 * order.
 */
package com.bravinor.horizontal.lib.com.mission;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command.ChangeSpeed;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command.Takeoff;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.command.YawCondition;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Circle;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.mavlink.common.msg_mission_item_breakpoint;
import com.bravinor.horizontal.lib.util.RallyPoint;
import com.bravinor.horizontal.lib.util.RtkPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 写航点（地块）文件，格式与 MissionReader 读取的一致：
 * 第一行是 EntityState.FILE_TAG_WP，之后每行以制表符分隔，最后一个字段是两字母的类型：
 * PP 作业区点，OP 障碍区点，CU 切割点，WP 航线任务项，BP 断点，KP RTK 基站，RP 返航点。
 * Point lines follow the QGC WPL layout: 0 index, 1 current, 2 frame, 3 command, 4-7 param1-4,
 * 8 latitude, 9 longitude, 10 altitude, 11 point type (rtkType), 12 accuracy (dep).
 * Obstacle lines add 13 round flag and 14 key (polygon), or 13 "1", 14 radius, 15-16 unused and
 * 17 key (round). Lines are collected in call order and written by saveToFile.
 */
public class MissionWriter {

    /**
     * The separator placed between fields, not an empty field. No separator follows the last
     * field.
     */
    private static final String EMPTY = "\t";
    private final List<String> lines = new ArrayList<>();

    /**
     * 写作业区（type 0，PP）、障碍区（type 1，OP，键为 mission.getIndex()）或切割点（type 2，CU）。
     * A round obstacle (isCircle 1 or a radius above 0) is written in the long form with its radius.
     */
    public void writeSpace(Mission mission, int type) {
        List<MissionItem> items = mission.getMissionItems();
        // Decided once for the whole mission, so every point of a round obstacle gets the long
        // form.
        boolean isRound = mission.getIsCircle() == 1 || mission.getRadius() > 0;
        for (int i = 0; i < items.size(); i++) {
            // Every item is cast to Waypoint. Any other item type throws ClassCastException.
            Waypoint waypoint = (Waypoint) items.get(i);
            LatLongAlt coord = waypoint.getCoordinate();
            // Space points use frame 0 and command 16, with all four params 0. The index is the
            // point's position within the mission.
            List<Object> fields = point(i, 0, 16, 0, 0, 0, 0, coord);
            fields.add(waypoint.locationType);
            fields.add(waypoint.dep);
            switch (type) {
                case 0:
                    fields.add("PP");
                    break;
                case 1:
                    // Example: with radius 5.0 and key 3, the tail after dep is 1, 5.0, 0, 0, 3,
                    // OP. A polygon obstacle with key 3 ends 0, 3, OP.
                    if (isRound) {
                        fields.add(1);
                        fields.add(mission.getRadius());
                        fields.add(0);
                        fields.add(0);
                    } else {
                        fields.add(0);
                    }
                    fields.add(mission.getIndex());
                    fields.add("OP");
                    break;
                // Any type other than 0 or 1 is written as a cut point.
                default:
                    fields.add("CU");
                    break;
            }
            addLine(fields);
        }
    }

    /**
     * 航线任务项，每项一行 WP（起飞 22、航点 16、绕圈 18、改变速度 178、返航 20、机头角度 115）
     */
    public void writeMission(List<MissionItem> items) {
        // The index is the position in the list, skipped items included. Example: [takeoff, land,
        // waypoint] is written with indices 0 and 2.
        for (int i = 0; i < items.size(); i++) {
            MissionItem item = items.get(i);
            List<Object> fields;
            switch (item.getType()) {
                case WAYPOINT: {
                    Waypoint waypoint = (Waypoint) item;
                    // param1 holds the delay, param2 the acceptance radius, and param3 the orbit
                    // direction, with 1 meaning counter-clockwise.
                    fields = point(i, 3, 16, waypoint.getDelay(), waypoint.getAcceptanceRadius(),
                            waypoint.isOrbitCCW() ? 1 : 0, 0, waypoint.getCoordinate());
                    fields.add(waypoint.locationType);
                    fields.add(waypoint.dep);
                    break;
                }
                case CIRCLE: {
                    Circle circle = (Circle) item;
                    // param1 holds the radius and param3 the number of turns. Columns 11 and 12
                    // are 0 because a circle has no point type or accuracy.
                    fields = point(i, 3, 18, circle.getRadius(), 0, circle.getTurns(), 0, circle.getCoordinate());
                    fields.add(0);
                    fields.add(0);
                    break;
                }
                case TAKEOFF:
                    // Only the take-off altitude is kept, in the altitude column. Latitude and
                    // longitude are 0.
                    fields = point(i, 3, 22, 0, 0, 0, 0,
                            new LatLongAlt(0, 0, ((Takeoff) item).getTakeoffAltitude()));
                    fields.add(0);
                    fields.add(0);
                    break;
                case CHANGE_SPEED:
                    // The speed goes into param2.
                    fields = command(i, 178, 0, ((ChangeSpeed) item).getSpeed(), 0, 0);
                    break;
                case RETURN_TO_LAUNCH:
                    fields = command(i, 20, 0, 0, 0, 0);
                    break;
                case YAW_CONDITION: {
                    YawCondition yaw = (YawCondition) item;
                    // The reader matches the pump field as "1.0" or "5.0", so it is written as a double.
                    fields = command(i, 115, yaw.getAngle(), 0, 0, (double) yaw.getOpenPump());
                    break;
                }
                default:
                    // LAND has no item class and no reader case.
                    continue;
            }
            // The type tag always follows column 12, so each WP line has 14 fields.
            fields.add("WP");
            addLine(fields);
        }
    }

    /**
     * 断点（BP）：字段 5 为断点序号，8-21 为断点消息的各字段。
     * The reader keeps a breakpoint only for command 16 with non-zero x and y.
     */
    public void writeBreakPoint(msg_mission_item_breakpoint breakpoint, float breakIndex) {
        // Columns 0 to 3 are index 0, current 0, frame 0 and the command; the breakpoint index
        // goes in column 5. From column 8 on, the message's params and x, y, z are written in
        // place of latitude, longitude and altitude, so this line does not follow the point
        // layout. breakIndex is a float and prints as, for example, 12.0.
        List<Object> fields = new ArrayList<>();
        fields.add(0);
        fields.add(0);
        fields.add(0);
        fields.add(breakpoint.command);
        fields.add(0);
        fields.add(breakIndex);
        fields.add(0);
        fields.add(0);
        fields.add(breakpoint.param1);
        fields.add(breakpoint.param2);
        fields.add(breakpoint.param3);
        fields.add(breakpoint.param4);
        fields.add(breakpoint.x);
        fields.add(breakpoint.y);
        fields.add(breakpoint.z);
        fields.add(breakpoint.seq);
        fields.add(breakpoint.command);
        fields.add(breakpoint.target_system);
        fields.add(breakpoint.target_component);
        fields.add(breakpoint.frame);
        fields.add(breakpoint.current);
        fields.add(breakpoint.autocontinue);
        fields.add("BP");
        addLine(fields);
    }

    /**
     * RTK 基站（KP）：本地基站写经纬高 3 个字段；RTK 模块的基站再加定位状态、水平/垂直精度和当前
     * EntityState.rtkFactory，共 7 个字段（读取时厂家不同则不采用）。
     */
    public void writeRtkBase(RtkPoint rtkPoint) {
        List<Object> fields = new ArrayList<>();
        // The short form has 3 fields and the long form 7, each followed by KP. rtkPoint.status
        // being null is what selects the short form.
        fields.add(rtkPoint.lat);
        fields.add(rtkPoint.lon);
        fields.add(rtkPoint.alt);
        if (rtkPoint.status != null) {
            fields.add(rtkPoint.status);
            fields.add(rtkPoint.hAccuracy);
            fields.add(rtkPoint.vAccuracy);
            // The factory comes from the shared EntityState at the time of writing, not from
            // rtkPoint.
            fields.add(EntityState.getInstance().rtkFactory);
        }
        fields.add("KP");
        addLine(fields);
    }

    /**
     * 返航点（RP），命令 5100（MAV_CMD_NAV_RALLY_POINT）
     */
    public void writeRallyPoints(List<RallyPoint> rallyPoints) {
        for (int i = 0; i < rallyPoints.size(); i++) {
            RallyPoint rallyPoint = rallyPoints.get(i);
            // Frame 0, command 5100, altitude 0, and 0 for point type and accuracy.
            List<Object> fields = point(i, 0, 5100, 0, 0, 0, 0,
                    new LatLongAlt(toDegrees(rallyPoint.lat), toDegrees(rallyPoint.lng), 0));
            fields.add(0);
            fields.add(0);
            fields.add("RP");
            addLine(fields);
        }
    }

    /**
     * 写出文件（覆盖），成功返回 true
     */
    public boolean saveToFile(File file) {
        File dir = file.getParentFile();
        // The result of mkdirs is not checked. If the directory still cannot be created, the
        // FileOutputStream below throws and false is returned.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // FileOutputStream truncates an existing file. If closing the writer fails, the
        // IOException replaces the pending true and the method returns false.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(EntityState.getInstance().FILE_TAG_WP);
            out.write("\n");
            for (String line : lines) {
                out.write(line);
                out.write("\n");
            }
            // lines is kept after saving, so a later save writes the same lines again.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rally coordinates are stored as 1E-7 degree integers, and the reader truncates
     * (int) (degrees * 1E7). Half a unit away from zero is added so the same integer comes back.
     */
    private static double toDegrees(int e7) {
        // Example: 123456789 becomes 12.34567895, and truncating 12.34567895 × 1E7 gives back
        // 123456789 even with a small rounding error. -123456789 becomes -12.34567895, which
        // truncates toward zero to the same value. 0 stays 0 because signum(0) is 0.
        return (e7 + Math.signum(e7) * 0.5) / 1E7;
    }

    /**
     * Builds columns 0 to 10. current is always 0. Values are boxed as given, so doubles print as
     * 5.0 and ints as 5.
     */
    private static List<Object> point(int index, int frame, int command, double p1, double p2, double p3,
                                      double p4, LatLongAlt coord) {
        List<Object> fields = new ArrayList<>();
        fields.add(index);
        fields.add(0);
        fields.add(frame);
        fields.add(command);
        fields.add(p1);
        fields.add(p2);
        fields.add(p3);
        fields.add(p4);
        fields.add(coord.getLatitude());
        fields.add(coord.getLongitude());
        fields.add(coord.getAltitude());
        return fields;
    }

    private static List<Object> command(int index, int command, double p1, double p2, double p3, double p4) {
        // Commands use frame 3 and a zero coordinate, and add 0 for point type and accuracy.
        List<Object> fields = point(index, 3, command, p1, p2, p3, p4, new LatLongAlt(0, 0, 0));
        fields.add(0);
        fields.add(0);
        return fields;
    }

    private void addLine(List<Object> fields) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                builder.append(EMPTY);
            }
            // Each field is written with its toString.
            builder.append(fields.get(i));
        }
        lines.add(builder.toString());
    }
}
