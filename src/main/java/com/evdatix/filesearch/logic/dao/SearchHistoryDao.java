/*
 * Stores search keywords through greenDAO. Insertion skips any keyword that already exists,
 * deletion works by entity, by keyword or by _id, and query returns everything ordered by
 * insertTime, newest first. Each method catches its own exceptions and signals failure through a
 * false or null result.
 */
package com.evdatix.filesearch.logic.dao;

import com.evdatix.filesearch.common.bean.SearchHistory;
import com.evdatix.filesearch.logic.db.DaoSession;
import com.evdatix.filesearch.logic.db.DbSearchHistory;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 搜索历史 数据库存储
 */
public class SearchHistoryDao extends DbSearchHistory {

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 添加储存
     *
     * @param list
     */
    public void insertHistory(List<SearchHistory> list) {
        // Null and empty lists are ignored; otherwise each item goes through the single-record
        // insert.
        if (list == null || list.isEmpty()) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            SearchHistory searchHistory = list.get(i);
            insertHistory(searchHistory);
        }
    }

    /**
     * 添加储存之前
     * 查询数据表是否存在记录，如果不存在则添加，存在则不添加
     *
     * @param searchHistory
     * @return
     */
    public boolean insertHistory(SearchHistory searchHistory) {
        boolean isAddOne = false;

        try {
            // An existing keyword is left unchanged, including its insertTime, so repeating a
            // search does not move it up in query().
            if (exist(searchHistory.keyword)) {
                return isAddOne;
            }
            // insertTime is not set here, so the ordering in query() depends on what the caller
            // stored in it.
            insert(searchHistory);
            isAddOne = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAddOne;
    }

    /**
     * 删除储存
     *
     * @param searchHistory
     * @return
     */
    public boolean deleteSearchHistory(SearchHistory searchHistory) {
        boolean ok = false;

        try {
            delete(searchHistory);
            ok = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    public boolean deleteSearchHistory(String keyword) {
        boolean deleteOk = false;
        try {
            QueryBuilder<SearchHistory> qb = queryBuilder();
            qb.where(Properties.Keyword.eq(keyword));
            DeleteQuery<SearchHistory> dq = qb.buildDelete();
            // Removes every row with this keyword in SQL, without detaching cached entities from
            // greenDAO's identity scope.
            dq.executeDeleteWithoutDetachingEntities();
            deleteOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleteOk;
    }

    public boolean deleteSearchHistory(long _id) {
        boolean deleteOk = false;
        try {
            QueryBuilder<SearchHistory> qb = queryBuilder();
            qb.where(Properties._Id.eq(_id));//删除条件匹配
            DeleteQuery<SearchHistory> dq = qb.buildDelete();
            dq.executeDeleteWithoutDetachingEntities();
            deleteOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleteOk;
    }

    /**
     * 根据搜索关键字查询数据
     *
     * @param keyword
     * @return
     */
    public boolean exist(String keyword) {
        boolean isExist = false;
        SearchHistory searchHistory;
        try {
            QueryBuilder<SearchHistory> qb = queryBuilder();
            qb.where(Properties.Keyword.eq(keyword));
            // unique() returns null when nothing matches and throws on more than one match; that
            // exception is caught and the result is false.
            searchHistory = qb.unique();
            if (searchHistory != null) {
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    public List<SearchHistory> query() {
        List<SearchHistory> list = null;

        try {
            QueryBuilder<SearchHistory> qb = queryBuilder();
            qb.orderDesc(Properties.InsertTime);
            // Returns the full table with no limit; the result is null only if the query throws.
            list = qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
