package com.yc.braces.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sc.basis.entrance.MyApplication;
import com.sc.basis.utils.DataUtils;
import com.yc.braces.entity.UserInfo;

public class SpUtil {
    private static SharedPreferences sp = MyApplication.context.getSharedPreferences("user", Activity.MODE_PRIVATE);
    private static SharedPreferences.Editor editor = sp.edit();

    public static void saveUser(UserInfo user) {
        String json = new Gson().toJson(user);
        editor.putString("userInfo", json);
        editor.commit();
    }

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

    public static void name(String phone) {
        editor.putString("name", phone);
        editor.apply();
    }

    public static String name() {
        return sp.getString("name", "");
    }
    public static void address(String phone) {
        editor.putString("address", phone);
        editor.apply();
    }

    public static String address() {
        return sp.getString("address", "");
    }
    public static void mobile(String phone) {
        editor.putString("mobile", phone);
        editor.apply();
    }

    public static String mobile() {
        return sp.getString("mobile", "");
    }
    public static void detailed_address(String phone) {
        editor.putString("detailed_address", phone);
        editor.apply();
    }

    public static String detailed_address() {
        return sp.getString("detailed_address", "");
    }
    public static void business_license(String phone) {
        editor.putString("business_license", phone);
        editor.apply();
    }

    public static String business_license() {
        return sp.getString("business_license", "");
    }
    public static void receiving_name(String phone) {
        editor.putString("receiving_name", phone);
        editor.apply();
    }

    public static String receiving_name() {
        return sp.getString("receiving_name", "");
    }
    public static void receiving_mobile(String phone) {
        editor.putString("receiving_mobile", phone);
        editor.apply();
    }

    public static String receiving_mobile() {
        return sp.getString("receiving_mobile", "");
    }
    public static void receiving_address(String phone) {
        editor.putString("receiving_address", phone);
        editor.apply();
    }

    public static String receiving_address() {
        return sp.getString("receiving_address", "");
    }
    public static void receiving_detail_address(String phone) {
        editor.putString("receiving_detail_address", phone);
        editor.apply();
    }

    public static String receiving_detail_address() {
        return sp.getString("receiving_detail_address", "");
    }



}
