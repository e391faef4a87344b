/*
 * Stores the signed-in user and a set of profile and shipping fields in one private preferences
 * file named "user", which is opened once when the class loads. The whole user object is saved as
 * a single Gson JSON string. Each other field has a setter and a getter of the same name, working
 * on its own string key. Every write goes through one shared editor, and a key that was never
 * written reads back as an empty string.
 */
package com.yc.braces.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sc.basis.entrance.MyApplication;
import com.sc.basis.utils.DataUtils;
import com.yc.braces.entity.UserInfo;

public class SpUtil {
    /**
     * This runs during class initialisation, so MyApplication.context must already be set before
     * any method here is first used, or loading the class fails.
     */
    private static SharedPreferences sp = MyApplication.context.getSharedPreferences("user", Activity.MODE_PRIVATE);
    /**
     * Every setter reuses this one editor, so puts left pending by one call are flushed by
     * whichever commit or apply runs next.
     */
    private static SharedPreferences.Editor editor = sp.edit();

    public static void saveUser(UserInfo user) {
        String json = new Gson().toJson(user);
        editor.putString("userInfo", json);
        // commit writes to disk synchronously before returning, while the field setters below use
        // the asynchronous apply.
        editor.commit();
    }

    /**
     * A missing or empty entry and any exception while parsing both give a new default UserInfo
     * instead.
     */
    public static UserInfo getUser() {
        try {
            String json = sp.getString("userInfo", "");
            if (DataUtils.isEmpty(json)) {
                return new UserInfo();
            }
            return new Gson().fromJson(json, UserInfo.class);
        } catch (Exception e) {
        }
        return new UserInfo();
    }

    public static void name(String name) {
        editor.putString("name", name);
        // apply queues the disk write in the background, and name() sees the new value at once.
        editor.apply();
    }

    public static String name() {
        return sp.getString("name", "");
    }
    public static void address(String address) {
        editor.putString("address", address);
        editor.apply();
    }

    public static String address() {
        return sp.getString("address", "");
    }
    public static void mobile(String mobile) {
        editor.putString("mobile", mobile);
        editor.apply();
    }

    public static String mobile() {
        return sp.getString("mobile", "");
    }
    public static void detailed_address(String detailedAddress) {
        editor.putString("detailed_address", detailedAddress);
        editor.apply();
    }

    public static String detailed_address() {
        return sp.getString("detailed_address", "");
    }
    public static void business_license(String businessLicense) {
        editor.putString("business_license", businessLicense);
        editor.apply();
    }

    public static String business_license() {
        return sp.getString("business_license", "");
    }
    public static void receiving_name(String receivingName) {
        editor.putString("receiving_name", receivingName);
        editor.apply();
    }

    public static String receiving_name() {
        return sp.getString("receiving_name", "");
    }
    public static void receiving_mobile(String receivingMobile) {
        editor.putString("receiving_mobile", receivingMobile);
        editor.apply();
    }

    public static String receiving_mobile() {
        return sp.getString("receiving_mobile", "");
    }
    public static void receiving_address(String receivingAddress) {
        editor.putString("receiving_address", receivingAddress);
        editor.apply();
    }

    public static String receiving_address() {
        return sp.getString("receiving_address", "");
    }
    /**
     * The key is "receiving_detail_address", which is separate from the "detailed_address" key
     * used for the account's own address.
     */
    public static void receiving_detail_address(String receivingDetailAddress) {
        editor.putString("receiving_detail_address", receivingDetailAddress);
        editor.apply();
    }

    public static String receiving_detail_address() {
        return sp.getString("receiving_detail_address", "");
    }



}
