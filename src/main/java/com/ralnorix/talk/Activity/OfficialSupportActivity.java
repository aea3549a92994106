/*
 * Shows a support chat screen whose list is driven by the inner ChatAdapter, which renders fixed
 * sample text and has no data source. onCreate binds the views, attaches the adapter and routes
 * the back icon through onClick, which finishes the activity.
 */
package com.ralnorix.talk.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnorix.talk.R;

public class OfficialSupportActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView IV_Back_button, Sendbutton;
    ListView LV_Support_chat;
    EditText ET_Chat_box;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_support);
        Sendbutton=findViewById(R.id.send_btn);
        ET_Chat_box=findViewById(R.id.et_message_box);
        LV_Support_chat=findViewById(R.id.LV_Support_chat);
        IV_Back_button=findViewById(R.id.back);
        LV_Support_chat.setAdapter(new ChatAdapter());
        IV_Back_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Serves a fixed count of rows with no backing data. getItem returns null and getItemId
     * returns 0, so callers cannot rely on either.
     */
    class ChatAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The ListView requests getView for positions 0 up to this count minus one, so exactly
            // one row is drawn.
            return 1;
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
        public View getView( int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row and caches its child views in a ViewHolder tag only when no recycled
            // view is offered. Recycled rows reuse the tag and skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offical_chat_items, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.RL_Support_Massage = convertView.findViewById(R.id.Rl_Support_message_lay);
                viewHolder.RL_User_Message = convertView.findViewById(R.id.Rl_User_message_lay);
                viewHolder.TV_support_message = convertView.findViewById(R.id.TV_Support_message);
                viewHolder.TV_User_message = convertView.findViewById(R.id.TV_User_Message);
                viewHolder.IV_UserPic = convertView.findViewById(R.id.iv_user_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

                // Text and visibility are set on every call because a recycled row may still hold
                // the values of an earlier position.
                viewHolder.TV_support_message.setText("May I Help You");
                viewHolder.TV_User_message.setText("text_message");
                // Hiding the user text and the picture leaves only the support bubble visible in
                // the row.
                viewHolder.TV_User_message.setVisibility(View.GONE);
                viewHolder.IV_UserPic.setVisibility(View.GONE);
                if (position==5){
                    viewHolder.TV_support_message.setText("wqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwq,wqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwqwqwwqwqwqwqwqwqwwwwqwwq");
                    viewHolder.TV_User_message.setText("wqwwqwqwqwqwqwqwwwwqwwq");
                }
            return convertView;
        }

        /**
         * Holds a row's child views so getView does not repeat findViewById for recycled rows.
         */
        class ViewHolder {
            TextView TV_support_message,TV_User_message;
            RelativeLayout RL_Support_Massage,RL_User_Message;
            ImageView IV_UserPic;
        }


    }



}
