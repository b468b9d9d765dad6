package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.event.ShoppingCarEvent;
import com.zalbenia.zhaozhubao.view.TitleEnterShoppingCarView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static com.zalbenia.zhaozhubao.standin.StandInServer.reply;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddToCartTest extends ShopTest {
    private static final List<String> listed = new ArrayList<>();

    /**
     * Stands in for the catalogue's list and details paths (the catalogue domain) until they join
     * this branch: the listed diamonds, as the diamond list and the details screen read them.
     */
    @BeforeClass
    public static void catalogue() {
        backend.server.route("manage/demand/getqueryColorparm.action", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String sid : listed) {
                Map<String, Object> d = backend.orders.diamonds.apply(sid);
                Map<String, Object> row = new HashMap<>(d);
                row.put("caratWeight", d.get("carat_weight"));
                row.put("skuCount", listed.size());
                rows.add(row);
            }
            return nested(new Gson().toJson(rows));
        });
        backend.server.route("manage/demand/selectById.action", call -> {
            Map<String, Object> detail = new HashMap<>(backend.orders.diamonds.apply(call.get("id")));
            detail.put("id", call.get("id"));
            Map<String, Object> parse = new HashMap<>();
            parse.put("img_Item", new ArrayList<>());
            parse.put("commodityItem", Arrays.asList(detail));
            return nested(new Gson().toJson(parse));
        });
    }

    private static Object nested(String data) {
        Map<String, Object> inner = new HashMap<>();
        inner.put("message", "true");
        inner.put("data", data);
        return reply(true, inner);
    }

    /** The badges of every title with a cart on the screen. */
    private static List<TextView> badges(View view, List<TextView> into) {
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
        diamond("f1a", "5000", 1);
        listed.add("f1a");
        MainActivity main = start(MainActivity.class);
        main.selectTab(1);
        ListView list = main.findViewById(R.id.diamond_list);
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.diamond_shopping_car) != null);
        ViewGroup content = main.findViewById(android.R.id.content);
        int children = content.getChildCount();

        list.getChildAt(0).findViewById(R.id.diamond_shopping_car).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("f1a"), backend.orders.cart("f1"));
        assertEquals(children + 1, content.getChildCount());
        List<TextView> badges = badges(main.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(3, badges.size());
        for (TextView badge : badges) {
            assertEquals("1", badge.getText().toString());
            assertEquals(View.VISIBLE, badge.getVisibility());
        }

        list.getChildAt(0).findViewById(R.id.diamond_shopping_car).performClick();
        waitFor(() -> "该商品已在购物车中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.orders.cart("f1").size());

        main.findViewById(R.id.rlyt_title_cart).performClick();
        Intent cart = shadowOf(main).getNextStartedActivity();
        while (cart != null && !cart.getComponent().getClassName().equals(ShoppingCarActivity.class.getName())) {
            cart = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(ShoppingCarActivity.class.getName(), cart.getComponent().getClassName());
    }

    @Test
    public void detailsAddToTheCartAndASoldDiamondIsRefused() {
        signIn("f2");
        diamond("f2a", "5000", 1);
        diamond("f2b", "800", 0);
        DiamondDetailsActivity details = start(DiamondDetailsActivity.class,
                new Intent().putExtra("intent_data", "f2a"));
        waitFor(() -> details.detail != null);
        TextView badge = ((TitleEnterShoppingCarView) details.findViewById(R.id.view_root)).cartCountView;
        assertEquals(View.INVISIBLE, badge.getVisibility());

        details.findViewById(R.id.diamond_details_add_shopping_car).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", badge.getText().toString());

        DiamondDetailsActivity sold = start(DiamondDetailsActivity.class,
                new Intent().putExtra("intent_data", "f2b"));
        waitFor(() -> sold.detail != null);
        sold.findViewById(R.id.diamond_details_add_shopping_car).performClick();
        waitFor(() -> "该商品已售出".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("f2a"), backend.orders.cart("f2"));
    }

    @Test
    public void badgeHidesAtZeroAndCapsAbove99() {
        signIn("f3");
        diamond("f3a", "5000", 1);
        DiamondDetailsActivity details = start(DiamondDetailsActivity.class,
                new Intent().putExtra("intent_data", "f3a"));
        TextView badge = ((TitleEnterShoppingCarView) details.findViewById(R.id.view_root)).cartCountView;
        EventBus.getDefault().post(new ShoppingCarEvent(ShoppingCarEvent.ALL, 99));
        assertEquals("99", badge.getText().toString());
        EventBus.getDefault().post(new ShoppingCarEvent(ShoppingCarEvent.ADD, 1));
        assertEquals("99+", badge.getText().toString());
        EventBus.getDefault().post(new ShoppingCarEvent(ShoppingCarEvent.ALL, 0));
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }
}
