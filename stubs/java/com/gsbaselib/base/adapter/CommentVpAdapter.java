/*
 * Stand-in for the maker's base library com.gsbaselib (not served): CommentVpAdapter, a ViewPager
 * adapter over a fixed list of fragments; each page is told when it is the one shown (setUserVisibleHint).
 */
package com.gsbaselib.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gsbaselib.base.GSBaseFragment;

import java.util.ArrayList;

public class CommentVpAdapter extends FragmentPagerAdapter {
    private final ArrayList<? extends GSBaseFragment> fragments;

    public CommentVpAdapter(FragmentManager fm, ArrayList<? extends GSBaseFragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
