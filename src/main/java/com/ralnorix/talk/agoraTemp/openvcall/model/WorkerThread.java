package com.ralnorix.talk.agoraTemp.openvcall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The thread with its own looper on which call work runs; waitForReady blocks until it can take
 * work, exit ends its loop.
 */
public class WorkerThread extends Thread {

    private final Context mContext;
    private Handler mHandler;
    private boolean mReady;

    public WorkerThread(Context context) {
        this.mContext = context;
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            mHandler = new Handler(Looper.myLooper());
            mReady = true;
            notifyAll();
        }
        Looper.loop();
    }

    public synchronized void waitForReady() {
        while (!mReady) {
            try {
                wait(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public synchronized void exit() {
        if (mHandler != null) {
            mHandler.getLooper().quit();
        }
        mReady = false;
    }
}
