/*
 * Holds a titled list of FileInfo entries, or, through the one-argument constructor, only an
 * action string.
 */
package com.evdatix.filesearch.common.bean;

import java.util.ArrayList;

public class FileGroup {
	private ArrayList<FileInfo> fileList;
	private String title;
	private String action;
	
	/**
	 * Leaves fileList and title null, so callers of getFileList must handle null.
	 */
	public FileGroup(String action) {
		this.action = action;
	}
	
	public FileGroup(ArrayList<FileInfo> fileGroupList, String title) {
		this.fileList = fileGroupList;
		this.title = title;
	}

	public ArrayList<FileInfo> getFileList() {
		return fileList;
	}

	public void setFileList(ArrayList<FileInfo> fileList) {
		this.fileList = fileList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAction() {
		return action;
	}
}
