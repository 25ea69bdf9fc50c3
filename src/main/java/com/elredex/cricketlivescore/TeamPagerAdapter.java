package com.elredex.cricketlivescore;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The team screen's pages, one for each tab. Their content is not part of this code, so each page
 * is a plain fragment.
 */
public class TeamPagerAdapter extends FragmentPagerAdapter {

    private final int count;

    public TeamPagerAdapter(FragmentManager fragmentManager, int count) {
        super(fragmentManager);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return new Fragment();
    }

    @Override
    public int getCount() {
        return count;
    }
}
