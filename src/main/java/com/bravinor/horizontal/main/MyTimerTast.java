/*
 * A TimerTask that, on each run, copies the current cloud token into a cloud-token MAVLink message
 * and sends it through the drone's MAVLink client. A run does nothing while there is no drone, the
 * drone is disconnected, or the token is null or "0".
 */
package com.bravinor.horizontal.main;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.mavlink.common.msg_cloud_token;
import com.bravinor.horizontal.lib.util.api.Entity;

import java.nio.charset.StandardCharsets;
import java.util.TimerTask;

/**
 * 登录后定时把云平台 token 发给飞控（CLOUD_TOKEN 消息），飞控据此判断用户已登录。
 * 未连接或未登录（token 为 "0"）时不发送。
 */
public class MyTimerTast extends TimerTask {

    @Override
    public void run() {
        Drone drone = EntityState.getInstance().myDrone;
        String token = Entity.token;
        if (drone == null || !drone.getState().isConnected() || token == null || token.equals("0")) {
            return;
        }
        msg_cloud_token msg = new msg_cloud_token();
        // US-ASCII gives one byte per character, and any non-ASCII character is encoded as '?'.
        byte[] bytes = token.getBytes(StandardCharsets.US_ASCII);
        // 超过 36 字节的部分截掉，不足补 0
        System.arraycopy(bytes, 0, msg.token, 0, Math.min(bytes.length, msg.token.length));
        drone.getMavClient().sendMavPacket(msg.pack());
    }
}
