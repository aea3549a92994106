/*
 * Renders live-chat Message objects in live_chat_message_item rows, each a coloured sender prefix
 * followed by the content, plus a level badge and a tinted background. Type 0 uses the message
 * sender's name with a green prefix and level "1". Any other type uses the stored user's name,
 * first word only, with a yellow prefix and level "2". The list is kept by reference and no method
 * here changes it, so messages are added to it from outside. While the LiveChatSendMassgeAnimation
 * preference is true, the last row slides in each time it is bound.
 */
package com.ralnorix.talk.Adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnorix.talk.R;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.agoraTemp.openvcall.model.Message;

import java.util.ArrayList;

public class LiveChatAdapter extends BaseAdapter {
    ArrayList<Message> mMsgList;

    public LiveChatAdapter(ArrayList<Message> messages) {
        mMsgList = messages;
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.live_chat_message_item, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_Message = view.findViewById(R.id.tv_message);
            holder.tv_level_no = view.findViewById(R.id.tv_level_no);
            holder.message_lay = view.findViewById(R.id.message_lay);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            SpannableString txt = null;
            // Type 0 takes its name from the message's sender; every other type takes the name
            // from Preferences.
            if (mMsgList.get(position).getType() == 0) {
                String senderName = mMsgList.get(position).getSender().name + ":";
                txt = new SpannableString(senderName);
                // The span covers only the prefix, so the message content keeps the view's default
                // colour.
                txt.setSpan(new ForegroundColorSpan(ContextCompat.getColor(viewGroup.getContext(), R.color.light_green)), 0, senderName.length(), 0);
                holder.tv_Message.setText(TextUtils.concat(txt, mMsgList.get(position).getContent()));
                holder.tv_level_no.setBackgroundTintList(ContextCompat.getColorStateList(viewGroup.getContext(), R.color.icon_color));
                holder.message_lay.setBackgroundTintList(ContextCompat.getColorStateList(viewGroup.getContext(), R.color.trans_gray));
                holder.tv_level_no.setText("1");
            } else {
                String senderName = Preferences.getUserData().getName() + ":";
                // A stored name like "first last" becomes "first last:", which contains a space,
                // so it is cut to "first:".
                if(senderName.contains(" "))
                    senderName = senderName.split(" ")[0]+":";
                txt = new SpannableString(senderName);
                txt.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, senderName.length(), 0);
                holder.tv_Message.setText(TextUtils.concat(txt, mMsgList.get(position).getContent()));
                holder.tv_level_no.setBackgroundTintList(ContextCompat.getColorStateList(viewGroup.getContext(), R.color.dark_sky_bule));
                holder.message_lay.setBackgroundTintList(ContextCompat.getColorStateList(viewGroup.getContext(), R.color.trans_rose));
                holder.tv_level_no.setText("2");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The check runs on every bind, so the last row animates again whenever it is rebound, for
        // example when it scrolls back into view.
        if (position == mMsgList.size() - 1 && Preferences.getBoolean("LiveChatSendMassgeAnimation")) {
            Animation slideUp = AnimationUtils.loadAnimation(viewGroup.getContext(),
                    R.anim.slide_in);
            // Sets the duration to 500 ms, replacing whatever the slide_in resource declares.
            slideUp.setDuration(500);
            view.startAnimation(slideUp);
        }

        return view;
    }

    class ViewHolder {
        TextView tv_Message, tv_level_no;
        RelativeLayout message_lay;
    }
}
