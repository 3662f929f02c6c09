/*
 * Horizontal breadcrumb row for a file browser, built as one clickable TextView per path level,
 * each tagged under tagKey with the location it leads to. setListener fixes the mode and must run
 * before navigation: with a null mobile path the row browses external storage and currentFile
 * starts there and stays non-null, otherwise a null currentFile stands for the top level above the
 * storage roots. navigateTo, refresh, goUp and crumb clicks all end in changeDirectory, which
 * updates currentFile, calls rebuildHeader and then notifies the listener with the new directory
 * and the mobile path.
 */
package com.evdatix.filesearch.module.local.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppManager;

import com.evdatix.filesearch.R;
import com.framework.common.utils.Logger2;

import java.io.File;
import java.util.Arrays;

public class FileHeaderLayout extends LinearLayout {

    /**
     * Negative states leave the title label as the selected level with nothing after it;
     * non-negative states add deeper crumbs after the title.
     */
    public static final class LevelState {
        public static final int CHILD_STATE = 2;
        public static final int PARENT_STATE = 1;
        public static final int ROOT_STATE = -1;
        public static final int NO_STATE = -2;
    }

    private SelectedFileListener listener;

    private String mobileStoragePath;
    private String localRootPath;
    private File externalStorageDir;


    private File currentFile;

    private HorizontalScrollView horizontalScrollView;


    /**
     * 3 << 24 is 0x03000000; one key shared by every crumb's setTag and the click handler's
     * getTag.
     */
    private final int tagKey = 3 << 24;

    public interface SelectedFileListener {

        void onSelectedFile(File file, String path);
    }

