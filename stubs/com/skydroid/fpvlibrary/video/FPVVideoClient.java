/*
 * Stand-in for Skydroid FPV library com.skydroid.fpvlibrary.video.FPVVideoClient (Skydroid fpvlibrary,
 * not served by any registry here): the H.264 decoder that turns received video bytes into I420 frames
 * for the delegate. The stand-in decodes nothing: it keeps track of playback and drops what it is fed,
 * so the delegate is never called.
 */
package com.skydroid.fpvlibrary.video;

public class FPVVideoClient {

    /** Where decoded frames, size changes and snapshot/record results go. */
    public interface Delegate {
        void renderI420(byte[] yuv, int width, int height);

        void setVideoSize(int width, int height);

        void resetView();

        void onSnapshotListener(String path);

        void onStopRecordListener(String path);
    }

    private Delegate delegate;
    private boolean playing;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startPlayback() {
        playing = true;
    }

    public void stopPlayback() {
        playing = false;
    }

    /** Bytes from a serial link. */
    public void received(byte[] data, int len) {
    }

    /** Bytes of the given stream type (0x04 = H.264) from a USB link. */
    public void received(byte[] data, int type, int len) {
    }
}
