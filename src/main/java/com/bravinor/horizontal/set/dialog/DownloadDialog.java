/*
 * Shows a confirmation dialog with a title, a message and two buttons, sized to half the real
 * screen width and 60% of its height. Clicks are passed to a MyClickListener that the caller
 * supplies through setMyClickListener. The OK button also writes 1 into the shared EntityState
 * connect_Mode before the listener runs. The close button is hidden when the message matches the
 * modify_battery_voltage string resource.
 */
package com.bravinor.horizontal.set.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.DialogUtils;

public class DownloadDialog extends Dialog implements View.OnClickListener{
    private Button btn_ok,btn_close;
    private Activity activity;
    private TextView tv_msg,tv_title;
    String title,message;

    public interface MyClickListener {
        void onClickLinstener();
        void onCancleListener();
    }
    public MyClickListener myClickListener;
    public void setMyClickListener(DownloadDialog.MyClickListener myClickListener){
        this.myClickListener = myClickListener;
    }


    @Override
    public void onClick(View v) {
        // With no listener set, this returns before dismiss, so neither button closes the dialog.
        if(myClickListener == null){  return;}
        if(v == btn_ok){
            // This writes to the process-wide EntityState instance first, so the listener already
            // sees mode 1 when it runs.
            EntityState.getInstance().connect_Mode = 1;
            this.dismiss();
            myClickListener.onClickLinstener();
        }else if(v == btn_close){
            this.dismiss();
            myClickListener.onCancleListener();
        }
    }

    public DownloadDialog(Activity activity){
        super(activity);
        this.activity = activity;
    }

    /**
     * Only this constructor stores title and message. With the others, both stay null and onCreate
     * keeps the layout's own texts.
     */
    public DownloadDialog(Activity activity,String title,String message) {
        super(activity);
        this.activity = activity;
        this.message = message;
        this.title = title;
    }

    protected DownloadDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        this.activity = activity;
    }

    protected DownloadDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dialog);

        Window window = this.getWindow();
        if(window != null) {
            // Real metrics cover the full physical display, including system bar areas, rather
            // than only the app's usable area.
            Display display = DialogUtils.getDisplay(activity);
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);

            DisplayMetrics dd = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dd);
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, a real size of 1920x1080 gives a window of 960 by 648 pixels, because
            // the fractions are truncated by the int cast.
            lp.width = (int)(metrics.widthPixels*0.5);
            lp.height = (int)(metrics.heightPixels*0.6);
            // An alpha of 0.85 makes the whole dialog window slightly see-through.
            lp.alpha = 0.85f;
            //将属性设置给窗体
            this.getWindow().setAttributes(lp);
        }


        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_close = (Button) findViewById(R.id.btn_close);
       // The message is compared to a localized resource string, so the check follows the current
       // locale. A null message skips it.
       if(message != null && message.equals(activity.getString(R.string.modify_battery_voltage))){
            btn_close.setVisibility(View.GONE);
       }
        btn_ok.setOnClickListener(this);
        btn_close.setOnClickListener(this);

        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_msg = (TextView)findViewById(R.id.tv_msg);
        // Both must be non-null. If only one was given, neither view is changed.
        if(title != null && message != null){
            tv_title.setText(title);
            tv_msg.setText(message);
        }

    }
}
