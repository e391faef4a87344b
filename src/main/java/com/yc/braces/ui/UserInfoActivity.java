/*
 * Edits the signed-in user's name and avatar. The stored user fills the views, and a photo dialog
 * (shown once the storage and camera permissions pass) starts either the album picker or the
 * camera. onActivityResult keeps the chosen local image in path. On confirm, a set path is first
 * uploaded through ALiYunManager, and its success value becomes the photo passed to saveUser.
 * saveUser sends the profile and, on success, writes the same values back into the stored user.
 */
package com.yc.braces.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.ui.SelectPhotoActivity;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.GlideUtil;
import com.sc.basis.utils.MyLog;
import com.sc.basis.utils.PermissionUtils;
import com.sc.basis.utils.SystemPhoto;
import com.sc.basis.utils.Toaster;
import com.yc.braces.R;
import com.yc.braces.dialog.PhotoDialog;
import com.yc.braces.entity.UserInfo;
import com.yc.braces.http.aliyun.ALiYunManager;
import com.yc.braces.http.response.UserHttp;
import com.yc.braces.util.SpUtil;

import java.util.ArrayList;
import java.util.Random;

//个人信息页面
public class UserInfoActivity extends BasisBaseActivity {
    private ImageView icon;
    private EditText name;
    /**
     * Local path of a newly chosen image. It stays null until a pick returns RESULT_OK, and when
     * it is set, confirming uploads the image before saving.
     */
    private String path;
    /**
     * Holds the path returned when the camera starts, because the camera result is read without
     * its intent; it is copied into path only on RESULT_OK.
     */
    private String cameraPath;
    private PhotoDialog dialog;
    /**
     * Album request code, kept apart from the camera's 1003 so onActivityResult can tell the two
     * results apart.
     */
    private final int xcCode = 1107;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info);

        dialog = new PhotoDialog(this);
        // Each dialog tap either opens the picker limited to exactly one image (max and min both
        // 1) or the camera, then closes the dialog.
        dialog.setListener(view -> {

            switch (view.getId()) {
                case R.id.tv_photo_dialog_xc:
                    Intent i = new Intent(getApplicationContext(), SelectPhotoActivity.class);
                    i.putExtra("max", 1);
                    i.putExtra("min", 1);
                    startActivityForResult(i, xcCode);
                    break;


                case R.id.tv_photo_dialog_pz:
                    cameraPath = SystemPhoto.goPhotoAlbum(this, 1003);
                    break;
            }

            dialog.myDismiss();

        });

        icon=findViewById(R.id.iv_user_info_icon);
        name=findViewById(R.id.et_user_info_name);

    }

    @Override
    protected void initData() {
        UserInfo user= SpUtil.getUser();
        name.setText(user.name);
        GlideUtil.userPhoto(user.photo,icon);

    }

    private boolean isPermission(int code) {
        return PermissionUtils.isPermission(this, "需要申请存储权限以及相机权限，用于选择图片或拍照",
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, code);
    }

    /**
     * Reached when permissions had to be requested; the dialog opens only if
     * verificationPermission accepts the grant results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.verificationPermission(this, permissions, grantResults)) {
            dialog.myShow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The two request codes are checked separately; a cancelled result leaves path and the
        // icon unchanged.
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                path = cameraPath;
                GlideUtil.circlePhoto(path, icon);

            }
        }

        if (requestCode == xcCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns its choices under "data"; only the first is used, since the
                // request allowed exactly one.
                ArrayList<String> paths = data.getStringArrayListExtra("data");
                path = paths.get(0);
                GlideUtil.circlePhoto(paths.get(0), icon);

            }
        }

    }


    /**
     * photo is either the upload's success value or the photo already stored. Both callbacks
     * remove the loading layout, which ends the flow started on confirm.
     */
    private void saveUser(String path){
        UserHttp.profile(name.getText().toString(), path,
                new BaseHttpListener() {
                    @Override
                    public void success(Object object) {
                        UserInfo user = SpUtil.getUser();
                        user.name = name.getText().toString();
                        user.photo = path;
                        SpUtil.saveUser(user);
                        Toaster.toast("修改成功");
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String msg) {
                        Toaster.toast(msg);
                        removeLoadLayout();
                    }
                });
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.fl_user_info:
                // If the permissions are already held, the dialog opens at once; otherwise
                // onRequestPermissionsResult opens it after a grant, using request code 11010.
                if (isPermission(11010)) {
                    dialog.myShow();
                }
                break;
            case R.id.tv_user_info_ok:

                // An empty name shows the field's hint as the message, and nothing is sent.
                if (DataUtils.isEmpty(name)) {
                    Toaster.toast(name.getHint().toString());
                }
                else {
                    if(!DataUtils.isEmpty(path)) {
                        // The upload name is the current millis plus a random 0 to 999, keeping
                        // the extension after the last dot: s = 1000042 with path ".../a.jpg"
                        // gives "1000042.jpg".
                        long s = System.currentTimeMillis() + new Random().nextInt(1000);
                        String fileName = s + path.substring(path.lastIndexOf("."));
                        showLoadLayout();
                        // The progress callback is empty; success hands the result, cast to
                        // String, to saveUser.
                        ALiYunManager.getInstance().upLoadFile(path, fileName, (request, currentSize, totalSize) -> {
                        }, new BaseHttpListener() {
                            @Override
                            public void success(Object object) {
                                MyLog.i("上传的文件路径");

                                saveUser((String) object);
                            }

                            @Override
                            public void error(String msg) {
                                Toaster.toast(msg);
                                removeLoadLayout();

                            }
                        });

                    }
                    else {
                        // No new image was chosen, so the stored photo is resent with the edited
                        // name.
                        saveUser(SpUtil.getUser().photo);
                    }
                }

                break;
        }
    }
}
