package com.sc.basis.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.sc.basis.entrance.MyApplication;

/**
 * Sets one side of a TextView's compound drawables and keeps the other sides.
 */
public class DrawableUtil {

    public static Drawable getDrawable(int id) {
        Drawable drawable = MyApplication.context.getDrawable(id);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // intrinsic width and height.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static void drawableLeft(TextView tv, Integer id) {
        set(tv, 0, id);
    }

    public static void drawableRight(TextView tv, Integer id) {
        set(tv, 2, id);
    }

    public static void drawableBottom(TextView tv, Integer id) {
        set(tv, 3, id);
    }

    /**
     * The index follows getCompoundDrawables order: 0 left, 1 top, 2 right, 3 bottom. A null id
     * clears that side.
     */
    private static void set(TextView tv, int index, Integer id) {
        Drawable[] ds = tv.getCompoundDrawables();
        ds[index] = id == null ? null : getDrawable(id);
        tv.setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }
}
