/*
 * A title bar with a back button and a cart entry that shows the cart item count as a badge. Each
 * instance registers itself on the default EventBus when it is constructed. ShoppingCarEvent posts
 * then update the badge on the main thread through onEventMainThread. The owner must call
 * unregisterEventBus, because nothing in this class unregisters it.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.event.ShoppingCarEvent;

import de.greenrobot.event.EventBus;

/**
 * 带购物车入口的titleView
 */
public class TitleEnterShoppingCarView extends RelativeLayout {

    public TextView titleView;
    public ImageView backButton;
    Context context;
    public RelativeLayout cartLayout;
    public TextView cartCountView;
    public ImageView cartIcon;


    public TitleEnterShoppingCarView(Context context) {
        super(context);
        initContext(context);
    }

    public TitleEnterShoppingCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        // Registration happens before inflation. An event that arrives before onFinishInflate
        // meets a null cartCountView, and onEventMainThread catches the resulting exception.
        EventBus.getDefault().register(this);

    }

    public void onEventMainThread(ShoppingCarEvent event) {
        try {
            setCartCount(event.getAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts above 99 show as 99+, so 150 reads 99+ and 42 reads 42. Zero or a negative count
     * hides the badge but keeps its space in the layout.
     */
    public void setCartCount(int count) {
        if (count > 0) {
            cartCountView.setVisibility(VISIBLE);
            cartCountView.setText("" + count);
            if (count > 99) {
                cartCountView.setText("99+");
            }
        } else {
            cartCountView.setVisibility(INVISIBLE);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.view_title);
        findViewById(R.id.view_back).setOnClickListener(new BackClickListener(this));
        cartLayout = (RelativeLayout) findViewById(R.id.rlyt_title_cart);
        cartLayout.setOnClickListener(new CartClickListener(this));
        cartCountView = (TextView) findViewById(R.id.tv_title_cart_count);
        cartIcon = (ImageView) findViewById(R.id.iv_title_cart);
        backButton = (ImageView) findViewById(R.id.view_back);
        // The first badge value comes from AppApplication.getShoppingCarCount(). Later values arrive
        // through ShoppingCarEvent.
        setCartCount(AppApplication.getInstance().getShoppingCarCount());
    }

    public void setTitleById(int titleId) {
        titleView.setText(titleId);
    }

    /**
     * Without this call the default bus keeps a reference to the view and keeps delivering events
     * to it.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

}
