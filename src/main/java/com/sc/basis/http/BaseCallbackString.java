/*
 * An OkHttp callback that reads a JSON envelope of code, msg and data. It delivers the result on
 * the main thread. Code "1" goes to success with data as a string. Every other code goes to
 * failure, and a network error or unparseable body is reported as "-1". Code "401" also posts a
 * LoginEventEntity on EventBus first.
 */
package com.sc.basis.http;

import android.os.Handler;
import android.os.Looper;

import com.sc.basis.entity.LoginEventEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BaseCallbackString implements Callback {
    private static final String NET_ERROR = "网络错误，请稍后再试";

    public abstract void success(String data) throws JSONException;

    public abstract void failure(String code, String msg);

    @Override
    public void onFailure(Call call, IOException e) {
        post("-1", NET_ERROR, "");
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Any failure here, such as a null body or invalid JSON, falls to the catch and is
            // reported as a network error.
            JSONObject json = new JSONObject(response.body().string());
            Object data = json.opt("data");
            // optString turns a numeric code into text, so a code of 1 becomes "1". Missing or
            // JSON-null data becomes "". For example, data {"a":2} is passed on as the string
            // {"a":2}.
            post(json.optString("code"), json.optString("msg"),
                    data == null || data == JSONObject.NULL ? "" : data.toString());
        } catch (Exception e) {
            post("-1", NET_ERROR, "");
        }
    }

    private void post(String code, String msg, String data) {
        // OkHttp calls back on a worker thread. Posting to the main looper lets success and
        // failure touch views.
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("1".equals(code)) {
                try {
                    // A JSONException thrown by the subclass's own parsing becomes failure with
                    // code "0" and the exception message.
                    success(data);
                } catch (JSONException e) {
                    failure("0", e.getMessage());
                }
                return;
            }
            if ("401".equals(code)) {
                EventBus.getDefault().post(new LoginEventEntity("10"));
            }
            failure(code, msg);
        });
    }
}
