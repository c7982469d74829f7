package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema upgrade that keeps the rows of the given DAOs' tables: they are moved aside, the callback
 * drops and recreates the schema, and the columns both versions share are copied back.
 */
public class DbMigrationHelper {

    /**
     * Suffix for a table's holding copy; any copy already under that name is dropped before the
     * rename so the rename can't clash.
     */
    private static final String TEMP_SUFFIX = "_TEMP";

    public interface MigrationCallback {
        void createTables(Database database, boolean ifNotExists);

        void dropTables(Database database, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, MigrationCallback callback, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database database = new StandardDatabase(db);
        List<String> moved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(database, daoClass).tablename;
            if (tableExists(database, table)) {
                database.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                database.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + TEMP_SUFFIX + "\"");
                moved.add(table);
            }
        }
        callback.dropTables(database, true);
        callback.createTables(database, true);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                // Looks up each DAO's static createTable(Database, boolean) and calls it with
                // ifNotExists true, so a table the callback already made is kept; a failure is
                // only logged.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, database, true);
            } catch (Exception e) {
                Logger.logError("DbMigrationHelper", "createTable failed for " + daoClass.getSimpleName() + ": " + e);
            }
        }
        for (String table : moved) {
            List<String> oldColumns = columnsOf(database, table + TEMP_SUFFIX, false);
            List<String> notNull = columnsOf(database, table, true);
            List<String> into = new ArrayList<>();
            List<String> values = new ArrayList<>();
            // Example: old columns A, B and new columns A, C (NOT NULL), D (nullable) give INSERT
            // INTO t ("A","C") SELECT "A",0 FROM t_TEMP, so D gets its default and B's data is not
            // carried over.
            for (String column : columnsOf(database, table, false)) {
                // a new NOT NULL column (all of them numbers here) starts at 0 in the kept rows
                if (oldColumns.contains(column) || notNull.contains(column)) {
                    into.add("\"" + column + "\"");
                    values.add(oldColumns.contains(column) ? "\"" + column + "\"" : "0");
                }
            }
            // With no column to copy the insert is skipped, but the temp table is still dropped.
            if (!into.isEmpty()) {
                database.execSQL("INSERT INTO \"" + table + "\" (" + TextUtils.join(",", into) + ") SELECT "
                        + TextUtils.join(",", values) + " FROM \"" + table + TEMP_SUFFIX + "\"");
            }
            database.execSQL("DROP TABLE \"" + table + TEMP_SUFFIX + "\"");
        }
    }

    private static boolean tableExists(Database database, String table) {
        Cursor cursor = database.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            // count(*) yields one row; any count above zero means the table exists.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columnsOf(Database database, String table, boolean notNullOnly) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = database.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                // With notNullOnly, columns whose notnull flag is 0 are skipped; names come back
                // in the table's column order.
                if (notNullOnly && cursor.getInt(cursor.getColumnIndex("notnull")) == 0) {
                    continue;
                }
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
