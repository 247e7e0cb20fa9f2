/*
 * Lists doctors by name and passes the tapped doctor's id and name to a listener given at
 * construction. Unlike the dialogs that build their views in the constructor, this one sets its
 * layout and finds its views in onCreate. Dialog calls onCreate the first time it is shown, so
 * doctorsLv stays null until then. The dialog and its adapter share one list reference, so row
 * positions index the same data. A tap does not dismiss the dialog; closing is left to the
 * listener's owner.
 */
package com.elterel.user.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.DoctorInfo;

import java.util.List;

public class DoctorsDialog extends Dialog {
	private Context context;
	private ListView doctorsLv;
	private OnChooseDoctorListener onChooseDoctorListener;
	/**
	 * Also handed to the adapter, so a click position and the row shown at that position refer to
	 * the same element.
	 */
	private List<DoctorInfo> list;
	private int screenWidth;
	private int screenHeight;
	
	public DoctorsDialog(Context context, int theme,List<DoctorInfo> list,OnChooseDoctorListener onChooseDoctorListener) {
		super(context, theme);
		this.context=context;
		this.list=list;
		this.onChooseDoctorListener=onChooseDoctorListener;
		// The context must be an Activity for this cast; only the width is used when sizing.
		Display display=((Activity) context).getWindowManager().getDefaultDisplay();
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set only here, so any findViewById before the first show would
		// return null.
		setContentView(R.layout.dlg_doctors);
		initWidget();
		initListener();
	}
	
	private void initWidget() {
		doctorsLv=(ListView) findViewById(R.id.doctorsLv);
		doctorsLv.setAdapter(new Adapter(context,list));
	}
	
	private void initListener() {
		doctorsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(onChooseDoctorListener!=null){
					// Data is taken straight from the list by position; the adapter's getItem
					// returns null and is not used.
					onChooseDoctorListener.onChoose(list.get(position).getId(),list.get(position).getDoctorName());
				}
			}
		});
	}
	
	class Adapter extends BaseAdapter{
		private Context context;
		private List<DoctorInfo> list;
		private LayoutInflater mInflater;
		
		public Adapter(Context context,List<DoctorInfo> list) {
			this.context=context;
			this.list=list;
			mInflater=LayoutInflater.from(context);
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
			Holder holder;
			// View-holder reuse: a row is inflated and searched once, and its TextView is cached
			// in the tag. Recycled rows skip both steps.
			if(convertView==null){
				holder=new Holder();
				// Inflating with a null parent means the layout_ attributes on the item's root are
				// not applied.
				convertView=mInflater.inflate(R.layout.item_dlg_doctor, null);
				holder.doctorName=(TextView) convertView.findViewById(R.id.doctorName);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			holder.doctorName.setText(list.get(position).getDoctorName());
			return convertView;
		}
		
		class Holder{
			TextView doctorName;
		}
	}
	
	public interface OnChooseDoctorListener{
		void onChoose(String id,String doctorName);
	}
	
	@Override
	public void show() {
		if(!isShowing()){
			super.show();
			getWindow().setGravity(Gravity.CENTER);
			// 80% of the screen width read at construction; the height wraps the list.
			getWindow().setLayout((int)(screenWidth*0.8), LayoutParams.WRAP_CONTENT);
		}
	}
	
	@Override
	public void dismiss() {
		if(isShowing()){
			super.dismiss();
		}
	}
}
