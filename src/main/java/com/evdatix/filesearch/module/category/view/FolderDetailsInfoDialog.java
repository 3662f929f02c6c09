/*
 * Builds a details dialog for a file or folder from the dialog_folder_details_pictrue layout,
 * sized to 95% of the screen width. createDialog inflates the layout, sets it as content, widens
 * the window and binds every TextView field and the confirm button. All setters write into those
 * fields, so createDialog must be called before any of them or they throw a NullPointerException.
 * Callers then fill in the name, size, item count, creation time, path or play duration and hide
 * the rows that do not apply.
 */
package com.evdatix.filesearch.module.category.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evdatix.filesearch.R;

public class FolderDetailsInfoDialog extends Dialog {
	private Context mContext = null;
	private TextView folderNamePictrue;
	private TextView folderSizePictrue;
	private TextView folderIncludePictrue;
	private TextView folderCreatTimePictrue;
	private TextView folderPathPictrue;
	private TextView folderPlayduration;
	private TextView title;
	private Button folderConfirm;
	public FolderDetailsInfoDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}
	
	/**
	 * Defaults the theme to R.style.my_dialog.
	 */
	public FolderDetailsInfoDialog(Context context) {
		this(context, R.style.my_dialog);
		mContext = context;
	}
	
	/**
	 * Overloads Dialog.setTitle with a String parameter and writes to the layout's own title
	 * TextView, not the window title; a String argument selects this overload.
	 */
	public void setTitle(String titlename){
		title.setText(titlename);
	}
	
	/**
	 * Only makes the duration row visible; its text comes from setDurationInfo, and setMostGone
	 * hides it again.
	 */
	public void setDurationVisibility(){
		folderPlayduration.setVisibility(View.VISIBLE);
	}
	
	public void setDurationInfo(String time){
		folderPlayduration.setText(time);
	}
	
	public void setFolderNameInfo(String name){
		folderNamePictrue.setText(name);
	}

	public void setSizeInfo(String size){
		folderSizePictrue.setText(size);
	}

	public void setIncludeInfo(String include){
		folderIncludePictrue.setText(include);
	}

	public void setCreatTime(String time){
		folderCreatTimePictrue.setText(time);
	}

	public void setPathInfo(String path){
		folderPathPictrue.setText(path);
	}

	public void setIncludeGone(){
		folderIncludePictrue.setVisibility(View.GONE);
	}
	public void setCreatTimeGone(){
		folderCreatTimePictrue.setVisibility(View.GONE);
	}
	/**
	 * Leaves only the title and the name row, and lets the name wrap onto several lines.
	 */
	public void setMostGone(){

		folderNamePictrue.setSingleLine(false);
		folderSizePictrue.setVisibility(View.GONE);
		folderIncludePictrue.setVisibility(View.GONE);
		folderCreatTimePictrue.setVisibility(View.GONE);
		folderPathPictrue.setVisibility(View.GONE);
		folderPlayduration.setVisibility(View.GONE);
	}


	public FolderDetailsInfoDialog createDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_folder_details_pictrue, null);
		setContentView(layout);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics();
		// For example, a 1080-pixel-wide screen gives 1026 pixels; the cast truncates any
		// fraction.
		lp.width = (int) (d.widthPixels*0.95);
		dialogWindow.setAttributes(lp);
		// Views are looked up in the inflated layout, which is the content view set above.
		folderNamePictrue = (TextView)layout.findViewById(R.id.folder_name_pictrue);
		folderSizePictrue = (TextView)layout.findViewById(R.id.folder_size_pictrue);
		folderIncludePictrue = (TextView)layout.findViewById(R.id.folder_include_pictrue);
		folderCreatTimePictrue = (TextView)layout.findViewById(R.id.folder_creat_time_pictrue);
		folderPathPictrue = (TextView)layout.findViewById(R.id.folder_path_pictrue);
		folderPlayduration = (TextView)layout.findViewById(R.id.folder_paly_duration);
		title = (TextView)layout.findViewById(R.id.folder_details_pictrue);
		folderConfirm = (Button)layout.findViewById(R.id.forder_confirm_pictrue);
		return this;
	}
	
	/**
	 * Also requires createDialog first; the listener is attached only to the confirm button, so
	 * any dismissal on confirm is left to the caller's listener.
	 */
	public void setConfirmOnClickListener(View.OnClickListener mShareOnClickListener){
		folderConfirm.setOnClickListener(mShareOnClickListener);
	}
	
}
