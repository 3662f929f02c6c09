/*
 * Inserts a held list of FileInfo records through the FileInfoDao of the shared FileController.
 */
package com.evdatix.filesearch.logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.bean.FileInfo;

import java.util.List;

public class VersionDataUpgrade {

    /**
     * Read from the application once, when the object is constructed.
     */
    private Context mContext = SampleApplicationLike.getContext();
    private List<FileInfo> mFileInfoList;

    public VersionDataUpgrade() {
    }

    public void startDbDataExport(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void startDbDataImport() {
        // A null or empty list makes import do nothing.
        if (mFileInfoList != null && !mFileInfoList.isEmpty()) {
            try {
                FileController.getInstance().getDaoManager().getDaoSession().getFileInfoDao().insertFileInfo(mFileInfoList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
