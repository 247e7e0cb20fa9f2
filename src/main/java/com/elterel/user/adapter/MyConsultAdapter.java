/*
 * Feeds an expandable list from a list of ConsultInfosT, where each entry is one group and its
 * getValue list supplies that group's children. Group rows reuse the platform's one-line layout.
 * Child rows use item_my_consult, with their views cached in a holder kept in the row's tag. Each
 * child shows a ConsultInfo's doctor name, question and createtime string, and asks the doctor
 * service to load the doctor's head picture into the round image.
 */
package com.elterel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.ConsultInfo;
import com.elterel.user.model.ConsultInfosT;
import com.elterel.user.service.AppService;
import com.elterel.user.view.CircularImage;

import java.util.List;

/**
 * 我的咨询数据适配：每组显示其key，组内子项为该组的咨询记录。
 */
public class MyConsultAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<ConsultInfosT> list;

	/**
	 * The list is kept by reference; the screen changes it and calls notifyDataSetChanged.
	 */
	public MyConsultAdapter(Context context, List<ConsultInfosT> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ConsultInfo> value = list.get(groupPosition).getValue();
		// A group whose value list is null reports zero children, so the list never asks for a
		// child or child view of it.
		return value == null ? 0 : value.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getValue().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are bare positions, and a child's id repeats across groups, so they are not stable and
	 * this must stay false.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled group row keeps its inflated TextView; only its text is reset below.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(groupPosition).getKey());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row looks up its four views once and keeps them in the tag, and a recycled row
		// reads them back, so every view below must be set on each call or the old row's values
		// show through.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_my_consult, null);
			holder.doctorHead = (CircularImage) convertView.findViewById(R.id.doctorHead);
			holder.doctorName = (TextView) convertView.findViewById(R.id.doctorName);
			holder.question = (TextView) convertView.findViewById(R.id.question);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ConsultInfo consultInfo = list.get(groupPosition).getValue().get(childPosition);
		// This runs on every bind, so a recycled row's picture is requested again for the current
		// doctor's path.
		AppService.getDoctorService().getDoctorHead(consultInfo.getDoctorHeadPath(), holder.doctorHead);
		holder.doctorName.setText(consultInfo.getDoctorName());
		holder.question.setText(consultInfo.getQuestion());
		holder.timeTv.setText(consultInfo.getCreatetime());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows must be enabled, or the screen's onChildClick never fires.
		return true;
	}

	class Holder {
		CircularImage doctorHead;
		TextView doctorName;
		TextView question;
		TextView timeTv;
	}
}
