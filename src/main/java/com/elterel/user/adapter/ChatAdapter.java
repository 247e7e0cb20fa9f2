/*
 * Renders a consultation chat history, choosing a sent or a received row layout for each message
 * from its sender type. getItemViewType turns the message's person type into the view type, and
 * getView inflates the matching layout only for fresh rows. The ListView therefore recycles a row
 * only into messages of the same type. Each bind loads the sender's head image from the user or
 * doctor path given to the constructor and, when the message carries pictures, the first picture.
 */
package com.elterel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.ConsultContectInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.view.CircularImage;
import com.elterel.user.view.RoundedImageView;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 聊天记录的适配器
 * 
 * */
public class ChatAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;

	private List<ConsultContectInfo> consultContectInfos;
	private String userHeadPath;
	private String doctorHeadPath;

	public ChatAdapter(Context context,
			List<ConsultContectInfo> consultContectInfos, String userHeadPath,
			String doctorHeadPath) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.consultContectInfos = consultContectInfos;
		this.userHeadPath = userHeadPath;
		this.doctorHeadPath = doctorHeadPath;

	}

	@Override
	public int getCount() {
		return consultContectInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Parses the person type string as the view type, so "1" (user) gives 1 and "2" gives 2. The
	 * result must be a number below getViewTypeCount, which is 3.
	 */
	@Override
	public int getItemViewType(int position) {
		String type = consultContectInfos.get(position).getPersonType();
		return Integer.parseInt(type);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Type 1 uses the outgoing layout and type 2 the incoming one. Both layouts supply the
			// same four views, so the holder fields are filled the same way.
			switch (type) {
			case 1:
				convertView = mInflater.inflate(R.layout.item_chat_to, null);
				holder.headCi = (CircularImage) convertView
						.findViewById(R.id.headCi);
				holder.contentTv = (TextView) convertView
						.findViewById(R.id.contentTv);
				holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
				holder.picIv = (RoundedImageView) convertView.findViewById(R.id.picIv);
				break;
			case 2:
				convertView = mInflater.inflate(R.layout.item_chat_come, null);
				holder.headCi = (CircularImage) convertView
						.findViewById(R.id.headCi);
				holder.contentTv = (TextView) convertView
						.findViewById(R.id.contentTv);
				holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
				holder.picIv = (RoundedImageView) convertView.findViewById(R.id.picIv);
				break;
			}

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ConsultContectInfo consultContectInfo = consultContectInfos
				.get(position);
		// Any person type other than "1" takes the doctor head path.
		if(consultContectInfo.getPersonType().equals("1")){  //说明是用户
			AppService.getUserService().getUserHead(userHeadPath, holder.headCi);
		}else{ //说明是医生
			AppService.getDoctorService().getDoctorHead(doctorHeadPath,holder.headCi);
		}
		
		holder.contentTv.setText(consultContectInfo.getContent());
		holder.timeTv.setText(consultContectInfo.getSystemTime());
		if(consultContectInfo.getContImagePath().length>0){
			holder.picIv.setVisibility(View.VISIBLE);
			
			if(consultContectInfo.getContImagePathType().equals("0")){
				AppService.getConsultService().getConsultPic(consultContectInfo.getContImagePath()[0], holder.picIv);
			}else if(consultContectInfo.getContImagePathType().equals("1")){
				AppService.getConsultService().getConsultPic(ImageDownloader.Scheme.FILE.wrap(consultContectInfo.getContImagePath()[0]), holder.picIv);
			}
			
		}else{
			holder.picIv.setVisibility(View.GONE);
		}

		return convertView;
	}

	class Holder {
		CircularImage headCi;
		TextView contentTv;
		TextView timeTv;
		RoundedImageView picIv;
	}
}
