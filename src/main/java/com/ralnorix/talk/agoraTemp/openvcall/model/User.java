package com.ralnorix.talk.agoraTemp.openvcall.model;

/**
 * A user in a call's live chat: the call uid and the name shown.
 */
public class User {

    public final int uid;
    public final String name;

    public User(int uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
