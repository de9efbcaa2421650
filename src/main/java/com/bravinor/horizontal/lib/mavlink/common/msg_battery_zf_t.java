/*
 * Carries a 71-byte battery-status payload with message id 72: five shorts, a fixed array of 28
 * shorts, two more shorts and one byte. Both constructors allocate the 28-entry vcc array, because
 * pack and unpack loop over vcc.length. The packet constructor then copies sysid and compid and
 * calls unpack. pack writes the fields in the same order that unpack reads them and stamps sysid
 * 255 and compid 190.
 */
package com.bravinor.horizontal.lib.mavlink.common;

import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload;

// MESSAGE BATTERY_ZF PACKING
public class msg_battery_zf_t extends MAVLinkMessage{

	private static final long serialVersionUID = 72L;

	public static final int MAVLINK_MSG_ID_BATTERY_ZF = 72;
	/**
	 * Size traced from the fields: 5 shorts (10 bytes) + 28 shorts (56 bytes) + 2 shorts (4 bytes)
	 * + 1 byte = 71.
	 */
	public static final int MAVLINK_MSG_LENGTH = 71;

	/**
	 * 总电压
	 */
	public short total_vcc;
	/**
	 * 相对剩余电量
	 */
	public short relative_sur;
	/**
	 * 总电流
	 */
	public short current_bat;
	/**
	 * 系统当前温度
	 */
	public short temperature;
	/**
	 * 电池组状态
	 */
	public short group_status;
	/**
	 * 电池电压
	 */
	public short[] vcc;
	/**
	 * 电池组循环次数
	 */
	public short life;
	public short reserved;
	public byte type;
	
	public msg_battery_zf_t(){
		this.msgid = MAVLINK_MSG_ID_BATTERY_ZF;
		// The array length sets how many shorts pack and unpack move; replacing vcc with an array
		// of another length would make the payload differ from MAVLINK_MSG_LENGTH.
		vcc = new short[28];
	}
	
	
	
	/**
	 * Constructor.
	 * <p>
	 * 
	 * 传入 {@link MAVLinkPacket} 的参数的时候，自动调用 {@link #unpack(com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkPayload)} 进行本次消息的初始化
	 * 
	 * @param mavLinkPacket  协议数据包
	 */
	public msg_battery_zf_t (MAVLinkPacket mavLinkPacket){
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_BATTERY_ZF;
		// The array must be allocated before unpack runs, because unpack fills vcc element by
		// element and would fail on a null array.
		vcc = new short[28];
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
		packet.msgid = MAVLINK_MSG_ID_BATTERY_ZF;

		packet.payload.putShort(total_vcc);
		packet.payload.putShort(relative_sur);
		packet.payload.putShort(current_bat);
		packet.payload.putShort(temperature);
		packet.payload.putShort(group_status);
		// Cell voltages go out in index order, vcc[0] first, immediately after group_status.
		for(int i = 0;i < vcc.length;i++)
			packet.payload.putShort(vcc[i]);
		packet.payload.putShort(life);
		packet.payload.putShort(reserved);
		packet.payload.putByte(type);

        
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
		// Starting from offset 0 keeps the fixed layout aligned, and each getShort consumes the
		// next two bytes.
		payload.resetIndex();
		total_vcc = payload.getShort();
		relative_sur = payload.getShort();
		current_bat = payload.getShort();
		temperature = payload.getShort();
		group_status = payload.getShort();
		for(int i = 0;i < vcc.length;i++)
			vcc[i] = payload.getShort();
		life = payload.getShort();
		reserved = payload.getShort();
		type = payload.getByte();
	}


	/**
	 * 将本次数据转换成字符串形式。
	 * <p>
	 * 
	 * @return 字符串形式的表达
	 */
	@Override
	public String toString(){
		// Builds a readable line of the fields; the trailing type byte is not included.
		return "msg_battery_zf_t - total_vcc:"+ total_vcc
				+" relative_sur:"+ relative_sur
				+" current_bat:"+ current_bat
				+" temperature:"+ temperature
				+" group_status:"+ group_status
				+" vcc:"+ vcc.toString()
				+" life:"+ life
				+" reserved:"+ reserved;
	}

}
