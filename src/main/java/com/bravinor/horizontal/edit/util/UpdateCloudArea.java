/*
 * Talks to the parcel server in two steps that the caller chains through its Handler: sendSpaceImg
 * uploads the screenshot and reports its address, then editArea submits the parcel data with that
 * address. Both run their request on Entity.executorService and pass the server reply through
 * reply, so success, server refusals and unreadable replies all arrive as message numbers.
 */
package com.bravinor.horizontal.edit.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.util.api.Entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 修改云端地块：先上传地块截图（sendSpaceImg），再用截图地址提交地块数据（editArea）。
 * 都在子线程里请求，结果发给 handler：2 失败，4 服务器的提示（obj 为文本），6 修改成功，
 * 7 截图已上传（obj 为截图地址，截图文件不存在时为空串）。
 */
public class UpdateCloudArea {

    /**
     * One client is shared by all uploads, so OkHttp can reuse its connection pool and threads
     * across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 上传截图 png（完整路径），表单字段 token 和文件 file；应答 {code, value=截图地址 | msg}
     */
    public static void sendSpaceImg(final String png, final Handler handler) {
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(png);
                // A missing screenshot is not an error: message 7 with an empty address lets the
                // caller go on to editArea without a photo.
                if (!file.isFile()) {
                    handler.sendMessage(Message.obtain(handler, 7, ""));
                    return;
                }
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("token", Entity.token)
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                        .build();
                Request request = new Request.Builder().url(Entity.urlSpaceImage).post(body).build();
                // try-with-resources closes the response, which frees the connection even when
                // reading the body fails.
                try (Response response = client.newCall(request).execute()) {
                    String result = response.body() == null ? "" : response.body().string();
                    // Success carries the server's "value" field as the screenshot address; an
                    // empty body becomes message 2.
                    reply(handler, result, 7, "value");
                } catch (IOException | IllegalArgumentException e) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * 用新的地块数据 json（workspace/obstacle/waypoint）和截图地址 photo 覆盖云端地块 id
     */
    public static void editArea(final String id, final String type, final String json, final String photo,
                                final Handler handler, final String isCorver, final String cloudName) {
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // A null photo is sent as an empty field, the same as the empty address
                // sendSpaceImg reports when there is no screenshot.
                FormBody.Builder params = new FormBody.Builder()
                        .add("token", Entity.token)
                        .add("id", id)
                        .add("type", type)
                        .add("name", cloudName)
                        .add("data", json)
                        .add("photo", photo == null ? "" : photo)
                        .add("isCorver", isCorver);
                // Success posts 6 with no object, because valueKey is null here.
                reply(handler, new HttpUtil().sendPost(Entity.urlSpaceEdit, params), 6, null);
            }
        });
    }

    /**
     * code 0 发 successWhat（valueKey 不为空时 obj 为该字段），否则发 4 和服务器的 msg；空应答或解析错误发 2
     */
    private static void reply(Handler handler, String result, int successWhat, String valueKey) {
        if (TextUtils.isEmpty(result)) {
            handler.sendEmptyMessage(2);
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            // A reply without an integer "code" throws JSONException and is reported as 2, like a
            // body that is not JSON; optString gives "" for a missing value or msg.
            if (object.getInt("code") == 0) {
                handler.sendMessage(Message.obtain(handler, successWhat, valueKey == null ? null : object.optString(valueKey)));
            } else {
                handler.sendMessage(Message.obtain(handler, 4, object.optString("msg")));
            }
        } catch (JSONException e) {
            handler.sendEmptyMessage(2);
        }
    }
}
