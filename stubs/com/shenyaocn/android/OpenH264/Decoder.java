/*
 * Stand-in for OpenH264 com.shenyaocn.android.OpenH264.Decoder (an OpenH264 JNI wrapper, not served by
 * any registry here): an H.264 decoder. The app only creates one (H12VideoFragment) and never calls it,
 * so the stand-in is just the class.
 */
package com.shenyaocn.android.OpenH264;

public class Decoder {
}
