package com.ralnorix.talk.webservices;

/**
 * Outcome of one APIRequest call, always delivered on the main thread.
 */
public interface ResponseCallback {

    /** The reply, as the object the call documents (a model class or an okhttp3.ResponseBody). */
    void ResponseSuccessCallBack(Object data);

    /** The server answered with an HTTP error status, or with a body that could not be read. */
    void ResponseFailCallBack(String message);

    /** The request never got an answer (no connection, timeout, ...). */
    void onResponseFail(String message);
}
