/*
 * Holds one chat message: its text, a long timestamp, sender and receiver ids, gift and sticker
 * fields, a read flag and a message key, all as strings except the timestamp. Most string fields
 * start as "", so an unset value reads as empty, but sticker_url and msgKey have no initializer
 * and stay null until set. The two full constructors take their arguments in different orders, and
 * each fills a different subset of fields.
 */
package com.ralnorix.talk.Model;

public class ChatMessage{
	
		/**
		 * Leaves every field at its initializer: "" for most strings, null for sticker_url and
		 * msgKey, and 0 for date.
		 */
		public ChatMessage() {
		}

		/**
		 * Takes date second and sender_name third, and puts sticker_url between is_sticker and
		 * is_read. msgKey is not set and stays null.
		 */
		public ChatMessage(String msg, long date,String sender_name, String sender_id,String receiver_id,String is_gift,String gift_url,String gift_quntity,String is_sticker,String sticker_url, String is_read) {
			this.msg = msg;
			this.date = date;
			this.sender_name=sender_name;
			this.sender_id = sender_id;
			this.receiver_id = receiver_id;
			this.is_gift = is_gift;
			this.gift_url = gift_url;
			this.gift_quntity = gift_quntity;
			this.is_sticker = is_sticker;
			this.is_read = is_read;
			this.sticker_url = sticker_url;

		}

	 /**
	  * No initializer, so it is null unless a constructor or setSticker_url assigns it.
	  */
	 String sticker_url;

	 /**
	  * Takes date ninth and msgKey last. sender_name is not set and keeps its "" default.
	  */
	 public ChatMessage(String msg, String sender_id, String receiver_id, String is_gift, String gift_url, String gift_quntity, String is_sticker, String is_read, long date, String sticker_url, String msgKey) {
		 this.msg = msg;
		 this.sender_id = sender_id;
		 this.receiver_id = receiver_id;
		 this.is_gift = is_gift;
		 this.gift_url = gift_url;
		 this.gift_quntity = gift_quntity;
		 this.is_sticker = is_sticker;
		 this.is_read = is_read;
		 this.date=date;
		 this.sticker_url = sticker_url;
		 this.msgKey = msgKey;

	 }

	 public String getSender_name() {
			return sender_name;
		}

		public void setSender_name(String sender_name) {
			this.sender_name = sender_name;
		}
		String sender_name="";

		/**
		 * Set only by the second full constructor or setMsgKey; otherwise null.
		 */
		String msgKey;
		

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public long getDate() {
			return date;
		}

		public void setDate(long date) {
			this.date = date;
		}
		
		public String getSender_id() {
			return sender_id;
		}

		public void setSender_id(String sender_id) {
			this.sender_id = sender_id;
		}
		public String getReceiver_id() {
			return receiver_id;
		}

		public void setReceiver_id(String receiver_id) {
			this.receiver_id = receiver_id;
		}

		public String getIs_gift() {
			return is_gift;
		}

		public void setIs_gift(String is_gift) {
			this.is_gift = is_gift;
		}

		public String getGift_url() {
			return gift_url;
		}

		public void setGift_url(String gift_url) {
			this.gift_url = gift_url;
		}

		public String getGift_quntity() {
			return gift_quntity;
		}

		public void setGift_quntity(String gift_quntity) {
			this.gift_quntity = gift_quntity;
		}


		String msg = "";
        /**
         * Defaults to 0 when the no-arg constructor is used; the code sets no unit for it.
         */
        long date;
		String sender_id ="";
		String receiver_id = "";
		String is_gift = "";
		String gift_url = "";
		String gift_quntity = "";
		String is_sticker = "";

		String is_read = "";

		public String getIs_sticker() {
			return is_sticker;
		}

		public String getSticker_url() {
			return sticker_url;
		}

	 public void setSticker_url(String sticker_url) {
		 this.sticker_url = sticker_url;
	 }

	 public void setIs_sticker(String is_sticker) {
		 this.is_sticker = is_sticker;
	 }




		public String getMsgKey() {
			return msgKey;
		}

		public void setMsgKey(String msgKey) {
			this.msgKey = msgKey;
		}

		public String getis_read() {
			return is_read;
		}

		public void setis_read(String is_read) {
			this.is_read = is_read;
		}

	    
}
