/*
 * Pages between two transaction fragments, paid at position 0 and withdrawal at position 1, with
 * as many pages as the tab count given to the constructor.
 */
package com.ralnorix.talk.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralnorix.talk.Fragment.PaidTransctionFragment;
import com.ralnorix.talk.Fragment.WithdrawTransactionFragment;

public class TransactionAdapter extends FragmentStatePagerAdapter {

        int NumOfTab;
        public TransactionAdapter(FragmentManager fm, int NumOfTab) {
        super(fm);
        this.NumOfTab = NumOfTab;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is returned on each call, and the state pager adapter keeps its saved
        // state when the page is destroyed.
        switch (position){
            case 0 :
                return new PaidTransctionFragment();
            case 1 :
                return new WithdrawTransactionFragment();

        }
        return null;
    }

    @Override
    public int getCount() {
        return NumOfTab;
    }
}
