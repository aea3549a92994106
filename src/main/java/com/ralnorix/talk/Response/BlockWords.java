/*
 * Wraps a reply that carries a success marker, an optional warning and a list of Words entries,
 * which are read back through getWords.
 */
package com.ralnorix.talk.Response;

import com.ralnorix.talk.Model.Words;

import java.util.ArrayList;

public class BlockWords {
	
	private String success;
	
	/**
	 * The field is named data although its accessors say words, so field-based mapping binds the
	 * key data; the list stays null, not empty, until set.
	 */
	private ArrayList<Words> data;
	
	private String warning;
	
	

	public String getSuccess ()
	{
		return success;
	}
	
	public void setSuccess (String success)
	{
		this.success = success;
	}

	

    public ArrayList<Words> getWords ()
    {
        return data;
    }

    public void setWords (ArrayList<Words> words)
    {
        this.data = words;
    }

    public String getWarning ()
    {
        return warning;
    }

    public void setWarning (String warning)
    {
        this.warning = warning;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [success = "+success+", Words = "+data+", warning = "+warning+"]";
    }
}
