/*
 * Fills the shared doctor list rows with hospital, name, grade, the recommending friends,
 * speciality, evaluation count, the two satisfaction values and the head image. One
 * ContactFriendsPpw popup is created per adapter and reused by every row to list friend names. The
 * consult button opens ConsultActivity with the row's doctor when App.Info reports a login, and
 * LoginActivity otherwise.
 */
package com.elterel.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elterel.user.activity.ConsultActivity;
import com.elterel.user.activity.LoginActivity;
import com.elterel.user.activity.R;
import com.elterel.user.constant.App;
import com.elterel.user.model.DoctorInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.util.MyApplication;
import com.elterel.user.view.CircularImage;
import com.elterel.user.view.ppw.ContactFriendsPpw;

import java.util.List;

/**
 * 用于医生列表公用
 * */
public class CommonDoctorAdapter extends BaseAdapter {

	private MyApplication myApplication;
	private Context context;
	private LayoutInflater mInflater;

	private List<DoctorInfo> list;

	/**
	 * Single popup shared by all rows; each tap on a friend line replaces its names before the
	 * popup is shown.
	 */
	private ContactFriendsPpw contactFriendsPpw;

	/**
	 * The false branch only hides the hospital line and no branch shows it again. Since the flag
	 * is fixed for the adapter's lifetime, a recycled row already has the right visibility.
	 */
	private boolean ifShowHospital;

	public CommonDoctorAdapter(Context context, List<DoctorInfo> list,
			boolean ifShowHospital) {
		this.context = context;
		// Casts the context to Activity, so the adapter must be built from an Activity whose
		// application is a MyApplication.
		this.myApplication = (MyApplication) ((Activity) context)
				.getApplication();
		this.mInflater = LayoutInflater.from(context);

		this.list = list;
		this.ifShowHospital = ifShowHospital;
		this.contactFriendsPpw = new ContactFriendsPpw(context);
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
			converView = mInflater.inflate(R.layout.item_doctor, null);
			holder.doctorHead = (CircularImage) converView
					.findViewById(R.id.doctorHead);
			holder.hospitalName = (TextView) converView
					.findViewById(R.id.hospitalName);
			holder.doctorName = (TextView) converView
					.findViewById(R.id.doctorName);
			holder.doctorProfession = (TextView) converView
					.findViewById(R.id.doctorProfession);
			holder.doctorComeFrom = (TextView) converView
					.findViewById(R.id.doctorComeFrom);
			holder.doctorSkill = (TextView) converView
					.findViewById(R.id.doctorSkill);

			holder.doctorAppraiseCount = (TextView) converView
					.findViewById(R.id.doctorAppraiseCount);
			holder.efficacySatisfaction = (TextView) converView
					.findViewById(R.id.efficacySatisfaction);
			holder.attitudeSatisfaction = (TextView) converView
					.findViewById(R.id.attitudeSatisfaction);

			holder.consult = (Button) converView.findViewById(R.id.consult);

			converView.setTag(holder);
		} else {
			holder = (Holder) converView.getTag();
		}

		final DoctorInfo doctorInfo = list.get(position);

		// 判断是否需要显示医院
		if (ifShowHospital) {
			holder.hospitalName.setText(doctorInfo.getDoctorHospitalName());
		} else {
			holder.hospitalName.setVisibility(View.GONE);
		}
		holder.doctorName.setText(doctorInfo.getDoctorName());
		holder.doctorProfession.setText(doctorInfo.getDoctorGrade());
		
		// The friend names are a comma-separated list. For "A,B,C" the row reads "来自  A等(3位)好友",
		// and tapping it lists all three names. A single name reads "来自  A的好友" and gets no click
		// handler; no name leaves the line empty. A recycled row drops its old text and handler first.
		holder.doctorComeFrom.setText("");
		holder.doctorComeFrom.setOnClickListener(null);
		if(!doctorInfo.getFromFriendName().equals("")){
			final String[] friendsArray=doctorInfo.getFromFriendName().split(",");
			if(friendsArray.length>1){
				holder.doctorComeFrom
				.setText("来自  "+friendsArray[0]+"等(" + friendsArray.length
						+ "位)好友");
		holder.doctorComeFrom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						contactFriendsPpw.setFriends(friendsArray);
						// Drops the popup below the tapped line, offset 10 px to the right and 5
						// px up.
						contactFriendsPpw.showAsDropDown(view, 10, -5);
					}
		});
			
				
			}else if(friendsArray.length==1){
				holder.doctorComeFrom
				.setText("来自  "+friendsArray[0]+"的好友");
			}
			
		}
		
		holder.doctorSkill.setText("擅长："+doctorInfo.getDoctorSpeciality());

		holder.doctorAppraiseCount.setText(doctorInfo.getEvalNum());
		holder.efficacySatisfaction
				.setText(doctorInfo.getEffectSatisfaction());
		holder.attitudeSatisfaction.setText(doctorInfo
				.getServiceSatisfaction());

		// The head image is requested again on every bind, including for recycled rows.
		AppService.getDoctorService().getDoctorHead(
				doctorInfo.getDoctorHeadPath(), holder.doctorHead);

		// A new listener is set on each bind. It reads list.get(position) when tapped, so it
		// follows the list's content at tap time rather than at bind time.
		holder.consult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Without a login, the user is sent to LoginActivity and no doctor is passed.
				if (App.Info.getIsLogin(context)) {
					Intent intent = new Intent(context,
							ConsultActivity.class);
					// The doctor is passed under the key "doctorInfo" as a Serializable.
					intent.putExtra("doctorInfo", list.get(position));
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}

			}
		});
		return converView;
	}

	class Holder {
		CircularImage doctorHead;
		TextView hospitalName;
		TextView doctorName;
		TextView doctorProfession;
		TextView doctorComeFrom;
		TextView doctorSkill;

		TextView doctorAppraiseCount;
		TextView efficacySatisfaction;
		TextView attitudeSatisfaction;

		Button consult;
	}

}
