/*
 * Gives access to the bundled school database through greenDAO. The constructor copies school.db
 * from the app assets into the databases folder when it is not there yet, then opens it through an
 * UpgradeOpenHelper. It makes sure the t_date table exists and holds a starting time, builds a
 * writable DaoSession and turns on greenDAO SQL logging. Entity-level reads and writes go through
 * that session, while searchSchools, getLastUpdateTime and saveLastTime run raw SQL on the
 * helper's databases.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.gen.SchoolEntityDao;
import com.eldavik.gmp.xsm.greendao.entity.SchoolEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SchoolDatabase {

    private static final String DATE_TABLE         = "t_date";
    private static final String DB_NAME            = "school.db";
    private static final String INSERT_DATE_SQL    = "insert into t_date(lastTime) values(?)";
    /**
     * Each of the four placeholders receives the same %keyword% pattern, and only rows with
     * enable_=1 are returned.
     */
    public static final String SEARCH_SQL = "select * from cp_register_school where (school_name_ like ? or jianpin_ like ? or pinyin_ like ? or index_ like ?) and enable_=1";

    private DaoSession     daoSession;
    private DaoMaster.UpgradeOpenHelper helper;

    public SchoolDatabase() {
        initDatabase();
    }

    private void initDatabase() {
        // The asset copy runs before the helper is created, so the helper is opened on the copied
        // file.
        copyDbFileIfMissing(DB_NAME);
        helper = new DaoMaster.UpgradeOpenHelper(SystemApplication.getAppContext(), DB_NAME, null);
        // ensureDateTable closes the database it gets from the helper, so initWritableDao asks the
        // helper for a fresh connection afterwards.
        ensureDateTable();
        initWritableDao();
        enableSqlLogging();
    }

    /**
     * Closes the current helper and session before building the new one; the new helper is only
     * returned, not stored in the helper field.
     */
    private SchoolDbHelper createHelper(@NonNull Context context, @Nullable String dbName) {
        releaseResources();
        return new SchoolDbHelper(context, dbName);
    }

    private SQLiteDatabase getWritableDb() {
        return helper.getWritableDatabase();
    }

    private SQLiteDatabase getReadableDb() {
        return helper.getReadableDatabase();
    }

    public void initReadOnlyDao() throws SQLiteException {
        daoSession = new DaoMaster(getReadableDb()).createDaoSession();
    }

    public void initWritableDao() throws SQLiteException {
        daoSession = new DaoMaster(getWritableDb()).createDaoSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * These are static greenDAO flags, so logging of SQL and bound values stays on for every
     * QueryBuilder in the process.
     */
    public static void enableSqlLogging() {
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    /**
     * Clearing identity scopes drops the entity instances greenDAO has cached for this session;
     * both fields are null afterwards.
     */
    private void releaseResources() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        if (daoSession != null) {
            daoSession.clearAllIdentityScopes();
            daoSession = null;
        }
    }

    private void copyDbFileIfMissing(String dbName) {
        // The databases folder is taken as a sibling of the files folder under the app's data
        // directory.
        String path   = SystemApplication.getAppContext().getFilesDir().getParent() + "/databases/";
        File   dbFile = new File(path + dbName);
        Logger.log("db file path = " + dbFile.getAbsolutePath());
        // Any failure during the copy is printed and ignored, so construction continues with
        // whatever file is present.
        try {
            if (!dbFile.exists())
                copyAssetToFile(path, dbName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyAssetToFile(String dbPath, String dbName) throws IOException {
        Logger.log("复制 school.db 到" + dbPath);
        String s = dbPath + dbName;
        File target = new File(dbPath);
        // mkdir creates only the last directory in the path.
        if (!target.exists()) target.mkdir();
        FileOutputStream out = new FileOutputStream(s);
        InputStream in = SystemApplication.getInstance().getAssets().open(dbName);
        byte[] b   = new byte[8 * 1024];
        int    len = 0;
        // Copies in 8 KB blocks until read reports no more bytes.
        while ((len = in.read(b)) > 0) {
            out.write(b, 0, len);
            out.flush();
        }
        in.close();
        out.close();
    }

    private void ensureDateTable() {
        SQLiteDatabase db     = getWritableDb();
        // Looks up t_date in sqlite_master; a count of zero means the table has not been created
        // in this file yet.
        Cursor         cursor = db.rawQuery("SELECT tbl_name FROM sqlite_master WHERE type='table' and name=?", new String[]{DATE_TABLE});
        if (cursor.getCount() == 0) {
            db.execSQL("CREATE TABLE t_date (lastTime long NOT NULL)");
            // Seeds the new table with one row holding the newest UPDATE_TIME_ in milliseconds, or
            // 0 when there is none.
            long lastUpdateTime = readLastUpdateTime();
            SQLiteStatement stmt = db.compileStatement(INSERT_DATE_SQL);
            stmt.bindLong(1, lastUpdateTime);
            stmt.executeInsert();
        }
        cursor.close();
        db.close();
    }


    private long readLastUpdateTime() {
        SQLiteDatabase db         = getReadableDb();
        String         updateTime = null;
        Cursor         cursor     = db.rawQuery("select max(UPDATE_TIME_) from cp_register_school", null);
        if (cursor.moveToFirst()) updateTime = cursor.getString(0);
        if (TextUtils.isEmpty(updateTime)) return 0;
        // A timestamp without fractions has 19 characters, so a longer value such as one ending in
        // .123 (23 characters) is parsed with the millisecond pattern.
        SimpleDateFormat sdf = updateTime.length() > 19 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS") : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar calendar = Calendar.getInstance();
            // Parsing uses the device default time zone; an unparseable value is caught below and
            // yields 0.
            calendar.setTime(sdf.parse(updateTime));
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Loads every row of the entity's table through the session, without the enable_ filter that
     * searchSchools applies.
     */
    public List<SchoolEntity> loadAllSchools() {
        SchoolEntityDao dao = getDaoSession().getSchoolEntityDao();
        return dao.loadAll();
    }

    /**
     * 根据关键词查询学校列表
     * @param keyword 关键字
     * @return 学校列表
     */
    public List<SchoolEntity> searchSchools(String keyword) {
        // Wraps the keyword for a substring match, e.g. abc becomes %abc%, which matches that text
        // anywhere in the name, jianpin, pinyin or index column.
        keyword = "%" + keyword + "%";
        String[]               selectionArgs = new String[]{keyword, keyword, keyword, keyword};
        List<SchoolEntity> list          = new ArrayList<>();
        Cursor              cursor        = getReadableDb().rawQuery(SEARCH_SQL, selectionArgs);
        if (cursor.getCount() > 0) {
            SchoolEntity entity = null;
            while (cursor.moveToNext()) {
                entity = new SchoolEntity();
                entity.setId(cursor.getLong(cursor.getColumnIndex("ID_")));
                entity.setSchoolname(cursor.getString(cursor.getColumnIndex("SCHOOL_NAME_")));
                entity.setAreaCode(cursor.getString(cursor.getColumnIndex("AREA_CODE_")));
                entity.setJianpin(cursor.getString(cursor.getColumnIndex("JIANPIN_")));
                entity.setPinyin(cursor.getString(cursor.getColumnIndex("PINYIN_")));
                entity.setIndex(cursor.getString(cursor.getColumnIndex("INDEX_")));
                // Only a stored 1 counts as enabled; any other value maps to false.
                entity.setEnable(cursor.getInt(cursor.getColumnIndex("ENABLE_")) == 1);
                list.add(entity);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Computed the same way as readLastUpdateTime: the largest UPDATE_TIME_ string converted to
     * milliseconds, or 0 when it is absent or cannot be parsed.
     */
    public long getLastUpdateTime() {
        SQLiteDatabase db         = getReadableDb();
        String         updateTime = null;
        Cursor         cursor     = db.rawQuery("select max(UPDATE_TIME_) from cp_register_school", null);
        if (cursor.moveToFirst()) updateTime = cursor.getString(0);
        if (TextUtils.isEmpty(updateTime)) return 0;
        SimpleDateFormat sdf = updateTime.length() > 19 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS") : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(updateTime));
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * greenDAO writes the whole list in one transaction, replacing rows that share a key.
     */
    public void insertOrReplaceSchools(List<SchoolEntity> list) {
        getDaoSession().getSchoolEntityDao().insertOrReplaceInTx(list);
    }

    /**
     * Updates the rows by key in one transaction through the session's DAO.
     */
    public void updateSchools(List<SchoolEntity> list) {
        getDaoSession().getSchoolEntityDao().updateInTx(list);
    }

    /**
     * Appends a new row to t_date rather than replacing the existing one; lastTime is passed as
     * the null-column hack for the insert.
     */
    public void saveLastTime(long lastUpdateTime) {
        ContentValues values = new ContentValues();
        values.put("lastTime",lastUpdateTime);
        getReadableDb().insert(DATE_TABLE,"lastTime",values);
    }
}
