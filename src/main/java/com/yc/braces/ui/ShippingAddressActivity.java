/*
 * Edits stored receiving details (name, phone, region and detail address) and saves them with
 * OrderHttp.storesAddressSave. initView builds SelectCityDialog and looks up the fields. initData
 * fills them from SpUtil and makes the region field open the dialog. The OK tap validates the
 * fields, shows a loader and closes the screen once the save succeeds.
 */
package com.yc.braces.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.dialog.BaseDialogListener;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.Toaster;
import com.yc.braces.R;
import com.yc.braces.dialog.SelectCityDialog;
import com.yc.braces.http.response.OrderHttp;
import com.yc.braces.util.SpUtil;

public class ShippingAddressActivity extends BasisBaseActivity {
    private SelectCityDialog cityDialog;
    private EditText name, phone, address2;
    private TextView address;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shipping_address);
        cityDialog = new SelectCityDialog(this);
        // The dialog's chosen region text goes straight into address, the only way that field
        // changes here.
        cityDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                address.setText((String) o);
            }
        });
        name = findViewById(R.id.et_shipping_address_name);
        phone = findViewById(R.id.et_shipping_address_phone);
        address = findViewById(R.id.et_shipping_address_address);
        address2 = findViewById(R.id.et_shipping_address_address2);

    }

    @Override
    protected void initData() {
        // Only the region field gets a click listener in this method, since it opens a dialog
        // instead of taking typed input.
        address.setOnClickListener(this);
        name.setText(SpUtil.receiving_name());
        phone.setText(SpUtil.receiving_mobile());
        address.setText(SpUtil.receiving_address());
        address2.setText(SpUtil.receiving_detail_address());
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.et_shipping_address_address:
                cityDialog.myShow();
                break;
            case R.id.tv_shipping_address_ok:
                // Checks run in screen order, and the first empty field toasts its own hint and
                // stops the save.
                if (DataUtils.isEmpty(name)) {
                    Toaster.toast(name.getHint().toString());
                    return;
                }
                // Any phone whose text is not exactly 11 characters is rejected with a fixed
                // toast, whatever the characters are.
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
                // The loader is removed in both callbacks; success also closes the screen, while
                // error keeps the typed values for another try.
                showLoadLayout();
                OrderHttp.storesAddressSave(name.getText().toString(), phone.getText().toString(), address.getText().toString(), address2.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object t) {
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
