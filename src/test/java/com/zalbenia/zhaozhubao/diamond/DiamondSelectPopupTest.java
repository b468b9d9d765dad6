/*
 * Checks which request parameters the diamond filter popup builds from its controls, in both the
 * white and the fancy colour mode. The popup is bound to a detached fragment_diamond layout inside
 * a running MainActivity. Tests tap boxes and type into fields of that layout, then read
 * buildParams joined as key=value pairs. Reset brings back the default shape while keeping the
 * current colour mode, and the search button calls the bound callback.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.activity.MainActivity;
import com.zalbenia.zhaozhubao.http.Param;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class DiamondSelectPopupTest extends StandInTest {
    private ActivityController<MainActivity> controller;
    private View layout;
    private DiamondSelectPopup popup;
    /**
     * Incremented by the search callback passed to bindFilterViews.
     */
    private int searches;

    @Before
    public void bind() {
        signIn("u1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Inflated without a parent; the popup's controls are reached only through this layout.
        layout = LayoutInflater.from(controller.get()).inflate(R.layout.fragment_diamond, null);
        popup = new DiamondSelectPopup(controller.get());
        // The search callback counts its calls; bindSortList also needs a listener, here one that
        // ignores every pick.
        popup.bindFilterViews(layout, () -> searches++);
        popup.bindSortList(layout, (position, word) -> { });
    }

    @After
    public void close() {
        controller.destroy();
    }

    /** The parameters a search sends, as the form body lists them. */
    private String params() {
        List<String> sent = new ArrayList<>();
        for (Param param : popup.buildParams()) {
            // Values are joined without encoding, so a value with a space, such as Fancy Vivid,
            // appears as it is.
            if (param.key != null) {
                sent.add(param.key + "=" + param.value);
            }
        }
        return String.join("&", sent);
    }

    private void tap(int control, int... boxes) {
        for (int box : boxes) {
            // A box is first looked up as a view id; small indexes match no view id and fall back
            // to the control's child at that position, so tap(graph, 5) clicks the sixth child.
            View view = layout.findViewById(control);
            (view.findViewById(box) != null ? view.findViewById(box) : ((ViewGroup) view).getChildAt(box)).performClick();
        }
    }

    /**
     * The field id is looked up inside the given control, since several controls reuse the same
     * input ids.
     */
    private void type(int control, int field, String text) {
        ((EditText) layout.findViewById(control).findViewById(field)).setText(text);
    }

    /** Sets every control; with ranges, the certificate and white colour rows get two taps each. */
    private void setEveryControl(boolean ranges) {
        // Two taps choose the range between them: 0 and 1 give GIA and IGI, while a single tap
        // gives GIA alone.
        tap(R.id.popup_diamond_select_certificate_content, ranges ? new int[]{0, 1} : new int[]{0});
        tap(R.id.popup_diamond_select_graph, 5);
        type(R.id.popup_diamond_select_weight_content, R.id.diamond_select_space_input_start, "0.5");
        type(R.id.popup_diamond_select_weight_content, R.id.diamond_select_space_input_end, "2");
        // Boxes 0 and 2 span D to F, so E is sent as well.
        tap(R.id.popup_diamond_select_white_color_content, ranges ? new int[]{0, 2} : new int[]{0});
        // Strength, tone and fancy colour are set in either mode, but only fancy mode sends them.
        tap(R.id.popup_diamond_select_strength_content, 6);
        tap(R.id.popup_diamond_select_tonality_content, 1);
        tap(R.id.popup_diamond_select_color_content, 1);
        // A single click sets cut, symmetry and polish to EX.
        layout.findViewById(R.id.diamond_select_3ex).performClick();
        tap(R.id.popup_diamond_select_clarity_content, 4);
        tap(R.id.popup_diamond_select_fluorescence_content, 0);
        tap(R.id.popup_diamond_select_source_content, 1);
        layout.findViewById(R.id.diamond_select_show_no_milk_color_select).performClick();
        layout.findViewById(R.id.diamond_select_show_no_milk_other_select).performClick();
        type(R.id.popup_diamond_select_amount_content, R.id.diamond_select_space_input_start, "10000");
        type(R.id.popup_diamond_select_amount_content, R.id.diamond_select_space_input_end, "300000");
        type(R.id.popup_diamond_select_certificate_number_content, R.id.diamond_select_input, "2140");
        type(R.id.popup_diamond_select_supplier_id_content, R.id.diamond_select_input, "SUP1001");
        type(R.id.popup_diamond_select_product_id_content, R.id.diamond_select_input, "L52000");
    }

    @Test
    public void whiteModeSendsEachControlButTheFancyColours_resetClearsRanges() {
        // Before any tap, only the default shape ROUND and white mode 1 are sent.
        assertEquals("shape=ROUND&color_type=1", params());
        setEveryControl(true);
        assertEquals("certType=GIA&certType=IGI&shape=ROUND&shape=OVAL&minWeight=0.5&maxWeight=2"
                + "&color=D&color=E&color=F&cutCode=EX&clarity=VS1&symmetry=EX&polish=EX&fluorescenceIntensity=N"
                + "&location=HK&notmilk=A&notpartial=A&minPrice=10000&maxPrice=300000&cert_no=2140"
                + "&customer_id=SUP1001&supply_id=L52000&color_type=1", params());

        // Reset clears every range and choice, returning to the defaults.
        layout.findViewById(R.id.popup_diamond_select_reset).performClick();
        assertEquals("shape=ROUND&color_type=1", params());
    }

    @Test
    public void fancyModeSendsStrengthToneAndColourButNotTheWhiteColour_resetClearsAllButTheMode() {
        setEveryControl(false);
        // Picking a strength switches to fancy mode, which shows the fancy rows and hides the
        // white colours.
        tap(R.id.popup_diamond_select_color_str_content, 1);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.popup_diamond_select_color_more_root).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.popup_diamond_select_white_color_content).getVisibility());
        assertEquals("certType=GIA&shape=ROUND&shape=OVAL&minWeight=0.5&maxWeight=2"
                + "&strength=Fancy Vivid&Tone=Yellowish&color=Pink&cutCode=EX&clarity=VS1&symmetry=EX&polish=EX"
                + "&fluorescenceIntensity=N&location=HK&notmilk=A&notpartial=A&minPrice=10000&maxPrice=300000"
                + "&cert_no=2140&customer_id=SUP1001&supply_id=L52000&color_type=2", params());

        layout.findViewById(R.id.popup_diamond_select_reset).performClick();
        // The colour mode survives reset: color_type stays 2.
        assertEquals("shape=ROUND&color_type=2", params());
        layout.findViewById(R.id.popup_diamond_select_search).performClick();
        // The search button calls the bound callback exactly once.
        assertEquals(1, searches);
    }
}
