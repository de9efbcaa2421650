/*
 * Carries MAVLink bytes over UDP: loadPreferences takes the local port from the subclass,
 * openConnection binds a datagram socket on it, and readDataBlock fills the caller's buffer with
 * one datagram while remembering where it came from. sendBuffer addresses that remembered source,
 * so nothing can be sent until at least one datagram has arrived. serverPort is set only by
 * loadPreferences, so that call must come before openConnection. This transport keeps no temporary
 * telemetry log and supplies no logger.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection;

import android.content.Context;

import com.bravinor.horizontal.lib.com.droidplanner.core.model.Logger;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public abstract class SocektConnection extends MavLinkConnection {
	private DatagramSocket datagramSocket;
	private InetAddress hostAdd;
	private int hostPort;
	private int serverPort;
	private DatagramPacket packet;

	public SocektConnection(Context context) {
		super(context);
	}

	/**
	 * Binds on serverPort and allows sending to broadcast addresses.
	 */
	private void getUdpStream() throws IOException {
		datagramSocket = new DatagramSocket(serverPort);
		datagramSocket.setBroadcast(true);
		datagramSocket.setReuseAddress(true);
	}

	@Override
	protected void openConnection() throws IOException {
		getUdpStream();
	}

	@Override
	protected int readDataBlock(byte[] buffer) throws IOException {
		// The packet wraps the caller's buffer, so the bytes land in it directly; a datagram
		// longer than the buffer is cut to buffer.length, and receive blocks until one arrives.
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		datagramSocket.receive(packet);
		hostAdd = packet.getAddress();// 获取客户端的IP
		hostPort = packet.getPort();// 获取客户端的端口号

		// The datagram's real size, which may be less than buffer.length.
		return packet.getLength();
	}

	@Override
	protected void sendBuffer(byte[] buffer) throws IOException {
		// reply to the sender of the last received datagram
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length, hostAdd, hostPort);
		datagramSocket.send(packet);
	}

	@Override
	protected void closeConnection() throws IOException {
		// Closing before openConnection has created a socket does nothing.
		if (datagramSocket != null) {
			datagramSocket.close();
		}
		;
	}

	@Override
	public int getConnectionType() {
		return MavLinkConnectionTypes.MAVLINK_CONNECTION_UDP;
	}

	@Override
	protected void loadPreferences() {
		serverPort = loadServerPort();

	}

	/**
	 * Subclasses give the local UDP port to listen on.
	 */
	protected abstract int loadServerPort();

	@Override
	protected File getTempTLogFile() {
		return null;
	}

	@Override
	protected void commitTempTLogFile(File tempLogFile) {

	}

	@Override
	protected Logger initLogger() {
		return null;
	}

	private void read14551() {
		try {
			datagramSocket = new DatagramSocket(14551);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private DatagramPacket read(byte[] buffer) {
		try {
			while (datagramSocket != null) {
				packet = new DatagramPacket(buffer, buffer.length);
				datagramSocket.receive(packet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packet;
	}
}
