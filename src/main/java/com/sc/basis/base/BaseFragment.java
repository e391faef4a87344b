/*
 * A template for fragments. onCreateView inflates the layout id from setLayout. Once the view
 * exists, onViewCreated calls initView and then initData. Clicks from views that use this fragment
 * as their listener go to baseClick.
 */
package com.sc.basis.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(setLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so views that a subclass binds in initView can be used in
        // initData.
        initView();
        initData();
    }

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    public void onClick(View v) {
        baseClick(v);
    }

    /**
     * Searches the fragment's root view, so it only works after onCreateView has returned.
     * getView() is null before that.
     */
    protected <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }
}
