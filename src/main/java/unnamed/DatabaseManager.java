/*
 * Lazily created singleton that opens the app's writable database through DatabaseHelper. The
 * database is named after the package with dots replaced by hyphens, so "a.b.c" gives "a-b-c.db".
 * setContext must run before the first getInstance, because the constructor reads the static
 * context.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {

    private SQLiteDatabase database;
    private static final int DB_VERSION = 1;
    private static Context appContext;
    private static final String SCRIPT_NAME = "walkersoft-mobile.sql";

    public DatabaseManager() {
        String pkg = appContext.getApplicationContext().getPackageName();
        String dbName = pkg.replaceAll("\\.", "-") + ".db";
        DatabaseHelper helper = new DatabaseHelper(appContext, dbName, DB_VERSION, SCRIPT_NAME);
        if (database == null || !database.isOpen()) {
            // getWritableDatabase runs DatabaseHelper's onCreate or onUpgrade here when needed, on
            // the calling thread.
            database = helper.getWritableDatabase();
        }
    }

    public final SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * The instance stays cached after closing, so getDatabase then returns the closed database.
     */
    public final void closeDatabase() {
        if (this.database != null && this.database.isOpen())
            this.database.close();
    }

    private static DatabaseManager instance;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

}
