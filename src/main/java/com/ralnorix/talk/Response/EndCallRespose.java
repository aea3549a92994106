/*
 * Read-only holder of the end-call reply: its outcome, error and message text.
 */
package com.ralnorix.talk.Response;

/**
 * The server's answer to ending a call.
 */
public class EndCallRespose {

    private String success, error, message;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Lists all three fields for logging; a null field prints as "null".
        return "EndCallRespose [success = " + success + ", error = " + error + ", message = " + message + "]";
    }
}
