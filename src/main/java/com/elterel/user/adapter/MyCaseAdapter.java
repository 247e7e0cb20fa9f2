/*
 * Shows each CaseInfo as a row holding its record date and its content text, reusing inflated rows
 * through a holder stored as the view's tag.
 */
package com.elterel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.CaseInfo;
import com.elterel.user.service.CaseService;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyCaseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<CaseInfo> list;
	/**
	 * One formatter, shared by all rows, renders record times as year-month-day.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private CaseService caseService;
	
	public MyCaseAdapter(Context context, List<CaseInfo> list) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		caseService = new CaseService();
	}

	@Override
	public int getCount() {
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
		// A null convertView means a new row is inflated and its views are cached in a Holder set
		// as the tag; otherwise the cached Holder is reused. Either way, every bind must overwrite
		// both texts.
		if(convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_my_case, null);
			holder.caseTime = (TextView) convertView.findViewById(R.id.caseTime);
			holder.caseDes = (TextView) convertView.findViewById(R.id.caseDes);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		CaseInfo info = list.get(position);
		// A missing record time clears the date text, so a reused row does not keep an older date.
		if(info.getRecordsTime() == null) {
			holder.caseTime.setText("");
		} else {
			holder.caseTime.setText(dateFormat.format(info.getRecordsTime()));
		}
		holder.caseDes.setText(info.getContent());
		
		return convertView;
	}
	
	class Holder {
		TextView caseTime;
		TextView caseDes;
	}

}
