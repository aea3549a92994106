/*
 * Shows a notification list filled by NotificationAdapter, with a back icon that closes the
 * screen.
 */
package com.ralnorix.talk.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralnorix.talk.Adapter.NotificationAdapter;
import com.ralnorix.talk.R;

public class NotificationListActivity extends AppCompatActivity  {
ListView listView;
   ImageView IV_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        listView=findViewById(R.id.LV_notification);
        IV_back=findViewById(R.id.back);
        // The adapter is built with no arguments, so this screen passes in nothing; what the rows
        // show is decided inside NotificationAdapter.
        listView.setAdapter(new NotificationAdapter());
        IV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
