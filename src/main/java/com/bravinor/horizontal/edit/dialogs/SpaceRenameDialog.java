/*
 * Renames a local file, given by its full path createName and its file name subName, together with
 * the .png images tied to it. It then posts a fresh file list on the EventBus.
 * setEditSpaceInfoParam must be called before showing. On confirm, the new name is checked against
 * the names in EntityState.localSpace. Matching images are renamed next, and the main file is
 * renamed last with a ".bywp" suffix.
 */
package com.bravinor.horizontal.edit.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.ui.dialog.CustomDialog;
import com.bravinor.horizontal.lib.util.DialogUtils;
import com.bravinor.horizontal.lib.util.Utils;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.greenrobot.eventbus.EventBus;

public class SpaceRenameDialog extends DialogFragment implements View.OnClickListener {

    private Handler activityHandler;
    private ViewGroup parent;
    private TextView etName;
    private EditText etNewName;
    private Context context;
    private Activity activity;
    private String createName;
    private String subName;


    public SpaceRenameDialog(){};

    /**
     * subName is expected to end with a five-character suffix, because onClick cuts its last 5
     * characters to get the base name.
     */
    public void setEditSpaceInfoParam(ViewGroup parent,String createName,Context context,String subName) {
        this.parent = parent;
        this.createName = createName;
        this.context = context;
        this.subName = subName;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        // Sets pan mode on the activity window, so the soft keyboard shifts the content up instead
        // of resizing it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ParamEntity.getInstance(context);
        Log.e("ida","当前登录的用户名"+createName);
        View dialog = LayoutInflater.from(activity).inflate(R.layout.item_space_manage_rename, parent, false);
        CustomDialog msgDlg = new CustomDialog.Builder(activity).setContentView(dialog).create();

        etNewName = (EditText) dialog.findViewById(R.id.et_space_share_user);//新名称的输入
        // The current file name is shown as the hint, so the field starts empty.
        etNewName.setHint(subName);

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

            // Half the real display width, as in the share dialog.
            params.width = (int) (width * 0.5);
            window.setAttributes(params);
        }


        return msgDlg;
    }


    private void success(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        dismiss();
    }


    /**
     * 隐藏软键盘方法
     *
     * @param ctx
     * @param editText EditText输入控件
     */
    public static void hideSoftKeyboard(Context ctx, View editText) {
        // A null view returns early. Otherwise the keyboard is hidden using that view's window
        // token.
        if (editText==null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_space_share_ok:
                String newName = etNewName.getText().toString();
                // An empty name returns without a message and leaves the dialog open.
                if (newName.isEmpty()) {
                    return;
                }


                // Only entries containing "#" are checked. For those, the third value from
                // Utils.getValueStrings, minus its last 5 characters, is compared with the new
                // name, and a match stops the rename with a toast.
                for (int i = 0; i < EntityState.localSpace.size(); i++) {
                    Log.e("oda","ddd"+EntityState.localSpace.get(i));
                    if(EntityState.localSpace.get(i).contains("#")){
                        String name = Utils.getValueStrings(EntityState.localSpace.get(i))[2];
                        String nameSub = name.substring(0, name.length() - 5);
                        if(nameSub.equals(newName)){
                            Toast.makeText(getActivity(), getActivity().getString(R.string.parcel_already_exists), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // The rename only happens when createName contains subName. Otherwise confirming
                // does nothing after the duplicate check.
                if(createName.contains(subName)){
                    //如果包含重命名文件的名称的话
                    //先判断得到图片名字
                    GetFileUtils.getPngList();
                        for (int j = 0; j < EntityState.localSpacePng.size(); j++) {
                            // An image is this file's when its name after the last "#" is the old
                            // base name; only that part is replaced. A failed image rename is only
                            // logged and does not stop the main file rename.
                            if(EntityState.localSpacePng.get(j).endsWith("#" + subName.substring(0, subName.length() - 5) + ".png")){
                                //先把图片名重命名
                                String name = EntityState.localSpacePng.get(j);
                                // Example: with subName "field.bywp" and newName "plot", the image
                                // "a#b#field.png" is renamed to "a#b#plot.png".
                                boolean b = GetFileUtils.reNameFile(name.substring(0, name.lastIndexOf('#') + 1) + newName + ".png", 1, name);
                                Log.e("ida", "重命名图片是否成功" + b);
                            }
                    }


                    // String.replace swaps every occurrence of subName in the path. For example,
                    // "/dir/field.bywp" with newName "plot" becomes "/dir/plot.bywp".
                    boolean reData = GetFileUtils.reNameFile(createName.replace(subName, newName+".bywp"), 1, createName);
                    Log.e("ida", "重命名是否成功" + reData);
                    // On success the keyboard is hidden, UPDATE_FILE_LIST is posted with a list
                    // read again through getFilesList, and the dialog closes. On failure the
                    // dialog stays open with a toast.
                    if (reData) {
                        hideSoftKeyboard(context, etNewName);
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPDATE_FILE_LIST).putStringArrayListExtra(MessageEventBusType.EXTERN_FILE_LIST, GetFileUtils.getFilesList()));
                        dismiss();
                    } else {
                        Toast.makeText(context, "重命名文件名出错", Toast.LENGTH_SHORT).show();
                    }
                }


                break;

            case R.id.bt_space_share_dismiss:
                // The keyboard is hidden before dismissing so it does not stay on screen after the
                // dialog is gone.
                hideSoftKeyboard(context, etNewName);
                dismiss();
                break;
        }
    }
}
