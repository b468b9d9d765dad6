/*
 * Exercises MyCertificateActivity and the certificate page in ActivitActivity against the test
 * backend. Queries recorded on the backend at chosen ages fill the list, and row binds adapter
 * rows directly, so any position can be read whether or not it is laid out. A tap on a row opens
 * the web page, shows a no-certificate toast, or offers to open a PDF already cached under
 * PDF_DIR; edit mode deletes ticked rows, whole days or everything after a confirm. The last test
 * fetches the page HTML, pulls out its jsObj.downloadCertificate call and drives
 * CertificateJsBridge through ask, background download, duplicate refusal, completion and
 * reopening. PDF_DIR is emptied before each test, and every activity started is destroyed after
 * it.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.jsbridge.CertificateJsBridge;
import com.zalbenia.zhaozhubao.standin.Certificates;
import com.zalbenia.zhaozhubao.util.FileUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.DownloadDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My certificates: the queries the certificate page records, their day groups, taps, deletes, and the PDF. */
public class MyCertificatesTest extends StandInTest {
    /**
     * A list tap opens this page with cert_no, cert_type, type and userid appended as query
     * parameters.
     */
    private static final String PAGE = "http://203.0.113.10:8081/api/cerquy/getCertificateQueryByid.action";
    /**
     * The bridge URL is the file server root plus this path, and the download is saved as
     * IGI_LG10223871.pdf under PDF_DIR.
     */
    private static final String PDF = "upload/certificate/IGI_LG10223871.pdf";
    /**
     * Filled by start and drained in destroyStarted, so no activity or its dialogs outlives a
     * test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void noCachedPdf() {
        // Without this, a PDF cached by an earlier test would make a tap or the bridge offer to
        // open that file instead of downloading.
        FileUtils.deleteDirectory(AppConstants.PDF_DIR);
    }

    @After
    public void destroyStarted() {
        for (ActivityController<?> controller : started) controller.destroy();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and visible, so its views exist
        // and its first load has begun before this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Reads the whole response as UTF-8; the tests use it to read the HTML the WebView was pointed
     * at, because the shadowed WebView only records URLs and runs no script.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Certificates.Query record(String user, String certNo, String type, int hoursAgo) {
        return backend.certificates.record(user, certNo, type, LocalDateTime.now().minusHours(hoursAgo));
    }

    private MyCertificateActivity list(int rows) {
        MyCertificateActivity activity = start(MyCertificateActivity.class, null);
        // Waits for both the row count and the dismissed loading dialog, so assertions never run
        // while a load is still finishing.
        waitFor(() -> activity.certificateAdapter.getCount() == rows && !activity.loadingDialog.isShowing());
        return activity;
    }

    /** The row as the list's adapter binds it. */
    private static View row(MyCertificateActivity activity, int position) {
        ListView list = activity.findViewById(R.id.my_certificate_listview);
        // Passing a null convertView makes the adapter inflate and bind a fresh row for that
        // position, independent of what the ListView has laid out.
        return activity.certificateAdapter.getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static <T extends Dialog> T showing(Class<T> type) {
        // Polls until the latest dialog is both of the wanted type and showing, since a dialog of
        // another type may still be the latest one when this is called.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static String hint(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aCertificateViewedIsListedAndOpensItsPageAgain() throws Exception {
        signIn("u-q");
        // A minute back, so the list is not read within the second the query was made.
        backend.certificates.record("u-q", "2141438171", "GIA", LocalDateTime.now().minusMinutes(1));

        MyCertificateActivity activity = list(1);
        View row = row(activity, 0);
        assertEquals("今天", text(row, R.id.my_certificate_select_all_text));
        assertEquals("GIA", text(row, R.id.my_certificate_type));
        assertEquals("2141438171", text(row, R.id.my_certificate_number));
        // Weight, colour and clarity are joined with slashes, giving "1.01/F/VS1" from the
        // backend's data for this number.
        assertEquals("1.01/F/VS1", text(row, R.id.my_certificate_weight_ct) + "/" + text(row, R.id.my_certificate_color)
                + "/" + text(row, R.id.my_certificate_clarity));

        row.findViewById(R.id.my_certificate_item).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("证书详情", page.getStringExtra("actice_title"));
        String url = page.getStringExtra("actice_address_html");
        // The URL carries the row's number and type, then type=android and the signed-in user id.
        assertEquals(PAGE + "?cert_no=2141438171&cert_type=GIA&type=android&userid=u-q", url);
    }

    @Test
    public void queriesAreGroupedUnderTodayYesterdayAndTheDayBefore() {
        signIn("u-days");
        // Five records at 1, 2, 25, 49 and 120 hours ago are listed newest first. Only the first
        // row of each day shows its header, so the 2-hour row keeps "今天" as text but hides it. The
        // 120-hour row shows its own create_time instead of a relative word.
        int[] hoursAgo = {1, 2, 25, 49};
        for (int hours : hoursAgo) record("u-days", "6167829453", "GIA", hours);
        String older = record("u-days", "6167829453", "GIA", 120).create_time;
        MyCertificateActivity activity = list(5);
        String[] headers = {"今天", "今天", "昨天", "前天", older};
        boolean[] shown = {true, false, true, true, true};
        for (int i = 0; i < 5; i++) {
            View row = row(activity, i);
            assertEquals(headers[i], text(row, R.id.my_certificate_select_all_text));
            assertEquals(shown[i] ? View.VISIBLE : View.GONE, row.findViewById(R.id.my_certificate_select_all).getVisibility());
        }
    }

    @Test
    public void aTapOpensTheCachedPdfOrSaysThereIsNoCertificate() throws Exception {
        signIn("u-tap");
        // A "--" number is the case that gets the no-certificate toast and starts nothing.
        record("u-tap", "--", "GIA", 1);
        record("u-tap", "2141438171", "GIA", 2);
        // The cached file is named type_number.pdf, the same name the bridge download uses, so the
        // activity finds it and offers to open it.
        File cached = new File(FileUtils.createDirectory(AppConstants.PDF_DIR), "GIA_2141438171.pdf");
        Files.write(cached.toPath(), backend.server.files.get("upload/certificate/GIA_2141438171.pdf"));
        MyCertificateActivity activity = list(2);

        row(activity, 0).findViewById(R.id.my_certificate_item).performClick();
        assertEquals("该商品暂无证书", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        row(activity, 1).findViewById(R.id.my_certificate_item).performClick();
        ConfirmHintDialog dialog = showing(ConfirmHintDialog.class);
        assertEquals("该证书已下载，是否直接查看？", hint(dialog, R.id.confirm_dialog_hint_content));
        dialog.findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        // The viewer intent has the PDF MIME type and a URI whose path is the cached file.
        assertEquals(cached.getAbsolutePath(), open.getData().getPath());
    }

    /**
     * Taps delete, confirms and waits for the row count, then checks that the backend kept the
     * same number, so rows gone from the screen are gone on the server too; it reads user u-del
     * only.
     */
    private static void deleteChecked(MyCertificateActivity activity, int rowsLeft) {
        activity.findViewById(R.id.shopping_car_delete).performClick();
        ConfirmHintDialog dialog = showing(ConfirmHintDialog.class);
        assertEquals("确定删除选中的证书吗？", hint(dialog, R.id.confirm_dialog_hint_content));
        dialog.findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        waitFor(() -> activity.certificateAdapter.getCount() == rowsLeft && !activity.loadingDialog.isShowing());
        assertEquals(rowsLeft, backend.certificates.queriesOf("u-del").size());
    }

    @Test
    public void selectedItemsADayOrAllAreDeleted() {
        signIn("u-del");
        int[] hoursAgo = {1, 2, 25, 26, 49};
        for (int hours : hoursAgo) record("u-del", "N516702288", "NGTC", hours);
        MyCertificateActivity activity = list(5);
        activity.findViewById(R.id.view_shopping_car_edit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shopping_car_delete_root).getVisibility());

        // Deleting with nothing ticked still asks for a confirm; only after confirming does the
        // at-least-one toast appear.
        activity.findViewById(R.id.shopping_car_delete).performClick();
        showing(ConfirmHintDialog.class).findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());

        // The id at index 1 is read before row 0 is deleted, so afterwards it must be the first
        // query left on the backend.
        String kept = activity.certificates.get(1).getId();
        row(activity, 0).findViewById(R.id.my_certificate_check).performClick();
        deleteChecked(activity, 4);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(kept, backend.certificates.queriesOf("u-del").get(0).id);

        // The list now holds 2 h (today), 25 h and 26 h (yesterday) and 49 h. Row 1 is yesterday's
        // first row, so its day box ticks both yesterday rows, and deleting leaves 2: today and
        // the day before.
        row(activity, 1).findViewById(R.id.my_certificate_select_all_root).performClick();
        deleteChecked(activity, 2);
        assertEquals("今天", activity.certificates.get(0).getCreateTimeChange());
        assertEquals("前天", activity.certificates.get(1).getCreateTimeChange());

        // ticking every day ticks select-all; unticking a day unticks it
        android.widget.CheckBox all = activity.findViewById(R.id.shopping_car_delete_select_all);
        row(activity, 0).findViewById(R.id.my_certificate_select_all_root).performClick();
        row(activity, 1).findViewById(R.id.my_certificate_select_all_root).performClick();
        assertTrue(all.isChecked());
        row(activity, 1).findViewById(R.id.my_certificate_select_all_root).performClick();
        assertFalse(all.isChecked());
        // Select-all ticks the two remaining rows; deleting empties the list and brings up the
        // empty tips view.
        all.performClick();
        deleteChecked(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tipsview).getVisibility());
    }

    @Test
    public void theCertificatePageDownloadsThePdfOnceAndOpensIt() throws Exception {
        signIn("u-pdf");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitActivity.class)
                .putExtra("actice_title", "证书详情")
                .putExtra("actice_address_html", PAGE + "?cert_no=LG10223871&cert_type=IGI&type=android&userid=u-pdf");
        ActivitActivity page = start(ActivitActivity.class, intent);
        WebView web = page.findViewById(R.id.webview);
        // Captures the single-quoted argument of the jsObj.downloadCertificate call in the page
        // HTML.
        Matcher call = Pattern.compile("jsObj\\.downloadCertificate\\('([^']+)'\\)")
                .matcher(fetch(shadowOf(web).getLastLoadedUrl()));
        assertTrue(call.find());
        String url = call.group(1);
        assertEquals("http://203.0.113.10:9300/" + PDF, url);
        // The object registered under "jsObj" is called directly, as the page script would call
        // it.
        CertificateJsBridge bridge = (CertificateJsBridge) shadowOf(web).getJavascriptInterface("jsObj");

        // The file server holds the PDF back until the second request has been made.
        CountDownLatch held = new CountDownLatch(1);
        byte[] pdf = backend.server.files.get(PDF);
        // The new route blocks on held until countDown, keeping the first download in flight while
        // the second request is made.
        backend.server.route(PDF, c -> {
            held.await();
            return pdf;
        });
        bridge.downloadCertificate(url);
        DownloadDialog ask = showing(DownloadDialog.class);
        assertEquals("是否下载该证书？", hint(ask, R.id.download_hint));
        ask.findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        // The first confirm starts the download in the background, which the toast reports.
        assertEquals("已转入后台下载", ShadowToast.getTextOfLatestToast());
        bridge.downloadCertificate(url);
        showing(DownloadDialog.class).findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        // While the first download is still blocked, a second confirm is refused with the
        // in-progress toast rather than starting another download.
        assertEquals("正在下载中，请稍候", ShadowToast.getTextOfLatestToast());
        // Releasing the latch lets the first download finish, which raises the completion dialog
        // and toast.
        held.countDown();

        ConfirmHintDialog done = showing(ConfirmHintDialog.class);
        assertEquals("证书下载完成，是否立即查看？", hint(done, R.id.confirm_dialog_hint_content));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        done.findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        assertFalse(done.isShowing());
        Intent open = shadowOf(page).getNextStartedActivity();
        File file = new File(AppConstants.PDF_DIR, "IGI_LG10223871.pdf");
        assertEquals("application/pdf", open.getType());
        assertEquals(file.getAbsolutePath(), open.getData().getPath());
        // The saved file's bytes must equal the bytes the server route returned.
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));

        // Once the file is on disk, the bridge skips the download question and offers to open it.
        bridge.downloadCertificate(url);
        assertEquals("该证书已下载，是否直接查看？", hint(showing(ConfirmHintDialog.class), R.id.confirm_dialog_hint_content));
    }
}
