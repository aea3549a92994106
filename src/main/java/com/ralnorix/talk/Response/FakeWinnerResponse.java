/*
 * Mutable holder of a winner's name and email; both start null and change only through the
 * setters.
 */
package com.ralnorix.talk.Response;

/**
 * Today's winner as the winner screen shows it.
 */
public class FakeWinnerResponse {

    private String uname;
    private String email;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
