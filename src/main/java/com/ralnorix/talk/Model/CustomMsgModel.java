/*
 * Process-wide singleton that keeps a message count and a boolean state and passes the count to
 * one registered listener. A value is stored and the listener notified only after setListener has
 * run, so registration has to come first.
 */
package com.ralnorix.talk.Model;

import android.app.Activity;

public class CustomMsgModel {
    private static CustomMsgModel mInstance;

    private OnCustomStateListener mListener;
    private boolean mState;
    private int total_msg=0;
    private Activity activity;


    private CustomMsgModel() {
    }

    /**
     * Lazily creates the single instance on first call; later calls return the same object.
     */
    public static CustomMsgModel getInstance() {
        if(mInstance == null) {
            mInstance = new CustomMsgModel();
        }
        return mInstance;
    }

    /**
     * Replaces any earlier listener and activity, so only the most recent caller is notified.
     */
    public void setListener(Activity activity,OnCustomStateListener listener) {
        this.activity = activity;
        mListener = listener;
    }

    public Activity getActivity(){
        return activity;
    }

    /**
     * When no listener is set this does nothing and the state is not stored. When one is set, it
     * is notified with total_msg, not with the new state.
     */
    public void changeState(boolean state) {
        if(mListener!=null) {
            mState = state;
            notifyStateChange();
        }

    }

    public boolean getState() {
        return mState;
    }

    public int getTotal_msg() {
        return total_msg;
    }

    /**
     * When no listener is set the count is dropped and getTotal_msg keeps returning the old value,
     * which starts at 0.
     */
    public void setTotal_msg(int  msgcount) {
        if(mListener!=null) {
            total_msg = msgcount;

            notifyStateChange();
        }
    }

    private void notifyStateChange() {
        mListener.totalMessages(total_msg);
    }

    public interface OnCustomStateListener {
        public void totalMessages(int total_msg);
    }
}
