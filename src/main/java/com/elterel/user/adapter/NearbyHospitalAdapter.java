/*
 * Binds HospitalInfo records to rows with a logo, name, supplement text as the address, a distance
 * line and an activity icon, reusing rows through a holder stored as the view's tag.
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
import com.elterel.user.model.HospitalInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RoundedImageView;

import java.util.List;

public class NearbyHospitalAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<HospitalInfo> list;

	public NearbyHospitalAdapter(Context context, List<HospitalInfo> list) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_nearby_hospital, null);
			holder.hospitalImg = (RoundedImageView) convertView.findViewById(R.id.hospitalImg);
			holder.hospitalName = (TextView) convertView.findViewById(R.id.hospitalName);
			holder.campaignIv = (ImageView) convertView.findViewById(R.id.campaignIv);
			holder.hospitalAddress = (TextView) convertView.findViewById(R.id.hospitalAddress);
			holder.hospitalDistance = (TextView) convertView.findViewById(R.id.hospitalDistance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.hospitalName.setText(list.get(position).getName());
		
		// The activity flag switches the campaign icon between VISIBLE and GONE on every bind, so
		// reused rows never keep a stale icon; GONE also frees the icon's space.
		if(list.get(position).getActivityFlag()) {
			holder.campaignIv.setVisibility(View.VISIBLE);
		} else {
			holder.campaignIv.setVisibility(View.GONE);
		}
		
		holder.hospitalAddress.setText(list.get(position).getSupplement());
		// The distance is appended to the label prefix exactly as the model holds it, with no
		// formatting or unit added here.
		holder.hospitalDistance.setText("距离您现在的位置：" + list.get(position).getDistance());
		
		// Logo loading goes through the hospital service along with the target image view, and it
		// runs on every bind, including for reused rows.
		AppService.getHospitalService().getHospitalPic(list.get(position).getLogoPath(), holder.hospitalImg);
		
		return convertView;
	}
	
	class Holder {
		RoundedImageView hospitalImg;
		TextView hospitalName;
		ImageView campaignIv;
		TextView hospitalAddress;
		TextView hospitalDistance;
	}

}
