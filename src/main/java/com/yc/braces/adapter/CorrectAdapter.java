/*
 * Binds each CorrectEntity into a list row showing its name and a labelled courier number, sizes a
 * connector line by whether the row is last, and forwards taps on the row's look view to a
 * listener that the host supplies through setLookListener.
 */
package com.yc.braces.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sc.basis.base.CommonRecyclerAdapter;
import com.sc.basis.base.RecyclerViewHolder;
import com.sc.basis.utils.DeviceUtils;
import com.yc.braces.R;
import com.yc.braces.entity.CorrectEntity;

import java.util.List;

public class CorrectAdapter extends CommonRecyclerAdapter<CorrectEntity> {


    public CorrectAdapter(Context context, List<CorrectEntity> mDatas) {
        super(context, mDatas, R.layout.activity_details_correct_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, CorrectEntity correctEntity, int position) {
        View line = holder.getView(R.id.view_correct_item_line);
        TextView view = (TextView)holder.getView(R.id.tv_correct_item_name);
        TextView num=(TextView)holder.getView(R.id.tv_correct_item_number);
        TextView look=(TextView)holder.getView(R.id.tv_correct_item_look);

        view.setText(correctEntity.name);
        num.setText("快递号："+correctEntity.number);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) line.getLayoutParams();
        // The last row gets a 7dp line and every other row 65dp; both branches assign the height
        // because a recycled row keeps whatever value it had before.
        if(position==mDatas.size()-1){
            lp.height= DeviceUtils.dip2px(7);
        }else{
            lp.height= DeviceUtils.dip2px(65);
        }
        line.setLayoutParams(lp);

        // The listener is read at click time, so setLookListener must have been called before any
        // row's look view is tapped.
        look.setOnClickListener(v -> lookListener.look(correctEntity));
    }

    private LookListener lookListener;

    public void setLookListener(LookListener lookListener) {
        this.lookListener = lookListener;
    }

    /**
     * Callback that receives the entity of the row whose look view was tapped.
     */
    public interface LookListener{

        void look(CorrectEntity correctEntity);

    }

}
