package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.bean.DiamondBean;
import com.zalbenia.zhaozhubao.bean.event.JumpViewEvent;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.fragment.DiamondFragment;
import com.zalbenia.zhaozhubao.fragment.HomeFragment;
import com.zalbenia.zhaozhubao.fragment.MeFragment;
import com.zalbenia.zhaozhubao.standin.Catalogue;
import com.zalbenia.zhaozhubao.view.BannerView;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends StandInTest {
    /**
     * The controller is kept so close() and the scroller test can drive the activity's lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // The "u1" id reappears in the certificate query address checked at the end of the tile
        // test.
        signIn("u1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void close() {
        // One test destroys the activity itself, and destroying it twice is avoided here.
        if (!main.isDestroyed()) controller.destroy();
    }

    private boolean showing(Class<? extends Fragment> type) {
        // Idling the main looper lets pending fragment transactions commit before the hidden state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // Only the first fragment of the type counts. A type that was never added reads as
                // not showing.
                return !fragment.isHidden();
            }
        }
        return false;
    }

    private boolean back() {
        // The return value is whatever onKeyDown reports for back, so the test can check the key
        // was consumed.
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private TextView tabLabel(int tab) {
        return main.findViewById(tab).findViewById(R.id.tab_textView);
    }

    private List<DiamondBean> rows() {
        Adapter adapter = ((ListView) main.findViewById(R.id.diamond_list)).getAdapter();
        List<DiamondBean> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter may hold items other than DiamondBean, and only diamond rows are
            // collected.
            if (adapter.getItem(i) instanceof DiamondBean) {
                rows.add((DiamondBean) adapter.getItem(i));
            }
        }
        return rows;
    }

    @Test
    public void tabsFollowClicksAndEvents_backClosesAPanelThenGoesHomeThenLeavesOnTheSecondPress() {
        assertEquals("首页 找钻石 我的", tabLabel(R.id.home_tab01).getText() + " " + tabLabel(R.id.home_tab02).getText()
                + " " + tabLabel(R.id.home_tab03).getText());
        assertTrue(showing(HomeFragment.class));
        main.findViewById(R.id.home_tab02).performClick();
        assertTrue(showing(DiamondFragment.class));
        assertFalse(showing(HomeFragment.class));
        // The selected tab's label takes the login_line_color colour.
        assertEquals(main.getResources().getColor(R.color.login_line_color), tabLabel(R.id.home_tab02).getCurrentTextColor());
        EventBus.getDefault().post(new JumpViewEvent(JumpViewEvent.ME_FRAGMENT_TYPE));
        assertTrue(showing(MeFragment.class));
        EventBus.getDefault().post(new JumpViewEvent(JumpViewEvent.DIAMOND_FRAGMENT_TYPE));
        assertTrue(showing(DiamondFragment.class));

        View sortPanel = main.findViewById(R.id.popup_listview_layout);
        View filterPanel = main.findViewById(R.id.diamond_select_layout);
        main.findViewById(R.id.diamond_sort_root).performClick();
        assertEquals(View.VISIBLE, sortPanel.getVisibility());
        // The first back press only closes the open sort panel and stays on the diamond tab.
        assertTrue(back());
        assertEquals(View.GONE, sortPanel.getVisibility());
        main.findViewById(R.id.diamond_select_root).performClick();
        assertEquals(View.VISIBLE, filterPanel.getVisibility());
        // While the filter panel is open, the bottom tab bar is hidden, and back brings it back.
        assertEquals(View.GONE, main.findViewById(R.id.menu_bottom).getVisibility());
        assertTrue(back());
        assertEquals(View.GONE, filterPanel.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_bottom).getVisibility());
        assertTrue(showing(DiamondFragment.class));

        // With no panel open, back on the diamond tab returns to the home tab.
        back();
        assertTrue(showing(HomeFragment.class));
        // The first back on home only shows the exit-again toast. The second press finishes the
        // activity.
        assertTrue(back());
        assertEquals(main.getString(R.string.common_exit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeBannerShowsTheColumnsImagesAndMovesOnEveryTwoSeconds() {
        BannerView banner = main.findViewById(R.id.home_banner);
        waitFor(() -> banner.viewPager.getAdapter() != null);
        assertEquals(backend.catalogue.banners.get("e50cf39a-2623-11e5-965c-000c29d7a3a0").size(),
                banner.viewPager.getAdapter().getCount());
        // The test expects three indicator dots.
        assertEquals(3, banner.indicatorLayout.getChildCount());
        ImageView first = (ImageView) banner.viewPager.getChildAt(0);
        // cube-sdk fades the loaded picture in over its loading colour
        waitFor(() -> first.getDrawable() instanceof TransitionDrawable);
        assertTrue(((TransitionDrawable) first.getDrawable()).getDrawable(1) instanceof BitmapDrawable);

        waitFor(() -> banner.viewPager.getCurrentItem() == 1);
        // Timing runs from the first automatic move to the second, so the initial load delay is
        // excluded. The interval must fall between 1.5 and 2.5 seconds, around the two-second
        // period.
        long moved = System.currentTimeMillis();
        waitFor(() -> banner.viewPager.getCurrentItem() == 2);
        long took = System.currentTimeMillis() - moved;
        assertTrue(took + " ms", took > 1500 && took < 2500);
    }

    private static long bannerScrollers() {
        // Counts live threads whose class name ends with HomeFragment$BannerAutoScroll, the
        // banner's auto-scroll threads, across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().endsWith("HomeFragment$BannerAutoScroll")).count();
    }

    @Test
    public void reloadedBannersKeepOneScroller_destroyStopsIt() {
        BannerView banner = main.findViewById(R.id.home_banner);
        waitFor(() -> banner.viewPager.getAdapter() != null);
        // The count before the reload is kept as a baseline, because scrollers from earlier tests
        // may still be alive.
        long running = bannerScrollers();
        View dot = banner.indicatorLayout.getChildAt(0);
        EventBus.getDefault().post(new RefreshEvent(RefreshEvent.HOME_FRAGMENT_TYPE));
        // A new first dot shows the banners were rebuilt by the refresh event.
        waitFor(() -> banner.indicatorLayout.getChildAt(0) != dot);
        // Once the rebuild settles, the thread count must be back at the baseline, so reloading
        // replaced the scroller instead of adding one.
        waitFor(() -> bannerScrollers() == running);
        controller.pause().stop().destroy();
        // Destroying the activity must end its scroller, leaving one thread fewer than the
        // baseline.
        waitFor(() -> bannerScrollers() == running - 1);
    }

    @Test
    public void colourTilesOpenTheFilterInTheirMode_queryTileOpensTheCertificatePage_serviceTileDialsAfterAsking() {
        String[] labels = main.getResources().getStringArray(R.array.home_labels);
        // Home tiles carry ids from 2000 upward in the order of the home_labels array: 2000 and
        // 2001 are the colour tiles, 2002 is the query tile and 2003 is the service tile.
        assertEquals(labels[0], ((TextView) main.findViewById(2000).findViewById(R.id.home_label_name)).getText());
        View whiteColours = main.findViewById(R.id.popup_diamond_select_white_color_content);
        View fancyColours = main.findViewById(R.id.popup_diamond_select_color_more_root);
        for (int tile = 0; tile < 2; tile++) {
            // Each pass returns to the home tab, because a colour tile switches to the diamond
            // tab.
            main.findViewById(R.id.home_tab01).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(2000 + tile).performClick();
            String category = tile == 0 ? Catalogue.WHITE : Catalogue.FANCY;
            // The wait also checks the first row's category, so rows left from the previous tile's
            // search are not taken as the new result.
            waitFor(() -> !rows().isEmpty() && category.equals(rows().get(0).getCategory_id()));
            assertTrue(showing(DiamondFragment.class));
            for (DiamondBean diamond : rows()) {
                assertEquals(category, diamond.getCategory_id());
            }
            assertEquals(tile == 0 ? 20 : 12, rows().size());
            assertEquals(View.VISIBLE, main.findViewById(R.id.diamond_select_layout).getVisibility());
            // The filter opens in the tile's mode: the white colour choices for the first tile and
            // the fancy colour section for the second.
            assertEquals(tile == 0 ? View.VISIBLE : View.GONE, whiteColours.getVisibility());
            assertEquals(tile == 1 ? View.VISIBLE : View.GONE, fancyColours.getVisibility());
        }

        main.findViewById(R.id.home_tab01).performClick();
        main.findViewById(2002).performClick();
        Intent query = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitActivity.class.getName(), query.getComponent().getClassName());
        // The query page address ends with the signed-in user's id.
        assertEquals("http://203.0.113.10:8081/api/cerquy/getcode_cer.action?type=android&userid=u1",
                query.getStringExtra("actice_address_html"));

        main.findViewById(2003).performClick();
        ConfirmHintDialog dialog = (ConfirmHintDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.call_service_hint),
                ((TextView) dialog.findViewById(R.id.confirm_dialog_hint_content)).getText().toString());
        // The service tile only asks first, and nothing is dialled until the dialog is confirmed.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        dialog.confirmButton.performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // Confirming starts an ACTION_CALL intent, which places the call directly rather than
        // opening the dialler.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5550100100", dial.getDataString());
    }
}
