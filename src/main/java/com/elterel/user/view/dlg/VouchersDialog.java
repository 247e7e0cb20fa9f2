/*
 * Lists vouchers in a centered dialog sized to 80% of the screen width and half its height. The
 * constructor stores the given CampaignItemInfo list, inflates dlg_vouchers, measures the screen
 * and binds the inner Adapter to the ListView, so the content is fixed at construction. The
 * adapter inflates one item_vouchers row per entry and reuses rows through a Holder kept in the
 * view tag. Each row shows the voucher's type name, a status icon and its activity code.
 */
package com.elterel.user.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.CampaignItemInfo;

import java.util.List;

// 优惠券弹出框
public class VouchersDialog extends Dialog {

	private Context context;
	private LayoutInflater mInflater;
	private int screenWidth;
	private int screenHeight;
	private List<CampaignItemInfo> campaignItemInfos;
	private ListView vouchersLv;

	public VouchersDialog(Context context, int theme,
			final List<CampaignItemInfo> campaignItemInfos) {
		super(context, theme);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.campaignItemInfos = campaignItemInfos;
		initView();
		initViewData();
	}

	// 初始化视图
	private void initView() {
		// 获取屏幕宽和高
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// 设置主体视图
		View view = mInflater.inflate(R.layout.dlg_vouchers, null);
		this.setContentView(view);

		// 初始化控件
		vouchersLv = (ListView) findViewById(R.id.vouchersLv);
	}

	private void initViewData() {
		// The adapter shares this list reference, and getCount() calls size() on it, so the list
		// must not be null.
		Adapter adapter = new Adapter(context, campaignItemInfos);
		vouchersLv.setAdapter(adapter);
	}

	@Override
	public void show() {
		if (!isShowing()) {
			super.show();
			getWindow().setGravity(Gravity.CENTER);
			// A 1080 by 1920 screen yields an 864 by 960 window.
			getWindow().setLayout((int) (screenWidth * 0.8),
					(int) (screenHeight * 0.5));
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}

	class Adapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;
		private List<CampaignItemInfo> campaignItemInfos;

		public Adapter(Context context,
				List<CampaignItemInfo> campaignItemInfos) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.campaignItemInfos = campaignItemInfos;
		}

		@Override
		public int getCount() {
			return campaignItemInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled row already carries its Holder in the tag, so the findViewById lookups
			// run only when a new row is inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.item_vouchers, null);
				holder.vouchersNameTv = (TextView) convertView
						.findViewById(R.id.vouchersNameTv);
				holder.vouchersStatusIv = (ImageView) convertView
						.findViewById(R.id.vouchersStatusIv);
				holder.vouchersCodeTv = (TextView) convertView
						.findViewById(R.id.vouchersCodeTv);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			CampaignItemInfo campaignItemInfo = campaignItemInfos
					.get(position);
			holder.vouchersNameTv.setText(campaignItemInfo.getActTypeName());
			// Status "1" shows icon_using. Any other status shows icon_used when the remark equals
			// the "已使用" text, and icon_deadtime otherwise. Every bind sets the icon again, so a
			// recycled row never keeps the icon of its previous voucher.
			if (campaignItemInfo.getStatus().equals("1")) {
				holder.vouchersStatusIv
						.setBackgroundResource(R.drawable.icon_using);
			} else {
				if (campaignItemInfo.getRemark().equals("已使用")) {
					holder.vouchersStatusIv
							.setBackgroundResource(R.drawable.icon_used);
				} else {
					holder.vouchersStatusIv
							.setBackgroundResource(R.drawable.icon_deadtime);
				}
			}

			// The code is concatenated as it is, so a null activity code is shown as the text
			// "null" after the label.
			holder.vouchersCodeTv
					.setText("凭证码:" + campaignItemInfo.getActivityCode());

			return convertView;
		}

		/**
		 * Holds the three row views so that a recycled row can skip the view lookups.
		 */
		class Holder {
			TextView vouchersNameTv;
			ImageView vouchersStatusIv;
			TextView vouchersCodeTv;
		}

	}
}
