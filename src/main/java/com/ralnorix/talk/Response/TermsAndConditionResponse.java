package com.ralnorix.talk.Response;

/**
 * Reply of the terms call: the terms as HTML, with success or error.
 */
public class TermsAndConditionResponse extends BaseDataResponse {
    private String content;

    public String getContent() {
        return content;
    }
}
