/*
 * Holds eight int fields that travel as a 32-byte payload with message id 53, and moves them
 * between public fields and a MAVLinkPacket. Building from a packet copies sysid and compid and
 * then runs unpack, which reads the ints in the same order that pack writes them. pack stamps
 * sysid 255 and compid 190 on every packet it builds. equals compares two instances field by
 * field.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

/**
 * 直线规划的AB点
 */

 // MESSAGE AB_LINE_POINT PACKING

public class msg_ab_line_point extends MAVLinkMessage{

	private static final long serialVersionUID = 53L;

	public static final int MAVLINK_MSG_ID = 53;
	/**
	 * 8 ints × 4 bytes = 32 bytes, which matches the eight putInt calls in pack.
	 */
	public static final int MAVLINK_MSG_LENGTH = 32;


	public int aLat;
	public int aLng;
	public int bLat;
	public int bLng;
	public int breakLat;
	public int breakLng;
	public int param1;
	public int param2;
	
	
	/**
	 * Constructor.
	 * <p>
	 * 
	 * 传入 {@link MAVLinkPacket} 的参数的时候，自动调用 {@link #unpack(com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload)} 进行本次消息的初始化
	 * 
	 * @param mavLinkPacket  协议数据包
	 */
	public msg_ab_line_point (MAVLinkPacket mavLinkPacket){
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID;
		// Decoding happens inside the constructor, so a new instance is fully populated once the
		// constructor returns.
		unpack(mavLinkPacket.payload);  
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
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID;


		packet.payload.putInt(aLat);
		packet.payload.putInt(aLng);
		packet.payload.putInt(bLat);
		packet.payload.putInt(bLng);
		packet.payload.putInt(breakLat);
		packet.payload.putInt(breakLng);
		packet.payload.putInt(param1);
		packet.payload.putInt(param2);
		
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
		// Reset first so the eight getInt calls start from offset 0 and read the fields in the
		// exact order pack wrote them.
		payload.resetIndex();
		
	
		aLat = payload.getInt();
		aLng = payload.getInt();
		bLat = payload.getInt();
		bLng = payload.getInt();
		breakLat = payload.getInt();
		breakLng = payload.getInt();
		param1 = payload.getInt();
		param2 = payload.getInt();
        
	}
	
	/**
	 * 比较两条消息，所有字段都相等时返回true，否则返回false
	 * @return true，false，比较结果。
	 */
	public boolean equals(msg_ab_line_point msg){
		// A null argument yields false instead of throwing; otherwise all eight ints must match,
		// and sysid and compid are not compared.
		if(msg == null)return false;
		if(msg.aLat == aLat
				&& msg.aLng == aLng
				&& msg.bLat == bLat
				&& msg.bLng == bLng
				&& msg.breakLat == breakLat
				&& msg.breakLng == breakLng
				&& msg.param1 == param1
				&& msg.param2 == param2)
		    return true;
		else
			return false;
	}
	
}
