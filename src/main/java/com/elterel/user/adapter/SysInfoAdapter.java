/*
 * Binds a list of NewsInfo to rows built from item_dental_info, each showing a title, a formatted
 * time and a picture loaded by the news service. Rows are recycled through a holder kept in the
 * row's tag, so the views are looked up only when a row is first inflated.
 */
package com.elterel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.NewsInfo;
import com.elterel.user.service.AppService;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 资讯界面数据适配(系统资讯)
 */
public class SysInfoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<NewsInfo> list;

	/**
	 * One formatter serves every row, in the device's default time zone and locale, and getView
	 * calls it on the UI thread only; HH gives a 24-hour clock, so an afternoon hour shows as 14,
	 * not 2.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * The list is kept by reference, and getCount and getView read it on every call.
	 */
	public SysInfoAdapter(Context context, List<NewsInfo> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count follows the list's current size, so the screen must call notifyDataSetChanged
		// after changing the list.
		return list.size();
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
		Holder holder = null;
		// Views are looked up only for a newly inflated row; later binds reuse them from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_dental_info, null);
			holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.imageIv = (ImageView) convertView.findViewById(R.id.imageIv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		NewsInfo newsInfo = list.get(position);
		holder.titleTv.setText(newsInfo.getTitle());
		// Formatting a null time would throw; a recycled row is cleared instead.
		if (newsInfo.getMsgTime() != null) {
			holder.timeTv.setText(dateFormat.format(newsInfo.getMsgTime()));
		} else {
			holder.timeTv.setText("");
		}
		// The picture is the article's share image.
		AppService.getNewsService().getSysInformationPic(newsInfo.getRemark(), holder.imageIv);
		return convertView;
	}

	class Holder {
		TextView titleTv;
		TextView timeTv;
		ImageView imageIv;
	}
}
