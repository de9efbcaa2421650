/*
 * Carries six float fields in a 24-byte payload with message id 59, and converts them to and from
 * a MAVLinkPacket. The no-arg constructor sets only the message id, so a caller can fill the
 * fields and then call pack. The packet constructor copies sysid and compid and then calls unpack.
 * pack and unpack walk the floats in the same order, and pack stamps sysid 255 and compid 190.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 自主作业信息
 */
// MESSAGE AUTONOMOUS_WORK PACKING

public class msg_autonomous_work extends MAVLinkMessage{

	private static final long serialVersionUID = 59L;

	public static final int MAVLINK_MSG_ID_AUTONOMOUS_WORK = 59;
	/**
	 * Six floats of 4 bytes each: 6 × 4 = 24.
	 */
	public static final int MAVLINK_MSG_LENGTH = 24;


	/**
	 * 已飞行距离
	 */
	public float afly_dis;
	/**
	 * 已作业距离
	 */
	public float awork_dis;
	/**
	 * 已作业面积
	 */
	public float awork_area;
	/**
	 * 已作业时间
	 */
	public float awork_total_time;
	/**
	 * 作业流量
	 */
	public float awork_flow;
	public float awork_msg3;
	
	
	/**
	 * 打包本次数据，等待发送。
	 *  <p>
	 * @return {@link MAVLinkPacket} 数据包。
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_AUTONOMOUS_WORK;

		// This sequence defines the byte layout, so unpack must read the floats in the same order.
		packet.payload.putFloat(afly_dis);
		packet.payload.putFloat(awork_dis);
		packet.payload.putFloat(awork_area);
		packet.payload.putFloat(awork_total_time);
		packet.payload.putFloat(awork_flow);
		packet.payload.putFloat(awork_msg3);
        return packet;
	}

	/**
	 * 接收到数据后，解包数据，对成员变量进行赋值。
	 * <p>
	 * 
	 * @param payload 数据包。
	 */
	@Override
	public void unpack (MAVLinkPayload payload){
		// Rewinding lets an already-read payload be decoded again from its start.
		payload.resetIndex();
		afly_dis = payload.getFloat();
		awork_dis = payload.getFloat();
		awork_area = payload.getFloat();
		awork_total_time = payload.getFloat();
		awork_flow = payload.getFloat();
		awork_msg3 = payload.getFloat();
	}
	
	
	/**
	 * Constructor.
	 * <p>
	 * 
	 * 创建空消息，填写字段后通过 {@link #pack()} 获取数据包。
	 */
	public msg_autonomous_work(){
		this.msgid = MAVLINK_MSG_ID_AUTONOMOUS_WORK;
	}
	
	
	/**
	 * Constructor.
	 * <p>
	 * 
	 * 传入 {@link MAVLinkPacket} 的参数的时候，自动调用 {@link #unpack(com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload)} 进行本次消息的初始化
	 * 
	 * @param mavLinkPacket  协议数据包
	 */
	public msg_autonomous_work (MAVLinkPacket mavLinkPacket){
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_AUTONOMOUS_WORK;
		unpack(mavLinkPacket.payload);  
	}
	
	@Override
	public String toString(){
		// Lists the six fields with a leading space and no class name; the header fields are not
		// shown.
		return " afly_dis:"+ afly_dis
			+" awork_dis:"+ awork_dis
			+" awork_area:"+ awork_area
			+" awork_total_time:" + awork_total_time
			+" awork_flow:" + awork_flow
			+" awork_msg3:"+ awork_msg3;
	}


}
