/*
 * Robolectric tests for the "me" tab of MainActivity and for the user info, clinic info and
 * shipping address screens it opens. Each test either logs in or stays logged out, drives views
 * with click and fill, and then checks toasts, started intents, saved user data and the fake
 * server's JSON for account "13800138000". pickPhoto stands in for the album flow: it writes a
 * real file to external storage and feeds its path back as the picker's result. uploaded maps a
 * URL stored on the server back to the stored bytes, so tests can compare them byte for byte with
 * what was picked.
 */
package com.yc.braces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sc.basis.dialog.KeFuDialog;
import com.sc.basis.ui.SelectPhotoActivity;
import com.sc.basis.utils.SPUtils;
import com.yc.braces.dialog.PhotoDialog;
import com.yc.braces.dialog.SelectCityDialog;
import com.yc.braces.ui.LoginActivity;
import com.yc.braces.ui.MainActivity;
import com.yc.braces.ui.OutpatientInfoActivity;
import com.yc.braces.ui.ShippingAddressActivity;
import com.yc.braces.ui.UpdatePawActivity;
import com.yc.braces.ui.UserInfoActivity;
import com.yc.braces.util.SpUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MeTest extends AppTest {

    /**
     * Consumes the next intent from nextStarted and reduces it to its component class name, or
     * returns null when nextStarted gives null.
     */
    private static String started() {
        Intent i = nextStarted();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Casts to TextView so the same helper works for EditText fields; it throws ClassCastException
     * if the id names some other kind of view.
     */
    private static void fill(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The saved clinic and shipping fields land in the "stores" object of the test account, so the
     * save tests read them from here.
     */
    private static JsonObject stores() {
        return server.account("13800138000").getAsJsonObject("stores");
    }

    /** Picks a new picture through PhotoDialog → 相册 → SelectPhotoActivity; returns its bytes. */
    private static byte[] pickPhoto(Activity a, int id) throws Exception {
        // Storage and camera permissions are granted on the application's shadow before the click,
        // so the picking flow runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(a.findViewById(id));
        assertTrue(dialog() instanceof PhotoDialog && dialog().isShowing());
        click(dialog().findViewById(R.id.tv_photo_dialog_xc));
        // Taking the pending request also removes it, and receiveResult needs that same intent to
        // route the result back to the right caller.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        // The view id is part of both the file name and the contents (for example "p<id>.jpg"
        // holding "picture <id>"), so picks made from different views stay distinct.
        File f = new File(Environment.getExternalStorageDirectory(), "p" + id + ".jpg");
        f.getParentFile().mkdirs();
        byte[] bytes = ("picture " + id).getBytes();
        Files.write(f.toPath(), bytes);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getPath());
        // The picker's answer is a String ArrayList under the "data" extra, holding the one
        // written path.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        return bytes;
    }

    private static byte[] uploaded(String url) {
        // Keeps only the last path segment and drops any query string, then looks the result up
        // under "/braces/". For example, ".../up/x.jpg?t=1" becomes "x.jpg" and then
        // "/braces/x.jpg".
        return server.object("/braces/" + url.substring(url.lastIndexOf('/') + 1).split("\\?")[0]);
    }

    private static void drag(View wheel, int rows) {
        // One wheel row is taken as 40dp, converted to pixels by the screen density; at density 1
        // a two-row drag moves the finger from y=300 to y=220.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, move and up all share the timestamp t, so the wheel sees an instant fling-free
        // drag of rows times row pixels upward.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 - rows * row, 0));
    }

    /** Job 15 logged in: name/ID, refresh on resume, 关于我们, 联系客服 copy, 注销 toast, entries, logout. */
    @Test
    public void meShowsTheUserAndItsEntries() {
        login();
        JsonObject account = server.account("13800138000");
        // The username is set on the server before MainActivity starts, so the refresh done on
        // start has a known value to store.
        account.addProperty("username", "门诊A");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        click(main.findViewById(R.id.tv_main_two));
        TextView name = main.findViewById(R.id.tv_me_name);
        // Right after setup, the header does not yet show the server username; that username only
        // shows up later in the saved user.
        assertEquals("雅韬口腔门诊", name.getText().toString());
        assertEquals("ID:1001", ((TextView) main.findViewById(R.id.tv_me_id)).getText().toString());
        TextView out = main.findViewById(R.id.tv_me_outLogin);
        assertEquals("退出登录", out.getText().toString());
        // Waits for the background refresh to write the server username into the saved user.
        waitFor(() -> "门诊A".equals(SpUtil.getUser().name));
        account.addProperty("username", "门诊B");
        // The pause/resume cycle redraws the header from the saved user, which still holds 门诊A,
        // and starts a new fetch that then stores 门诊B.
        c.pause().resume();
        assertEquals("门诊A", name.getText().toString());
        waitFor(() -> "门诊B".equals(SpUtil.getUser().name));

        click(main.findViewById(R.id.tv_me_gywm));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("牙套 v1.0.8"));
        click(main.findViewById(R.id.tv_me_lxkf));
        waitFor(() -> dialog() instanceof KeFuDialog);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("yatao_kefu"));
        click(dialog().findViewById(R.id.tv_dialog_ok));
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("yatao_kefu", cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(main.findViewById(R.id.tv_me_zhzx));
        assertEquals("请联系客服注销账号", toast());

        // ids and screens are parallel arrays: clicking ids[i] must start screens[i].
        int[] ids = {R.id.tv_me_mengzhen, R.id.tv_me_dizhi, R.id.tv_me_xgmm, R.id.fl_me_userInfo};
        Class<?>[] screens = {OutpatientInfoActivity.class, ShippingAddressActivity.class, UpdatePawActivity.class,
                UserInfoActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main.findViewById(ids[i]));
            assertEquals(screens[i].getName(), started());
        }
        // Logging out must open LoginActivity and leave the saved token empty.
        click(out);
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals("", SPUtils.getToken());
    }

    /** Job 15 logged out: 未登录, 登录; header and 登录 open LoginActivity. */
    @Test
    public void meLoggedOutOffersLogin() {
        MainActivity main = start(MainActivity.class);
        // Unregistering main from the default EventBus keeps posted events from reaching it during
        // the rest of the test.
        EventBus.getDefault().unregister(main);
        click(main.findViewById(R.id.tv_main_two));
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_me_name)).getText().toString());
        TextView login = main.findViewById(R.id.tv_me_outLogin);
        assertEquals("登录", login.getText().toString());
        while (nextStarted() != null) ;
        // The loop above drains the intents queued during startup, so started() sees only the ones
        // caused by the clicks below.
        click(main.findViewById(R.id.fl_me_userInfo));
        assertEquals(LoginActivity.class.getName(), started());
        click(login);
        assertEquals(LoginActivity.class.getName(), started());
    }

    /** Job 16: empty name → hint; new name and album avatar → uploaded, account and saved user updated. */
    @Test
    public void userInfoSavesNameAndAvatar() throws Exception {
        login();
        UserInfoActivity a = start(UserInfoActivity.class);
        // An empty name must be rejected before any photo or upload work is done.
        fill(a, R.id.et_user_info_name, "");
        click(a.findViewById(R.id.tv_user_info_ok));
        assertEquals("请输入姓名", toast());

        fill(a, R.id.et_user_info_name, "王医生");
        byte[] bytes = pickPhoto(a, R.id.fl_user_info);
        // the camera opened and cancelled keeps the album's pick
        click(a.findViewById(R.id.fl_user_info));
        click(dialog().findViewById(R.id.tv_photo_dialog_pz));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(a.findViewById(R.id.tv_user_info_ok));
        waitFor(() -> "修改成功".equals(toast()));
        JsonObject account = server.account("13800138000");
        assertEquals("王医生", account.get("username").getAsString());
        String url = account.get("avatar").getAsString();
        // The server must hold exactly the bytes pickPhoto wrote, found through the avatar URL.
        assertArrayEquals(bytes, uploaded(url));
        assertEquals("王医生", SpUtil.getUser().name);
        assertEquals(url, SpUtil.getUser().photo);
    }

    /** Job 17: region by dragging the wheels (city and district follow), licence uploaded, stores saved. */
    @Test
    public void clinicInfoIsSaved() throws Exception {
        login();
        OutpatientInfoActivity a = start(OutpatientInfoActivity.class);
        fill(a, R.id.et_outpatient_info_name, "雅韬口腔");
        fill(a, R.id.et_outpatient_info_phone, "13812345678");
        click(a.findViewById(R.id.et_outpatient_info_address));
        assertTrue(dialog() instanceof SelectCityDialog);
        // The province wheel is moved two rows and the city and district wheels one row each,
        // starting from the dialog's default region, to reach the expected region.
        drag(dialog().findViewById(R.id.wheelPicker_province), 2);
        drag(dialog().findViewById(R.id.wheelPicker_city), 1);
        drag(dialog().findViewById(R.id.wheelPicker_area), 1);
        click(dialog().findViewById(R.id.tv_dialog_ok));
        TextView region = a.findViewById(R.id.et_outpatient_info_address);
        assertEquals("广东省 深圳市 南山区", region.getText().toString());
        fill(a, R.id.et_outpatient_info_address2, "科技园1号");
        byte[] bytes = pickPhoto(a, R.id.iv_outpatient_info_addPhoto);
        // Waits until the loading layout is gone, so the licence upload has finished before
        // saving.
        waitFor(() -> a.findViewById(R.id.fl_load_layout) == null);
        click(a.findViewById(R.id.tv_out_patient_info_ok));
        // A successful save finishes the activity, which marks the end of the request.
        waitFor(a::isFinishing);
        JsonObject s = stores();
        // Joining the four fields with "|" lets one assertion show every saved value when it
        // fails.
        assertEquals("雅韬口腔|13812345678|广东省 深圳市 南山区|科技园1号", s.get("name").getAsString() + "|"
                + s.get("mobile").getAsString() + "|" + s.get("address").getAsString() + "|"
                + s.get("detailed_address").getAsString());
        assertArrayEquals(bytes, uploaded(s.get("business_license").getAsString()));
    }

    /** Job 17 checks: empty name, 10-digit phone, empty region, empty address each stop the save. */
    @Test
    public void clinicInfoChecksTheForm() {
        // Each fill fixes only the rule that was just reported, so every click reveals the next
        // check in order: name, phone, region, address.
        login();
        OutpatientInfoActivity a = start(OutpatientInfoActivity.class);
        View ok = a.findViewById(R.id.tv_out_patient_info_ok);
        click(ok);
        assertEquals("请输入门诊名称", toast());
        fill(a, R.id.et_outpatient_info_name, "雅韬口腔");
        // A ten-digit phone number must be rejected.
        fill(a, R.id.et_outpatient_info_phone, "1381234567");
        click(ok);
        assertEquals("请输入正确的手机号", toast());
        fill(a, R.id.et_outpatient_info_phone, "13812345678");
        click(ok);
        assertEquals("请选择所在地区", toast());
        // The region is set as plain text instead of through the dialog, which is enough to pass
        // the region check.
        fill(a, R.id.et_outpatient_info_address, "北京市 北京市 东城区");
        click(ok);
        assertEquals("请输入详细地址", toast());
    }

    /** Job 18: name, phone, region (default), address → stores' receiving_* fields. */
    @Test
    public void shippingAddressIsSaved() {
        login();
        ShippingAddressActivity a = start(ShippingAddressActivity.class);
        fill(a, R.id.et_shipping_address_name, "李四");
        fill(a, R.id.et_shipping_address_phone, "13712345678");
        click(a.findViewById(R.id.et_shipping_address_address));
        // Confirming without dragging keeps the dialog's default region, which is expected to be
        // "北京市 北京市 东城区".
        click(dialog().findViewById(R.id.tv_dialog_ok));
        fill(a, R.id.et_shipping_address_address2, "长安街1号");
        click(a.findViewById(R.id.tv_shipping_address_ok));
        waitFor(a::isFinishing);
        JsonObject s = stores();
        assertEquals("李四|13712345678|北京市 北京市 东城区|长安街1号", s.get("receiving_name").getAsString() + "|"
                + s.get("receiving_mobile").getAsString() + "|" + s.get("receiving_address").getAsString() + "|"
                + s.get("receiving_detail_address").getAsString());
    }
}
