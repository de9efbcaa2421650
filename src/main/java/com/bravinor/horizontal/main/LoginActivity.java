/*
 * Entry screen: it reapplies the saved language, then goes straight to MainActivity when the login
 * flag and a saved user name both exist, and otherwise shows the login form. A login runs
 * LoginUtil on Entity.executorService, and its result codes return as messages to a main-looper
 * Handler. That handler re-enables the button and then either stores the session and opens
 * MainActivity, opens CertificateActivity, or shows an error toast.
 */
package com.bravinor.horizontal.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.loginutils.LoginUtil;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

/**
 * 登录页（启动页）：已保存登录（"isLogin" 的 "login"）时直接进入 MainActivity；否则输入用户名密码，
 * 经 LoginUtil 登录云平台，成功后保存 token、类型并进入 MainActivity。认证信息不全时打开 CertificateActivity。
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preferences file "isLogin", holding the boolean "login" that is set after a successful
     * login.
     */
    private SharedPreferences login;
    private ParamEntity entity;
    private EditText etUserName, etPassword;
    private Button btLogin;
    /**
     * Captured when a login starts, so edits made while the request is running do not change what
     * onLoginSuccess stores.
     */
    private String userName, passWord;

    // 接收 CloudUtil.getToken 的结果码
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The button is re-enabled for every result code, including the error codes, so the
            // user can retry.
            btLogin.setEnabled(true);
            switch (msg.what) {
                case 2:     // 登录成功
                case 21:    // 登录成功且信息完整
                    onLoginSuccess();
                    break;
                case 30:    // 认证信息不全
                    startActivity(new Intent(LoginActivity.this, CertificateActivity.class));
                    break;
                case 400:
                    Toast.makeText(LoginActivity.this, R.string.wrong_user_name_or_password, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(LoginActivity.this, R.string.get_user_information_failed, Toast.LENGTH_SHORT).show();
                    break;
                // Code 1 and any code not listed fall through to the connection error toast.
                case 1:
                default:
                    Toast.makeText(LoginActivity.this, R.string.error_connecting_to_server, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        entity = ParamEntity.getInstance(this);
        // 启动时沿用保存的界面语言
        LocaleUtil.changeAppLanguage(this, entity.get_languageValue());
        // 已保存登录：直接进入主界面
        if (login.getBoolean("login", false) && entity.getLoginInfo()[0] != null) {
            // Returning here skips setContentView, and startMain finishes this activity without
            // ever showing its layout.
            startMain();
            return;
        }
        setContentView(R.layout.activity_login);
        etUserName = (EditText) findViewById(R.id.et_login_username);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        btLogin = (Button) findViewById(R.id.bt_login);
        TextView tvRegister = (TextView) findViewById(R.id.tv_login_register);
        btLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        // Pre-fills the field with the last saved user name; it is left empty when
        // getLoginInfo()[0] is null.
        String savedName = entity.getLoginInfo()[0];
        if (savedName != null) {
            etUserName.setText(savedName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                doLogin();
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    private void doLogin() {
        userName = etUserName.getText().toString().trim();
        passWord = etPassword.getText().toString();
        // The user name is trimmed, but the password is checked and sent exactly as typed.
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, getString(R.string.prompt_username) + getString(R.string.input_cannot_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            Toast.makeText(this, R.string.input_password, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled until the handler receives a result, which keeps a second tap
        // from starting a parallel login task.
        btLogin.setEnabled(false);
        // LoginUtil 只在没有 token 时请求（例如认证不全的上一次尝试已留下 token）
        Entity.token = "0";
        Entity.executorService.execute(new LoginUtil(this, handler, userName, passWord));
    }

    // CloudUtil 已写入 Entity.token/type/GroupName 和登录信息，这里存下 MainActivity 启动时读取的内容
    private void onLoginSuccess() {
        entity.setToken(Entity.token);
        entity.setTypeName(Entity.GroupName == null ? "" : Entity.GroupName);
        entity.setType(Entity.type);
        Entity.isLogin = true;
        Entity.name = userName;
        Entity.pw = passWord;
        // commit writes synchronously, so the flag is persisted before this activity finishes.
        login.edit().putBoolean("login", true).commit();
        startMain();
    }

    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
