/*
 * Maps PubCacheEntity objects to rows of s_pub_cache for greenDAO. Two bindValues forms write the
 * fields into statement parameters 1 to 5, and two readEntity forms read cursor columns offset+0
 * to offset+4 in the same order. createTime and updateTime are Java longs kept in snake_case
 * columns, so SQL must use the Properties column names, not the field names. Inserting with a null
 * id lets SQLite choose the key, which updateKeyAfterInsert copies back into the entity.
 */
package com.eldavik.gmp.xsm.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eldavik.gmp.xsm.greendao.entity.PubCacheEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "s_pub_cache".
 */
public class PubCacheEntityDao extends AbstractDao<PubCacheEntity, Long> {

    public static final String TABLENAME = "s_pub_cache";

    /**
     * Properties of entity PubCacheEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * The field is createTime but the column is create_time; the last argument is the name
         * used in SQL.
         */
        public final static Property CreateTime = new Property(1, long.class, "createTime", false, "create_time");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "update_time");
        public final static Property Version = new Property(4, int.class, "version", false, "version");
    }

    public PubCacheEntityDao(DaoConfig config) {
        super(config);
    }

    public PubCacheEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // create_time and update_time are NOT NULL because their fields are primitive longs.
        // bindValues always binds them, so an entity whose times were never set stores 0.
        db.execSQL("CREATE TABLE " + constraint + "\"s_pub_cache\" (" + //
                "\"id\" INTEGER PRIMARY KEY," + // 0: id
                "\"create_time\" INTEGER NOT NULL," + // 1: createTime
                "\"name\" TEXT," + // 2: name
                "\"update_time\" INTEGER NOT NULL," + // 3: updateTime
                "\"version\" INTEGER);"); // 4: version (PubCacheDao's insert leaves it out; read as 0 when null)
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"s_pub_cache\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PubCacheEntity entity) {
        // Clearing makes a null id or name go in as NULL instead of the value left by the last
        // entity bound to this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreateTime());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getUpdateTime());
        // version is always bound, so rows written through this DAO never hold NULL there, even
        // though the column allows it.
        stmt.bindLong(5, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PubCacheEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreateTime());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getUpdateTime());
        stmt.bindLong(5, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PubCacheEntity readEntity(Cursor cursor, int offset) {
        // With offset 2, name is read from cursor column 4 and version from column 6.
        PubCacheEntity entity = new PubCacheEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // createTime
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.getLong(offset + 3), // updateTime
                cursor.getInt(offset + 4) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PubCacheEntity entity, int offset) {
        // Overwrites every field of an existing entity from the row, so after the call the object
        // matches the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
        entity.setVersion(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(PubCacheEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PubCacheEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PubCacheEntity entity) {
        // Expects a non-null entity, unlike getKey. False means the entity has no id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
