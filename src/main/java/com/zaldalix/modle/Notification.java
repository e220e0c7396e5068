/*
 * Read-only record of one message, fixed by its constructor with no setters; id is a long, sender
 * and content are text.
 */
package com.zaldalix.modle;

/**
 * A message to the broker: id, sender name and content. The fourth constructor argument is
 * always "" and is not kept.
 */
public class Notification {
	private long id;
	private String from;
	private String content;

	public Notification(long id, String from, String content, String unused) {
		this.id = id;
		this.from = from;
		this.content = content;
	}

	public long getId() {
		return id;
	}

	public String getFrom() {
		return from;
	}

	public String getContent() {
		return content;
	}
}
