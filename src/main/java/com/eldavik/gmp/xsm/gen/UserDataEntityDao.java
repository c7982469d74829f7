/*
 * Maps UserDataEntity objects to rows of userdatalist for greenDAO. The key is loginUserId rather
 * than a field named id. It is the INTEGER PRIMARY KEY, so it doubles as SQLite's rowid, and each
 * key method here (readKey, getKey, hasKey, updateKeyAfterInsert) reads or writes it. The other
 * three columns are nullable text: the two bindValues forms write them as parameters 2 to 4, and
 * the two readEntity forms read them back from offset+1 to offset+3.
 */
package com.eldavik.gmp.xsm.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eldavik.gmp.xsm.greendao.entity.UserDataEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "userdatalist".
 */
public class UserDataEntityDao extends AbstractDao<UserDataEntity, Long> {

    public static final String TABLENAME = "userdatalist";

    /**
     * Properties of entity UserDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0. Its column name equals its field name, as for all four
         * properties here.
         */
        public final static Property LoginUserId = new Property(0, Long.class, "loginUserId", true, "loginUserId");
        public final static Property CustomPicPath = new Property(1, String.class, "customPicPath", false, "customPicPath");
        public final static Property Userpicurl = new Property(2, String.class, "userpicurl", false, "userpicurl");
        public final static Property Mobile = new Property(3, String.class, "mobile", false, "mobile");
    }

    public UserDataEntityDao(DaoConfig config) {
        super(config);
    }

    public UserDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // When loginUserId is given, the row takes that value as its rowid, and a second plain
        // insert with the same value fails on the primary key. When it is null, SQLite picks the
        // next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"userdatalist\" (" + //
                "\"loginUserId\" INTEGER PRIMARY KEY," + // 0: loginUserId
                "\"customPicPath\" TEXT," + // 1: customPicPath
                "\"userpicurl\" TEXT," + // 2: userpicurl
                "\"mobile\" TEXT);"); // 3: mobile
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"userdatalist\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataEntity entity) {
        // Clearing leaves each field skipped below as NULL, so a statement reused for another user
        // keeps none of the previous user's values.
        stmt.clearBindings();

        Long loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindLong(1, loginUserId);
        }

        String customPicPath = entity.getCustomPicPath();
        if (customPicPath != null) {
            stmt.bindString(2, customPicPath);
        }

        String userpicurl = entity.getUserpicurl();
        if (userpicurl != null) {
            stmt.bindString(3, userpicurl);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataEntity entity) {
        // Mirrors the DatabaseStatement form for the platform statement type; both must bind the
        // same parameters.
        stmt.clearBindings();

        Long loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindLong(1, loginUserId);
        }

        String customPicPath = entity.getCustomPicPath();
        if (customPicPath != null) {
            stmt.bindString(2, customPicPath);
        }

        String userpicurl = entity.getUserpicurl();
        if (userpicurl != null) {
            stmt.bindString(3, userpicurl);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserDataEntity readEntity(Cursor cursor, int offset) {
        // offset shifts all four reads. For example, with offset 5 loginUserId comes from column 5
        // and mobile from column 8.
        UserDataEntity entity = new UserDataEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // loginUserId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // customPicPath
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userpicurl
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // mobile
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserDataEntity entity, int offset) {
        // Overwrites all four fields of an existing entity, setting to null each field whose
        // column is NULL.
        entity.setLoginUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustomPicPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserpicurl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserDataEntity entity, long rowId) {
        // The assigned rowid becomes loginUserId, so an entity inserted without one ends up
        // holding the generated key.
        entity.setLoginUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserDataEntity entity) {
        if (entity != null) {
            return entity.getLoginUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDataEntity entity) {
        // False means loginUserId is still null. entity itself must be non-null here.
        return entity.getLoginUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
