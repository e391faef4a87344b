/*
 * Wraps the private "config" SharedPreferences with static getters and setters for the privacy
 * value, the first-launch flag, the login token, the ad flag and a set of app permissions. Every
 * setter writes through one shared editor and then calls commit or apply. Each getter returns a
 * default when the key is absent.
 */
package com.sc.basis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sc.basis.entrance.MyApplication;

import java.util.HashSet;
import java.util.Set;

public class SPUtils {
    /**
     * This is created when the class loads, so MyApplication.context must be set before any
     * SPUtils member is touched.
     */
    public static SharedPreferences sp = MyApplication.context.getSharedPreferences("config", Context.MODE_PRIVATE);
    /**
     * Every setter uses this one editor; commit writes synchronously, while apply writes in the
     * background.
     */
    public static SharedPreferences.Editor editor = sp.edit();


    public static void setPrivacy(String privacy) {
        editor.putString("privacy", privacy);
        editor.commit();
    }

    public static String getPrivacy() {
        String privacy = "";
        try {
            // This returns "" when no privacy value has been saved.
            privacy = sp.getString("privacy", "");
        }catch (Exception e){

        }
        return privacy;
    }

    public static void setFirst() {
        editor.putBoolean("first", true);
        editor.commit();
    }

    public static boolean getFirst() {
        return sp.getBoolean("first", false);
    }

    public static void saveToken(String token) {
        editor.putString("token", token);
        editor.commit();
    }

    public static String getToken() {
        return sp.getString("token", "");
    }



    public static void setAd(boolean isVip) {
        editor.putBoolean("Ad", isVip);
        editor.apply();
    }

    public static boolean getAd() {
        return sp.getBoolean("Ad", false);
    }


    public static boolean isVip(){
        //是vip
        return false;
    }


    public static boolean isLogin(){
        // Login state is simply a non-empty stored token, so after loginOut stores "" this returns
        // false.
        return !DataUtils.isEmpty(getToken());
    }
    public static void loginOut(){
        saveToken("");
    }


    /**
     * 判断是否有权限
     */
    public static boolean isPermission(String app) {
        Set<String> set = sp.getStringSet("Permission", new HashSet<>());
        MyLog.i(set.contains(app) + "    " + app);
        return set.contains(app);
    }

    /**
     * 保存权限
     */
    public static void savePermission(String app) {
        // When app is already in the set, nothing is written.
        if (!isPermission(app)) {
            // copy, the set returned by SharedPreferences must not be modified
            Set<String> set = new HashSet<>(sp.getStringSet("Permission", new HashSet<>()));
            set.add(app);
            editor.putStringSet("Permission", set);
            editor.apply();
        }
    }
}
