package com.ralnorix.talk.agoraTemp.openvcall.model;

/**
 * The current user's call settings, shared by the whole app through
 * TalkAppApplication.mVideoSettings.
 */
public class CurrentUserSettings {

    public CurrentUserSettings() {
    }
}
