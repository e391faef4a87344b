/*
 * Handles account and app-configuration requests as static methods over the OkhttpManager
 * singleton. login and mobilelogin parse the returned user, store the token through SPUtils and
 * the UserInfo through SpUtil, then notify the listener. shopInfo refreshes the cached user and
 * store fields. system fills the static yszc, yhxy and keFu fields and BasisInfo.qq; startXY,
 * startZC and getQQNumber call system first whenever their cached value is empty, then open a
 * WebActivity or the KeFuDialog. Those static fields are the only state shared between calls.
 */
package com.yc.braces.http.response;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sc.basis.dialog.KeFuDialog;
import com.sc.basis.entrance.MyApplication;
import com.sc.basis.http.BaseCallbackString;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.http.BasisInfo;
import com.sc.basis.http.HttpBody;
import com.sc.basis.http.OkhttpManager;
import com.sc.basis.ui.WebActivity;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.SPUtils;
import com.sc.basis.utils.Toaster;
import com.yc.braces.MyApp;
import com.yc.braces.entity.UserInfo;
import com.yc.braces.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHttp {
    /**
     * On success the listener receives the parsed UserInfo. Failure code "10" passes the message
     * to the listener without a toast, so the caller decides how to show it. Any other failure
     * toasts the message and passes an empty string.
     */
    public static void login(String mobile, String password, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("mobile", mobile);
        httpBody.add("password", password);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/login", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                UserInfo userInfo = new UserInfo();
                userInfo.name = DataUtils.getString(jsonObject, "username");
                userInfo.mobile = DataUtils.getString(jsonObject, "mobile");
                userInfo.photo = DataUtils.getString(jsonObject, "avatar");
                userInfo.id = DataUtils.getString(jsonObject, "user_id");
                // The token and user are stored before listener.success runs, so they are already
                // saved when the caller reacts.
                SPUtils.saveToken(DataUtils.getString(jsonObject, "token"));
                SpUtil.saveUser(userInfo);
                listener.success(userInfo);
            }

            @Override
            public void failure(String code, String msg) {
                if ("10".equals(code)) {
                    listener.error(msg);
                } else {
                    Toaster.toast(msg);
                    listener.error("");
                }
            }
        });
    }

    /**
     * Parses and stores the user exactly as login does, but the listener receives the is_password
     * int instead of the UserInfo.
     */
    public static void mobilelogin(String mobile, String captcha, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("mobile", mobile);
        httpBody.add("captcha", captcha);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/mobilelogin", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                UserInfo userInfo = new UserInfo();
                userInfo.name = DataUtils.getString(jsonObject, "username");
                userInfo.mobile = DataUtils.getString(jsonObject, "mobile");
                userInfo.photo = DataUtils.getString(jsonObject, "avatar");
                userInfo.id = DataUtils.getString(jsonObject, "user_id");
                SPUtils.saveToken(DataUtils.getString(jsonObject, "token"));
                SpUtil.saveUser(userInfo);
                listener.success(DataUtils.getInt(jsonObject, "is_password"));
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }

    /**
     * On success this toasts a fixed confirmation and passes an empty string. On failure it toasts
     * the message and also passes it on.
     */
    public static void resetpwd(String captcha, String newpassword, String mobile, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("mobile", mobile);
        httpBody.add("captcha", captcha);
        httpBody.add("newpassword", newpassword);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/resetpwd", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                Toaster.toast("修改成功");
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }

    //修改用户信息
    public static void profile(String username, String avatar, BaseHttpListener listener) {
        // username is sent as both username and nickname, so the two stay equal.
        HttpBody httpBody = new HttpBody();
        httpBody.add("avatar", avatar);
        httpBody.add("username", username);
        httpBody.add("nickname", username);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/profile", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }

    //保存门店信息
    public static void storesSave(String name, String mobile, String address, String detailedAddress, BaseHttpListener listener) {
        // Unlike OrderHttp.storesSave, this sends no business_license and shows no success toast.
        HttpBody httpBody = new HttpBody();
        httpBody.add("name", name);
        httpBody.add("mobile", mobile);
        httpBody.add("address", address);
        httpBody.add("detailed_address", detailedAddress);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/stores-save", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }

    /**
     * The user id here comes from the "id" key, while login reads "user_id". The stores block is
     * optional; when present, each of its fields is cached through its own SpUtil setter.
     */
    public static void shopInfo(BaseHttpListener listener) {
        OkhttpManager.getInstance().get("https://test.api.braces-app.example/shop-info", new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                UserInfo userInfo = new UserInfo();
                userInfo.name = DataUtils.getString(jsonObject, "username");
                userInfo.mobile = DataUtils.getString(jsonObject, "mobile");
                userInfo.photo = DataUtils.getString(jsonObject, "avatar");
                userInfo.id = DataUtils.getString(jsonObject, "id");
                SpUtil.saveUser(userInfo);
                if (!DataUtils.isNull(jsonObject, "stores")) {
                    JSONObject stores = jsonObject.getJSONObject("stores");
                    SpUtil.name(DataUtils.getString(stores, "name"));
                    SpUtil.address(DataUtils.getString(stores, "address"));
                    SpUtil.mobile(DataUtils.getString(stores, "mobile"));
                    SpUtil.detailed_address(DataUtils.getString(stores, "detailed_address"));
                    SpUtil.business_license(DataUtils.getString(stores, "business_license"));
                    SpUtil.receiving_detail_address(DataUtils.getString(stores, "receiving_detail_address"));
                    SpUtil.receiving_name(DataUtils.getString(stores, "receiving_name"));
                    SpUtil.receiving_mobile(DataUtils.getString(stores, "receiving_mobile"));
                    SpUtil.receiving_address(DataUtils.getString(stores, "receiving_address"));
                }
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }

    /**
     * Caches filled only by system, and empty until system succeeds. startXY and startZC check
     * them to decide whether to fetch first.
     */
    public static String yszc, yhxy, keFu;

    /**
     * customer_service is written to both BasisInfo.qq and keFu. Failure is not toasted here, so
     * the caller decides what to show.
     */
    public static void system(BaseHttpListener listener) {
        OkhttpManager.getInstance().get("https://test.api.braces-app.example/system", new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                BasisInfo.qq = DataUtils.getString(jsonObject, "customer_service");
                yszc = DataUtils.getString(jsonObject, "privacy_policy_ad");
                yhxy = DataUtils.getString(jsonObject, "user_ad");
                keFu = DataUtils.getString(jsonObject, "customer_service");
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                listener.error("");
            }
        });
    }

    /**
     * Opens yhxy in a WebActivity, calling system first when it is still empty. If system fails,
     * the empty error handler means nothing opens. FLAG_ACTIVITY_NEW_TASK is needed because the
     * activity is started from an application context, not from an Activity.
     */
    public static void startXY() {
        if (DataUtils.isEmpty(yhxy)) {
            system(new BaseHttpListener() {
                @Override
                public void success(Object object) {
                    Intent intent = new Intent(MyApplication.context, WebActivity.class);
                    Log.e("app_debug", yhxy);
                    intent.putExtra("url", yhxy);
                    intent.putExtra("name", "用户协议");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.context.startActivity(intent);
                }

                @Override
                public void error(String msg) {

                }
            });
        } else {
            Intent intent = new Intent(MyApplication.context, WebActivity.class);
            intent.putExtra("url", yhxy);
            Log.e("app_debug", yhxy);
            intent.putExtra("name", "用户协议");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.context.startActivity(intent);
        }
    }

    /**
     * Same flow as startXY, but for yszc under the "隐私政策" title. A failed system call again opens
     * nothing.
     */
    public static void startZC() {
        if (DataUtils.isEmpty(yszc)) {
            system(new BaseHttpListener() {
                @Override
                public void success(Object object) {
                    Intent intent = new Intent(MyApp.context, WebActivity.class);
                    intent.putExtra("url", yszc);
                    intent.putExtra("name", "隐私政策");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.context.startActivity(intent);
                }

                @Override
                public void error(String msg) {

                }
            });
        } else {
            Intent intent = new Intent(MyApp.context, WebActivity.class);
            intent.putExtra("url", yszc);
            intent.putExtra("name", "隐私政策");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.context.startActivity(intent);
        }
    }

    /**
     * Calls system only when BasisInfo.qq is empty. Otherwise it reports success at once, with an
     * empty string and no request.
     */
    public static void getQQNumber(BaseHttpListener listener) {
        if (DataUtils.isEmpty(BasisInfo.qq))
            system(listener);
        else
            listener.success("");
    }

    /**
     * Shows the KeFuDialog only after getQQNumber succeeds. If the number cannot be fetched, it
     * toasts a failure message instead.
     */
    public static void startKeFu(Activity activity) {
        getQQNumber(new BaseHttpListener() {
            @Override
            public void success(Object o) {
                new KeFuDialog(activity).myShow();
            }

            @Override
            public void error(String msg) {
                Toaster.toast("打开失败");
            }
        });
    }

    /**
     * event is sent with the number so the server can tell which flow the code is for. Failure
     * code "10" follows the same rule as login: the message goes to the listener without a toast.
     */
    public static void smsSend(String mobile, String event, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("mobile", mobile);
        httpBody.add("event", event);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/sms-send", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                Toaster.toast("发送成功");
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                if ("10".equals(code)){
                    listener.error(msg);
                }else {
                    Toaster.toast(msg);
                    listener.error("");
                }
            }
        });
    }
}
