/*
 * Login screen with two modes, SMS code login (select 1) and account/password login (select 2),
 * toggled by the loginType label. initView binds the views, shows the privacy dialog until it is
 * accepted, and makes the two agreement names clickable links. All clicks go through baseClick.
 * Sending a code starts a 60-second countdown that blocks resending while timer is non-null.
 * Logging in requires the agreement toggle, and on success the screen moves to the main screen or
 * to the password update screen.
 */
package com.yc.braces.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.DrawableUtil;
import com.sc.basis.utils.SPUtils;
import com.sc.basis.utils.Toaster;
import com.yc.braces.R;
import com.yc.braces.dialog.LoginDialog;
import com.yc.braces.dialog.PrivacyDialog;
import com.yc.braces.http.response.UserHttp;

public class LoginActivity extends BasisBaseActivity {

    private TextView send, ty, type, xy;
    private EditText phone, yzm, zhangHao, paw;
    private View yzmLayout;
    /**
     * Non-null only while a code countdown runs; baseClick uses this to ignore repeated send taps.
     */
    private CountDownTimer timer;
    /**
     * Current mode: 1 shows the phone and code fields, 2 shows the account and password fields.
     */
    private int select = 1;
    /**
     * Whether the user has ticked agreement to the terms; login is refused while false.
     */
    private boolean isSelect = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        // The privacy dialog appears on each launch until SPUtils.getPrivacy() returns "true".
        if (!SPUtils.getPrivacy().equals("true")) {
            new PrivacyDialog(this).myShow();
        }

