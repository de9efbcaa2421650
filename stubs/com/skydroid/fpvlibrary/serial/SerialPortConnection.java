/*
 * Stand-in for Skydroid FPV library com.skydroid.fpvlibrary.serial.SerialPortConnection (Skydroid
 * fpvlibrary, not served by any registry here): the H12 remote's built-in serial link to its video
 * receiver. This machine has no such port: openConnection() reports it with an IOException, so no data
 * and no connect() ever reach the delegate.
 */
package com.skydroid.fpvlibrary.serial;

import java.io.IOException;

public class SerialPortConnection {

    /** Receives the bytes read from the port, and connect() once it is open. */
    public interface Delegate {
        void received(byte[] data, int len);

        void connect();
    }

    public static Builder newBuilder(String path, int baudRate) {
        return new Builder(path, baudRate);
    }

    public static class Builder {
        private final String path;
        private final int baudRate;
        private int flags;

        private Builder(String path, int baudRate) {
            this.path = path;
            this.baudRate = baudRate;
        }

        /** open(2) flags for the port */
        public Builder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public SerialPortConnection build() {
            return new SerialPortConnection(path, baudRate, flags);
        }
    }

    private final String path;
    private final int baudRate;
    private final int flags;
    private Delegate delegate;

    private SerialPortConnection(String path, int baudRate, int flags) {
        this.path = path;
        this.baudRate = baudRate;
        this.flags = flags;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Always fails here: the stand-in has no serial port. */
    public void openConnection() throws IOException {
        throw new IOException("no video serial port " + path + " @" + baudRate + " (flags " + flags + ") on this device");
    }

    /** Nothing to close: the port never opened. */
    public void closeConnection() throws IOException {
    }
}
