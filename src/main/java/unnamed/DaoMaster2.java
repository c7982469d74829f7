/*
 * Sets up the SQLite database for schema version 1 and hands out sessions over it. The static
 * create and drop helpers delegate to each entity DAO's table methods. OpenHelper creates the
 * tables when the database file is first created, and DevOpenHelper drops and recreates them on
 * upgrade. openSession opens a writable database through DevOpenHelper and wraps it in a new
 * master, whose constructor registers the DAO classes whose configurations every session from
 * newSession shares.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster2 extends AbstractDaoMaster {
    /**
     * This version is passed to the open helper; raising it makes DevOpenHelper wipe and recreate
     * the tables the next time the database is opened.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        com.eldavik.gmp.xsm.gen.CacheEntityDao.createTable(db, ifNotExists);
        com.eldavik.gmp.xsm.gen.H5CacheEntityDao.createTable(db, ifNotExists);
        com.eldavik.gmp.xsm.gen.LogEntityDao.createTable(db, ifNotExists);
        com.eldavik.gmp.xsm.gen.PayCacheEntityDao.createTable(db, ifNotExists);
        com.eldavik.gmp.xsm.gen.PubCacheEntityDao.createTable(db, ifNotExists);
        com.eldavik.gmp.xsm.gen.UserDataEntityDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        com.eldavik.gmp.xsm.gen.CacheEntityDao.dropTable(db, ifExists);
        com.eldavik.gmp.xsm.gen.H5CacheEntityDao.dropTable(db, ifExists);
        com.eldavik.gmp.xsm.gen.LogEntityDao.dropTable(db, ifExists);
        com.eldavik.gmp.xsm.gen.PayCacheEntityDao.dropTable(db, ifExists);
        com.eldavik.gmp.xsm.gen.PubCacheEntityDao.dropTable(db, ifExists);
        com.eldavik.gmp.xsm.gen.UserDataEntityDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a freshly created database,
            // where none of these tables exist yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // All rows in every table are lost on upgrade; ifExists is true so that a table absent
            // from the old file does not make the drop fail.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Opens a new {@link DaoSession} with the name specified
     *
     * @param context    The Context to use to open the db
     * @param dbFileName The name of the db to open
     * @return A valid {@link DaoSession}.
     */
    public static DaoSession openSession(Context context, String dbFileName) {
        // Each call opens a new helper and database connection, so two calls yield sessions that
        // do not share loaded entities.
        Database db = new DevOpenHelper(context, dbFileName).getWritableDb();
        return new DaoMaster2(db).newSession();
    }

    /**
     * Instead, {@link #openSession(Context, String)}.
     *
     * @param sqliteDataBase The open database
     */
    public DaoMaster2(SQLiteDatabase sqliteDataBase) {
        this(new StandardDatabase(sqliteDataBase));
    }

    /**
     * Instead, {@link #openSession(Context, String)}.
     *
     * @param db The open database
     */
    public DaoMaster2(Database db) {
        super(db, SCHEMA_VERSION);
        
        // Registration must happen here, before any newSession call, because sessions are built
        // from daoConfigMap as it stands at that moment.
        registerDaoClass(com.eldavik.gmp.xsm.gen.CacheEntityDao.class);
        registerDaoClass(com.eldavik.gmp.xsm.gen.H5CacheEntityDao.class);
        registerDaoClass(com.eldavik.gmp.xsm.gen.LogEntityDao.class);
        registerDaoClass(com.eldavik.gmp.xsm.gen.PayCacheEntityDao.class);
        registerDaoClass(com.eldavik.gmp.xsm.gen.PubCacheEntityDao.class);
        registerDaoClass(com.eldavik.gmp.xsm.gen.SchoolEntityDao.class);
        registerDaoClass(com.eldavik.gmp.xsm.gen.UserDataEntityDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default Session identity scope makes the session return the same entity object when
        // one row is loaded twice; newSession(type) lets the caller choose another scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
