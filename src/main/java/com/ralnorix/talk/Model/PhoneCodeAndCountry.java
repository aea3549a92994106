package com.ralnorix.talk.Model;

/**
 * A country of the backend's list: its id, its name and its dial code without "+".
 */
public class PhoneCodeAndCountry {

    private String id;
    private String country_name;
    private String phone_code;

    public String getId() {
        return id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getPhone_code() {
        return phone_code;
    }
}
