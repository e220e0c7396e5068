/*
 * Adds only a constructor to News, whose getters return the title and content.
 */
package com.zaldalix.modle;

/**
 * A news item of the square (news_list). The list and detail screens show only title and
 * content, so id, date and picture are not kept.
 */
public class SquareNews extends News {

	public SquareNews(long id, String title, String content, String creation_date, String pic) {
		super(title, content);
	}
}
