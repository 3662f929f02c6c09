/*
 * Maps FileInfo objects to rows of the FILE_INFO table for greenDAO. The Properties indices match
 * both the column order in createTable and the cursor offsets used when reading. Writing goes
 * through bindValues, which turns zero or null fields into NULL columns and derives HAVEDOT from
 * the file name; reading rebuilds entities from a cursor and turns NULLs back into 0 or null.
 * After an insert, the generated row id is written into the entity so later updates and key
 * lookups find the row.
 */
package com.evdatix.filesearch.logic.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evdatix.filesearch.common.bean.FileInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FILE_INFO".
 */
public class DbFileInfo extends AbstractDao<FileInfo, Long> {

    public static final String TABLENAME = "FILE_INFO";

    /**
     * Properties of entity FileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Index 0 is the primary key column _ID. Every Property index must equal its column
         * position, which is its bind slot minus one.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_ID");

        /**
         * 文件名.
         */
        public final static Property fileName = new Property(1, String.class, "fileName", false, "FILENAME");

        /**
         * 文件路径.
         */
        public final static Property filePath = new Property(2, String.class, "filePath", false, "FILEPATH");

        /**
         * 文件大小.
         */
        public final static Property fileSize = new Property(3, long.class, "fileSize", false, "FILESIZE");

        /**
         * 最后一次修改日期.
         */
        public final static Property modifiedDate = new Property(4, long.class, "modifiedDate", false, "MODIFIEDDATE");

        /**
         * 文件名称中是否有.
         */
        public final static Property haveDot = new Property(5, Integer.class, "haveDot", false, "HAVEDOT");

        /**
         * 插入时间.
         */
        public final static Property insertTime = new Property(6, Long.class, "insertTime", false, "INSERTTIME");
    }


    public DbFileInfo(DaoConfig config) {
        super(config);
    }

    public DbFileInfo(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can be run on every start.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_INFO\" (" +//
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILENAME\" TEXT," + // 1: fileName
                "\"FILEPATH\" TEXT," + // 2: filePath
                "\"FILESIZE\" REAL," + // 3: fileSize
                "\"MODIFIEDDATE\" REAL," + // 4: modifiedDate
                "\"HAVEDOT\" INTEGER," + // 5: haveDot
                "\"INSERTTIME\" REAL);"); // 6: insertTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FileInfo entity) {
        stmt.clearBindings();

        long id = entity._id;
        // An id of 0 means the entity is not yet stored. Leaving slot 1 unbound writes NULL, and
        // the AUTOINCREMENT key then assigns the next row id.
        if (id != 0L) {
            stmt.bindLong(1, id);
        }

        String fileName = entity.fileName;
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }

        String filePath = entity.filePath;
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }

        // A zero size or date is stored as NULL rather than 0. readEntity maps NULL back to 0, so
        // a size of 0 still comes back as 0.
        if (entity.fileSize != 0L) {
            stmt.bindLong(4, entity.fileSize);
        }

        if (entity.modifiedDate != 0L) {
            stmt.bindLong(5, entity.modifiedDate);
        }

        // HAVEDOT: 1 for names starting with a dot (hidden files)
        if (fileName != null && fileName.startsWith(".")) {
            stmt.bindLong(6, 1);
        } else {
            stmt.bindLong(6, 0);
        }

        // insertTime is bound even when it is 0, so this column is never NULL after a write by
        // this method.
        stmt.bindLong(7, entity.insertTime);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FileInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus index, so the method also works when this table's
        // columns start partway into a joined cursor. Position offset + 5 (HAVEDOT) is skipped and
        // never reaches the entity.
        FileInfo entity = new FileInfo( //
                cursor.isNull(offset + 0) ? 0l : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
                cursor.isNull(offset + 3) ? 0l : cursor.getLong(offset + 3), // fileSize
                cursor.isNull(offset + 4) ? 0l : cursor.getLong(offset + 4), // modifiedDate
                cursor.isNull(offset + 6) ? 0l : cursor.getLong(offset + 6) // insertTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileInfo entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor path,
        // again leaving HAVEDOT out.
        entity._id = cursor.isNull(offset + 0) ? 0l : cursor.getLong(offset + 0);
        entity.fileName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.filePath = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.fileSize = cursor.isNull(offset + 3) ? 0l : cursor.getLong(offset + 3);
        entity.modifiedDate = cursor.isNull(offset + 4) ? 0l : cursor.getLong(offset + 4);
        entity.insertTime = cursor.isNull(offset + 6) ? 0l : cursor.getLong(offset + 6);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FileInfo entity, long rowId) {
        // Writes the SQLite row id back into the entity. A FileInfo inserted with _id 0 then
        // carries, for example, _id 42, and getKey returns 42.
        entity._id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FileInfo entity) {
        // A null entity yields a null key instead of throwing. A stored _id of 0 comes back as key
        // 0.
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
