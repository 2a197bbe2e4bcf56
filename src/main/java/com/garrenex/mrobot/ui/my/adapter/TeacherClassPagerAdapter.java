/*
 * Supplies a pager with one class detail fragment per teacher class. Each fragment receives its
 * position and its class through arguments, which the state adapter keeps with the saved fragment
 * state when it destroys and recreates pages.
 */
package com.garrenex.mrobot.ui.my.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garrenex.mrobot.logic.my.teacher.model.TeacherClass;
import com.garrenex.mrobot.ui.my.teacher.classes.TeacherClassDetailFragment;

import java.util.List;

public class TeacherClassPagerAdapter extends FragmentStatePagerAdapter {
    private List<TeacherClass> classes;

    public TeacherClassPagerAdapter(FragmentManager fm, List<TeacherClass> classes) {
        super(fm);
        this.classes = classes;
    }

    @Override
    public Fragment getItem(int position) {
        TeacherClassDetailFragment f = new TeacherClassDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putSerializable("TeacherClass", classes.get(position));
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getCount() {
        // The page count follows the list held by reference, so changes to that list need
        // notifyDataSetChanged.
        return classes.size();
    }

}
