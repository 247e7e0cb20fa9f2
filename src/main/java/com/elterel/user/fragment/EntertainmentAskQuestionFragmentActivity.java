/*
 * Shows three fragments in a swipeable pager, with a back button, three tab labels and an
 * underline indicator that follows the pager. onCreate builds the fragment list first, then looks
 * up the views, then attaches the adapter and indicator, then sets the click handlers. The adapter
 * reads the shared fragment list, so that list must exist before the adapter is set. Tapping a
 * label moves the pager to index 0, 1 or 2, matching the order in which the fragments were added.
 */
package com.elterel.user.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.view.indicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: EntertainmentAskQuestionFragmentActivity
 * @Description: 娱乐-名问(热门/本市/敬请期待)
 * 
 */
public class EntertainmentAskQuestionFragmentActivity extends FragmentActivity implements View.OnClickListener{

	private ImageButton backIb;
	private ViewPager viewPager;
	private UnderlinePageIndicator pageIndicator;
	private TextView hotTv;
	private TextView cityTv;
	private TextView proposedTv;
	
	private List<Fragment> mFragments;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entertainment_ask_question);
		
		// Order matters: the adapter created in initViewData reads mFragments, and initEvent needs
		// the views found by initView. Swapping these calls leaves a field null when it is first
		// used.
		initData();
		initView();
		initViewData();
		initEvent();
	}

	
	private void initData()
	{
		EntertainmentAskQuestionHotFragment hotFrg = new EntertainmentAskQuestionHotFragment();
		EntertainmentAskQuestionCityFragment cityFrg = new EntertainmentAskQuestionCityFragment();
		EntertainmentAskQuestionProposedFragment proposedFrg = new EntertainmentAskQuestionProposedFragment();
		
		mFragments= new ArrayList<Fragment>();
		mFragments.add(hotFrg);
		mFragments.add(cityFrg);
		mFragments.add(proposedFrg);
	}
	
	private void initView()
	{
		backIb = (ImageButton) findViewById(R.id.backIb);
		pageIndicator = (UnderlinePageIndicator)this.findViewById(R.id.pageIndicator);
		viewPager = (ViewPager)this.findViewById(R.id.viewPager);
		
		hotTv= (TextView) findViewById(R.id.hotTv);
		cityTv= (TextView) findViewById(R.id.cityTv);
		proposedTv = (TextView) findViewById(R.id.proposedTv);
	}
	
	private void initViewData() {
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		pageIndicator.setViewPager(viewPager);
	}
	
	private void initEvent() {
		backIb.setOnClickListener(this);
		hotTv.setOnClickListener(this);
		cityTv.setOnClickListener(this);
		proposedTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity. The indices must stay in step with the add order in
		// initData: hot is 0, city is 1, proposed is 2.
		if(v==backIb)
			finish();
		else if(v==hotTv)
			viewPager.setCurrentItem(0);
		else if(v==cityTv)
			viewPager.setCurrentItem(1);
		else if(v==proposedTv)
			viewPager.setCurrentItem(2);
	}
	
	class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The pager supplies a position from 0 to getCount()-1, so it indexes the list
			// directly and yields the same fragment instance each time.
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
