/*
 * Stores the application in a static field, then hands it to the basis library initialiser and
 * calls MyLog.close.
 */
package com.yc.braces;

import android.app.Application;

import com.sc.basis.entrance.MyApplication;
import com.sc.basis.utils.MyLog;

public class MyApp extends Application {

    public static Application context;


    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        MyApplication.init(this);
        MyLog.close();

    }

}
