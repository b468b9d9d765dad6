/*
 * Covers adding diamonds to the cart, from a row of the diamond list tab and from the details
 * screen, and how the cart badge in each title reacts. Each test signs in its own user id and
 * drives the screen. It then waits for the toast with the server's answer before comparing the
 * badges with backend.orders.cart. The badge test instead posts ShoppingCarEvent objects on the
 * default EventBus, so no server call is involved.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.DiamondBean;
import com.zalbenia.zhaozhubao.bean.event.ShoppingCarEvent;
import com.zalbenia.zhaozhubao.view.TitleEnterShoppingCarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddToCartTest extends ShopTest {
    /** Cart lines are the catalogue's diamonds. */
    @Before
    public void catalogue() {
        // Runs before every test. It points backend.orders.diamonds at backend.catalogue::line, so
        // cart lines come from the same catalogue the lists show; the first test compares a cart
        // row's milk text with it.
        backend.orders.diamonds = backend.catalogue::line;
    }

    /** The badges of every title with a cart on the screen. */
    private static List<TextView> badges(View view, List<TextView> into) {
        // A TitleEnterShoppingCarView is collected whole without looking inside it, so a badge is
        // never counted twice. Other groups are walked depth-first.
        if (view instanceof TitleEnterShoppingCarView) {
            into.add(((TitleEnterShoppingCarView) view).cartCountView);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) badges(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void aListRowFliesToTheCartAndEveryBadgeCounts() {
        signIn("f1");
        MainActivity main = start(MainActivity.class);
        main.selectTab(MainActivity.TAB_DIAMOND_INDEX);
        ListView list = main.findViewById(R.id.diamond_list);
        // The list fills after an asynchronous load. The wait lasts until the first row is laid
        // out and has its cart button.
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.diamond_shopping_car) != null);
        String sid = ((DiamondBean) list.getItemAtPosition(0)).getSid();
        ViewGroup content = main.findViewById(android.R.id.content);
        // Counted before the click, because adding from a row adds one view to the content frame
        // (checked below).
        int children = content.getChildCount();

        list.getChildAt(0).findViewById(R.id.diamond_shopping_car).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(sid), backend.orders.cart("f1"));
        assertEquals(children + 1, content.getChildCount());
        List<TextView> badges = badges(main.getWindow().getDecorView(), new ArrayList<>());
        // The main window holds three titles with a badge, and every one must read 1 after a
        // single add.
        assertEquals(3, badges.size());
        for (TextView badge : badges) {
            assertEquals("1", badge.getText().toString());
            assertEquals(View.VISIBLE, badge.getVisibility());
        }

        // Adding the same diamond again is refused with a toast, and the cart keeps one line.
        list.getChildAt(0).findViewById(R.id.diamond_shopping_car).performClick();
        waitFor(() -> "该商品已在购物车中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.orders.cart("f1").size());

        main.findViewById(R.id.rlyt_title_cart).performClick();
        Intent cart = shadowOf(main).getNextStartedActivity();
        // Clicking the title cart can start other activities first, so intents are drained until
        // the ShoppingCarActivity one. If none matches, cart ends up null and the next assertion
        // fails.
        while (cart != null && !cart.getComponent().getClassName().equals(ShoppingCarActivity.class.getName())) {
            cart = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(ShoppingCarActivity.class.getName(), cart.getComponent().getClassName());
        ShoppingCarActivity screen = start(ShoppingCarActivity.class, cart);
        waitFor(() -> screen.groups.size() == 1);
        // Idling the main looper lets pending layout run, so the list has its child views before a
        // row is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View line = screen.listView.getChildAt(1);
        assertEquals(backend.catalogue.find(sid).get("milk"), ((TextView) line.findViewById(R.id.diamond_milk)).getText().toString());
    }

    @Test
    public void detailsAddToTheCartAndASoldDiamondIsRefused() {
        signIn("f2");
        // User f9 adds and orders D0102, so user f2's add of D0102 below is refused as sold.
        backend.orders.addToCart("f9", "D0102");
        backend.orders.order("f9", "1", "D0102");
        DiamondDetailsActivity details = start(DiamondDetailsActivity.class,
                new Intent().putExtra("intent_data", "D0101"));
        waitFor(() -> details.detail != null);
        TextView badge = ((TitleEnterShoppingCarView) details.findViewById(R.id.view_root)).cartCountView;
        // An empty cart leaves the badge INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());

        details.findViewById(R.id.diamond_details_add_shopping_car).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", badge.getText().toString());

        DiamondDetailsActivity sold = start(DiamondDetailsActivity.class,
                new Intent().putExtra("intent_data", "D0102"));
        waitFor(() -> sold.detail != null);
        sold.findViewById(R.id.diamond_details_add_shopping_car).performClick();
        waitFor(() -> "该商品已售出".equals(ShadowToast.getTextOfLatestToast()));
        // The refused add left no line, so f2's cart holds only D0101.
        assertEquals(Arrays.asList("D0101"), backend.orders.cart("f2"));
    }

    @Test
    public void badgeHidesAtZeroAndCapsAbove99() {
        signIn("f3");
        DiamondDetailsActivity details = start(DiamondDetailsActivity.class,
                new Intent().putExtra("intent_data", "D0103"));
        TextView badge = ((TitleEnterShoppingCarView) details.findViewById(R.id.view_root)).cartCountView;
        // ALL sets the count outright and ADD adds to it. 99 plus 1 gives 100, shown as "99+"; ALL
        // with 0 hides the badge again.
        EventBus.getDefault().post(new ShoppingCarEvent(ShoppingCarEvent.ALL, 99));
        assertEquals("99", badge.getText().toString());
        EventBus.getDefault().post(new ShoppingCarEvent(ShoppingCarEvent.ADD, 1));
        assertEquals("99+", badge.getText().toString());
        EventBus.getDefault().post(new ShoppingCarEvent(ShoppingCarEvent.ALL, 0));
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }
}
