package com.sc.basis.utils;

import android.util.Log;

/**
 * Info logging under one tag. close() turns it off for the rest of the process, since nothing here
 * turns it back on.
 */
public class MyLog {
    private static boolean open = true;

    public static void close() {
        open = false;
    }

    public static void i(String msg) {
        if (open) Log.i("app_debug", msg);
    }
}
