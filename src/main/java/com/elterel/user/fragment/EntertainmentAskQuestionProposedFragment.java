/*
 * Inflates its placeholder layout with attachToRoot false, because the fragment manager adds the
 * returned view to the container itself, and a view that already has a parent cannot be added
 * again.
 */
package com.elterel.user.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elterel.user.activity.R;

/**
 * 娱乐-名问：敬请期待
 */
public class EntertainmentAskQuestionProposedFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_entertainment_ask_question_proposed, container, false);
	}
}
