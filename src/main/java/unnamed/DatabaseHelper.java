/*
 * Creates and upgrades the SQLite schema by running SQL scripts from assets. A new database runs
 * the full base script. An upgrade either reruns that script or runs one update script per version
 * step. AssetScriptReader splits each script into statements, which are executed in order.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private String scriptName = null;
    private Context context;

    public DatabaseHelper(Context context, String name, int version, String script) {
        super(context, name, null, version);
        this.context = context;
        scriptName = script;
        Logger.log("DatabaseCreator", "数据库更新版本：" + version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        runScript(db, scriptName);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
        String targetScriptName;
        // A database below version 4 gets the whole base script again rather than stepwise
        // updates.
        if (oldVersion < 4) {
            runScript(db, scriptName);
        } else if (oldVersion > 3 && oldVersion < currentVersion) {
            // The condition increments before the body runs, so targetVersion goes from
            // oldVersion+1 to currentVersion. Example: "schema.sql" upgraded from 4 to 6 runs
            // "schema-update-5.sql", then "schema-update-6.sql". A scriptName without ".sql" makes
            // indexOf return -1 and substring throw.
            for (int targetVersion = oldVersion; targetVersion++ < currentVersion; ) {
                int extPos = scriptName.indexOf(".sql");
                targetScriptName = scriptName.substring(0, extPos) + "-update-" + targetVersion + ".sql";
                runScript(db, targetScriptName);
            }
        }
    }

    private void runScript(SQLiteDatabase database, String scriptName) {
        Logger.logFormat(".............. 2.初始化数据库脚本: " + database.isOpen());

        SqlScriptParser ssp = new AssetScriptReader(scriptName, context);
        List<String> sqlScripts = ssp.loadStatements();
        // The list is null when parsing produced no statement, for example a script that held only
        // comments.
        if (sqlScripts != null) {
            Iterator<String> iterator = sqlScripts.iterator();
            String script = null;
            while (iterator.hasNext()) {
                script = iterator.next();
                Logger.logFormat("-------------> " + script);
                // Statements run one at a time; an exception leaves the loop and propagates out of
                // onCreate or onUpgrade.
                database.execSQL(script);
            }
        }
    }
}
