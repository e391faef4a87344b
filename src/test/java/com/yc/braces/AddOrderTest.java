/*
 * Drives AddOrderActivity through its UI against BracesServer in three cases: creating an order
 * with album photos, the order of the form's checks, and editing an order reached from
 * DetailsActivity. Each test logs in first, then reads the server's stored JSON and uploaded
 * objects to confirm what was saved. Robolectric records started activities without running them,
 * so each photo pick's result is handed back with receiveResult.
 */
package com.yc.braces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sc.basis.ui.SelectPhotoActivity;
import com.yc.braces.dialog.PhotoDialog;
import com.yc.braces.ui.AddOrderActivity;
import com.yc.braces.ui.DetailsActivity;
import com.yc.braces.ui.MainActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class AddOrderTest extends AppTest {
    /**
     * Bytes written as the picked or captured photo; each upload is compared against exactly this
     * array.
     */
    private static final byte[] JPG = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    /**
     * Advances the main looper clock by 100 ms so posted layout and adapter work runs;
     * findViewByPosition returns null for a cell that is not laid out yet.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View cell(Activity a, int grid, int pos) {
        settle();
        return ((RecyclerView) a.findViewById(grid)).getLayoutManager().findViewByPosition(pos);
    }

    private static void fill(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private DetailsActivity details;

    /**
     * Opens DetailsActivity for orderId, taps its edit control and returns the intent that tap
     * started. details is kept so a later assertion can check that screen after the save.
     */
    private Intent editIntent(String orderId) {
        details = start(DetailsActivity.class, new Intent().putExtra("id", orderId));
        // The edit control can be absent until the order has loaded, so poll for it before
        // clicking.
        waitFor(() -> details.findViewById(R.id.tv_photo_edit) != null);
        click(details.findViewById(R.id.tv_photo_edit));
        return nextStarted();
    }

    /** Job 9: a new order with name, phone, gender, case text and album photos uploaded to OSS is saved in state 1. */
    @Test
    public void newOrderWithAlbumPhotosIsSaved() throws Exception {
        login();
        click(start(MainActivity.class).findViewById(R.id.iv_main_add));
        AddOrderActivity add = start(AddOrderActivity.class, nextStarted());
        // Granted up front so the photo and camera flow can proceed without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The only file in storage, so SelectPhotoActivity must list exactly one item, this one.
        File pic = new File(Environment.getExternalStorageDirectory(), "DCIM/tooth.jpg");
        pic.getParentFile().mkdirs();
        Files.write(pic.toPath(), JPG);
        fill(add, R.id.et_add_order_name, "孙一鸣");
        fill(add, R.id.et_add_order_phone, "13611112222");
        click(add.findViewById(R.id.tv_add_order_nan));
        fill(add, R.id.et_add_order_case, "牙列拥挤");

        Intent picked = null;
        // Every cell of both photo grids is filled in turn; the item count is read again on each
        // pass.
        for (int grid : new int[]{R.id.rlv_add_order_out, R.id.rlv_add_order_in}) {
            for (int i = 0; i < ((RecyclerView) add.findViewById(grid)).getAdapter().getItemCount(); i++) {
                click(cell(add, grid, i));
                assertTrue(dialog() instanceof PhotoDialog && dialog().isShowing());
                click(dialog().findViewById(R.id.tv_photo_dialog_xc));
                ShadowActivity.IntentForResult sent = shadowOf(add).getNextStartedActivityForResult();
                assertEquals(SelectPhotoActivity.class.getName(), sent.intent.getComponent().getClassName());
                // Only the first cell runs SelectPhotoActivity; its result intent is replayed for
                // every later cell, so all cells get the same photo.
                if (picked == null) {
                    SelectPhotoActivity select = start(SelectPhotoActivity.class, sent.intent);
                    RecyclerView photos = select.findViewById(R.id.rlv_select_photo);
                    waitFor(() -> photos.getAdapter().getItemCount() == 1);
                    click(cell(select, R.id.rlv_select_photo, 0));
                    click(select.findViewById(R.id.tv_select_photo_ok));
                    assertTrue(select.isFinishing());
                    picked = shadowOf(select).getResultIntent();
                }
                // The result goes back under the same request intent the form sent.
                shadowOf(add).receiveResult(sent.intent, Activity.RESULT_OK, picked);
                // Copies of the loop variables, because the lambda needs effectively final values.
                int g = grid, pos = i;
                // The update label turning visible marks this cell as filled before the next one
                // is tapped.
                waitFor(() -> cell(add, g, pos).findViewById(R.id.tv_add_order_item_update).getVisibility() == View.VISIBLE);
            }
        }
        click(add.findViewById(R.id.tv_add_order_ok));
        // Saving goes over the network, so the test waits for the success toast before checking
        // that the form closed.
        waitFor(() -> "提交成功".equals(toast()));
        assertTrue(add.isFinishing());

        JsonArray orders = server.data().getAsJsonArray("orders");
        // The reset data holds 6 orders, so the new order is appended as the 7th, at index 6.
        assertEquals(7, orders.size());
        JsonObject o = orders.get(6).getAsJsonObject();
        assertEquals(1, o.get("status").getAsInt());
        assertEquals("孙一鸣", o.get("username").getAsString());
        assertEquals("13611112222", o.get("mobile").getAsString());
        // Gender 2 comes from the tap on tv_add_order_nan above.
        assertEquals(2, o.get("gender").getAsInt());
        assertEquals("牙列拥挤", o.get("instructions").getAsString());
        JsonObject images = o.getAsJsonObject("cases_image");
        // Each key's URL path must name an object on the server holding exactly JPG's bytes. x_zm
        // stays empty because no X-ray cell was filled.
        for (String k : new String[]{"oriented_zm", "oriented_cm", "oral_xehm", "oral_zz"}) {
            assertArrayEquals(k, JPG, server.object(URI.create(images.get(k).getAsString()).getPath()));
        }
        assertEquals("", images.get("x_zm").getAsString());
    }

    /** Job 9 rules: empty name, empty phone, missing face photo, missing mouth photo each stop the save with their toast. */
    @Test
    public void formChecksStopTheSave() {
        login();
        AddOrderActivity add = start(AddOrderActivity.class);
        // With every field empty, the name message comes first; then the phone and the required
        // face photos are checked in that order.
        click(add.findViewById(R.id.tv_add_order_ok));
        assertEquals("请输入患者姓名", toast());
        fill(add, R.id.et_add_order_name, "孙一鸣");
        click(add.findViewById(R.id.tv_add_order_ok));
        assertEquals("请输入患者手机号", toast());
        fill(add, R.id.et_add_order_phone, "13611112222");
        click(add.findViewById(R.id.tv_add_order_ok));
        assertEquals("请先完善面向照必传的图片", toast());

        // Blanking oral_zc on the stored order makes the loaded edit form miss one required mouth
        // photo while its face photos are present.
        server.order("20261201093015").getAsJsonObject("cases_image").addProperty("oral_zc", "");
        AddOrderActivity edit = start(AddOrderActivity.class, editIntent("20261201093015"));
        fill(edit, R.id.et_add_order_name, "张小雯");
        click(edit.findViewById(R.id.tv_add_order_ok));
        assertEquals("请先完善口内照必传的图片", toast());
        // The rejected save left both the stored name and the order count unchanged.
        assertEquals("张晓雯", server.order("20261201093015").get("username").getAsString());
        assertEquals(6, server.data().getAsJsonArray("orders").size());
    }

    /** Job 9: DetailsActivity 修改 opens the form with the order; a camera X-ray photo is uploaded; saving updates that same order. */
    @Test
    public void editUpdatesTheSameOrder() throws Exception {
        login();
        // o is the server's order object itself; the checks after the save read it again and see
        // what the save stored.
        JsonObject o = server.order("20261128141022");
        // Kept so the test can show that a photo left alone in the form keeps its original URL.
        String zm = o.getAsJsonObject("cases_image").get("oriented_zm").getAsString();
        AddOrderActivity edit = start(AddOrderActivity.class, editIntent("20261128141022"));
        assertEquals("李明轩", ((TextView) edit.findViewById(R.id.et_add_order_name)).getText().toString());
        fill(edit, R.id.et_add_order_phone, "13600001111");
        // tv_add_order_nv gives gender 1, which is asserted after the save.
        click(edit.findViewById(R.id.tv_add_order_nv));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(cell(edit, R.id.rlv_add_order_xPhoto, 0));
        click(dialog().findViewById(R.id.tv_photo_dialog_pz));
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes JPG to the output URI the capture intent carries, as a camera app would.
        // RESULT_OK then comes back with no data intent, because the photo is already at that URI.
        try (OutputStream os = edit.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            os.write(JPG);
        }
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> cell(edit, R.id.rlv_add_order_xPhoto, 0).findViewById(R.id.tv_add_order_item_update).getVisibility() == View.VISIBLE);
        click(edit.findViewById(R.id.tv_add_order_ok));
        waitFor(() -> "提交成功".equals(toast()));
        assertTrue(edit.isFinishing());
        // Still 6 orders: editing updates the existing order, moves it to status 2 and keeps its
        // untouched photo URLs.
        assertEquals(6, server.data().getAsJsonArray("orders").size());
        assertEquals("13600001111", o.get("mobile").getAsString());
        assertEquals(1, o.get("gender").getAsInt());
        assertEquals(2, o.get("status").getAsInt());
        assertEquals(zm, o.getAsJsonObject("cases_image").get("oriented_zm").getAsString());
        assertArrayEquals(JPG, server.object(URI.create(o.getAsJsonObject("cases_image").get("x_zm").getAsString()).getPath()));
        // The DetailsActivity left open by editIntent reloads and shows the new phone number.
        waitFor(() -> ((TextView) details.findViewById(R.id.tv_details_phone)).getText().toString().equals("13600001111"));
    }
}
