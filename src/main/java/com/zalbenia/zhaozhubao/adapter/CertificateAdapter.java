/*
 * Binds certificate beans to rows grouped by creation day, with a day header shown wherever the
 * day string changes from the row above. In edit mode each row shows an item checkbox and each
 * header a day checkbox. The check listeners change flags on the shared beans, redraw the list,
 * and report the checked count and the all-checked state through SelectionListener. A long press
 * opens a confirm dialog whose callback calls deleteCertificates. DeleteCallback then shows the
 * waiting dialog around the request, removes the deleted ids from the list and tells the activity
 * to show its empty view once no rows are left. Tapping a row opens a cached PDF or falls back to
 * a detail page.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.activity.MyCertificateActivity;
import com.zalbenia.zhaozhubao.bean.CertificateBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.diamond.DialogUtils;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.WaitingDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CertificateAdapter extends BaseAdapter {

	private Context context;
	private WaitingDialog loadingView;
	/**
	 * The caller's own list, held by reference: the listeners and DeleteCallback change this same
	 * list and its beans, so check flags survive view recycling.
	 */
	private ArrayList<CertificateBean> certificates;
	private LayoutInflater inflater;
	/**
	 * Told after every item or day toggle whether every row is checked and how many are.
	 */
	private SelectionListener listener;

	public CertificateAdapter(Context context, ArrayList<CertificateBean> certificates, WaitingDialog loadingView, SelectionListener listener) {
		this.context = context;
		this.listener = listener;
		this.certificates = certificates;
		this.loadingView = loadingView;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return certificates.size();
	}

	@Override
	public Object getItem(int position) {
		return certificates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CertificateHolder holder = null;
		// Inflates only when no recycled view is given; the holder is kept in the view's tag so
		// later calls skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_certificate, null);
			holder = new CertificateHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CertificateHolder) convertView.getTag();
		}

		CertificateBean bean = certificates.get(position);

		holder.typeText.setText(bean.getCert_type());
		holder.numberText.setText(bean.getCer_no());
		holder.weightText.setText(bean.getWeight());
		holder.colorText.setText(bean.getColor());
		holder.clarityText.setText(bean.getClarity());
		// Both check images are always reset from the bean's stored flags, so a recycled row never
		// shows the previous row's state.
		if (bean.isEditTag()) {
			holder.checkImage.setVisibility(View.VISIBLE);
			holder.selectAllRoot.setVisibility(View.VISIBLE);
			if (bean.isCheck()) {
				holder.checkImage.setImageResource(R.mipmap.ex_check);
			} else {
				holder.checkImage.setImageResource(R.mipmap.ex_uncheck);
			}
			
			if (bean.isDayCheck()) {
				holder.selectAllRoot.setImageResource(R.mipmap.certificate_check);
			} else {
				holder.selectAllRoot.setImageResource(R.drawable.shape_circle_white_bg);
			}
			
		} else {
			holder.checkImage.setVisibility(View.GONE);
			holder.selectAllRoot.setVisibility(View.GONE);
		}

		bindDateHeader(holder, bean, position);
		
		// Listeners are rebound on every bind because a recycled view would otherwise still act on
		// the bean of its earlier position.
		convertView.setOnLongClickListener(new DeleteLongClickListener(bean,certificates));
		holder.checkImage.setOnClickListener(new ItemCheckListener(bean));
		holder.selectAllRoot.setOnClickListener(new DayCheckListener(bean));
		holder.itemLayout.setOnClickListener(new DetailClickListener(bean));

		return convertView;
	}
	
	/**
	 * Shows the header for row 0 and for any row whose getCreateTimeChange differs from the row
	 * above, so days A, A, B give headers at positions 0 and 2. A day forms one group only when
	 * its rows are adjacent in the list.
	 */
	private void bindDateHeader(CertificateHolder holder, CertificateBean bean, int position) {
		// The text is set even when the header ends up hidden, so a recycled header never keeps
		// another day's label.
		holder.selectAllText.setText(bean.getCreateTimeChange());
		if (position == 0) {
			holder.selectAllLayout.setVisibility(View.VISIBLE);
		} else if (position >0) {
			if (!certificates.get(position).getCreateTimeChange().equals(certificates.get(position - 1).getCreateTimeChange())) {
				holder.selectAllLayout.setVisibility(View.VISIBLE);
			} else {
				holder.selectAllLayout.setVisibility(View.GONE);
			}
		} 
		
	}

	public class CertificateHolder {
		public LinearLayout itemLayout;
		public LinearLayout selectAllLayout;
		public TextView selectAllText;
		public ImageView selectAllRoot;
		public ImageView checkImage;
		public TextView typeText;
		public TextView numberText;
		public TextView weightText;
		public TextView colorText;
		public TextView clarityText;

		public CertificateHolder(View itemView) {
			itemLayout = (LinearLayout) itemView.findViewById(R.id.my_certificate_item);
			selectAllLayout = (LinearLayout) itemView.findViewById(R.id.my_certificate_select_all);
			selectAllRoot = (ImageView) itemView.findViewById(R.id.my_certificate_select_all_root);
			selectAllText = (TextView) itemView.findViewById(R.id.my_certificate_select_all_text);
			checkImage = (ImageView) itemView.findViewById(R.id.my_certificate_check);
			typeText = (TextView) itemView.findViewById(R.id.my_certificate_type);
			numberText = (TextView) itemView.findViewById(R.id.my_certificate_number);
			weightText = (TextView) itemView.findViewById(R.id.my_certificate_weight_ct);
			colorText = (TextView) itemView.findViewById(R.id.my_certificate_color);
			clarityText = (TextView) itemView.findViewById(R.id.my_certificate_clarity);
		}

	}

	/**
	 * Holds the pressed bean and the list that DeleteConfirmCallback reads once the user confirms;
	 * adapter gives that callback a way back to deleteCertificates.
	 */
	public class DeleteLongClickListener implements View.OnLongClickListener{
		
		ArrayList<CertificateBean> certificates;
		CertificateBean certificate;
		//外部适配器，供删除确认回调使用
		final CertificateAdapter adapter = CertificateAdapter.this;
		
		public DeleteLongClickListener(CertificateBean certificate,ArrayList<CertificateBean> certificates) {
			this.certificate = certificate;
			this.certificates = certificates;
		}

		@Override
		public boolean onLongClick(View v) {
			ConfirmHintDialog dialog = new ConfirmHintDialog(context, R.string.delete_certificate_hint);
			dialog.setConfirmListener(new DeleteConfirmCallback(this));
			dialog.show();
			return false;
		}
		
	}

	/**
	 * Toggles every row that shares the tapped row's day, using the tapped bean's day flag as the
	 * current state.
	 */
	public class DayCheckListener implements View.OnClickListener{

		private CertificateBean certificate;
		public DayCheckListener(CertificateBean certificate){
			this.certificate = certificate;
		}

		@Override
		public void onClick(View v) {
			String createTime = certificate.getCreateTimeChange();

			ImageView dayCheck = (ImageView) v;
			// A checked day clears both flags on all of its rows; an unchecked day sets both. For
			// example, a day with three rows, one of them checked, ends with all three checked and
			// day-checked.
			if (certificate.isDayCheck()) {
				certificate.setIsCheck(false);
				dayCheck.setImageResource(R.drawable.shape_circle_white_bg);
				for (CertificateBean item:certificates) {
					if(item.getCreateTimeChange().equals(createTime)){
						item.setIsCheck(false);
						item.setIsDayCheck(false);
					}
				}
			} else {
				certificate.setIsCheck(true);
				dayCheck.setImageResource(R.mipmap.certificate_check);
				for (CertificateBean item : certificates) {
					if (item.getCreateTimeChange().equals(createTime)) {
						item.setIsCheck(true);
						item.setIsDayCheck(true);
					}
				}
			}
			// Only the tapped image was updated directly, so the list is redrawn to refresh the
			// other rows of that day.
			notifyDataSetChanged();
			// Counts checked rows over the whole list, not just this day; all-checked is true only
			// when the count equals the list size.
			int checkedCount = 0;
			for (CertificateBean obj : certificates) {
				if (obj.isCheck()) {
					checkedCount++;
				}
			}
			listener.onSelectionChanged(checkedCount == certificates.size(), checkedCount);
		}
		
	}

	/**
	 * Toggles one row and keeps its day's flag in step with it.
	 */
	public class ItemCheckListener implements View.OnClickListener{

		private CertificateBean certificate;
		public ItemCheckListener(CertificateBean certificate){
			this.certificate = certificate;
		}

		@Override
		public void onClick(View v) {
			ImageView check = (ImageView) v;
			String createTime = certificate.getCreateTimeChange();
			if (!certificate.isCheck()) {
				check.setImageResource(R.mipmap.ex_check);
				certificate.setIsCheck(true);
				// After checking, the day is marked only if no row of that day is still unchecked.
				// For example, with rows X and Y of one day and Y already checked, checking X
				// marks the day on both rows.
				boolean isAllCheck = true;
				for (CertificateBean item : certificates){
					if (item.getCreateTimeChange().equals(createTime)) {
						if (!item.isCheck()) {
							isAllCheck = false;
							break;
						}
					}
				}
				if (isAllCheck) {
					for (CertificateBean item:certificates) {
						if (item.getCreateTimeChange().equals(createTime)) {
							item.setIsDayCheck(true);
						}
					}
					// On the check path the list is redrawn only when the day header changed.
					notifyDataSetChanged();
				}
			} else {
				check.setImageResource(R.mipmap.ex_uncheck);
				certificate.setIsCheck(false);
				// Unchecking any row clears the day flag on every row of that day.
				for (CertificateBean item:certificates) {
					if (item.getCreateTimeChange().equals(createTime)) {
						item.setIsDayCheck(false);
					}
				}
				notifyDataSetChanged();
			}
			int checkedCount = 0;
			for (CertificateBean obj:certificates) {
				if (obj.isCheck()) {
					checkedCount++;
				}
			}
			// True only when every row in the list is checked, for example 4 of 4; 3 of 4 reports
			// false with count 3.
			boolean isAllChecked = false;
			if (checkedCount == certificates.size()) {
				isAllChecked = true;
			}else{
				isAllChecked = false;
			}
			listener.onSelectionChanged(isAllChecked, checkedCount);
		}
		
	}

	public class DetailClickListener implements View.OnClickListener{

		private CertificateBean certificate;
		public DetailClickListener(CertificateBean certificate){
			this.certificate = certificate;
		}

		@Override
		public void onClick(View v) {
			String file_url = certificate.getFile_url();
			// Tries the cached PDF first and falls back when there is no file URL or openCachedPdf
			// returns false.
			if (file_url == null || !DialogUtils.openCachedPdf(context, file_url)) {
				String certNo = certificate.getCer_no();
				//证书编号为“--”的证书，这里要做出提示
				if ("--".equals(certNo)) {
					ToastUtils.showShortRes(context, R.string.no_cert_hint, 2);
				} else {
					IntentHelper intent = new IntentHelper(context);
					// The query carries the certificate number and type from the bean plus
					// type=android, and the page opens under the certificate detail title.
					String url = "http://203.0.113.10:8081/api/cerquy/getCertificateQueryByid.action"+"?cert_no="+certNo+"&cert_type="+certificate.getCert_type()+"&type=android";
					intent.openActivity(url, context.getString(R.string.certificate_detail_str));
				}
			}
		}

	}
	
	

	/**
	 * Implemented by the screen that shows the selection state, for example a select-all toggle
	 * and a counter.
	 */
	public interface SelectionListener {
		public void onSelectionChanged(boolean isAllCheck, int selectedCount);
	}

	/**
	 * Keeps the comma-separated ids that were sent and the list to remove them from when the
	 * server confirms.
	 */
	public class DeleteCallback extends ResultCallback<ResultBean<String>> {
		
		private Context context;
		private ArrayList<CertificateBean> certificates;
		private String ids;
		
		public DeleteCallback(Context context,ArrayList<CertificateBean> certificates,String ids){
			this.context = context;
			this.certificates = certificates;
			this.ids = ids;
		}

		@Override
		public void onResponse(ResultBean<String> response, int id) {
			handleDeleteResponse(response, id);
		}

		/**
		 * The waiting dialog is shown in onBefore and hidden here, so it brackets the whole
		 * request.
		 */
		@Override
		public void onAfter() {
			super.onAfter();
			loadingView.hideLoading();
		}

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			loadingView.showLoading();
		}

		/**
		 * A failed request only shows a toast; the list is left as it was.
		 */
		@Override
		public void onError(Request request, Exception e) {
			ToastUtils.showShortRes(context, R.string.request_fail, 2);
		}
		
		/**
		 * Acts only when id is 200 and a result is present; getMessage() is read as a boolean
		 * success flag.
		 */
		public void handleDeleteResponse(ResultBean<String> result,int id){
			if (id == 200 && result != null) {
				try {
					boolean deleteState = result.getMessage();
					if (deleteState) {
						ToastUtils.showShortRes(context, R.string.delete_shopping_car_success, 2);
						// Removes every bean whose getId equals any of the sent ids, so "a,b"
						// drops the beans with ids a and b. Removal goes through the iterator so
						// the list can change while it is being walked.
						String[] toDelete = ids.split(",");
						Iterator<CertificateBean> iter = certificates.iterator();
						while (iter.hasNext()) {
							CertificateBean cert = iter.next();
							for (String idItem : toDelete) {
								if (idItem.equals(cert.getId())) {
									iter.remove();
								}
							}
						}
						notifyDataSetChanged();
						
						// Checks the adapter's own list. The context is cast to
						// MyCertificateActivity, so the adapter must be built with that activity
						// whenever a delete can empty the list.
						if (CertificateAdapter.this.certificates.size()<=0) {
							((MyCertificateActivity)context).showEmptyView();
						}
					} else {
						// When the flag is false, the server's result text is shown instead.
						ToastUtils.showShort(context, result.getResult(), 2);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * Posts params asynchronously. The ids and list travel with the callback, which removes the
	 * matching beans only after a successful response.
	 */
	public void deleteCertificates(String ids,HashMap<String,String> params,ArrayList<CertificateBean> certificates){
		OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/api/cerquy/deleteStautsByid.action", params, 
				new DeleteCallback(context, certificates,ids));
	}
}
