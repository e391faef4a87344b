package com.sc.basis.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.sc.basis.entrance.MyApplication;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Static helpers for blank checks, JSON reads, number rounding and parsing, the clipboard, and
 * bolder text.
 */
public class DataUtils {

    /**
     * Whitespace-only strings count as empty, so "  " is treated like null.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isEmpty(TextView tv) {
        return isEmpty(tv.getText().toString());
    }

    public static String getString(JSONObject json, String key) {
        // A missing key and an explicit JSON null both give "".
        return json.isNull(key) ? "" : json.optString(key);
    }

    public static int getInt(JSONObject json, String key) {
        // A missing or non-numeric value gives 0.
        return json.optInt(key);
    }

    public static boolean isNull(JSONObject json, String key) {
        return json.isNull(key);
    }

    public static double roundDouble(double d) {
        // BigDecimal.valueOf uses the decimal text of the double, so 2.345 rounds half up to 2.35
        // instead of being pulled down by binary error.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Null or unparseable text, for example "abc", gives 0 instead of throwing.
     */
    public static double strToDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void copy(String text) {
        // Needs MyApplication.init to have run, because it uses the stored application context.
        ClipboardManager cm = (ClipboardManager) MyApplication.context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Draws the glyphs with fill plus a stroke of the given width to thicken them. invalidate
     * makes the change visible.
     */
    public static void textMedium(TextView tv, float width) {
        Paint paint = tv.getPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(width);
        tv.invalidate();
    }
}
