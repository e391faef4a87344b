/*
 * Bottom-aligned dialog with two options that share a single click listener supplied by the
 * caller.
 */
package com.yc.braces.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sc.basis.dialog.BaseDialog;
import com.yc.braces.R;

public class PhotoDialog extends BaseDialog {


    public PhotoDialog(Context context) {
        super(context);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.dialog_photo);
        setGravity(Gravity.BOTTOM);
        setWidth();


        // The listener field is read when initView runs, so setListener must come before that; a
        // later call leaves both options without this handler.
        findViewById(R.id.tv_photo_dialog_pz).setOnClickListener(listener);

        findViewById(R.id.tv_photo_dialog_xc).setOnClickListener(listener);

    }


    private View.OnClickListener listener;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }


}
