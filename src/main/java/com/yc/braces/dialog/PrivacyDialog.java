/*
 * Shows a privacy prompt that back or outside taps cannot dismiss. Agreeing stores the consent
 * flag and closes it; declining closes it and calls BasisBaseActivity.finishAll.
 */
package com.yc.braces.dialog;

import android.content.Context;

import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.dialog.BaseDialog;
import com.sc.basis.utils.SPUtils;
import com.yc.braces.R;

public class PrivacyDialog extends BaseDialog {

    public PrivacyDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_privacy);

        findViewById(R.id.tv_dialog_ok).setOnClickListener((v) -> {
            // The flag is stored as the string "true", not as a boolean.
            SPUtils.setPrivacy("true");
            myDismiss();
        });

        findViewById(R.id.tv_dialog_cancel).setOnClickListener((v) -> {
            myDismiss();
            BasisBaseActivity.finishAll();
        });
    }
}
