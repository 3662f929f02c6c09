/*
 * A details dialog that shows a name, size, contents, creation time, path and optional play
 * duration, with one confirm button. Callers construct it, call build() to inflate the layout and
 * bind the views, then fill fields through the setters and hide rows that do not apply. build()
 * must come first, because every setter and hide method dereferences a view field that stays null
 * until then. Visibility calls can be mixed: setCreateTime shows its row again even after
 * hideCreateTime.
 */
package com.evdatix.filesearch.module.category.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evdatix.filesearch.R;

public class FolderDetailsDialog extends Dialog {
    private TextView folderNameView;//文件夹名字
    private TextView folderSizeView;//文件夹大小
    private TextView includeView;//文件夹包含
    private TextView createTimeView;//文件夹创建时间
    private TextView pathView;//文件路径
    private Button confirmButtont;//确认键
    private Context mContext;
    private TextView playDurationView;
    private TextView title;

    public FolderDetailsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public FolderDetailsDialog(Context context) {
        // The one-argument form always uses the my_dialog style.
        this(context, R.style.my_dialog);
        this.mContext = context;

    }

    public void setTitle(String text){
        title.setText(text);
    }

    /**
     * Makes the duration row visible; setPlayDuration only sets the text, so both are needed to
     * show a duration.
     */
    public void showPlayDuration(){
        playDurationView.setVisibility(View.VISIBLE);
    }

    public void setPlayDuration(String duration){
        playDurationView.setText(duration);
    }

    /**
     * set folderNameView text
     *
     * @param text the folder name
     */
    public void setFolderName(String text) {
        folderNameView.setText(text);
    }

    /**
     * set folderSizeView text
     *
     * @param text the folder size
     */
    public void setFolderSize(String text) {
        folderSizeView.setText(text);
    }

    /**
     * set includeView text
     *
     * @param text the include text
     */
    public void setIncludeText(String text) {
        includeView.setText(text);
    }

    /**
     * set createTimeView text
     *
     * @param text the create time
     */
    public void setCreateTime(String text) {
        createTimeView.setVisibility(View.VISIBLE);
        createTimeView.setText(text);
    }

    /**
     * set pathView text
     *
     * @param text the path
     */
    public void setPath(String text) {
        pathView.setText(text);
    }

    public void hideInclude() {
        this.includeView.setVisibility(View.GONE);
    }

    public void hideCreateTime() {
        this.createTimeView.setVisibility(View.GONE);
    }

    /**
     * Hides every detail row, leaving the name, title and confirm button, and lets the name wrap
     * onto several lines.
     */
    public void hideOptionalFields() {
        this.folderNameView.setSingleLine(false);
        this.folderSizeView.setVisibility(View.GONE);
        this.includeView.setVisibility(View.GONE);
        this.createTimeView.setVisibility(View.GONE);
        this.pathView.setVisibility(View.GONE);
        this.playDurationView.setVisibility(View.GONE);
    }

    public FolderDetailsDialog build() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //初始化localView视图
        View localView = inflater.inflate(R.layout.dialog_folder_details_pictrue,
                null);
        // setContentView replaces any earlier content, so a second build() call binds the fields
        // to fresh views and drops a listener set on the old button.
        this.setContentView(localView);
        //设置window属性信息
        Window window = this.getWindow();
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Width is 95% of the screen width in pixels, truncated: a 1080-pixel screen gives 1026.
        p.width = (int) (screenWidth * 0.95); // 宽度设置为屏幕的0.95
        window.setAttributes(p);

        //初始化各个textView布局
        this.folderNameView = (TextView) localView.findViewById(R.id.folder_name_pictrue);
        this.folderSizeView = (TextView) localView.findViewById(R.id.folder_size_pictrue);
        this.includeView = (TextView) localView.findViewById(R.id.folder_include_pictrue);
        this.createTimeView = (TextView) localView.findViewById(R.id.folder_creat_time_pictrue);
        this.pathView = (TextView) localView.findViewById(R.id.folder_path_pictrue);
        this.playDurationView = (TextView) localView.findViewById(R.id.folder_paly_duration);
        this.title = (TextView) localView.findViewById(R.id.folder_details_pictrue);


        //初始化按钮布局内容
        this.confirmButtont = (Button) localView.findViewById(R.id.forder_confirm_pictrue);
        // Returns itself so build() can be chained straight into setter calls.
        return this;
    }
    //确认键监听器
    public void setConfirmListener(View.OnClickListener listener) {
        // Needs build() first, since confirmButtont is bound there.
        this.confirmButtont.setOnClickListener(listener);
    }

}
