/*
 * Binds VisityInfo records to rows showing the doctor's head image, name, grade, visit date and
 * whether the visit has been evaluated, reusing rows through a holder stored as the view's tag.
 */
package com.elterel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.VisityInfo;
import com.elterel.user.service.DoctorService;
import com.elterel.user.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyVisityAdapter extends BaseAdapter {
	
	private LayoutInflater	mInflater;
	private Context			context;
	private List<VisityInfo> list;
	
	private DoctorService doctorService = new DoctorService();
	
	public MyVisityAdapter(Context context, List<VisityInfo> list) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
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
		if(convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_my_visity, null);
			holder.doctorHead = (CircularImage) convertView.findViewById(R.id.doctorHead);
			holder.doctorName = (TextView) convertView.findViewById(R.id.doctorName);
			holder.doctorProfession = (TextView) convertView.findViewById(R.id.doctorProfession);
			holder.visityTime = (TextView) convertView.findViewById(R.id.visityTime);
			holder.commentStatus = (TextView) convertView.findViewById(R.id.commentStatus);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Head image loading goes through this adapter's own DoctorService along with the target
		// view.
		doctorService.getDoctorHead(list.get(position).getDoctorHeadPath(), holder.doctorHead);
		holder.doctorName.setText(list.get(position).getDoctorName());
		holder.doctorProfession.setText(list.get(position).getDoctorGrade());
		// A new formatter on each bind renders the visit time as year-month-day.
		holder.visityTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(list.get(position).getVisittime()));
		
		// Both branches set the background and the text, so a reused row never keeps the previous
		// row's badge. false gives the not-commented style and true gives the commented one.
		if(!list.get(position).getIsEvaluation()) {
			holder.commentStatus.setBackgroundResource(R.drawable.shape_circle_no_comment);
			holder.commentStatus.setText("未评论");
		} else {
			holder.commentStatus.setBackgroundResource(R.drawable.shape_circle_has_comment);
			holder.commentStatus.setText("已评论");
		}
		
		return convertView;
	}
	
	class Holder {
		CircularImage doctorHead;
		TextView	doctorName;
		TextView	doctorProfession;
		TextView	visityTime;
		TextView	commentStatus;
	}

}
