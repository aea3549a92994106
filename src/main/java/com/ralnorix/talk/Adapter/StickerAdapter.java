/*
 * Shows the items of a sticker list as image cells, loading each sticker's URL into its cell with
 * Glide and reporting a tap by its position to the listener passed in. Cells are recycled through
 * a holder stored in the view tag, so the image view is looked up once per inflated cell.
 */
package com.ralnorix.talk.Adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.StickerList;
import com.ralnorix.talk.Utils.ItemClickListner;

public class StickerAdapter extends BaseAdapter {

    StickerList stickerList = new StickerList();
    ItemClickListner clickListner;

    public StickerAdapter(StickerList stickerList, ItemClickListner clickListner) {
        this.stickerList = stickerList;
        this.clickListner =clickListner;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list's items, so the sticker list given to the
        // constructor must not be null.
        return stickerList.getStickerItems().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
            holder = new ViewHolder();

            holder.IV_Sticker = view.findViewById(R.id.iv_sticker);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Only a non-null URL with some non-whitespace text is loaded; for any other value no
        // image request is made for this cell.
        if (stickerList.getStickerItems().get(position).getSticker_url() != null && !TextUtils.isEmpty(stickerList.getStickerItems().get(position).getSticker_url().trim())){
            try {
                Glide.with(parent.getContext())
                        .load(stickerList.getStickerItems().get(position).getSticker_url())
                        .into(holder.IV_Sticker);
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        // The click listener is set again on each bind, so a recycled cell reports the position it
        // now shows and not the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListner.SelectedItem(position);
            }
        });

        return view;
    }

    class ViewHolder{
        ImageView IV_Sticker;
    }
}
