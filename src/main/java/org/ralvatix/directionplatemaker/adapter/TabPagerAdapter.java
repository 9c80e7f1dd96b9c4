/*
 * Serves a fixed set of BaseFragment pages and their tab titles to a ViewPager through
 * FragmentStatePagerAdapter. Both lists are copied at construction and matched by index.
 */
package org.ralvatix.directionplatemaker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.ralvatix.directionplatemaker.base.BaseFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	private List<String> titles;
	private List<BaseFragment> pages;
	
	public TabPagerAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> pages) {
		super(fm);
		// Copying means later changes to the caller's lists do not change the pager. A null list
		// here fails in the ArrayList constructor.
		this.titles = new ArrayList<>(titles);
		this.pages = new ArrayList<>(pages);
	}

	public BaseFragment getPage(int i) {
		return pages.get(i);
	}

	@Override
	public int getCount() {
		// The count comes from titles alone, so pages must hold at least as many entries as
		// titles.
		return titles == null ? 0 : titles.size();
	}

	@Override
	public Fragment getItem(int position) {
		return getPage(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}


}
