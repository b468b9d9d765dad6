/*
 * Tests MyOrdersActivity and OrderListActivity using ShopTest's start, diamond, pull, dialog and
 * confirm helpers. placeOrder builds real orders through the backend's cart and order calls and
 * then forces a status, so each test begins with known counts, amounts and states. Rows are read
 * either as laid-out ListView children or as fresh adapter views, with the main looper idled so
 * rows are bound before they are read. The tests cover opening from the Me tab, newest-first order
 * and the title popup filter, paging by 20 with a pull reload, the empty page, status-dependent
 * buttons and their confirms, server refusals, and the item detail screen.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AccountBean;
import com.zalbenia.zhaozhubao.standin.Orders;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrdersActivityTest extends ShopTest {

    /** Checks out one stone of each new diamond, priced 1000 each, and moves the order to status. */
    private String placeOrder(String user, int status, String... sids) {
        // Each sid becomes a new diamond priced 1000 with count 1 and is put in the user's cart,
        // so an order of n sids totals n × 1000.
        for (String sid : sids) {
            diamond(sid, "1000", 1);
            backend.orders.addToCart(user, sid);
        }
        // assertNull requires the backend's order call to return null for these sids, so the test
        // stops here if the order is not placed.
        assertNull(backend.orders.order(user, "addr", sids));
        List<Orders.Order> orders = backend.orders.orders(user);
        // The backend's last order for the user is taken as the one just placed.
        String id = orders.get(orders.size() - 1).id;
        backend.orders.setStatus(id, status);
        return id;
    }

    private MyOrdersActivity open(String user) {
        signIn(user);
        return open(new Intent());
    }

    private MyOrdersActivity open(Intent intent) {
        MyOrdersActivity orders = start(MyOrdersActivity.class, intent);
        // Both a dismissed loading dialog and a click listener on the title mark the first load as
        // finished; idling then runs posted layout so rows exist.
        waitFor(() -> !orders.loadingDialog.isShowing() && orders.titleView.titleView.hasOnClickListeners());
        shadowOf(Looper.getMainLooper()).idle();
        return orders;
    }

    private static View row(MyOrdersActivity orders, int position) {
        // getChildAt indexes laid-out children, which matches adapter positions only while the
        // list is scrolled to the top.
        return ((ListView) orders.findViewById(R.id.diamond_list)).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row's state and its two buttons' text, "-" for a hidden button. */
    private static String shown(View row) {
        View first = row.findViewById(R.id.order_button1);
        View second = row.findViewById(R.id.order_button2);
        // Produces "state|button1|button2", for example "待收货|-|确认收货" when only the second button
        // is visible.
        return text(row, R.id.my_order_state)
                + "|" + (first.getVisibility() == View.VISIBLE ? text(row, R.id.order_button1) : "-")
                + "|" + (second.getVisibility() == View.VISIBLE ? text(row, R.id.order_button2) : "-");
    }

    /** Whether the row shows the order icon from the file server (orange), not the grey placeholder. */
    private static boolean showsIcon(View row) {
        Bitmap icon = AccountActivityTest.shownBitmap(row.findViewById(R.id.my_order_icon));
        // Samples the centre pixel, which must be the icon's orange 0xFFF08519; a null bitmap
        // counts as not shown.
        return icon != null && icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2) == 0xFFF08519;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ordersListNewestFirstAndTheTitleFiltersThemByStatus() {
        // The first order holds two diamonds and the second one. Newest first puts the one-item
        // order at row 0, and the older order at row 1 with count 2 and amount 2 × 1000 = 2000.
        String first = placeOrder("h1", Orders.NOT_CHECKED, "h1a", "h1b");
        placeOrder("h1", Orders.RECEIVING, "h1c");
        signIn("h1");
        MainActivity main = start(MainActivity.class);
        main.selectTab(MainActivity.TAB_ME_INDEX);
        // The account the Me tab loads from the accounts domain.
        AppApplication.getInstance().setAccount(new AccountBean());
        main.findViewById(R.id.me_order_root).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrdersActivity.class.getName(), intent.getComponent().getClassName());
        MyOrdersActivity orders = open(intent);
        assertEquals(2, ((ListView) orders.findViewById(R.id.diamond_list)).getAdapter().getCount());
        assertEquals("共1件商品", text(row(orders, 0), R.id.my_order_count));
        // The number is the order id zero-padded to eight digits behind "ZZB", for example id "7"
        // gives "ZZB00000007".
        assertEquals("订单号：ZZB" + String.format("%08d", Integer.parseInt(first)), text(row(orders, 1), R.id.my_order_number));
        assertEquals("共2件商品", text(row(orders, 1), R.id.my_order_count));
        assertEquals("2000", text(row(orders, 1), R.id.order_amount));
        waitFor(() -> showsIcon(row(orders, 0)));

        orders.titleView.titleView.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // order_tab_4 filters to orders being received, so one order remains, the title changes
        // and the popup closes.
        popup.getContentView().findViewById(R.id.order_tab_4).performClick();
        waitFor(() -> orders.orders.size() == 1 && !orders.loadingDialog.isShowing());
        assertEquals("待收货", orders.titleView.titleView.getText().toString());
        assertTrue(!popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("待收货|-|确认收货", shown(row(orders, 0)));
    }

    @Test
    public void pagesLoadAtTheEndAndPullRefreshes() {
        for (int i = 0; i < 25; i++) placeOrder("h2", Orders.NOT_CHECKED, "h2d" + i);
        MyOrdersActivity orders = open("h2");
        ListView list = orders.findViewById(R.id.diamond_list);
        // The first page holds 20 of the 25 orders; selecting position 19, the last loaded, makes
        // the list fetch the remaining 5.
        assertEquals(20, orders.orders.size());
        list.setSelection(19);
        waitFor(() -> orders.orders.size() == 25);

        // Index 24 is the last order placed, which is row 0 newest first; the pull reloads from
        // page one, so that row shows SENDING and the list is back to 20.
        backend.orders.setStatus(backend.orders.orders("h2").get(24).id, Orders.SENDING);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(orders.refreshLayout);
        waitFor(() -> orders.orders.get(0).getStatus() == Orders.SENDING);
        assertEquals(20, orders.orders.size());
    }

    @Test
    public void noOrdersShowTheEmptyPage() {
        MyOrdersActivity orders = open("h3");
        assertEquals(View.VISIBLE, orders.findViewById(R.id.tipsview).getVisibility());
        assertEquals("暂无订单", text(orders.findViewById(R.id.tipsview), R.id.empty_hint));
    }

    @Test
    public void rowButtonsFollowTheStatus() {
        // Counting down from CANCELLED makes the newest order the lowest status, so the
        // newest-first list runs through the six statuses in the order of expected.
        for (int status = Orders.CANCELLED; status >= Orders.NOT_CHECKED; status--) placeOrder("h4", status, "h4d" + status);
        MyOrdersActivity orders = open("h4");
        String[] expected = {"待审核|-|取消订单", "待付款|去付款|取消订单", "待发货|-|-", "待收货|-|确认收货",
                "已完成|-|-", "已取消|删除|-"};
        ListView list = orders.findViewById(R.id.diamond_list);
        for (int i = 0; i < 6; i++) assertEquals(expected[i], shown(list.getAdapter().getView(i, null, list)));

        // Row 1 is the paying order, and its pay button shows the call-service dialog rather than
        // starting a payment.
        row(orders, 1).findViewById(R.id.order_button1).performClick();
        dialog(orders, R.string.call_service_hint);
    }

    @Test
    public void cancelReceiveAndDeleteEachAfterTheirConfirm() {
        placeOrder("h5", Orders.PAYING, "h5a");
        MyOrdersActivity orders = open("h5");
        row(orders, 0).findViewById(R.id.order_button2).performClick();
        confirm(orders, R.string.cancle_order_hint);
        // After the cancel is confirmed the order stays listed as CANCELLED, and its row swaps to
        // a single delete button.
        waitFor(() -> orders.orders.size() == 1 && orders.orders.get(0).getStatus() == Orders.CANCELLED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已取消|删除|-", shown(row(orders, 0)));

        row(orders, 0).findViewById(R.id.order_button1).performClick();
        confirm(orders, R.string.delete_order_hint);
        // Deleting removes the order from both the list and the backend and brings up the empty
        // page.
        waitFor(() -> orders.orders.isEmpty() && orders.findViewById(R.id.tipsview).getVisibility() == View.VISIBLE);
        assertEquals(0, backend.orders.orders("h5").size());

        // The pull picks up the newly placed receiving order, whose second button confirms receipt
        // and moves it to DONE.
        placeOrder("h5", Orders.RECEIVING, "h5b");
        pull(orders.refreshLayout);
        waitFor(() -> orders.orders.size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        row(orders, 0).findViewById(R.id.order_button2).performClick();
        confirm(orders, R.string.receiving_order_hint);
        waitFor(() -> orders.orders.size() == 1 && orders.orders.get(0).getStatus() == Orders.DONE);
    }

    @Test
    public void aRefusalShowsTheServersText() {
        String id = placeOrder("h6", Orders.NOT_CHECKED, "h6a");
        MyOrdersActivity orders = open("h6");
        // The status changes on the backend after the list loaded, so the row still offers cancel;
        // the server refuses, its text is shown as a toast, and the status stays SENDING.
        backend.orders.setStatus(id, Orders.SENDING);
        row(orders, 0).findViewById(R.id.order_button2).performClick();
        confirm(orders, R.string.cancle_order_hint);
        waitFor(() -> "当前订单状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Orders.SENDING, backend.orders.orders("h6").get(0).status);
    }

    @Test
    public void aRowOpensItsItemsWithSpecsPriceAndCount() {
        // Order diamonds are looked up from the catalogue lines, so item details come from the
        // catalogue's data for D0102 and D0101.
        backend.orders.diamonds = backend.catalogue::line;
        String id = placeOrder("h7", Orders.NOT_CHECKED, "D0102", "D0101");
        MyOrdersActivity orders = open("h7");
        row(orders, 0).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("intent_data"));

        OrderListActivity items = start(OrderListActivity.class, intent);
        waitFor(() -> items.orders.size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The detail title counts the order's items, "共2件" for these two diamonds.
        assertEquals("共2件", items.titleView.saveButton.getText().toString());
        View item = ((ListView) items.findViewById(R.id.diamond_list)).getChildAt(0);
        // Shape, weight, lab and number are joined with four spaces each.
        assertEquals("PRINCESS    4.00ct    IGI    2140007919", text(item, R.id.diamond_info));
        assertEquals("E", text(item, R.id.diamond_color));
        assertEquals("EX", text(item, R.id.diamond_polishing));
        assertEquals("轻", text(item, R.id.diamond_milk));
        assertEquals("573885", text(item, R.id.diamond_amount));
        assertEquals("数量：1", text(item, R.id.order_detail_count));
    }
}
