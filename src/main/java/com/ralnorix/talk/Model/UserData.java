/*
 * Holds one user's account record as plain strings, with a getter and setter for every field and a
 * readable dump in toString. Fifteen fields are private and reached only through accessors, while
 * error, status, country_status, country_name and login_token are public and can also be read or
 * written directly. No method checks, converts or links values, so each field is exactly what was
 * last assigned, or null if never set. Counts, dates, flags and the wallet are all kept as String;
 * any numeric or boolean meaning is up to the caller.
 */
package com.ralnorix.talk.Model;

public class UserData {
    /**
     * Private fields are changed only through their setters; none has a default, so an object
     * built with the default constructor starts with every field null.
     */
    private String  uid;
    private String  is_block;
    private String  phone;
    private String  birth_date;
    private String  is_deactivated;
    private String  user_status;
    private String  no_of_followings;
    private String  wallet;
    private String  user_link;
    private String  name;
    private String  gender;
    private String  no_of_followers;
    private String  profile_pic;
    /**
     * Stored as a String like every other field, so a caller testing it must compare text rather
     * than a boolean.
     */
    private String  success;
    private String  no_of_likes;

    /**
     * These five fields are public, so code may bypass getError, setStatus and the rest; both
     * routes hit the same storage and a direct write is seen by the getter at once.
     */
    public String error;
    public String status;
    public String country_status;
    public String country_name;
    public String login_token;

    /**
     * Plain pass-through accessor pairs: the getter returns whatever the setter or a direct field
     * write last stored, with no trimming, null check or copy.
     */
    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }


    public String getCountry_status() {
        return country_status;
    }

    public void setCountry_status(String country_status) {
        this.country_status = country_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }


    /**
     * From here on the accessors cover the private fields and are the only way to reach them from
     * outside the class.
     */
    public String getUid ()
    {
        return uid;
    }

    public void setUid (String uid)
    {
        this.uid = uid;
    }

    public String getIs_block ()
    {
        return is_block;
    }

    public void setIs_block (String is_block)
    {
        this.is_block = is_block;
    }

    public String getPhone ()
    {
        return phone;
    }

    public void setPhone (String phone)
    {
        this.phone = phone;
    }

    public String getBirth_date ()
    {
        return birth_date;
    }

    public void setBirth_date (String birth_date)
    {
        this.birth_date = birth_date;
    }

    public String getIs_deactivated ()
    {
        return is_deactivated;
    }

    public void setIs_deactivated (String is_deactivated)
    {
        this.is_deactivated = is_deactivated;
    }

    public String getUser_status ()
    {
        return user_status;
    }

    public void setUser_status (String user_status)
    {
        this.user_status = user_status;
    }

    /**
     * Follower, following and like counts stay as text, so sorting or adding them requires parsing
     * by the caller.
     */
    public String getNo_of_followings ()
    {
        return no_of_followings;
    }

    public void setNo_of_followings (String no_of_followings)
    {
        this.no_of_followings = no_of_followings;
    }

    public String getWallet ()
    {
        return wallet;
    }

    public void setWallet (String wallet)
    {
        this.wallet = wallet;
    }

    public String getUser_link ()
    {
        return user_link;
    }

    public void setUser_link (String user_link)
    {
        this.user_link = user_link;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getGender ()
    {
        return gender;
    }

    public void setGender (String gender)
    {
        this.gender = gender;
    }

    public String getNo_of_followers ()
    {
        return no_of_followers;
    }

    public void setNo_of_followers (String no_of_followers)
    {
        this.no_of_followers = no_of_followers;
    }

    public String getProfile_pic ()
    {
        return profile_pic;
    }

    public void setProfile_pic (String profile_pic)
    {
        this.profile_pic = profile_pic;
    }

    public String getSuccess ()
    {
        return success;
    }

    public void setSuccess (String success)
    {
        this.success = success;
    }

    public String getNo_of_likes ()
    {
        return no_of_likes;
    }

    public void setNo_of_likes (String no_of_likes)
    {
        this.no_of_likes = no_of_likes;
    }

    /**
     * Builds text from the fifteen private fields only; the five public fields are not included,
     * so two objects differing only in login_token or status print the same.
     */
    @Override
    public String toString()
    {
        // String concatenation prints a null field as the word null, so for example a record with
        // only uid set to 7 starts "ClassPojo [uid = 7, is_block = null".
        return "ClassPojo [uid = "+uid+", is_block = "+is_block+", phone = "+phone+", birth_date = "+birth_date+", is_deactivated = "+is_deactivated+", user_status = "+user_status+", no_of_followings = "+no_of_followings+", wallet = "+wallet+", user_link = "+user_link+", name = "+name+", gender = "+gender+", no_of_followers = "+no_of_followers+", profile_pic = "+profile_pic+", success = "+success+", no_of_likes = "+no_of_likes+"]";
    }
}
