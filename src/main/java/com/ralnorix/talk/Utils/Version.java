/*
 * Checks dotted version text once when built, then compares versions numerically part by part.
 */
package com.ralnorix.talk.Utils;

/**
 * A dotted version number such as "1.4.2", compared part by part; missing parts count as 0.
 */
public class Version implements Comparable<Version> {

    private final String version;

    public Version(String version) {
        // Only digits and single dots pass, so "1..2", "1." and "" throw and compareTo can parse
        // every part.
        if (version == null || !version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format: " + version);
        }
        this.version = version;
    }

    @Override
    public int compareTo(Version that) {
        String[] these = version.split("\\.");
        String[] those = that.version.split("\\.");
        for (int i = 0; i < Math.max(these.length, those.length); i++) {
            int a = i < these.length ? Integer.parseInt(these[i]) : 0;
            int b = i < those.length ? Integer.parseInt(those[i]) : 0;
            // Example: "1.10" against "1.9" gives 10 > 9, so 1; "1.0" equals "1" because the
            // missing part reads 0.
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
