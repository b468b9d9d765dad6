/*
 * Shows the signed-in user's certificates from one paged POST request, and switches between a
 * normal title bar and an edit mode with per-item check flags, a select-all box and a delete bar.
 * The activity and CertificateAdapter are built around one certificates list. Every bulk change
 * rewrites flags on each CertificateBean and then calls notifyDataSetChanged. Callback and
 * listener helper classes receive this activity, and its package-visible methods such as
 * clearCertificates, nextPage, resetPaging and uncheckAll are reachable from them.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.adapter.CertificateAdapter;
import com.zalbenia.zhaozhubao.bean.CertificateBean;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.DensityUtils;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.EmptyStateView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

//证书
public class MyCertificateActivity extends Activity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CertificateAdapter.SelectionListener {

    /**
     * These are the values stored in mode. setMode stores any value but changes the bars only for
     * these two.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;

    private RelativeLayout normalTitleLayout;
    private RelativeLayout editTitleLayout;
    private LinearLayout rootLayout;
    private ImageView backButton;
    private ImageView cancelButton;
    private RelativeLayout diamondListRoot;
    private PtrFrameLayout refreshLayout;
    private ListView certificateListView;
    private RelativeLayout loadingFootView;
    private LinearLayout deleteRoot;
    private TextView titleView;
    private TextView editTitleView;
    private TextView typeTextView;
    private TextView editButton;
    private TextView selectAllButton;
    private Button deleteButton;
    ImageView scrollTopButton;
    private CheckBox selectAllCheckBox;
    WaitingDialog loadingDialog;
    EmptyStateView tipsHelper;
    /**
     * 当前页
     */
    int firstResult;

    /**
     * This backing list is handed to CertificateAdapter in initData. It is emptied on failure or
     * an empty result, and the bulk check methods rewrite its items in place.
     */
    ArrayList<CertificateBean> certificates = new ArrayList<CertificateBean>();
    CertificateAdapter certificateAdapter;
    /**
     * This is a fixed page size, so nextPage moves firstResult through 0, 200, 400 and on.
     */
    private int pageSize = 200;
    /**
     * This is 86,400,000 ms. The field is a long, so the doubled and tripled thresholds in
     * formatRelativeDate are computed in long arithmetic.
     */
    private long ONE_DAY_MS = (1000 * 60 * 60 * 24);//一天
    Context context = MyCertificateActivity.this;
    //编辑模式
    int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_certificate);
        // initViews must run first, because initData reads the views found there and wires
        // listeners onto them.
        initViews();
        initData();
    }

    private void initViews() {
        /* title part */
        //正常
        normalTitleLayout = (RelativeLayout) findViewById(R.id.view_shopping_car_root_1);
        backButton = (ImageView) findViewById(R.id.view_shopping_car_back);
        titleView = (TextView) findViewById(R.id.view_shopping_car_title_1);
        editButton = (TextView) findViewById(R.id.view_shopping_car_edit);
        //编辑
        editTitleLayout = (RelativeLayout) findViewById(R.id.view_shopping_car_root_2);
        cancelButton = (ImageView) findViewById(R.id.view_shopping_car_cancle);
        editTitleView = (TextView) findViewById(R.id.view_shopping_car_title_2);
        selectAllButton = (TextView) findViewById(R.id.view_shopping_car_select_all);
        typeTextView = (TextView) findViewById(R.id.my_certificate_type);
        /* content part */
        rootLayout = (LinearLayout) findViewById(R.id.my_certificate_root);
        diamondListRoot = (RelativeLayout) findViewById(R.id.diamond_list_root);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.view_frame);
        certificateListView = (ListView) findViewById(R.id.my_certificate_listview);
        /* edit part */
        deleteRoot = (LinearLayout) findViewById(R.id.shopping_car_delete_root);
        selectAllCheckBox = (CheckBox) findViewById(R.id.shopping_car_delete_select_all);
        deleteButton = (Button) findViewById(R.id.shopping_car_delete);
        scrollTopButton = (ImageView) findViewById(R.id.diamond_up);
        /*init*/
        LinearLayout emptyView = (LinearLayout) findViewById(R.id.tipsview);
        tipsHelper = new EmptyStateView(context, emptyView, diamondListRoot);

        // The footer is inflated with no parent, so it is not attached to any view at this point.
        loadingFootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_loading_foot, null);
    }

    private void initData() {
        titleView.setText(R.string.my_certificate_title);
        editTitleView.setText(R.string.my_certificate_title);

        // The cast requires typeTextView's parent to be a LinearLayout. The margins put 11 dp
        // above and below it, converted to pixels for the screen density.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) typeTextView.getLayoutParams();
        params.setMargins(0, DensityUtils.dpToPx(context, 11.0F), 0, DensityUtils.dpToPx(context, 11.0F));

        typeTextView.setLayoutParams(params);
        loadingDialog = new WaitingDialog(context);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        scrollTopButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        // The select-all box reacts to checked-state changes rather than clicks, so setting it
        // from code also runs checkAll or uncheckAll.
        selectAllCheckBox.setOnCheckedChangeListener(this);
        // The adapter receives this activity as its SelectionListener, so per-item check changes
        // come back through onSelectionChanged.
        certificateAdapter = new CertificateAdapter(context, certificates, loadingDialog ,this);
        certificateListView.setAdapter(certificateAdapter);
        // The app starts in normal mode while the list is still empty, so the setChecked(false)
        // inside setMode touches no items.
        setMode(MODE_NORMAL);
        loadCertificates();
    }

    public void loadCertificates() {
        // 网络访问接口
        String url = "http://203.0.113.1:8081/api/cerquy/getQueryCertificate.action";

        HashMap<String, String> params = new HashMap<String, String>();
        // This needs a logged-in user bean. The firstResult offset and pageSize pick which slice
        // of the user's certificates is requested.
        params.put("userid", AppApplication.getInstance().getUserBean().getId());
        params.put("pageSize", pageSize + "");
        params.put("firstResult", firstResult + "");
        // The call is asynchronous: it returns at once, and the response goes to a
        // CertificateListCallback that holds this activity.
        OkHttpClientManager.getInstance().postAsyn(url, params, new CertificateListCallback(this));
    }

    final void clearCertificates() {
        certificates.clear();
    }

    final void onRequestFailed() {
        // On the failure path the list is emptied and the error state is shown with a refresh
        // listener. The edit controls are hidden so edit mode cannot be entered with nothing
        // loaded.
        ToastUtils.showShortRes(context, R.string.request_fail, 2);
        clearCertificates();
        tipsHelper.showLoadingException(new CertificateRefreshListener(this));
        hideEditButtons();
    }

    public void showEmptyView() {
        clearCertificates();
        // The empty state is shown with a null first argument and a retry listener, and the edit
        // controls are hidden just as on failure.
        tipsHelper.showNothing(null, new CertificateRetryListener(this));
        hideEditButtons();
    }

    private void hideEditButtons() {
        editButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        deleteRoot.setVisibility(View.GONE);
    }

    /**
     * Replaces a recent date with today / yesterday / the day before yesterday;
     * otherwise the given text is returned unchanged.
     */
    String formatRelativeDate(String dateTime) {
        try {
            String[] detailTime = StringUtils.splitDateTime(dateTime);
            String currentTime = StringUtils.currentDateTime();
            String[] nowTime = StringUtils.splitDateTime(currentTime);
            long detailMillis = StringUtils.toTimeMillis(detailTime);
            long nowMillis = StringUtils.toTimeMillis(nowTime);
            // diff is the current time minus the given time. For example, 30 hours (108,000,000
            // ms) lies between one and two days and gives the yesterday string. 50 hours fails the
            // second test and, being under three days, gives the day-before-yesterday string. A
            // negative diff or one of three days or more leaves the text as passed in.
            long diff = nowMillis - detailMillis;

            if (0 < diff && diff < ONE_DAY_MS) {
                dateTime = context.getString(R.string.today);
            } else if (ONE_DAY_MS < diff && diff < ONE_DAY_MS * 2) {
                dateTime = context.getString(R.string.yestoday);
            } else if (ONE_DAY_MS < diff && diff < ONE_DAY_MS * 3) {
                dateTime = context.getString(R.string.the_day_before_yesterda);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    final void nextPage() {
        firstResult += pageSize;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The box's background image is swapped here by hand to match its state. Checking it
        // selects every item and unchecking it clears every item.
        if (checked) {
            compoundButton.setBackgroundResource(R.mipmap.certificate_check);
            checkAll();
        } else {
            compoundButton.setBackgroundResource(R.mipmap.certificate_uncheck);
            uncheckAll();
        }
    }

    final void uncheckAll() {
        for (CertificateBean b : certificates) {
            b.setIsCheck(false);
            // The edit tag stays true on both bulk paths; only the two check flags differ between
            // checkAll and uncheckAll.
            b.setIsEditTag(true);
            b.setIsDayCheck(false);
        }
        certificateAdapter.notifyDataSetChanged();
    }

    private void checkAll() {
        for (CertificateBean b : certificates) {
            b.setIsCheck(true);
            b.setIsEditTag(true);
            b.setIsDayCheck(true);
        }
        certificateAdapter.notifyDataSetChanged();
    }

    void setMode(int mode) {
        // In normal mode the select-all box is also unchecked. If it was checked, its listener
        // fires and uncheckAll runs, which sets every item's edit tag back to true.
        this.mode = mode;
        if (mode == MODE_NORMAL) {
            showNormalBar();
            showNormalTitle();
            selectAllCheckBox.setChecked(false);
        } else if (MODE_EDIT == mode) {
            showEditBar();
            showEditTitle();
        }
    }

    public void showNormalBar() {
        editButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);
        deleteRoot.setVisibility(View.GONE);
    }

    public void showEditBar() {
        editButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);
        // The edit bar differs from the normal bar only in showing the delete bar.
        deleteRoot.setVisibility(View.VISIBLE);
    }

    public void showNormalTitle() {
        normalTitleLayout.setVisibility(View.VISIBLE);
        editTitleLayout.setVisibility(View.GONE);
    }

    public void showEditTitle() {
        normalTitleLayout.setVisibility(View.GONE);
        editTitleLayout.setVisibility(View.VISIBLE);
    }

    public void showDeleteDialog() {
        ConfirmHintDialog confirmHintDialog =
                new ConfirmHintDialog(context, R.string.delete_certificate_hint);
        // Deletion happens only through the confirm listener, after the user accepts the dialog.
        confirmHintDialog.setConfirmListener(new CertificateDeleteConfirmListener(this));
        confirmHintDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_car_delete:
                showDeleteDialog();
                break;
            case R.id.diamond_up:
                certificateListView.setSelection(0);
                scrollTopButton.setVisibility(View.GONE);
                break;
            case R.id.view_shopping_car_back:
                finish();
                break;
            case R.id.view_shopping_car_edit:
                setMode(MODE_EDIT);
                // Entering edit mode clears both check flags on every item and sets each item's
                // edit tag.
                for (CertificateBean b : certificates) {
                    b.setIsCheck(false);
                    b.setIsDayCheck(false);
                    b.setIsEditTag(true);
                }
                certificateAdapter.notifyDataSetChanged();
                break;
            case R.id.view_shopping_car_cancle:
                // The cancel image closes the activity, just like the back image.
                finish();
                break;
            case R.id.view_shopping_car_select_all:
                // This button leaves edit mode. setMode must run before the loop, because its
                // setChecked(false) can trigger uncheckAll, which sets edit tags to true. The loop
                // afterwards clears them.
                setMode(MODE_NORMAL);
                for (CertificateBean b : certificates) {
                    b.setIsCheck(false);
                    b.setIsDayCheck(false);
                    b.setIsEditTag(false);
                }
                certificateAdapter.notifyDataSetChanged();
                break;
            default: {
            }
        }
    }

    final void resetPaging() {
        // The list scrolls to the top only when rows exist, but the offset is reset either way so
        // the next load starts from the first page.
        if (certificates.size() > 0) {
            certificateListView.setSelection(0);
        }
        firstResult = 0;
    }

    @Override
    public void onSelectionChanged(boolean checked, int daySelectionCount) {
        // When checked with a daySelectionCount of 0, onCheckedChanged is called directly. That
        // swaps the image and clears every item but leaves the box's checked state as it was. A
        // nonzero count sets the box checked, which runs checkAll through the listener only if it
        // was not already checked.
        if (checked) {
            if (daySelectionCount == 0) {
                onCheckedChanged(selectAllCheckBox, false);
            } else {
                selectAllCheckBox.setChecked(true);
            }
        } else {
            // The listener is detached so that unchecking the box changes only its look, without
            // running uncheckAll over every item. The background is set by hand because
            // onCheckedChanged does not run.
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setBackgroundResource(R.mipmap.certificate_uncheck);
            selectAllCheckBox.setOnCheckedChangeListener(MyCertificateActivity.this);
        }
    }
}
