/*
 * Text body for a comment; the text is fixed at construction and has no setter.
 */
package com.obbetec.activity.topicscontent.entity;

public class TextMessageBody extends MessageBody {
	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