        phone = findViewById(R.id.et_login_phone);
        yzm = findViewById(R.id.et_login_yzm);
        yzmLayout = findViewById(R.id.fl_login_yzm);
        zhangHao = findViewById(R.id.et_login_zhanghao);
        paw = findViewById(R.id.et_login_paw);
        send = findViewById(R.id.tv_login_send);
        ty = findViewById(R.id.tv_login_ty);
        xy = findViewById(R.id.tv_login_xy);
        type = findViewById(R.id.tv_login_loginType);
        String strUseP = "使用协议";
        String strPrivacy = "隐私政策";
        String str = strUseP + "与" + strPrivacy;
        ty.setText("我已阅读并同意" + getString(R.string.app_name));
        // str has the first name at indices 0–4 and the second at 5–9, and indexOf locates each
        // span's bounds. Each span opens its page through UserHttp and is drawn in the accent
        // colour with an underline.
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        //带颜色
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UserHttp.startXY();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_4C7AFF));
                ds.setUnderlineText(true);
            }
        }, str.indexOf(strUseP), str.indexOf(strUseP) + strUseP.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UserHttp.startZC();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_4C7AFF));
                ds.setUnderlineText(true);
            }
        }, str.indexOf(strPrivacy), str.indexOf(strPrivacy) + strPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A highlight colour of 0 is transparent, which avoids a coloured block behind a link when
        // it is tapped.
        xy.setHighlightColor(0);
        xy.setText(builder);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        xy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        send.setOnClickListener(this);
        type.setOnClickListener(this);
        ty.setOnClickListener(this);
        setSelectLayout();
    }

    /**
     * The type label always names the other mode, since tapping it switches to that mode.
     */
    private void setSelectLayout() {
        if (select == 1) {
            phone.setVisibility(View.VISIBLE);
            yzmLayout.setVisibility(View.VISIBLE);
            zhangHao.setVisibility(View.GONE);
            paw.setVisibility(View.GONE);
            type.setText("账号密码登录");
            DrawableUtil.drawableLeft(type, R.drawable.zhanghao);
        } else {
            phone.setVisibility(View.GONE);
            yzmLayout.setVisibility(View.GONE);
            zhangHao.setVisibility(View.VISIBLE);
            paw.setVisibility(View.VISIBLE);
            type.setText("验证码登录");
            DrawableUtil.drawableLeft(type, R.drawable.phone_lan);
        }
    }

    private void isSelect() {
        if (isSelect) {
            DrawableUtil.drawableLeft(ty, R.drawable.seleceted);
        } else {
            DrawableUtil.drawableLeft(ty, R.drawable.unselected);
        }
    }

    /**
     * Time of the last back press in milliseconds; 0 means none yet.
     */
    long oldTime = 0;

    @Override
    public void onBackPressed() {
        // A second press less than 1000 ms after the first closes every activity. Otherwise the
        // time is recorded and a hint toast is shown.
        if (oldTime > System.currentTimeMillis() - 1000) {
            finishAll();
        } else {
            oldTime = System.currentTimeMillis();
            Toaster.toast("再按一次退出" + getString(R.string.app_name));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer update the send view after the screen is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_send:
                // While a countdown runs, timer is non-null, so the tap does nothing.
                if (timer == null) {
                    // Only the length is checked, and it must be exactly 11 characters.
                    if (phone.getText().toString().length() != 11) {
                        Toaster.toast("请输入正确的手机号");
                        return;
                    }
                    showLoadLayout();
                    UserHttp.smsSend(phone.getText().toString(), "mobilelogin", new BaseHttpListener() {
                        @Override
                        public void success(Object t) {
                            // Counts 60000 ms in 1000 ms ticks and shows whole seconds left, so
                            // 59000 ms displays "59s". onFinish clears timer, which allows a new
                            // send.
                            timer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    send.setText(millisUntilFinished / 1000 + "s");
                                }

                                @Override
                                public void onFinish() {
                                    timer = null;
                                    send.setText("获取");
                                }
                            };
                            timer.start();
                            removeLoadLayout();
                        }

                        @Override
                        public void error(String error) {
                            // A dialog appears only when the error text is non-empty, and the
                            // loading layout is removed either way.
                            if (!DataUtils.isEmpty(error)) {
                                new LoginDialog(LoginActivity.this).myShow(error);
                            }
                            removeLoadLayout();
                        }
                    });
                }
                break;
            case R.id.tv_login_ty:
                isSelect = !isSelect;
                isSelect();
                break;
            case R.id.tv_login_loginType:
                if (select == 1) {
                    select = 2;
                } else {
                    select = 1;
                }
                setSelectLayout();
                break;
            case R.id.tv_login_login:
                // The agreement check runs before either mode's validation.
                if (!isSelect) {
                    Toaster.toast("请先阅读并同意协议哦");
                    return;
                }
                if (select == 2) {
                    // The account must be non-empty and the password at least 4 characters before
                    // a request is made.
                    if (zhangHao.getText().toString().length() <= 0) {
                        Toaster.toast("请输入手机号或者账号");
                        return;
                    }
                    if (paw.getText().toString().length() < 4) {
                        Toaster.toast("请检查密码是否正确");
                        return;
                    }
                    showLoadLayout();
                    UserHttp.login(zhangHao.getText().toString(), paw.getText().toString(), new BaseHttpListener() {
                        @Override
                        public void success(Object t) {
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                            removeLoadLayout();
                        }

                        @Override
                        public void error(String error) {
                            if (!DataUtils.isEmpty(error)) {
                                new LoginDialog(LoginActivity.this).myShow(error);
                            }
                            removeLoadLayout();
                        }
                    });
                }else {
                    if (phone.getText().toString().length() != 11) {
                        Toaster.toast("请输入正确的手机号");
                        return;
                    }
                    if (yzm.getText().toString().length() < 4) {
                        Toaster.toast("请检查验证码是否正确");
                        return;
                    }
                    showLoadLayout();
                    UserHttp.mobilelogin(phone.getText().toString(), yzm.getText().toString(), new BaseHttpListener() {
                        @Override
                        public void success(Object t) {
                            // The success value is cast to int. A 0 opens the password update
                            // screen, with "LoginActivity" as the className extra, and any other
                            // value opens the main screen. In both cases the login screen
                            // finishes.
                            if((int)t==0){
                                Intent it =new Intent(getApplicationContext(),UpdatePawActivity.class);
                                it.putExtra("className","LoginActivity");
                                startActivity(it);
                            }else {
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            }
                            finish();
                            removeLoadLayout();
                        }

                        @Override
                        public void error(String error) {
                            // Failure only removes the loading layout and shows no message, unlike
                            // the other requests.
                            removeLoadLayout();
                        }
                    });
                }
                break;
        }
    }
}
