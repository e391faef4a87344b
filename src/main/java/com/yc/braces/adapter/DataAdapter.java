/*
 * Binds order records into list rows showing number, time, customer, amount and installment cycle,
 * and wires the action button by status. Status 3 asks for confirmation in a dialog before calling
 * OrderHttp.planSucc, status 4 calls OrderHttp.orderConfirm at once, and any other status hides
 * the button. Both requests show the host's loading layout and remove it on success or error, so
 * the adapter's context must be a BasisBaseActivity. The customer-service view opens
 * UserHttp.startKeFu for every row.
 */
package com.yc.braces.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.base.CommonRecyclerAdapter;
import com.sc.basis.base.RecyclerViewHolder;
import com.sc.basis.dialog.BaseDialogListener;
import com.sc.basis.dialog.CommonDialog;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.Toaster;
import com.yc.braces.R;
import com.yc.braces.entity.DataEntity;
import com.yc.braces.http.response.OrderHttp;
import com.yc.braces.http.response.UserHttp;

import java.util.List;

public class DataAdapter extends CommonRecyclerAdapter<DataEntity> {


    public DataAdapter(Context context, List<DataEntity> mDatas) {
        super(context, mDatas, R.layout.fragment_one_data_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, DataEntity dataEntity, int position) {

        TextView num = (TextView) holder.getView(R.id.tv_one_data_item_number);
        TextView time = (TextView) holder.getView(R.id.tv_one_data_item_time);
        TextView name = (TextView) holder.getView(R.id.tv_one_data_item_name);
        TextView price = (TextView) holder.getView(R.id.tv_one_data_item_money);
        TextView count = (TextView) holder.getView(R.id.tv_one_data_item_count);
        TextView totalCount = (TextView) holder.getView(R.id.tv_one_data_item_totalCount);
        TextView kefu = (TextView) holder.getView(R.id.tv_one_data_item_kefu);
        TextView ok = (TextView) holder.getView(R.id.tv_one_data_item_ok);

        num.setText("订单编号：" + dataEntity.order_id);
        time.setText(dataEntity.time);
        name.setText("客户：" + dataEntity.name);
        // Amounts that parse to zero or less leave the price blank, while a money of "12.5" shows
        // as ¥12.5.
        if (DataUtils.strToDouble(dataEntity.money) <= 0) {
            price.setText("");
        } else {
            price.setText("¥" + dataEntity.money);
        }
        // Cycle labels appear only when current_cycle is positive; with current_cycle 2 and cycle
        // 6 the row shows period 2 of 6 total, while 0 clears both labels so a recycled row shows
        // none.
        if (dataEntity.current_cycle > 0) {
            count.setText("当前第" + dataEntity.current_cycle + "期");
            totalCount.setText("总" + dataEntity.cycle + "期");
        } else {
            count.setText("");
            totalCount.setText("");
        }
        // okDesc is written for every status, even when the button ends up hidden.
        ok.setText(dataEntity.okDesc);
        if (dataEntity.status == 3) {
            ok.setVisibility(View.VISIBLE);
            // A new dialog is built on each bind of a status-3 row and is only shown when the
            // button is tapped.
            CommonDialog dialog = new CommonDialog(mContext);
            dialog.setTitle("确认方案");
            dialog.setOk("确认");
            dialog.setDesc("方案确认后将无法更改，\n是否要确认方案？");
            dialog.setBaseDialogListener(new BaseDialogListener() {
                @Override
                public void ok(Object o) {

                    ((BasisBaseActivity) mContext).showLoadLayout();

                    // The second argument 1 is passed as given; on success only a toast is shown
                    // and the list data is left unchanged.
                    OrderHttp.planSucc(dataEntity.order_id, 1, new BaseHttpListener() {
                        @Override
                        public void success(Object result) {
                            Toaster.toast("操作成功");

                            ((BasisBaseActivity) mContext).removeLoadLayout();
                        }

                        @Override
                        public void error(String msg) {
                            ((BasisBaseActivity) mContext).removeLoadLayout();
                        }
                    });


                }
            });
            ok.setOnClickListener(v -> dialog.myShow());

        } else if (dataEntity.status == 4) {
            ok.setVisibility(View.VISIBLE);

            // Unlike status 3, this path sends the confirmation on the first tap with no dialog in
            // between.
            ok.setOnClickListener(v -> {
            ((BasisBaseActivity) mContext).showLoadLayout();
            OrderHttp.orderConfirm(dataEntity.order_id, new BaseHttpListener() {
                @Override
                public void success(Object result) {
                    Toaster.toast("操作成功");

                    ((BasisBaseActivity) mContext).removeLoadLayout();
                }

                @Override
                public void error(String msg) {
                    ((BasisBaseActivity) mContext).removeLoadLayout();
                }
            });
            });

        } else {
            // A hidden button keeps whatever click listener its view already had, but a gone view
            // cannot be tapped.
            ok.setVisibility(View.GONE);
        }


        kefu.setOnClickListener(view -> UserHttp.startKeFu((BasisBaseActivity) mContext));

    }

}
