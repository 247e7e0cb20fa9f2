/*
 * Builds its view in code rather than from a layout: a single TextView with centered text showing
 * a fixed label. It is returned unattached, and the fragment manager adds it to the container.
 */
package com.elterel.user.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 娱乐-名问：本市
 */
public class EntertainmentAskQuestionCityFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setGravity(Gravity.CENTER);
		textView.setText("本市");
		return textView;
	}
}
