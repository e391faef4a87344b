/*
 * Holds a shared contact value and shows an about dialog. The dialog text is the app label
 * followed by " v" and the versionName.
 */
package com.sc.basis.http;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.sc.basis.dialog.CommonDialog;

public class BasisInfo {
    public static String qq = "";

    public static void startGY(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        String version = "";
        try {
            // If the package lookup fails, version stays empty and the text ends in " v".
            version = pm.getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle("关于我们");
        dialog.setDesc(activity.getApplicationInfo().loadLabel(pm) + " v" + version);
        dialog.myShow();
    }
}
