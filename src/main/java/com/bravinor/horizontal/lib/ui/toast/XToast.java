/*
 * Builds and shows an in-page banner. The setters only record options and return this for
 * chaining; show() does all the work. It creates a rounded TextView inside a padded FrameLayout
 * and adds that layout to the Activity's content root. The Context passed to create must be an
 * Activity, because show() casts it. Removal is automatic only when hide is true, through a
 * delayed post on the main thread; otherwise the caller removes the banner with the two getters,
 * which stay null until show() runs.
 */
package com.bravinor.horizontal.lib.ui.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 页内提示条：加在 Activity 内容根布局的上方居中，不依赖系统 Toast。
 * 用法 XToast.create(activity).setText(..).setAnimation(1).setType(1).setHide(true).setDuration(2000).show()。
 * type 1 为警示（橙红底），其他为普通（深灰底）；animation 1 为淡入，其他直接出现；
 * hide 为 true 时 duration 毫秒后自动移除，否则一直显示直到调用者从 getViewRoot() 移除 getViewGroup()。
 */
public class XToast {
    private final Context context;
    private String text;
    private int animation;
    private int type;
    private boolean hide;
    /**
     * Delay before removal, in milliseconds; used only when hide is true.
     */
    private int duration = 2000;
    private ViewGroup viewRoot;
    private FrameLayout viewGroup;

    private XToast(Context context) {
        this.context = context;
    }

    public static XToast create(Context context) {
        return new XToast(context);
    }

    public XToast setText(String text) {
        this.text = text;
        return this;
    }

    public XToast setAnimation(int animation) {
        this.animation = animation;
        return this;
    }

    public XToast setType(int type) {
        this.type = type;
        return this;
    }

    public XToast setHide(boolean hide) {
        this.hide = hide;
        return this;
    }

    public XToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public XToast show() {
        // The content root holds the page layout, and the banner is added last, so it draws on top
        // of the page.
        viewRoot = ((Activity) context).findViewById(android.R.id.content);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // The single-argument setTextSize takes sp units.
        textView.setTextSize(16);
        textView.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(pad);
        background.setColor(type == 1 ? Color.argb(0xE6, 0xE6, 0x4A, 0x19) : Color.argb(0xCC, 0x33, 0x33, 0x33));
        textView.setBackground(background);

        viewGroup = new FrameLayout(context);
        viewGroup.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        // Places the banner 64 dp below the top of the content area; at density 2.0 this is 128
        // px.
        viewGroup.setPadding(0, (int) (64 * density), 0, 0);
        viewRoot.addView(viewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (animation == 1) {
            viewGroup.setAlpha(0f);
            // The 300 ms fade runs inside the display time and is not added to it; removal still
            // comes duration milliseconds after show().
            viewGroup.animate().alpha(1f).setDuration(300).start();
        }
        if (hide) {
            // Final copies tie the removal to the views added by this call, even if show() runs
            // again and replaces the fields.
            final ViewGroup root = viewRoot;
            final FrameLayout group = viewGroup;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    root.removeView(group);
                }
            }, duration);
        }
        return this;
    }

    /** 提示条自身的布局（show 之前为 null） */
    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    /** 提示条所在的内容根布局（show 之前为 null） */
    public ViewGroup getViewRoot() {
        return viewRoot;
    }
}
