/*
 * A name, address and remark form that sends cloud-block requests in three modes. The mode is
 * fixed by which setter runs before the dialog is shown. Without an id the request goes to
 * urlSpaceUpload, and with one it goes to urlSpaceEdit. The form sends either the block data from
 * spaceExtra or the existing photo and position. The request runs on Entity.executorService. The
 * reply is turned into a 204, 201 or 500 message on the dialog's main-thread handler, which closes
 * the dialog on success and passes every result on to the caller's handler.
 */
package com.bravinor.horizontal.edit.dialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.Beans.FileBean;
import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.ui.dialog.CustomDialog;
import com.bravinor.horizontal.lib.util.DialogUtils;
import com.bravinor.horizontal.lib.util.api.Entity;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;

/**
 * 云地块的名称、地址和备注表单，三种用法（显示前调用其一）：
 * setCreateSpaceParam 把本地地块新建到云端（成功后在 sp 里记下 地块名 -> 云端 id），
 * setCreateSpaceParam2 用本地地块覆盖已上传过的云端地块，setEditSpaceInfoParam 只改云端地块的信息。
 * spaceExtra 为 {地块数据 JSON, 面积, 默认名称, 纬度, 经度, 打点类型}。
 * 结果发给 activityHandler：204 成功（对话框自己提示并关闭），201 服务器的提示（obj 为文本），500 请求失败。
 */
public class SpaceManageEditInfoDialog extends DialogFragment implements View.OnClickListener {

    private Handler activityHandler;
    private ViewGroup parent;
    private String[] spaceExtra;
    private FileBean fileBean;
    private SharedPreferences sp;
    private String id;
    /**
     * Defaults to "2" (the same value SpaceNearFragment sends) unless setEditSpaceInfoParam
     * overrides it.
     */
    private String type = "2";
    private String name, address, remark, photo, lat, lon;
    /**
     * Sent together with id on every request that has an id.
     */
    private boolean isCorver;
    private EditText etName, etAddress, etRemark;

    public SpaceManageEditInfoDialog() {
    }

    public void setCreateSpaceParam(Handler handler, String[] spaceExtra, FileBean fileBean, SharedPreferences sp) {
        this.activityHandler = handler;
        this.spaceExtra = spaceExtra;
        this.fileBean = fileBean;
        // With sp set, a successful create stores the returned cloud id under fileBean's name; the
        // other two modes leave sp null.
        this.sp = sp;
        this.name = spaceExtra[2];
    }

    public void setCreateSpaceParam2(Handler handler, String[] spaceExtra, String fileId, boolean isCorver) {
        this.activityHandler = handler;
        this.spaceExtra = spaceExtra;
        // Setting an id sends the request to urlSpaceEdit instead of creating a new block.
        this.id = fileId;
        this.isCorver = isCorver;
        this.name = spaceExtra[2];
    }

    public void setEditSpaceInfoParam(Handler handler, ViewGroup parent, String type, String id, String name, String address,
                                      String remark, String photo, String lat, String lon, boolean isCorver, String teamName) {
        this.activityHandler = handler;
        // Used only as the parent for inflating the layout; the other modes pass null.
        this.parent = parent;
        this.type = type;
        this.id = id;
        this.name = name;
        this.address = address;
        this.remark = remark;
        this.photo = photo;
        this.lat = lat;
        this.lon = lon;
        this.isCorver = isCorver;
    }

    /**
     * 请求在子线程里进行，结果回到主线程关闭对话框
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // If the activity is gone, the success toast and the dismiss are skipped, but the
            // result is still forwarded.
            if (msg.what == 204 && getActivity() != null) {
                Toast.makeText(getActivity(), R.string.upload_area, Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
            }
            // Every result is forwarded, 204 included, so one of the setters must have set
            // activityHandler before any request is sent.
            activityHandler.sendMessage(Message.obtain(null, msg.what, msg.obj));
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.item_space_manage_edit, parent, false);
        etName = content.findViewById(R.id.et_space_name);
        etAddress = content.findViewById(R.id.et_space_address);
        etRemark = content.findViewById(R.id.et_space_remark);
        etName.setText(name);
        etAddress.setText(address);
        etRemark.setText(remark);
        content.findViewById(R.id.bt_space_edit_ok).setOnClickListener(this);
        content.findViewById(R.id.bt_space_edit_dismiss).setOnClickListener(this);
        Dialog dialog = new CustomDialog.Builder(getActivity()).setContentView(content).create();
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = new DisplayMetrics();
            DialogUtils.getDisplay(getActivity()).getRealMetrics(dm);
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog is half the real screen width; for example, 1920 pixels wide gives 960.
            params.width = (int) (dm.widthPixels * 0.5);
            window.setAttributes(params);
        }
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_space_edit_dismiss) {
            dismiss();
            return;
        }
        // Only the name is trimmed and required; address and remark are sent exactly as typed,
        // even when empty.
        String newName = etName.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(getActivity(), R.string.not_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        FormBody.Builder params = new FormBody.Builder()
                .add("token", Entity.token)
                .add("type", type)
                .add("name", newName)
                .add("address", etAddress.getText().toString())
                .add("remark", etRemark.getText().toString());
        // spaceExtra is only set by the two upload modes; without it, the stored photo, lat and
        // lon are sent, with null replaced by "".
        if (spaceExtra != null) {
            params.add("data", spaceExtra[0]).add("acre", spaceExtra[1])
                    .add("lat", spaceExtra[3]).add("lon", spaceExtra[4]).add("dotType", spaceExtra[5]);
        } else {
            params.add("photo", photo == null ? "" : photo).add("lat", lat == null ? "" : lat).add("lon", lon == null ? "" : lon);
        }
        if (id != null) {
            params.add("id", id).add("isCorver", String.valueOf(isCorver));
        }
        send(id == null ? Entity.urlSpaceUpload : Entity.urlSpaceEdit, params);
    }

    /**
     * 应答 {code, value | msg}；新建成功时 value 为云端 id，记到 sp 中本地地块名下
     */
    private void send(final String url, final FormBody.Builder params) {
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                String result = new HttpUtil().sendPost(url, params);
                try {
                    JSONObject object = new JSONObject(result);
                    // A code of 0 means success.
                    if (object.getInt("code") == 0) {
                        if (sp != null) {
                            sp.edit().putString(fileBean.getName(), object.optString("value")).apply();
                        }
                        handler.sendEmptyMessage(204);
                    } else {
                        // The text shown is taken from "msg", falling back to "value", and then to
                        // "" if neither exists.
                        handler.sendMessage(Message.obtain(handler, 201, object.optString("msg", object.optString("value"))));
                    }
                } catch (JSONException e) {
                    // Any reply that is not a JSON object with an integer "code" is reported as
                    // failure 500.
                    handler.sendEmptyMessage(500);
                }
            }
        });
    }
}
