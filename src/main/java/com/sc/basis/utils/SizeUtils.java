/*
 * Turns a byte count into a readable string by dividing by powers of 1024 and rounding with
 * DataUtils.roundDouble.
 */
package com.sc.basis.utils;

/**
 * 大小类型转换
 */
public class SizeUtils {
    private static double b_size = 1024;
    private static double kb_size = b_size * b_size;
    public static double m_size = kb_size * b_size;

    public static String getSiezGB(double size) {
        // Zero and negative sizes give "0B".
        if (size <= 0) return "0B";
        if (size < b_size) {
            return size + "B";
        } else if (size < kb_size) {
            // For example, 2048 falls in [1024, 1048576), so the result is roundDouble(2.0)
            // followed by "KB".
            return DataUtils.roundDouble(size / b_size) + "KB";
        } else if (size < m_size) {
            return DataUtils.roundDouble(size / kb_size) + "M";
        } else {
            return DataUtils.roundDouble(size / m_size) + "G";
        }
    }
}
