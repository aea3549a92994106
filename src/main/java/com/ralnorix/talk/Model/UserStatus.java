/*
 * Holds a user's presence and call state together with the other party's id, name and picture, all
 * as strings. It can be built empty and filled through setters, or filled at once through the
 * six-argument constructor; the getters return exactly what was stored.
 */
package com.ralnorix.talk.Model;

public class UserStatus {

    /**
     * Package-private, so classes in com.ralnorix.talk.Model can read and write these directly
     * without the accessors.
     */
    String status;
    String call_status;
    String  call_type;
    String caller_id;
    String  caller_name;
    String caller_pic;


    /**
     * Leaves every field null, for callers that fill it with setters afterwards.
     */
    public UserStatus(){

    }


    /**
     * Arguments are positional and all String, so swapping two of them compiles silently; the
     * order is status, call_status, call_type, caller_id, caller_name, caller_pic.
     */
    public UserStatus(String status, String call_status, String call_type, String caller_id, String caller_name, String caller_pic) {
        this.status = status;
        this.call_status = call_status;
        this.call_type = call_type;
        this.caller_id = caller_id;
        this.caller_name = caller_name;
        this.caller_pic = caller_pic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCall_status() {
        return call_status;
    }

    public void setCall_status(String call_status) {
        this.call_status = call_status;
    }

    public String getCall_type() {
        return call_type;
    }

    public void setCall_type(String call_type) {
        this.call_type = call_type;
    }

    public String getCaller_id() {
        return caller_id;
    }

    public void setCaller_id(String caller_id) {
        this.caller_id = caller_id;
    }

    public String getCaller_name() {
        return caller_name;
    }

    public void setCaller_name(String caller_name) {
        this.caller_name = caller_name;
    }

    public String getCaller_pic() {
        return caller_pic;
    }

    public void setCaller_pic(String caller_pic) {
        this.caller_pic = caller_pic;
    }
}
