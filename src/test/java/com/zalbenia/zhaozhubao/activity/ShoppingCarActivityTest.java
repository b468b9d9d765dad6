/*
 * Tests the cart screen against backend.orders, using the diamond records from ShopTest. openCart
 * signs a user in, fills that user's cart and waits until either the single group or the empty
 * page has loaded. The tests then drive the screen with clicks and raw touch events and read rows,
 * totals and titles back from the views. They also check what the screen hands on: the details and
 * checkout intents, the tab jump posted on EventBus and the app-wide cart count.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.event.JumpViewEvent;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingCarActivityTest extends ShopTest {

    /** Signs the user in with these diamonds in the cart and opens the cart once it has loaded. */
    private ShoppingCarActivity openCart(String user, String... sids) {
        signIn(user);
        for (String sid : sids) {
            // Diamonds a test did not declare get price "1000" and one stone; a null result from
            // addToCart is taken to mean the item was added.
            if (!diamonds.containsKey(sid)) diamond(sid, "1000", 1);
            assertEquals(null, backend.orders.addToCart(user, sid));
        }
        ShoppingCarActivity cart = start(ShoppingCarActivity.class);
        // Either condition ends the wait, so the same helper serves an empty cart; the idle
        // afterwards runs pending main-looper work so the rows are laid out before tests read
        // them.
        waitFor(() -> cart.groups.size() == 1 || cart.findViewById(R.id.tipsview).getVisibility() == View.VISIBLE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return cart;
    }

    private static View row(ShoppingCarActivity cart, int item) {
        // Child 0 is the group row, so item n is at n + 1; getChildAt only reaches rows that are
        // currently on screen.
        return cart.listView.getChildAt(1 + item);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the pinned group header drawn over the top of the list. */
    private static void tapHeader(ShoppingCarActivity cart) {
        long time = SystemClock.uptimeMillis();
        // Down and up at the same moment near the top edge, where the pinned header is drawn, so
        // the list reads the gesture as a tap rather than a long press.
        cart.listView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        cart.listView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 10, 0));
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    private static void longPress(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the clock by one second passes the long-press timeout while the finger is
        // still down, so the long click fires before the ACTION_UP arrives.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void cartListsTheUsersDiamondsInOneOpenGroupMarkingSoldOnes() {
        diamond("c1", "1000", 1);
        diamond("c2", "2500.5", 1);
        diamond("c3", "800", 1);
        ShoppingCarActivity cart = openCart("g1", "c1", "c2", "c3");
        // The third diamond sells out after the cart has loaded; the refresh event makes the
        // screen reload, and until the reload lands the list shows no rows.
        diamonds.get("c3").put("counts", 0);
        EventBus.getDefault().post(new RefreshEvent(RefreshEvent.SHOPPING_CAR_TYPE));
        assertEquals(0, cart.listView.getCount());
        cart.findViewById(R.id.shopping_car_select_all).performClick();
        // The wait ends only when the reloaded third item reports zero stones.
        waitFor(() -> cart.itemLists.size() == 1 && cart.itemLists.get(0).get(2).getCounts() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(cart.listView.isGroupExpanded(0));
        // Four children are the group row plus three item rows, which is only possible with the
        // group expanded.
        assertEquals(4, cart.listView.getChildCount());
        // The title counts every item in the cart, the sold one included.
        assertEquals("购物车(3)", text(cart.getWindow().getDecorView(), R.id.view_shopping_car_title_1));
        assertEquals("¥2500.5", text(row(cart, 1), R.id.diamond_amount));
        assertEquals("圆形    1.01ct    GIA    21414c2", text(row(cart, 1), R.id.diamond_info));
        // The marker is hidden on an item that still has stock and shown on the sold third item.
        assertEquals(View.INVISIBLE, row(cart, 0).findViewById(R.id.diamond_shopping_car).getVisibility());
        assertEquals(View.VISIBLE, row(cart, 2).findViewById(R.id.diamond_shopping_car).getVisibility());
        assertEquals(View.VISIBLE, row(cart, 2).findViewById(R.id.diamond_look_state).getVisibility());

        row(cart, 1).findViewById(R.id.view_diamond_root).performClick();
        Intent details = shadowOf(cart).getNextStartedActivity();
        assertEquals(DiamondDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Tapping a row opens the details screen with that row's sid.
        assertEquals("c2", details.getStringExtra("intent_data"));
    }

    @Test
    public void pullToRefreshShowsWhatWasAddedMeanwhile() {
        ShoppingCarActivity cart = openCart("g2", "r1");
        diamond("r2", "300", 1);
        // The item is added directly in backend.orders after the cart has loaded, so only the pull
        // can bring it onto the screen.
        backend.orders.addToCart("g2", "r2");
        pull(cart.refreshLayout);
        waitFor(() -> cart.itemLists.get(0).size() == 2);
        assertEquals(2, AppApplication.getInstance().getShoppingCarCount());
    }

    /**
     * Receives events through EventBus's public onEvent method for each event type, recording
     * every tab that a jump event asks for.
     */
    public static class JumpRecorder {
        final List<Integer> tabs = new ArrayList<>();

        public void onEvent(JumpViewEvent event) {
            tabs.add(event.getmViewType());
        }
    }

    @Test
    public void emptyCartLeadsToTheDiamondTab() {
        ShoppingCarActivity cart = openCart("g3");
        JumpRecorder recorder = new JumpRecorder();
        EventBus.getDefault().register(recorder);
        try {
            assertEquals(View.GONE, cart.payLayout.getVisibility());
            cart.findViewById(R.id.empty_go).performClick();
            // Exactly one jump, to the diamond tab, is posted, and the cart screen finishes
            // itself.
            assertEquals(Arrays.asList(JumpViewEvent.DIAMOND_FRAGMENT_TYPE), recorder.tabs);
            assertTrue(cart.isFinishing());
        } finally {
            EventBus.getDefault().unregister(recorder);
        }
    }

    @Test
    public void totalsAndPayCountFollowTheTickedItems() {
        diamond("t1", "98000.10", 1);
        diamond("t2", "282300.25", 1);
        ShoppingCarActivity cart = openCart("g4", "t1", "t2");
        View screen = cart.getWindow().getDecorView();
        assertEquals("结算(0)", text(screen, R.id.shopping_car_pay));
        screen.findViewById(R.id.shopping_car_pay).performClick();
        // Paying with nothing ticked only shows the select-one hint, and confirming it starts no
        // screen.
        dialog(cart, R.string.select_one_least_hint).findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        assertEquals(null, shadowOf(cart).getNextStartedActivity());

        row(cart, 1).findViewById(R.id.shopping_car_check).performClick();
        assertEquals("结算(1)", text(screen, R.id.shopping_car_pay));
        // Ticking only the second row makes the total that row's price alone.
        assertEquals("¥282300.25", text(screen, R.id.shopping_car_gold));
        assertEquals("已选1件", text(cart.listView.getHeaderView(), R.id.shopping_car_count));

        row(cart, 0).findViewById(R.id.shopping_car_check).performClick();
        assertEquals("结算(2)", text(screen, R.id.shopping_car_pay));
        // 98000.10 + 282300.25 = 380300.35, shown without dropping the second decimal.
        assertEquals("¥380300.35", text(screen, R.id.shopping_car_gold));
        // Ticking every item also ticks select-all.
        assertTrue(((android.widget.CheckBox) screen.findViewById(R.id.shopping_car_select_all)).isChecked());

        // Each header tap toggles the group's ticks: the first clears both items and shows the
        // empty total as "¥0.0", and the second ticks both again.
        tapHeader(cart);
        assertEquals("结算(0)", text(screen, R.id.shopping_car_pay));
        assertEquals("¥0.0", text(screen, R.id.shopping_car_gold));
        tapHeader(cart);
        assertEquals("已选2件", text(cart.listView.getHeaderView(), R.id.shopping_car_count));

        // Select-all toggles too: the first click clears both items, the second ticks both again.
        screen.findViewById(R.id.shopping_car_select_all).performClick();
        assertEquals("结算(0)", text(screen, R.id.shopping_car_pay));
        screen.findViewById(R.id.shopping_car_select_all).performClick();
        assertEquals("结算(2)", text(screen, R.id.shopping_car_pay));

        screen.findViewById(R.id.shopping_car_pay).performClick();
        Intent submit = shadowOf(cart).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
        // The sids are joined by commas in cart order, with a matching count of 1 for each.
        assertEquals("t1,t2", submit.getStringExtra("skuitem"));
        assertEquals("1,1", submit.getStringExtra("countnum"));
        assertEquals("¥380300.35", submit.getStringExtra("amounnt"));
    }

    @Test
    public void editModeDeletesTheTickedItems() {
        ShoppingCarActivity cart = openCart("g5", "e1", "e2", "e3");
        View screen = cart.getWindow().getDecorView();
        screen.findViewById(R.id.view_shopping_car_edit).performClick();
        // The edit button swaps the pay bar for the delete bar.
        assertEquals(View.VISIBLE, cart.deleteLayout.getVisibility());
        row(cart, 0).findViewById(R.id.shopping_car_check).performClick();
        row(cart, 2).findViewById(R.id.shopping_car_check).performClick();
        screen.findViewById(R.id.shopping_car_delete).performClick();
        confirm(cart, R.string.delete_product_hint);

        // Deleting the first and third items leaves only e2, both in backend.orders and in the
        // app-wide count.
        waitFor(() -> cart.itemLists.get(0).size() == 1);
        assertEquals(Arrays.asList("e2"), backend.orders.cart("g5"));
        assertEquals(1, AppApplication.getInstance().getShoppingCarCount());
        assertEquals("购物车(1)", text(screen, R.id.view_shopping_car_title_2));
    }

    @Test
    public void untickingTheOnlyTickedItemUnticksSelectAll() {
        ShoppingCarActivity cart = openCart("g7", "o1");
        android.widget.CheckBox all = cart.findViewById(R.id.shopping_car_select_all);
        row(cart, 0).findViewById(R.id.shopping_car_check).performClick();
        assertTrue(all.isChecked());
        row(cart, 0).findViewById(R.id.shopping_car_check).performClick();
        assertFalse(all.isChecked());
    }

    @Test
    public void longPressDeletesTheLastItemAndShowsTheEmptyPage() {
        ShoppingCarActivity cart = openCart("g6", "l1");
        longPress(row(cart, 0).findViewById(R.id.view_diamond_root));
        // A long press starts no details screen; it asks for delete confirmation instead.
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
        confirm(cart, R.string.delete_product_hint);

        waitFor(() -> cart.findViewById(R.id.tipsview).getVisibility() == View.VISIBLE);
        assertEquals(0, backend.orders.cart("g6").size());
        assertEquals(0, AppApplication.getInstance().getShoppingCarCount());
        // After deleting the last item, the empty page replaces the list and the pay bar is
        // hidden.
        assertEquals(View.GONE, cart.payLayout.getVisibility());
    }
}
