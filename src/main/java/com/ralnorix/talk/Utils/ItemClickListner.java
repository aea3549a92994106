package com.ralnorix.talk.Utils;

/**
 * Told which row of a list or grid was tapped.
 */
public interface ItemClickListner {

    void SelectedItem(int position);
}
