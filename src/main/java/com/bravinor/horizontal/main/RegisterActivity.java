/*
 * Shows a registration form for either a driver or a team account, checks the entered fields, and
 * sends them to UserRegistUtil together with this activity's handler. The handler gets results
 * back by message code: 10 for a duplicate-check reply, 11 for success and 12 for failure. The
 * driver and team tabs set createUserType. That value decides which extra field is required and is
 * sent as the "type" parameter. isRepeat connects the duplicate-check replies to the failure
 * toast. The loading dialog is shown before submission and hidden by the success and failure
 * branches.
 */
package com.bravinor.horizontal.main;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.ui.dialog.LoadingProgressDialog;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.register.UserRegistUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etRegisterUsername;
    private EditText etRegisterPassword;
    private EditText etRegisterPasswordAgain;
    private EditText etRegisterContacts;
    private EditText etRegisterAddress;
    private EditText etRegisterMobile;
    private EditText etRegisterEmail;
    private EditText etRegisterDriverId;
    private EditText etRegisterTeamName;
    private TextView tvError;
    private TextView tvRegisterDriver;
    private TextView tvRegisterTeam;
    private View.OnFocusChangeListener onEtFocusChangeListener;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Set to 5 by the driver tab and 4 by the team tab, and starts as 5. checkBaseInfoInput
     * returns null for any other value.
     */
    private int createUserType = 5;
    private UserRegistUtil userRegistUtil = new UserRegistUtil();
    /**
     * Holds only the most recent duplicate-check reply: true after 202, false after 200, so a
     * later 200 for another field clears an earlier 202. It is read only by the failure branch to
     * decide whether to toast.
     */
    private boolean isRepeat = false;
    private LinearLayout llTeam,llDriver;
    private ParamEntity entity;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to that thread's looper. The UI work in each case therefore runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("ida", "handler"+msg.what);
            switch (msg.what) {
                //查重复的回调
                case 10:
                    switch (msg.arg1) {
                        case 200:
                            isRepeat = false;
                            break;
                        case 202:
                            // arg2 is read as a string resource id, so the message is that label
                            // followed by the "registed" text.
                            String string = getString(msg.arg2) + RegisterActivity.this.getString(R.string.registed);
                            tvError.setText(string);
                            isRepeat = true;
                            break;
                    }
                    break;
                case 11:
                    // Passing false hides the dialog and ignores the title. Success then stores
                    // the login info and closes the activity.
                    showDialog(false, RegisterActivity.this.getString(R.string.registing));
                    Log.e("ida", "结束"+msg.what);
                    Toast.makeText(RegisterActivity.this, R.string.regist_success, Toast.LENGTH_SHORT).show();
                    // Uses the ParamEntity obtained in onCreate and the static name and password
                    // held by Entity. setResult(0) hands result code 0 to the caller before
                    // finish.
                    entity.setLoginInfo(Entity.name,Entity.pw);
                    setResult(0);
                    finish();
                    break;
                case 12:
                    showDialog(false, RegisterActivity.this.getString(R.string.registing));
                    // The toast text is msg.obj cast to String. It is skipped when the last
                    // duplicate check reported 202, since tvError already shows that reason.
                    if (!isRepeat) {
                        Toast.makeText(RegisterActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_register_layout);
        // Kept for the success branch of the handler, which writes the login info through it.
        entity = ParamEntity.getInstance(this);
    }

    /**
     * Looks up every form view and attaches the click and focus listeners. Because onResume calls
     * it, it runs again on each resume, re-binding the fields and reloading the font.
     */
    private void initView() {
        tvRegisterDriver = (TextView) findViewById(R.id.tv_register_driver);
        tvRegisterTeam = (TextView) findViewById(R.id.tv_register_team);
        tvRegisterDriver.setOnClickListener(this);
        tvRegisterTeam.setOnClickListener(this);

        llDriver = (LinearLayout) findViewById(R.id.ll_register_driver);
        llTeam = (LinearLayout) findViewById(R.id.ll_register_team);
        findViewById(R.id.iv_dialog_return).setOnClickListener(this);
        etRegisterUsername = (EditText) findViewById(R.id.et_register_username);
        etRegisterPassword = (EditText) findViewById(R.id.et_register_password);
        etRegisterPasswordAgain = (EditText) findViewById(R.id.et_register_password_again);
        etRegisterContacts = (EditText) findViewById(R.id.et_register_contacts);
        etRegisterAddress = (EditText) findViewById(R.id.et_register_address);
        etRegisterMobile = (EditText) findViewById(R.id.et_register_mobile);
        etRegisterEmail = (EditText) findViewById(R.id.et_register_email);
        etRegisterDriverId = (EditText) findViewById(R.id.et_register_driver_id);
        etRegisterTeamName = (EditText) findViewById(R.id.et_register_team_name_team);
        tvError = (TextView) findViewById(R.id.tv_error);

        ///btn button-medium
        Button buttonView = (Button) findViewById(R.id.bt_register);
        // Reads the font from the app's assets. Typeface.createFromAsset throws if the file is not
        // there.
        Typeface customFont = Typeface.createFromAsset(getAssets(),"NotoSans-medium.ttf");
        buttonView.setTypeface(customFont);
        buttonView.setOnClickListener(this);

        onEtFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText editText = (EditText) view;
                String content_value = editText.getText().toString().trim();
                switch (view.getId()) {
                    case R.id.et_register_username:

                        break;
                    case R.id.et_register_password:

                        break;
                    case R.id.et_register_password_again:

                        break;
                    case R.id.et_register_mobile:

                        break;
                    case R.id.et_register_email:

                        break;
                    case R.id.et_register_address:

                        break;
                    case R.id.et_register_contacts:

                        break;
                }
            }
        };
        etRegisterUsername.setOnFocusChangeListener(onEtFocusChangeListener);
        etRegisterPassword.setOnFocusChangeListener(onEtFocusChangeListener);
        etRegisterPasswordAgain.setOnFocusChangeListener(onEtFocusChangeListener);
        etRegisterMobile.setOnFocusChangeListener(onEtFocusChangeListener);
        etRegisterEmail.setOnFocusChangeListener(onEtFocusChangeListener);
        etRegisterAddress.setOnFocusChangeListener(onEtFocusChangeListener);
        etRegisterContacts.setOnFocusChangeListener(onEtFocusChangeListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are bound here rather than in onCreate, so none of the view fields is set before
        // the first onResume.
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_register:
                doRegist();
                break;
            case R.id.iv_dialog_return:
                finish();
                break;
            case R.id.tv_register_driver:
                // Highlights the driver tab and greys the team tab, selects type 5 and shows only
                // the driver layout. The team case below mirrors this with type 4.
                tvRegisterDriver.setBackgroundResource(R.drawable.bg_button_flyer);
                tvRegisterTeam.setBackground(null);
                tvRegisterTeam.setTextColor(Color.parseColor("#C3C3C3"));
                tvRegisterDriver.setTextColor(Color.parseColor("#ffffff"));
                createUserType = 5;
                llDriver.setVisibility(View.VISIBLE);
                llTeam.setVisibility(View.GONE);

                break;
            case R.id.tv_register_team:
                tvRegisterTeam.setBackgroundResource(R.drawable.bg_button_flyer);
                tvRegisterDriver.setBackground(null);
                tvRegisterDriver.setTextColor(Color.parseColor("#C3C3C3"));
                tvRegisterTeam.setTextColor(Color.parseColor("#ffffff"));
                llTeam.setVisibility(View.VISIBLE);
                llDriver.setVisibility(View.GONE);
                createUserType = 4;
                break;
            default:
                break;
        }
    }

    /**
     * When true, posts watchDog on handlerWatchDog with a 10 000 ms delay and shows the loading
     * dialog. It creates the dialog only when none exists, so the title applies only at creation.
     * When false, it dismisses the dialog and drops the reference, so the next show builds a fresh
     * one with the new title.
     */
    private void showDialog(boolean isShow, String title) {
        if (isShow) {
            handlerWatchDog.postDelayed(watchDog, 10000);
            if (loadingProgressDialog == null) {
                loadingProgressDialog = LoadingProgressDialog.newInstance(null, title, null);
            }
            loadingProgressDialog.show(getSupportFragmentManager(), loadingProgressDialog.TAG);
        } else {
            if (loadingProgressDialog != null) {
                loadingProgressDialog.dismiss();
                loadingProgressDialog = null;
            }
        }
    }

    /**
     * 看门狗
     */
    private final Handler handlerWatchDog = new Handler();
    private final Runnable watchDog = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Proceeds only when validation returned a map. It shows the loading dialog and then passes
     * the map, the handler and createUserType to UserRegistUtil.doRegist. Handler cases 11 and 12
     * hide the dialog again.
     */
    private void doRegist() {
        Map<String, String> baseInfoInput = checkBaseInfoInput();
        if (baseInfoInput != null) {
            showDialog(true, getString(R.string.registing));
            userRegistUtil.doRegist(baseInfoInput,handler,createUserType);
        }
    }

    /**
     * 验证输入的信息
     */
    private Map<String, String> checkBaseInfoInput() {
        // Checks fields in a fixed order and stops at the first failure, writing the reason to
        // tvError and returning null. On success it returns the request parameters.
        String username = etRegisterUsername.getText().toString();
        String password = etRegisterPassword.getText().toString();
        String passwordAgain = etRegisterPasswordAgain.getText().toString();
        String contacts = etRegisterContacts.getText().toString();
        String address = etRegisterAddress.getText().toString();
        String mobile = etRegisterMobile.getText().toString();
        String email = etRegisterEmail.getText().toString();
        String error = getString(R.string.input_cannot_null);
        // A username must be non-empty and longer than 3 characters. For example, "abc" has length
        // 3, fails the <= 3 test and shows the minimum of 4.
        if (TextUtils.isEmpty(username)) {
            tvError.setText(this.getString(R.string.prompt_username) + error);
        } else if (username.length() <= 3) {
            tvError.setText(getString(R.string.prompt_username) + this.getString(R.string.input_cannot_less_than) + "4");
        } else {
            // The duplicate check is issued as soon as the username passes, before the password
            // and other fields are checked, so it goes out even when a later check fails. The map
            // is built without reading isRepeat.
            userRegistUtil.checkInfoByCloud(handler, "username", R.string.prompt_username, etRegisterUsername, username);
            if (TextUtils.isEmpty(password)) {
                tvError.setText(this.getString(R.string.prompt_password) + error);
            } else if (password.length() < 4) {
                tvError.setText(getString(R.string.prompt_password) + this.getString(R.string.input_cannot_less_than) + "4");
            } else if (TextUtils.isEmpty(passwordAgain)) {
                tvError.setText(this.getString(R.string.prompt_regist_password_again) + error);
            } else if (passwordAgain.length() < 4) {
                tvError.setText(getString(R.string.prompt_regist_password_again) + this.getString(R.string.input_cannot_less_than) + "4");
            } else if (!password.equals(passwordAgain)) {
                tvError.setText(getString(R.string.input_password_different));
            } else if (TextUtils.isEmpty(contacts)) {
                tvError.setText(this.getString(R.string.contacts) + error);
            } else if (TextUtils.isEmpty(address)) {
                tvError.setText(this.getString(R.string.address) + error);
            } else if (TextUtils.isEmpty(mobile)) {
                tvError.setText(this.getString(R.string.mobile) + error);
            } else if (mobile.length() < 8) {
                tvError.setText(getString(R.string.mobile) + this.getString(R.string.input_cannot_less_than) + "8");
            } else {
                // The mobile duplicate check is issued once every field from password to mobile
                // has passed.
                userRegistUtil.checkInfoByCloud(handler, "mobile", R.string.mobile, etRegisterMobile, mobile);
                if (!TextUtils.isEmpty(email)) {
                    if (!email.endsWith(".com")) {
                        tvError.setText(this.getString(R.string.input_must_endwith_com));
                        return null;
                    } else {
                        if(email.contains("@")){
                            if (email.length() < 7) {
                                tvError.setText(getString(R.string.email) + this.getString(R.string.input_cannot_less_than) + "7");
                                return null;
                            } else {
                                userRegistUtil.checkInfoByCloud(handler, "email", R.string.email, etRegisterEmail, email);
                            }
                        } else {
                            tvError.setText(R.string.input_must_have_at);
                            return null;
                        }
                    }
                }
                Map<String, String> params = new HashMap<>();
                Log.e("ida", "createUser" + createUserType);
                // Type 4 requires a team name, sent as team_name. Type 5 requires a driver id,
                // sent as driver_id. Any other type returns null without writing an error.
                switch (createUserType) {
                    case 4:
                        String teamName = etRegisterTeamName.getText().toString();
                        if (TextUtils.isEmpty(teamName)) {
                            tvError.setText("\u690d\u4fdd\u961f\u540d\u79f0" + error);
                            return null;
                        } else {
                            params.put("team_name", teamName);
                        }
                        break;
                    case 5:
                        String driverId = etRegisterDriverId.getText().toString();
                        if (TextUtils.isEmpty(driverId)) {
                            tvError.setText(this.getString(R.string.id_card) + error);
                            return null;
                        } else {
                            params.put("driver_id", driverId);
                        }
                        break;
                    default:
                        return null;
                }
                // The error text is cleared only on this success path, so an earlier failure
                // message stays until the whole form passes.
                tvError.setText("");
                params.put("username", username);
                params.put("password", password);
                params.put("contacts", contacts);
                params.put("address", address);
                params.put("mobile", mobile);
                // Email is always added, as an empty string when left blank.
                params.put("email", email);
                // The type goes out as a decimal string, "4" or "5". Status, source and app_type
                // are fixed values.
                params.put("type",  createUserType + "");
                params.put("status", "0");
                params.put("source", "0");
                params.put("app_type", "8");
                return params;
            }
        }
        // Reached when the username check fails or any check from password through mobile fails.
        return null;
    }

}
