/*
 * Holds the Mode enum, which chooses whether only one row or several rows may be open at a time.
 */
package com.bravinor.horizontal.lib.ui.swipe.util;

/**
 * 侧滑列表的属性：Single 同一时间只展开一行，Multiple 可以展开多行。
 */
public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}
