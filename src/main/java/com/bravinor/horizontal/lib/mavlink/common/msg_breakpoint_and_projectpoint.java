/*
 * Carries three single-byte fields in a 3-byte payload with message id 96, and converts them to
 * and from a MAVLinkPacket. A caller can build an empty message, set pointId, pointCRC and type,
 * and call pack. The packet constructor instead copies sysid and compid and runs unpack. Both
 * directions use the byte order pointId, pointCRC, type.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 同步断点， 投影点信息
 */

// MESSAGE BREAKPOINT_AND_PROJECTPOINT PACKING

public class msg_breakpoint_and_projectpoint extends MAVLinkMessage{

	private static final long serialVersionUID = 96L;

	public static final int MAVLINK_MSG_ID_BREAKPOINT_AND_PROJECTPOINT = 96;
	/**
	 * One byte per field: 3 × 1 = 3.
	 */
	public static final int MAVLINK_MSG_LENGTH = 3;

	/** 航点ID */
	public byte pointId;
	/** 校检 */
	public byte pointCRC;
	/** 类型 */
	public byte type;

	/**
	 * 打包本次数据，等待发送。
	 *  <p>
	 * @return {@link MAVLinkPacket} 数据包。
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// Outgoing packets always carry sysid 255 and compid 190, independent of this object's own
		// sysid and compid.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_BREAKPOINT_AND_PROJECTPOINT;

		packet.payload.putByte(pointId);
		packet.payload.putByte(pointCRC);
		packet.payload.putByte(type);
		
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
		// Reset so that the three reads take bytes 0, 1 and 2 in turn.
		payload.resetIndex();
		
		pointId = payload.getByte();
		pointCRC = payload.getByte();
		type = payload.getByte();
		
	}
	
	
	/**
	 * Constructor.
	 * <p>
	 * 
	 * 创建空消息，填写字段后通过 {@link #pack()} 获取数据包。
	 */
	public msg_breakpoint_and_projectpoint(){
		this.msgid = MAVLINK_MSG_ID_BREAKPOINT_AND_PROJECTPOINT;
	}
	
	
	/**
	 * Constructor.
	 * <p>
	 * 
	 * 传入 {@link MAVLinkPacket} 的参数的时候，自动调用 {@link #unpack(com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload)} 进行本次消息的初始化
	 * 
	 * @param mavLinkPacket  协议数据包
	 */
	public msg_breakpoint_and_projectpoint (MAVLinkPacket mavLinkPacket){
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_BREAKPOINT_AND_PROJECTPOINT;
		unpack(mavLinkPacket.payload);  
	}
	
	@Override
	public String toString(){
		// The label printed for pointCRC is point_crc.
		return " pointId:"+ pointId
			+" point_crc:"+ pointCRC
			+" type:"+ type;
	}


}
