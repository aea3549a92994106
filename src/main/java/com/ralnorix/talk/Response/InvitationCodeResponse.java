package com.ralnorix.talk.Response;

/**
 * Reply of the invitation code call: the user's own code, with success or error.
 */
public class InvitationCodeResponse extends BaseDataResponse {
    private String invitation_code;

    public String getInvitation_code() {
        return invitation_code;
    }
}
