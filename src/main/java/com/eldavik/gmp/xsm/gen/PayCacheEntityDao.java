/*
 * Maps PayCacheEntity objects to rows of the pay_cache table for greenDAO. createTable and
 * dropTable manage the schema, the bindValues pair writes an entity's fields into a prepared
 * statement, and readKey and the readEntity pair read them back from a cursor. All of them share
 * one column order: position n in Properties and in the CREATE TABLE statement is cursor offset+n
 * and statement parameter n+1. After an insert the library passes the SQLite row id to
 * updateKeyAfterInsert, which stores it as the entity's id.
 */
package com.eldavik.gmp.xsm.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eldavik.gmp.xsm.greendao.entity.PayCacheEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "pay_cache".
 */
public class PayCacheEntityDao extends AbstractDao<PayCacheEntity, Long> {

    /**
     * The same name is spelled out in createTable and dropTable, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "pay_cache";

    /**
     * Properties of entity PayCacheEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key. The ordinal 0 must equal the column's
         * position in createTable and its cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property PayMethodId = new Property(1, String.class, "payMethodId", false, "payMethodId");
        /**
         * Declared as int.class, so the column is NOT NULL and bindValues always binds it, never
         * skips it.
         */
        public final static Property PayMethodCount = new Property(2, int.class, "payMethodCount", false, "payMethodCount");
        public final static Property ClickDate = new Property(3, String.class, "clickDate", false, "clickDate");
    }

    public PayCacheEntityDao(DaoConfig config) {
        super(config);
    }

    public PayCacheEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true a second call does nothing, and with false it fails once the table
        // exists. "id" INTEGER PRIMARY KEY is an alias of SQLite's rowid, so a row inserted with a
        // null id gets the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"pay_cache\" (" + //
                "\"id\" INTEGER PRIMARY KEY," + // 0: id
                "\"payMethodId\" TEXT," + // 1: payMethodId
                "\"payMethodCount\" INTEGER NOT NULL," + // 2: payMethodCount
                "\"clickDate\" TEXT);"); // 3: clickDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"pay_cache\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PayCacheEntity entity) {
        // Clearing first leaves every skipped parameter NULL. Without it, a reused statement would
        // keep the previous entity's value for a field that is now null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String payMethodId = entity.getPayMethodId();
        if (payMethodId != null) {
            stmt.bindString(2, payMethodId);
        }
        stmt.bindLong(3, entity.getPayMethodCount());

        String clickDate = entity.getClickDate();
        if (clickDate != null) {
            stmt.bindString(4, clickDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PayCacheEntity entity) {
        // Does the same binding as the DatabaseStatement form, for the platform statement type;
        // the two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String payMethodId = entity.getPayMethodId();
        if (payMethodId != null) {
            stmt.bindString(2, payMethodId);
        }
        stmt.bindLong(3, entity.getPayMethodCount());

        String clickDate = entity.getClickDate();
        if (clickDate != null) {
            stmt.bindString(4, clickDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PayCacheEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. For example, with offset 3
        // clickDate is read from column 6.
        PayCacheEntity entity = new PayCacheEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // payMethodId
                cursor.getInt(offset + 2), // payMethodCount
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // clickDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PayCacheEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPayMethodId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPayMethodCount(cursor.getInt(offset + 2));
        entity.setClickDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(PayCacheEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PayCacheEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PayCacheEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
