/*
 * Maps SearchHistory keywords to rows of the SEARCH_HISTORY table for greenDAO, with Properties
 * indices matching the column order in createTable and the read offsets. bindValues stamps every
 * insert or update with the current clock rather than a value from the entity.
 * updateKeyAfterInsert copies the new row id back so the entity can later be updated or deleted by
 * key.
 */
package com.evdatix.filesearch.logic.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evdatix.filesearch.common.bean.SearchHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY".
 */
public class DbSearchHistory extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Index 0 is the _ID key. keyword and insertTime are columns 1 and 2, which use bind slots
         * 2 and 3.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_ID");

        /**
         * 查询关键字.
         */
        public final static Property keyword = new Property(1, String.class, "keyword", false, "KEYWORD");

        /**
         * 插入时间.
         */
        public final static Property insertTime = new Property(2, Long.class, "insertTime", false, "INSERTTIME");
    }


    public DbSearchHistory(DaoConfig config) {
        super(config);
    }

    public DbSearchHistory(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" +//
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEYWORD\" TEXT," + // 1: keyword
                "\"INSERTTIME\" REAL);"); // 2: insertTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        stmt.clearBindings();

        long id = entity._id;
        // An unsaved entity has _id 0. Leaving slot 1 unbound lets AUTOINCREMENT choose the id.
        if (id != 0L) {
            stmt.bindLong(1, id);
        }

        // A null keyword leaves slot 2 NULL. Whatever time the entity holds is ignored, so saving
        // the same entity twice moves its INSERTTIME to the second save.
        String keyword = entity.keyword;
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }

        // insert time is always the moment of binding
        stmt.bindLong(3, System.currentTimeMillis());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // A NULL key or time becomes 0, and a NULL keyword stays null. With offset 3, for
        // instance, the columns are read from cursor positions 3, 4 and 5.
        SearchHistory entity = new SearchHistory( //
                cursor.isNull(offset + 0) ? 0l : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyword
                cursor.isNull(offset + 2) ? 0l : cursor.getLong(offset + 2) // insertTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity._id = cursor.isNull(offset + 0) ? 0l : cursor.getLong(offset + 0);
        entity.keyword = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // In this in-place path, column 2 is stored into the entity's time field.
        entity.time = cursor.isNull(offset + 2) ? 0l : cursor.getLong(offset + 2);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // The returned row id also becomes the entity's _id, which getKey then reports.
        entity._id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SearchHistory entity) {
        // A null entity gives a null key; otherwise the primitive _id is boxed.
        if (entity != null) {
            return entity._id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
