/*
 * Keeps the application context for static helpers. init must run before DataUtils.copy,
 * DeviceUtils or DrawableUtil use it, or they read null.
 */
package com.sc.basis.entrance;

import android.app.Application;
import android.content.Context;

public class MyApplication {
    public static Context context;

    public static void init(Application app) {
        context = app;
    }
}
