/*
 * Stand-in for Skydroid FPV library com.skydroid.fpvlibrary.widget.GLHttpVideoSurface (Skydroid
 * fpvlibrary, not served by any registry here): the view that draws the decoded I420 frames with OpenGL.
 * The stand-in is a plain black View that draws no frames, so layouts can hold it and code can size,
 * click and raise it.
 */
package com.skydroid.fpvlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class GLHttpVideoSurface extends View {

    public GLHttpVideoSurface(Context context) {
        super(context);
    }

    public GLHttpVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the surface up before frames arrive: here, a black picture. */
    public void init() {
        setBackgroundColor(Color.BLACK);
    }

    /** One decoded frame; the stand-in does not draw it. */
    public void renderI420(byte[] yuv, int width, int height) {
    }

    /** The stream's frame size changed; the view is laid out again on the handler's thread. */
    public void setVideoSize(int width, int height, Handler handler) {
        handler.post(this::requestLayout);
    }

    /** Clears the picture on the handler's thread. */
    public void resetView(Handler handler) {
        handler.post(this::invalidate);
    }
}
