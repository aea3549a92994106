package com.ralnorix.talk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * The hub a signed-in user lands on. The unread-message badge views are static so that the
 * application can update them from its listeners.
 */
public class MainActivity extends AppCompatActivity {

    public static View rl_msg_count;
    public static TextView tv_msg_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        rl_msg_count = findViewById(R.id.rl_msg_count);
        tv_msg_count = findViewById(R.id.tv_msg_count);
    }
}
