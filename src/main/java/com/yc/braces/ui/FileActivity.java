/*
 * Lists files found on the device and returns the tapped file's url to the calling screen as an OK
 * result. initView builds the list adapter over mData, and each row shows the name, time, a size
 * with a unit, and a thumbnail or icon. initData needs the adapter from initView: it sets the row
 * click handler, then loads the file list on a background thread. The results are posted back to
 * the UI thread, where they are added to mData.
 */
package com.yc.braces.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.base.CommonRecyclerAdapter;
import com.sc.basis.base.RecyclerViewHolder;
import com.sc.basis.entity.FileEntity;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.GlideUtil;
import com.sc.basis.utils.SystemFindFile;
import com.yc.braces.R;

import java.util.ArrayList;
import java.util.List;

public class FileActivity extends BasisBaseActivity {

    private RecyclerView rlv;
    private CommonRecyclerAdapter<FileEntity> adapter;

    /**
     * Backing list shared with the adapter; it is only changed inside rlv.post, so updates happen
     * on the UI thread.
     */
    private List<FileEntity> mData = new ArrayList<>();

    /**
     * Unit thresholds: 1024, 1048576 and 1073741824, each 1024 times the previous one.
     */
    private double b_size = 1024;
    private double kb_size = b_size * b_size;
    private double m_size = b_size * kb_size;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_file);

        rlv = findViewById(R.id.rlv_file);
        rlv.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CommonRecyclerAdapter<FileEntity>(this, mData, R.layout.activity_file_item) {
            @Override
            public void convert(RecyclerViewHolder holder, FileEntity file, int position) {
                ImageView ivPhoto = (ImageView) holder.getView(R.id.iv_file_item_photo);
                TextView tvName = (TextView) holder.getView(R.id.tv_file_item_name);
                TextView tvTime = (TextView) holder.getView(R.id.tv_file_item_time);

                tvName.setText(file.name);
                String size = "0B";
                // A size of zero or below keeps "0B". Otherwise the smallest unit whose threshold
                // is not exceeded is used. For example, 2048 gives 2048/1024 = 2, which is passed
                // through DataUtils.roundDouble and shown with "KB", while exactly 1024 stays as
                // "1024B".
                if (file.size <= 0) {
                } else if (file.size <= b_size) {
                    size = file.size + "B";
                } else if (file.size <= kb_size) {
                    size = DataUtils.roundDouble(file.size / b_size) + "KB";
                } else if (file.size <= m_size) {
                    size = DataUtils.roundDouble(file.size / kb_size) + "M";
                } else {
                    size = DataUtils.roundDouble(file.size / m_size) + "GB";
                }
                tvTime.setText(file.time + "  " + size);
                // Type "1" loads the image at file.url with rounded corners, type "3" picks an
                // icon from imagetype, and any other type gets the generic icon.
                if (file.type.equals("1")) {
                    GlideUtil.filletPhoto(file.url, ivPhoto, 5);
                } else if (file.type.equals("3")) {
                    GlideUtil.loadImage(getFilePhoto(file.imagetype), ivPhoto);
                } else {
                    GlideUtil.loadImage(R.drawable.file__other1, ivPhoto);
                }
            }
        };
        rlv.setAdapter(adapter);

    }
    /**
     * Matches the extension case-insensitively, so "DOCX" gets the same icon as "docx". Unknown or
     * null types fall back to the generic icon.
     */
    public int getFilePhoto(String  type) {
        if("doc".equalsIgnoreCase(type)||"docx".equalsIgnoreCase(type)) {
            return R.drawable.file_word1;
        }else if("rar".equalsIgnoreCase(type)||"zip".equalsIgnoreCase(type)) {
            return R.drawable.file_zip1;
        }else if("txt".equalsIgnoreCase(type)) {
            return R.drawable.file_txt1;
        }else if("xls".equalsIgnoreCase(type)||"xlsx".equalsIgnoreCase(type)) {
            return R.drawable.file_excel1;
        }else if("ppt".equalsIgnoreCase(type)||"pptx".equalsIgnoreCase(type)) {
            return R.drawable.file_ppt1;
        }else if("pdf".equalsIgnoreCase(type)) {
            return R.drawable.file_pdf1;
        }else {
            return R.drawable.file__other1;
        }
    }

    @Override
    protected void initData() {
        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            Intent it = new Intent();
            // Tapping a row returns that entry's url under the "url" extra and closes the screen.
            it.putExtra("url", mData.get(position).url);
            setResult(Activity.RESULT_OK, it);
            finish();
        });
        // The file search runs off the main thread, and its result is handed to rlv.post so the
        // list and adapter are only touched on the UI thread.
        new Thread() {
            public void run() {
                List<FileEntity> list = SystemFindFile.getAllWenDan();
                rlv.post(() -> {
                    mData.addAll(list);
                    adapter.notifyDataSetChanged();
                });
            }
        }.start();
    }


    @Override
    public void baseClick(View view) {

    }
}
