/*
 * Tests the checkout screen reached from a real cart. Addresses are seeded in backend.addresses,
 * and checkout ticks every item, pays and builds the checkout screen from the intent that paying
 * started. It then waits for the loading dialog to close, which marks the addresses as loaded. The
 * tests cover the shown address, picking one, deleting addresses from the manage screen reached
 * through the pick, and submitting an order. They also cover the refusals when there is no address
 * or a diamond has sold out.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.standin.Addresses;
import com.zalbenia.zhaozhubao.standin.Orders;
import com.zalbenia.zhaozhubao.view.TitleBackView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubmitOrderActivityTest extends ShopTest {
    /** An address in the user's address book, default when status is 1. */
    private static Addresses.Address address(String user, String name, int status) {
        // The address text ends with the name, so each seeded address reads differently; status is
        // set after add, so it decides which one is the default.
        Addresses.Address address = backend.addresses.add(user, name, "13800001234", "上海市黄浦区南京东路" + name);
        address.status = status;
        return address;
    }

    /** Puts the diamonds in the user's cart, ticks them all and pays: the checkout once its addresses loaded. */
    private SubmitOrderActivity checkout(String user, String... sids) {
        signIn(user);
        for (String sid : sids) {
            diamond(sid, "1000", 1);
            backend.orders.addToCart(user, sid);
        }
        ShoppingCarActivity cart = start(ShoppingCarActivity.class);
        // Carts here are never empty, so the wait is for the group alone before select-all and
        // pay.
        waitFor(() -> cart.groups.size() == 1);
        cart.findViewById(R.id.shopping_car_select_all).performClick();
        cart.findViewById(R.id.shopping_car_pay).performClick();
        SubmitOrderActivity submit = start(SubmitOrderActivity.class, shadowOf(cart).getNextStartedActivity());
        waitFor(() -> !submit.loadingDialog.isShowing());
        return submit;
    }

    private static String text(SubmitOrderActivity submit, int id) {
        return ((TextView) submit.findViewById(id)).getText().toString();
    }

    @Test
    public void checkoutShowsTheFirstAddressAndTakesThePick() {
        address("k1", "张三", 1);
        Addresses.Address second = address("k1", "李四", 0);
        SubmitOrderActivity submit = checkout("k1", "k1d");
        assertEquals("张三", text(submit, R.id.submit_order_name));
        assertEquals("13800001234", text(submit, R.id.submit_order_phone));
        assertEquals("上海市黄浦区南京东路张三", text(submit, R.id.submit_order_address));
        // The default marker shows because the first address has status 1.
        assertEquals(View.VISIBLE, submit.findViewById(R.id.submit_order_default).getVisibility());
        // One diamond at "1000" gives a total of "¥1000.0".
        assertEquals("¥1000.0", text(submit, R.id.submit_order_amount));

        // The refresh makes the screen reload its addresses, so the test waits again before
        // opening the pick.
        EventBus.getDefault().post(new RefreshEvent(RefreshEvent.SUBMIT_ORDER_TYPE));
        waitFor(() -> !submit.loadingDialog.isShowing());
        submit.findViewById(R.id.submit_order_default_root).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivity();
        assertEquals(AddressSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The pick screen receives the whole address list, both entries here.
        assertEquals(2, ((List<?>) pick.getSerializableExtra("intent_data")).size());

        AddressSelectActivity select = start(AddressSelectActivity.class, pick);
        ListView list = select.findViewById(R.id.address_select);
        // Position 1 is the second address; choosing it finishes the pick and updates the
        // checkout's fields, its marker and selectedAddress.
        shadowOf(list).performItemClick(1);
        assertTrue(select.isFinishing());
        assertEquals("李四", text(submit, R.id.submit_order_name));
        assertEquals(View.GONE, submit.findViewById(R.id.submit_order_default).getVisibility());
        assertEquals(second.id, submit.selectedAddress.getId());
    }

    /** Opens the pick, deletes the first address on its manage screen, then backs out of both (the pick by its key). */
    private void deleteFirstAddress(SubmitOrderActivity submit) {
        submit.findViewById(R.id.submit_order_default_root).performClick();
        // The pick gets its own list, as the intent's parcel gives it on a device.
        Intent pick = shadowOf(submit).getNextStartedActivity().putExtra("intent_data", new ArrayList<>(submit.addressList));
        AddressSelectActivity select = start(AddressSelectActivity.class, pick);
        ((TitleBackView) select.findViewById(R.id.view_root)).saveButton.performClick();
        AddressListActivity manage = start(AddressListActivity.class, shadowOf(select).getNextStartedActivity());
        ListView list = manage.findViewById(R.id.address_list);
        // The wait ends once rows are drawn and loading is over, so the count read next is final.
        waitFor(() -> list.getChildCount() > 0 && !manage.loadingDialog.isShowing());
        // One fewer address than now is the count that marks the deletion as done.
        int left = list.getAdapter().getCount() - 1;
        // The second button on the first row deletes that address once the confirm dialog is
        // accepted.
        list.getChildAt(0).findViewById(R.id.address_list_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        waitFor(() -> list.getAdapter().getCount() == left);
        manage.findViewById(R.id.view_back).performClick();
        select.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void deletingTheShownAddressMovesTheChoiceOnAndDeletingAllClearsIt() {
        address("k5", "张三", 1);
        Addresses.Address second = address("k5", "李四", 0);
        SubmitOrderActivity submit = checkout("k5", "k5d");
        deleteFirstAddress(submit);
        // After the shown address is deleted, the choice moves to the one that remains.
        assertEquals("李四", text(submit, R.id.submit_order_name));
        assertEquals(second.id, submit.selectedAddress.getId());
        waitFor(() -> !submit.loadingDialog.isShowing());

        // The second round deletes the last address, so the submit is refused with the
        // choose-address hint and no order is made.
        deleteFirstAddress(submit);
        waitFor(() -> !submit.loadingDialog.isShowing());
        submit.findViewById(R.id.submit_order_add).performClick();
        confirm(submit, R.string.choose_address_hint);
        assertEquals(0, backend.orders.orders("k5").size());
    }

    @Test
    public void withoutAnAddressCheckoutAsksForOne() {
        SubmitOrderActivity submit = checkout("k2", "k2d");
        // With no address at all, the block for the chosen address is hidden.
        assertEquals(View.GONE, submit.findViewById(R.id.submit_order_default_root).getVisibility());
        submit.findViewById(R.id.submit_order_add).performClick();
        confirm(submit, R.string.choose_address_hint);
        assertEquals(0, backend.orders.orders("k2").size());

        // The add-address block opens the manage screen.
        submit.findViewById(R.id.submit_order_add_address_root).performClick();
        assertEquals(AddressListActivity.class.getName(),
                shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitTurnsTheCartIntoAnOrderForTheAddress() {
        Addresses.Address address = address("k3", "王五", 1);
        SubmitOrderActivity submit = checkout("k3", "k3a", "k3b");
        assertEquals(2, AppApplication.getInstance().getShoppingCarCount());
        submit.findViewById(R.id.submit_order_add).performClick();
        Intent[] next = new Intent[1];
        // A one-element array carries the started intent out of the lambda, which can only capture
        // effectively final locals; the loop ends once the submit has started a screen.
        waitFor(() -> (next[0] = shadowOf(submit).getNextStartedActivity()) != null);

        assertEquals(SubmitOrderSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(0, backend.orders.cart("k3").size());
        assertEquals(0, AppApplication.getInstance().getShoppingCarCount());
        Orders.Order order = backend.orders.orders("k3").get(0);
        assertEquals(address.id, order.addressId);
        // The new order is tied to the default address and starts as NOT_CHECKED, while the cart
        // and the app-wide count are emptied.
        assertEquals(Orders.NOT_CHECKED, order.status);

        SubmitOrderSuccessActivity success = start(SubmitOrderSuccessActivity.class, next[0]);
        success.findViewById(R.id.submit_order_go_to_my_order).performClick();
        assertEquals(MyOrdersActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // Going to the orders also finishes the checkout screen.
        assertTrue(submit.isFinishing());
        // A fresh success screen from the same intent tests the other button, which just finishes
        // it.
        success = start(SubmitOrderSuccessActivity.class, next[0]);
        success.findViewById(R.id.submit_order_shopping).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void aSoldDiamondIsRefusedAndLeadsBackToTheCart() {
        address("k4", "赵六", 1);
        SubmitOrderActivity submit = checkout("k4", "k4d");
        // The diamond sells out after the checkout has loaded, so only the submit call can notice
        // it.
        diamonds.get("k4d").put("counts", 0);
        submit.findViewById(R.id.submit_order_add).performClick();
        // The wait ends only when loading is over and the latest dialog is a different one, the
        // refusal.
        waitFor(() -> !submit.loadingDialog.isShowing() && org.robolectric.shadows.ShadowDialog.getLatestDialog() != submit.loadingDialog);

        assertEquals("返回购物车", ((TextView) dialog(submit, R.string.product_empty_hint)
                .findViewById(R.id.confirm_dialog_hint_confirm)).getText().toString());
        confirm(submit, R.string.product_empty_hint);
        assertTrue(submit.isFinishing());
        // A refused submit leaves the cart untouched and creates no order.
        assertEquals(Arrays.asList("k4d"), backend.orders.cart("k4"));
        assertEquals(0, backend.orders.orders("k4").size());
    }
}
