/*
 * Binds each PhotoEntity to a photo slot row showing an icon, a name, a required marker and an
 * update label. Visibility depends on two inputs: whether the entity has a photo, and the
 * adapter-wide type field, where type 2 hides both the marker and the update label.
 */
package com.yc.braces.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.basis.base.CommonRecyclerAdapter;
import com.sc.basis.base.RecyclerViewHolder;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.GlideUtil;
import com.yc.braces.R;
import com.yc.braces.entity.PhotoEntity;

import java.util.List;

public class PhotoAdapter extends CommonRecyclerAdapter<PhotoEntity> {


    public PhotoAdapter(Context context, List<PhotoEntity> mDatas) {
        super(context, mDatas, R.layout.activity_add_order_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, PhotoEntity photoEntity, int position) {
        ImageView icon = (ImageView) holder.getView(R.id.iv_add_order_item_icon);
        TextView name = (TextView) holder.getView(R.id.tv_add_order_item_name);
        TextView bt = (TextView) holder.getView(R.id.tv_add_order_item_bt);
        TextView update=(TextView)holder.getView(R.id.tv_add_order_item_update);

        // An empty photo shows the add drawable with no update label. For example, type 1 with no
        // photo and required true gives the add icon, a hidden update label and a visible marker.
        if(DataUtils.isEmpty(photoEntity.photo)) {
            icon.setImageResource(R.drawable.add);
            update.setVisibility(View.GONE);
        }else{
            GlideUtil.filletPhoto(photoEntity.photo,icon,3);
            update.setVisibility(View.VISIBLE);
        }
        name.setText(photoEntity.name);
        // Type 2 overrides the photo branch above, so the update label stays hidden even when a
        // photo is set.
        if(type==2){
            bt.setVisibility(View.GONE);
            update.setVisibility(View.GONE);
        }else {
            bt.setVisibility(photoEntity.required ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Read on every bind; a change only shows on rows that are bound again.
     */
    public int type=1;

}
