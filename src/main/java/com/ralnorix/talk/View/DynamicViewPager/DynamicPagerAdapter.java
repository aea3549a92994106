package com.ralnorix.talk.View.DynamicViewPager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralnorix.talk.Adapter.GiftAdapter;
import com.ralnorix.talk.Model.Gift_item;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Utils.ItemClickListner;

import java.util.List;

/**
 * Pages of gifts: each page is the page layout, whose grid shows up to PAGE_SIZE cells of the item
 * layout; a tap reports the gift's index in the whole list.
 */
public class DynamicPagerAdapter extends PagerAdapter {

    static final int PAGE_SIZE = 8;
    private final Context context;
    private final int pageLayout;
    private final List<Gift_item> data;
    private final ItemClickListner listener;

    /** The item layout is the gift cell that GiftAdapter binds (chat_gift_item). */
    public DynamicPagerAdapter(Context context, DynamicViewPager pager, int pageLayout, int itemLayout,
                               List<Gift_item> data, ItemClickListner listener) {
        this.context = context;
        this.pageLayout = pageLayout;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return (data.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(pageLayout, container, false);
        int first = position * PAGE_SIZE;
        List<Gift_item> gifts = data.subList(first, Math.min(first + PAGE_SIZE, data.size()));
        ((GridView) page.findViewById(R.id.gv_gifts)).setAdapter(
                new GiftAdapter(gifts, null, index -> listener.SelectedItem(first + index)));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
