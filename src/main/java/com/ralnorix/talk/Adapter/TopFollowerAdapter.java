/*
 * Pages a tab layout between two fragments, followers at position 0 and followings at position 1,
 * with the page count taken from the constructor.
 */
package com.ralnorix.talk.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralnorix.talk.Fragment.FollowerFragment;
import com.ralnorix.talk.Fragment.FollowingsFragment;

public class TopFollowerAdapter extends FragmentStatePagerAdapter {
        int NumOfTab;
        public TopFollowerAdapter(FragmentManager fm, int NumOfTab) {
        super(fm);
        this.NumOfTab = NumOfTab;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment, and the state pager adapter saves and restores that
        // fragment's state when its page is dropped.
        switch (position){
            case 0 :
                return new FollowerFragment();
            case 1 :
                return new FollowingsFragment();

        }
        return null;
    }

    @Override
    public int getCount() {
        return NumOfTab;
    }
}
