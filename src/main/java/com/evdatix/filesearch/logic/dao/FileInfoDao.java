/*
 * Stores recently seen files in the database through greenDAO, keyed in practice by file path.
 * Inserting a path that is already stored only refreshes its insertTime. Listing returns records
 * newest first, can filter on HaveDot, and deletes rows older than 30 days while it reads. Every
 * method catches its own exceptions and reports failure through its return value, or a null list.
 */
package com.evdatix.filesearch.logic.dao;

import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.logic.FileController;
import com.evdatix.filesearch.logic.db.DaoSession;
import com.evdatix.filesearch.logic.db.DbFileInfo;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FileInfoDao extends DbFileInfo {

    public FileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Each item goes through the single-record insert, so existing paths are refreshed and not
     * duplicated.
     */
    public void insertFileInfo(List<FileInfo> fileInfoList) {
        if (fileInfoList != null && !fileInfoList.isEmpty()) {
            for (int i = 0; i < fileInfoList.size(); i++) {
                FileInfo fileInfo = fileInfoList.get(i);
                insertFileInfo(fileInfo);
            }
        }
    }

    public boolean insertFileInfo(FileInfo fileInfo) {
        boolean isAddOne = false;
        try {
            // For a path already stored, existAndModify has already refreshed its timestamp, and
            // false here means "not newly added" and not "failed".
            if (existAndModify(fileInfo.filePath)) {
                return isAddOne;
            }
            // New rows get the current time, which query() both sorts on and uses for expiry.
            fileInfo.insertTime = System.currentTimeMillis();
            insert(fileInfo);
            isAddOne = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAddOne;
    }

    public boolean deleteFileInfo(FileInfo fileInfo) {
        boolean ok = false;

        try {
            delete(fileInfo);
            ok = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    public boolean deleteFileInfo(String filePath) {
        boolean deleteOk = false;
        try {
            QueryBuilder<FileInfo> qb = queryBuilder();
            qb.where(Properties.FilePath.eq(filePath));
            DeleteQuery<FileInfo> dq = qb.buildDelete();
            // Deletes the rows in SQL without detaching matching entities held in greenDAO's
            // identity scope.
            dq.executeDeleteWithoutDetachingEntities();
            deleteOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleteOk;
    }

    public boolean deleteFileInfo(long _id) {
        boolean deleteOk = false;
        try {
            QueryBuilder<FileInfo> qb = queryBuilder();
            qb.where(Properties._Id.eq(_id));//删除条件匹配
            DeleteQuery<FileInfo> dq = qb.buildDelete();
            dq.executeDeleteWithoutDetachingEntities();
            deleteOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleteOk;
    }

    public boolean existAndModify(String filePath) {
        boolean isExist = false;
        FileInfo fileInfo;
        try {
            QueryBuilder<FileInfo> qb = queryBuilder();
            qb.where(Properties.FilePath.eq(filePath));
            // unique() returns null when nothing matches; more than one match throws, which is
            // caught and yields false.
            fileInfo = qb.unique();
            if (fileInfo != null) {
                fileInfo.insertTime = System.currentTimeMillis();
                update(fileInfo);
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * 超过30天删除数据
     */
    public static final long DELTA_TIME = 30L * 24L * 3600000L;

    public List<FileInfo> query() {
        List<FileInfo> list = null;

        try {
            // 判断是否隐藏显示
            boolean fileDisplayHideen = FileController.getInstance().getCacheManager().getFileDisplayHidden();

            QueryBuilder<FileInfo> qb = queryBuilder();

            // When the cached flag is true, only rows with HaveDot equal to 0 are read.
            if (fileDisplayHideen) {
                qb.where(Properties.HaveDot.eq(0));
            }

            qb.orderDesc(Properties.InsertTime);

            List<FileInfo> listAll = qb.list();
            if (listAll != null && listAll.size() > 0) {
                List<Long> deleteList = new ArrayList<>();
                list = new ArrayList<>();
                long curTime = System.currentTimeMillis();
                // 遍历拿出需要删除的数据
                ListIterator<FileInfo> iterator = listAll.listIterator();
                while (iterator.hasNext()) {
                    FileInfo fileInfo = iterator.next();
                    // Rows with no positive insertTime never expire and are always returned.
                    if (fileInfo.insertTime > 0) {
                        // A row inserted 31 days ago has an age of 2,678,400,000 ms, which exceeds
                        // DELTA_TIME, so it is deleted; at 29 days it is kept.
                        if (curTime - fileInfo.insertTime > DELTA_TIME) {
                            deleteList.add(fileInfo._id);
                        } else {
                            list.add(fileInfo);
                        }
                    } else {
                        list.add(fileInfo);
                    }
                }
                // 遍历删除数据
                for (int i = 0; i < deleteList.size(); i++) {
                    deleteFileInfo(deleteList.get(i).longValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the table or filtered result is empty or an exception occurs; otherwise the
        // kept rows, newest first.
        return list;
    }
}
