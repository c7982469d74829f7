/*
 * Connects LogEntity to the log_db table for greenDAO. The table has eight columns: a key, five
 * nullable text fields and two NOT NULL numbers, clickTime and type. Both bind methods write
 * fields to parameters 1 to 8 in column order, and both read methods take columns offset+0 to
 * offset+7 in that order. The Properties ordinals, createTable and these methods must therefore
 * change together. The primitive clickTime and type are always bound and read without a NULL test,
 * while the text fields are bound only when present.
 */
package com.eldavik.gmp.xsm.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eldavik.gmp.xsm.greendao.entity.LogEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "log_db".
 */
public class LogEntityDao extends AbstractDao<LogEntity, Long> {

    public static final String TABLENAME = "log_db";

    /**
     * Properties of entity LogEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Column names keep the fields' mixed case, e.g. userID and clickID; queries use the last
         * Property argument, so it must match createTable exactly.
         */
        public final static Property UserID = new Property(1, String.class, "userID", false, "userID");
        /**
         * clickTime is a primitive long, stored in an INTEGER NOT NULL column.
         */
        public final static Property ClickTime = new Property(2, long.class, "clickTime", false, "clickTime");
        public final static Property ClickID = new Property(3, String.class, "clickID", false, "clickID");
        public final static Property EventName = new Property(4, String.class, "eventName", false, "eventName");
        public final static Property PageName = new Property(5, String.class, "pageName", false, "pageName");
        public final static Property TypeContent = new Property(6, String.class, "typeContent", false, "typeContent");
        /**
         * type is an int field in an INTEGER NOT NULL column; bindLong widens it on write and
         * getInt reads it back.
         */
        public final static Property Type = new Property(7, int.class, "type", false, "type");
    }

    public LogEntityDao(DaoConfig config) {
        super(config);
    }

    public LogEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the key may be left out on insert; clickTime and type must always have values,
        // which the bind methods ensure by always binding the primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"log_db\" (" + //
                "\"id\" INTEGER PRIMARY KEY," + // 0: id
                "\"userID\" TEXT," + // 1: userID
                "\"clickTime\" INTEGER NOT NULL," + // 2: clickTime
                "\"clickID\" TEXT," + // 3: clickID
                "\"eventName\" TEXT," + // 4: eventName
                "\"pageName\" TEXT," + // 5: pageName
                "\"typeContent\" TEXT," + // 6: typeContent
                "\"type\" INTEGER NOT NULL);"); // 7: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"log_db\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogEntity entity) {
        // The reset matters because null text fields are skipped: after it, a skipped parameter is
        // NULL instead of a value left from the previous row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(2, userID);
        }
        // clickTime is bound with no null test, since a primitive long always holds a value.
        stmt.bindLong(3, entity.getClickTime());

        String clickID = entity.getClickID();
        if (clickID != null) {
            stmt.bindString(4, clickID);
        }

        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(5, eventName);
        }

        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(6, pageName);
        }

        String typeContent = entity.getTypeContent();
        if (typeContent != null) {
            stmt.bindString(7, typeContent);
        }
        // type is bound last, at parameter 8, matching its eighth place in createTable.
        stmt.bindLong(8, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LogEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(2, userID);
        }
        stmt.bindLong(3, entity.getClickTime());

        String clickID = entity.getClickID();
        if (clickID != null) {
            stmt.bindString(4, clickID);
        }

        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(5, eventName);
        }

        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(6, pageName);
        }

        String typeContent = entity.getTypeContent();
        if (typeContent != null) {
            stmt.bindString(7, typeContent);
        }
        stmt.bindLong(8, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is this entity's first column in the cursor, at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LogEntity readEntity(Cursor cursor, int offset) {
        // With offset 0, id is column 0, clickTime column 2 and type column 7; getLong for
        // clickTime and getInt for type run without NULL checks, matching their NOT NULL columns.
        LogEntity entity = new LogEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userID
                cursor.getLong(offset + 2), // clickTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // clickID
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // eventName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pageName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // typeContent
                cursor.getInt(offset + 7) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LogEntity entity, int offset) {
        // Refills an existing entity in place from the same eight columns, in the same order as
        // the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClickTime(cursor.getLong(offset + 2));
        entity.setClickID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEventName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPageName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTypeContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(LogEntity entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so the object can then be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LogEntity entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LogEntity entity) {
        // A null id means this log entry has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks LogEntity rows as updatable through this DAO.
        return true;
    }

}
