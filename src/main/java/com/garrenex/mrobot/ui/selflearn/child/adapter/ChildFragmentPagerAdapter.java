/*
 * Serves a fixed list of fragments to a pager, with page titles taken from a parallel list at the
 * same index. A null fragment list counts as zero pages and a null title list gives null titles. A
 * non-null title list must be at least as long as the fragment list, or get throws.
 */
package com.garrenex.mrobot.ui.selflearn.child.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ChildFragmentPagerAdapter extends FragmentPagerAdapter {

  private List<Fragment> fragments;
  private List<String> titles;
  public ChildFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragments,List<String> titles) {
    super(fm);
    this.fragments = fragments;
    this.titles = titles;
  }
  @Override
  public Fragment getItem(int i) {
    return fragments.get(i);
  }

  @Override
  public int getCount() {
    return fragments!=null?fragments.size():0;
  }
  @Override
  public CharSequence getPageTitle(int position) {
    return titles==null?null:titles.get(position);
  }
}
