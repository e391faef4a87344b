package com.sc.basis.satusbar;

import android.view.View;

/**
 * Makes room for the system status bar above a view.
 */
public class StatusBarUtil {
    /**
     * Looks up the platform dimension "status_bar_height" and uses 0 if it is absent. A fixed
     * positive height grows by that amount so the content keeps its space. wrap_content and
     * match_parent are negative constants and are left alone. Top padding grows by the same
     * amount. Each call adds it again.
     */
    public static void setStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) {
            view.getLayoutParams().height += height;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
