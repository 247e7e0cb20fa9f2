/*
 * Lists the user's appointments in swipeable rows. Each row is a horizontal scroll view whose
 * content part is stretched to screen width, with a function area holding a delete button beyond
 * it. Releasing a swipe snaps the row open or shut. Tapping delete opens one shared confirmation
 * dialog, and confirming sends the delete request. The reply first records the appointment in
 * deletingAppointment and then runs the class handler, which removes that entry and refreshes the
 * list on success.
 */
package com.elterel.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.activity.R;
import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.AppointmentInfo;
import com.elterel.user.model.BaseResult;
import com.elterel.user.service.AppService;
import com.elterel.user.view.CircularImage;
import com.elterel.user.view.dlg.MyAlertDialog2;

import java.util.List;

/**
 * 更多我的预约页的适配器
 * 
 * */
public class MyAppointmentAdapter extends BaseAdapter {

	/**
	 * Read once in initData from the hosting Activity's display and used as the width of each
	 * row's content part.
	 */
	private int screenWidth;

	private Context context;
	private LayoutInflater mInflater;

	private List<AppointmentInfo> list;

	private MyAlertDialog2 alertDialog;
	/**
	 * Set by a delete reply just before the class handler runs, so it names the entry that reply
	 * is about.
	 */
	private AppointmentInfo deletingAppointment;

	/**
	 * Created without a Looper argument, so it belongs to the thread that builds the adapter. The
	 * delete replies call its handleMessage directly rather than posting to it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// DEL_APPOINTMENT is the delete-appointment reply. An error code of -1 means the request
			// never got a response. Result code "MM1000" means success; any other code shows the
			// server's message.
			case App.function.DEL_APPOINTMENT: // 删除预约的结果
				BaseResultHandler baseResultHandler = (BaseResultHandler) msg.obj;
				if (baseResultHandler.getErrorCode() == -1) {
					Toast.makeText(context, "网络连接失败...", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				BaseResult baseResult = baseResultHandler
						.getBaseResult();
				if (baseResult.getResultCode().equals("MM1000")) {
					// Removal matches the recorded appointment by equals, and the rows are then
					// rebuilt.
					list.remove(deletingAppointment);
					notifyDataSetChanged();
				} else {
					Toast.makeText(context, baseResult.getResultMassage(),
							Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}
	};

	public MyAppointmentAdapter(Context context, List<AppointmentInfo> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);

		this.list = list;

		initData();
	}

	private void initData() {
		// Casts the context to Activity, so the adapter must be built from an Activity.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		screenWidth = display.getWidth();

		// One dialog serves every row; only its click listener changes from tap to tap.
		this.alertDialog = new MyAlertDialog2(context, R.style.customDialog);
		alertDialog.setTitle("预约删除提示");
		alertDialog.setMsg("您确认删除预约么？");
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
	public View getView(final int position, View convertView, ViewGroup group) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater
					.inflate(R.layout.item_my_appointment, null);
			holder.hsv = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv);
			holder.contentLay = (LinearLayout) convertView
					.findViewById(R.id.contentLay);
			holder.doctorHeadCi = (CircularImage) convertView
					.findViewById(R.id.doctorHeadCi);
			holder.doctorNameTv = (TextView) convertView
					.findViewById(R.id.doctorNameTv);
			holder.doctorProfessionTv = (TextView) convertView
					.findViewById(R.id.doctorProfessionTv);
			holder.hospitalNameTv = (TextView) convertView
					.findViewById(R.id.hospitalNameTv);
			holder.appointmentTimeTv = (TextView) convertView
					.findViewById(R.id.appointmentTimeTv);
			holder.appointContentTv = (TextView) convertView
					.findViewById(R.id.appointContentTv);
			holder.visityTimeTv = (TextView) convertView
					.findViewById(R.id.visityTimeTv);
			holder.remarkTv = (TextView) convertView
					.findViewById(R.id.remarkTv);
			holder.funLay = (LinearLayout) convertView
					.findViewById(R.id.funLay);
			holder.delIb = (ImageButton) convertView.findViewById(R.id.delIb);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A recycled row may still be scrolled open, so each bind shuts it and resets the content
		// width to the screen width.
		holder.hsv.scrollTo(0, 0);
		holder.contentLay.getLayoutParams().width = screenWidth;

		holder.doctorNameTv.setText(list.get(position).getDoctorName());
		holder.doctorProfessionTv.setText(list.get(position).getDoctorGrade());
		holder.hospitalNameTv.setText(list.get(position).getDoctorHosName());
		holder.appointmentTimeTv.setText(list.get(position)
				.getUserAppointTime());
		holder.appointContentTv.setText(list.get(position).getContent());
		holder.remarkTv.setText(list.get(position).getAttachRemark());

		// Visit state is checked first, and 1 or 2 shows the doctor's appointment time. Otherwise
		// appointment state 1 shows "待确认" (awaiting confirmation), 2 shows the doctor's time, and
		// anything else leaves the field empty.
		if (list.get(position).getVisitState() == 2) {
			holder.visityTimeTv.setText(list.get(position)
					.getDoctorAppointTime());
		} else if (list.get(position).getVisitState() == 1) {
			holder.visityTimeTv.setText(list.get(position)
					.getDoctorAppointTime());
		} else if (list.get(position).getAppointState() == 1) {
			holder.visityTimeTv.setText("待确认");
		} else if (list.get(position).getAppointState() == 2) {
			holder.visityTimeTv.setText(list.get(position)
					.getDoctorAppointTime());
		} else {
			holder.visityTimeTv.setText("");
		}

		AppService.getDoctorService().getDoctorHead(
				list.get(position).getDoctorHeadPath(), holder.doctorHeadCi);

		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					Holder holder = (Holder) v.getTag();
					int scrollX = holder.hsv.getScrollX();
					int funW = holder.funLay.getWidth();
					// Snaps open when scrolled past half the function area. With a 200 px area,
					// scrollX 120 opens the row to 200 and scrollX 80 closes it to 0.
					if (scrollX < funW / 2) {
						holder.hsv.smoothScrollTo(0, 0);
					} else {
						holder.hsv.smoothScrollTo(funW, 0);
					}
					return true;
				}
				return false;
			}
		});

		holder.delIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captured for this tap and handed to the reply of its request, so a later tap on
				// another row does not change which entry the reply removes.
				final AppointmentInfo deleting = list.get(position);
				// The listener is replaced on every tap, so confirming acts on the row tapped
				// last.
				alertDialog
						.setOnClickListener(new MyAlertDialog2.OnClickListener() {

							@Override
							public void confrim() {
								alertDialog.dismiss();
								// 发送服务器删除
								AppService
										.getUserService()
										.delAppointment(
												context,
												deleting.getId(),
												new Handler() {

													@Override
													public void handleMessage(Message msg) {
														// The record and the class handler run in the same
														// call, so no other reply can change
														// deletingAppointment between them.
														deletingAppointment = deleting;
														handler.handleMessage(msg);
													}
												});
							}

							@Override
							public void cancel() {
								alertDialog.dismiss();
							}
						});
				alertDialog.show();
			}
		});

		return convertView;
	}

	class Holder {
		HorizontalScrollView hsv;
		LinearLayout contentLay;
		LinearLayout funLay;
		CircularImage doctorHeadCi;
		TextView doctorNameTv;
		TextView doctorProfessionTv;
		TextView hospitalNameTv;
		TextView appointmentTimeTv;
		TextView appointContentTv;
		TextView visityTimeTv;
		TextView remarkTv;
		ImageButton delIb;

	}
}
