package com.framework.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.framework.db.bean.RecyclerBinFileInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECYCLER_BIN_FILE_INFO".
 */
public class RecyclerBinFileInfoDao extends AbstractDao<RecyclerBinFileInfo, Long> {

    public static final String TABLENAME = "RECYCLER_BIN_FILE_INFO";

    /**
     * Ordinals match the column order in createTable and the cursor offsets in readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property OriginPath = new Property(2, String.class, "originPath", false, "ORIGIN_PATH");
        public final static Property NewPath = new Property(3, String.class, "newPath", false, "NEW_PATH");
        public final static Property DeleteTime = new Property(4, long.class, "deleteTime", false, "DELETE_TIME");
        public final static Property FileLength = new Property(5, long.class, "fileLength", false, "FILE_LENGTH");
        public final static Property IsDir = new Property(6, boolean.class, "isDir", false, "IS_DIR");
        public final static Property FromDir = new Property(7, boolean.class, "fromDir", false, "FROM_DIR");
    }

    public RecyclerBinFileInfoDao(DaoConfig config) {
        super(config);
    }

    public RecyclerBinFileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECYCLER_BIN_FILE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_NAME\" TEXT," + // 1: fileName
                "\"ORIGIN_PATH\" TEXT," + // 2: originPath
                "\"NEW_PATH\" TEXT," + // 3: newPath
                "\"DELETE_TIME\" INTEGER NOT NULL ," + // 4: deleteTime
                "\"FILE_LENGTH\" INTEGER NOT NULL ," + // 5: fileLength
                "\"IS_DIR\" INTEGER NOT NULL ," + // 6: isDir
                "\"FROM_DIR\" INTEGER NOT NULL );"); // 7: fromDir
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECYCLER_BIN_FILE_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecyclerBinFileInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        if (entity.getFileName() != null) {
            stmt.bindString(2, entity.getFileName());
        }
        if (entity.getOriginPath() != null) {
            stmt.bindString(3, entity.getOriginPath());
        }
        if (entity.getNewPath() != null) {
            stmt.bindString(4, entity.getNewPath());
        }
        stmt.bindLong(5, entity.getDeleteTime());
        stmt.bindLong(6, entity.getFileLength());
        stmt.bindLong(7, entity.getIsDir() ? 1L : 0L);
        stmt.bindLong(8, entity.getFromDir() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecyclerBinFileInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        if (entity.getFileName() != null) {
            stmt.bindString(2, entity.getFileName());
        }
        if (entity.getOriginPath() != null) {
            stmt.bindString(3, entity.getOriginPath());
        }
        if (entity.getNewPath() != null) {
            stmt.bindString(4, entity.getNewPath());
        }
        stmt.bindLong(5, entity.getDeleteTime());
        stmt.bindLong(6, entity.getFileLength());
        stmt.bindLong(7, entity.getIsDir() ? 1L : 0L);
        stmt.bindLong(8, entity.getFromDir() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public RecyclerBinFileInfo readEntity(Cursor cursor, int offset) {
        return new RecyclerBinFileInfo(
                cursor.isNull(offset) ? null : cursor.getLong(offset), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // originPath
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // newPath
                cursor.getLong(offset + 4), // deleteTime
                cursor.getLong(offset + 5), // fileLength
                cursor.getShort(offset + 6) != 0, // isDir
                cursor.getShort(offset + 7) != 0 // fromDir
        );
    }

    @Override
    public void readEntity(Cursor cursor, RecyclerBinFileInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOriginPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNewPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeleteTime(cursor.getLong(offset + 4));
        entity.setFileLength(cursor.getLong(offset + 5));
        entity.setIsDir(cursor.getShort(offset + 6) != 0);
        entity.setFromDir(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(RecyclerBinFileInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecyclerBinFileInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RecyclerBinFileInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
