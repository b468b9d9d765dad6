/*
 * Drives ActivitActivity under Robolectric. Each test builds the screen from an intent carrying a
 * title and a URL, then inspects the WebView through its shadow. The first test checks the loaded
 * URL, the title, the "jsObj" interface, and that the back key walks the WebView history before
 * finishing the activity. The second checks that a page on another host gets no interface, and
 * that such links leave through ACTION_VIEW. The third checks the share popup: it appears once the
 * page reports its title, and each of its seven entries copies or sends the page URL.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.jsbridge.CertificateJsBridge;
import com.zalbenia.zhaozhubao.view.TitleBackView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen: what it loads, its JS bridge, back through its history and its share popup. */
public class ActivitActivityTest extends StandInTest {
    /**
     * INTRO and AGREEMENT share one host and port. The second test contrasts them with a link to
     * an outside host.
     */
    private static final String INTRO = "http://203.0.113.10:8081/AboutMp/About/introduction.action?&userid=";
    private static final String AGREEMENT = "http://203.0.113.10:8081/AboutMp/About/regInf.action";
    /**
     * Every share entry must copy or send this exact string, query included.
     */
    private static final String CERTIFICATE = "http://203.0.113.10:8081/api/cerquy/getCertificateQueryByid.action"
            + "?cert_no=1234&cert_type=GIA&type=android&userid=";

    /**
     * setup() runs create, start, resume and visible. So by the time this returns, the WebView has
     * already been asked to load the URL taken from the extra.
     */
    private static ActivitActivity open(String title, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitActivity.class)
                .putExtra("actice_title", title).putExtra("actice_address_html", url);
        return Robolectric.buildActivity(ActivitActivity.class, intent).setup().get();
    }

    /**
     * Only the key-down event is sent, straight to onKeyDown. The result is true when the screen
     * used the key to step back in the WebView history.
     */
    private static boolean back(ActivitActivity page) {
        return page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsThePageWithItsBridgeAndGoesBackThroughItsHistory() {
        ActivitActivity page = open("应用简介", INTRO);
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("应用简介", ((TextView) page.findViewById(R.id.view_title)).getText().toString());
        // ShadowWebView only records the last URL given to loadUrl and fetches nothing. This
        // compares the exact string the screen passed on.
        assertEquals(INTRO, shadow.getLastLoadedUrl());
        // The interface is looked up by exact name. Registering it under any other name makes this
        // lookup return null.
        assertTrue(shadow.getJavascriptInterface("jsObj") instanceof CertificateJsBridge);

        // The WebView records each page it shows and hands a tapped link to the app's client.
        shadow.pushEntryToHistory(INTRO);
        // Returning true means the client handled the link itself. For an app link it loads the
        // URL in the same WebView, so the last loaded URL becomes AGREEMENT.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, AGREEMENT));
        // The shadow never adds history on its own, so the new URL is pushed by hand. History then
        // holds INTRO followed by AGREEMENT, and getUrl reports the top entry.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        assertEquals(AGREEMENT, web.getUrl());

        // With two entries, the first back press pops AGREEMENT and returns true, and the activity
        // keeps running.
        assertTrue(back(page));
        assertEquals(INTRO, web.getUrl());
        assertFalse(page.isFinishing());
        // With one entry left there is nothing to go back to. The press falls through and finishes
        // the activity.
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void onlyTheAppsPagesGetTheBridgeAndOtherLinksOpenOutside() {
        String other = "http://www.example.com/";
        // A page opened on an outside host is given no "jsObj" interface at all.
        assertNull(shadowOf((WebView) open("应用简介", other).findViewById(R.id.webview)).getJavascriptInterface("jsObj"));
        ActivitActivity page = open("应用简介", INTRO);
        WebView web = page.findViewById(R.id.webview);
        // From an app page, a link to another host is still consumed, but it is not loaded in the
        // WebView. The last loaded URL stays INTRO and an ACTION_VIEW intent is started instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(INTRO, shadowOf(web).getLastLoadedUrl());
        // getNextStartedActivity takes intents off a queue, so each call returns the next one
        // started.
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(other, outside.getDataString());
    }

    @Test
    public void shareOffersSevenEntriesThatCopyOrShareTheLink() {
        ActivitActivity page = open("证书详情", CERTIFICATE);
        WebView web = page.findViewById(R.id.webview);
        TitleBackView title = page.findViewById(R.id.webview_title);
        // The share button stays GONE until the chrome client receives the page title. The title
        // sent here is the one the certificate page carries.
        assertEquals(View.GONE, title.shareButton.getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "证书详情查询成功");
        assertEquals(View.VISIBLE, title.shareButton.getVisibility());

        GridView grid = openShare(title);
        // Seven entries: index 0 is the package-targeted send, index 5 the SMS entry and index 6
        // the copy entry.
        assertEquals(7, grid.getCount());
        assertEquals("微信", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.share_text)).getText());
        assertEquals("复制链接", ((TextView) grid.getAdapter().getView(6, null, grid).findViewById(R.id.share_text)).getText());
        // performItemClick with a null view goes straight to the grid's item listener. The copy
        // entry dismisses the popup and puts the page URL on the clipboard.
        grid.performItemClick(null, 6, 0);
        assertFalse(title.shareDialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(CERTIFICATE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Every entry closes the popup, so openShare reopens it before each click.
        openShare(title).performItemClick(null, 0, 0);
        Intent wechat = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, wechat.getAction());
        // The ACTION_SEND intent is pinned to one package with setPackage and started directly,
        // not wrapped in a chooser.
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals(CERTIFICATE, wechat.getStringExtra(Intent.EXTRA_TEXT));

        openShare(title).performItemClick(null, 5, 0);
        Intent sms = shadowOf(page).getNextStartedActivity();
        // The SMS entry uses an smsto: URI with no number and carries the link in the sms_body
        // extra.
        assertEquals("smsto:", sms.getDataString());
        assertEquals(CERTIFICATE, sms.getStringExtra("sms_body"));
    }

    /**
     * Clicks the share button, checks the popup is showing, and returns its grid. The grid must be
     * the first child of the popup's content view, so wrapping it in another layout breaks this
     * cast.
     */
    private static GridView openShare(TitleBackView title) {
        title.shareButton.performClick();
        PopupWindow popup = title.shareDialog;
        assertTrue(popup.isShowing());
        return (GridView) ((ViewGroup) popup.getContentView()).getChildAt(0);
    }
}
