/*
 * Stores file records in a database table and keeps them fresh by insert time. Inserting a path
 * that is already stored only refreshes its insert time, so recently seen files move to the top
 * instead of adding rows. listRecentAndPrune returns rows newest first, deletes rows older than
 * thirty days, and hides dotted entries unless hidden files are shown. Each method catches its own
 * exceptions and reports the outcome through its return value.
 */
package db.dao;

import app.core.AppManager;

import com.evdatix.filesearch.common.bean.FileInfo;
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

    public void insertAll(List<FileInfo> list) {
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                // Each entry is handled on its own: a failing entry does not stop the rest, and
                // the per-entry results are discarded.
                insertIfAbsent(list.get(i));
            }
        }
    }

    public boolean insertIfAbsent(FileInfo fileInfo) {
        boolean result = false;
        try {
            // A true result means the row existed and its time was refreshed, so nothing is
            // inserted and false is returned. A lookup that throws reads as absent, so an insert
            // is still tried.
            if (!touchByFilePath(fileInfo.filePath)) {
                fileInfo.insertTime = System.currentTimeMillis();
                insert(fileInfo);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean removeInfo(FileInfo fileInfo) {
        boolean result = false;
        try {
            delete(fileInfo);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean deleteByFilePath(String path) {
        boolean result = false;
        try {
            QueryBuilder<FileInfo> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.filePath.eq(path));
            DeleteQuery<FileInfo> deleteQuery = queryBuilder.buildDelete();
            // Returns true when the delete ran without error, even if no row matched the path.
            deleteQuery.executeDeleteWithoutDetachingEntities();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean deleteById(long _id) {
        boolean result = false;
        try {
            QueryBuilder<FileInfo> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.id.eq(_id));
            DeleteQuery<FileInfo> deleteQuery = queryBuilder.buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean touchByFilePath(String path) {
        boolean result = false;
        try {
            // unique gives null when no row has this path, and the method then returns false.
            FileInfo fileInfo = queryBuilder().where(Properties.filePath.eq(path)).unique();
            if (fileInfo != null) {
                fileInfo.insertTime = System.currentTimeMillis();
                update(fileInfo);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 遍历30天的文件
     *
     * @return list
     */
    public List<FileInfo> listRecentAndPrune() {
        List<FileInfo> fileInfos = null;
        try {
            boolean isDisplayHidden = AppManager.getInstance().getFileTypeManager().isHiddenFilesDisplayed();
            QueryBuilder<FileInfo> queryBuilder = queryBuilder();
            if (!isDisplayHidden) {
                //排除隐藏文件
                queryBuilder.where(Properties.haveDot.eq(0));
            }
            //按照插入时间降序
            queryBuilder.orderDesc(Properties.insertTime);
            fileInfos = queryBuilder.list();

            if (fileInfos != null && fileInfos.size() > 0) {
                List<Long> deleteIds = new ArrayList<>();
                List<FileInfo> tempInfos = new ArrayList<>();
                long currentTime = System.currentTimeMillis();
                //遍历列表
                ListIterator<FileInfo> it = fileInfos.listIterator();
                while (it.hasNext()) {
                    FileInfo fileInfo = it.next();
                    //如果插入时间 >30天 舍弃文件
                    if (fileInfo.insertTime > 0 && currentTime - fileInfo.insertTime > 30L * 24 * 60 * 60 * 1000) {
                        deleteIds.add(fileInfo._id);
                    }
                    //将所有文件写入列表
                    else {
                        tempInfos.add(fileInfo);
                    }
                }
                //遍历舍弃的文件
                for (int i = 0; i < deleteIds.size(); i++) {
                    deleteById(deleteIds.get(i));
                }
                fileInfos = tempInfos;
            } else {
                // An empty result becomes null, as does any exception; a non-empty result whose
                // rows were all pruned returns an empty list.
                fileInfos = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileInfos = null;
        }
        return fileInfos;
    }
}
