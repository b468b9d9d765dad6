/*
 * Drives a diamond search filter panel and a sort list. bindFilterViews looks up every filter
 * widget in a given layout, fills each from string-array resources, and registers this object for
 * clicks, check changes, tag picks and index picks. bindSortList wires a ListView to a
 * SortOptionAdapter, and its row taps go through SortItemClickListener. Both bind methods must run
 * before the panel is used, because the handlers and buildParams read the views they store. The
 * color type radio group decides which color block is visible and, in buildParams, which set of
 * value-mapping arrays turns the selections into request Params.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.activity.MainActivity;
import com.zalbenia.zhaozhubao.adapter.SortOptionAdapter;
import com.zalbenia.zhaozhubao.http.Param;
import com.zalbenia.zhaozhubao.util.ArrayUtils;
import com.zalbenia.zhaozhubao.view.DiamondSelectContentFitCheckView;
import com.zalbenia.zhaozhubao.view.DiamondSelectContentFitRadioGroupView;
import com.zalbenia.zhaozhubao.view.DiamondSelectContentFitSelectView;
import com.zalbenia.zhaozhubao.view.DiamondSelectContentMoreView;
import com.zalbenia.zhaozhubao.view.DiamondSelectGraphView;
import com.zalbenia.zhaozhubao.view.DiamondSelectInputView;
import com.zalbenia.zhaozhubao.view.DiamondSelectSpaceView;
import com.zalbenia.zhaozhubao.view.DiamondSelectTitleView;
import com.zalbenia.zhaozhubao.view.DiamondShowView;

public class DiamondSelectPopup implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		DiamondSelectContentFitCheckView.OnTagSelectedListener, DiamondSelectContentFitRadioGroupView.OnIndexSelectedListener {

	/**
	 * These tags identify each checklist in setItemsWithTag. onTagSelected does not read them.
	 */
	private static final int CUT_TAG = 100;
	private static final int SYMMETRY_TAG = 101;
	private static final int POLISH_TAG = 102;

	/**
	 * Invoked from onClick when the Search button is tapped. It takes no arguments, so the
	 * receiver has to read the filter state itself, for example through buildParams.
	 */
	public interface OnSearchListener {
		void onSearch();
	}

	/**
	 * Receives the tapped row's position and the text of its sort name label. The adapter has
	 * already been given the new selected index by then.
	 */
	public interface OnSortItemListener {
		void onSortItemSelected(int position, String sortWord);
	}

	MainActivity activity;
	/**
	 * Public so SortItemClickListener can set its selected index; it stays null until bindSortList
	 * runs.
	 */
	public SortOptionAdapter sortAdapter;

	Resources resources;

	/**
	 * These are assigned in bindSortList and bindFilterViews and left public. listViewLayout and
	 * selectLayout are set to GONE when they are bound.
	 */
	public ListView listView;
	public LinearLayout listViewLayout;
	public View background;
	public LinearLayout selectLayout;

	private DiamondSelectTitleView certificateTitle;
	private DiamondSelectContentMoreView certificateContent;
	private DiamondSelectTitleView graphTitle;
	private DiamondSelectGraphView graphView;
	private DiamondSelectTitleView weightTitle;
	private DiamondSelectSpaceView weightContent;
	private DiamondSelectTitleView colorStrTitle;
	/**
	 * Public; the text of its checked button picks the branch taken in buildParams.
	 */
	public DiamondSelectContentFitRadioGroupView colorStrContent;

	/**
	 * whiteColorContent and colorMoreRoot are shown alternately by onIndexSelected: index 0 shows
	 * the white list and index 1 shows the colorMoreRoot container.
	 */
	private DiamondSelectContentMoreView whiteColorContent;
	private LinearLayout colorMoreRoot;
	private DiamondSelectTitleView strengthTitle;
	private DiamondSelectContentMoreView strengthContent;
	private DiamondSelectTitleView tonalityTitle;
	private DiamondSelectContentMoreView tonalityContent;
	private DiamondSelectTitleView colorTitle;
	private DiamondSelectContentMoreView colorContent;

	private DiamondSelectTitleView clarityTitle;
	private DiamondSelectContentMoreView clarityContent;
	private DiamondSelectTitleView cutTitle;
	private DiamondSelectContentFitCheckView cutContent;
	private DiamondSelectTitleView symmetryTitle;
	private DiamondSelectContentFitCheckView symmetryContent;
	private DiamondSelectTitleView polishTitle;
	private DiamondSelectContentFitCheckView polishContent;
	private DiamondSelectTitleView fluorescenceTitle;
	private DiamondSelectContentMoreView fluorescenceContent;
	private DiamondSelectTitleView sourceTitle;
	private DiamondSelectContentFitSelectView sourceContent;
	private DiamondSelectTitleView showTitle;
	private DiamondShowView showContent;

	private DiamondSelectTitleView amountTitle;
	private DiamondSelectSpaceView amountContent;
	private DiamondSelectTitleView certificateNumberTitle;
	private DiamondSelectInputView certificateNumberContent;
	private DiamondSelectTitleView supplierIdTitle;
	private DiamondSelectInputView supplierIdContent;
	private DiamondSelectTitleView productIdTitle;
	private DiamondSelectInputView productIdContent;

	/**
	 * Null until bindFilterViews runs; onClick calls it on Search without a null check.
	 */
	private OnSearchListener searchListener;

	public DiamondSelectPopup(Context context) {
		// The cast means the popup can only be built from a MainActivity context; any other
		// Context throws ClassCastException.
		activity = (MainActivity) context;
		resources = context.getResources();
	}

	/**
	 * Must run once with the inflated filter layout before buildParams or any handler is used.
	 * Every widget is looked up by id here, and a missing id leaves its field null, so the setup
	 * calls below would then fail.
	 */
	public void bindFilterViews(View layout, OnSearchListener listener) {
		searchListener = listener;

		selectLayout = (LinearLayout) layout.findViewById(R.id.diamond_select_layout);

		certificateTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_certificate_title);
		certificateContent = (DiamondSelectContentMoreView) layout.findViewById(R.id.popup_diamond_select_certificate_content);

		graphTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_graph_title);
		graphView = (DiamondSelectGraphView) layout.findViewById(R.id.popup_diamond_select_graph);

		weightTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_weight_title);
		weightContent = (DiamondSelectSpaceView) layout.findViewById(R.id.popup_diamond_select_weight_content);

		colorStrTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_color_str_title);
		colorStrContent = (DiamondSelectContentFitRadioGroupView) layout.findViewById(R.id.popup_diamond_select_color_str_content);


		whiteColorContent = (DiamondSelectContentMoreView) layout.findViewById(R.id.popup_diamond_select_white_color_content);
		colorMoreRoot = (LinearLayout) layout.findViewById(R.id.popup_diamond_select_color_more_root);

		strengthTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_strength_title);
		strengthContent = (DiamondSelectContentMoreView) layout.findViewById(R.id.popup_diamond_select_strength_content);
		tonalityTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_tonality_title);
		tonalityContent = (DiamondSelectContentMoreView) layout.findViewById(R.id.popup_diamond_select_tonality_content);
		colorTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_color_title);
		colorContent = (DiamondSelectContentMoreView) layout.findViewById(R.id.popup_diamond_select_color_content);


		clarityTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_clarity_title);
		clarityContent = (DiamondSelectContentMoreView) layout.findViewById(R.id.popup_diamond_select_clarity_content);

		cutTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_cut_title);
		cutContent = (DiamondSelectContentFitCheckView) layout.findViewById(R.id.popup_diamond_select_cut_content);

		symmetryTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_symmetry_title);
		symmetryContent = (DiamondSelectContentFitCheckView) layout.findViewById(R.id.popup_diamond_select_symmetry_content);

		polishTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_polish_title);
		polishContent = (DiamondSelectContentFitCheckView) layout.findViewById(R.id.popup_diamond_select_polish_content);

		fluorescenceTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_fluorescence_title);
		fluorescenceContent = (DiamondSelectContentMoreView) layout.findViewById(R.id.popup_diamond_select_fluorescence_content);

		sourceTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_source_title);
		sourceContent = (DiamondSelectContentFitSelectView) layout.findViewById(R.id.popup_diamond_select_source_content);

		showTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_show_title);
		showContent = (DiamondShowView) layout.findViewById(R.id.popup_diamond_select_show_content);

		amountTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_amount_title);
		amountContent = (DiamondSelectSpaceView) layout.findViewById(R.id.popup_diamond_select_amount_content);

		certificateNumberTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_certificate_number_title);
		certificateNumberContent = (DiamondSelectInputView) layout.findViewById(R.id.popup_diamond_select_certificate_number_content);

		supplierIdTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_supplier_id_title);
		supplierIdContent = (DiamondSelectInputView) layout.findViewById(R.id.popup_diamond_select_supplier_id_content);

		productIdTitle = (DiamondSelectTitleView) layout.findViewById(R.id.popup_diamond_select_product_id_title);
		productIdContent = (DiamondSelectInputView) layout.findViewById(R.id.popup_diamond_select_product_id_content);


		// Both buttons route to onClick, which tells them apart by view id.
		layout.findViewById(R.id.popup_diamond_select_reset).setOnClickListener(this);
		layout.findViewById(R.id.popup_diamond_select_search).setOnClickListener(this);


		// The filter panel starts hidden; this method never makes it visible.
		selectLayout.setVisibility(View.GONE);

		certificateTitle.setTitleById(R.string.home_diamond_certificate_str);
		// Every list populated here is given -1 as its initial index; only the color type group
		// below gets 0.
		certificateContent.populateOptions(resources.getStringArray(R.array.home_diamond_certificate_list), DiamondSelectContentMoreView.SPAN_LARGE, -1);

		graphTitle.setTitleById(R.string.home_diamond_shape_str);
		graphView.populate(resources.getStringArray(R.array.home_diamond_graph_list));

		weightTitle.setTitleById(R.string.home_diamond_weight_str);
		weightContent.showLabels();
		weightContent.enableAutoFill();

		colorStrTitle.setTitleById(R.string.home_diamond_color_str);
		// Passing this routes each choice in the group to onIndexSelected.
		colorStrContent.setItemsWithListener(resources.getStringArray(R.array.home_diamond_color_str_list), 0, this);

		whiteColorContent.populateOptions(resources.getStringArray(R.array.home_diamond_white_color_list), DiamondSelectContentMoreView.SPAN_LARGE, -1);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) whiteColorContent.getLayoutParams();
		// Pulls the white color list up by 2 pixels toward the row above. The cast assumes its
		// parent is a LinearLayout.
		params.setMargins(0, -2, 0, 0);
		whiteColorContent.setLayoutParams(params);
		strengthTitle.setTitleById(R.string.home_diamond_strength_str);
		strengthContent.populateOptions(resources.getStringArray(R.array.home_diamond_strength_list), DiamondSelectContentMoreView.SPAN_SMALL, -1);
		tonalityTitle.setTitleById(R.string.home_diamond_tonality_str);
		tonalityContent.populateOptions(resources.getStringArray(R.array.home_diamond_tonality_list), DiamondSelectContentMoreView.SPAN_MEDIUM, -1);
		colorTitle.setTitleById(R.string.home_diamond_color_str);
		colorContent.populateOptions(resources.getStringArray(R.array.home_diamond_color_list), DiamondSelectContentMoreView.SPAN_LARGE, -1);
		colorContent.adjustTopMargin();

		clarityTitle.setTitleById(R.string.home_diamond_clarity_str);
		clarityContent.populateOptions(resources.getStringArray(R.array.home_diamond_clarity_list), DiamondSelectContentMoreView.SPAN_LARGE, -1);
		// Clarity is the only list given a selection cap, of 4.
		clarityContent.setMaxSelection(4);

		cutTitle.setTitleById(R.string.home_diamond_cut_str);
		// All three checklists take the same label array, home_diamond_cut_list, so index 0 means
		// the same label in each. buildParams then maps each list through its own array. Passing
		// this routes every tap to onTagSelected.
		cutContent.setItemsWithTag(resources.getStringArray(R.array.home_diamond_cut_list), -1, CUT_TAG, this);

		symmetryTitle.setTitleById(R.string.home_diamond_symmetry_str);
		symmetryContent.setItemsWithTag(resources.getStringArray(R.array.home_diamond_cut_list), -1, SYMMETRY_TAG, this);

		polishTitle.setTitleById(R.string.home_diamond_polish_str);
		polishContent.setItemsWithTag(resources.getStringArray(R.array.home_diamond_cut_list), -1, POLISH_TAG, this);
		// Hooks the cut title's toggle to onCheckedChanged, which acts only when the button id is
		// diamond_select_3ex.
		cutTitle.showWithListener(this);

		fluorescenceTitle.setTitleById(R.string.home_diamond_fluorescence_str);
		fluorescenceContent.populateOptions(resources.getStringArray(R.array.home_diamond_fluorescence_list), DiamondSelectContentMoreView.SPAN_LARGE, -1);

		sourceTitle.setTitleById(R.string.home_diamond_source_str);
		showTitle.setTitleById(R.string.home_diamond_show_str);

		sourceContent.setItems(resources.getStringArray(R.array.home_diamond_source_list), -1);

		// Amount and the three id inputs get only titles here; no option arrays are loaded for
		// them.
		amountTitle.setTitleById(R.string.home_diamond_amount_str);

		certificateNumberTitle.setTitleById(R.string.home_diamond_certificate_number_str);
		supplierIdTitle.setTitleById(R.string.home_diamond_supplier_id_str);
		productIdTitle.setTitleById(R.string.home_diamond_product_id_str);
	}

	/**
	 * Creates a new SortOptionAdapter and stores it in sortAdapter before the click listener is
	 * attached, because SortItemClickListener reads popup.sortAdapter on every tap. The sort list
	 * layout starts hidden, and background is only stored.
	 */
	public void bindSortList(View layout, OnSortItemListener listener) {
		listViewLayout = (LinearLayout) layout.findViewById(R.id.popup_listview_layout);
		listView = (ListView) layout.findViewById(R.id.popup_listview);
		listView.setAdapter(sortAdapter = new SortOptionAdapter(activity));
		listView.setOnItemClickListener(new SortItemClickListener(this, listener));
		background = layout.findViewById(R.id.diamond_pop_background);

		listViewLayout.setVisibility(View.GONE);
	}


	/**
	 * Turns the current selections into request Params. Each content view maps its picks through a
	 * parallel map array under the given key, and the color type picks between two sets of map
	 * arrays. Example: with the first color type button checked, white color is read and strength,
	 * tonality and color give nothing, with color_type 1. With the other button, or none,
	 * certificate, shape, cut, clarity, symmetry, polish and fluorescence use the *_map_list2
	 * arrays, white color gives nothing, and color_type is 2.
	 */
	public Param[] buildParams() {
		Param[] certificateParams;
		Param[] graphParams;
		Param[] weightParams;
		Param[] whiteColorParams;
		Param[] strengthParams;
		Param[] tonalityParams;
		Param[] colorParams;
		Param[] clarityParams;
		Param[] cutParams;
		Param[] symmetryParams;
		Param[] polishParams;
		Param[] fluorescenceParams;
		Param[] sourceParams;
		Param[] showParams;
		Param[] amountParams;
		Param[] certificateNumberParams;
		Param[] supplierIdParams;
		Param[] productIdParams;
		Param colorTypeParam;

		// Compares by label text, not by index: the white branch is taken only when the checked
		// button's text equals the first entry of home_diamond_color_str_list.
		String[] colorStr = resources.getStringArray(R.array.home_diamond_color_str_list);
		RadioButton button = colorStrContent.getCheck();

		// When no button is checked, button is null and the else branch runs.
		if (button != null && colorStr[0].equals(button.getText().toString())) {
			certificateParams = certificateContent.getSelectedParams("certType", resources.getStringArray(R.array.home_diamond_certificate_map_list));
			graphParams = graphView.getSelectedParams("shape", resources.getStringArray(R.array.home_diamond_graph_map_list));
			weightParams = weightContent.getSelectedParams("minWeight", "maxWeight");
			whiteColorParams = whiteColorContent.getSelectedParams("color", resources.getStringArray(R.array.home_diamond_white_color_map_list));
			// Strength, tonality and color do not apply to the white color type, so they add no
			// Params.
			strengthParams = new Param[0];
			tonalityParams = new Param[0];
			colorParams = new Param[0];
			cutParams = cutContent.getSelectedParams("cutCode", resources.getStringArray(R.array.home_diamond_cut_map_list));
			clarityParams = clarityContent.getSelectedParams("clarity", resources.getStringArray(R.array.home_diamond_clarity_map_list));
			symmetryParams = symmetryContent.getSelectedParams("symmetry", resources.getStringArray(R.array.home_diamond_symmetry_map_list));
			polishParams = polishContent.getSelectedParams("polish", resources.getStringArray(R.array.home_diamond_polish_map_list));
			fluorescenceParams = fluorescenceContent.getSelectedParams("fluorescenceIntensity", resources.getStringArray(R.array.home_diamond_fluorescence_map_list));
			sourceParams = sourceContent.getSelectedParams("location", resources.getStringArray(R.array.home_diamond_source_map_list));
			showParams = showContent.getSelectData();
			amountParams = amountContent.getSelectedParams("minPrice", "maxPrice");
			certificateNumberParams = certificateNumberContent.getSelectedParams("cert_no");
			supplierIdParams = supplierIdContent.getSelectedParams("customer_id");
			productIdParams = productIdContent.getSelectedParams("supply_id");
			// colorTypeParam is set in both branches, so the request always carries a color_type.
			colorTypeParam = new Param("color_type", "1");
		} else {
			certificateParams = certificateContent.getSelectedParams("certType", resources.getStringArray(R.array.home_diamond_certificate_map_list2));
			graphParams = graphView.getSelectedParams("shape", resources.getStringArray(R.array.home_diamond_graph_map_list2));
			weightParams = weightContent.getSelectedParams("minWeight", "maxWeight");
			whiteColorParams = new Param[0];
			strengthParams = strengthContent.getSelectedParams("strength", resources.getStringArray(R.array.home_diamond_strength_map_list));
			tonalityParams = tonalityContent.getSelectedParams("Tone", resources.getStringArray(R.array.home_diamond_tonality_map_list));
			colorParams = colorContent.getSelectedParams("color", resources.getStringArray(R.array.home_diamond_color_map_list));
			cutParams = cutContent.getSelectedParams("cutCode", resources.getStringArray(R.array.home_diamond_cut_map_list2));
			clarityParams = clarityContent.getSelectedParams("clarity", resources.getStringArray(R.array.home_diamond_clarity_map_list2));
			symmetryParams = symmetryContent.getSelectedParams("symmetry", resources.getStringArray(R.array.home_diamond_symmetry_map_list2));
			polishParams = polishContent.getSelectedParams("polish", resources.getStringArray(R.array.home_diamond_polish_map_list2));
			fluorescenceParams = fluorescenceContent.getSelectedParams("fluorescenceIntensity", resources.getStringArray(R.array.home_diamond_fluorescence_map_list2));
			// Source uses the same map array in both branches. Weight, amount, show and the three
			// text ids are read the same way in both too.
			sourceParams = sourceContent.getSelectedParams("location", resources.getStringArray(R.array.home_diamond_source_map_list));
			showParams = showContent.getSelectData();
			amountParams = amountContent.getSelectedParams("minPrice", "maxPrice");
			certificateNumberParams = certificateNumberContent.getSelectedParams("cert_no");
			supplierIdParams = supplierIdContent.getSelectedParams("customer_id");
			productIdParams = productIdContent.getSelectedParams("supply_id");
			colorTypeParam = new Param("color_type", "2");
		}


		// certificateParams is passed as the first argument to ArrayUtils.concat, and the rest are
		// listed here in a fixed order. colorTypeParam is wrapped in a one-element array so it is
		// included in every result.
		Param[][] paramsArray = new Param[][]{
				graphParams,
				weightParams,
				whiteColorParams,
				strengthParams,
				tonalityParams,
				colorParams,
				cutParams,
				clarityParams,
				symmetryParams,
				polishParams,
				fluorescenceParams,
				sourceParams,
				showParams,
				amountParams,
				certificateNumberParams,
				supplierIdParams,
				productIdParams,
				new Param[]{colorTypeParam},
		};
		return ArrayUtils.concat(certificateParams, paramsArray);
	}

	/**
	 * Runs after any tap in the cut, symmetry or polish checklist, and ignores the tag. It turns
	 * the 3EX toggle on only when each of the three lists has only item 0 checked. Example: cut
	 * {0}, symmetry {0} and polish {0} check it, while adding item 1 to polish unchecks it.
	 */
	@Override
	public void onTagSelected(Object tag) {
		if (cutContent.isOnlyItemChecked(0) && symmetryContent.isOnlyItemChecked(0) && polishContent.isOnlyItemChecked(0))
			cutTitle.checkWithListener(this);
		else
			cutTitle.uncheckWithListener(this);
	}

	/**
	 * Ignores every button except diamond_select_3ex. All three lists are cleared first, so
	 * turning 3EX on leaves only item 0 selected in each. Turning it off leaves them cleared with
	 * item 0 deselected, which drops any other picks as well.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (compoundButton.getId() == R.id.diamond_select_3ex) {
			cutContent.clearSelection();
			symmetryContent.clearSelection();
			polishContent.clearSelection();

			if (isChecked) {
				// 3EX maps to the first item of the cut, symmetry and polish lists
				cutContent.selectItem(0);
				symmetryContent.selectItem(0);
				polishContent.selectItem(0);
			} else {
				cutContent.deselectItem(0);
				symmetryContent.deselectItem(0);
				polishContent.deselectItem(0);
			}
		}
	}

	/**
	 * Swaps the visible color block when the color type changes; any index other than 0 or 1
	 * changes nothing. Picks in the hidden block are kept, but buildParams reads only the block
	 * that matches the checked type.
	 */
	@Override
	public void onIndexSelected(int index) {
		if (index == 0) {
			colorMoreRoot.setVisibility(View.GONE);
			whiteColorContent.setVisibility(View.VISIBLE);
		} else if (index == 1) {
			colorMoreRoot.setVisibility(View.VISIBLE);
			whiteColorContent.setVisibility(View.GONE);
		}

	}

	/**
	 * Reset clears every filter except the color type group, so the chosen color type and its
	 * visible block stay as they are. cutTitle.uncheck is called without this as listener, and the
	 * three checklists are then cleared directly.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.popup_diamond_select_reset:
				certificateContent.clearSelection();
				certificateNumberContent.clearText();
				fluorescenceContent.clearSelection();
				graphView.resetToDefault();
				weightContent.clearInputs();

				clarityContent.clearSelection();
				cutTitle.uncheck();
				cutContent.clearSelection();
				symmetryContent.clearSelection();
				polishContent.clearSelection();

				sourceContent.clearSelection();
				showContent.clearChecks();
				amountContent.clearInputs();
				supplierIdContent.clearText();
				productIdContent.clearText();

				whiteColorContent.clearSelection();
				strengthContent.clearSelection();
				tonalityContent.clearSelection();
				colorContent.clearSelection();


				break;
			case R.id.popup_diamond_select_search:
				// Uses whatever listener bindFilterViews received.
				searchListener.onSearch();
				break;
		}
	}
}
