/*
 * Lets greenDAO store H5CacheEntity objects as rows of h5_cache, whose columns use lower-case
 * snake_case names. Every field after the key is a nullable String. Both bind methods therefore
 * bind a value only when it is non-null, and both read methods test each column for NULL. The
 * order of columns in createTable, the Properties ordinals, the bind indexes and the cursor
 * offsets must agree. An insert without an id copies the row id SQLite picks back into the entity.
 */
package com.eldavik.gmp.xsm.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eldavik.gmp.xsm.greendao.entity.H5CacheEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "h5_cache".
 */
public class H5CacheEntityDao extends AbstractDao<H5CacheEntity, Long> {

    public static final String TABLENAME = "h5_cache";

    /**
     * Properties of entity H5CacheEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Here the key column is named id, not _id; queries built from these Properties use the
         * last argument as the column name, so it must equal the name in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        public final static Property H5Key = new Property(2, String.class, "h5Key", false, "h5_key");
        public final static Property H5Value = new Property(3, String.class, "h5Value", false, "h5_value");
        /**
         * saveTime is kept as TEXT and may be NULL, unlike the date column of CACHE_ENTITY, which
         * is a NOT NULL number.
         */
        public final static Property SaveTime = new Property(4, String.class, "saveTime", false, "save_time");
    }

    public H5CacheEntityDao(DaoConfig config) {
        super(config);
    }

    public H5CacheEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this when the table already exists fails with an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // id INTEGER PRIMARY KEY is the row id; no other column is NOT NULL, so a row may hold
        // NULL in all four text fields.
        db.execSQL("CREATE TABLE " + constraint + "\"h5_cache\" (" + //
                "\"id\" INTEGER PRIMARY KEY," + // 0: id
                "\"user_id\" TEXT," + // 1: userId
                "\"h5_key\" TEXT," + // 2: h5Key
                "\"h5_value\" TEXT," + // 3: h5Value
                "\"save_time\" TEXT);"); // 4: saveTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"h5_cache\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, H5CacheEntity entity) {
        // Old values are cleared first: null fields are not bound, so a reused statement would
        // otherwise keep the last entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // With id null, parameter 1 stays NULL and SQLite picks a new row id on insert.
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String h5Key = entity.getH5Key();
        if (h5Key != null) {
            stmt.bindString(3, h5Key);
        }

        String h5Value = entity.getH5Value();
        if (h5Value != null) {
            stmt.bindString(4, h5Value);
        }

        String saveTime = entity.getSaveTime();
        if (saveTime != null) {
            // Parameter 5 is the last; a null saveTime leaves it NULL after the clear.
            stmt.bindString(5, saveTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, H5CacheEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String h5Key = entity.getH5Key();
        if (h5Key != null) {
            stmt.bindString(3, h5Key);
        }

        String h5Value = entity.getH5Value();
        if (h5Value != null) {
            stmt.bindString(4, h5Value);
        }

        String saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindString(5, saveTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public H5CacheEntity readEntity(Cursor cursor, int offset) {
        // Each of the five columns is checked for NULL, since no field is a primitive; e.g. with
        // offset 3, id is read at 3 and saveTime at 7.
        H5CacheEntity entity = new H5CacheEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // h5Key
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // h5Value
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // saveTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, H5CacheEntity entity, int offset) {
        // Overwrites every field of the given object in place, so no old value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setH5Key(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setH5Value(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSaveTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(H5CacheEntity entity, long rowId) {
        // Stores the assigned row id in the entity so that later updates or deletes reach that
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(H5CacheEntity entity) {
        // A null entity returns null instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(H5CacheEntity entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
