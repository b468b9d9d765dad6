/*
 * Stand-in for the app's back end: the web pages that its web page screen shows, behind the paths that
 * register() adds. Each is a small static HTML page on the file map, so the query the app appends
 * (?&userid=...) changes nothing, as with a static page.
 */
package com.zalbenia.zhaozhubao.standin;

import java.nio.charset.StandardCharsets;

public class Pages {
    void register(StandInServer server) {
        page(server, "AboutMp/About/introduction.action", "应用简介",
                "<p>钻石批发采购平台：按颜色、净度、切工等条件查询钻石，查看证书，加入购物车并提交订单，"
                        + "管理收货地址与企业认证资料。</p><p><a href=\"regInf.action\">用户协议</a></p>");
        page(server, "AboutMp/About/regInf.action", "用户协议",
                "<p>一、注册须使用本人手机号码，并如实填写企业信息。</p>"
                        + "<p>二、钻石价格与库存以订单确认时为准。</p>"
                        + "<p>三、账号与密码由用户自行保管。</p>");
    }

    private static void page(StandInServer server, String path, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        server.files.put(path, html.getBytes(StandardCharsets.UTF_8));
    }
}
