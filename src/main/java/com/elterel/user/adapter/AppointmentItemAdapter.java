/*
 * Shows the items that can be chosen for an online appointment as a list of check boxes and keeps
 * track of which rows are ticked. Each tick is stored in the status array by position, not in the
 * recycled CheckBox. getView writes the stored tick into the box, and the box's listener copies
 * user changes back. getCheckedIndex reports the ticked positions, and notifyDataSetChanged clears
 * every tick.
 */
package com.elterel.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.AppointmentItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线预约的时候选择可使用项目列表
 * 
 * */
public class AppointmentItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<AppointmentItemInfo> list;
	/**
	 * One tick flag per list position; its length follows list.size() at construction and again at
	 * each notifyDataSetChanged.
	 */
	private boolean[] status;

	public AppointmentItemAdapter(Context context,List<AppointmentItemInfo> list) {
		this.context = context;
		this.list = list;
		this.status = new boolean[this.list.size()];
		this.mInflater = LayoutInflater.from(context);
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
	public View getView(final int position, View converView, ViewGroup parent) {
		Holder holder;
		if (converView == null) {
			holder = new Holder();
			converView = mInflater.inflate(
					R.layout.item_appointment_item, null);
			holder.itemCb = (CheckBox) converView.findViewById(R.id.itemCb);
			holder.itemTv = (TextView) converView.findViewById(R.id.itemTv);
			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}
		
		AppointmentItemInfo info=list.get(position);
		
		// An activity id other than "0" marks a promotional item, so its name turns red and the
		// label shows its state. Status "0" (not yet claimed) and "2" (used or expired, told apart
		// by the remark) make the box not clickable; only status "1" lets the user tick it.
		if(!info.getActivityId().equals("0")){ //说明是优惠款项，有针对性的设置状态
			holder.itemCb.setTextColor(Color.RED);
			holder.itemTv.setVisibility(View.VISIBLE);
			if(info.getStatus().equals("0")){
				holder.itemTv.setText("未领取");
				holder.itemCb.setClickable(false);
			}else if(info.getStatus().equals("1")){
				holder.itemTv.setText("可用");
				holder.itemCb.setClickable(true);
			}else if(info.getStatus().equals("2")){
				if(info.getPatActivityRemark().equals("已使用")){
					holder.itemTv.setText("已使用");
					holder.itemCb.setClickable(false);
				}else{
					holder.itemTv.setText("已过期");
					holder.itemCb.setClickable(false);
				}
			}
		}else if(info.getActivityId().equals("0")){
			holder.itemTv.setVisibility(View.GONE);
			holder.itemCb.setClickable(true);
			holder.itemCb.setTextColor(Color.BLACK);
		}
		
		holder.itemCb.setText(info.getItemName());
		
		// The listener is attached before setChecked below, so a recycled box's old listener
		// cannot write this row's tick into another position's slot. The new listener only writes
		// back the value the flag already holds.
		holder.itemCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							status[position] = true;
						} else {
							status[position] = false;
						}

					}
				});
		if (status[position]) {
			holder.itemCb.setChecked(true);
		} else {
			holder.itemCb.setChecked(false);
		}
		return converView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Every flag becomes false, which clears all ticks, and the array is resized to the
		// current list.
		status = new boolean[list.size()];
		super.notifyDataSetChanged();
	}
	/**
	 * 返回已经选择的条目的标识
	 * */
	public List<Integer> getCheckedIndex() {
		// Collects the ticked positions in ascending order: flags {false, true, true} give [1, 2],
		// and nothing ticked gives an empty list.
		List<Integer> index=new ArrayList<Integer>();
		for(int i=0;i<status.length;i++){
			if(status[i]){
				index.add(i);
			}
		}
		return index;
	}
	class Holder {
		CheckBox itemCb;
		TextView itemTv;
	}

}
