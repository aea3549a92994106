/*
 * Supplies tab fragments to a FragmentStatePagerAdapter: a new DailyRankFragment for position 0
 * and a new MonthlyRankFragment for position 1. The page count is the NumOfTab passed in. getItem
 * is called only when a page has to be created.
 */
package com.ralnorix.talk.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralnorix.talk.Fragment.DailyRankFragment;
import com.ralnorix.talk.Fragment.MonthlyRankFragment;

public class RankPagerAdapter extends FragmentStatePagerAdapter {
    int NumOfTab;


    public RankPagerAdapter(FragmentManager fm, int NumOfTab) {
        super(fm);
        this.NumOfTab = NumOfTab;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DailyRankFragment();
            case 1:
                return new MonthlyRankFragment();
            default:
                // Positions past 1 get null, so a NumOfTab above 2 reaches this branch.
                return null;
        }
    }

    @Override
    public int getCount() {
        return NumOfTab;
    }
}
