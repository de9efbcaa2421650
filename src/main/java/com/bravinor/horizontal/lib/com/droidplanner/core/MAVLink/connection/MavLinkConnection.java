package com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection;

import android.content.Context;
import android.util.Log;

import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MAVLinkStreams;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Logger;
import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Parser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of a MAVLink link. connect() opens the link on its own thread, then reads blocks, runs them
 * through the frame parser and hands every complete packet to the listeners. Packets to send are
 * numbered, encoded and written by a second thread. Subclasses only move bytes.
 */
public abstract class MavLinkConnection implements MAVLinkStreams.MAVLinkOutputStream {

	private static final String TAG = MavLinkConnection.class.getSimpleName();

	public static final int MAVLINK_DISCONNECTED = 0;
	public static final int MAVLINK_CONNECTING = 1;
	public static final int MAVLINK_CONNECTED = 2;

	private static final int READ_BUFFER_SIZE = 4096;

	protected final Context mContext;

	private final Map<String, MavLinkConnectionListener> mListeners = new ConcurrentHashMap<>();
	private final LinkedBlockingQueue<byte[]> mPacketsToSend = new LinkedBlockingQueue<>();
	private final AtomicInteger mConnectionStatus = new AtomicInteger(MAVLINK_DISCONNECTED);

	private volatile Thread mConnectThread;
	private final Object mConnectLock = new Object();
	private Thread mSendingThread;
	private int mSeq = 0;
	private Logger mLogger;

	private File mTempTLogFile;
	private BufferedOutputStream mTLogOut;

	public MavLinkConnection(Context context) {
		this.mContext = context;
	}

	/**
	 * Opens the link; does nothing unless disconnected. The listeners' onConnect runs first, on the
	 * calling thread.
	 */
	public void connect() {
		Thread connectThread;
		// The new link's thread is named together with the status change, so that the thread of the
		// previous link, ending late, never takes this link for its own.
		synchronized (mConnectLock) {
			if (!mConnectionStatus.compareAndSet(MAVLINK_DISCONNECTED, MAVLINK_CONNECTING)) {
				return;
			}
			connectThread = mConnectThread = new Thread(mConnectingTask, TAG + "-connect");
		}
		for (MavLinkConnectionListener listener : mListeners.values()) {
			listener.onConnect();
		}
		connectThread.start();
	}

	/**
	 * Closes the link and stops both threads; the listeners' onDisconnect follows.
	 */
	public void disconnect() {
		if (mConnectionStatus.getAndSet(MAVLINK_DISCONNECTED) == MAVLINK_DISCONNECTED) {
			return;
		}
		if (mConnectThread != null) {
			mConnectThread.interrupt();
		}
		if (mSendingThread != null) {
			mSendingThread.interrupt();
		}
		try {
			closeConnection();
		} catch (IOException e) {
			reportComError(e.getMessage());
		}
		mPacketsToSend.clear();
		closeTLog();
		for (MavLinkConnectionListener listener : mListeners.values()) {
			listener.onDisconnect();
		}
	}

	public int getConnectionStatus() {
		return mConnectionStatus.get();
	}

	public boolean isConnected() {
		return mConnectionStatus.get() == MAVLINK_CONNECTED;
	}

	/**
	 * Gives the packet the next sequence number (0..255), encodes it and queues it for the sending
	 * thread. Packets are dropped while not connected.
	 */
	@Override
	public void sendMavPacket(MAVLinkPacket packet) {
		if (!isConnected()) {
			return;
		}
		byte[] buffer;
		synchronized (this) {
			packet.seq = mSeq;
			mSeq = (mSeq + 1) & 0xff;
			buffer = packet.encodePacket();
		}
		mPacketsToSend.offer(buffer);
	}

	public void addMavLinkConnectionListener(String tag, MavLinkConnectionListener listener) {
		mListeners.put(tag, listener);
	}

	public void removeMavLinkConnectionListener(String tag) {
		mListeners.remove(tag);
	}

