package com.ralnorix.talk.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnorix.talk.Interface.Receiver;

/**
 * Hands the "message" text of a broadcast it receives to the receiver.
 */
public class MyReceiver extends BroadcastReceiver {

    private final Receiver receiver;

    public MyReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        receiver.onResult(intent.getStringExtra("message"));
    }
}
