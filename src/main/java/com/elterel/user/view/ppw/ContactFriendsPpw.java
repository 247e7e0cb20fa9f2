/*
 * A popup window with a bordered, rounded white background holding a scrolling column of names,
 * sized to its content. setFriends fills the column. The constructor sets the window up to take
 * focus and to close on a touch outside it.
 */
package com.elterel.user.view.ppw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 联系人好友弹窗。A drop-down listing the names given to setFriends, one a line. A touch outside
 * closes it.
 */
public class ContactFriendsPpw extends PopupWindow {

	private Context context;
	private LinearLayout friendsLay;
	private int pad;

	public ContactFriendsPpw(Context context) {
		super(context);
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;
		pad = (int) (8 * density);
		friendsLay = new LinearLayout(context);
		friendsLay.setOrientation(LinearLayout.VERTICAL);
		// Each row carries half the padding above and below itself, so the space between two names
		// equals the list's top and bottom spacing.
		friendsLay.setPadding(pad, pad / 2, pad, pad / 2);
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(friendsLay);
		setContentView(scrollView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setStroke((int) density, Color.LTGRAY);
		bg.setCornerRadius(4 * density);
		// A background is needed for an outside touch to dismiss the popup.
		setBackgroundDrawable(bg);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setFriends(String[] friends) {
		// Old rows are dropped first, so each call replaces the list instead of adding to it. The
		// array must not be null, since the loop reads it directly.
		friendsLay.removeAllViews();
		for (String friend : friends) {
			TextView nameTv = new TextView(context);
			nameTv.setTextColor(Color.DKGRAY);
			nameTv.setPadding(0, pad / 2, 0, pad / 2);
			nameTv.setText(friend);
			friendsLay.addView(nameTv);
		}
	}
}
