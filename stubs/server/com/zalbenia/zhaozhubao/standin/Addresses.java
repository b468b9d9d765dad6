/*
 * Stand-in for the app's back end: each user's delivery addresses, as in-memory state behind the paths that register() adds.
 */
package com.zalbenia.zhaozhubao.standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.zalbenia.zhaozhubao.standin.StandInServer.nested;

public class Addresses {
    /** One address as the app's AddressBean reads it; status 1 marks the user's default. */
    public static class Address {
        public String id;
        public String receiveName;
        public String mobilePhone;
        public String address;
        public int status;
    }

    /** Each user's addresses in list order: the default first, then the newest. */
    private final Map<String, LinkedList<Address>> byUser = new HashMap<>();
    private int nextId = 1;

    void register(StandInServer server) {
        server.route("manage/info/queryIsMyAddressById.action", this::query);
        server.route("manage/info/addAddress.action", this::add);
        server.route("manage/info/saveAddress.action", this::save);
        server.route("manage/info/deleteaddress.action", this::delete);
        server.route("manage/info/saveClaimGoodsDefault.action", this::setDefault);
    }

    /** Adds an address for the user as the add path does (after the default), and gives it. */
    public synchronized Address add(String userId, String receiveName, String mobilePhone, String address) {
        Address a = new Address();
        a.id = String.valueOf(nextId++);
        a.receiveName = receiveName;
        a.mobilePhone = mobilePhone;
        a.address = address;
        LinkedList<Address> list = byUser.computeIfAbsent(userId, k -> new LinkedList<>());
        list.add(!list.isEmpty() && list.getFirst().status == 1 ? 1 : 0, a);
        return a;
    }

    /** The user's addresses in list order. */
    public synchronized List<Address> of(String userId) {
        return new ArrayList<>(byUser.getOrDefault(userId, new LinkedList<>()));
    }

    private static Object refused(String message) {
        return nested(false, message, message);
    }

    private Address find(String userId, String id) {
        for (Address a : byUser.getOrDefault(userId, new LinkedList<>())) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    /** The fields an address needs; null when they are fine, else the reason shown to the user. */
    private static String invalid(StandInServer.Call call) {
        if (call.get("receiveName").trim().isEmpty() || call.get("address").trim().isEmpty()) {
            return "请填写收货人和收货地址";
        }
        return call.get("mobilePhone").matches("1[3-9]\\d{9}") ? null : "请输入正确的手机号码";
    }

    private synchronized Object query(StandInServer.Call call) {
        String userId = call.get("userId");
        if (userId.isEmpty()) return refused("请先登录");
        List<Address> list = of(userId);
        int from = Math.min(Math.max(call.getInt("firstResult", 0), 0), list.size());
        int to = Math.min(from + Math.max(call.getInt("pageSize", 20), 0), list.size());
        return nested(true, String.valueOf(list.size()), new Gson().toJson(list.subList(from, to)));
    }

    private synchronized Object add(StandInServer.Call call) {
        if (call.get("userId").isEmpty()) return refused("请先登录");
        String reason = invalid(call);
        if (reason != null) return refused(reason);
        Address a = add(call.get("userId"), call.get("receiveName"), call.get("mobilePhone"), call.get("address"));
        return nested(true, "添加成功", a.id);
    }

    private synchronized Object save(StandInServer.Call call) {
        Address a = find(call.get("userId"), call.get("id"));
        if (a == null) return refused("该地址不存在");
        String reason = invalid(call);
        if (reason != null) return refused(reason);
        a.receiveName = call.get("receiveName");
        a.mobilePhone = call.get("mobilePhone");
        a.address = call.get("address");
        return nested(true, "修改成功", a.id);
    }

    /** address_id holds one id or several joined by commas; the app sends no user id here. */
    private synchronized Object delete(StandInServer.Call call) {
        int removed = 0;
        for (String id : call.get("address_id").split(",")) {
            for (List<Address> list : byUser.values()) {
                if (list.removeIf(a -> a.id.equals(id))) removed++;
            }
        }
        return removed > 0 ? nested(true, "删除成功", call.get("address_id")) : refused("该地址不存在");
    }

    /** Makes the address the user's only default and moves it to the top of the list. */
    private synchronized Object setDefault(StandInServer.Call call) {
        Address chosen = find(call.get("userId"), call.get("id"));
        if (chosen == null) return refused("该地址不存在");
        LinkedList<Address> list = byUser.get(call.get("userId"));
        for (Address a : list) a.status = 0;
        chosen.status = 1;
        list.remove(chosen);
        list.addFirst(chosen);
        return nested(true, "设置成功", chosen.id);
    }
}
