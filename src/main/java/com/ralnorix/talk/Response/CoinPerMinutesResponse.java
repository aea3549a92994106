/*
 * Read-only holder of the per-minute call rate reply; the rates stay text, so they must be parsed
 * before any arithmetic, and any field the reply lacks is null.
 */
package com.ralnorix.talk.Response;

/**
 * The per-minute call rates, in coins, as the server sends them.
 */
public class CoinPerMinutesResponse {

    private String success, error, warning, audio_coin_per_minute, video_coin_per_minute;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getWarning() {
        return warning;
    }

    public String getAudio_coin_per_minute() {
        return audio_coin_per_minute;
    }

    public String getVideo_coin_per_minute() {
        return video_coin_per_minute;
    }
}
