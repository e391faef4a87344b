/*
 * Shows a dialog with a caller-supplied prefix followed by the customer-service contact in
 * UserHttp.keFu. When that contact is still empty it is fetched through UserHttp.system and the
 * text is rewritten once it arrives. The confirm view passes the contact to DataUtils.copy, shows
 * a toast and closes the dialog.
 */
package com.yc.braces.dialog;

import android.content.Context;
import android.widget.TextView;

import com.sc.basis.dialog.BaseDialog;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.Toaster;
import com.yc.braces.R;
import com.yc.braces.http.response.UserHttp;

public class LoginDialog extends BaseDialog {


    private TextView desc;

    public void myShow(String kf) {
        this.kf=kf;
        // desc is only assigned in initView, which must have run before the setText below uses it.
        myShow();
        desc.setText(kf+" "+UserHttp.keFu);
        if(DataUtils.isEmpty(UserHttp.keFu)){
            UserHttp.system(new BaseHttpListener() {
                @Override
                public void success(Object result) {
                    desc.setText(kf+" "+UserHttp.keFu);
                }

                // On failure the text set before the request is left as it was.
                @Override
                public void error(String msg) {

                }
            });
        }
    }

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_login);

        desc=findViewById(R.id.tv_login_desc);

        findViewById(R.id.tv_dialog_ok).setOnClickListener((v)->{
                DataUtils.copy(UserHttp.keFu);
                Toaster.toast("复制成功,请前往微信联系客服。");
                myDismiss();
        });

    }

    private String kf;


}
