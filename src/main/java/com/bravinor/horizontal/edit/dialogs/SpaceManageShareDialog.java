/*
 * Shows a dialog in which the user types the name of another user to share an item with. It posts
 * the share request to the server on a background executor and reports the result on the main
 * thread. setEditSpaceInfoParam has to be called before the dialog is shown: onCreateDialog reads
 * cloudName, context and parent, and onClick reads id and type. The worker thread turns the server
 * reply into Message codes, and the main-looper handler turns those codes into toasts. Code 3 also
 * closes the dialog.
 */
package com.bravinor.horizontal.edit.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.ui.dialog.CustomDialog;
import com.bravinor.horizontal.lib.util.DialogUtils;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceManageShareDialog extends DialogFragment implements View.OnClickListener {

    private Handler activityHandler;
    private ViewGroup parent;
    private String type;
    private String id;
    private String teamName;
    private String createName;
    private String cloudName;
    private TextView etName;
    private EditText etAddress;
    private Context context;
    private Activity activity;
    private String[] info;


    public SpaceManageShareDialog(){};

    /**
     * These fields are not saved to or read from savedInstanceState, so this call is the only
     * place they get their values.
     */
    public void setEditSpaceInfoParam(Handler activityHandler, ViewGroup parent, String cloudName,String type, String id ,String createName,String teamName,Context context) {
        this.activityHandler = activityHandler;
        this.parent = parent;
        this.type = type;
        this.id = id;
        this.teamName = teamName;
        this.createName = createName;
        this.cloudName = cloudName;
        this.context = context;
    }

    /**
     * The handler is bound to the main looper, so toasts and dismiss run on the UI thread even
     * though shareArea posts from an executor thread. Code 3 means success; code 4 carries the
     * server's text in obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;

                case 3:
                    success(activity.getString(R.string.share_area_success));
                    break;

                case 4:
                    String data = (String) msg.obj;
                    Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        // info[0] is logged at once, so getLoginInfo must return at least one element here.
        info = ParamEntity.getInstance(context).getLoginInfo();
        Log.e("ida","当前登录的用户名"+info[0]);
        // attachToRoot is false, so parent only supplies layout params and the view is not added
        // to it.
        View dialog = LayoutInflater.from(activity).inflate(R.layout.item_space_manage_share, parent, false);
        CustomDialog msgDlg = new CustomDialog.Builder(activity).setContentView(dialog).create();

        String s = cloudName;
        etName = (TextView) dialog.findViewById(R.id.et_space_share_name);//显示当前需要分享字段的名称
        etName.setText(s);
        etAddress = (EditText) dialog.findViewById(R.id.et_space_share_user);//分享给那个用户的输入
        etAddress.setHint(getString(R.string.share_to));

        dialog.findViewById(R.id.bt_space_share_ok).setOnClickListener(this);
        dialog.findViewById(R.id.bt_space_share_dismiss).setOnClickListener(this);

        Window window = msgDlg.getWindow();
        if (window != null) {
            Display display = DialogUtils.getDisplay(getActivity());
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            DisplayMetrics dm1 = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm1);
            WindowManager.LayoutParams params = window.getAttributes();

            // The dialog width is half the real display width. For example, a 1920 px wide display
            // gives 960.
            params.width = (int) (width * 0.5);
            window.setAttributes(params);
        }


        return msgDlg;
    }

    /**
     * Sends the form to Entity.urlSpaceShare off the UI thread and maps the reply to handler
     * codes. An empty reply gives 2, JSON "code" 0 gives 3, any other code gives 4 with the
     * server's "msg", and a parse failure gives 500.
     */
    private void shareArea(final FormBody.Builder params) {
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                String result = new HttpUtil().sendPost(Entity.urlSpaceShare, params);

                JSONObject object;
                // The Message is created for every reply but is only sent on the non-zero code
                // path.
                Message msg = new Message();
                if (TextUtils.isEmpty(result)) {
                    handler.sendEmptyMessage(2);
                } else {

                    try {
                        object = new JSONObject(result);

                        // getInt throws JSONException when "code" is missing or not numeric, so
                        // that case falls through to the catch block.
                        int state = object.getInt("code");
                        if (state == 0) {
                            handler.sendEmptyMessage(3);
                        } else {
                            msg.what = 4;
                            msg.obj = object.getString("msg");
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(500);
                    }
                }
            }
        });
    }

    private void success(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_space_share_ok:
                String address = etAddress.getText().toString();
                Log.e("ida","click"+address);

                // An empty user name closes the dialog first and then shows the toast through the
                // stored activity.
                if (TextUtils.isEmpty(address)) {
                    dismiss();
                    Toast.makeText(activity, activity.getString(R.string.share_name_null), Toast.LENGTH_SHORT).show();
                } else {
                    // The server receives four form fields: the session token, the item id, the
                    // target user typed in, and the type passed in earlier.
                    FormBody.Builder params = new FormBody.Builder();
                    params.add("token", Entity.token);
                    params.add("id", id);
                    params.add("share", address);
                    params.add("type", type);
                    shareArea(params);
                }
                break;

            case R.id.bt_space_share_dismiss:
                dismiss();
                break;
        }
    }
}
