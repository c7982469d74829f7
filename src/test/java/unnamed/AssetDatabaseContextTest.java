/*
 * Checks that AssetDatabaseContext, asked to open school.db, yields a database already holding the
 * cp_register_school table even when the folder returned by getDatabasePath does not exist yet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetDatabaseContextTest {

    @Test
    public void copiesTheBundledDatabaseIntoADatabasesFolderNotYetCreated() {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh install whose databases folder does not exist yet
        File folder = new File(app.getDataDir(), "fresh/databases");
        // Overriding getDatabasePath sends every database lookup into fresh/databases, which
        // nothing creates beforehand.
        Context fresh = new ContextWrapper(app) {
            @Override
            public File getDatabasePath(String name) {
                return new File(folder, name);
            }
        };

        SQLiteDatabase db = new AssetDatabaseContext(fresh).openOrCreateDatabase("school.db", 0, null);
        // A count of 1 shows the bundled schema arrived; a new empty database would give 0.
        Cursor cursor = db.rawQuery("select count(*) from sqlite_master where name='cp_register_school'", null);
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(0));
        cursor.close();
        db.close();
    }
}
