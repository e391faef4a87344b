/*
 * Order list tab: a horizontal row of seven status filters above a ViewPager holding one
 * OnePageFragment per status, plus a search field. Tapping a different filter, or the search
 * button, calls autoRefresh. autoRefresh switches the pager to the selected page and hands it the
 * current search text. The page reloads itself when its key is set. The adapter's index field is
 * the only record of which filter is selected.
 */
package com.yc.braces.ui.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.basis.base.BaseFragment;
import com.sc.basis.satusbar.StatusBarUtil;
import com.sc.basis.widget.ViewPagerFixed;
import com.yc.braces.R;
import com.yc.braces.adapter.TypeAdapter;
import com.yc.braces.entity.TypeEntity;

import java.util.ArrayList;
import java.util.List;

//全部订单
public class OneFragment extends BaseFragment {
    private RecyclerView type;
    private TypeAdapter typeAdapter;
    private List<TypeEntity>types=new ArrayList<>();

    protected ViewPagerFixed pager;
    protected FragmentPagerAdapter adapter;
    protected List<OnePageFragment> mData = new ArrayList<>();


    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_title));

        number=findViewById(R.id.et_one_number);


        type=findViewById(R.id.rlv_one);
        type.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));

        // Each entry pairs a label with the status id "0" to "6" that its page sends with its
        // order request; list order sets both the chip order and the pager position.
        types.add(new TypeEntity("全部","0"));
        types.add(new TypeEntity("待寄模具","1"));
        types.add(new TypeEntity("待出方案","2"));
        types.add(new TypeEntity("待客户确认","3"));
        types.add(new TypeEntity("待付款","4"));
        types.add(new TypeEntity("周期发货","5"));
        types.add( new TypeEntity("订单完成","6"));

        typeAdapter=new TypeAdapter(getContext(),types);
        type.setAdapter(typeAdapter);

        // One page per status is created up front, so pager position i always matches
        // types.get(i).
        for (int i = 0; i < types.size(); i++) {
            OnePageFragment page = new OnePageFragment();
            page.setId(types.get(i).id);
            mData.add(page);
        }


        pager = findViewById(R.id.vp_one);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the visible page reaches the resumed
        // state.
        adapter = new FragmentPagerAdapter(getChildFragmentManager(),  FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public Fragment getItem(int position) {
                return mData.get(position);
            }

            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE tells the pager to treat every page as changed whenever
                // notifyDataSetChanged is called on this adapter.
                return POSITION_NONE;
            }

        };
        pager.setAdapter(adapter);
        // The limit equals the page count (7), so pages stay alive once created and keep their
        // lists when the user switches filters.
        pager.setOffscreenPageLimit(mData.size());
        pager.setMove(false);

        pager.setCurrentItem(0);


    }
    private EditText number;
    @Override
    protected void initData() {

        findViewById(R.id.tv_one_ss).setOnClickListener(this);

        typeAdapter.setRecyclerOnIntemClickListener((v, pos) -> {
            // Re-tapping the selected filter does nothing, which avoids a redundant reload.
            if(typeAdapter.index!=pos){
                typeAdapter.index = pos;
                typeAdapter.notifyDataSetChanged();
                autoRefresh();
            }
        });


    }



    /**
     * Relies on pager positions matching adapter positions; for example, picking "待付款" at index 4
     * shows page 4 and sets its key, and setKey reloads that page.
     */
    private void autoRefresh(){
        pager.setCurrentItem(typeAdapter.index);
        mData.get(typeAdapter.index).setKey(number.getText().toString());

    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()){
            case R.id.tv_one_ss:
                // Search applies only to the currently selected page; other pages keep their
                // previous key.
                autoRefresh();

                break;
        }

    }

    @Override
    protected int setLayout() {
        return R.layout.fagment_one;
    }
}
