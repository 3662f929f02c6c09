/*
 * Holds one search result entry. Every text setter maps both null and the literal string "null" to
 * "", so a field reads "" after its setter runs, while a field never set still returns null.
 * summaryWords is stored as given, with no such mapping.
 */
package com.baidu.search.cse.vo;

import java.util.HashMap;

public class ResultInfo {
	private String title;
	private String linkurl;
	private String content;
	private String image;
	private String dispurl;
	private String timeshow;
	private HashMap<String, String> summaryWords;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// The comparison is case-sensitive, so "NULL" is kept while text exactly equal to "null"
		// becomes "".
		this.title = (title == null || "null".equals(title)) ? "" : title;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = (linkurl == null || "null".equals(linkurl)) ? "" : linkurl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = (content == null || "null".equals(content)) ? "" : content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = (image == null || "null".equals(image)) ? "" : image;
	}

	public String getDispurl() {
		return dispurl;
	}

	public void setDispurl(String dispurl) {
		this.dispurl = (dispurl == null || "null".equals(dispurl)) ? "" : dispurl;
	}

	public String getTimeshow() {
		return timeshow;
	}

	public void setTimeshow(String timeshow) {
		this.timeshow = (timeshow == null || "null".equals(timeshow)) ? ""
				: timeshow;
	}

	public HashMap<String, String> getSummaryWords() {
		return summaryWords;
	}

	public void setSummaryWords(HashMap<String, String> summaryWords) {
		// The map is kept by reference, so later changes by the caller show through
		// getSummaryWords.
		this.summaryWords = summaryWords;
	}

}
