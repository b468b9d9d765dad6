/*
 * Lists the user's orders and turns each order's numeric status into a status label and up to two
 * action buttons. getView reuses row views through ViewHolder tags, bindView fills the text and
 * icon, and bindListeners attaches new listeners on each call. A button click goes to
 * ServiceClickListener or StatusActionClickListener, which show a ConfirmHintDialog whose confirm
 * callback calls postOrderAction. That method maps the status to a cancel, receipt or delete
 * endpoint, and OrderActionCallback then refreshes the MyOrdersActivity list on success or shows
 * the server's message.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.activity.MyOrdersActivity;
import com.zalbenia.zhaozhubao.bean.MyOrderBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.diamond.DialogUtils;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.squareup.okhttp.Request;

import in.srain.cube.image.CubeImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports 0 and no rows are requested; the list is held by
     * reference, not copied.
     */
    private ArrayList<MyOrderBean> orders;
    /**
     * Package-private so OpenOrderListListener can start an activity from it.
     */
    Context context;
    private View.OnClickListener clickListener;
    private in.srain.cube.image.ImageLoader imageLoader;

    public MyOrderAdapter(Context context, ArrayList<MyOrderBean> orders, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.clickListener = clickListener;
        // The same placeholder image is shown while an icon loads and when it fails.
        final in.srain.cube.image.impl.DefaultImageLoadHandler loadHandler = new in.srain.cube.image.impl.DefaultImageLoadHandler(context);
        loadHandler.setLoadingResources(R.mipmap.icon_default);
        loadHandler.setErrorResources(R.mipmap.icon_default);
        imageLoader = in.srain.cube.image.ImageLoaderFactory.create(context, loadHandler);
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders == null ? null : orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_my_order, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        // This line does no null check on orders; a null list gives a count of 0, so getView is
        // never reached.
        MyOrderBean bean = orders.get(i);
        bindView(holder, bean);
        // Listeners are rebound on every call because a reused row view still carries listeners
        // that hold the previous order.
        bindListeners(view, holder, bean);

        return view;
    }

    private void bindView(ViewHolder holder, MyOrderBean bean) {
        holder.orderNumberView.setText(context.getString(R.string.order_number, bean.getSoid()));
        // Concatenating with an empty string turns the count into a String for the format
        // argument.
        holder.countView.setText(context.getString(R.string.order_count, "" + bean.getOrder_count()));
        holder.amountView.setText(bean.getOdcount_money());
        // Every row loads the same fixed icon URL, whatever the order.
        holder.iconView.loadImage(imageLoader, "http://203.0.113.1:9300/group1/M00/00/0A/wKhE8FaOmN-AOpuPAAAVME5CjjE581.png");//加载订单图标
        updateStatus(bean.getStatus(), holder.stateView, holder.firstButton, holder.secondButton);
    }

    /**
     * Each code sets the label and both buttons together. For example, status 2 shows both
     * buttons, the first as pay and the second as cancel, while status 3 or 5 hides both. A code
     * outside 1 to 6 sets a null label and leaves both buttons untouched.
     */
    private void updateStatus(int status, TextView statusView, Button firstBtn, Button secondBtn) {
        String statusStr = null;
        if (1 == status) {
            statusStr = context.getString(R.string.order_not_check);
            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.VISIBLE);
            secondBtn.setText(R.string.cancle_order_str);
        } else if (2 == status) {
            statusStr = context.getString(R.string.order_paying);
            firstBtn.setVisibility(View.VISIBLE);
            secondBtn.setVisibility(View.VISIBLE);
            firstBtn.setText(R.string.to_pay_str);
            secondBtn.setText(R.string.cancle_order_str);
        } else if (3 == status) {
            statusStr = context.getString(R.string.order_sending);
            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.GONE);
        } else if (4 == status) {
            statusStr = context.getString(R.string.order_receiving);
            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.VISIBLE);
            secondBtn.setText(R.string.confirm_receive);
        } else if (5 == status) {
            statusStr = context.getString(R.string.order_done);
            firstBtn.setVisibility(View.GONE);
            secondBtn.setVisibility(View.GONE);
        } else if (6 == status) {
            statusStr = context.getString(R.string.order_cancle);
            firstBtn.setVisibility(View.VISIBLE);
            secondBtn.setVisibility(View.GONE);
            firstBtn.setText(R.string.delete_str);
        }
        statusView.setText(statusStr);

    }

    /**
     * The whole row opens the order's item list; the two buttons act according to the order's
     * status.
     */
    private void bindListeners(View view, ViewHolder holder, MyOrderBean bean) {
        view.setOnClickListener(new OpenOrderListListener(this, bean));
        holder.firstButton.setOnClickListener(new ServiceClickListener(bean));
        holder.secondButton.setOnClickListener(new StatusActionClickListener(bean));
    }

    /**
     * 第一个按钮：待付款时联系客服，已取消时删除订单
     */
    class ServiceClickListener implements View.OnClickListener {
        /**
         * Exposed so DeleteOrderDialogListener can reach postOrderAction through this listener.
         */
        final MyOrderAdapter adapter = MyOrderAdapter.this;
        MyOrderBean order;

        public ServiceClickListener(MyOrderBean order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            if (order.getStatus() == 2) {
                DialogUtils.showCallServiceDialog(context, "4000000000");
            }else if (order.getStatus() == 6) {
                ConfirmHintDialog dialog = new ConfirmHintDialog(context, R.string.delete_order_hint);
                // Passing this lets the confirm callback read both the order and the adapter from
                // the listener.
                dialog.setConfirmListener(new DeleteOrderDialogListener(this));
                dialog.show();
            }
        }
    }

    /**
     * Handles the second button. Statuses 1 and 2 ask for confirmation to cancel and status 4 asks
     * to confirm receipt; these are the statuses for which updateStatus shows that button.
     */
    class StatusActionClickListener implements View.OnClickListener {
        /**
         * Exposed so the cancel and receive dialog listeners can reach postOrderAction.
         */
        final MyOrderAdapter adapter = MyOrderAdapter.this;
        MyOrderBean order;

        public StatusActionClickListener(MyOrderBean order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            if (order.getStatus() == 1 || order.getStatus() == 2) {
                ConfirmHintDialog dialog = new ConfirmHintDialog(context, R.string.cancle_order_hint);
                dialog.setConfirmListener(new CancelOrderDialogListener(this));
                dialog.show();
            } else if (order.getStatus() == 4) {
                ConfirmHintDialog dialog = new ConfirmHintDialog(context, R.string.receiving_order_hint);
                dialog.setConfirmListener(new ReceiveOrderDialogListener(this));
                dialog.show();
            }
        }
    }





    /**
     * Picks the endpoint from the status the order had when the dialog was confirmed, and any
     * status other than 1, 2, 4 or 6 sends nothing. Example: confirming the prompt on a status-4
     * order posts userid and order_id to the receipt action.
     */
    public void postOrderAction(int orderStatus, HashMap<String, String> params) {
        if (orderStatus == 6) {
            OkHttpClientManager.getInstance().postAsyn("http://203.0.113.1:8081/manage/order/delMyorder.action", params, new OrderActionCallback(context));
        } else if (orderStatus == 4) {
            OkHttpClientManager.getInstance().postAsyn("http://203.0.113.1:8081/manage/order/ReceiptlMyorder.action", params, new OrderActionCallback(context));
        } else if (orderStatus == 1 || orderStatus == 2) {
            OkHttpClientManager.getInstance().postAsyn("http://203.0.113.1:8081/manage/order/cancelMyorder.action", params, new OrderActionCallback(context));
        }
    }

    /**
     * Each request gets its own callback that holds the context; the success path needs that
     * context to be a MyOrdersActivity.
     */
    public class OrderActionCallback extends ResultCallback<ResultBean<String>> {
        private Context context;

        public OrderActionCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onError(Request request, Exception e) {
            // Any request failure shows the generic request_fail toast, whichever action was sent.
            ToastUtils.showShortRes(context, R.string.request_fail, 2);
        }

        @Override
        public void onResponse(ResultBean<String> response, int id) {
            handleResult(response,id);
        }
        /**
         * Acts only when id is 200 and the body is non-null. If getMessage is true it starts a
         * refresh on the activity so the list reloads with the new statuses; otherwise it shows
         * getResult as a toast.
         */
        public void handleResult(ResultBean<String> response, int id){


            if (id == 200 && response != null) {
                // Any exception here, including a context that is not a MyOrdersActivity, is
                // printed and otherwise ignored.
                try {
                    if (response.getMessage()) {
                        ((MyOrdersActivity)context).refreshLayout.autoRefresh();
                    } else {
                        ToastUtils.showShort(context, response.getResult(), 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Finds each row child once at inflation, so reused rows skip findViewById.
     */
    public class ViewHolder{
        public TextView orderNumberView, stateView, countView;
        public CubeImageView iconView;
        public TextView amountView;
        public Button firstButton, secondButton;

        public ViewHolder(View view){
            orderNumberView = (TextView)view.findViewById(R.id.my_order_number);
            stateView = (TextView)view.findViewById(R.id.my_order_state);
            iconView = (CubeImageView)view.findViewById(R.id.my_order_icon);
            countView = (TextView)view.findViewById(R.id.my_order_count);
            amountView = (TextView)view.findViewById(R.id.order_amount);
            firstButton = (Button)view.findViewById(R.id.order_button1);
            secondButton = (Button)view.findViewById(R.id.order_button2);
        }

    }
}
