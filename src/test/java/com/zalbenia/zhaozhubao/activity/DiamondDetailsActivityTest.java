/*
 * Checks the diamond details screen against the catalogue. A list row opens it with that row's
 * sid, and each field shows the catalogue or supplier value, or "--" when that value is empty. The
 * row is then marked as viewed. Further tests cover the phone, chat and certificate actions, a
 * fancy-colour diamond, one without a certificate, and one no longer listed. open() waits for the
 * screen's detail to load, because the data arrives after setup returns.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.view.BannerView;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.TitleBackView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.zalbenia.zhaozhubao.activity.MyCertificatesTest.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiamondDetailsActivityTest extends StandInTest {

    private static DiamondDetailsActivity open(Intent intent) {
        DiamondDetailsActivity details = Robolectric.buildActivity(DiamondDetailsActivity.class, intent).setup().get();
        // Waits for detail, which the screen fills once its data arrives. A diamond that never
        // loads would hang here, so the gone case does not use open().
        waitFor(() -> details.detail != null);
        return details;
    }

    private static DiamondDetailsActivity open(String sid) {
        // Signs in u1, whose id appears at the end of the certificate URLs below.
        signIn("u1");
        return open(new Intent(RuntimeEnvironment.getApplication(), DiamondDetailsActivity.class).putExtra("intent_data", sid));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowOpensItsDetailsShowingEveryField_andTheRowIsMarkedViewed() {
        signIn("u1");
        // The controller is kept so the main screen can be destroyed at the end of the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // home_tab02 switches to the diamond list tab.
        main.findViewById(R.id.home_tab02).performClick();
        ListView list = main.findViewById(R.id.diamond_list);
        waitFor(() -> list.getChildCount() > 1);
        // Position 1 is the second row, D0102, and the started intent carries its sid in
        // intent_data.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("D0102", intent.getStringExtra("intent_data"));
        DiamondDetailsActivity details = open(intent);

        Map<String, String> expected = new HashMap<>(backend.catalogue.find("D0102"));
        // The supplier is found through the diamond's customer_id. Its columns overwrite any
        // diamond columns with the same name.
        expected.putAll(backend.catalogue.suppliers.get(expected.get("customer_id")));
        int[] views = {R.id.diamond_color, R.id.diamond_clarity, R.id.diamond_cut, R.id.diamond_symmetry,
                R.id.diamond_polishing, R.id.diamond_light, R.id.diamond_milk, R.id.diamond_source, R.id.diamond_colour_cast,
                R.id.diamond_update_time, R.id.diamond_detail_rap, R.id.diamond_detail_discount, R.id.diamond_detail_price,
                R.id.diamond_quanshenbi, R.id.diamond_taikuanbi, R.id.diamond_size, R.id.diamond_guanjiao,
                R.id.diamond_tingjiao, R.id.diamond_tingshenbi, R.id.diamond_yaoling, R.id.diamond_dijian,
                R.id.diamond_guanjiaobi, R.id.diamond_remark, R.id.diamond_black_inc, R.id.diamond_bic, R.id.diamond_wic,
                R.id.diamond_eye_clen, R.id.diamond_center_inc, R.id.diamond_bis, R.id.diamond_wis,
                R.id.diamond_product_number, R.id.diamond_source2, R.id.diamond_company_id, R.id.diamond_company_name,
                R.id.diamond_contacts, R.id.diamond_phone, R.id.diamond_skype, R.id.diamond_qq, R.id.diamond_wechat,
                R.id.diamond_address};
        // columns[i] is the catalogue key shown in views[i]. The two arrays pair by position, so
        // both must keep the same length and order; "location" appears twice because two views
        // show it.
        String[] columns = {"color", "clarity", "cutCode", "symmetry", "polish", "fluorescenceIntensity", "milk",
                "location", "partial", "create_time", "rap", "discount", "price", "depth", "wide_ratio", "measurements",
                "crown_angle", "pavilion_angle", "ting_shen", "girdle", "culet_size", "crown_height", "remarks",
                "black_inc", "black_in_center", "white_in_center", "eye_clean", "center_inc", "black_in_side",
                "white_in_side", "supply_id", "location", "channel_code", "full_name", "chinese_name", "phone", "skype",
                "qq_number", "wechat", "pick_address"};
        for (int i = 0; i < views.length; i++) {
            String value = expected.get(columns[i]);
            // An empty value shows as "--". The column name is the assertion message, so a failure
            // names its field.
            assertEquals(columns[i], value.isEmpty() ? "--" : value, text(details.getWindow().getDecorView(), views[i]));
        }
        // Shape, carat, lab and certificate number are joined with four spaces each.
        assertEquals("PRINCESS    4.00ct    IGI    2140007919", text(details.getWindow().getDecorView(), R.id.diamond_detail_basic_title));
        assertEquals("汇率：6.50", text(details.getWindow().getDecorView(), R.id.diamond_details_parities));
        // The dollar text is the price divided by the 6.5 rate as a float. 573885 / 6.5f is
        // 88290.0, so String.valueOf gives "88290.0".
        assertEquals(String.valueOf(573885 / 6.5f), text(details.getWindow().getDecorView(), R.id.diamond_detail_dollar));
        assertEquals(1, ((BannerView) details.findViewById(R.id.home_banner)).viewPager.getAdapter().getCount());

        // The list row's viewed mark appears only after its details were opened. Row 0, never
        // opened, stays GONE.
        waitFor(() -> list.getChildAt(1).findViewById(R.id.diamond_look_state).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.diamond_look_state).getVisibility());
        controller.destroy();
    }

    @Test
    public void phoneAsksThenDials_qqOpensItsChat_certificateOpensItsPage() throws Exception {
        DiamondDetailsActivity details = open("D0102");
        details.findViewById(R.id.diamond_phone_root).performClick();
        ConfirmHintDialog dialog = (ConfirmHintDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定拨打 13900200202 吗？", text(dialog.getWindow().getDecorView(), R.id.confirm_dialog_hint_content));
        // Tapping the phone only opens the confirm dialog; nothing starts until confirm is
        // pressed.
        assertNull(shadowOf(details).getNextStartedActivity());
        dialog.confirmButton.performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        // Confirm starts ACTION_CALL on a tel: URI built from the supplier's number.
        assertEquals(Intent.ACTION_CALL + " tel:13900200202", dial.getAction() + " " + dial.getDataString());

        details.findViewById(R.id.diamond_qq_root).performClick();
        Intent qq = shadowOf(details).getNextStartedActivity();
        // The chat link is an ACTION_VIEW intent whose URI carries the supplier's number in uin.
        assertEquals(Intent.ACTION_VIEW + " mqqwpa://im/chat?chat_type=wpa&uin=200300402", qq.getAction() + " " + qq.getDataString());

        details.findViewById(R.id.diamond_details_open_certificate).performClick();
        Intent certificate = shadowOf(details).getNextStartedActivity();
        assertEquals(ActivitActivity.class.getName(), certificate.getComponent().getClassName());
        // The certificate URL is built from the diamond's certificate number and lab, then
        // type=android and the signed-in user id.
        assertEquals("http://203.0.113.1:8081/api/cerquy/getCertificateQueryByid.action?cert_no=2140007919&cert_type=IGI"
                + "&type=android&userid=u1", certificate.getStringExtra("actice_address_html"));

        // The page the screen loads finds the diamond's certificate, so its title shows the share button.
        ActivitActivity page = Robolectric.buildActivity(ActivitActivity.class, certificate).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The shadow WebView loads nothing, so fetch downloads the URL it was given.
        String html = fetch(shadowOf(web).getLastLoadedUrl());
        // The offset of 7 skips the "<title>" tag itself.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        assertEquals("证书详情查询成功", title);
        assertEquals(View.VISIBLE, ((TitleBackView) page.findViewById(R.id.webview_title)).shareButton.getVisibility());
        // The offset of 21 skips "downloadCertificate('". The end is the first "')" in the page,
        // which must come after that call.
        String download = html.substring(html.indexOf("downloadCertificate('") + 21, html.indexOf("')"));
        // The downloaded file starts with the PDF header.
        assertTrue(fetch(download).startsWith("%PDF"));
    }

    @Test
    public void aFancyDiamondShowsItsColourGrades_oneWithoutCertificateSaysSo_aGoneOneIsRefused() {
        DiamondDetailsActivity fancy = open("D0131");
        // A fancy-colour diamond shows its colour, clarity and cut as "Purple FL G".
        assertEquals("Purple FL G", text(fancy.getWindow().getDecorView(), R.id.diamond_color) + " " + text(fancy.getWindow().getDecorView(), R.id.diamond_clarity) + " "
                + text(fancy.getWindow().getDecorView(), R.id.diamond_cut));
        fancy.findViewById(R.id.diamond_details_open_certificate).performClick();
        // The certificate URL takes this diamond's lab, GIA, in cert_type.
        assertEquals(GIA_PAGE + "2140237570&cert_type=GIA&type=android&userid=u1",
                shadowOf(fancy).getNextStartedActivity().getStringExtra("actice_address_html"));

        DiamondDetailsActivity uncertified = open("D0106");
        // Splitting on runs of spaces puts the certificate number at index 3, shown as "--" when
        // there is none.
        assertEquals("--", text(uncertified.getWindow().getDecorView(), R.id.diamond_detail_basic_title).split(" +")[3]);
        uncertified.findViewById(R.id.diamond_details_open_certificate).performClick();
        // With no certificate, the screen shows the no_cert_hint toast and starts nothing.
        assertEquals(uncertified.getString(R.string.no_cert_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(uncertified).getNextStartedActivity());

        // Built directly instead of through open(), because detail stays null for a removed
        // diamond and open() would wait forever.
        DiamondDetailsActivity gone = Robolectric.buildActivity(DiamondDetailsActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), DiamondDetailsActivity.class).putExtra("intent_data", "D0000")).setup().get();
        waitFor(() -> "该钻石已下架".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(gone.detail);
    }

    /**
     * The prefix of every certificate query URL; the certificate number follows it, then cert_type
     * and the rest.
     */
    private static final String GIA_PAGE = "http://203.0.113.1:8081/api/cerquy/getCertificateQueryByid.action?cert_no=";
}
