/*
 * Binds a list of AppointmentInfo records to swipeable rows, each with a main content area and a
 * delete button that is revealed by scrolling sideways. getView fills in the day, the half-day
 * label, the status and the doctor's time, resets the row's scroll, and adds a touch listener that
 * snaps the row open or closed when the finger lifts. Pressing delete stores that row's record in
 * a shared field and shows one reused confirmation dialog. Confirming sends the delete request,
 * and its result arrives in handler, which either shows a toast or broadcasts an
 * appointment-deleted action.
 */
package com.elterel.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.activity.R;
import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.AppointmentInfo;
import com.elterel.user.model.BaseResult;
import com.elterel.user.service.AppService;
import com.elterel.user.view.dlg.MyAlertDialog2;

import java.util.List;

public class MyAppointmentSimpleAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<AppointmentInfo> list;
	
	private int screenWidth;
	private MyAlertDialog2 alertDialog;
	
	/**
	 * Holds the record chosen by the most recent delete press, and the dialog's confirm callback
	 * reads it. A second press before confirming replaces which appointment gets deleted.
	 */
	private AppointmentInfo deletingAppointment = null;
	
	public MyAppointmentSimpleAdapter(Context context, List<AppointmentInfo> list) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		initData();
	}
	
	private void initData() {
		// The context must be an Activity, or this cast throws. The screen width is read only
		// once, here, and is then applied to every row's content area.
		WindowManager wm = ((Activity)context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		
		// One dialog with fixed texts serves every row; only its click listener is replaced on
		// each delete press.
		alertDialog = new MyAlertDialog2(context, R.style.customDialog);
		alertDialog.setTitle("预约删除提示");
		alertDialog.setMsg("您确定要删除预约么？");
		alertDialog.setConfrimBtnText("删除");
		alertDialog.setCancelBtnText("取消");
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_simple_my_appointment, null);
			holder.hsv = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			holder.contentLay = (RelativeLayout) convertView.findViewById(R.id.contentLay);
			holder.dayTv = (TextView) convertView.findViewById(R.id.dayTv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.statusTv);
			holder.timeSectionTv = (TextView) convertView.findViewById(R.id.timeSectionTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.funLay = (LinearLayout) convertView.findViewById(R.id.funLay);
			holder.delIb = (ImageButton) convertView.findViewById(R.id.delIb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		//初始化，隐藏功能
		holder.hsv.scrollTo(0, 0);
		// Making the content area as wide as the screen pushes the function area, with its delete
		// button, past the right edge, so it shows only when the row is scrolled.
		holder.contentLay.getLayoutParams().width = screenWidth;
		
		final AppointmentInfo info = list.get(position);
		// Only values of at least 10 characters are cut, keeping everything from index 8 on. A
		// 10-character yyyy-MM-dd style value therefore keeps its last two characters, the day,
		// and shorter values show nothing.
		if(!info.getUserAppointTime().equals("") && (info.getUserAppointTime().length() >= 10)) {
			holder.dayTv.setText(info.getUserAppointTime().substring(8));
		} else {
			holder.dayTv.setText("");
		}
		// Any section value other than exactly "am" gets the afternoon label.
		if(info.getAppointSection().equals("am")) {
			holder.timeSectionTv.setText("(上午)");
		} else {
			holder.timeSectionTv.setText("(下午)");
		}
		// Visit state is checked before appointment state, so visitState 1 shows as visited with
		// the doctor's time whatever appointState holds. appointState is read only when visitState
		// is neither 1 nor 2, and any other combination clears both texts.
		if(info.getVisitState() == 2) {
			holder.statusTv.setText("未就诊");
			holder.timeTv.setText("");
		} else if(info.getVisitState() == 1) {
			holder.statusTv.setText("已就诊");
			holder.timeTv.setText(info.getDoctorAppointTime());
		} else  if(info.getAppointState() == 1){
			holder.statusTv.setText("待确认");
			holder.timeTv.setText("");
		} else if(info.getAppointState() == 2) {
			holder.statusTv.setText("待就诊");
			holder.timeTv.setText(info.getDoctorAppointTime());
		} else {
			holder.statusTv.setText("");
			holder.timeTv.setText("");
		}
		
		holder.delIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				deletingAppointment = info;
				alertDialog.setOnClickListener(new MyAlertDialog2.OnClickListener() {
					
					@Override
					public void confrim() {
						alertDialog.dismiss();
						// The result comes back through handler with what set to DEL_APPOINTMENT.
						// The list itself is not changed here.
						AppService.getUserService().delAppointment(context, deletingAppointment.getId(), handler);
					}
					
					@Override
					public void cancel() {
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}
			
		});
		
		//控制hsv每次隐藏删除列表界面，只显示主要内容
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Holder holder = (Holder) v.getTag();
					int sx = holder.hsv.getScrollX();
					int sw = holder.funLay.getWidth();
					// Snaps to whichever end is nearer. With a function area 200 pixels wide,
					// lifting at scrollX 90 (below 100) closes the row, while lifting at 120 opens
					// it fully to 200.
					if(sx < sw/2) {
						holder.hsv.smoothScrollTo(0, 0);
					} else {
						holder.hsv.smoothScrollTo(sw, 0);
					}
					flag = true;
					break;

				default:
					break;
				}
				
				
				// Only ACTION_UP is reported as handled; every other action returns false and is
				// left to normal view handling.
				return flag;
			}
		});
		
		return convertView;
	}
	
	class Holder {
		HorizontalScrollView hsv;
		RelativeLayout contentLay;
		TextView dayTv;
		TextView statusTv;
		TextView timeSectionTv;
		TextView timeTv;
		LinearLayout funLay;
		ImageButton delIb;
	}
	
	/**
	 * Created together with the adapter, so messages are delivered on the looper of the thread
	 * that constructed it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case App.function.DEL_APPOINTMENT:
				BaseResultHandler brHandle = (BaseResultHandler) msg.obj;
				// An error code of -1 is treated as a network failure, and no result is read.
				if(brHandle.getErrorCode() == -1) {
					Toast.makeText(context, "网络连接失败...", Toast.LENGTH_SHORT).show();
					break;
				}
				
				BaseResult br = brHandle.getBaseResult();
				// Only result code "MM1000" counts as success. The adapter then broadcasts the
				// deleted action instead of removing the row itself; any other code shows the
				// server's message.
				if(br.getResultCode().equals("MM1000")) {
					context.sendBroadcast(new Intent("com.elterel.user.appointment.del"));
				} else {
					Toast.makeText(context, br.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				
				break;
			default:
				break;
			}
		}
	};
	
}
