/*
 * Carries a 2-byte payload, target_system followed by target_component, with message id 95, and
 * converts it to and from a MAVLinkPacket. The packet constructor copies sysid and compid and
 * decodes through unpack. The no-arg constructor sets only the message id, for building a message
 * to pack.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

// MESSAGE CLEAR_WORK_INFORMATION PACKING
public class msg_clear_work_information extends MAVLinkMessage{

	private static final long serialVersionUID = 95L;

	public static final int MAVLINK_MSG_ID = 95;
	public static final int MAVLINK_MSG_LENGTH = 2;

	/**
	 * 目标系统
	 */
	public byte target_system;
	/**
	 * 目标组件
	 */
	public byte target_component;

	
	public msg_clear_work_information (MAVLinkPacket mavLinkPacket){
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID;
		unpack(mavLinkPacket.payload);  
	}
	
	
	
	 /**
	 * Constructor.
	 * <p>
	 * 
	 * 创建空消息，填写字段后通过 {@link #pack()} 获取数据包。
	 */
	public msg_clear_work_information(){
		this.msgid = MAVLINK_MSG_ID;
	}
	
	
	/**
	 * 打包本次数据，等待发送。
	 *  <p>
	 * @return {@link MAVLinkPacket} 数据包。
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// The header values are fixed here and do not follow the target fields in the payload.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID;

		packet.payload.putByte(target_system);
		packet.payload.putByte(target_component);

		
        return packet;
	}

	/**
	 * 接收到数据后，解包数据，对成员变量进行赋值。
	 * <p>
	 * 
	 * @param payload  数据包。
	 */
	@Override
	public void unpack (MAVLinkPayload payload){
		// Rewinding first means the two reads always take bytes 0 and 1.
		payload.resetIndex();
		//消息体
		target_system = payload.getByte();
		target_component = payload.getByte();
		
	}
}
