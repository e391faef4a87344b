/*
 * Draws a row of type names in which the row at the index field is drawn as selected and every
 * other row as plain. Both branches set colour, size, weight and bottom drawable, so a recycled
 * view never keeps styling left from its previous position.
 */
package com.yc.braces.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sc.basis.base.CommonRecyclerAdapter;
import com.sc.basis.base.RecyclerViewHolder;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.DrawableUtil;
import com.yc.braces.R;
import com.yc.braces.entity.TypeEntity;

import java.util.List;

public class TypeAdapter extends CommonRecyclerAdapter<TypeEntity> {

    public TypeAdapter(Context context, List<TypeEntity> mDatas) {
        super(context, mDatas, R.layout.fragment_one_type_item);
    }


    @Override
    public void convert(RecyclerViewHolder holder, TypeEntity typeEntity, int position) {
        TextView view = (TextView) holder.getView(R.id.tv_one_type_item);
        view.setText(typeEntity.name);

        // Selected rows get black 21sp text, weight 1.0 and a bottom drawable; others get grey
        // 13sp text, weight 0 and no drawable.
        if(index==position){
            view.setTextColor(mContext.getResources().getColor(R.color.color_000000));
            view.setTextSize(21);
            DataUtils.textMedium(view,1.0f);
            DrawableUtil.drawableBottom(view,R.drawable.size_81d8d0_11_4);
        }else{
            view.setTextColor(mContext.getResources().getColor(R.color.color_7F818C));
            view.setTextSize(13);
            DataUtils.textMedium(view,0.0f);
            DrawableUtil.drawableBottom(view,null);
        }
    }

    /**
     * Position of the selected row, 0 by default; rows restyle only when they are rebound.
     */
    public int index=0;

}
