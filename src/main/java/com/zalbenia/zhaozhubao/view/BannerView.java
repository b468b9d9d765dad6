/*
 * An image carousel: a ViewPager filling the frame, with a centred row of dots laid over it, both
 * created in the constructor. setBanners and setDiamondBanners turn their beans into image paths
 * and pass them to showImages. showImages rebuilds the shared pages list and the dots, then
 * installs a fresh BannerAdapter that serves views from that list. viewPager and indicatorLayout
 * are public so the home page can drive them directly.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.BannerBean;
import com.zalbenia.zhaozhubao.bean.DiamondBannerBean;
import com.zalbenia.zhaozhubao.util.DensityUtils;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图. A ViewPager of server images with a row of page dots at the bottom. The views are built
 * in code, so the layout only places the BannerView itself.
 * The home page drives paging and dots itself (its own listener and timer); the diamond details
 * page calls setDiamondBanners, which lets this view move the dots.
 */
public class BannerView extends FrameLayout {

    /**
     * Prefix for every image; the paths taken from the beans are appended to it.
     */
    private static final String IMAGE_HOST = "http://203.0.113.10:9300/";

    public ViewPager viewPager;
    public LinearLayout indicatorLayout;
    private ImageLoader imageLoader;
    /**
     * Page views owned by this class and handed to BannerAdapter, which adds them to the pager and
     * removes them again as pages are shown and dropped.
     */
    private List<View> pages = new ArrayList<>();

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = ImageLoaderFactory.create(context);
        viewPager = new ViewPager(context);
        // -1 is MATCH_PARENT, so the pager fills the frame; because it is added first, it lies
        // under the dots.
        addView(viewPager, new LayoutParams(-1, -1));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorLps = new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dot row sits two dot spacings, 8 dp, above the bottom edge.
        indicatorLps.bottomMargin = dotSpace() * 2;
        addView(indicatorLayout, indicatorLps);
    }

    private int dotSpace() {
        return (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * height is in design units (see DensityUtils.toPx); the view must already have layout params.
     */
    public void setBannerHeight(float height) {
        ViewGroup.LayoutParams lps = getLayoutParams();
        // toPx multiplies by density, so 180 at density 2 gives 360 px.
        lps.height = (int) DensityUtils.toPx(getContext(), height);
        // setLayoutParams is called again so the parent lays the view out with the new height.
        setLayoutParams(lps);
    }

    public void setBanners(List<BannerBean> banners) {
        List<String> paths = new ArrayList<>();
        for (BannerBean banner : banners) {
            paths.add(banner.getImage_url());
        }
        showImages(paths);
    }

    /**
     * Shows the diamond's images and keeps the dots on the current page.
     */
    public void setDiamondBanners(List<DiamondBannerBean> banners) {
        List<String> paths = new ArrayList<>();
        for (DiamondBannerBean banner : banners) {
            paths.add(banner.getImg_url());
        }
        showImages(paths);
        // setOnPageChangeListener keeps a single listener, so this one replaces any listener set
        // on viewPager before.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the dot at the selected index shows as selected: position 1 of 3 marks dot
                // 1 and clears dots 0 and 2.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    indicatorLayout.getChildAt(i).setBackgroundResource(
                            i == position ? R.mipmap.bannar_point_sel : R.mipmap.bannar_point_norl);
                }
            }
        });
    }

    /**
     * Replaces all pages and dots; the first page is shown and its dot selected. paths are file
     * paths on the image server.
     */
    private void showImages(List<String> paths) {
        // Old pages and dots are dropped first, so repeated calls never add to the previous set.
        pages.clear();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < paths.size(); i++) {
            CubeImageView imageView = new CubeImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.loadImage(imageLoader, IMAGE_HOST + paths.get(i));
            pages.add(imageView);

            ImageView dot = new ImageView(getContext());
            dot.setBackgroundResource(i == 0 ? R.mipmap.bannar_point_sel : R.mipmap.bannar_point_norl);
            LinearLayout.LayoutParams dotLps = new LinearLayout.LayoutParams(-2, -2);
            dotLps.setMargins(dotSpace(), 0, dotSpace(), 0);
            indicatorLayout.addView(dot, dotLps);
        }
        // A new adapter is set on every call, so the pager discards its old page views and
        // rebuilds them from the current list.
        viewPager.setAdapter(new BannerAdapter());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            // Each page is added at full size; destroyItem removes it again so the same view can
            // be re-added when the page comes back.
            container.addView(page, new ViewGroup.LayoutParams(-1, -1));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