    public FileHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(attrs);
    }

    public FileHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(attrs);
    }

    public FileHeaderLayout(Context context) {
        super(context);
        initLayout(null);
    }

    public void setHorizontalSV(HorizontalScrollView horizontalSV) {
        this.horizontalScrollView = horizontalSV;
    }

    private void initLayout(AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        int space = (int) getResources().getDimension(R.dimen.file_item_space_horizontal);

        setPadding(space, 0, space, 0);
        externalStorageDir = Environment.getExternalStorageDirectory();
        localRootPath = externalStorageDir.getAbsolutePath();
    }

    /**
     * In local mode (mobilePath null) the row starts at external storage; otherwise it starts at
     * the top level with no folder chosen. It builds the row and notifies at once, so the listener
     * fires before anything is clicked.
     */
    public void setListener(SelectedFileListener listener, String mobilePath) {
        this.listener = listener;
        this.mobileStoragePath = mobilePath;

        if (mobilePath == null) {
            currentFile = externalStorageDir;
        } else {
            currentFile = null;
        }

        rebuildHeader();

        notifySelected();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean navigateTo(File file) {
        return changeDirectory(file, false);
    }

    /**
     * Forces a rebuild and notification even when the location is unchanged; in mobile mode at the
     * top level it passes null, and in local mode before setListener it returns false.
     */
    public boolean refresh() {
        if (currentFile != null) {
            return changeDirectory(currentFile, true);
        } else if (mobileStoragePath != null) {
            return changeDirectory(null, true);
        }
        return false;
    }


    /**
     * path下的文件选择改变
     *
     * @param file
     */
    public boolean changeDirectory(File file, boolean isRefresh) {
        // Returns false and changes nothing when the move is refused: null outside mobile mode, a
        // regular file, or the current location again unless refreshing. A path that does not
        // exist is not a file, so it is accepted.
        boolean isSelectSame = false;
        if (file == null) {
            if (mobileStoragePath == null) {
                if (Logger2.DEBUG) {
                    Logger2.e("file is null");
                }
                return false;
            }
            // In mobile mode null means the top level; re-selecting it is refused unless
            // refreshing.
            if (currentFile == null && !isRefresh) {
                if (Logger2.DEBUG) {
                    Logger2.i("文件夹相同");
                }
                return false;
            }
        } else {
            if (file.isFile()) {
                if (Logger2.DEBUG) {
                    Logger2.e("必须是文件夹");
                }
                return false;
            }

            if (currentFile != null && !isRefresh) {
                isSelectSame = currentFile.getAbsolutePath().equals(file.getAbsolutePath());
                if (isSelectSame) {
                    if (Logger2.DEBUG) {
                        Logger2.i("文件夹相同");
                    }
                    return false;
                }
            }

        }

        // Every path that reaches here has isSelectSame false, so the header is rebuilt before the
        // listener hears of the change.
        currentFile = file;

        if (!isSelectSame) {
            rebuildHeader();
        }

        notifySelected();


        return true;
    }


    /**
     * Expects setListener to have run, since local mode dereferences currentFile. Example in
     * mobile mode with mobile path /storage/X: from /storage/X/DCIM it moves to /storage/X, and
     * from /storage/X it moves to null, the top level.
     */
    public boolean goUp() {

        boolean flag = false;
        if (mobileStoragePath == null) {
            if (currentFile.getAbsolutePath().equals(localRootPath)) {
                Logger2.i("已经回退到根目录了");
                return false;
            }
        } else {
            if (currentFile == null) {
                Logger2.i("已经回退到根目录了");
                return false;
            }
        }

        File file = null;
        if (mobileStoragePath == null) {
            file = currentFile.getParentFile();
        } else {
            // Either storage root steps out to the top level (null) instead of to its filesystem
            // parent.
            if (mobileStoragePath.equals(currentFile.getAbsolutePath()) || currentFile.getAbsolutePath().equals(localRootPath)) {
                file = null;
            } else {
                file = currentFile.getParentFile();
            }
        }
        flag = changeDirectory(file, false);
        return flag;
    }

    /**
     * False in mobile mode at the top level, where currentFile is null.
     */
    public boolean isAtRoot() {
        return currentFile != null && currentFile.getAbsolutePath().equals(localRootPath);
    }

    private void rebuildHeader() {
        removeAllViews();

        Resources resources = getResources();
        int textColor = resources.getColor(R.color.color_333333);
        int textSelectColor = resources.getColor(R.color.main_color_blue_qie);
        // Mode and position decide the state: the local root is ROOT, deeper local folders PARENT;
        // in mobile mode the top level is NO and any folder CHILD.
        int currState = -1;
        if (mobileStoragePath == null) {
            if (currentFile.getAbsolutePath().equals(localRootPath)) {
                // 本地存储和root目录一致
                currState = LevelState.ROOT_STATE;
            } else {
                currState = LevelState.PARENT_STATE;
            }
        } else {
            if (currentFile == null) {
                currState = LevelState.NO_STATE;
            } else {
                currState = LevelState.CHILD_STATE;
            }
        }

        String title = mobileStoragePath == null ? resources.getString(R.string.localstorage) : resources.getString(R.string.mobilestorage);

        TextView parentTV = createLabel(title, currState < 0 ? textSelectColor : textColor, R.drawable.icon_arrow_right);
        // In mobile mode the tag is a String, not a File, so clicking the title navigates to null,
        // the top level.
        parentTV.setTag(tagKey, mobileStoragePath == null ? externalStorageDir : mobileStoragePath);
        addView(parentTV);


        if (currState >= 0) {
            // Only mobile mode adds a second root crumb; a storage root itself ends the row with
            // that root's name selected.
            if (currState == LevelState.CHILD_STATE) {
                if (mobileStoragePath.equals(currentFile.getAbsolutePath())) {
                    TextView sdTV = createLabel(resources.getString(R.string.sdcard), textSelectColor, 0);
                    sdTV.setTag(tagKey, currentFile);
                    addView(sdTV);
                    return;
                }
                if (localRootPath.equals(currentFile.getAbsolutePath())) {
                    TextView localStoreTV = createLabel(resources.getString(R.string.localstorage), textSelectColor, 0);
                    localStoreTV.setTag(tagKey, currentFile);
                    addView(localStoreTV);
                    return;
                }
                TextView firstTV = null;
                if (currentFile.getAbsolutePath().startsWith(localRootPath)) {
                    // 本地存储下一层目录
                    firstTV= createCrumb(resources.getString(R.string.localstorage), textColor, R.drawable.icon_arrow_right);
                    firstTV.setTag(tagKey, externalStorageDir);
                } else {
                    firstTV= createCrumb(resources.getString(R.string.sdcard), textColor, R.drawable.icon_arrow_right);
                    firstTV.setTag(tagKey, new File(mobileStoragePath));
                }
                addView(firstTV);

            }

            // Example with local root /storage/emulated/0 and current folder
            // /storage/emulated/0/DCIM/Camera: currPath is "DCIM/Camera", split gives [DCIM,
            // Camera], one crumb DCIM tagged /storage/emulated/0/DCIM is added, then Camera as the
            // selected label tagged with currentFile.
            String rootPath = "";
            if (currentFile.getAbsolutePath().startsWith(localRootPath)) {
                rootPath = localRootPath;
            } else {
                rootPath = mobileStoragePath;
            }
            // 当前进入的目录，跟root比较，获取当前展示的内容
            String currPath =  currentFile.getAbsolutePath().replace(rootPath + "/", "");
            Logger2.d("rootPath=%s, currPath=%s", rootPath, currPath);
            String[] currStrings = currPath.split("\\/");
            int depth = currStrings.length;
            if (depth > 0) {

                Logger2.d(Arrays.toString(currStrings));
                StringBuilder sb = new StringBuilder(rootPath);
                // All levels but the last become crumbs, each tagged with the cumulative path
                // built in sb.
                for(int i=0; i<depth-1; i++) {
                    sb.append("/" + currStrings[i]);
                    Logger2.d("depth=%d, path=%s", i, sb.toString());
                    TextView child = createCrumb(currStrings[i], textColor, R.drawable.icon_arrow_right);
                    child.setTag(tagKey, new File(sb.toString()));
                    addView(child);
                }

                TextView folder = createLabel(currStrings[depth-1], textSelectColor, 0);
                folder.setTag(tagKey, currentFile);
                addView(folder);
            }
            scrollToEnd();
        }
    }

    /**
     * Does nothing until setHorizontalSV supplies the scroll view; the scroll is posted to the
     * main handler so it runs in a later main-thread message instead of during the rebuild.
     */
    private void scrollToEnd() {
        if (horizontalScrollView != null) {
            requestLayout();
            AppManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }
    }


    private TextView createTextView(String name, int textColor, @DrawableRes int arrowId) {
        TextView child;
        child = new TextView(getContext());
        child.setText(name);
        // An arrowId of 0 means no trailing arrow icon.
        if (arrowId > 0) {
            child.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowId, 0);
        }

        child.setTextColor(textColor);
        child.setGravity(Gravity.CENTER_VERTICAL);
        child.setMaxLines(1);
        child.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag that is not a File, as on the mobile-mode title, becomes null, which
                // changeDirectory treats as the top level in mobile mode.
                Object obj = v.getTag(tagKey);
                File file = null;
                if (obj != null && obj instanceof File) {
                    file = (File) obj;
                }
                navigateTo(file);
            }
        });
        return child;
    }

    private TextView createLabel(String name, int textColor, @DrawableRes int arrowId) {
        TextView child = createTextView(name, textColor, arrowId);
        return child;
    }

    private TextView createCrumb(String name, int textColor, @DrawableRes int arrowId) {
        TextView child = createTextView(name, textColor, arrowId);
        return child;
    }

    public File getCurrFile() {
        return currentFile;
    }

    /**
     * The file passed may be null in mobile mode at the top level.
     */
    public void notifySelected() {
        if (listener != null) {
            listener.onSelectedFile(currentFile, mobileStoragePath);
        }
    }
}
