/*
 * Shows msg as a short toast through the application context held in MyApplication.context.
 */
package com.sc.basis.utils;

import android.widget.Toast;

import com.sc.basis.entrance.MyApplication;

public class Toaster {
    public static void toast(String msg) {
        Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
    }
}
