/*
 * Account tab that shows the current user's name, ID and photo, or a logged-out placeholder, and
 * routes each menu row to its screen or action. initView looks up the views, initData wires each
 * row to this fragment's click handler, and onResume redraws the header so it reflects a login or
 * logout that happened on another screen. Login state comes from SPUtils.isLogin, while the
 * displayed details come from the user saved through SpUtil. Logout clears both before opening
 * LoginActivity.
 */
package com.yc.braces.ui.fragment;

import android.content.Intent;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.basis.base.BaseFragment;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.http.BasisInfo;
import com.sc.basis.satusbar.StatusBarUtil;
import com.sc.basis.utils.GlideUtil;
import com.sc.basis.utils.SPUtils;
import com.sc.basis.utils.Toaster;
import com.yc.braces.R;
import com.yc.braces.entity.UserInfo;
import com.yc.braces.http.response.UserHttp;
import com.yc.braces.ui.LoginActivity;
import com.yc.braces.ui.OutpatientInfoActivity;
import com.yc.braces.ui.ShippingAddressActivity;
import com.yc.braces.ui.UpdatePawActivity;
import com.yc.braces.ui.UserInfoActivity;
import com.yc.braces.util.SpUtil;

public class MeFragment extends BaseFragment {
    private TextView name,id,login,linkTv;
    private ImageView icon;
    private TextView keFu;

    @Override
    protected void initView() {

        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_title));
        icon = findViewById(R.id.iv_fragment_me_icon);
        name=findViewById(R.id.tv_me_name);
        id=findViewById(R.id.tv_me_id);


        login=findViewById(R.id.tv_me_outLogin);


        linkTv = findViewById(R.id.linkTv);

        // Linkify.ALL turns any web address, email, phone number or map address text in linkTv
        // into tappable links.
        Linkify.addLinks(linkTv,Linkify.ALL);



    }

    @Override
    protected void initData() {

        // Every row reports through baseClick, which tells them apart by view id.
        findViewById(R.id.fl_me_userInfo).setOnClickListener(this);
        findViewById(R.id.tv_me_mengzhen).setOnClickListener(this);
        findViewById(R.id.tv_me_dizhi).setOnClickListener(this);
        findViewById(R.id.tv_me_yhxy).setOnClickListener(this);
        findViewById(R.id.tv_me_yszc).setOnClickListener(this);
        findViewById(R.id.tv_me_gywm).setOnClickListener(this);
        findViewById(R.id.tv_me_lxkf).setOnClickListener(this);
        findViewById(R.id.tv_me_xgmm).setOnClickListener(this);
        findViewById(R.id.tv_me_zhzx).setOnClickListener(this);
        login.setOnClickListener(this);

    }

    /**
     * Picks between the two header states on the login flag alone; one TextView serves as both
     * login and logout button, and its label switches with the state.
     */
    private void setUser() {
        if(SPUtils.isLogin()){
            UserInfo user = SpUtil.getUser();
            name.setText(user.name);
            id.setText("ID:" + user.id);
            GlideUtil.userPhoto(user.photo,icon);
            login.setText("退出登录");

        }
        else {
            name.setText("未登录");
            id.setText("");
            icon.setImageResource(R.drawable.touxiang);
            login.setText("登录");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The response is not used here; both callbacks are empty, and setUser runs right away
        // without waiting for it.
        UserHttp.shopInfo(new BaseHttpListener() {
            @Override
            public void success(Object object) {
            }

            @Override
            public void error(String msg) {
            }
        });

        setUser();
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()){
            case R.id.fl_me_userInfo:
                // Users who are not logged in and tap the header go to LoginActivity instead of
                // the profile.
                if(SPUtils.isLogin()) {
                    startActivity(new Intent(getContext(), UserInfoActivity.class));
                }
                else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }

                break;
            case R.id.tv_me_mengzhen:
                startActivity(new Intent(getContext(), OutpatientInfoActivity.class));
                break;

            case R.id.tv_me_dizhi:
                startActivity(new Intent(getContext(), ShippingAddressActivity.class));
                break;
            case R.id.tv_me_yhxy:
                UserHttp.startXY();
                break;
            case R.id.tv_me_yszc:
                UserHttp.startZC();
                break;
            case R.id.tv_me_gywm:
                BasisInfo.startGY(getActivity());
                break;

            case R.id.tv_me_lxkf:
                UserHttp.startKeFu( getActivity());
                break;
            case R.id.tv_me_xgmm:
                // No "className" extra is added, so in UpdatePawActivity both back press and a
                // successful reset just finish back to this tab.
                startActivity(new Intent(getContext(), UpdatePawActivity.class));
                break;
            case R.id.tv_me_zhzx:
                Toaster.toast("请联系客服注销账号");
                break;
            case R.id.tv_me_outLogin:
                // An empty UserInfo overwrites the saved user so the old name and ID are not
                // shown, then the login flag is cleared. This branch runs for both labels of the
                // button, so when logged out it still opens LoginActivity.
                SpUtil.saveUser(new UserInfo());
                SPUtils.loginOut();
                startActivity(new Intent(getContext(), LoginActivity.class));
                break;

        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_me;
    }
}
