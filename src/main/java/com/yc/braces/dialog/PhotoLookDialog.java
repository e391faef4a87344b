/*
 * Shows a pager of zoomable photos loaded by Glide from a list of image sources, with a
 * "current/total" counter and previous/next buttons. A caller opens it through one of the myShow
 * overloads, which copy the sources into mData, refresh the adapter and jump to the given page.
 * The pager, the page-change listener and both buttons all read the shared mData and call
 * setSelect to keep the counter in step.
 */
package com.yc.braces.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sc.basis.dialog.BaseDialog;
import com.sc.basis.photoview.PhotoView;
import com.sc.basis.widget.ViewPagerFixed;
import com.yc.braces.R;
import com.yc.braces.entity.PhotoEntity;

import java.util.ArrayList;
import java.util.List;

public class PhotoLookDialog extends BaseDialog {

    private TextView number;
    private ViewPagerFixed vp;
    /**
     * Single list backing the adapter; both myShow overloads clear and refill it instead of
     * replacing it, so the adapter keeps reading the same instance.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private RequestOptions options;
    private PagerAdapter adapter;

    public PhotoLookDialog(Context ctx) {
        super(ctx);
        // Shared by every page: shows error_img when a load fails and caches the fetched source
        // data on disk.
        options = RequestOptions.errorOf(R.drawable.error_img).diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    public void myShow(List<String> list, int position) {
        myShow();
        mData.clear();
        mData.addAll(list);
        // vp and adapter are assigned in initView, so they must already exist here; the refresh
        // comes before setCurrentItem so the target page exists in the new count.
        adapter.notifyDataSetChanged();
        vp.setCurrentItem(position);
        setSelect();
    }

    /**
     * Same as the other overload, but takes the photo field of each entity, in list order.
     */
    public void myShow(ArrayList<PhotoEntity> list, int position) {
        myShow();
        mData.clear();
        for (int i = 0; i < list.size(); i++) {
            mData.add(list.get(i).photo);
        }
        adapter.notifyDataSetChanged();
        vp.setCurrentItem(position);
        setSelect();
    }

    private void setSelect() {
        // The counter is 1-based: with item 0 of 5 selected it reads 1/5.
        number.setText((vp.getCurrentItem() + 1) + "/" + mData.size());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_photo_look);
        setWidth();

        number = findViewById(R.id.tv_photo_look_number);
        vp = findViewById(R.id.vp_photo_look);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView view = new PhotoView(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // thumbnail(0.5f) first shows the image decoded at half size while the full one
                // loads.
                Glide.with(context).load(mData.get(position)).thumbnail(0.5f).apply(options).into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes ViewPager drop and rebuild every page on
                // notifyDataSetChanged, so a new list passed to myShow replaces the old pages.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
                return v == o;
            }
        };
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPagerFixed.pageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelect();
            }
        });

        findViewById(R.id.iv_photo_look_up).setOnClickListener(view -> {
            // Ignored on the first page; the next button below likewise stops at the last page,
            // and with an empty list size - 1 is -1, so it never moves.
            if (vp.getCurrentItem() > 0) {
                vp.setCurrentItem(vp.getCurrentItem() - 1);
                setSelect();
            }
        });

        findViewById(R.id.iv_photo_look_next).setOnClickListener(view -> {
            if (vp.getCurrentItem() < mData.size() - 1) {
                vp.setCurrentItem(vp.getCurrentItem() + 1);
                setSelect();
            }
        });
    }
}
