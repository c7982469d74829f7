/*
 * Keeps one process-wide holder of the open helper and the current DaoSession. init or
 * initWithName must run first: it closes any earlier helper and session, opens the named database
 * through SchoolDbHelper and builds a session. BaseDao then calls initDaoSession before each
 * operation, replacing the session each time.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.greenrobot.greendao.query.QueryBuilder;

public class DbManager {
    private static final String DEFAULT_DB_NAME = "com.drarara.mobile.rn.db";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DbManager instance;
    private DaoMaster.UpgradeOpenHelper openHelper;
    private DaoSession daoSession;

    private DbManager() {
    }

    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    public void init(@NonNull Context context) {
        openHelper = createHelper(context, DEFAULT_DB_NAME);
        initDaoSession();
    }

    public void initWithName(@NonNull Context context, @NonNull String name) {
        openHelper = createHelper(context, name);
        initDaoSession();
    }

    public static void enableSqlLogging() {
        // These are static flags on QueryBuilder, so logging turns on for every query in the
        // process.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    private SchoolDbHelper createHelper(@NonNull Context context, @Nullable String dbName) {
        // Closing first releases the previous connection and session before the new helper takes
        // its place.
        closeConnections();
        return new SchoolDbHelper(context, dbName);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void initDaoSession() throws SQLiteException {
        // Each call builds a new master and session on the helper's database, dropping the
        // previous session and its identity caches; it throws a NullPointerException if no helper
        // has been created.
        daoSession = new DaoMaster(getReadableDatabase()).createDaoSession();
    }

    public SQLiteDatabase getReadableDatabase() {
        // The first call opens the file, which runs onCreate or onUpgrade as the stored version
        // requires.
        return openHelper.getReadableDatabase();
    }

    private void closeConnections() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
        if (daoSession != null) {
            // The old session's caches are emptied before the reference is dropped.
            daoSession.clearAllIdentityScopes();
            daoSession = null;
        }
    }
}
