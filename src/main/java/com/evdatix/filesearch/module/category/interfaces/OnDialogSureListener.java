/*
 * Single no-argument callback that the dialogs here invoke after their confirm action.
 */
package com.evdatix.filesearch.module.category.interfaces;

public interface OnDialogSureListener {

	public void onSure();
}
