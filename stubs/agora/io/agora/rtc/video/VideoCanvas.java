/*
 * Stand-in for the Agora RTC SDK's VideoCanvas, which can't be had: the view a user's video is
 * shown in.
 */
package io.agora.rtc.video;

import android.view.View;

/** A view, how video fills it, and whose video it shows (0 = the local user). */
public class VideoCanvas {

    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
