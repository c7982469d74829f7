/*
 * Maps SchoolEntity objects to rows of cp_register_school for greenDAO. The columns use upper-case
 * names ending in an underscore (ID_, SCHOOL_NAME_ and so on), so only the Properties column names
 * are valid in SQL, while the field names stay in camel case. bindValues writes eight parameters
 * in the order of createTable, readEntity reads them back from offset+0 to offset+7, and readKey
 * reads only the first. The boolean enable is held as an INTEGER of 1 or 0.
 */
package com.eldavik.gmp.xsm.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.eldavik.gmp.xsm.greendao.entity.SchoolEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "cp_register_school".
 */
public class SchoolEntityDao extends AbstractDao<SchoolEntity, Long> {

    /**
     * Also spelled out in createTable and dropTable; all three must agree.
     */
    public static final String TABLENAME = "cp_register_school";

    /**
     * Properties of entity SchoolEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are also the cursor offsets counted from offset and, plus one, the
         * statement parameters. Reordering one list without the others mixes up the columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID_");
        public final static Property Schoolname = new Property(1, String.class, "schoolname", false, "SCHOOL_NAME_");
        public final static Property AreaCode = new Property(2, String.class, "areaCode", false, "AREA_CODE_");
        public final static Property Jianpin = new Property(3, String.class, "jianpin", false, "JIANPIN_");
        public final static Property Pinyin = new Property(4, String.class, "pinyin", false, "PINYIN_");
        public final static Property Index = new Property(5, String.class, "index", false, "INDEX_");
        /**
         * boolean.class makes ENABLE_ a NOT NULL INTEGER. Apart from the key, it is the only
         * column that is not text.
         */
        public final static Property Enable = new Property(6, boolean.class, "enable", false, "ENABLE_");
        public final static Property UpdateTime = new Property(7, String.class, "updateTime", false, "UPDATE_TIME_");
    }

    public SchoolEntityDao(DaoConfig config) {
        super(config);
    }

    public SchoolEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes ID_ an alias of SQLite's rowid, so inserting with a null id
        // gets a fresh key. IF NOT EXISTS lets the call run against an existing table without
        // error.
        db.execSQL("CREATE TABLE " + constraint + "\"cp_register_school\" (" + //
                "\"ID_\" INTEGER PRIMARY KEY," + // 0: id
                "\"SCHOOL_NAME_\" TEXT," + // 1: schoolname
                "\"AREA_CODE_\" TEXT," + // 2: areaCode
                "\"JIANPIN_\" TEXT," + // 3: jianpin
                "\"PINYIN_\" TEXT," + // 4: pinyin
                "\"INDEX_\" TEXT," + // 5: index
                "\"ENABLE_\" INTEGER NOT NULL," + // 6: enable
                "\"UPDATE_TIME_\" TEXT);"); // 7: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"cp_register_school\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SchoolEntity entity) {
        // Each nullable string is bound only when present. Clearing first makes the skipped ones
        // NULL instead of values from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String schoolname = entity.getSchoolname();
        if (schoolname != null) {
            stmt.bindString(2, schoolname);
        }

        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(3, areaCode);
        }

        String jianpin = entity.getJianpin();
        if (jianpin != null) {
            stmt.bindString(4, jianpin);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(5, pinyin);
        }

        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(6, index);
        }
        // true is stored as 1 and false as 0. The value is always bound because the column is NOT
        // NULL.
        stmt.bindLong(7, entity.getEnable() ? 1L : 0L);

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(8, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SchoolEntity entity) {
        // Uses the same mapping as the DatabaseStatement form above, for the platform statement
        // type; a column change must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String schoolname = entity.getSchoolname();
        if (schoolname != null) {
            stmt.bindString(2, schoolname);
        }

        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(3, areaCode);
        }

        String jianpin = entity.getJianpin();
        if (jianpin != null) {
            stmt.bindString(4, jianpin);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(5, pinyin);
        }

        String index = entity.getIndex();
        if (index != null) {
            stmt.bindString(6, index);
        }
        stmt.bindLong(7, entity.getEnable() ? 1L : 0L);

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(8, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SchoolEntity readEntity(Cursor cursor, int offset) {
        // On reading, any non-zero ENABLE_ counts as true, so 2 gives true and 0 gives false. A
        // NULL string column gives a null field.
        SchoolEntity entity = new SchoolEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // schoolname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // areaCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // jianpin
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pinyin
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // index
                cursor.getShort(offset + 6) != 0, // enable
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SchoolEntity entity, int offset) {
        // Refills an existing entity in place from the row at offset, setting all eight fields,
        // nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchoolname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAreaCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJianpin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPinyin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIndex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnable(cursor.getShort(offset + 6) != 0);
        entity.setUpdateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(SchoolEntity entity, long rowId) {
        // Called with the rowid SQLite assigned after an insert. It becomes the entity's id and is
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SchoolEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SchoolEntity entity) {
        // Answers from the id alone. entity must not be null here, whereas getKey returns null for
        // a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells greenDAO it may change these entities in place, as updateKeyAfterInsert and
        // the second readEntity do.
        return true;
    }

}
