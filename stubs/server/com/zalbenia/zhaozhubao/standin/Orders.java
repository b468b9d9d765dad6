/*
 * Stand-in for the app's back end: each user's shopping cart and orders, as in-memory state behind the paths that
 * register() adds, and the order icon on the file server.
 */
package com.zalbenia.zhaozhubao.standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.zalbenia.zhaozhubao.standin.StandInServer.nested;
import static com.zalbenia.zhaozhubao.standin.StandInServer.reply;

public class Orders {
    /** Order statuses as the app's status tabs name them; a new order waits for review. */
    public static final int NOT_CHECKED = 1, PAYING = 2, SENDING = 3, RECEIVING = 4, DONE = 5, CANCELLED = 6;
    /** The icon each order row shows, from this fixed path on the file server. */
    public static final String ICON = "group1/M00/00/0A/wKhE8FaOmN-AOpuPAAAVME5CjjE581.png";

    /** One placed order: its lines are the diamonds' fields as ordered, each with its number. */
    public static class Order {
        public final String id, soid, userId, addressId;
        public int status = NOT_CHECKED;
        final List<Map<String, Object>> items = new ArrayList<>();

        Order(String id, String soid, String userId, String addressId) {
            this.id = id;
            this.soid = soid;
            this.userId = userId;
            this.addressId = addressId;
        }
    }

    /**
     * The catalogue's diamond for a sku id, under the names the cart and order beans read (sid,
     * category_id, shape, carat_weight, color, clarity, cut_code, polish, symmetry,
     * fluorescence_intensity, price, Kodian, location, modify_time, cert_type, cert_no, the color_*
     * fields...) and counts, the stones in stock; null for none.
     */
    public Function<String, Map<String, Object>> diamonds = sid -> null;
    /** Each user's cart lines, oldest first: the diamond's sku id by the line's id. */
    private final Map<String, Map<String, String>> carts = new HashMap<>();
    /** Every order, oldest first. */
    private final List<Order> orders = new ArrayList<>();
    private int lastId;

