/*
 * Offers two choices in a full-width window anchored to the bottom of the screen: take a photo or
 * pick a local one. Each choice is forwarded to its own callback, supplied at construction. The
 * layout and click wiring happen in onCreate, so the views exist only after the first show.
 * display and disappear are the guarded entry points for showing and hiding; show and dismiss are
 * not overridden here. Neither choice closes the dialog by itself.
 */
package com.elterel.user.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.elterel.user.activity.R;

public class GetPhotoDialog extends Dialog{
	private TextView takePhoto;
	private TextView takeLocal;
	private TakePhotoCallback takePhotoCallback;
	private TakeLocalCallback takeLocalCallback;
	
	public GetPhotoDialog(Context context, int theme,TakePhotoCallback takePhotoCallback,TakeLocalCallback takeLocalCallback) {
		super(context, theme);
		this.takePhotoCallback=takePhotoCallback;
		this.takeLocalCallback=takeLocalCallback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_get_photo);
		initWidget();
		initListener();
	}
	
	private void initWidget() {
		takePhoto=(TextView) findViewById(R.id.takePhoto);
		takeLocal=(TextView) findViewById(R.id.takeLocal);
	}
	
	private void initListener() {
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is not null-checked, so a null takePhotoCallback throws
				// NullPointerException on tap.
				takePhotoCallback.takePhoto();
			}
		});
		
		takeLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same holds here for a null takeLocalCallback.
				takeLocalCallback.takeLocal();
			}
		});
	}
	
	public interface TakePhotoCallback{
		void takePhoto();
	}
	
	public interface TakeLocalCallback{
		void takeLocal();
	}
	
	public void display(){
		if(!isShowing()){
			// On the first call show also runs onCreate, so the window changes below apply after
			// the content exists.
			show();
			getWindow().setGravity(Gravity.BOTTOM);
			// Full screen width with height set by the content; together with the bottom gravity
			// this places the window along the bottom edge.
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}
	
	public void disappear(){
		if(isShowing()){
			dismiss();
		}
	}
}