	private final Runnable mConnectingTask = new Runnable() {
		@Override
		public void run() {
			try {
				loadPreferences();
				mLogger = initLogger();
				openConnection();
				openTLog();
				if (!mConnectionStatus.compareAndSet(MAVLINK_CONNECTING, MAVLINK_CONNECTED)) {
					// disconnect() came while the link was opening
					closeConnection();
					return;
				}
				mSendingThread = new Thread(mSendingTask, TAG + "-send");
				mSendingThread.start();
				readLoop();
			} catch (IOException e) {
				// A read that fails because disconnect closed the link is no error, even when a reconnect
				// has already opened the next link.
				if (mConnectionStatus.get() != MAVLINK_DISCONNECTED && mConnectThread == Thread.currentThread()) {
					reportComError(e.getMessage());
				}
			} finally {
				// A thread that a later connect() replaced must not close the new link.
				synchronized (mConnectLock) {
					if (mConnectThread == Thread.currentThread()) {
						disconnect();
					}
				}
			}
		}
	};

	private void readLoop() throws IOException {
		Parser parser = new Parser();
		byte[] buffer = new byte[READ_BUFFER_SIZE];
		while (mConnectionStatus.get() == MAVLINK_CONNECTED) {
			int count = readDataBlock(buffer);
			for (int i = 0; i < count; i++) {
				MAVLinkPacket packet = parser.mavlink_parse_char(buffer[i] & 0xff);
				if (packet != null) {
					logPacket(packet);
					for (MavLinkConnectionListener listener : mListeners.values()) {
						listener.onReceivePacket(packet);
					}
				}
			}
		}
	}

	/**
	 * A failed write is reported and the link stays open: over UDP, a send before the first
	 * datagram from the vehicle has no address to go to.
	 */
	private final Runnable mSendingTask = new Runnable() {
		@Override
		public void run() {
			try {
				while (mConnectionStatus.get() == MAVLINK_CONNECTED) {
					byte[] buffer = mPacketsToSend.take();
					try {
						sendBuffer(buffer);
					} catch (IOException | RuntimeException e) {
						reportComError(e.getMessage());
					}
				}
			} catch (InterruptedException e) {
				// disconnect
			}
		}
	};

	private void reportComError(String errMsg) {
		if (mLogger != null) {
			mLogger.logErr(TAG, errMsg, null);
		} else {
			Log.e(TAG, "" + errMsg);
		}
		for (MavLinkConnectionListener listener : mListeners.values()) {
			listener.onComError(errMsg);
		}
	}

	/* === tlog: every received packet, each after its 8-byte timestamp in microseconds === */

	private void openTLog() {
		mTempTLogFile = getTempTLogFile();
		if (mTempTLogFile == null) {
			return;
		}
		try {
			mTLogOut = new BufferedOutputStream(new FileOutputStream(mTempTLogFile));
		} catch (IOException e) {
			mTLogOut = null;
			reportComError(e.getMessage());
		}
	}

	private synchronized void logPacket(MAVLinkPacket packet) {
		if (mTLogOut == null) {
			return;
		}
		try {
			mTLogOut.write(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() * 1000).array());
			mTLogOut.write(packet.encodePacket());
		} catch (IOException e) {
			reportComError(e.getMessage());
		}
	}

	private synchronized void closeTLog() {
		if (mTLogOut == null) {
			return;
		}
		try {
			mTLogOut.close();
		} catch (IOException e) {
			reportComError(e.getMessage());
		}
		mTLogOut = null;
		commitTempTLogFile(mTempTLogFile);
	}

	/* === what a concrete link supplies === */

	protected abstract void openConnection() throws IOException;

	/**
	 * Blocks until data arrives; returns how many bytes of buffer are valid.
	 */
	protected abstract int readDataBlock(byte[] buffer) throws IOException;

	protected abstract void sendBuffer(byte[] buffer) throws IOException;

	protected abstract void closeConnection() throws IOException;

	protected abstract void loadPreferences();

	/**
	 * @return the file that received packets are logged to, or null for no log
	 */
	protected abstract File getTempTLogFile();

	/**
	 * Called with the file of getTempTLogFile once the link has closed.
	 */
	protected abstract void commitTempTLogFile(File tempLogFile);

	/**
	 * @return where link errors are logged, or null for android.util.Log
	 */
	protected abstract Logger initLogger();

	/**
	 * @return one of MavLinkConnectionTypes
	 */
	public abstract int getConnectionType();
}
