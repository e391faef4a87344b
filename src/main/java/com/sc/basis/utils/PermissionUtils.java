package com.sc.basis.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Runtime-permission checks. The reason text is stored on the check and shown as a toast if a
 * later result is denied.
 */
public class PermissionUtils {
    private static String reason = "";

    /**
     * On the first permission not granted, it requests the whole array with code and returns
     * false. The caller then waits for the result callback. It returns true only when every
     * permission is already granted.
     */
    public static boolean isPermission(Activity activity, String reason, String[] permissions, int code) {
        PermissionUtils.reason = reason;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, code);
                return false;
            }
        }
        return true;
    }

    /**
     * Meant for the permission result callback. Any denied entry shows the stored reason and
     * returns false. An empty grantResults array returns true.
     */
    public static boolean verificationPermission(Activity activity, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toaster.toast(reason);
                return false;
            }
        }
        return true;
    }
}
