/*
 * Holds the reply for joining a call as plain Strings: call_id, audio_call_id, channelKey, uid,
 * success, error and low_alert. Each field has a void getter and setter pair, and nothing is
 * validated.
 */
package com.ralnorix.talk.Response;

public class JoinCallRespose
{
    private String call_id;

    /**
     * channelKey is the only camelCase field here, so under field-based mapping the key must be
     * channelKey, not channel_key.
     */
    private String channelKey;

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String uid;

    private String success;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    private String error;

    public String getCall_id ()
    {
        return call_id;
    }

    public void setCall_id (String call_id)
    {
        this.call_id = call_id;
    }

    public String getSuccess ()
    {
        return success;
    }

    public void setSuccess (String success)
    {
        this.success = success;
    }

    /**
     * Reports only call_id and success, so the other five fields never appear in the text.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [call_id = "+call_id+", success = "+success+"]";
    }


    public String getAudio_call_id() {
        return audio_call_id;
    }

    public void setAudio_call_id(String audio_call_id) {
        this.audio_call_id = audio_call_id;
    }

    private String audio_call_id;

    private String low_alert;

    public String getLow_alert() {
        return low_alert;
    }

    public void setLow_alert(String low_alert) {
        this.low_alert = low_alert;
    }
}
