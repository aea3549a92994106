package com.ralnorix.talk.agoraTemp.openvcall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnorix.talk.R;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The thread with its own looper on which call work runs; waitForReady blocks until it can take
 * work, exit ends its loop. It holds the app's shared call engine, whose events go to the
 * handlers added to it.
 */
public class WorkerThread extends Thread {

    private final Context mContext;
    private Handler mHandler;
    private boolean mReady;
    private RtcEngine mRtcEngine;
    private final CopyOnWriteArrayList<IRtcEngineEventHandler> mHandlers = new CopyOnWriteArrayList<>();

    private final IRtcEngineEventHandler mEngineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (IRtcEngineEventHandler handler : mHandlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (IRtcEngineEventHandler handler : mHandlers) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (IRtcEngineEventHandler handler : mHandlers) {
                handler.onUserOffline(uid, reason);
            }
        }
    };

    public WorkerThread(Context context) {
        this.mContext = context;
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            try {
                mRtcEngine = RtcEngine.create(mContext, mContext.getString(R.string.agora_app_id), mEngineEventHandler);
            } catch (Exception e) {
                throw new RuntimeException("NEED TO check rtc sdk init fatal error", e);
            } finally {
                mHandler = new Handler(Looper.myLooper());
                mReady = true;
                notifyAll();
            }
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

    /** The shared engine, made when the thread started. */
    public synchronized RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public void addEventHandler(IRtcEngineEventHandler handler) {
        mHandlers.add(handler);
    }

    public void removeEventHandler(IRtcEngineEventHandler handler) {
        mHandlers.remove(handler);
    }

    /** Leaves any channel of the shared engine and ends the loop. */
    public synchronized void exit() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        if (mHandler != null) {
            mHandler.getLooper().quit();
        }
        mReady = false;
    }
}
