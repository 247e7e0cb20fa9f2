/*
 * Binds user evaluations of a doctor into rows showing a masked user name, the evaluation date,
 * the remark and the two satisfaction values. Rows are recycled through the Holder tag. Every bind
 * sets all five text views, so no text carries over from an earlier row.
 */
package com.elterel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.AppraiseInfo;
import com.elterel.user.service.UserService;

import java.util.List;

/**
 * 用于医生评论条目适配器
 * 
 * */
public class CommonAppraiseAdapter extends BaseAdapter {

	
	private UserService userService=new UserService();
	private Context context;
	private LayoutInflater mInflater;
	
	private List<AppraiseInfo> list;

	public CommonAppraiseAdapter(Context context,List<AppraiseInfo> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		
		this.list=list;
		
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
	public View getView(int position, View converView, ViewGroup parent) {

		Holder holder;
		if (converView == null) {
			holder = new Holder();
			converView = mInflater.inflate(R.layout.include_appraise_item, null);
			holder.username = (TextView) converView.findViewById(R.id.username);
			holder.userAppraise = (TextView) converView.findViewById(R.id.userAppraise);
			holder.appraiseTime = (TextView) converView.findViewById(R.id.appraiseTime);
			holder.serviceSatisfaction = (TextView) converView.findViewById(R.id.serviceSatisfaction);
			holder.effectSatisfaction = (TextView) converView.findViewById(R.id.effectSatisfaction);
		
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}

		AppraiseInfo appraiseInfo = list.get(position);
		
		// Shows only the first character followed by "**", so "abc" appears as "a**". The user
		// name must not be empty.
		holder.username.setText(appraiseInfo.getUserName().subSequence(0, 1)+"**");
		// A non-empty creation time is cut to its first ten characters and so must be at least
		// that long. An empty one leaves the field blank.
		if(!appraiseInfo.getCreatetime().equals("")){
			holder.appraiseTime.setText(appraiseInfo.getCreatetime().substring(0, 10));
		}else{
			holder.appraiseTime.setText("");
		}
		holder.userAppraise.setText(appraiseInfo.getEvaluationRemark());
		holder.serviceSatisfaction.setText(appraiseInfo.getServiceSatisfaction());
		holder.effectSatisfaction.setText(appraiseInfo.getEffectSatisfaction());
		
		
		
		return converView;
	}
	
	class Holder {
		
		TextView username;
		TextView userAppraise;
		TextView appraiseTime;
		TextView serviceSatisfaction;
		TextView effectSatisfaction;
		
	}
	
}
