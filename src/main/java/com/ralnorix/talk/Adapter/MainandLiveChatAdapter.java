/*
 * Declares an empty class with no fields or methods.
 */
package com.ralnorix.talk.Adapter;

public class MainandLiveChatAdapter {
}
