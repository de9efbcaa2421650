/*
 * Creates a new helper on each with() call, which slides a view up into place from one view height
 * below.
 */
package com.bravinor.horizontal.lib.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 视图动画工具：AnimationUtil.with().bottomMoveToViewLocation(view, 时长)。
 */
public class AnimationUtil {

    public static AnimationUtil with() {
        return new AnimationUtil();
    }

    /** 显示 view，并让它从自身下方移到原位置 */
    public void bottomMoveToViewLocation(View view, long durationMillis) {
        view.setVisibility(View.VISIBLE);
        // Y moves from 1 × the view's own height to 0 while X stays fixed; e.g. a 200 px tall view
        // starts 200 px lower.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(durationMillis);
        // Clearing any running animation first makes a repeated call restart the slide.
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
