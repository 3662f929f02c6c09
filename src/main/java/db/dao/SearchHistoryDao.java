/*
 * Stores search keywords as history rows and lists them newest first. Insertion skips a keyword
 * that is already stored. Each method catches its own exceptions and reports the outcome through a
 * boolean or a null return.
 */
package db.dao;

import com.evdatix.filesearch.common.bean.SearchHistory;
import com.evdatix.filesearch.logic.db.DaoSession;
import com.evdatix.filesearch.logic.db.DbSearchHistory;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class SearchHistoryDao extends DbSearchHistory {

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public void insertAll(List<SearchHistory> list) {
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                // Each keyword is checked against the table separately, so duplicates inside one
                // list are inserted only once.
                insertIfAbsent(list.get(i));
            }
        }
    }

    public boolean insertIfAbsent(SearchHistory fileInfo) {
        boolean result = false;
        try {
            // Matching is on the exact keyword; if the existence check throws, the keyword reads
            // as absent and the insert still runs.
            if (!exist(fileInfo.keyword)) {
                insert(fileInfo);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean removeHistory(SearchHistory fileInfo) {
        boolean result = false;
        try {
            delete(fileInfo);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean deleteByKeyword(String path) {
        boolean result = false;
        try {
            QueryBuilder<SearchHistory> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.keyword.eq(path));
            DeleteQuery<SearchHistory> deleteQuery = queryBuilder.buildDelete();
            // Returns true whenever the delete ran without error, even if no row had this keyword.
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
            QueryBuilder<SearchHistory> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.id.eq(_id));
            DeleteQuery<SearchHistory> deleteQuery = queryBuilder.buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean exist(String keyword) {
        boolean result = false;
        try {
            // unique gives null when nothing matches, which yields false; any exception also
            // yields false.
            SearchHistory fileInfo = queryBuilder().where(Properties.keyword.eq(keyword)).unique();
            if (fileInfo != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<SearchHistory> listAllDesc() {
        List<SearchHistory> list = null;
        try {
            QueryBuilder<SearchHistory> queryBuilder = queryBuilder();
            //按照插入时间降序
            queryBuilder.orderDesc(Properties.insertTime);
            list = queryBuilder.list();
        } catch (Exception e) {
            // On failure the list stays null, so callers must handle null as well as an empty
            // list.
            e.printStackTrace();
        }
        return list;
    }
}
