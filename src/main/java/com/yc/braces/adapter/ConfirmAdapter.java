/*
 * Grid or list adapter that turns each string in the list into one confirm item, loading it as an
 * image through GlideUtil.
 */
package com.yc.braces.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.sc.basis.base.CommonAdapter;
import com.sc.basis.base.ViewHolder;
import com.sc.basis.utils.GlideUtil;
import com.yc.braces.R;

import java.util.List;

public class ConfirmAdapter extends CommonAdapter<String>{

    public ConfirmAdapter(Context context, List<String> mDatas) {
        super(context, mDatas, R.layout.activity_details_confirm_item);
    }

    @Override
    public void convert(ViewHolder holder, String s, int position) {
        // Only the icon view is bound per row; the string is passed to the loader unchanged, with
        // 4 as its extra argument.
        GlideUtil.filletPhoto(s,(ImageView) holder.getView(R.id.iv_confirm_item_icon),4);
    }

}
