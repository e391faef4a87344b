/*
 * Checks DetailsActivity against BracesServer orders: which sections appear, the plan viewer and
 * plan confirmation, mailing a mould or a file, delivery cycles, and the photo grids. Most tests
 * steer the screen by editing the server's order JSON before opening it, or by posting an
 * UpdateEvent that makes the open screen reload. They then assert both the views and the stored
 * JSON. Views inside lists and dialogs are reached by child index and read through the texts
 * helper.
 */
package com.yc.braces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.yc.braces.dialog.PhotoLookDialog;
import com.yc.braces.event.UpdateEvent;
import com.yc.braces.ui.DetailsActivity;
import com.yc.braces.ui.FileActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class DetailsTest extends AppTest {

    /**
     * Logs in, opens the order and returns once the state text is filled, which happens only after
     * the details answer has been bound.
     */
    private DetailsActivity open(String orderId) {
        login();
        DetailsActivity a = start(DetailsActivity.class, new Intent().putExtra("id", orderId));
        waitFor(() -> text(a, R.id.tv_correct_state).length() > 0);
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Reads the stored status, so it reflects requests the screen has already completed.
     */
    private static int status(String orderId) {
        return server.order(orderId).get("status").getAsInt();
    }

    /**
     * Reads PhotoLookDialog's private mData list by reflection and returns the entry at the
     * ViewPager's current page, which is the URL on screen; for example, page 1 of three gives
     * mData.get(1).
     */
    private static String shown(Dialog d) throws Exception {
        Field f = PhotoLookDialog.class.getDeclaredField("mData");
        f.setAccessible(true);
        return ((List<?>) f.get(d)).get(((ViewPager) d.findViewById(R.id.vp_photo_look)).getCurrentItem()).toString();
    }

    /**
     * Waits until at least i + 1 children are attached, then returns by child index, which is not
     * an adapter position.
     */
    private static View row(RecyclerView r, int i) {
        waitFor(() -> r.getChildCount() > i);
        return r.getChildAt(i);
    }

    /** Job 10: patient, state, and each section only when the order has it. */
    @Test
    public void detailsShowOnlyTheSectionsTheOrderHas() {
        // Setting gender 2 and empty instructions before opening changes the gender label and
        // removes the case section.
        server.order("20261201093015").addProperty("gender", 2);
        server.order("20261201093015").addProperty("instructions", "");
        DetailsActivity a = open("20261201093015");
        assertEquals("张晓雯    男", text(a, R.id.tv_details_name));
        assertEquals("13512345678", text(a, R.id.tv_details_phone));
        assertEquals("状态：待寄模具", text(a, R.id.tv_correct_state));
        // Null rather than hidden: sections the order lacks are not in the view tree at all, while
        // the mould section and the outside photo grid are shown.
        assertNull(a.findViewById(R.id.fl_correct));
        assertNull(a.findViewById(R.id.gv_details_confirm));
        assertNull(a.findViewById(R.id.tv_details_case));
        assertTrue(a.findViewById(R.id.tv_model_file_ok).isShown());
        assertTrue(a.findViewById(R.id.rlv_photo_out).isShown());

        // A second order that has deliveries and a plan shows those sections, but its confirm row
        // stays hidden.
        DetailsActivity b = open("20261025090012");
        assertEquals("刘雨桐    女", text(b, R.id.tv_details_name));
        assertEquals("状态：周期发货", text(b, R.id.tv_correct_state));
        assertTrue(b.findViewById(R.id.fl_correct).isShown());
        assertTrue(b.findViewById(R.id.gv_details_confirm).isShown());
        assertFalse(b.findViewById(R.id.ll_details_confirm_ok).isShown());
        assertEquals("轻度拥挤，要求隐形矫正。", text(b, R.id.tv_details_case));
    }

    /** Job 11: plan images open PhotoLookDialog at the tapped one; prev/next stop at the ends. */
    @Test
    public void planImagesOpenTheViewerThatStopsAtTheEnds() {
        DetailsActivity a = open("20261120103541");
        assertEquals("建议价格：¥12800.00", text(a, R.id.tv_details_confirm_money));
        GridView gv = a.findViewById(R.id.gv_details_confirm);
        // One grid cell per plan image; clicking position 1 opens the viewer with the 1-based
        // counter 2/3.
        assertEquals(3, gv.getCount());
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("2/3", text(d, R.id.tv_photo_look_number));
        // Next on the last page stays at 3/3 and previous on the first stays at 1/3: the viewer
        // does not wrap around.
        for (String n : new String[]{"3/3", "3/3"}) {
            click(d.findViewById(R.id.iv_photo_look_next));
            assertEquals(n, text(d, R.id.tv_photo_look_number));
        }
        for (String n : new String[]{"2/3", "1/3", "1/3"}) {
            click(d.findViewById(R.id.iv_photo_look_up));
            assertEquals(n, text(d, R.id.tv_photo_look_number));
        }

        // the same viewer after a reload with another plan: its pages are made again
        View page = ((ViewPager) d.findViewById(R.id.vp_photo_look)).getChildAt(0);
        d.dismiss();
        // Removing one image on the server and posting UpdateEvent makes the screen fetch the
        // order again, leaving 2 cells.
        server.order("20261120103541").getAsJsonObject("plan").getAsJsonArray("images").remove(0);
        EventBus.getDefault().post(new UpdateEvent("刷新数据"));
        waitFor(() -> gv.getCount() == 2);
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        // d is still the same dialog object and now counts 1/2.
        assertEquals("1/2", text(d, R.id.tv_photo_look_number));
        // The page captured before the reload is no longer attached to the pager.
        assertNull(page.getParent());
    }

    /** Job 11: state 3 确认方案 (dialog) → 4, 确认下单 → 5; 继续提交方案 → 2 without the plan. */
    @Test
    public void planIsConfirmedAndOrderedOrSentBack() {
        String id = "20261120103541";
        DetailsActivity a = open(id);
        TextView jx = a.findViewById(R.id.tv_details_confirm_jx);
        TextView ok = a.findViewById(R.id.tv_details_confirm_ok);
        assertTrue(jx.isShown());
        assertEquals("确认方案", ok.getText().toString());
        // From status 3 the first tap only opens a confirmation dialog; the status changes once
        // that dialog's OK is tapped.
        click(ok);
        assertEquals(3, status(id));
        assertTrue(dialog().isShowing());
        click(dialog().findViewById(R.id.tv_dialog_ok));
        // At status 4 the button is relabelled and the resend control is hidden; a second tap
        // moves the order to 5 and hides the button.
        waitFor(() -> ok.getText().toString().equals("确认下单"));
        assertEquals(4, status(id));
        assertFalse(jx.isShown());
        click(ok);
        waitFor(() -> !ok.isShown());
        assertEquals(5, status(id));

        // Back to status 3 in a new activity for the other path: the resend control returns the
        // order to 2, sets plan to JSON null and hides the plan grid.
        server.order(id).addProperty("status", 3);
        DetailsActivity b = open(id);
        View plan = b.findViewById(R.id.gv_details_confirm);
        click(b.findViewById(R.id.tv_details_confirm_jx));
        waitFor(() -> !plan.isShown());
        assertEquals(2, status(id));
        assertTrue(server.order(id).get("plan").isJsonNull());
    }

    /** Job 12: mould with a courier picked in LogisticsDialog and a number → mail-model; 查看物流 shows it. */
    @Test
    public void mouldIsSentWithTheChosenCourierAndItsTraceShown() {
        String id = "20261201093015";
        DetailsActivity a = open(id);
        TextView type = a.findViewById(R.id.tv_model_file_wlType);
        // The courier label starts with the first courier in the server's list.
        assertEquals("顺丰速运", type.getText().toString());
        click(type);
        Dialog d = dialog();
        RecyclerView rlv = d.findViewById(R.id.rlv_logistics);
        // Tapping row 1 colours its text with main_color to mark the choice; OK closes the dialog
        // and copies that courier's name to the label.
        click(row(rlv, 1));
        int selected = a.getResources().getColor(R.color.main_color);
        waitFor(() -> ((TextView) rlv.getChildAt(1)).getCurrentTextColor() == selected);
        click(d.findViewById(R.id.tv_dialog_ok));
        assertFalse(d.isShowing());
        assertEquals("中通快递", type.getText().toString());
        ((EditText) a.findViewById(R.id.et_model_file_wlNumber)).setText("ZTO0001");
        click(a.findViewById(R.id.tv_model_file_ok));
        waitFor(() -> text(a, R.id.tv_correct_state).equals("状态：待出方案"));
        // The save stores the chosen courier's id, "2" for row 1, with the typed number, and the
        // state text moves on.
        JsonObject mail = server.order(id).getAsJsonObject("mail_file");
        assertEquals("2", mail.get("courier_id").getAsString());
        assertEquals("ZTO0001", mail.get("courier_code").getAsString());

        click(a.findViewById(R.id.tv_model_file_look));
        Dialog look = dialog();
        // The trace dialog's header joins the courier name and number with four spaces.
        waitFor(() -> text(look, R.id.tv_look_logistics_name).equals("中通快递    ZTO0001"));
        assertTrue(texts(row(look.findViewById(R.id.rlv_look_logistics), 0)).contains("【中通快递】快件已揽收"));

        // Removing the first courier and reloading moves the chosen courier to row 0. It is still
        // coloured there, so the choice follows the courier, not the row index.
        server.data().getAsJsonArray("couriers").remove(0);
        EventBus.getDefault().post(new UpdateEvent("刷新数据"));
        click(type);
        waitFor(() -> texts(rlv).equals("中通快递|圆通速递|"));
        assertEquals(selected, ((TextView) rlv.getChildAt(0)).getCurrentTextColor());
    }

    /** Job 12: file tab → FileActivity lists every file → picked scan is uploaded to OSS and mailed as file_url. */
    @Test
    public void pickedFileIsUploadedAndMailed() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File pdf = new File(dir, "scan.pdf");
        File doc = new File(dir, "plan.docx");
        File stl = new File(dir, "model.stl");
        // 2048 bytes are shown as 2.0KB (2048 / 1024), while the 100-byte file is shown as 100B.
        byte[] bytes = new byte[2048];
        Arrays.fill(bytes, (byte) 7);
        Files.write(pdf.toPath(), bytes);
        Files.write(doc.toPath(), new byte[100]);
        Files.write(stl.toPath(), bytes);
        // Distinct modification times, with stl newest, then pdf, then doc; rows 0 to 2 expect
        // that order, newest first.
        stl.setLastModified(4200000000000L);
        pdf.setLastModified(4102444800000L);
        doc.setLastModified(4000000000000L);
        String id = "20261201093015";
        DetailsActivity a = open(id);
        click(a.findViewById(R.id.tv_model_file_file));
        // Choosing the file tab hides the courier section.
        assertFalse(a.findViewById(R.id.ll_model_file_wl).isShown());
        click(a.findViewById(R.id.fl_model_file_file));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FileActivity.class.getName(), pick.getComponent().getClassName());

        FileActivity f = start(FileActivity.class, pick);
        RecyclerView rlv = f.findViewById(R.id.rlv_file);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Each row reads the name, then a second text joining the yyyy-MM-dd HH:mm time and the
        // size with two spaces.
        assertEquals("model.stl|" + time.format(stl.lastModified()) + "  2.0KB|", texts(row(rlv, 0)));
        ImageView icon = row(rlv, 0).findViewById(R.id.iv_file_item_photo);
        // Glide keeps its request on the ImageView under this tag; the request's text names the
        // model, here the file__other1 drawable for the .stl row.
        Object load = icon.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertTrue(load.toString().contains("[model=" + R.drawable.file__other1 + ","));
        assertEquals("scan.pdf|" + time.format(pdf.lastModified()) + "  2.0KB|", texts(row(rlv, 1)));
        assertEquals("plan.docx|" + time.format(doc.lastModified()) + "  100B|", texts(row(rlv, 2)));
        click(rlv.getChildAt(0));
        assertTrue(f.isFinishing());
        Intent result = shadowOf(f).getResultIntent();
        // The pick returns the absolute path in the url extra. Fed back to DetailsActivity under
        // the original request, it makes the screen show the file name.
        assertEquals(stl.getAbsolutePath(), result.getStringExtra("url"));
        shadowOf(a).receiveResult(pick, shadowOf(f).getResultCode(), result);
        assertEquals("model.stl", text(a, R.id.tv_model_file_fileLook));

        click(a.findViewById(R.id.tv_model_file_ok));
        waitFor(() -> "保存成功".equals(toast()));
        // After the upload, the stored file_url ends in the object key. That key ends with .stl,
        // is held under /braces/ with the same bytes, and replaces the name on screen.
        String url = server.order(id).getAsJsonObject("mail_file").get("file_url").getAsString();
        String key = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(key.endsWith(".stl"));
        assertArrayEquals(bytes, server.object("/braces/" + key));
        assertEquals(key, text(a, R.id.tv_model_file_fileLook));
        // Mailing the file moves the order to status 2.
        assertEquals(2, status(id));
    }

    /** Job 13: first cycle shown, 展开/收起 the others, 查看物流 shows the trace newest first. */
    @Test
    public void deliveriesExpandAndShowTheirTrace() {
        DetailsActivity a = open("20261025090012");
        // The first cycle sits in fl_correct, outside the list; the list holds the other cycles
        // and starts hidden.
        assertEquals("牙齿正畸第1期|快递号：SF1398207654123|查看物流|", texts(a.findViewById(R.id.fl_correct)));
        RecyclerView more = a.findViewById(R.id.rlv_correct);
        TextView sq = a.findViewById(R.id.tv_details_correct_sq);
        assertFalse(more.isShown());
        click(sq);
        assertEquals("收起", sq.getText().toString());
        assertTrue(more.isShown());
        assertEquals("牙齿正畸第2期|快递号：ZTO7531902468|查看物流|", texts(row(more, 0)));
        // Only one more cycle, so the expanded list has exactly one child.
        assertEquals(1, more.getChildCount());

        // Each cycle's look link loads its trace into the logistics dialog; d is shown again later
        // for the first cycle, so each check waits on its header text.
        click(more.getChildAt(0).findViewById(R.id.tv_correct_item_look));
        Dialog d = dialog();
        waitFor(() -> text(d, R.id.tv_look_logistics_name).equals("中通快递    ZTO7531902468"));
        click(d.findViewById(R.id.iv_look_logistics_close));
        click(sq);
        assertEquals("展开", sq.getText().toString());
        assertFalse(more.isShown());

        click(a.findViewById(R.id.tv_correct_look));
        waitFor(() -> text(d, R.id.tv_look_logistics_name).equals("顺丰速运    SF1398207654123"));
        assertTrue(d.isShowing());
        RecyclerView rows = d.findViewById(R.id.rlv_look_logistics);
        // Three events, newest first: row 0 holds the latest and row 2 the earliest, each with its
        // date and time split by a newline.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("2026-11-20\n15:32:10|【杭州市】快件已签收，签收人：前台|", texts(rows.getChildAt(0)));
        assertEquals("2026-11-18\n18:00:00|【上海市】顺丰速运已收取快件|", texts(rows.getChildAt(2)));
    }

    /** Job 14: photo grids open the viewer at the tapped photo; the X-ray grid holds only filled ones. */
    @Test
    public void photoGridsOpenTheViewerAtTheTappedPhoto() throws Exception {
        String id = "20261128141022";
        JsonObject photos = server.order(id).getAsJsonObject("cases_image");
        DetailsActivity a = open(id);
        RecyclerView out = a.findViewById(R.id.rlv_photo_out);
        RecyclerView in = a.findViewById(R.id.rlv_photo_in);
        RecyclerView x = a.findViewById(R.id.rlv_photo_xPhoto);
        // Counters are 1-based positions in each grid's own list: row 1 of the outside grid gives
        // 2/3, and row 4 of the inside grid gives 5/6.
        click(row(out, 1));
        assertEquals("2/3", text(dialog(), R.id.tv_photo_look_number));
        assertEquals(photos.get("oriented_zmwx").getAsString(), shown(dialog()));
        click(row(in, 4));
        assertEquals("5/6", text(dialog(), R.id.tv_photo_look_number));
        assertEquals(photos.get("oral_zc").getAsString(), shown(dialog()));

        // Only filled X-ray fields get a cell; here only x_cm is filled, so the grid and the
        // viewer each hold one item.
        assertEquals(1, x.getAdapter().getItemCount());
        assertTrue(texts(row(x, 0)).contains("X侧面照"));
        click(x.getChildAt(0));
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("1/1", text(d, R.id.tv_photo_look_number));
        assertEquals(1, ((ViewPager) d.findViewById(R.id.vp_photo_look)).getAdapter().getCount());
        assertEquals(photos.get("x_cm").getAsString(), shown(d));
    }
}
