/*
 * A photo picker screen. It shows image files found on external storage in a three-column grid and
 * lets the user toggle up to max of them. On confirm it returns their paths, but only if at least
 * min are chosen. Extras "max" and "min" both default to 1. The file scan runs on a background
 * thread, and its result is added to the adapter's list on the UI thread.
 */
package com.sc.basis.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.basis.R;
import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.base.CommonRecyclerAdapter;
import com.sc.basis.base.RecyclerViewHolder;
import com.sc.basis.entity.FileEntity;
import com.sc.basis.utils.GlideUtil;
import com.sc.basis.utils.SystemFindFile;
import com.sc.basis.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends BasisBaseActivity {
    private List<FileEntity> mData = new ArrayList<>();
    /**
     * Absolute paths of the chosen files, in the order they were picked. They are returned as the
     * "data" extra.
     */
    private ArrayList<String> selects = new ArrayList<>();
    private CommonRecyclerAdapter<FileEntity> adapter;
    private TextView number;
    private int max, min;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_photo);
        max = getIntent().getIntExtra("max", 1);
        min = getIntent().getIntExtra("min", 1);
        number = findViewById(R.id.tv_select_photo_number);
        RecyclerView rlv = findViewById(R.id.rlv_select_photo);
        rlv.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter holds mData itself, so filling that list later and notifying is enough to
        // show the files.
        adapter = new CommonRecyclerAdapter<FileEntity>(this, mData, R.layout.activity_select_photo_item) {
            @Override
            public void convert(RecyclerViewHolder holder, FileEntity file, int position) {
                GlideUtil.loadImage(file.url, (ImageView) holder.getView(R.id.iv_select_photo_item));
                // The check mark is derived from selects on each bind, so notifyItemChanged after
                // a toggle redraws it.
                holder.getView(R.id.tv_select_photo_item_check).setVisibility(selects.contains(file.url) ? View.VISIBLE : View.GONE);
            }
        };
        rlv.setAdapter(adapter);
        setNumber();
    }

    @Override
    protected void initData() {
        // Toggle rule: a selected path is removed. Otherwise it is added only while fewer than max
        // are chosen. With max 3 and three chosen, a fourth tap shows a toast and changes nothing.
        adapter.setRecyclerOnIntemClickListener((v, position) -> {
            String url = mData.get(position).url;
            if (selects.contains(url)) {
                selects.remove(url);
            } else if (selects.size() < max) {
                selects.add(url);
            } else {
                Toaster.toast("最多选择" + max + "张");
            }
            adapter.notifyItemChanged(position);
            setNumber();
        });
        // Walks the whole external storage tree, which can be slow, so it runs off the main
        // thread. It keeps only type "1", meaning jpg, jpeg or png.
        new Thread(() -> {
            List<FileEntity> list = new ArrayList<>();
            for (FileEntity file : SystemFindFile.getAllWenDan()) {
                if ("1".equals(file.type)) list.add(file);
            }
            runOnUiThread(() -> {
                mData.addAll(list);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    private void setNumber() {
        // Shows the count against the limit. For example, 2 chosen of max 9 shows "2/9".
        number.setText(selects.size() + "/" + max);
    }

    @Override
    public void baseClick(View v) {
        if (v.getId() == R.id.tv_select_photo_ok) {
            // Confirm is refused while fewer than min are chosen. With min 1 and nothing chosen, a
            // toast is shown and the screen stays open.
            if (selects.size() < min) {
                Toaster.toast("请至少选择" + min + "张");
                return;
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", selects));
            finish();
        }
    }
}
