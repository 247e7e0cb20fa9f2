/*
 * Shows one doctor's speciality and introduction text in a centered window 80% of the screen
 * width. The text is filled once at construction from the DoctorInfo passed in. If that DoctorInfo
 * is null, both text views keep whatever the layout gives them. The context must be an Activity
 * for the screen-size lookup.
 */
package com.elterel.user.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.DoctorInfo;

public class DoctorInfoDialog extends Dialog {
	private TextView scTv;
	private TextView jlTv;
	private int screenWidth;
	private int screenHeight;
	private DoctorInfo doctorInfo;
	
	public DoctorInfoDialog(Context context, int theme,DoctorInfo doctorInfo) {
		super(context, theme);
		setContentView(R.layout.dlg_doctor_info);
		// The cast requires an Activity context, otherwise construction throws ClassCastException.
		Display display=((Activity) context).getWindowManager().getDefaultDisplay();
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
		this.doctorInfo=doctorInfo;
		initView();
		initViewData();
	}

	private void initView() {
		scTv=(TextView) findViewById(R.id.scTv);
		jlTv=(TextView) findViewById(R.id.jlTv);
	}
	
	private void initViewData() {
		// Skipping a null doctor avoids a NullPointerException from the getters.
		if(doctorInfo!=null){
			scTv.setText(doctorInfo.getDoctorSpeciality());
			jlTv.setText(doctorInfo.getDoctorIntroduce());
		}
		
	}
	@Override
	public void show() {
		if(!isShowing()){
			super.show();
			getWindow().setGravity(Gravity.CENTER);
			// On a 1080 pixel wide screen the window is 864 pixels wide, with the height set by
			// the text.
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
