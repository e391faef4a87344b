/*
 * A base activity. onCreate registers the activity in a static list and then calls initView and
 * initData. Subclasses set their content view in initView. Clicks go to baseClick. A full-screen
 * loading overlay can be added and removed. finishAll finishes every activity still in the list.
 */
package com.sc.basis.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.sc.basis.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasisBaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Filled in onCreate and emptied in onDestroy, so it holds the activities created and not yet
     * destroyed.
     */
    private static List<Activity> activities = new ArrayList<>();
    private View loadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    public void onClick(View v) {
        baseClick(v);
    }

    /**
     * The overlay is inflated once and reused. It is only added while it has no parent, so
     * repeated calls never stack copies.
     */
    public void showLoadLayout() {
        if (loadLayout == null) {
            loadLayout = getLayoutInflater().inflate(R.layout.basis_load_layout, null);
        }
        if (loadLayout.getParent() == null) {
            addContentView(loadLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Detaches the overlay from its current parent. It does nothing if the overlay was never shown
     * or is already removed.
     */
    public void removeLoadLayout() {
        if (loadLayout != null && loadLayout.getParent() != null) {
            ((ViewGroup) loadLayout.getParent()).removeView(loadLayout);
        }
    }

    public static void finishAll() {
        // Loops over a copy, so removals made in onDestroy cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }
}
