/*
 * Base for safe box screens. It inflates the subclass layout under a dark status bar and binds the
 * shared title, edit bar and bottom menu. It then loads every safe box record from the database
 * and splits the records into image, audio, video and other lists. A record is kept only when its
 * stored copy, named by its md5 inside the folder for its kind, exists. Subclasses supply the
 * layout and setAdapter, which receives a footer as tall as the bottom menu, and may override
 * moveFrom and moveOut, which the move buttons trigger.
 */
package com.evdatix.filesearch.module.category.activity;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.base.BaseFileOpenActivity;
import com.evdatix.filesearch.module.category.helper.FileTypeChecker;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.framework.common.utils.StatusBarUtil;
import com.framework.db.bean.SafeBoxFileInfo;
import com.framework.db.dao.DbManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSecretOprateActivity extends BaseFileOpenActivity {
    public LinearLayout bootomMenu;
    /**
     * Holds every record loaded by getData, including those whose stored copy is missing.
     */
    public List<SafeBoxFileInfo> allSafetuBoxPath;
    /**
     * getData fills these lists but never clears them here, so each call appends to what earlier
     * calls added.
     */
    public List<SafeBoxFileInfo> imageList = new ArrayList<SafeBoxFileInfo>();
    public List<SafeBoxFileInfo> audioList = new ArrayList<SafeBoxFileInfo>();
    public List<SafeBoxFileInfo> videoList = new ArrayList<SafeBoxFileInfo>();
    public List<SafeBoxFileInfo> fileList = new ArrayList<SafeBoxFileInfo>();
    public ImageView back;
    public TextView title;
    public LinearLayout llEdit;
    public TextView edit;
    public TextView moveFrom;
    public TextView moveOut;
    public TextView allSelect;
    public TextView details;
    private View mFootView;
    public View mRootView;
    public LinearLayout noDataLayout;
    public TextView cancelEdit;
    public TextView delete;
    private TextView noDate;

    /**
     * This layout becomes mRootView and must contain every id that findView looks up.
     */
    protected abstract int getLayoutId();

    /**
     * Called at the end of getData, after the four lists are filled, with the footer sized in
     * findView.
     */
    protected abstract void setAdapter(View mFootView);

    @Override
    public void setContentView() {
        super.setContentView();
        // Status bar styling runs after the base call and before this layout is set.
        beforeSetContentView();
        mRootView = View.inflate(this, getLayoutId(), null);// 显示页面
        setContentView(mRootView);
    }

    /**
     * Subclasses may override this to change the status bar styling.
     */
    protected void beforeSetContentView(){
        StatusBarUtil.setStatusBarDarkMode(this, true);
        StatusBarUtil.setStatusBarColor2(this,getResources().getColor(R.color.status_bar));
    }

    @Override
    public void findView() {
        super.findView();
        noDate = (TextView) findViewById(R.id.no_data_txt);
        noDate.setText(R.string.no_data);
        title = (TextView) findViewById(R.id.title_txt);
        back = (ImageView) findViewById(R.id.left_btn);
        llEdit = (LinearLayout) findViewById(R.id.edit);
        edit = (TextView) findViewById(R.id.two_level_cancel);
        moveFrom = (TextView) findViewById(R.id.one_delete_pictrue);
        delete = (TextView) findViewById(R.id.delete_file);
        allSelect = (TextView) findViewById(R.id.all_select);
        details = (TextView) findViewById(R.id.info_file);
        cancelEdit = (TextView) findViewById(R.id.cancel_edit);
        moveOut = (TextView) findViewById(R.id.move_out);
        bootomMenu = (LinearLayout) findViewById(R.id.move_delete_info_select);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);

        llEdit.setVisibility(View.VISIBLE);
        edit.setText(getString(R.string.edit));
        moveFrom.setText(getString(R.string.move));
        llEdit.setBackgroundColor(getResources().getColor(R.color.gray10));
        // The details action is shown greyed out and disabled on these screens.
        details.setEnabled(false);
        details.setTextColor(Color.GRAY);
        // Measuring with an unspecified size gives the menu's natural height before any layout
        // pass has run.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        bootomMenu.measure(w, h);
        int bootomHeight = bootomMenu.getMeasuredHeight();
        mFootView = View.inflate(getApplicationContext(),
                R.layout.item_list_foot_view, null);
        ImageView iv = (ImageView) mFootView.findViewById(R.id.foot_iv);
        mFootView.findViewById(R.id.horrozotal_line).setVisibility(View.GONE);
        ViewGroup.LayoutParams param = iv.getLayoutParams();
        // The footer image is made as tall as the bottom menu, so the list ends with that much
        // extra space.
        param.height = bootomHeight;

        back.setOnClickListener(this);
        moveOut.setOnClickListener(this);
        moveFrom.setOnClickListener(this);
        // getData runs last, after the footer exists, because it ends by passing the footer to
        // setAdapter.
        getData();
    }

    public void getData() {
        List<SafeBoxFileInfo> loadSafeBoxFileInfos = DbManager.getInstance(this).loadSafeBoxFileInfos();
        allSafetuBoxPath = loadSafeBoxFileInfos;
        Log.e("videoList", "allSafetuBoxPath--" + allSafetuBoxPath.size());
        for (SafeBoxFileInfo safeBoxFile : allSafetuBoxPath) {
            String path = safeBoxFile.getPath();
            // Audio is checked first, then image, then video; anything else goes to the
            // other-files list.
            if (FileTypeChecker.isAudio(path)) {
              // The copy is looked up by its md5 name, not its original path, under the audio
              // folder; records without it are skipped.
              File audioFile = new File(StoragePaths.AUDIO_PATH, safeBoxFile.getFileMd5());
              if (audioFile.exists()) {
                audioList.add(safeBoxFile);
              }
            } else if (FileTypeChecker.isImage(path)) {
              File imageFile = new File(StoragePaths.PICTURE_PATH, safeBoxFile.getFileMd5());
              if (imageFile.exists()) {
                imageList.add(safeBoxFile);
              }
            } else if (FileTypeChecker.isVideo(path)) {
              File videoFile = new File(StoragePaths.VIDEO_PATH, safeBoxFile.getFileMd5());
              if (videoFile.exists()) {
                videoList.add(safeBoxFile);
              }
            } else {
                File otherFile = new File(StoragePaths.FILE_PATH, safeBoxFile.getFileMd5());
                if (otherFile.exists()) {
                    fileList.add(safeBoxFile);
                }
            }
        }
        setAdapter(mFootView);
    }

    @Override
    public void onClick(View arg0) {
        // Only the move, move-out and back buttons get this listener here; other views need their
        // own registration.
        switch (arg0.getId()) {
            case R.id.one_delete_pictrue:
                moveFrom();
                break;
            case R.id.move_out:
                moveOut();
                break;
            case R.id.left_btn:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * These are empty hooks that subclasses override to act on the move buttons.
     */
    protected void moveOut() {

    }

    protected void moveFrom() {
    }
}
