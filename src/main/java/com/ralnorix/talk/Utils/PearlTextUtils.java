package com.ralnorix.talk.Utils;

/**
 * Text checks shared by the screens.
 */
public class PearlTextUtils {

    /** True for null, empty and whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
