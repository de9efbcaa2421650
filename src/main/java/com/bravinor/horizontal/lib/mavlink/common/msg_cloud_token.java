/*
 * Carries a 36-byte token as the whole payload of message id 17, copying it byte by byte between
 * the token array and a MAVLinkPacket. The packet constructor copies sysid and compid and calls
 * unpack. pack stamps sysid 255 and compid 190.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

// MESSAGE CLOUD_TOKEN PACKING
public class msg_cloud_token extends MAVLinkMessage{

	private static final long serialVersionUID = 17L;

	public static final int MAVLINK_MSG_ID_CLOUD_TOKEN = 17;
	public static final int MAVLINK_MSG_LENGTH = 36;
	/**
	 * Sized to MAVLINK_MSG_LENGTH and created by the field initializer, which runs before either
	 * constructor body, so unpack always has an array to fill.
	 */
	public byte[] token = new byte[MAVLINK_MSG_LENGTH];
	
	public msg_cloud_token(){
		this.msgid = MAVLINK_MSG_ID_CLOUD_TOKEN;
	}
	
	/**
	 * Constructor.
	 * <p>
	 * 
	 * 传入 {@link MAVLinkPacket} 的参数的时候，自动调用 {@link #unpack(com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload)} 进行本次消息的初始化
	 * 
	 * @param mavLinkPacket  协议数据包
	 */
	public msg_cloud_token (MAVLinkPacket mavLinkPacket){
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_CLOUD_TOKEN;
		unpack(mavLinkPacket.payload);  
	}
	
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_CLOUD_TOKEN;

		
		// Writes token.length bytes while len stays 36, so the array must keep exactly 36 entries.
		for(byte cTemp : token){
			packet.payload.putByte(cTemp);	
		}
		
		return packet;
		
	}

	@Override
	public void unpack(MAVLinkPayload payload) {

		payload.resetIndex();
		
		for(int i = 0;i < token.length;i++)
		    token[i] = payload.getByte();
		
	}

}
