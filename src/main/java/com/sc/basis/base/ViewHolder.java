package com.sc.basis.base;

import android.util.SparseArray;
import android.view.View;

/**
 * A view-id cache for adapters that reuse convert views. The constructor stores the holder as the
 * view's tag, so a recycled view can get its holder back through getTag.
 */
public class ViewHolder {
    private SparseArray<View> mViews = new SparseArray<>();
    View mConvertView;

    public ViewHolder(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    /**
     * Looks up each id once and serves it from the SparseArray after that.
     */
    public View getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }
}
