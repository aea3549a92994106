/*
 * Holds one app version as plain values: one constructor sets the name and the numeric code, the
 * other sets the name, the release notes and the download URL, and leaves every other field null.
 */
package com.ralnorix.talk.Model;

import java.net.URL;

/**
 * An app version: its name, its code where known, and where to download it.
 */
public class Update {

    private String latestVersion;
    /**
     * Boxed Integer, so it stays null when the three-argument constructor built the object.
     */
    private Integer latestVersionCode;
    private String releaseNotes;
    private URL urlToDownload;

    public Update(String latestVersion, Integer latestVersionCode) {
        this.latestVersion = latestVersion;
        this.latestVersionCode = latestVersionCode;
    }

    public Update(String latestVersion, String releaseNotes, URL urlToDownload) {
        this.latestVersion = latestVersion;
        this.releaseNotes = releaseNotes;
        this.urlToDownload = urlToDownload;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public Integer getLatestVersionCode() {
        return latestVersionCode;
    }

    public URL getUrlToDownload() {
        return urlToDownload;
    }
}
