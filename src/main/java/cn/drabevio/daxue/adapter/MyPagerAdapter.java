/*
 * Serves a ViewPager from a list of fragments: getItem returns the fragment at a position and
 * getCount returns the list's size.
 */
package cn.drabevio.daxue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面适配器：one page per fragment of the given list
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list is kept, not copied, so any change the caller makes to it shows here;
        // the caller must call notifyDataSetChanged after such a change.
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
