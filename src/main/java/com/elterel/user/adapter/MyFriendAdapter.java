/*
 * Binds DoctorInfo friends to swipeable rows showing a head image, name, grade, speciality and an
 * unread-message badge from the RongIM client. Tapping the content opens a private chat when IM is
 * running and the doctor has an IM token; otherwise it opens the doctor detail screen. The delete
 * button stores the doctor in a shared field and shows one reused confirmation dialog, and
 * confirming calls the friend-delete service. handler then shows a toast on failure or broadcasts
 * a friend-deleted action on success, while a touch listener on each row snaps the sideways scroll
 * open or closed on release.
 */
package com.elterel.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.activity.DoctorDetailActivity;
import com.elterel.user.activity.R;
import com.elterel.user.activity.RConversationActivity;
import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.model.DoctorInfo;
import com.elterel.user.model.SerializableMap;
import com.elterel.user.service.AppService;
import com.elterel.user.view.CircularImage;
import com.elterel.user.view.dlg.MyAlertDialog2;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

public class MyFriendAdapter extends BaseAdapter {
	
	private LayoutInflater	mInflater;
	private Context			context;
	
	private List<DoctorInfo> list;
	
	private MyAlertDialog2 alertDialog;
	private DoctorInfo deletingDoctor;
	
	private SerializableMap srMap;
	private int screenWidth;
	
	public MyFriendAdapter(Context context, List<DoctorInfo> list) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		
		this.alertDialog = new MyAlertDialog2(context, R.style.customDialog);
		
		this.srMap = new SerializableMap();
		
		// The context must be an Activity, or this cast throws. The screen width is captured once
		// and used to size every row's content area.
		WindowManager wm = ((Activity)context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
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
	
	/**
	 * Holds only the unread count last computed in getView; its value is used within the same
	 * bind.
	 */
	private int unReadCount;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_my_friend, null);
			holder.hsv = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			holder.contentLay = (LinearLayout) convertView.findViewById(R.id.contentLay);
			holder.doctorHead = (CircularImage) convertView
					.findViewById(R.id.doctorHead);
			holder.doctorName = (TextView) convertView
					.findViewById(R.id.doctorName);
			holder.doctorProfession = (TextView) convertView
					.findViewById(R.id.doctorProfession);
			holder.doctorSkill = (TextView) convertView
					.findViewById(R.id.doctorSkill);
			holder.rcUnreadTv = (TextView) convertView
					.findViewById(R.id.rcUnreadTv);
			holder.funLay = (LinearLayout) convertView.findViewById(R.id.funLay);
			holder.delIb = (ImageButton) convertView.findViewById(R.id.delIb);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The full screen width for the content area leaves the delete area off to the right until
		// the row is scrolled.
		holder.contentLay.getLayoutParams().width = screenWidth;
		
		// Image loading is handed to the doctor service along with the target view.
		AppService.getDoctorService().getDoctorHead(list.get(position).getDoctorHeadPath(), holder.doctorHead);
		holder.doctorName.setText(list.get(position).getDoctorName());
		holder.doctorProfession.setText(list.get(position).getDoctorGrade());
		holder.doctorSkill.setText(list.get(position).getDoctorSpeciality());
		
		//RC信息提示
		if(RongIM.getInstance() == null
				|| list.get(position).getDocIMToken() == null || list.get(position).getDocIMToken().equals("")) {
			// With no IM instance, or with a null or empty token, the badge is hidden and its text
			// reset to "0".
			holder.rcUnreadTv.setText("0");
			holder.rcUnreadTv.setVisibility(View.GONE);
		} else {
			// The conversation target id is "mmydim" followed by the doctor's phone number, the
			// same id used to open the chat below. Counts of zero or less hide the badge.
			unReadCount = RongIM.getInstance().getUnreadCount(RongIMClient.ConversationType.PRIVATE, "mmydim" + list.get(position).getDoctorTel());
			if(unReadCount <= 0) {
				holder.rcUnreadTv.setText("0");
				holder.rcUnreadTv.setVisibility(View.GONE);
			} else {
				holder.rcUnreadTv.setText(String.valueOf(unReadCount));
				holder.rcUnreadTv.setVisibility(View.VISIBLE);
			}
		}
		
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Holder holder = (Holder) v.getTag();
					int sx = holder.hsv.getScrollX();
					int sw = holder.funLay.getWidth();
					// Lifting at less than half the function area's width scrolls back to 0, and
					// otherwise to the full width. For example, with a width of 160, lifting at
					// scrollX 70 closes the row and lifting at 90 opens it.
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
				
				return flag;
			}
		});
		
		holder.delIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The doctor is read from the list at click time, using the captured position, and
				// kept in a field for the confirm callback.
				deletingDoctor = list.get(position);
				// The dialog texts are set on every press because this adapter builds the dialog
				// without them.
				alertDialog.setTitle("好友删除");
				alertDialog.setMsg("您确定删除好友么？");
				alertDialog.setConfrimBtnText("删除");
				alertDialog.setCancelBtnText("取消");
				alertDialog.setOnClickListener(new MyAlertDialog2.OnClickListener() {
					
					@Override
					public void confrim() {
						alertDialog.dismiss();
						// Deletion needs the current user's code from App.Info, and the response
						// comes back to handler under DEL_FRIEND.
						AppService.getUserService().delFriend(deletingDoctor.getId(), App.Info.getUserInfo(context).getCode(), handler);
					}
					
					@Override
					public void cancel() {
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}
		});
		
		holder.contentLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//进入IM，如果IM没开启或者IM token为空，那么只查看详情
				if(RongIM.getInstance() == null
						|| list.get(position).getDocIMToken() == null
						|| list.get(position).getDocIMToken().equals("")) {
					// The same three checks as the badge choose the target, so without IM only the
					// detail screen opens.
					Intent intent = new Intent(context, DoctorDetailActivity.class);
					intent.putExtra("doctorId", list.get(position).getId());
					intent.putExtra("hospitalId", list.get(position).getDoctorHospitalId());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, RConversationActivity.class);
					intent.setData(Uri.parse("rong://io.rong.imkit.demo/conversation/private?" +
							"targetId="+"mmydim" + list.get(position).getDoctorTel()));
					intent.putExtra("doctorId", list.get(position).getId());
					intent.putExtra("hospitalId", list.get(position).getDoctorHospitalId());
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	class Holder {
		HorizontalScrollView hsv;
		LinearLayout contentLay;
		CircularImage doctorHead;
		TextView doctorName;
		TextView doctorProfession;
		TextView doctorSkill;
		TextView rcUnreadTv;
		LinearLayout funLay;
		ImageButton delIb;
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case App.function.DEL_FRIEND:
				BaseResultHandler bHandle = (BaseResultHandler) msg.obj;
				// An error code of -1 is treated as a network failure, and no result is read.
				if(bHandle.getErrorCode() == -1) {
					Toast.makeText(context, "网络连接失败...", Toast.LENGTH_SHORT).show();
					break;
				}
				
				BaseResult bResult = bHandle.getBaseResult();
				// Only "MM1000" counts as success and triggers the friend-deleted broadcast; any
				// other code shows the server's message.
				if(bResult.getResultCode().equals("MM1000")) {
					context.sendBroadcast(new Intent("com.elterel.user.friend.del"));
				} else {
					Toast.makeText(context, bResult.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

}
