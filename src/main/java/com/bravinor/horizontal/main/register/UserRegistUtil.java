/*
 * Runs registration network calls on the shared executor and reports each result to the caller's
 * Handler as a Message. The two check methods post a field name and value to the field-check
 * endpoint. They send what 10 with the server code in arg1, the caller's prompt id in arg2 and the
 * input view in obj. doRegist posts every map entry as a form field and answers with what 11, 12
 * or 13. The Handler runs each message on the thread of its own Looper.
 */
package com.bravinor.horizontal.main.register;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;

import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistUtil {

    /**
     * Returns as soon as the task is queued, and the result arrives later through the handler. If
     * the response is not JSON or has no integer code, the exception is only printed and no
     * message is sent, so the caller gets no reply.
     */
    public void checkInfo(final Handler handler, final String field, final int promptUsername, final TextInputEditText et, final String input) {

        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder paramsBuilder = new FormBody.Builder();
                paramsBuilder.add("field", field);
                paramsBuilder.add("value", input);
                String result = (new HttpUtil()).sendPost(Entity.url_check_field, paramsBuilder);
                try {
                    JSONObject response = new JSONObject(result);
                    Message msg = Message.obtain();
                    msg.what = 10;
                    msg.arg1 = response.getInt("code");
                    msg.arg2 = promptUsername;
                    msg.obj = et;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Builds the same request and message as checkInfo, but for a plain EditText, and also logs
     * the raw response.
     */
    public void checkInfoByCloud(final Handler handler, final String field, final int promptUsername, final EditText et, final String input) {

        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder paramsBuilder = new FormBody.Builder();
                paramsBuilder.add("field", field);
                paramsBuilder.add("value", input);
                String result = (new HttpUtil()).sendPost(Entity.url_check_field, paramsBuilder);
                try {
                    JSONObject response = new JSONObject(result);
                    Log.e("ida", "checkByCloud" + result);
                    Message msg = Message.obtain();
                    msg.what = 10;
                    msg.arg1 = response.getInt("code");
                    msg.arg2 = promptUsername;
                    msg.obj = et;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    public void doRegist(final Map<String, String> infoMap, final Handler handler, final int userType){

        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder paramsBuilder = new FormBody.Builder();
                // Each entry is turned into a form field with toString on its key and value, in
                // the map's iteration order.
                Iterator iterInfoMap = infoMap.entrySet().iterator();
                while(iterInfoMap.hasNext()){
                    Map.Entry entData = (Map.Entry)iterInfoMap.next();
                    Log.e("ida","key"+entData.getKey().toString() +"\n");
                    paramsBuilder.add(entData.getKey().toString(), entData.getValue().toString());
                }
                HttpUtil httpUtil = new HttpUtil();
                String url=null;
                // User type 8 adds the current Entity.token and posts to the child registration
                // endpoint. Any other type uses the normal registration URL.
                if(userType==8){
                    paramsBuilder.add("token", Entity.token);
                    url = Entity.url_register_child;
                }else {
                    url = Entity.url_regist;
                }
                String result = httpUtil.sendPost(url, paramsBuilder);
                try {
                    JSONObject response = new JSONObject(result);
                    // Code 0 means success. arg1 carries the user type back, and the map's
                    // username and password are stored in Entity.name and Entity.pw before the
                    // message is sent, so the handler can read them.
                    if(response.getInt("code")==0){
                        Message msg = Message.obtain();
                        msg.what = 11;
                        msg.arg1 = userType;
                        Log.e("ida","send---msg---code");
                        Entity.name = infoMap.get("username");
                        Entity.pw = infoMap.get("password");
                        handler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        msg.what = 12;
                        // Any nonzero code sends what 12 with the response's value field as obj. A
                        // missing value field throws and ends in the what 13 path below.
                        msg.obj = response.get("value");
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {

                    // A response that cannot be parsed, or that lacks a code or value field, ends
                    // here as what 13 with no payload.
                    handler.sendEmptyMessage(13);
                }

            }
        });
    }



}
