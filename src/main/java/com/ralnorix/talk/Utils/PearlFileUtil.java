package com.ralnorix.talk.Utils;

import android.content.Context;

import java.io.File;

/**
 * Files the app writes for itself.
 */
public class PearlFileUtil {

    /** The file a picked picture is saved to before upload, in the app's cache; null if the cache folder can't be had. */
    public static File getTempImgFile(Context context) {
        File dir = context.getCacheDir();
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        return new File(dir, "temp_profile_pic.png");
    }
}
