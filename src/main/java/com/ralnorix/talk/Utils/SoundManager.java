package com.ralnorix.talk.Utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one sound at a time, looping until stopped: the ring of an incoming or outgoing call.
 */
public class SoundManager {

    private static SoundManager instance;
    private final Context context;
    private MediaPlayer player;

    private SoundManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    /** Starts the raw sound of that name, in place of any sound playing. */
    public void playSound(String name) {
        stopSound();
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        player = id == 0 ? null : MediaPlayer.create(context, id);
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
    }

    /** Stops the sound; nothing happens when none plays. */
    public void stopSound() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
