/*
 * Bottom-anchored picker that lists courier companies. myShow copies the given list and the chosen
 * company name. Each bind highlights the row whose company equals that name and records its
 * position in index. Tapping a row changes the name and rebinds every row, and the confirm view
 * hands mData.get(index) to baseDialogListener before dismissing.
 */
package com.yc.braces.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.basis.base.CommonRecyclerAdapter;
import com.sc.basis.base.RecyclerViewHolder;
import com.sc.basis.dialog.BaseDialog;
import com.sc.basis.utils.DrawableUtil;
import com.yc.braces.R;
import com.yc.braces.entity.CourierEntity;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDialog extends BaseDialog {

    public LogisticsDialog(Context context) {
        super(context);
    }

    private List<CourierEntity> mData = new ArrayList<>();

    /**
     * The entries are copied into mData, so later changes to the caller's list do not reach the
     * dialog; the adapter is null until initView has run, hence the check.
     */
    public void myShow(List<CourierEntity> mData,String company){
        this.company=company;
        this.mData.clear();
        this.mData.addAll(mData);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private String company;
    /**
     * Updated only while binding, so it keeps its previous value (0 at first) when no bound row
     * matches the chosen company.
     */
    public int index;
    private RecyclerView rlv;
    private CommonRecyclerAdapter<CourierEntity> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_logistics);
        setWidth();
        setGravity(Gravity.BOTTOM);

        ok=findViewById(R.id.tv_dialog_ok);

        rlv=findViewById(R.id.rlv_logistics);
        rlv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonRecyclerAdapter<CourierEntity>(context, mData, R.layout.dialog_logistics_item) {
            @Override
            public void convert(RecyclerViewHolder holder, CourierEntity courierEntity, int position) {
                TextView name=(TextView)holder.getView(R.id.tv_logistics_item_name);
                name.setText(courierEntity.company);

                // Both branches set the color and the drawable because recycled row views keep
                // their earlier styling.
                if(mData.get(position).company.equals(company)){
                    index=position;
                    name.setTextColor(context.getResources().getColor(R.color.main_color));
                    DrawableUtil.drawableRight(name,R.drawable.city_y);
                }else{
                    name.setTextColor(context.getResources().getColor(R.color.color_000000));
                    DrawableUtil.drawableRight(name,null);
                }
            }
        };
        rlv.setAdapter(adapter);
        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            // notifyDataSetChanged rebinds the rows, which moves the highlight and index to the
            // tapped company.
            company=mData.get(position).company;
            adapter.notifyDataSetChanged();
        });

        ok.setOnClickListener((v)->{
            // baseDialogListener must be set before the confirm view is tapped.
            baseDialogListener.ok(mData.get(index));
            myDismiss();
        });


    }


}
