/*
 * Ties the entity DAO classes to one greenDAO schema. Static helpers create or drop the tables,
 * the constructor registers each DAO class so the base class can build its configuration, and
 * createDaoSession hands those configurations to a new DaoSession. The nested open helpers hook
 * table creation and upgrade into the SQLite open lifecycle, and openSession chains helper,
 * writable database, master and session in one call.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eldavik.gmp.xsm.gen.CacheEntityDao;
import com.eldavik.gmp.xsm.gen.H5CacheEntityDao;
import com.eldavik.gmp.xsm.gen.LogEntityDao;
import com.eldavik.gmp.xsm.gen.PayCacheEntityDao;
import com.eldavik.gmp.xsm.gen.PubCacheEntityDao;
import com.eldavik.gmp.xsm.gen.SchoolEntityDao;
import com.eldavik.gmp.xsm.gen.UserDataEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers as the database version; raising it makes SQLite call onUpgrade
     * on an existing file with the stored number and the new one.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates six tables; SchoolEntityDao is registered in the constructor but is called by
     * neither this method nor dropAllTables. With ifNotExists true, a table that already exists is
     * skipped.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CacheEntityDao.createTable(db, ifNotExists);
        H5CacheEntityDao.createTable(db, ifNotExists);
        LogEntityDao.createTable(db, ifNotExists);
        PayCacheEntityDao.createTable(db, ifNotExists);
        PubCacheEntityDao.createTable(db, ifNotExists);
        UserDataEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        CacheEntityDao.dropTable(db, ifExists);
        H5CacheEntityDao.dropTable(db, ifExists);
        LogEntityDao.dropTable(db, ifExists);
        PayCacheEntityDao.dropTable(db, ifExists);
        PubCacheEntityDao.dropTable(db, ifExists);
        UserDataEntityDao.dropTable(db, ifExists);
    }

    public static DaoSession openSession(Context context, String dbName) {
        // Uses UpgradeOpenHelper, so an existing file with a lower version is upgraded by dropping
        // and recreating the tables.
        UpgradeOpenHelper upgradeOpenHelper = new UpgradeOpenHelper(context, dbName);
        Database database = upgradeOpenHelper.getWritableDb();
        return new DaoMaster(database).createDaoSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each DAO that DaoSession reads from daoConfigMap must be registered here, since the
        // session looks its configuration up by DAO class.
        super(db, SCHEMA_VERSION);
        registerDaoClass(CacheEntityDao.class);
        registerDaoClass(H5CacheEntityDao.class);
        registerDaoClass(LogEntityDao.class);
        registerDaoClass(PayCacheEntityDao.class);
        registerDaoClass(PubCacheEntityDao.class);
        registerDaoClass(SchoolEntityDao.class);
        registerDaoClass(UserDataEntityDao.class);
    }

    @Override
    public AbstractDaoSession newSession() {
        return createDaoSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return createDaoSession(type);
    }

    public DaoSession createDaoSession() {
        // With the Session identity scope, loading the same key twice within one session returns
        // the same cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession createDaoSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because this runs for a new file; a table that already exists
            // would make its create statement fail.
            createAllTables(db, false);
        }
    }

    public static class UpgradeOpenHelper extends SchemaOpenHelper {
        public UpgradeOpenHelper(Context context, String name) {
            super(context, name);
        }

        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so missing tables are tolerated, then recreates them; every
            // row in these tables is lost on a version change.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
