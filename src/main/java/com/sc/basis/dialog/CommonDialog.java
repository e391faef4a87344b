package com.sc.basis.dialog;

import android.content.Context;
import android.widget.TextView;

import com.sc.basis.R;

/**
 * A title, description and OK/cancel dialog. The setters store the text and also update the views
 * once initView has built them. Both buttons dismiss the dialog before notifying the listener.
 */
public class CommonDialog extends BaseDialog {
    private TextView title, desc;
    /**
     * Defaults used if no setter runs before the first myShow.
     */
    private String titleText = "", descText = "", okText = "确定";

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Before the first myShow the views are null, so only the stored text changes. initView
     * applies it.
     */
    public void setTitle(String text) {
        titleText = text;
        if (title != null) title.setText(text);
    }

    public void setDesc(String text) {
        descText = text;
        if (desc != null) desc.setText(text);
    }

    public void setOk(String text) {
        okText = text;
        if (ok != null) ok.setText(text);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_common);
        title = findViewById(R.id.tv_dialog_title);
        desc = findViewById(R.id.tv_dialog_desc);
        ok = findViewById(R.id.tv_dialog_ok);
        title.setText(titleText);
        desc.setText(descText);
        ok.setText(okText);
        // Dismisses first and then calls ok with null, so the listener runs with the dialog
        // already closing.
        ok.setOnClickListener(v -> {
            myDismiss();
            if (baseDialogListener != null) baseDialogListener.ok(null);
        });
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> {
            myDismiss();
            if (baseDialogListener != null) baseDialogListener.cancel(null);
        });
    }
}
