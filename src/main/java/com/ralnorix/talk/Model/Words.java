package com.ralnorix.talk.Model;

/**
 * A word that may not be sent in chat.
 */
public class Words {

    private String word;

    public String getWord() {
        return word;
    }
}
