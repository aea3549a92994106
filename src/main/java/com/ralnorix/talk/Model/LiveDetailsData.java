/*
 * Records one streaming session as four strings: its date, start, end and time spent. No no-arg
 * constructor exists, so all four values are given on creation, and the setters can change them
 * afterwards.
 */
package com.ralnorix.talk.Model;

public class LiveDetailsData {

    /**
     * Stores the four values as given, with no parsing or checking, so nulls are kept.
     */
    public LiveDetailsData(String stream_date, String stream_start,String stream_end, String time_spent) {
        this.stream_date = stream_date;
        this.stream_start = stream_start;
        this.stream_end = stream_end;
        this.time_spent = time_spent;

    }

    String stream_date;

    public String getStream_date() {
        return stream_date;
    }

    public void setStream_date(String stream_date) {
        this.stream_date = stream_date;
    }

    public String getStream_start() {
        return stream_start;
    }

    public void setStream_start(String stream_start) {
        this.stream_start = stream_start;
    }

    public String getStream_end() {
        return stream_end;
    }

    public void setStream_end(String stream_end) {
        this.stream_end = stream_end;
    }

    public String getTime_spent() {
        return time_spent;
    }

    public void setTime_spent(String time_spent) {
        this.time_spent = time_spent;
    }

    String stream_start;
    String stream_end;
    String time_spent;


}
