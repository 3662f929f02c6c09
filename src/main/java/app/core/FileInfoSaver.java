/*
 * Inserts a held list of FileInfo records through the FileInfoDao of the shared DaoSession reached
 * via AppManager, and does nothing when the list is null or empty.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.bean.FileInfo;

import java.util.List;

/**
 * FileInfo Saver
 * 
 */
public class FileInfoSaver {

    private Context mContext;

    private List<FileInfo> mFileInfoList;

    public FileInfoSaver(){
        mContext = SampleApplicationLike.getContext();
    }

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    public void saveFileInfos() {
        if (mFileInfoList == null || mFileInfoList.isEmpty())
            return;
        // Any exception from the insert is printed and swallowed, so the caller gets no sign of
        // failure.
        try {
            AppManager.getInstance().getSortManager().getDaoSession().getFileInfoDao().insertAll(mFileInfoList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
