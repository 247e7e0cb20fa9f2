/*
 * Lists cities by their getCnName text and reports the tapped row's position to a listener. The
 * constructor inflates the layout and binds an inner adapter that reads the outer cityInfos field
 * on every call. It then wires the close button and row taps. setCitys replaces that field and
 * notifies the adapter, so later count and row requests use the new list. A row tap reports the
 * position and then dismisses, whether or not a listener is set.
 */
package com.elterel.user.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.CityInfo;

import java.util.List;

public class CityDialog extends Dialog {
	private Context context;
	private LayoutInflater mInflater;
	private OnCityListener onCityListener;
	private ImageButton closeIb;
	private ListView cityLv;
	/**
	 * Read directly by the inner Adapter; if this is null, getCount throws NullPointerException
	 * when the list view asks for its size.
	 */
	private List<CityInfo> cityInfos;
	private Adapter adapter;
	
	public CityDialog(Context context,List<CityInfo> cityInfos) {
		// The theme is fixed here, unlike the other dialogs, which take it as an argument.
		super(context,R.style.customDialog);
		this.context=context;
		mInflater=LayoutInflater.from(context);
		this.cityInfos=cityInfos;
		initView();
		initEvent();
	}
	
	private void initView() {
		View view=mInflater.inflate(R.layout.dlg_city, null);
		setContentView(view);
		closeIb=(ImageButton) view.findViewById(R.id.close);
		cityLv=(ListView) view.findViewById(R.id.citiesLv);
		adapter=new Adapter();
		cityLv.setAdapter(adapter);
	}
	
	private void initEvent() {
		closeIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowing()){
					dismiss();
				}
			}
		});
		cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(onCityListener!=null){
					// which is the row position, so it indexes the list most recently given to the
					// constructor or setCitys.
					onCityListener.onCityChoose(position);
				}
				dismiss();
			}
		});
	}
	
	public void setOnCityListener(OnCityListener onCitylistener){
		this.onCityListener=onCitylistener;
	}
	
	public void setCitys(List<CityInfo> citys){
		// Only the reference is stored, so the adapter reads the caller's list itself.
		this.cityInfos=citys;
		adapter.notifyDataSetChanged();
	}

	public interface OnCityListener{
		void onCityChoose(int which);
	}
	
	@Override
	public void show() {
		if(!isShowing()){
			super.show();
			// The context must be an Activity for this cast; the width is read again at each show.
			Display display=((Activity) context).getWindowManager().getDefaultDisplay();
			// On a 720 pixel wide screen the window is 576 pixels wide; the height follows the
			// content.
			getWindow().setLayout((int)(display.getWidth()*0.8), LayoutParams.WRAP_CONTENT);
			getWindow().setGravity(Gravity.CENTER);
		}
	}
	
	@Override
	public void dismiss() {
		if(isShowing()){
			super.dismiss();
		}
	}
	
	class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return cityInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click handler uses only the position,
			// so neither is consulted here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built for every row and convertView is ignored. setPadding takes
			// pixels, and setTextSize with a bare number uses sp.
			TextView view=new TextView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			view.setPadding(20, 27, 20, 27);
			view.setGravity(Gravity.CENTER);
			// An opaque ARGB color, since the top byte is ff.
			view.setTextColor(0xff353535);
			view.setTextSize(15);
			view.setText(cityInfos.get(position).getCnName());
			return view;
		}
		
	}
}
