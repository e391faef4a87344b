/*
 * A base dialog with no title and a transparent window background. The content is built lazily:
 * initView runs on the first myShow only. Setters in subclasses therefore store values before the
 * first show and apply them in initView. The helper methods change the window's width and gravity.
 */
package com.sc.basis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sc.basis.base.BasisBaseActivity;

public abstract class BaseDialog extends Dialog {
    protected Context context;
    public TextView ok;
    protected BaseDialogListener baseDialogListener;
    /**
     * Set the first time myShow runs, so initView runs once however often the dialog is shown.
     */
    private boolean isInit;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract void initView();

    /**
     * Shows the dialog through this method so the lazy initView happens first. A plain show()
     * before any myShow would display an empty dialog.
     */
    public void myShow() {
        if (!isInit) {
            isInit = true;
            initView();
        }
        show();
    }

    public void myDismiss() {
        dismiss();
    }

    /**
     * Stretches the window to full width by setting the layout width to MATCH_PARENT.
     */
    protected void setWidth() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    protected void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void setBaseDialogListener(BaseDialogListener listener) {
        baseDialogListener = listener;
    }

    /**
     * Casts the construction context, so it only works when the dialog was created with a
     * BasisBaseActivity.
     */
    protected void removeLoadLayout() {
        ((BasisBaseActivity) context).removeLoadLayout();
    }
}
