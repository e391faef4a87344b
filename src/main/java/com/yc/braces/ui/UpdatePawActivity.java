/*
 * Lets the user reset their password with an SMS code. initView builds the views and an exit
 * dialog, initData shows the stored mobile number, and baseClick handles the send-code and confirm
 * taps. The "className" extra decides the exit path: when it equals "LoginActivity", back press
 * shows PawDialog, whose cancel opens MainActivity, and a successful reset also opens
 * MainActivity. Any other value, or none as sent from MeFragment, simply finishes. The
 * CountDownTimer field also acts as the lock that blocks new code requests for 60 seconds after
 * one succeeds.
 */
package com.yc.braces.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.dialog.BaseDialogListener;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.utils.Toaster;
import com.yc.braces.R;
import com.yc.braces.dialog.PawDialog;
import com.yc.braces.http.response.UserHttp;
import com.yc.braces.util.SpUtil;

//修改或找回密码
public class UpdatePawActivity extends BasisBaseActivity {
    /**
     * Caller name read from the intent; only the exact string "LoginActivity" changes behaviour,
     * and null falls to the plain finish path.
     */
    private String className;
    private TextView phone, send;
    private EditText yzm, paw1, paw2;
    private PawDialog dialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_update_paw);

        className = getIntent().getStringExtra("className");


        dialog = new PawDialog(this);
        // Cancelling the dialog leaves for MainActivity and closes this screen, so the user does
        // not land back in the login flow.
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void cancel(Object msg) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });


        phone=findViewById(R.id.tv_update_paw_phone);
        send=findViewById(R.id.tv_update_paw_send);
        yzm=findViewById(R.id.et_update_paw_yzm);
        paw1=findViewById(R.id.et_update_paw_paw1);
        paw2=findViewById(R.id.et_update_paw_paw2);





    }

    @Override
    protected void initData() {
        // The phone field is filled from the saved user rather than typed, so both length checks
        // below depend on that stored value having 11 characters.
        phone.setText(SpUtil.getUser().mobile);


    }

    //点击手机返回按钮触发
    @Override
    public void onBackPressed() {
        if("LoginActivity".equals(className)){
            dialog.myShow();
        }
        else {
            finish();
        }

    }
    /**
     * Non-null while a countdown runs; onFinish resets it to null, which re-enables the send
     * branch.
     */
    private CountDownTimer timer;
    @Override
    public void baseClick(View view) {
        switch (view.getId()){
            //获取验证码
            case R.id.tv_update_paw_send:
                // A tap during the countdown is ignored without any message.
                if(timer==null) {
                    if (phone.getText().toString().length() != 11) {
                        Toaster.toast("请输入正确的手机号");
                    } else {
                        showLoadLayout();
                        // "resetpwd" is sent as the SMS purpose; the countdown starts only on
                        // success, so a failed request leaves the button usable at once.
                        UserHttp.smsSend(phone.getText().toString(), "resetpwd", new BaseHttpListener() {
                            @Override
                            public void success(Object object) {
                                timer=new CountDownTimer(60000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        // For example, 42,300 ms remaining shows "42s".
                                        send.setText(millisUntilFinished / 1000 + "s");
                                    }

                                    public void onFinish() {
                                        timer=null;
                                        send.setText("获取");
                                    }
                                };
                                timer.start();
                                removeLoadLayout();
                            }

                            @Override
                            public void error(String msg) {
                                removeLoadLayout();
                            }
                        });
                    }
                }
                break;


            case R.id.tv_update_paw_ok:
                // Checks run in order and stop at the first failure: an 11-character phone, a
                // 4-character code, a password of at least 5 characters, then both password fields
                // equal.
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                }
                else if (yzm.getText().toString().length() != 4) {
                    Toaster.toast("请输入正确的验证码");
                }
                else if (paw1.getText().toString().length() <5) {
                    Toaster.toast("请输入大于5位数的密码");
                }
                else if (!paw1.getText().toString().equals(paw2.getText().toString())) {
                    Toaster.toast("二次密码不一致");
                }
                else {
                    showLoadLayout();
                    UserHttp.resetpwd(yzm.getText().toString(),paw1.getText().toString(),phone.getText().toString(), new BaseHttpListener() {
                        @Override
                        public void success(Object object) {
                            // Only when opened from login does success route onward to
                            // MainActivity; otherwise the user returns to the previous screen.
                            if("LoginActivity".equals(className)){
                                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                            }
                            finish();
                            removeLoadLayout();
                        }

                        @Override
                        public void error(String msg) {
                            // The server message is shown as-is and the form stays filled for
                            // another try.
                            Toaster.toast(msg);
                            removeLoadLayout();
                        }
                    });
                }
                break;


        }
    }
}
