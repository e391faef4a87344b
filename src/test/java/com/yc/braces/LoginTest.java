/*
 * Covers LoginActivity and UpdatePawActivity: the privacy dialog, the agreement links, password
 * and SMS-code login, and setting a password. The helpers read what the app started from
 * Robolectric's queue of started activities, read toasts, and check WebActivity intents against
 * the server's system URLs. SMS codes are read from BracesServer. Stored login state is checked
 * through SPUtils and SpUtil, and server-side effects through the account data.
 */
package com.yc.braces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sc.basis.ui.WebActivity;
import com.sc.basis.utils.SPUtils;
import com.yc.braces.dialog.LoginDialog;
import com.yc.braces.dialog.PawDialog;
import com.yc.braces.dialog.PrivacyDialog;
import com.yc.braces.ui.LoginActivity;
import com.yc.braces.ui.MainActivity;
import com.yc.braces.ui.UpdatePawActivity;
import com.yc.braces.util.SpUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Polls started intents until one targets c. nextStarted removes each intent it reads, so
     * others started in the meantime are dropped.
     */
    private static Intent started(Class<?> c) {
        Intent[] it = {null};
        waitFor(() -> {
            Intent next = nextStarted();
            if (next != null && next.getComponent().getClassName().equals(c.getName())) {
                it[0] = next;
            }
            return it[0] != null;
        });
        return it[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits for the toast, then resets ShadowToast so a later check cannot match this old text;
     * otherwise two equal messages in a row would pass at once.
     */
    private static void toastIs(String text) {
        waitFor(() -> text.equals(toast()));
        ShadowToast.reset();
    }

    /**
     * The url extra must equal the server's system field named by key, and the name extra must
     * equal the page title.
     */
    private static void web(String key, String name) {
        Intent web = started(WebActivity.class);
        assertEquals(server.data().getAsJsonObject("system").get(key).getAsString(), web.getStringExtra("url"));
        assertEquals(name, web.getStringExtra("name"));
    }

    /** Job 3: PrivacyDialog on every start until 同意 is stored; 不同意 finishes the screen. */
    @Test
    public void privacyDialogUntilAccepted() {
        // With privacy unset the dialog shows; declining dismisses it, finishes the screen and
        // stores nothing, so the next start shows it again.
        LoginActivity first = start(LoginActivity.class);
        Dialog d = dialog();
        assertTrue(d instanceof PrivacyDialog && d.isShowing());
        click(d.findViewById(R.id.tv_dialog_cancel));
        assertTrue(first.isFinishing());
        assertFalse(d.isShowing());

        start(LoginActivity.class);
        d = dialog();
        assertTrue(d.isShowing());
        click(d.findViewById(R.id.tv_dialog_ok));
        assertFalse(d.isShowing());
        assertEquals("true", SPUtils.getPrivacy());

        // After acceptance a new start creates no dialog; the latest dialog is still the old one.
        start(LoginActivity.class);
        assertTrue(dialog() == d);
    }

    /** Job 3: the login links and 我的 → 用户协议/隐私政策 open WebActivity with the /system URLs. */
    @Test
    public void agreementLinksOpenTheSystemUrls() {
        login();
        LoginActivity a = start(LoginActivity.class);
        TextView xy = a.findViewById(R.id.tv_login_xy);
        Spanned text = (Spanned) xy.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The link text holds two clickable spans: the first opens the user agreement and the
        // second the privacy policy.
        assertEquals(2, spans.length);
        spans[0].onClick(xy);
        web("user_ad", "用户协议");
        spans[1].onClick(xy);
        web("privacy_policy_ad", "隐私政策");

        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tv_main_two));
        click(main.findViewById(R.id.tv_me_yszc));
        web("privacy_policy_ad", "隐私政策");
        click(main.findViewById(R.id.tv_me_yhxy));
        web("user_ad", "用户协议");
    }

    /** Job 4: agree box, account + password → token and user saved, MainActivity, login finished. */
    @Test
    public void passwordLoginSavesTheUser() {
        SPUtils.setPrivacy("true");
        LoginActivity a = start(LoginActivity.class);
        click(a.findViewById(R.id.tv_login_loginType));
        type(a, R.id.et_login_zhanghao, "13800138000");
        type(a, R.id.et_login_paw, "123456");
        click(a.findViewById(R.id.tv_login_login));
        // With the agreement box unticked, login stops with a toast and no token is stored.
        assertEquals("请先阅读并同意协议哦", toast());
        assertTrue(SPUtils.getToken().isEmpty());

        click(a.findViewById(R.id.tv_login_ty));
        click(a.findViewById(R.id.tv_login_login));
        // With the box ticked, login opens MainActivity, stores a token and the user, and finishes
        // the login screen.
        started(MainActivity.class);
        assertFalse(SPUtils.getToken().isEmpty());
        assertEquals("13800138000", SpUtil.getUser().mobile);
        assertEquals("1001", SpUtil.getUser().id);
        assertTrue(a.isFinishing());
    }

    /** Job 4: wrong password → toast; unknown account (code 10) → LoginDialog with the customer service. */
    @Test
    public void passwordLoginFailures() {
        SPUtils.setPrivacy("true");
        LoginActivity a = start(LoginActivity.class);
        click(a.findViewById(R.id.tv_login_loginType));
        click(a.findViewById(R.id.tv_login_ty));
        type(a, R.id.et_login_zhanghao, "13800138000");
        type(a, R.id.et_login_paw, "654321");
        click(a.findViewById(R.id.tv_login_login));
        // A wrong password only toasts; no dialog is created.
        toastIs("密码错误");
        assertNull(dialog());

        // An account the server does not know brings up a LoginDialog whose text arrives later,
        // hence the waits. No token is stored and the screen stays open.
        type(a, R.id.et_login_zhanghao, "13700137000");
        click(a.findViewById(R.id.tv_login_login));
        waitFor(() -> dialog() instanceof LoginDialog);
        TextView desc = dialog().findViewById(R.id.tv_login_desc);
        waitFor(() -> desc.getText().toString().equals("该手机号未开通账号，请联系客服 yatao_kefu"));
        assertTrue(dialog().isShowing());
        assertTrue(SPUtils.getToken().isEmpty());
        assertFalse(a.isFinishing());
    }

    /** Job 5: 11-digit check, code sent, 60 s countdown; code login → UpdatePawActivity or MainActivity. */
    @Test
    public void smsLogin() {
        SPUtils.setPrivacy("true");
        LoginActivity a = start(LoginActivity.class);
        TextView send = a.findViewById(R.id.tv_login_send);
        // Ten digits fail the local check: a toast appears and the send button keeps its label, so
        // no countdown starts.
        type(a, R.id.et_login_phone, "1390013900");
        click(send);
        assertEquals("请输入正确的手机号", toast());
        assertEquals("获取", send.getText().toString());

        type(a, R.id.et_login_phone, "13900139000");
        click(send);
        // While counting, the label is digits followed by s; advancing the looper clock by 60 s
        // ends the countdown and restores the label.
        waitFor(() -> send.getText().toString().endsWith("s"));
        assertTrue(send.getText().toString().matches("\\d+s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取", send.getText().toString());
        // The code is read from the server, keyed by phone number and the mobilelogin purpose.
        type(a, R.id.et_login_yzm, server.smsCode("13900139000", "mobilelogin"));
        click(a.findViewById(R.id.tv_login_ty));
        click(a.findViewById(R.id.tv_login_login));
        // This number leads on to UpdatePawActivity with className LoginActivity, while the known
        // account below goes straight to MainActivity.
        assertEquals("LoginActivity", started(UpdatePawActivity.class).getStringExtra("className"));
        assertTrue(a.isFinishing());

        // A fresh activity, because the first one finished.
        a = start(LoginActivity.class);
        TextView send2 = a.findViewById(R.id.tv_login_send);
        type(a, R.id.et_login_phone, "13800138000");
        click(send2);
        waitFor(() -> send2.getText().toString().endsWith("s"));
        type(a, R.id.et_login_yzm, server.smsCode("13800138000", "mobilelogin"));
        click(a.findViewById(R.id.tv_login_ty));
        click(a.findViewById(R.id.tv_login_login));
        started(MainActivity.class);
        assertEquals("13800138000", SpUtil.getUser().mobile);
    }

    /** Job 6: from login, a code from the saved user's phone resets the password and opens MainActivity. */
    @Test
    public void setPasswordFromLogin() {
        // login() stores the user whose phone number the screen shows and sends the code to.
        login();
        UpdatePawActivity u = start(UpdatePawActivity.class,
                new Intent().putExtra("className", "LoginActivity"));
        assertEquals("13800138000", ((TextView) u.findViewById(R.id.tv_update_paw_phone)).getText().toString());
        click(u.findViewById(R.id.tv_update_paw_send));
        // Sending is asynchronous, so wait until the server holds a resetpwd code for that phone.
        waitFor(() -> server.smsCode("13800138000", "resetpwd") != null);
        type(u, R.id.et_update_paw_yzm, server.smsCode("13800138000", "resetpwd"));
        type(u, R.id.et_update_paw_paw1, "abcde");
        type(u, R.id.et_update_paw_paw2, "abcde");
        click(u.findViewById(R.id.tv_update_paw_ok));
        started(MainActivity.class);
        JsonObject account = server.account("13800138000");
        assertEquals("abcde", account.get("password").getAsString());
        assertTrue(u.isFinishing());
    }

    /** Job 6: code length, ≥5 chars, equal passwords, wrong code; back from login → PawDialog → 跳过 → main. */
    @Test
    public void passwordFormChecksAndSkip() {
        login();
        UpdatePawActivity u = start(UpdatePawActivity.class,
                new Intent().putExtra("className", "LoginActivity"));
        // Checks run in order: code length (12 fails, 1234 passes), password length (abcd fails,
        // abcde passes), equality, then the server's check, which rejects 1234.
        type(u, R.id.et_update_paw_yzm, "12");
        type(u, R.id.et_update_paw_paw1, "abcde");
        type(u, R.id.et_update_paw_paw2, "abcde");
        click(u.findViewById(R.id.tv_update_paw_ok));
        toastIs("请输入正确的验证码");
        type(u, R.id.et_update_paw_yzm, "1234");
        type(u, R.id.et_update_paw_paw1, "abcd");
        type(u, R.id.et_update_paw_paw2, "abcd");
        click(u.findViewById(R.id.tv_update_paw_ok));
        toastIs("请输入大于5位数的密码");
        type(u, R.id.et_update_paw_paw2, "abcdf");
        type(u, R.id.et_update_paw_paw1, "abcde");
        click(u.findViewById(R.id.tv_update_paw_ok));
        toastIs("二次密码不一致");
        type(u, R.id.et_update_paw_paw2, "abcde");
        click(u.findViewById(R.id.tv_update_paw_ok));
        toastIs("验证码错误");
        // After every rejection the stored password is unchanged and the screen stays open.
        assertEquals("123456", server.account("13800138000").get("password").getAsString());
        assertFalse(u.isFinishing());

        // When opened from login, back shows PawDialog instead of leaving; its cancel skips to
        // MainActivity and finishes the screen.
        u.onBackPressed();
        Dialog d = dialog();
        assertTrue(d instanceof PawDialog && d.isShowing());
        assertFalse(u.isFinishing());
        click(d.findViewById(R.id.tv_dialog_cancel));
        started(MainActivity.class);
        assertTrue(u.isFinishing());

        // Without className, back simply finishes the screen and no new dialog appears.
        UpdatePawActivity me = start(UpdatePawActivity.class);
        me.onBackPressed();
        assertTrue(me.isFinishing());
        assertTrue(dialog() == d);
    }
}
