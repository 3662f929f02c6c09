/*
 * Fragment-activity twin of the file-open base: one SortMethodDialog is built lazily and reused
 * with a new path, and its onOpenWidth callback routes the chosen type and path through
 * openFileByType to OpenPageHelp.
 */
package com.evdatix.filesearch.common.base;

import app.dialog.SortMethodDialog;

import com.evdatix.filesearch.module.common.util.OpenPageHelp;

public class BaseFileOpenFragmentActivity extends BaseFragmentActivity implements SortMethodDialog.OnSortSelectedListener {
    protected SortMethodDialog openWidthDialog;

    @Override
    public void setContentView() {

    }

    @Override
    public void findView() {

    }

    @Override
    public void initData() {

    }

    public void showOpenDialog(String filePath) {
        if (openWidthDialog == null) {
            openWidthDialog = new SortMethodDialog(context, this, filePath);
        } else {
            openWidthDialog.setFilePath(filePath);
        }
        openWidthDialog.show();
    }

    @Override
    public void onOpenWidth(int type, String filePath) {
        openFileByType(type, filePath);
    }

    /**
     * Overridable hook; the default hands the type, this screen's context and the path to the
     * shared helper.
     */
    protected void openFileByType(int type, String filePath) {
        OpenPageHelp.openFileByHomeType(type, context, filePath);
    }
}
