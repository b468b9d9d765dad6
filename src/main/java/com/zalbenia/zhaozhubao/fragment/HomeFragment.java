/*
 * Builds the home screen: a banner pager filled by a network request and a 2x2 grid of shortcut
 * labels. showBanners starts a background thread that posts a message to bannerHandler every two
 * seconds, and the handler advances the pager. bannerPosition is shared by that handler and the
 * page listener, so manual swipes and auto-scroll stay in step. Label clicks are routed by view
 * id, either switching MainActivity to the diamond tab or opening a page or a call dialog.
 */
package com.zalbenia.zhaozhubao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.activity.MainActivity;
import com.zalbenia.zhaozhubao.bean.BannerBean;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.diamond.DialogUtils;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.DensityUtils;
import com.zalbenia.zhaozhubao.view.BannerView;
import com.zalbenia.zhaozhubao.view.TitleEnterShoppingCarView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Label views get the id LABEL_ID_BASE plus their grid index (2000 to 2003), and onClick maps
     * those ids back to actions.
     */
    private static final int LABEL_ID_BASE = 2000;

    /**
     * Two columns by two rows give four labels, so home_labels needs at least four strings.
     */
    private static final int COLUMN_COUNT = 2;
    private static final int ROW_COUNT = 2;
    public TitleEnterShoppingCarView titleView;

    BannerView bannerView;
    private LinearLayout labelContainer;

    MainActivity mainActivity;

    /**
     * The next page the auto-scroller will show; both bannerHandler and BannerPageListener write
     * it.
     */
    int bannerPosition;
    private BannerAutoScroll bannerTimer;


    public HomeFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // Paired with unregister in onDestroy; between the two calls, onEventMainThread receives
        // RefreshEvents.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        titleView.unregisterEventBus();
        if (bannerTimer != null) {
            // Ends the scroller's loop, so bannerHandler receives no further messages.
            bannerTimer.interrupt();
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        try {
            // Only the home refresh type reloads banners, and exceptions are reported rather than
            // thrown back to EventBus.
            if (event.getmViewType() == RefreshEvent.HOME_FRAGMENT_TYPE) {
                requestBanners();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(mainActivity, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(rootView);
        initViews();

        return rootView;
    }

    private void bindViews(View rootView) {
        titleView = (TitleEnterShoppingCarView) rootView.findViewById(R.id.view_root);
        labelContainer = (LinearLayout) rootView.findViewById(R.id.home_list_root);
        bannerView = (BannerView) rootView.findViewById(R.id.home_banner);
    }

    private void initViews() {
        titleView.setTitleById(R.string.main_home_title);
        bannerView.setBannerHeight(323);
        bannerView.setVisibility(View.VISIBLE);
        requestBanners();

        buildLabels();
    }

    private void buildLabels() {
        labelContainer.removeAllViews();
        final float spaceWidth = 20;

        // spacing on both outer sides and between the columns
        final float spareWidth = AppConstants.DESIGN_WIDTH - spaceWidth * (COLUMN_COUNT + 1);
        // Three 20-unit gaps (left, middle, right) leave (DESIGN_WIDTH - 60) / 2 design units for
        // each square item; the value is converted to pixels once.
        final float itemWidth = spareWidth / COLUMN_COUNT;
        final float itemWidthPx = DensityUtils.toPx(mainActivity, itemWidth);


        String[] homeLabels = mainActivity.getResources().getStringArray(R.array.home_labels);
        for (int i = 0; i < ROW_COUNT; i++) {
            LinearLayout rowLayout = new LinearLayout(mainActivity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER);

            for (int j = 0; j < COLUMN_COUNT; j++) {
                // Row-major index: row 1, column 0 gives 2, which picks the icon, the label text
                // and the view id.
                int index = i * COLUMN_COUNT + j;
                View labelView = LayoutInflater.from(mainActivity).inflate(R.layout.view_home_label, null);
                labelView.setId(index + LABEL_ID_BASE);
                labelView.setOnClickListener(this);

                ImageView diamondIcon = (ImageView) labelView.findViewById(R.id.home_label_icon);
                // label icons are consecutive mipmap resources (public.xml keeps them so)
                diamondIcon.setImageResource(R.mipmap.home_label_0 + index);
                LinearLayout.LayoutParams iconLps = (LinearLayout.LayoutParams) diamondIcon.getLayoutParams();
                iconLps.width = (int) DensityUtils.toPx(mainActivity, 122);
                iconLps.height = (int) DensityUtils.toPx(mainActivity, 107);

                TextView labelName = (TextView) labelView.findViewById(R.id.home_label_name);
                labelName.setText(homeLabels[index]);

                // Items are square. Only the left column gets a right margin, which forms the
                // middle gap. When the row spans the design width, the centred gravity splits the
                // remaining 40 units into the two outer gaps.
                LinearLayout.LayoutParams itemLps = new LinearLayout.LayoutParams((int) itemWidthPx, (int) itemWidthPx);
                if (j == 0) {
                    itemLps.setMargins(0, 0, (int) DensityUtils.toPx(mainActivity, spaceWidth), 0);
                }
                rowLayout.addView(labelView, itemLps);
            }
            LinearLayout.LayoutParams rowLps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every row is pushed down by one gap, the first row included.
            rowLps.setMargins(0, (int) DensityUtils.toPx(mainActivity, spaceWidth), 0, 0);
            labelContainer.addView(rowLayout, rowLps);
        }
    }


    private void requestBanners() {
        Map<String, String> params = new HashMap<>();
        // The fixed column id is the only parameter, and HomeBannerCallback handles the reply.
        params.put("columnId", "e50cf39a-2623-11e5-965c-000c29d7a3a0");
        OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/api/advercol/getAdverByColumn.action", params, new HomeBannerCallback(this));
    }


    void showBanners(List<BannerBean> data) {
        bannerView.setBanners(data);
        // A new page listener is set on each call; it keeps bannerPosition and the dots in step
        // with the selected page.
        bannerView.viewPager.setOnPageChangeListener(new BannerPageListener());

        // the scroller of earlier banners stops; auto scrolling needs at least one banner
        if (bannerTimer != null) {
            bannerTimer.interrupt();
        }
        if (data.size() > 0) {
            // A positive count also keeps the modulo in HomeBannerHandler from dividing by zero.
            bannerTimer = new BannerAutoScroll(data.size());
            bannerTimer.start();
        }
    }


    /**
     * Created during construction, so it is bound to the constructing thread's Looper and handles
     * the scroller's messages there, not on the scroller thread.
     */
    Handler bannerHandler = new HomeBannerHandler(this);

    /**
     * Sends a tick every 2000 ms with the banner count in arg1. An interrupt ends it even when it
     * arrives outside the sleep, because a pending interrupt makes the next sleep throw at once.
     */
    private class BannerAutoScroll extends Thread {
        int bannerCount;

        public BannerAutoScroll(int bannerCount) {
            this.bannerCount = bannerCount;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(2000);
                    Message message = new Message();
                    message.arg1 = bannerCount;
                    bannerHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    // stopped: the banners were replaced or the fragment destroyed
                    return;
                }
            }
        }
    }

    private class BannerPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Lets auto-scroll continue from the page the user swiped to.
            bannerPosition = position;
            highlightIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void highlightIndicator(int position) {
        // One indicator child per page is expected: the child at the given position gets the
        // selected dot and every other child the normal one.
        for (int i = 0; i < bannerView.indicatorLayout.getChildCount(); i++) {
            View view = bannerView.indicatorLayout.getChildAt(i);
            if (i == position) {
                view.setBackgroundResource(R.mipmap.bannar_point_sel);
            } else {
                view.setBackgroundResource(R.mipmap.bannar_point_norl);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first two labels open the diamond tab on sub-tab 0 or 1. The third opens a web
            // page titled with the certificate-query string, and the fourth shows the call-service
            // dialog.
            case LABEL_ID_BASE:
                openDiamondTab(0);
                break;
            case LABEL_ID_BASE + 1:
                openDiamondTab(1);
                break;
            case LABEL_ID_BASE + 2:
                new IntentHelper(mainActivity).openActivity("http://203.0.113.10:8081/api/cerquy/getcode_cer.action?type=android", getString(R.string.query_certificate_str));
                break;
            case LABEL_ID_BASE + 3:
                DialogUtils.showCallServiceDialog(mainActivity, "5550100100");
                break;
        }
    }

    private void openDiamondTab(int subTabIndex) {
        // The pending flag is set before the tab switch and the UI update. The sub-tab is selected
        // only when the diamond fragment exists.
        mainActivity.diamondRefreshPending = true;
        mainActivity.showDiamondTab();
        mainActivity.updateTabUi(mainActivity.tabIds[MainActivity.TAB_DIAMOND_INDEX]);

        DiamondFragment diamondFragment = mainActivity.getDiamondFragment();
        if (diamondFragment != null) {
            diamondFragment.onTabSelected(subTabIndex);
        }
    }
}
