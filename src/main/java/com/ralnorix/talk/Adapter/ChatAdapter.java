/*
 * Builds each chat row from a list of ChatMessage objects. It picks the sent or received half of
 * one inflated layout by comparing the sender id with the logged-in user's id, which is read from
 * Preferences at construction. getView reuses rows through a ViewHolder kept in the view's tag, so
 * each bind must set the visibility of every view it touches, or a recycled row keeps its old
 * state. Stickers and gifts hide the text cards and show an image instead; webp files go to a
 * separate view with caching turned off. Binding a received message whose read flag is "1" also
 * rewrites that message in Firebase.
 */
package com.ralnorix.talk.Adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralnorix.talk.Model.ChatMessage;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.Utils.TimeUtils;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Binds one chat row per ChatMessage. Rows whose sender is the logged-in user use the sentSide
 * views, and all others use the receivedSide views.
 */
public class ChatAdapter extends BaseAdapter {


    /**
     * Held by reference, so rows appended by notifyAdapter and changes the caller makes to its own
     * list are both seen here; getCount reads the size on each call.
     */
    public ArrayList<ChatMessage> chatMessage;
    Activity activity;
    /**
     * Fixed at construction: the user's own id and picture come from Preferences and the other
     * party's picture from the caller. A blank picture value means nothing is loaded for that
     * side.
     */
    String UserId = "", OppsiteUserPic = "", User_Pic = "";
    private float height = 0;

    public ChatAdapter(ArrayList<ChatMessage> listdata, String oppsitePic, Activity activity) {

        this.activity = activity;
        this.chatMessage = listdata;
        // getView compares each sender id against this value, ignoring case, to decide which side
        // of the row a message is drawn on.
        UserId = Preferences.getUserData().getUid();
        User_Pic = Preferences.getUserData().getProfile_pic();
        OppsiteUserPic = oppsitePic;

    }


    @Override
    public int getCount() {
        return chatMessage.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound straight from chatMessage by index, so getItem returns null and getItemId
        // returns 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row brings its holder
        // back through the tag set below.
        if (convertView == null) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_chat_view, parent, false);
            holder = new ViewHolder();

            holder.tvMsgsend = rowView.findViewById(R.id.sender_message);
            holder.tvMsgrecive = rowView.findViewById(R.id.tvReciveMessage);
            holder.IvoppsiteUserPic = rowView.findViewById(R.id.oppsite_user_pic);
            holder.IvUserPic = rowView.findViewById(R.id.user_pic);
            holder.receivedSide = rowView.findViewById(R.id.rl);
            holder.sentSide = rowView.findViewById(R.id.ll);
            holder.tvConverstionsDate = rowView.findViewById(R.id.tv_date);
            holder.ivSenderImage = rowView.findViewById(R.id.sender_image);
            holder.ivReceiveImage = rowView.findViewById(R.id.receiver_image);
            holder.cvReceivedSide = rowView.findViewById(R.id.cv_rl);
            holder.cvSentSide = rowView.findViewById(R.id.cv_ll);
            holder.tvSendGiftQuntity = rowView.findViewById(R.id.tv_send_gift_quntity);
            holder.tvReceiveGiftQuntity = rowView.findViewById(R.id.tv_receive_gift_quntity);
            holder.iv_webp_receive = rowView.findViewById(R.id.iv_webp_receive);
            holder.iv_webp_send = rowView.findViewById(R.id.iv_webp_send);
            rowView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The date header shows for the first row and wherever the day, month and year in the
        // device time zone differ from the previous message's. For example, a message at 23:59
        // followed by one at 00:05 the next day gets a header, while two messages at 09:00 and
        // 18:00 on the same day do not.
        Calendar prev = Calendar.getInstance();
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(chatMessage.get(position).getDate());

        if (position != 0) {
            prev.setTimeInMillis(chatMessage.get(position - 1).getDate());


            if (prev.get(Calendar.DATE) == current.get(Calendar.DATE)
                    && prev.get(Calendar.MONTH) == current.get(Calendar.MONTH)
                    && prev.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
                holder.tvConverstionsDate.setVisibility(View.GONE);

            } else {

                holder.tvConverstionsDate.setVisibility(View.VISIBLE);

            }
        } else {
            holder.tvConverstionsDate.setVisibility(View.VISIBLE);
        }