    void register(StandInServer server) {
        try {
            server.files.put(ICON, Catalogue.png(0xF08519));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("manage/order/addMyOrder.action", this::addMyOrder);
        server.route("manage/order/shoppingCartCountByUserId.action", call -> reply(true, cart(call.get("userid")).size()));
        server.route("manage/order/shoppingCartListByUserId.action", this::cartList);
        server.route("manage/order/remMyOrder.action", this::removeFromCart);
        server.route("manage/order/addOrderByItemPar.action", this::placeOrder);
        server.route("manage/order/getMyorder.action", this::myOrders);
        server.route("manage/order/getMyorderDetailByOrderId.action", this::orderItems);
        server.route("manage/order/cancelMyorder.action", call -> changeStatus(call, CANCELLED, "当前订单状态不能取消", NOT_CHECKED, PAYING));
        server.route("manage/order/ReceiptlMyorder.action", call -> changeStatus(call, DONE, "订单尚未发货，不能确认收货", RECEIVING));
        server.route("manage/order/delMyorder.action", call -> changeStatus(call, 0, "只能删除已取消的订单", CANCELLED));
    }

    /** The sku ids in the user's cart, oldest first. */
    public synchronized List<String> cart(String userId) {
        return new ArrayList<>(lines(userId).values());
    }

    /** The user's orders, oldest first. */
    public synchronized List<Order> orders(String userId) {
        List<Order> mine = new ArrayList<>();
        for (Order order : orders) {
            if (order.userId.equals(userId)) mine.add(order);
        }
        return mine;
    }

    /** Puts the diamond in the user's cart; gives the refusal the app shows, or null once added. */
    public synchronized String addToCart(String userId, String sid) {
        if (diamonds.apply(sid) == null) return "该商品不存在";
        if (inStock(sid) < 1) return "该商品已售出";
        if (cart(userId).contains(sid)) return "该商品已在购物车中";
        lines(userId).put(String.valueOf(++lastId), sid);
        return null;
    }

    /** Moves an order to a status as the back office would (review, payment, dispatch). */
    public synchronized void setStatus(String orderId, int status) {
        order(orderId).status = status;
    }

    private synchronized Object addMyOrder(StandInServer.Call call) {
        String refusal = addToCart(call.get("purchaserId"), call.get("skuid"));
        return refusal == null ? reply(true, cart(call.get("purchaserId")).size()) : nested(false, "false", refusal);
    }

    private synchronized Object cartList(StandInServer.Call call) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map.Entry<String, String> line : lines(call.get("userid")).entrySet()) {
            Map<String, Object> bean = new LinkedHashMap<>(diamonds.apply(line.getValue()));
            bean.put("id", line.getValue());
            bean.put("odid", line.getKey());
            bean.put("counts", inStock(line.getValue()));
            lines.add(bean);
        }
        // An empty cart is no success: the app keeps the list it shows and turns to its empty page.
        return lines.isEmpty() ? reply(false, "购物车为空") : reply(true, lines);
    }

    private synchronized Object removeFromCart(StandInServer.Call call) {
        Map<String, String> cart = lines(call.get("userid"));
        List<String> lineIds = Arrays.asList(call.get("shoppingId").split(","));
        if (!cart.keySet().containsAll(lineIds)) return reply(false, "购物车中没有该商品");
        cart.keySet().removeAll(lineIds);
        return reply(true, "删除成功");
    }

    private synchronized Object placeOrder(StandInServer.Call call) {
        String refusal = place(call.get("userid"), call.get("addressDefaultId"), call.get("orderlistitem").split(","),
                call.get("skuitem").split(","), call.get("countnum").split(","));
        return refusal == null ? nested(true, "true", orders.get(orders.size() - 1).soid) : nested(false, "false", refusal);
    }

    /** Orders one stone of each diamond from the user's cart, as checkout does; gives the refusal, or null once placed. */
    public synchronized String order(String userId, String addressId, String... sids) {
        String[] lineIds = new String[sids.length];
        String[] numbers = new String[sids.length];
        for (Map.Entry<String, String> line : lines(userId).entrySet()) {
            int i = Arrays.asList(sids).indexOf(line.getValue());
            if (i >= 0) lineIds[i] = line.getKey();
        }
        Arrays.fill(numbers, "1");
        return place(userId, addressId, lineIds, sids, numbers);
    }

    /** Turns the chosen cart lines into one order; refused when a line is gone or its stone sold. */
    private String place(String userId, String addressId, String[] lineIds, String[] skus, String[] numbers) {
        Map<String, String> cart = lines(userId);
        if (addressId.isEmpty()) return "请选择收货地址";
        if (skus.length != lineIds.length || numbers.length != lineIds.length) return "参数有误";
        Order order = new Order(String.valueOf(++lastId), String.format("ZZB%08d", lastId), userId, addressId);
        for (int i = 0; i < lineIds.length; i++) {
            int number = Integer.parseInt(numbers[i]);
            if (!skus[i].equals(cart.get(lineIds[i])) || number < 1 || inStock(skus[i]) < number) {
                return "订单中有商品已售出或下架";
            }
            Map<String, Object> item = new LinkedHashMap<>(diamonds.apply(skus[i]));
            item.put("number", number);
            order.items.add(item);
        }
        orders.add(order);
        cart.keySet().removeAll(Arrays.asList(lineIds));
        return null;
    }

    /** One page of the user's orders in a status (0 for all), newest first. */
    private synchronized Object myOrders(StandInServer.Call call) {
        int status = call.getInt("status", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if (!order.userId.equals(call.get("userid")) || (status != 0 && order.status != status)) continue;
            int count = 0;
            BigDecimal money = BigDecimal.ZERO;
            for (Map<String, Object> item : order.items) {
                int number = (Integer) item.get("number");
                count += number;
                money = money.add(new BigDecimal(String.valueOf(item.get("price"))).multiply(BigDecimal.valueOf(number)));
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", order.id);
            bean.put("soid", order.soid);
            bean.put("order_count", count);
            bean.put("odcount_money", money.toPlainString());
            bean.put("status", order.status);
            list.add(bean);
        }
        return nested(true, "true", new Gson().toJson(page(list, call)));
    }

    private synchronized Object orderItems(StandInServer.Call call) {
        Order order = order(call.get("orderid"));
        return order == null ? nested(false, "false", "订单不存在") : nested(true, "true", new Gson().toJson(page(order.items, call)));
    }

    /** Moves the user's order to status (0 deletes it) when it is in one of the from statuses. */
    private synchronized Object changeStatus(StandInServer.Call call, int status, String refusal, int... from) {
        Order order = order(call.get("order_id"));
        if (order == null || !order.userId.equals(call.get("userid"))) return reply(false, "订单不存在");
        if (Arrays.stream(from).noneMatch(s -> s == order.status)) return reply(false, refusal);
        if (status == 0) {
            orders.remove(order);
        } else {
            order.status = status;
        }
        return reply(true, "操作成功");
    }

    private Map<String, String> lines(String userId) {
        return carts.computeIfAbsent(userId, id -> new LinkedHashMap<>());
    }

    private Order order(String id) {
        for (Order order : orders) {
            if (order.id.equals(id)) return order;
        }
        return null;
    }

    /** Stones of the diamond left: its stock less those in orders that are not cancelled. */
    private int inStock(String sid) {
        int left = ((Number) diamonds.apply(sid).get("counts")).intValue();
        for (Order order : orders) {
            for (Map<String, Object> item : order.items) {
                if (order.status != CANCELLED && sid.equals(item.get("sid"))) left -= (Integer) item.get("number");
            }
        }
        return left;
    }

    private static <T> List<T> page(List<T> list, StandInServer.Call call) {
        int from = Math.min(Math.max(call.getInt("firstResult", 0), 0), list.size());
        return list.subList(from, Math.min(from + Math.max(call.getInt("pageSize", 20), 0), list.size()));
    }
}
