/*
 * Robolectric tests for the order list on the first tab of MainActivity. That tab holds an inner
 * pager with one page per order state, and each page is a RecyclerView inside a
 * SwipeRefreshLayout. The helpers find fragments by the "android:switcher:<pager id>:<position>"
 * tags used by FragmentPagerAdapter: page 0 of vp_main first, then page i of vp_one. The tests
 * change orders on the fake server, then drive tabs, search, scrolling, refresh and row buttons,
 * and wait on item counts and server status.
 */
package com.yc.braces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sc.basis.dialog.KeFuDialog;
import com.sc.basis.widget.ViewPagerFixed;
import com.yc.braces.ui.DetailsActivity;
import com.yc.braces.ui.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;

public class OrderListTest extends AppTest {
    /**
     * Set by open(); every other helper dereferences it, so open() must run first.
     */
    private MainActivity main;

    private void open() {
        login();
        main = start(MainActivity.class);
    }

    private View page(int i) {
        Fragment one = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":0");
        // The state pages are child fragments of page 0 of the main pager, so they are looked up
        // in that fragment's child manager.
        return one.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_one + ":" + i).getView();
    }

    private RecyclerView list(int i) {
        return page(i).findViewById(R.id.rlv_refresh);
    }

    private int count(int i) {
        return list(i).getAdapter().getItemCount();
    }

    private static void settle() {
        // Advances the main looper clock by 100 ms and runs whatever became due, so layout passes
        // and posted work complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(int i, int pos) {
        // Scrolling and then settling gets the row laid out; findViewByPosition returns null for a
        // position that has no attached view.
        list(i).scrollToPosition(pos);
        settle();
        return list(i).getLayoutManager().findViewByPosition(pos);
    }

    private void search(String key) {
        ((TextView) main.findViewById(R.id.et_one_number)).setText(key);
        click(main.findViewById(R.id.tv_one_ss));
    }

    private void tab(int i) {
        RecyclerView tabs = main.findViewById(R.id.rlv_one);
        tabs.scrollToPosition(i);
        settle();
        click(tabs.getLayoutManager().findViewByPosition(i));
    }

    private void pull(int i) throws Exception {
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
        // which triggers the same callback a pull gesture would, without the animation.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(page(i).findViewById(R.id.srl_refresh))).onRefresh();
    }

    private boolean empty(int i) {
        // A page counts as empty only when its adapter has no items and the no-message view is
        // visible.
        return count(i) == 0 && page(i).findViewById(R.id.tv_no_message).getVisibility() == View.VISIBLE;
    }

    /** Job 7: rows show number, time, client, price and cycles; 客服 opens KeFuDialog; a row opens DetailsActivity. */
    @Test
    public void listShowsOrdersAndOpensServiceAndDetails() {
        open();
        waitFor(() -> count(0) == 6);
        // Row 0 has no price or cycle values, so their slots in the "|"-joined text are blank.
        assertEquals("订单编号：20261201093015|2026-12-01 09:30:15|客户：张晓雯||||客服|", texts(row(0, 0)));
        assertEquals("订单编号：20261025090012|2026-10-25 09:00:12|客户：刘雨桐|¥15600.00|当前第2期|总6期|客服|", texts(row(0, 4)));

        click(row(0, 0).findViewById(R.id.tv_one_data_item_kefu));
        waitFor(() -> dialog() instanceof KeFuDialog && dialog().isShowing());
        assertEquals("客服微信：yatao_kefu", ((TextView) dialog().findViewById(R.id.tv_kefu_desc)).getText().toString());

        click(row(0, 4));
        Intent next = nextStarted();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20261025090012", next.getStringExtra("id"));
    }

    /** Job 7: a state tab reloads only its orders; the key filters; a key matching nothing shows the empty view. */
    @Test
    public void stateTabsAndKeyFilterTheList() {
        open();
        waitFor(() -> count(3) == 1);
        // The status changes only on the server; the count on page 3 goes from 1 to 2 only because
        // selecting the tab reloads it.
        server.order("20261128141022").addProperty("status", 3);
        tab(3);
        assertEquals(3, ((ViewPagerFixed) main.findViewById(R.id.vp_one)).getCurrentItem());
        waitFor(() -> count(3) == 2);

        // The search runs on the current tab 3, and the key stays in effect when the test switches
        // to tab 0 afterward.
        search("李明");
        waitFor(() -> count(3) == 1);
        assertTrue(texts(list(3)).contains("客户：李明轩"));
        tab(0);
        waitFor(() -> count(0) == 1);
        search("无此人");
        waitFor(() -> empty(0));
    }

    /** Job 7: scrolling to the end loads page 2, pull to refresh reloads page 1, a state without orders shows the empty view. */
    @Test
    public void loadMoreRefreshAndEmptyView() throws Exception {
        JsonArray orders = server.data().getAsJsonArray("orders");
        // Adds ten copies of the first order with ids ending 0 to 9 and distinct times, for 16
        // orders in all, so the first page holds 10 of them and page 2 holds the other 6.
        for (int i = 0; i < 10; i++) {
            JsonObject o = orders.get(0).getAsJsonObject().deepCopy();
            o.addProperty("order_id", "2025010100000" + i);
            o.addProperty("time", "2025-01-01 00:00:0" + i);
            orders.add(o);
        }
        open();
        waitFor(() -> count(0) == 10);
        settle();
        // A scroll far past the content reaches the end of the list, which loads page 2 and brings
        // the count from 10 to 16.
        list(0).scrollBy(0, 100000);
        waitFor(() -> count(0) == 16);
        // Refreshing reloads from page 1 and replaces the list, so the count drops back to 10.
        pull(0);
        waitFor(() -> count(0) == 10);

        // Page 6 keeps its stale single row until it is refreshed, and only then shows the empty
        // view.
        server.order("20260915113020").addProperty("status", 5);
        assertEquals(1, count(6));
        pull(6);
        waitFor(() -> empty(6));
    }

    /** Job 8: a shown state-4 row sends nothing; its button confirms the order and the list refreshes. */
    @Test
    public void stateFourButtonConfirmsTheOrder() throws Exception {
        open();
        waitFor(() -> count(0) == 6);
        TextView ok = row(0, 3).findViewById(R.id.tv_one_data_item_ok);
        // Twenty rounds of a 20 ms sleep plus a settle give background work real time to run, so
        // the checks below can show that merely showing the row sends no request.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            settle();
        }
        assertEquals(4, server.order("20261112160807").get("status").getAsInt());
        assertNull(toast());
        assertEquals("待付款", ok.getText().toString());

        click(ok);
        waitFor(() -> server.order("20261112160807").get("status").getAsInt() == 5);
        waitFor(() -> "操作成功".equals(toast()));
        waitFor(() -> row(0, 3).findViewById(R.id.tv_one_data_item_ok).getVisibility() == View.GONE);
        // After confirmation, the order has left state 4, so that state's page ends up empty.
        waitFor(() -> empty(4));
    }

    /** Job 8: a state-3 row's button shows 确认方案; its ok confirms the plan. */
    @Test
    public void stateThreeButtonConfirmsThePlan() {
        open();
        waitFor(() -> count(0) == 6);
        click(row(0, 2).findViewById(R.id.tv_one_data_item_ok));
        Dialog d = dialog();
        assertTrue(d.isShowing());
        // The dialog's first text is its title, which must be the plan-confirmation prompt.
        assertTrue(texts(d.getWindow().getDecorView()).startsWith("确认方案|"));
        click(d.findViewById(R.id.tv_dialog_ok));
        waitFor(() -> server.order("20261120103541").get("status").getAsInt() == 4);
        waitFor(() -> "操作成功".equals(toast()));
    }
}
