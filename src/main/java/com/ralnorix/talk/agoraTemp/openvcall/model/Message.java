package com.ralnorix.talk.agoraTemp.openvcall.model;

/**
 * One line of a call's live chat: type 0 came from the other user, any other type from this one.
 */
public class Message {

    private final int mType;
    private final User mSender;
    private final String mContent;

    public Message(int type, User sender, String content) {
        mType = type;
        mSender = sender;
        mContent = content;
    }

    public int getType() {
        return mType;
    }

    public User getSender() {
        return mSender;
    }

    public String getContent() {
        return mContent;
    }
}
