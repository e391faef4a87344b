package com.sc.basis.utils;

/**
 * 安卓版本判断
 */
public class VersionUtils {
    //是否是安卓 Q
    public static boolean isAndroid10() {
        return false;
    }
}
