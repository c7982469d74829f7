/*
 * Opens the app database with the DaoMaster schema, but on upgrade hands the work to
 * DbMigrationHelper instead of dropping everything, passing the schema's table create and drop
 * steps as a callback.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eldavik.gmp.xsm.gen.SchoolEntityDao;

import org.greenrobot.greendao.database.Database;

public class SchoolDbHelper extends DaoMaster.UpgradeOpenHelper {

    public SchoolDbHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("onUpgrade", "onUpgrade oldVersion=" + oldVersion + " newVersion= " + newVersion);
        DbMigrationHelper.migrate(db, new DbMigrationHelper.MigrationCallback() {
            @Override
            public void createTables(Database database, boolean ifNotExists) {
                DaoMaster.createAllTables(database, ifNotExists);
            }

            @Override
            public void dropTables(Database database, boolean ifExists) {
                DaoMaster.dropAllTables(database, ifExists);
            }
        }, SchoolEntityDao.class);
    }
}
