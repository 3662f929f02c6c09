/*
 * Maps SafeBoxFileInfo objects to the SAFE_BOX_FILE_INFO table for greenDAO. Properties gives each
 * field an ordinal and a column name, and queries refer to columns through them. createTable and
 * dropTable manage the schema. The bindValues overloads write an entity into statement parameters
 * numbered ordinal plus one, and the readEntity forms read cursor columns at offset plus ordinal.
 * The ordinals, the column order in createTable, the bind indexes and the cursor offsets must
 * therefore all stay in step; after an insert, updateKeyAfterInsert writes the new row id back
 * onto the entity.
 */
package com.framework.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.framework.db.bean.SafeBoxFileInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SAFE_BOX_FILE_INFO".
*/
public class SafeBoxFileInfoDao extends AbstractDao<SafeBoxFileInfo, Long> {

    public static final String TABLENAME = "SAFE_BOX_FILE_INFO";

    /**
     * Properties of entity SafeBoxFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are the ordinal, the Java type, the field name, the primary-key flag and
         * the column name. This field is the only primary key, and it is stored in the "_id"
         * column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property path = new Property(2, String.class, "path", false, "PATH");
        /**
         * A primitive long has no null, so the column is NOT NULL and is read without a null
         * check.
         */
        public final static Property uploadUpdateTime = new Property(3, long.class, "uploadUpdateTime", false, "UPLOAD_UPDATE_TIME");
        public final static Property fileLength = new Property(4, long.class, "fileLength", false, "FILE_LENGTH");
        public final static Property fileMd5 = new Property(5, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property thumbnail = new Property(6, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property updateTime = new Property(7, String.class, "updateTime", false, "UPDATE_TIME");
        /**
         * Raw image bytes are stored in a BLOB column; a null array leaves the column NULL.
         */
        public final static Property img = new Property(8, byte[].class, "img", false, "IMG");
    }


    public SafeBoxFileInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SafeBoxFileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds "IF NOT EXISTS ", so a table that already exists is left as it is
        // instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite never reuses the id of a deleted row for a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"SAFE_BOX_FILE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"PATH\" TEXT," + // 2: path
                "\"UPLOAD_UPDATE_TIME\" INTEGER NOT NULL ," + // 3: uploadUpdateTime
                "\"FILE_LENGTH\" INTEGER NOT NULL ," + // 4: fileLength
                "\"FILE_MD5\" TEXT," + // 5: fileMd5
                "\"THUMBNAIL\" TEXT," + //6: thumbnail
                "\"UPDATE_TIME\" TEXT," + // 7: updateTime
                "\"IMG\" BLOB);"); // 8: img
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing true adds "IF EXISTS ", so dropping a table that is absent does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAFE_BOX_FILE_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SafeBoxFileInfo entity) {
        // The statement is reused across entities, and null fields skip their binding. Clearing
        // first makes every skipped parameter NULL: without it, if entity A had title "x" and
        // entity B a null title, B would be written with "x".
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite generates the id for the INTEGER
            // PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        // Both primitive fields are always bound, which matches their NOT NULL columns.
        stmt.bindLong(4, entity.getUploadUpdateTime());
        stmt.bindLong(5, entity.getFileLength());
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(6, fileMd5);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(7, thumbnail);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(8, updateTime);
        }
 
        byte[] img = entity.getImg();
        if (img != null) {
            stmt.bindBlob(9, img);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SafeBoxFileInfo entity) {
        // This overload works the same as the DatabaseStatement one, so any column change must be
        // made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getUploadUpdateTime());
        stmt.bindLong(5, entity.getFileLength());
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(6, fileMd5);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(7, thumbnail);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(8, updateTime);
        }
 
        byte[] img = entity.getImg();
        if (img != null) {
            stmt.bindBlob(9, img);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, at the offset itself, because id has ordinal 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SafeBoxFileInfo readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start later in the cursor. With offset 0, id is
        // column 0 and img is column 8; with offset 3, they are columns 3 and 11.
        SafeBoxFileInfo entity = new SafeBoxFileInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.getLong(offset + 3), // uploadUpdateTime
            cursor.getLong(offset + 4), // fileLength
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileMd5
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thumbnail
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // updateTime
            cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8) // img
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SafeBoxFileInfo entity, int offset) {
        // Fills an existing object instead of creating one, with the same column order and null
        // handling as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUploadUpdateTime(cursor.getLong(offset + 3));
        entity.setFileLength(cursor.getLong(offset + 4));
        entity.setFileMd5(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumbnail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpdateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImg(cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SafeBoxFileInfo entity, long rowId) {
        // The row id from the insert becomes the entity's id, so an entity saved with a null id
        // afterwards carries its stored id, for example 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SafeBoxFileInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SafeBoxFileInfo entity) {
        // A null id means that no row id has been assigned to the entity yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls on this DAO run, as DbManager.updateSafeBoxFileInfo
        // does.
        return true;
    }
    
}
