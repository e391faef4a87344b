/*
 * Builds or edits an order with the patient's name, phone, sex, case text and three grids of photo
 * slots, taken from an OrderEntity passed in as the "Order" extra or from a new one with default
 * slots. Tapping a slot records which grid and position was tapped, checks storage and camera
 * permission, then opens a PhotoDialog. The image chosen through request 1003 or the single-pick
 * SelectPhotoActivity is uploaded through ALiYunManager, and the returned URL is written into that
 * slot. The grid lists hold the same PhotoEntity objects as the order, so those URLs go with
 * orderEntity when the confirm button validates the form and saves it through OrderHttp.
 */
package com.yc.braces.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.ui.SelectPhotoActivity;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.DrawableUtil;
import com.sc.basis.utils.PermissionUtils;
import com.sc.basis.utils.SystemPhoto;
import com.sc.basis.utils.Toaster;
import com.yc.braces.R;
import com.yc.braces.adapter.PhotoAdapter;
import com.yc.braces.dialog.PhotoDialog;
import com.yc.braces.entity.OrderEntity;
import com.yc.braces.entity.PhotoEntity;
import com.yc.braces.http.aliyun.ALiYunManager;
import com.yc.braces.http.response.OrderHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AddOrderActivity extends BasisBaseActivity {

    private EditText name;
    private EditText phone;
    private TextView nv;
    private TextView nan;
    private TextView etCase;
    private RecyclerView out;
    private PhotoAdapter outAdapter;
    private RecyclerView in;
    private PhotoAdapter inAdapter;
    private RecyclerView xPhoto;
    private PhotoAdapter xAdapter;

    private PhotoDialog dialog;
    private OrderEntity orderEntity;
    /**
     * Path returned by SystemPhoto.goPhotoAlbum for request 1003, kept until onActivityResult
     * uploads it.
     */
    private String path;
    // Which photo list receives the upload: 1 = out, 2 = in, otherwise x
    private int state;
    /**
     * Position tapped in each grid, so the upload callback knows which PhotoEntity to fill. It is
     * set before the permission check, so it is still valid if the dialog opens later from
     * onRequestPermissionsResult.
     */
    private int outSelect;
    private int inSelect;
    private int xSelect;
    /**
     * Permission request codes, one per grid, mapped to state 1, 2 and 3. xcCode is instead the
     * request code for SelectPhotoActivity.
     */
    private final int mxCode = 1105;
    private final int knCode = 1106;
    private final int xgCode = 1108;
    private final int xcCode = 1107;

    /**
     * Lists backing the three adapters. setData refills them in place, so each adapter keeps
     * working on the same list instance.
     */
    private List<PhotoEntity> outData = new ArrayList<>();
    private List<PhotoEntity> inData = new ArrayList<>();
    private List<PhotoEntity> xData = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_order);
        orderEntity = (OrderEntity) getIntent().getSerializableExtra("Order");
        // An order passed in is shown as it is. A new order gets 3 required outData slots, 6
        // required inData slots and 2 optional xData slots.
        if (orderEntity == null) {
            orderEntity = new OrderEntity();
            orderEntity.outData.add(new PhotoEntity("", "正面", true));
            orderEntity.outData.add(new PhotoEntity("", "正面微笑", true));
            orderEntity.outData.add(new PhotoEntity("", "侧面", true));

            orderEntity.inData.add(new PhotoEntity("", "上颔合面像", true));
            orderEntity.inData.add(new PhotoEntity("", "下颔合面像", true));
            orderEntity.inData.add(new PhotoEntity("", "口内正面照", true));
            orderEntity.inData.add(new PhotoEntity("", "口内右侧位", true));
            orderEntity.inData.add(new PhotoEntity("", "口内左侧位", true));
            orderEntity.inData.add(new PhotoEntity("", "口内侧面照", true));

            orderEntity.xData.add(new PhotoEntity("", "X正面照", false));
            orderEntity.xData.add(new PhotoEntity("", "X侧面照", false));
        }
        dialog = new PhotoDialog(this);
        // The dialog is dismissed after either option, and also after a click on any other view
        // id.
        dialog.setListener(v -> {
            switch (v.getId()) {
                case R.id.tv_photo_dialog_pz:
                    // onActivityResult uploads this stored path for request 1003 and does not read
                    // the result Intent.
                    path = SystemPhoto.goPhotoAlbum(this, 1003);
                    break;
                case R.id.tv_photo_dialog_xc:
                    Intent intent = new Intent(getApplicationContext(), SelectPhotoActivity.class);
                    // Limits the picker to exactly one image. onActivityResult reads only the
                    // first entry of the "data" list.
                    intent.putExtra("max", 1);
                    intent.putExtra("min", 1);
                    startActivityForResult(intent, xcCode);
                    break;
            }
            dialog.myDismiss();
        });

        name = findViewById(R.id.et_add_order_name);
        phone = findViewById(R.id.et_add_order_phone);
        nv = findViewById(R.id.tv_add_order_nv);
        nan = findViewById(R.id.tv_add_order_nan);
        etCase = findViewById(R.id.et_add_order_case);

        out = findViewById(R.id.rlv_add_order_out);
        out.setNestedScrollingEnabled(false);
        // Each grid shows three slots per row.
        out.setLayoutManager(new GridLayoutManager(this, 3));
        outAdapter = new PhotoAdapter(this, outData);
        out.setAdapter(outAdapter);

        in = findViewById(R.id.rlv_add_order_in);
        in.setNestedScrollingEnabled(false);
        in.setLayoutManager(new GridLayoutManager(this, 3));
        inAdapter = new PhotoAdapter(this, inData);
        in.setAdapter(inAdapter);

        xPhoto = findViewById(R.id.rlv_add_order_xPhoto);
        xPhoto.setNestedScrollingEnabled(false);
        xPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        xAdapter = new PhotoAdapter(this, xData);
        xPhoto.setAdapter(xAdapter);
    }

    /**
     * Copies the order's text fields and sex marker into the views and its photo slots into the
     * grid lists. addAll copies references, so a later write to a slot's photo field also changes
     * the PhotoEntity inside orderEntity, which is what saveOrder sends.
     */
    private void setData() {
        name.setText(orderEntity.name);
        phone.setText(orderEntity.phone);
        etCase.setText(orderEntity.desc);
        setSelectLayout();
        outData.clear();
        outData.addAll(orderEntity.outData);
        outAdapter.notifyDataSetChanged();
        inData.clear();
        inData.addAll(orderEntity.inData);
        inAdapter.notifyDataSetChanged();
        xData.clear();
        xData.addAll(orderEntity.xData);
        xAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for storage and camera permission together under the given request code. When this
     * returns true the caller opens the dialog at once; otherwise the dialog opens from
     * onRequestPermissionsResult once the same code comes back granted.
     */
    private boolean isPermission(int code) {
        return PermissionUtils.isPermission(this, "需要申请存储权限以及相机权限，用于选择图片或拍照",
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Maps each permission code back to its grid. For example, knCode 1106 sets state 2 so the
        // upload fills inData at inSelect. Any other code shows nothing.
        if (PermissionUtils.verificationPermission(this, permissions, grantResults)) {
            if (requestCode == mxCode) {
                state = 1;
                dialog.myShow();
            }
            if (requestCode == knCode) {
                state = 2;
                dialog.myShow();
            }
            if (requestCode == xgCode) {
                state = 3;
                dialog.myShow();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1003 uploads the path stored when the dialog option was chosen; the data Intent
        // is not used.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            loadPhoto(path, new BaseHttpListener() {
                @Override
                public void success(Object data) {
                    // The listener must deliver the uploaded URL as a String, because it is cast
                    // here.
                    String url = (String) data;
                    // state picks the list and the stored index picks the slot. For example, state
                    // 2 with inSelect 4 writes the URL into the fifth inData slot; any state other
                    // than 1 or 2 writes into xData.
                    if (state == 1) {
                        outData.get(outSelect).photo = url;
                        outAdapter.notifyDataSetChanged();
                    } else if (state == 2) {
                        inData.get(inSelect).photo = url;
                        inAdapter.notifyDataSetChanged();
                    } else {
                        xData.get(xSelect).photo = url;
                        xAdapter.notifyDataSetChanged();
                    }
                    // The success and error paths both hide the loader shown in loadPhoto.
                    removeLoadLayout();
                }

                @Override
                public void error(String error) {
                    Toaster.toast(error);
                    removeLoadLayout();
                }
            });
        }
        if (requestCode == xcCode && resultCode == RESULT_OK) {
            // Only the first picked path is uploaded, so the result Intent must carry a non-empty
            // "data" list.
            loadPhoto(data.getStringArrayListExtra("data").get(0), new BaseHttpListener() {
                @Override
                public void success(Object data) {
                    String url = (String) data;
                    if (state == 1) {
                        outData.get(outSelect).photo = url;
                        outAdapter.notifyDataSetChanged();
                    } else if (state == 2) {
                        inData.get(inSelect).photo = url;
                        inAdapter.notifyDataSetChanged();
                    } else {
                        xData.get(xSelect).photo = url;
                        xAdapter.notifyDataSetChanged();
                    }
                    removeLoadLayout();
                }

                @Override
                public void error(String error) {
                    Toaster.toast(error);
                    removeLoadLayout();
                }
            });
        }
    }

    private void loadPhoto(String photo, BaseHttpListener listener) {
        // Builds the remote file name. currentTimeMillis and a random 0 to 999 are added as
        // numbers before the string join, so 5000 + 42 with "/a/b.jpg" gives "5042.jpg". The path
        // must contain a dot, since substring(-1) throws.
        String name = System.currentTimeMillis() + new Random().nextInt(1000) + photo.substring(photo.lastIndexOf("."));
        // The loader is shown before the upload starts and is hidden by the listener passed in.
        showLoadLayout();
        ALiYunManager.getInstance().upLoadFile(photo, name, (request, currentSize, totalSize) -> {

        }, listener);
    }

    @Override
    protected void initData() {
        // Relies on the views and adapters created in initView.
        setData();
        nv.setOnClickListener(this);
        nan.setOnClickListener(this);
        // Each grid remembers the tapped position and sets its state before opening the dialog.
        // state is set here as well because onRequestPermissionsResult only runs when permission
        // had to be requested.
        outAdapter.setRecyclerOnIntemClickListener((view, position) -> {
            outSelect = position;
            if (isPermission(mxCode)) {
                state = 1;
                dialog.myShow();
            }
        });
        inAdapter.setRecyclerOnIntemClickListener((view, position) -> {
            inSelect = position;
            if (isPermission(knCode)) {
                state = 2;
                dialog.myShow();
            }
        });
        xAdapter.setRecyclerOnIntemClickListener((view, position) -> {
            xSelect = position;
            if (isPermission(xgCode)) {
                state = 3;
                dialog.myShow();
            }
        });
    }

    private void setSelectLayout() {
        // sex 1 marks nv as chosen; any other value marks nan.
        if (orderEntity.sex == 1) {
            DrawableUtil.drawableLeft(nv, R.drawable.add_selected);
            DrawableUtil.drawableLeft(nan, R.drawable.add_unselected);
        } else {
            DrawableUtil.drawableLeft(nan, R.drawable.add_selected);
            DrawableUtil.drawableLeft(nv, R.drawable.add_unselected);
        }
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_order_nan:
                orderEntity.sex = 2;
                setSelectLayout();
                break;
            case R.id.tv_add_order_nv:
                orderEntity.sex = 1;
                setSelectLayout();
                break;
            case R.id.tv_add_order_ok:
                // Checks run in order and stop at the first failure: name, phone, required outData
                // slots, then required inData slots. xData slots are never checked, whatever their
                // required flag.
                if (DataUtils.isEmpty(name)) {
                    // The field's hint text doubles as the error message.
                    Toaster.toast(name.getHint().toString());
                    return;
                }
                if (DataUtils.isEmpty(phone)) {
                    Toaster.toast(phone.getHint().toString());
                    return;
                }
                for (int i = 0; i < outData.size(); i++) {
                    if (outData.get(i).required && DataUtils.isEmpty(outData.get(i).photo)) {
                        Toaster.toast("请先完善面向照必传的图片");
                        return;
                    }
                }
                for (int i = 0; i < inData.size(); i++) {
                    if (inData.get(i).required && DataUtils.isEmpty(inData.get(i).photo)) {
                        Toaster.toast("请先完善口内照必传的图片");
                        return;
                    }
                }
                // Text fields are copied into the order only after validation passes. Photo URLs
                // are already in it through the shared PhotoEntity objects.
                orderEntity.name = name.getText().toString();
                orderEntity.phone = phone.getText().toString();
                orderEntity.desc = etCase.getText().toString();
                showLoadLayout();
                // On success a toast is shown and the screen closes. On error only the loader is
                // removed, leaving the form filled in.
                OrderHttp.saveOrder(orderEntity, new BaseHttpListener() {
                    @Override
                    public void success(Object data) {
                        Toaster.toast("提交成功");
                        finish();
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String error) {
                        removeLoadLayout();
                    }
                });
                break;
        }
    }
}