        holder.tvConverstionsDate.setText("" + TimeUtils.getSmsTodayYestFromMilli(chatMessage.get(position).getDate()));

        // Both quantity labels get the same text, so a quantity of 3 becomes "3X"; the message's
        // side and gift flag below decide which label, if any, shows.
        holder.tvReceiveGiftQuntity.setText(chatMessage.get(position).getGift_quntity() + "X");
        holder.tvSendGiftQuntity.setText(chatMessage.get(position).getGift_quntity() + "X");


        // Both webp views start hidden on every bind, so only the sticker or gift branches below
        // can show one.
        holder.iv_webp_receive.setVisibility(View.GONE);
        holder.iv_webp_send.setVisibility(View.GONE);
        // Logged In user
        if (chatMessage.get(position).getSender_id().equalsIgnoreCase(UserId)) {
            // Sent branch: the sent half and its card show, and the received half and its card
            // hide.
            holder.tvMsgsend.setText(chatMessage.get(position).getMsg());
            holder.receivedSide.setVisibility(View.GONE);
            holder.cvReceivedSide.setVisibility(View.GONE);
            holder.sentSide.setVisibility(View.VISIBLE);
            holder.cvSentSide.setVisibility(View.VISIBLE);

            // The user's own picture is loaded only when it is non-blank. A value containing
            // "http" is used as a full address, and any other value is appended to
            // ConstantValue.DATAURL.
            if (User_Pic != null && !TextUtils.isEmpty(User_Pic.trim())) {
                if (User_Pic.contains("http")) {
                    Glide.with(parent.getContext()).load(User_Pic).into(holder.IvUserPic);
                } else {
                    Glide.with(parent.getContext()).load(ConstantValue.DATAURL + User_Pic).into(holder.IvUserPic);
                }
            }
            // For a sticker, both text cards hide. A non-blank URL containing "webp" loads into
            // iv_webp_send at original size, with memory and disk caching off; any other URL loads
            // into ivSenderImage. Sticker URLs are loaded exactly as given, while gift URLs always
            // get the DATAURL prefix.
            if (chatMessage.get(position).getIs_sticker().equalsIgnoreCase("1")) {
                holder.cvReceivedSide.setVisibility(View.GONE);
                holder.cvSentSide.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(chatMessage.get(position).getSticker_url().trim())) {
                    try {
                        if (chatMessage.get(position).getSticker_url().contains("webp")) {
                            holder.iv_webp_send.setVisibility(View.VISIBLE);
                            holder.ivSenderImage.setVisibility(View.GONE);


                            RequestOptions requestOptions = new RequestOptions()
                                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE);

                            Glide.with(parent.getContext())
                                    .load(chatMessage.get(position).getSticker_url())
                                    .apply(requestOptions)
                                    .into(holder.iv_webp_send);


                        } else {
                            holder.ivSenderImage.setVisibility(View.VISIBLE);
                            holder.iv_webp_send.setVisibility(View.GONE);
                            Glide.with(parent.getContext())
                                    .load(chatMessage.get(position).getSticker_url())
                                    .into(holder.ivSenderImage);

                        }
                    } catch (Exception e) {
                        // Any exception while choosing or loading the sticker is printed, and the
                        // row is still bound and returned.
                        e.printStackTrace();
                    }

                } else {
                    holder.ivSenderImage.setVisibility(View.GONE);
                }

            } else {
                holder.ivSenderImage.setVisibility(View.GONE);
                holder.iv_webp_send.setVisibility(View.GONE);
            }

            // The gift check runs after the sticker check, so when both flags are "1" the gift
            // decides which image view shows. The webp path needs a non-blank URL containing
            // "webp". Otherwise ivSenderImage shows, and it is loaded only when the URL is
            // non-null and non-blank.
            if (chatMessage.get(position).getIs_gift().equalsIgnoreCase("1")) {
                holder.cvReceivedSide.setVisibility(View.GONE);
                holder.cvSentSide.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(chatMessage.get(position).getGift_url().trim()) && chatMessage.get(position).getGift_url().contains("webp")) {
                    holder.ivSenderImage.setVisibility(View.GONE);
                    holder.iv_webp_send.setVisibility(View.VISIBLE);

                    RequestOptions requestOptions = new RequestOptions()
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);

                    Glide.with(parent.getContext())
                            .load(ConstantValue.DATAURL + chatMessage.get(position).getGift_url())
                            .apply(requestOptions)
                            .into(holder.iv_webp_send);

                } else {
                    holder.ivSenderImage.setVisibility(View.VISIBLE);
                    holder.iv_webp_send.setVisibility(View.GONE);
                    if (chatMessage.get(position).getGift_url() != null && !TextUtils.isEmpty(chatMessage.get(position).getGift_url().trim())) {
                        Glide.with(parent.getContext()).load(ConstantValue.DATAURL + chatMessage.get(position).getGift_url()).into(holder.ivSenderImage);
                    }

                }

                // On the sent side, the quantity label shows only for gifts.
                holder.tvSendGiftQuntity.setVisibility(View.VISIBLE);
            } else {
                holder.tvSendGiftQuntity.setVisibility(View.GONE);
            }


        }

        // Reciver User
        else {
            // The received branch mirrors the sent one. Here the other user's picture uses
            // profile_image_min as both placeholder and error image.
            holder.tvMsgrecive.setText(chatMessage.get(position).getMsg());
            holder.receivedSide.setVisibility(View.VISIBLE);
            holder.cvReceivedSide.setVisibility(View.VISIBLE);
            holder.sentSide.setVisibility(View.GONE);
            holder.cvSentSide.setVisibility(View.GONE);

            if (OppsiteUserPic != null && !TextUtils.isEmpty(OppsiteUserPic.trim())) {
                if (OppsiteUserPic.contains("http")) {
                    Glide.with(activity)
                            .load(OppsiteUserPic)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.profile_image_min)
                                    .error(R.drawable.profile_image_min)).into(holder.IvoppsiteUserPic);
                } else {
                    Glide.with(activity)
                            .load(ConstantValue.DATAURL + OppsiteUserPic).apply(new RequestOptions()
                            .placeholder(R.drawable.profile_image_min)
                            .error(R.drawable.profile_image_min)).into(holder.IvoppsiteUserPic);
                }
            }


            // Binding a received message with read flag "1" writes it back to Firebase. The two
            // participant ids are sorted so both users build the same key; for example, "u9" and
            // "u2" give "u2_u9". The message is rebuilt from its own fields with "" as the last
            // constructor argument and set at Chat/key/msgKey, replacing that node. This happens
            // every time such a row is bound, including during scrolling.
            if (chatMessage.get(position).getis_read().equalsIgnoreCase("1")) {

                String[] participantIds = {chatMessage.get(position).getSender_id(), UserId};

                Arrays.sort(participantIds);
                String converstion_key = participantIds[0] + "_" + participantIds[1];

                Log.e("TAG converstion_key", "converstion_key: " + converstion_key);

                Log.e("TAG ChatAdapter", "getMsgKey: " + chatMessage.get(position).getMsgKey());
                ChatMessage message = chatMessage.get(position);
                FirebaseDatabase.getInstance().getReference("Chat")
                        .child(converstion_key)
                        .child(chatMessage.get(position).getMsgKey())
                        .setValue(new ChatMessage(message.getMsg(),
                                message.getDate(),
                                message.getSender_name(),
                                message.getSender_id(),
                                message.getReceiver_id(),
                                message.getIs_gift(),
                                message.getGift_url(),
                                message.getGift_quntity(),
                                message.getIs_sticker(),
                                message.getSticker_url(),
                                ""));

            }


            // The received sticker uses the same webp split as the sent side. The non-webp branch
            // loads only when the URL is non-null and non-blank, and the whole choice sits inside
            // the try.
            if (chatMessage.get(position).getIs_sticker().equalsIgnoreCase("1")) {
                holder.cvReceivedSide.setVisibility(View.GONE);
                holder.cvSentSide.setVisibility(View.GONE);
                try {
                    if (!TextUtils.isEmpty(chatMessage.get(position).getSticker_url().trim()) && chatMessage.get(position).getSticker_url().contains("webp")) {
                        holder.ivReceiveImage.setVisibility(View.GONE);
                        holder.iv_webp_receive.setVisibility(View.VISIBLE);

                        RequestOptions requestOptions = new RequestOptions()
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE);

                        Glide.with(parent.getContext())
                                .load(chatMessage.get(position).getSticker_url())
                                .apply(requestOptions)
                                .into(holder.iv_webp_receive);

                    } else {
                        holder.ivReceiveImage.setVisibility(View.VISIBLE);
                        holder.iv_webp_receive.setVisibility(View.GONE);
                        if (chatMessage.get(position).getSticker_url() != null && !TextUtils.isEmpty(chatMessage.get(position).getSticker_url().trim())) {
                            Glide.with(parent.getContext()).load(chatMessage.get(position).getSticker_url()).into(holder.ivReceiveImage);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // Only ivReceiveImage needs hiding here, because iv_webp_receive was already
                // hidden near the top of getView.
                holder.ivReceiveImage.setVisibility(View.GONE);

            }

            // The received gift follows the same rules as the sent side: a DATAURL-prefixed URL,
            // webp to the uncached iv_webp_receive, and anything else to ivReceiveImage. Because
            // it runs after the sticker check, it overrides the sticker's image choice when both
            // flags are "1".
            if (chatMessage.get(position).getIs_gift().equalsIgnoreCase("1")) {
                holder.cvReceivedSide.setVisibility(View.GONE);
                holder.cvSentSide.setVisibility(View.GONE);
                try {
                    if (!TextUtils.isEmpty(chatMessage.get(position).getGift_url().trim()) && chatMessage.get(position).getGift_url().contains("webp")) {
                        holder.ivReceiveImage.setVisibility(View.GONE);
                        holder.iv_webp_receive.setVisibility(View.VISIBLE);

                        RequestOptions requestOptions = new RequestOptions()
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE);

                        Glide.with(parent.getContext())
                                .load(ConstantValue.DATAURL + chatMessage.get(position).getGift_url())
                                .apply(requestOptions)
                                .into(holder.iv_webp_receive);

                    } else {
                        holder.ivReceiveImage.setVisibility(View.VISIBLE);
                        holder.iv_webp_receive.setVisibility(View.GONE);
                        if (chatMessage.get(position).getGift_url() != null && !TextUtils.isEmpty(chatMessage.get(position).getGift_url().trim())) {
                            Glide.with(parent.getContext()).load(ConstantValue.DATAURL + chatMessage.get(position).getGift_url()).into(holder.ivReceiveImage);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                holder.tvReceiveGiftQuntity.setVisibility(View.VISIBLE);
            } else {
                holder.tvReceiveGiftQuntity.setVisibility(View.GONE);
            }

            // When both flags are empty strings, every image view and quantity label on both sides
            // is hidden, leaving only the message text.
            if (chatMessage.get(position).getIs_sticker().equalsIgnoreCase("") && chatMessage.get(position).getIs_gift().equalsIgnoreCase("")) {

                holder.iv_webp_receive.setVisibility(View.GONE);
                holder.iv_webp_send.setVisibility(View.GONE);
                holder.ivReceiveImage.setVisibility(View.GONE);
                holder.ivSenderImage.setVisibility(View.GONE);
                holder.tvSendGiftQuntity.setVisibility(View.GONE);
                holder.tvReceiveGiftQuntity.setVisibility(View.GONE);

            }

        }


        return rowView;
    }

    /**
     * Appends the message to the end of the shared list, so it becomes the last row, then asks the
     * list view to rebind.
     */
    public void notifyAdapter(ChatMessage msg) {

        chatMessage.add(msg);

        notifyDataSetChanged();
    }

    /**
     * One holder per inflated row, kept in the row's tag. It holds both halves of the layout, so
     * each bind only has to switch visibility.
     */
    class ViewHolder {
        TextView tvMsgsend, tvConverstionsDate;
        TextView tvMsgrecive, tvSendGiftQuntity, tvReceiveGiftQuntity;
        ImageView IvoppsiteUserPic, ivSenderImage, ivReceiveImage, IvUserPic, iv_webp_receive, iv_webp_send;
        RelativeLayout sentSide, receivedSide;
        CardView cvReceivedSide, cvSentSide;
    }
}
