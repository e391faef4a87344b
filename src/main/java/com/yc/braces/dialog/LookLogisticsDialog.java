/*
 * Shows a courier's tracking history. myShow opens the dialog, shows the activity's loading layout
 * and requests OrderHttp.courierInfo for the given code. The JSON reply fills the header with type
 * and number and rebuilds mData from its list array, which the adapter set up in initView draws as
 * a vertical timeline. Parsing errors are shown as a toast, and the loading layout is removed
 * after either outcome, so the context must be a BasisBaseActivity.
 */
package com.yc.braces.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.base.CommonRecyclerAdapter;
import com.sc.basis.base.RecyclerViewHolder;
import com.sc.basis.dialog.BaseDialog;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.DeviceUtils;
import com.sc.basis.utils.DrawableUtil;
import com.sc.basis.utils.Toaster;
import com.yc.braces.R;
import com.yc.braces.entity.LogisticsEntity;
import com.yc.braces.http.response.OrderHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookLogisticsDialog extends BaseDialog {

    public LookLogisticsDialog(Context context) {
        super(context);
    }


    private CommonRecyclerAdapter<LogisticsEntity> adapter;
    private List<LogisticsEntity> mData=new ArrayList<>();
    private RecyclerView rlv;
    private TextView name;

    public void myShow(String code) {
        myShow();
        ((BasisBaseActivity)context).showLoadLayout();
        OrderHttp.courierInfo(code, new BaseHttpListener() {
            @Override
            public void success(Object result) {
                try {
                    // The result is cast to String and parsed as JSON; for a type X and number 123
                    // the header reads "X    123", with four spaces between them.
                    JSONObject json=new JSONObject((String)result);
                    String info=DataUtils.getString(json,"type")+"    "+DataUtils.getString(json,"number");
                    name.setText(info);
                    JSONArray array=json.getJSONArray("list");
                    // Cleared only after the header is set and the list array is read, so a reply
                    // with no list keeps the previous entries.
                    mData.clear();
                    for(int i=0;i<array.length();i++){
                        JSONObject obj=array.getJSONObject(i);
                        LogisticsEntity entity=new LogisticsEntity();
                        entity.time=DataUtils.getString(obj,"time");
                        // The status field becomes the row's description text.
                        entity.desc=DataUtils.getString(obj,"status");
                        mData.add(entity);
                    }
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toaster.toast(e.getMessage());
                }

                // Runs after the catch as well, so a malformed reply still clears the loading
                // state.
                removeLoadLayout();
            }

            @Override
            public void error(String msg) {
                removeLoadLayout();
            }
        });

    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_look_logistics);

        findViewById(R.id.iv_look_logistics_close).setOnClickListener((v)->{

            myDismiss();

        });


        name=findViewById(R.id.tv_look_logistics_name);

        rlv=findViewById(R.id.rlv_look_logistics);
        rlv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonRecyclerAdapter<LogisticsEntity>(context, mData, R.layout.dialog_look_logistics_item) {
            @Override
            public void convert(RecyclerViewHolder holder, LogisticsEntity entity, int position) {
                TextView time=(TextView)holder.getView(R.id.tv_look_logistics_item_time);
                TextView desc=(TextView)holder.getView(R.id.tv_look_logistics_item_desc);
                View line = holder.getView(R.id.view_look_logistics_line);

                // Spaces become line breaks, so a time whose date and clock parts are separated by
                // a space prints on two lines.
                time.setText(entity.time.replace(" ","\n"));
                desc.setText(entity.desc);

                // Position 0 is drawn in color_000000 with the wl_dd icon and every other row in
                // color_989AA4 with wl_jd; both branches set both values so recycled views lose
                // their old styling.
                if(position==0){
                    time.setTextColor(context.getResources().getColor(R.color.color_000000));
                    desc.setTextColor(context.getResources().getColor(R.color.color_000000));
                    DrawableUtil.drawableLeft(desc,R.drawable.wl_dd);
                }else{
                    time.setTextColor(context.getResources().getColor(R.color.color_989AA4));
                    desc.setTextColor(context.getResources().getColor(R.color.color_989AA4));
                    DrawableUtil.drawableLeft(desc,R.drawable.wl_jd);
                }


                // The connector starts 20dp down on the first row and at the top otherwise, and it
                // is 20dp tall on the last row and 75dp elsewhere, so the line is shortened at
                // both ends of the list.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) line.getLayoutParams();
                if(position==0) {
                    lp.topMargin=DeviceUtils.dip2px(20);
                }else{
                    lp.topMargin=0;
                }
                if(position==mData.size()-1) {
                    lp.height=DeviceUtils.dip2px(20);
                }else{
                    lp.height=DeviceUtils.dip2px(75);
                }
                line.setLayoutParams(lp);
            }
        };
        rlv.setAdapter(adapter);


    }


}
