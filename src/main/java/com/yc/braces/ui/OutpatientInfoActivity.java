/*
 * Edits stored clinic details (name, phone, region, detail address and one image) and submits them
 * with OrderHttp.storesSave. initView builds the region and photo dialogs and looks up the views.
 * initData then fills them from SpUtil and registers clicks. Tapping the image checks permissions
 * before PhotoDialog opens, and PhotoDialog starts either SystemPhoto.goPhotoAlbum (result code
 * 1003) or SelectPhotoActivity (xcCode). onActivityResult uploads the chosen file through
 * loadPhoto and keeps the upload's returned value in saveImg, which the submit sends.
 */
package com.yc.braces.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.dialog.BaseDialogListener;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.ui.SelectPhotoActivity;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.GlideUtil;
import com.sc.basis.utils.PermissionUtils;
import com.sc.basis.utils.SystemPhoto;
import com.sc.basis.utils.Toaster;
import com.yc.braces.R;
import com.yc.braces.dialog.PhotoDialog;
import com.yc.braces.dialog.SelectCityDialog;
import com.yc.braces.http.aliyun.ALiYunManager;
import com.yc.braces.http.response.OrderHttp;
import com.yc.braces.util.SpUtil;

import java.util.ArrayList;
import java.util.Random;

public class OutpatientInfoActivity extends BasisBaseActivity {
    private PhotoDialog dialog;
    private SelectCityDialog cityDialog;
    private EditText name, phone, address2;
    private TextView address;
    private ImageView photo;
    /**
     * saveImg starts as the SpUtil value and is replaced after each successful upload; path keeps
     * the file path from goPhotoAlbum until the 1003 result arrives.
     */
    private String saveImg, path;
    /**
     * xcCode tags the SelectPhotoActivity result and mxCode tags the permission request; code 1003
     * is used as a literal instead.
     */
    private final int xcCode = 1108, mxCode = 1109;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_outpatient_info);
        cityDialog = new SelectCityDialog(this);
        // The region dialog writes its chosen string into address, which the submit later checks
        // for emptiness.
        cityDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                address.setText((String) o);
            }
        });
        name = findViewById(R.id.et_outpatient_info_name);
        phone = findViewById(R.id.et_outpatient_info_phone);
        address = findViewById(R.id.et_outpatient_info_address);
        address2 = findViewById(R.id.et_outpatient_info_address2);
        photo = findViewById(R.id.iv_outpatient_info_addPhoto);
        dialog = new PhotoDialog(this);
        // PhotoDialog is dismissed after any tap, including ids not matched by the switch.
        dialog.setListener(view -> {
            switch (view.getId()) {
                case R.id.tv_photo_dialog_pz:
                    // The path is stored here because the 1003 branch in onActivityResult reads it
                    // from this field rather than from the result Intent.
                    path = SystemPhoto.goPhotoAlbum(this, 1003);
                    break;
                case R.id.tv_photo_dialog_xc:
                    Intent it = new Intent(getApplicationContext(), SelectPhotoActivity.class);
                    // A minimum and maximum of 1 ask for exactly one image, which is why the
                    // result branch reads only index 0.
                    it.putExtra("max", 1);
                    it.putExtra("min", 1);
                    startActivityForResult(it, xcCode);
                    break;
            }
            dialog.myDismiss();
        });

    }

    @Override
    protected void initData() {
        address.setOnClickListener(this);
        photo.setOnClickListener(this);
        name.setText(SpUtil.name());
        phone.setText(SpUtil.mobile());
        address.setText(SpUtil.address());
        address2.setText(SpUtil.detailed_address());
        saveImg = SpUtil.business_license();
        // The stored image is drawn only when non-empty, so a new form keeps the layout's
        // placeholder.
        if(!DataUtils.isEmpty(saveImg)){
            GlideUtil.filletPhoto(saveImg, photo, 3);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This resumes the image tap: when the mxCode permissions are granted, the photo dialog
        // opens without a second tap.
        if (PermissionUtils.verificationPermission(this, permissions, grantResults)) {
            if (requestCode == mxCode) {
                dialog.myShow();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result branches use the same callbacks: on success the returned value replaces
        // saveImg and is drawn with corner radius 3; on error the message is toasted; either way
        // the loader shown by loadPhoto is removed.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            loadPhoto(path, new BaseHttpListener() {
                @Override
                public void success(Object t) {
                    saveImg = (String) t;
                    GlideUtil.filletPhoto(saveImg, photo, 3);
                    removeLoadLayout();
                }

                @Override
                public void error(String error) {
                    Toaster.toast(error);
                    removeLoadLayout();
                }
            });
        }
        if (requestCode == xcCode && resultCode == Activity.RESULT_OK) {
            // The picked path is read from the "data" list that SelectPhotoActivity returns.
            ArrayList<String> array = data.getStringArrayListExtra("data");
            loadPhoto(array.get(0), new BaseHttpListener() {
                @Override
                public void success(Object t) {
                    saveImg = (String) t;
                    GlideUtil.filletPhoto(saveImg, photo, 3);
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

    private void loadPhoto(String path, BaseHttpListener httpListener) {
        // The long timestamp and the random 0–999 are added as numbers before string
        // concatenation, so a timestamp of 5000 and a draw of 42 with "a/b.jpg" give "5042.jpg".
        // The path must contain a dot for the extension cut.
        String name = System.currentTimeMillis() + new Random().nextInt(1000) + path.substring(path.lastIndexOf("."));
        // The loader stays up until the passed listener removes it, so every caller's success and
        // error must call removeLoadLayout.
        showLoadLayout();
        // upload progress is not shown
        ALiYunManager.getInstance().upLoadFile(path, name, (request, currentSize, totalSize) -> {
        }, httpListener);
    }

    /**
     * 检测权限
     */
    private boolean isPermission(int type) {
        // The same code, type, comes back in onRequestPermissionsResult, which is how mxCode
        // reopens the dialog after a grant.
        return PermissionUtils.isPermission(this, "需要申请存储权限以及相机权限，用于选择图片或拍照",
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, type);

    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.et_outpatient_info_address:
                cityDialog.myShow();
                break;
            case R.id.iv_outpatient_info_addPhoto:
                // When isPermission returns false, the dialog waits for onRequestPermissionsResult
                // instead.
                if (isPermission(mxCode)) {
                    dialog.myShow();
                }
                break;
            case R.id.tv_out_patient_info_ok:
                // Fields are checked in screen order, and the first failure toasts that field's
                // hint and stops the submit.
                if (DataUtils.isEmpty(name)) {
                    Toaster.toast(name.getHint().toString());
                    return;
                }
                // Only the length is checked: "13800000000" (11 characters) passes, while a
                // 10-character entry is rejected.
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                if (DataUtils.isEmpty(address)) {
                    Toaster.toast(address.getHint().toString());
                    return;
                }
                if (DataUtils.isEmpty(address2)) {
                    Toaster.toast(address2.getHint().toString());
                    return;
                }
                showLoadLayout();
                // saveImg is sent as it stands, so without a new upload the SpUtil value goes out
                // unchanged.
                OrderHttp.storesSave(name.getText().toString(), phone.getText().toString(), address.getText().toString(), address2.getText().toString(), saveImg, new BaseHttpListener() {
                    @Override
                    public void success(Object t) {
                        // The screen closes only on success; on error just the loader is removed,
                        // so the entered values stay for another try.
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
