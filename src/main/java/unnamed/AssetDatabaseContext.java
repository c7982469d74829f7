/*
 * Wraps a Context so that database lookups through it first make sure the file exists, copying a
 * bundled school.db from assets into the databases path when it is missing. getDatabasePath does
 * the check and the copy, and both openOrCreateDatabase overrides open the file it returns, so the
 * file is in place before any open. A failed copy removes the partial file and surfaces as an
 * SQLiteException, so the next lookup tries the copy again.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 数据库文件不存在时从assets拷贝预置数据库的Context
 */
public class AssetDatabaseContext extends ContextWrapper {
    /**
     * Paths and assets are resolved against this wrapped context directly.
     */
    private Context baseContext;

    public AssetDatabaseContext(Context base) {
        super(base);
        this.baseContext = base;
    }

    @Override
    public File getDatabasePath(String name) {
        Log.d("GreenDao", "getDatabasePath");
        Log.d("GreenDao", baseContext.getDatabasePath(name).getAbsolutePath());
        String dbFile = baseContext.getDatabasePath(name).getAbsolutePath();
        File result = new File(dbFile);
        // The copy runs only when the file is absent, so an existing database file is never
        // overwritten by the asset.
        if (!result.exists()) {
            copyDatabaseFromAssets(dbFile);
        }
        return result;
    }

    //拷贝数据库到databases文件夹
    private void copyDatabaseFromAssets(String fileDir) {
        Log.d("GreenDao", "copyDatabase");
        InputStream is;
        FileOutputStream fos;
        try {
            is = baseContext.getAssets().open("school.db");
            // 全新安装时databases文件夹可能还不存在
            new File(fileDir).getParentFile().mkdirs();
            fos = new FileOutputStream(fileDir);
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of stream, which ends the loop; a 2500-byte asset is written
            // in chunks of 1024, 1024 and 452 bytes.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            // 删除拷贝不完整的文件并报告失败，不打开空的或不完整的数据库，下次打开时重新拷贝
            new File(fileDir).delete();
            throw new SQLiteException("copy school.db failed", e);
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        Log.d("GreenDao", "openOrCreateDatabase");
        // The mode argument is not used; the path comes from getDatabasePath, so a missing
        // database is copied from assets before SQLite opens the file.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        Log.d("GreenDao", "openOrCreateDatabase");
        // Works like the overload above; the error handler argument is not passed on.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
