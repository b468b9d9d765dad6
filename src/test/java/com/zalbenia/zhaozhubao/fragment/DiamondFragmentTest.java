/*
 * Tests the diamond list tab of MainActivity against the test backend's catalogue, whose first
 * reply shows 20 of 24 diamonds. Each step waits with reload for the adapter's next change, which
 * marks a server reply, and then checks the loaded/total counter, the list footer, the tips page
 * and the shown sids. Filters are set through the popup's controls, and sorting through
 * applySortType or the sort list. Tests that edit backend.catalogue restore it in finally, because
 * the catalogue outlives the test.
 */
package com.zalbenia.zhaozhubao.fragment;

import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.activity.MainActivity;
import com.zalbenia.zhaozhubao.bean.DiamondBean;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiamondFragmentTest extends StandInTest {
    private ActivityController<MainActivity> controller;
    private DiamondFragment fragment;
    private View root;
    private ListView list;

    @Before
    public void openTheDiamondTab() {
        signIn("u1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        fragment = controller.get().getDiamondFragment();
        root = fragment.getView();
        list = root.findViewById(R.id.diamond_list);
        // Opening the diamond tab starts the first load, so setup waits for its reply.
        reload(() -> controller.get().findViewById(R.id.home_tab02).performClick());
    }

    @After
    public void close() {
        controller.destroy();
    }

    /** Does action, then waits for the list's next reply: each reply redraws the list. */
    private void reload(Runnable action) {
        int[] changes = {0};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        // Registered before the action runs, so a change the action makes at once is still
        // counted.
        fragment.adapter.registerDataSetObserver(observer);
        action.run();
        waitFor(() -> changes[0] > 0);
        // Removed afterwards so observers don't pile up across reloads.
        fragment.adapter.unregisterDataSetObserver(observer);
    }

    private List<String> shown() {
        return fragment.diamonds.stream().map(DiamondBean::getSid).collect(Collectors.toList());
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the page the tips view shows. */
    private static String page(View tips) {
        // The tips view holds a clickable container whose first child is the message text; retry
        // taps go to that container.
        return ((TextView) ((ViewGroup) ((ViewGroup) tips).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        // Idles the main looper so that work the click posts has run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the filter control's boxes in turn; two taps choose the range between them. */
    private void tap(int control, int... boxes) {
        for (int box : boxes) {
            // A box is looked up as a view id first; small indexes match no id and fall back to
            // the child at that index.
            View view = root.findViewById(control);
            (view.findViewById(box) != null ? view.findViewById(box) : ((ViewGroup) view).getChildAt(box)).performClick();
        }
    }

    private void type(int control, String... texts) {
        ViewGroup view = root.findViewById(control);
        List<EditText> fields = new ArrayList<>();
        // Fields are collected in this order, so texts fill a single input, or a range's start and
        // then its end; type(weight, ".") sets only the minimum weight.
        for (int id : new int[]{R.id.diamond_select_input, R.id.diamond_select_space_input_start, R.id.diamond_select_space_input_end}) {
            if (view.findViewById(id) != null) {
                fields.add(view.findViewById(id));
            }
        }
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
    }

    @Test
    public void listShowsPagesUntilTheLast_backToTop_pullRefreshesFromTheServer() {
        // Loaded over total: the first page of 20 out of 24.
        assertEquals("20/24", text(root, R.id.diamond_count));
        assertEquals(View.VISIBLE, root.findViewById(R.id.diamond_count).getVisibility());
        View row = list.getChildAt(0);
        assertEquals("ROUND    0.30ct    GIA    2140000000", text(row, R.id.diamond_info));
        assertEquals("D FL EX EX EX N 无 无 CN 8892 扣点：-5.00", String.join(" ", text(row, R.id.diamond_color),
                text(row, R.id.diamond_clarity), text(row, R.id.diamond_cut), text(row, R.id.diamond_symmetry),
                text(row, R.id.diamond_polishing), text(row, R.id.diamond_light), text(row, R.id.diamond_milk),
                text(row, R.id.diamond_colour_cast), text(row, R.id.diamond_source), text(row, R.id.diamond_amount),
                text(row, R.id.diamond_discount)));
        // The footer shows while more pages may follow.
        assertEquals(1, list.getFooterViewsCount());

        // Scrolling to the page's last row loads the next page; the remaining 4 bring the count to
        // 24/24 and drop the footer.
        reload(() -> list.setSelection(19));
        assertEquals("24/24", text(root, R.id.diamond_count));
        assertEquals(0, list.getFooterViewsCount());
        View up = root.findViewById(R.id.diamond_up);
        assertEquals(View.VISIBLE, up.getVisibility());
        // at the last page the end of the list asks for nothing more (a request would disable the sort button)
        list.setSelection(23);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.sortRoot.hasOnClickListeners());
        click(R.id.diamond_up);
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(View.GONE, up.getVisibility());

        // Removes the first diamond on the backend; the finally block puts it back for the other
        // tests.
        Map<String, String> sold = backend.catalogue.diamonds.remove(0);
        try {
            reload(() -> pull(root.findViewById(R.id.view_frame)));
            assertEquals("20/23", text(root, R.id.diamond_count));
            // The refresh asks the server again, so the next diamond in the catalogue now leads.
            assertEquals("D0102", shown().get(0));
        } finally {
            backend.catalogue.diamonds.add(0, sold);
        }

        // after paging on, a refresh event starts the list again from its first page
        EventBus.getDefault().post(new RefreshEvent(RefreshEvent.DIAMOND_FRAGMENT_TYPE));
        // The tab click after the event triggers the reload, and its first page shows 20/24 again.
        reload(() -> controller.get().findViewById(R.id.home_tab02).performClick());
        assertEquals("20/24", text(root, R.id.diamond_count));
    }

    @Test
    public void aFullLastPageIsFollowedByAnEmptyOneThatEndsThePaging() {
        // Copied out of the subList view before removing, since removeAll on the backing list
        // would invalidate the view.
        List<Map<String, String>> sold = new ArrayList<>(backend.catalogue.diamonds.subList(20, 24));
        backend.catalogue.diamonds.removeAll(sold);
        try {
            reload(() -> pull(root.findViewById(R.id.view_frame)));
            assertEquals("20/20", text(root, R.id.diamond_count));
            // A full page of 20 may have more behind it, so the footer stays.
            assertEquals(1, list.getFooterViewsCount());
            reload(() -> list.setSelection(19));
            assertEquals(20, shown().size());
            assertEquals("20/20", text(root, R.id.diamond_count));
            assertEquals(0, list.getFooterViewsCount());
            // The empty reply adds nothing: the offset stays at 20 and the footer goes.
            assertEquals(20, fragment.offset);
        } finally {
            backend.catalogue.diamonds.addAll(20, sold);
        }
    }

    @Test
    public void eachSortCodePutsItsParameterBesideThePage() {
        String[] expected = {"{color_type=1}", "{discount=desc}", "{price=asc}", "{weight=desc}", "{weight=asc}",
                "{create_time=desc}", "{color_type=2}"};
        for (int code = 0; code < expected.length; code++) {
            // Cleared each time so that only this code's entries remain.
            fragment.queryParams.clear();
            fragment.applySortType(code);
            // The paging entries are taken out first; both read 20 here.
            assertEquals("20", fragment.queryParams.remove("pageSize"));
            assertEquals("20", fragment.queryParams.remove("firstResult"));
            // Codes 0 and 6 set the colour mode; the other codes set a sort field and its
            // direction.
            assertEquals(expected[code], fragment.queryParams.toString());
        }
    }

    @Test
    public void emptyResultShowsTheEmptyPage_failureTheErrorPage_eachRetriesOnATap() {
        View tips = root.findViewById(R.id.tipsview);
        click(R.id.diamond_select_root);
        // A certificate number that no diamond has gives an empty reply.
        type(R.id.popup_diamond_select_certificate_number_content, "9999");
        reload(() -> click(R.id.popup_diamond_select_search));
        assertTrue(shown().isEmpty());
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("暂无数据，点击页面刷新", page(tips));
        // The count is hidden while the empty page shows.
        assertEquals(View.GONE, root.findViewById(R.id.diamond_count).getVisibility());

        Map<String, String> listed = new LinkedHashMap<>(backend.catalogue.diamonds.get(0));
        // The copy gets a new sid and a certNo containing 9999, so the same filter now finds it.
        listed.put("sid", "D0999");
        listed.put("certNo", "2149999000");
        backend.catalogue.diamonds.add(listed);
        try {
            // Tapping the empty page reruns the search with the unchanged filter.
            reload(() -> ((ViewGroup) tips).getChildAt(0).performClick());
            assertEquals(List.of("D0999"), shown());
            assertEquals(View.GONE, tips.getVisibility());
            assertEquals("1/1", text(root, R.id.diamond_count));

            // the server fails on a weight it cannot read
            click(R.id.diamond_select_root);
            // Only the minimum weight field gets the dot.
            type(R.id.popup_diamond_select_weight_content, ".");
            reload(() -> click(R.id.popup_diamond_select_search));
            assertEquals(controller.get().getString(R.string.request_fail), ShadowToast.getTextOfLatestToast());
            assertTrue(shown().isEmpty());
            assertEquals(View.VISIBLE, tips.getVisibility());
            assertEquals("加载失败，点击页面重试", page(tips));
            // Clearing the field lets the retry from the error page succeed.
            type(R.id.popup_diamond_select_weight_content, "");
            reload(() -> ((ViewGroup) tips).getChildAt(0).performClick());
            assertEquals(List.of("D0999"), shown());
        } finally {
            backend.catalogue.diamonds.remove(listed);
        }
    }

    @Test
    public void aSortRowReloadsTheListInItsOrder() {
        String[] names = controller.get().getResources().getStringArray(R.array.home_diamond_sort_list);
        ListView sortRows = root.findViewById(R.id.popup_listview);
        click(R.id.diamond_sort_root);
        assertEquals(View.VISIBLE, root.findViewById(R.id.popup_listview_layout).getVisibility());
        // getView builds row 2's view so that the click reaches the list's item listener together
        // with that view.
        View row = sortRows.getAdapter().getView(2, null, sortRows);
        reload(() -> sortRows.performItemClick(row, 2, 2));
        // Prices are compared as numbers; row 2 is expected to order by ascending price, with the
        // first 20 shown.
        List<String> expected = backend.catalogue.diamonds.stream()
                .sorted(Comparator.comparing(d -> Double.valueOf(d.get("price"))))
                .limit(20).map(d -> d.get("sid")).collect(Collectors.toList());
        assertEquals(expected, shown());
        assertEquals(names[2], text(root, R.id.diamond_sort_title));
        // Picking a row closes the sort popup and puts the row's name on the sort button.
        assertEquals(View.GONE, root.findViewById(R.id.popup_listview_layout).getVisibility());
    }

    /** Resets the filter, unchecks the default shape, sets one control and searches. */
    private void expectSearch(String colourType, Runnable control, Predicate<Map<String, String>> kept) {
        click(R.id.diamond_select_root);
        click(R.id.popup_diamond_select_reset);
        // Unchecks ROUND, which reset selects, so that shape doesn't narrow the search.
        tap(R.id.popup_diamond_select_graph, 0);
        control.run();
        reload(() -> click(R.id.popup_diamond_select_search));
        // The expected sids keep the catalogue's order, filtered by colour mode and by the
        // predicate.
        List<String> expected = backend.catalogue.diamonds.stream()
                .filter(d -> colourType.equals(d.get("color_type")) && kept.test(d))
                .map(d -> d.get("sid")).collect(Collectors.toList());
        // Guards against a filter that matches nothing and would otherwise pass trivially.
        assertFalse(expected.isEmpty());
        assertEquals(expected, shown());
    }

    @Test
    public void searchAppliesTheFilterOfEachColourModeOnTheServer() {
        expectSearch("1", () -> tap(R.id.popup_diamond_select_certificate_content, 0), d -> "GIA".equals(d.get("certType")));
        // Switches the popup to fancy mode before the second search.
        tap(R.id.popup_diamond_select_color_str_content, 1);
        expectSearch("2", () -> tap(R.id.popup_diamond_select_color_content, 1), d -> "Pink".equals(d.get("color")));
    }
}
