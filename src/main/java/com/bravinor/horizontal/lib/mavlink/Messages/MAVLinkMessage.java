package com.bravinor.horizontal.lib.mavlink.Messages;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;

import java.io.Serializable;

/**
 * 所有 msg_* 消息的基类: 发送方/接收方 id 与消息 id, pack() 打包成数据帧, unpack() 从消息体解出字段。
 */
public abstract class MAVLinkMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public int sysid;
    public int compid;
    public int msgid;

    public abstract MAVLinkPacket pack();

    public abstract void unpack(MAVLinkPayload payload);
}
