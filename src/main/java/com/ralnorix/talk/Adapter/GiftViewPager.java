/*
 * Supplies exactly two pages, each a new gift_pager_item layout added to the container in
 * instantiateItem and removed in destroyItem. The page view itself is the key object, and
 * isViewFromObject matches it by identity.
 */
package com.ralnorix.talk.Adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralnorix.talk.R;

public class GiftViewPager extends PagerAdapter {
    @Override
    public int getCount() {
        // The count is fixed and does not depend on any data.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Passing false leaves attaching to the addView below, so the returned object is the page
        // itself rather than the container.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.gift_pager_item, container, false);
        GridView GV_Gifts = view.findViewById(R.id.gift_pager_grid);
        container.addView(view);
        return view;
    }
}
