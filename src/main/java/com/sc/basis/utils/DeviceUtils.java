package com.sc.basis.utils;

import com.sc.basis.entrance.MyApplication;

/**
 * Converts density-independent pixels to pixels.
 */
public class DeviceUtils {
    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.75 is 27.5, which becomes 28.
        return (int) (dp * MyApplication.context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
