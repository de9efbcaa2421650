/*
 * Logs in on whatever thread runs it and sends the CloudUtil result code to a Handler as an empty
 * message whose what is that code. run logs in only while Entity.token is null or "0", and
 * otherwise sends nothing.
 */
package com.bravinor.horizontal.lib.util.loginutils;

import android.content.Context;
import android.os.Handler;

import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

public class LoginUtil implements Runnable {

    private final Handler handler;
    private CloudUtil util;
    private String userName;
    private String passWord;
    private Context context;
    private ParamEntity entity;

    public LoginUtil(Context context,Handler handler, String userName, String passWord) {
        this.handler = handler;
        this.userName =userName;
        this.passWord = passWord;
        this.context = context;
        entity = ParamEntity.getInstance(context);
    }

    @Override
    public void run() {
        util = new CloudUtil();
        if (Entity.token == null || Entity.token.equals("0")) {
            getToken();
        }
    }

    private int getToken() {
        // If either the name or the password is null, both are replaced by the pair saved in
        // ParamEntity.
        if(userName == null || passWord ==null){
            String[] loginInfo = entity.getLoginInfo();
            userName = loginInfo[0];
            passWord = loginInfo[1];
        }
        int token = util.getToken(context,userName,passWord);
        // The handler receives, for example, 21 for a complete login or 400 for a rejected one.
        handler.sendEmptyMessage(token);
        return token;
    }


}
