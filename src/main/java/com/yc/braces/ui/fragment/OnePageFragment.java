/*
 * One page of the order list, filtered by a status id and a search key, built on
 * BaseRefreshFragment's paging. getData requests the page at pageIndex with both filters, and
 * onSuccess replaces or appends rows depending on whether the call was a refresh. The page reloads
 * when initData runs and when setKey changes the search text. It also reloads when an UpdateEvent
 * with flag "刷新数据" arrives over EventBus between initView and onDestroyView.
 */
package com.yc.braces.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.basis.base.BaseRefreshFragment;
import com.yc.braces.R;
import com.yc.braces.adapter.DataAdapter;
import com.yc.braces.entity.DataEntity;
import com.yc.braces.event.UpdateEvent;
import com.yc.braces.http.response.OrderHttp;
import com.yc.braces.ui.DetailsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnePageFragment extends BaseRefreshFragment {
    private List<DataEntity> mData = new ArrayList<>();
    private DataAdapter adapter;
    private RecyclerView rlv;

    /**
     * Status id set by OneFragment when it creates the page.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
    /**
     * Starts empty, so the first load has no text filter.
     */
    private String key="";
    public void setKey(String key) {
        this.key = key;
        autoRefresh();
    }

    @Override
    protected void initView() {
        // Paired with unregister in onDestroyView, so a destroyed view stops receiving events.
        EventBus.getDefault().register(this);

        rlv = findViewById(R.id.rlv_refresh);
        rlv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DataAdapter(getContext(), mData);
        rlv.setAdapter(adapter);



    }

    @Override
    protected void initData() {

        adapter.setRecyclerOnIntemClickListener((v, pos) -> {
            Intent i=new Intent(getContext(),DetailsActivity.class);
            // Only the order_id of the tapped row goes to DetailsActivity, under the key "id".
            i.putExtra("id",mData.get(pos).order_id);
            startActivity(i);
        });

        autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void baseClick(View view) {

    }

    @Override
    protected int setLayout() {
        return R.layout.g_refreshlayout;
    }

    @Override
    protected void getData() {
        OrderHttp.orderList(pageIndex,key,id,httpListener);
    }

    @Override
    protected void onSuccess(boolean isRefresh, Object object) {
        // A refresh discards the old rows; a later page appends to them.
        if (isRefresh) {
            mData.clear();
        }
        mData.addAll((Collection<DataEntity>) object);
        adapter.notifyDataSetChanged();
        // The empty-state view appears only when no rows remain, for example when a refresh
        // returns zero orders.
        isShowNoMessage(mData.size() == 0);
    }

    @Override
    protected void onFailure(String e) {
        // On failure, existing rows stay on screen.
        isShowNoMessage(mData.size() == 0);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent updateEvent) {
        // Any other flag is ignored.
        if ("刷新数据".equals(updateEvent.flag)) {

            autoRefresh();
        }
    }
}
