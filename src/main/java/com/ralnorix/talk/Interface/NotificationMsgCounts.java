/*
 * Callback that receives a total message count as an int.
 */
package com.ralnorix.talk.Interface;

public interface NotificationMsgCounts {

    void totalMessages(int total_msg);
}
