/*
 * greenDAO data access object that maps FileInfo to the FILE_INFO table, keyed by the string KEY
 * column. Several places follow the same nine-column order: the ordinals in Properties, the column
 * order in createTable, the 1-based parameters in both bindValues methods, and the cursor offsets
 * in readEntity. A column that is added or moved must be changed in all of them together. Booleans
 * are stored as INTEGER 0 or 1, and null strings are stored as SQL NULL.
 */
package com.Garmelix.EZhiXue.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE_INFO".
 */
public class FileInfoDao extends AbstractDao<FileInfo, String> {

    public static final String TABLENAME = "FILE_INFO";

    /**
     * Properties of entity FileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; this string is the identity that delete, update
         * and insertOrReplace match rows on.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        /**
         * Primitive long and boolean properties map to INTEGER NOT NULL columns, since their Java
         * fields can never hold null.
         */
        public final static Property FileSize = new Property(3, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property IsDirectory = new Property(4, boolean.class, "isDirectory", false, "IS_DIRECTORY");
        public final static Property Suffix = new Property(5, String.class, "suffix", false, "SUFFIX");
        public final static Property Time = new Property(6, String.class, "time", false, "TIME");
        public final static Property IsCheck = new Property(7, boolean.class, "isCheck", false, "IS_CHECK");
        public final static Property IsPhoto = new Property(8, boolean.class, "isPhoto", false, "IS_PHOTO");
    }


    public FileInfoDao(DaoConfig config) {
        super(config);
    }

    public FileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating the table on a database that already has it is a no-op
        // instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_INFO\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"FILE_NAME\" TEXT," + // 1: fileName
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 3: fileSize
                "\"IS_DIRECTORY\" INTEGER NOT NULL ," + // 4: isDirectory
                "\"SUFFIX\" TEXT," + // 5: suffix
                "\"TIME\" TEXT," + // 6: time
                "\"IS_CHECK\" INTEGER NOT NULL ," + // 7: isCheck
                "\"IS_PHOTO\" INTEGER NOT NULL );"); // 8: isPhoto
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is not there is a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Clearing first matters because the statement is reused: a null string is skipped rather than
     * bound, and only a cleared slot then reads as NULL instead of the previous entity's value.
     * Each parameter index is the property ordinal plus one; for example, suffix (ordinal 5) binds
     * to 6.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FileInfo entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        stmt.bindLong(4, entity.getFileSize());
        // Booleans bind as 1L or 0L, so isDirectory true stores 1.
        stmt.bindLong(5, entity.getIsDirectory() ? 1L : 0L);

        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(6, suffix);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
        stmt.bindLong(8, entity.getIsCheck() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsPhoto() ? 1L : 0L);
    }

    /**
     * Same binding for the Android SQLiteStatement form; both overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileInfo entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        stmt.bindLong(4, entity.getFileSize());
        stmt.bindLong(5, entity.getIsDirectory() ? 1L : 0L);

        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(6, suffix);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
        stmt.bindLong(8, entity.getIsCheck() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsPhoto() ? 1L : 0L);
    }

    /**
     * offset is where this entity's columns begin in the cursor row, which is non-zero when the
     * row also holds other columns; the key sits at offset + 0.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FileInfo readEntity(Cursor cursor, int offset) {
        // Nullable text columns are checked with isNull so that NULL becomes null. Primitive
        // columns are read directly; for example, a stored 1 at offset + 8 makes isPhoto true
        // through getShort != 0.
        FileInfo entity = new FileInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
                cursor.getLong(offset + 3), // fileSize
                cursor.getShort(offset + 4) != 0, // isDirectory
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // suffix
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // time
                cursor.getShort(offset + 7) != 0, // isCheck
                cursor.getShort(offset + 8) != 0 // isPhoto
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileInfo entity, int offset) {
        // Fills an existing instance in place, using the same column layout as the constructor
        // form above.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileSize(cursor.getLong(offset + 3));
        entity.setIsDirectory(cursor.getShort(offset + 4) != 0);
        entity.setSuffix(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsCheck(cursor.getShort(offset + 7) != 0);
        entity.setIsPhoto(cursor.getShort(offset + 8) != 0);
    }

    /**
     * rowId is ignored because the key is the string set on the entity, not SQLite's numeric row
     * id, so the entity already holds its key after insert.
     */
    @Override
    protected final String updateKeyAfterInsert(FileInfo entity, long rowId) {
        return entity.getKey();
    }

    /** @inheritdoc */
    @Override
    public String getKey(FileInfo entity) {
        // Null-safe: a null entity gives a null key.
        return entity != null ? entity.getKey() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FileInfo entity) {
        // Unlike getKey, this needs a non-null entity; a FileInfo whose key is null counts as
        // having no key.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the greenDAO base class that FileInfo rows may be updated in place.
        return true;
    }

}
