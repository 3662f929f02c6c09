/*
 * Callback reporting a finished rename with the old path, new path and new name.
 */
package com.evdatix.filesearch.module.category.interfaces;

/**
 * 
 * @Description 重命名完成监听者
 *
 */
public interface RenameFinishListener {
	
	public void renameFinish(String oldPath, String newPath, String newName);

}
