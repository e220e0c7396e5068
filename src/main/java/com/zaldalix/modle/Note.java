/*
 * Mutable bean whose fields are null or zero until set.
 */
package com.zaldalix.modle;

import java.io.Serializable;

/**
 * A meeting note of the broker. Serializable, as it is handed to EditYuetanjiluAct as the extra
 * "Note".
 */
public class Note implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized notes readable across builds that leave the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Zero until setId is called.
	 */
	private long id;
	private String createDate;
	private String content;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
