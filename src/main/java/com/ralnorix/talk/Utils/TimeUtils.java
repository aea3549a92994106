/*
 * Labels a message time by calendar day in the device's default time zone and locale, comparing
 * year and day of year rather than hours elapsed.
 */
package com.ralnorix.talk.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day labels for the chat.
 */
public class TimeUtils {

    /** "Today", "Yesterday", or the date (e.g. "05 Mar 2024") of the time in ms. */
    public static String getSmsTodayYestFromMilli(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return "Today";
        }
        // Stepping back one day crosses year ends: on 1 January, yesterday is 31 December of the
        // previous year, and sameDay compares that year too.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(day, today)) {
            return "Yesterday";
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(day.getTime());
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
