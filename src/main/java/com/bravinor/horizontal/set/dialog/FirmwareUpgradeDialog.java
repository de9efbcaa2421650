/*
 * Shows a firmware-upgrade dialog with a title, a message and an optional warning line, using a
 * theme resource that the caller chooses. OK and close clicks dismiss the dialog and then go to a
 * caller-supplied MyClickListener. With no listener set, clicks do nothing and the dialog stays
 * open.
 */
package com.bravinor.horizontal.set.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravinor.horizontal.R;

public class FirmwareUpgradeDialog extends Dialog implements View.OnClickListener{
    private Button btn_ok,btn_close;
    private Activity activity;
    private TextView tv_msg,tv_title;
    String title,message;
    int type = 0;

    public interface MyClickListener {
        void onClickLinstener();
        void onCancleListener();

    }
    public MyClickListener myClickListener;
    public void setMyClickListener(FirmwareUpgradeDialog.MyClickListener myClickListener){
        this.myClickListener = myClickListener;
    }


    @Override
    public void onClick(View v) {
        // Returns before dismiss when no listener is set, so neither button closes the dialog.
        if(myClickListener == null){  return;}
        if(v == btn_ok){
            this.dismiss();
            myClickListener.onClickLinstener();
        }else if(v == btn_close){
            this.dismiss();
            myClickListener.onCancleListener();
        }
    }

    public FirmwareUpgradeDialog(Activity activity){
        super(activity);
        this.activity = activity;
    }

    /**
     * showId is passed to Dialog as the theme resource id. type decides in onCreate whether the
     * warning line appears.
     */
    public FirmwareUpgradeDialog(Activity activity, String title, String message, int showId,int type) {
        super(activity,showId);
        this.activity = activity;
        this.message = message;
        this.title = title;
        this.type = type;
    }

    /**
     * This constructor and the next do not store the activity, so the field stays null.
     */
    protected FirmwareUpgradeDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
    }

    protected FirmwareUpgradeDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_upgrade);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_close = (Button) findViewById(R.id.btn_close);

        btn_ok.setOnClickListener(this);
        btn_close.setOnClickListener(this);

        tv_title = (TextView)findViewById(R.id.title);
        tv_msg = (TextView)findViewById(R.id.tv_msg);

        TextView tv_warn = (TextView)findViewById(R.id.tv_warn);
        // Only type 1 shows the warning. Any other value, including the default 0, hides it.
        if(type == 1){
            tv_warn.setVisibility(View.VISIBLE);
        }else{
            tv_warn.setVisibility(View.GONE);
        }
        // Title and message are applied only together. If either is null, the layout defaults
        // stay.
        if(title != null && message != null){
            tv_title.setText(title);
            tv_msg.setText(message);
        }
    }
}
