/*
 * Two-button dialog in which cancel dismisses it and passes an empty string to the base listener's
 * cancel callback.
 */
package com.yc.braces.dialog;

import android.content.Context;

import com.sc.basis.dialog.BaseDialog;
import com.yc.braces.R;

public class PawDialog extends BaseDialog {

    public PawDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_paw);


        findViewById(R.id.tv_dialog_cancel).setOnClickListener((v)->{
                myDismiss();
                baseDialogListener.cancel("");
        });

        // Confirm only dismisses; no listener is told.
        findViewById(R.id.tv_dialog_ok).setOnClickListener((v)->{

                myDismiss();
        });

    }
}
