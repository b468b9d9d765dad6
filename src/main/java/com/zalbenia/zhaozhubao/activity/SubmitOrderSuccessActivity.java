/*
 * Confirmation screen shown after an order is accepted; the user leaves it only through its two
 * buttons. Each button posts a JumpViewEvent to pick a tab, then FinishViewEvents that close the
 * submit-order and shopping-car screens, and then finishes this screen. The second button also
 * starts MyOrdersActivity first.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.bean.event.JumpViewEvent;
import com.zalbenia.zhaozhubao.view.TitleBackView;

import de.greenrobot.event.EventBus;

public class SubmitOrderSuccessActivity extends Activity implements View.OnClickListener {


    private TitleBackView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order_success);
        bindViews();
        initViews();
    }

    private void bindViews() {
        titleView= (TitleBackView) findViewById(R.id.view_root);
    }

    private void initViews() {
        titleView.setTitleById(R.string.submit_order_title);
        // The title bar's back button is hidden, so the screen offers no back navigation of its
        // own.
        titleView.backButton.setVisibility(View.GONE);
        findViewById(R.id.submit_order_shopping).setOnClickListener(this);
        findViewById(R.id.submit_order_go_to_my_order).setOnClickListener(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down is consumed, back included, so super never handles those presses.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_order_shopping:
                // Same order in both branches: the tab switch first, then the screens underneath
                // are closed, then this one.
                EventBus.getDefault().post(new JumpViewEvent(JumpViewEvent.DIAMOND_FRAGMENT_TYPE));
                EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.SUBMIT_ORDER_VIEW));
                EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.SHOPPING_CAR_VIEW));
                finish();
                break;
            case R.id.submit_order_go_to_my_order:
                // MyOrdersActivity is started before any finish events are posted or this screen
                // finishes.
                startActivity(new Intent(this,MyOrdersActivity.class));
                EventBus.getDefault().post(new JumpViewEvent(JumpViewEvent.ME_FRAGMENT_TYPE));
                EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.SUBMIT_ORDER_VIEW));
                EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.SHOPPING_CAR_VIEW));
                finish();
                break;
        }
    }
}
