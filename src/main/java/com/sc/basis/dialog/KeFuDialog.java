package com.sc.basis.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.sc.basis.R;
import com.sc.basis.http.BasisInfo;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.Toaster;

/**
 * A dialog that shows a contact text built from BasisInfo.qq. Its OK button copies that value to
 * the clipboard, shows a toast and dismisses.
 */
public class KeFuDialog extends BaseDialog {

    public KeFuDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        // Built on the first myShow, so BasisInfo.qq is read at that time. Later changes are not
        // shown in an already built dialog.
        setContentView(R.layout.dialog_kefu);
        ((TextView) findViewById(R.id.tv_kefu_desc)).setText("客服微信：" + BasisInfo.qq);
        findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> {
            DataUtils.copy(BasisInfo.qq);
            Toaster.toast("复制成功");
            myDismiss();
        });
    }
}
