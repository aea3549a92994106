/*
 * Callback that receives a single string result.
 */
package com.ralnorix.talk.Interface;

public interface Receiver{
	void onResult(String result);
}
