/*
 * Manages the bundled school database with plain Android SQLite calls. On construction the asset
 * copy of school.db is placed in the databases folder when missing, and t_date is created and
 * seeded if absent. Each public method then opens its own read-write connection to that file, does
 * its work, often inside a transaction, and closes it, so no connection is held between calls.
 * t_date holds the last update time that getLastTime reads and saveLastTime rewrites, while
 * cp_register_school rows are searched, listed, inserted with replacement by id, updated, deleted
 * by id or cleared.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.eldavik.gmp.xsm.app.SystemApplication;
import com.eldavik.gmp.xsm.greendao.entity.SchoolEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 初始化数据源
 * 提供一些操作
 */
public class SchoolSqliteDatabase {

    private static final String DB_NAME          = "school.db";
    public static final String  SEARCH_SQL       = "select * from cp_register_school where (school_name_ like ? or jianpin_ like ? or pinyin_ like ? or index_ like ?) and enable_=1";
    /**
     * Lists only rows with enable_=1; getAllSchools uses it unchanged.
     */
    public static final String  SELECT_ALL_SQL   = "select * from cp_register_school where enable_=1";
    /**
     * Column order matches the bind positions 1 to 7 used in insertSchools.
     */
    public static final String  INSERT_SCHOOL_SQL  = "insert into cp_register_school(id_,school_name_,area_code_,jianpin_,pinyin_,index_,enable_) values(?,?,?,?,?,?,?)";
    private static final String DELETE_SCHOOL_SQL  = "delete from cp_register_school where id_=?";
    /**
     * The id is the last placeholder, so updateSchools binds it at position 7.
     */
    public static final String  UPDATE_SCHOOL_SQL  = "update cp_register_school set school_name_=?,area_code_=?,jianpin_=?,pinyin_=?,index_=?,enable_=? where id_=?";

    private static final String INSERT_DATE_SQL    = "insert into t_date(lastTime) values(?)";

    private static final String TABLE_NAME = "cp_register_school";
    private static final String DATE_TABLE = "t_date";
    /**
     * The path is built once, when the class is initialised, from the app's databases folder, so
     * the application context must already exist when this class is first touched.
     */
    private static final String dbPath = SystemApplication.getAppContext().getDatabasePath(DB_NAME).getParent() + "/";

    public SchoolSqliteDatabase() {
        initDatabase();
    }

    private void initDatabase() {
        // The copy must come first because ensureDateTable opens the file without a create flag.
        copyDbFileIfMissing(DB_NAME);
        ensureDateTable();
    }

    /**
     * 如果databases文件夹中不存在"school.db"文件
     * 则将assets中的数据库文件拷贝进来
     *
     * @param dbName 数据库名称
     */
    private void copyDbFileIfMissing(String dbName) {
        // Checks the file named by DB_NAME, the same value the constructor passes in as dbName.
        File dbFile = new File(dbPath + DB_NAME);
        Logger.log("db file path = " + dbFile.getAbsolutePath());
        if (!dbFile.exists()) {
            try {
                copyAssetToFile(dbPath, dbName);
            } catch (IOException e) {
                e.printStackTrace();
                // 拷贝不完整的文件删除，下次创建时重新拷贝
                dbFile.delete();
            }
        }
    }

    /**
     * 打开DB
     *
     * @return 数据库
     */
    private SQLiteDatabase openDatabase() {
        // Without a create flag the open fails when the file is absent, so every caller depends on
        // copyDbFileIfMissing having placed it.
        return SQLiteDatabase.openDatabase(dbPath + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * 检查记录上次版本更新时间数据表是否存在，如果不存在，创建之并写入一个版本更新时间。
     */
    private void ensureDateTable() {
        SQLiteDatabase db     = openDatabase();
        Cursor         cursor = db.rawQuery("SELECT tbl_name FROM sqlite_master WHERE type='table' and name=?", new String[]{DATE_TABLE});
        if (cursor.getCount() == 0) {
            db.execSQL("CREATE TABLE t_date (lastTime long NOT NULL)");
            // The open connection is passed in so the seeding read happens before db is closed
            // below.
            long lastUpdateTime = readLastUpdateTime(db);
            SQLiteStatement stmt = db.compileStatement(INSERT_DATE_SQL);
            stmt.bindLong(1, lastUpdateTime);
            stmt.executeInsert();
        }
        cursor.close();
        db.close();
    }

    /**
     * 查出表中最大的UPDATE_TIME_字段值，并转换为毫秒时间。
     *
     * @param db 数据库链接
     * @return 最大的更新时间（毫秒），没有或解析失败时为0
     */
    private long readLastUpdateTime(SQLiteDatabase db) {
        String updateTime = null;
        Cursor cursor     = db.rawQuery("select max(UPDATE_TIME_) from cp_register_school", null);
        if (cursor.moveToFirst()) updateTime = cursor.getString(0);
        cursor.close();
        if (TextUtils.isEmpty(updateTime)) return 0;
        // A timestamp without fractions is 19 characters long; anything longer, such as one ending
        // in .123 at 23 characters, is parsed with the millisecond pattern.
        SimpleDateFormat sdf = updateTime.length() > 19 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS") : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar calendar = Calendar.getInstance();
            // Parsed in the device default time zone; a failed parse is caught and yields 0.
            calendar.setTime(sdf.parse(updateTime));
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 从assets目录中复制数据库文件到应用内的路径中
     * 路径:/data/data/<包名>/databases
     *
     * @param dbPath    数据库路径
     * @param assetName 数据库名称
     * @throws IOException IO异常
     */
    private void copyAssetToFile(String dbPath, String assetName) throws IOException {
        Logger.log("复制 school.db 到" + dbPath);
        String s = dbPath + assetName;
        File target = new File(dbPath);
        // mkdir creates only the last folder of the path.
        if (!target.exists()) target.mkdir();
        FileOutputStream out = new FileOutputStream(s);
        InputStream in = SystemApplication.getInstance().getAssets().open(assetName);
        byte[] b = new byte[8 * 1024];
        int len = 0;
        // Copies in 8 KB blocks, flushing after each block, until read reports no more bytes.
        while ((len = in.read(b)) > 0) {
            out.write(b, 0, len);
            out.flush();
        }
        in.close();
        out.close();
    }

    /**
     * 读取t_date表中保存的上次更新时间，没有记录则返回0
     *
     * @return 上次更新时间
     */
    public long getLastTime() {
        long           lastTime = 0;
        SQLiteDatabase db       = openDatabase();
        Cursor         cursor   = db.rawQuery("select lastTime from t_date", null);
        // Only the first row is read; saveLastTime keeps the table at a single row.
        if (cursor.moveToFirst()) lastTime = cursor.getLong(0);
        cursor.close();
        db.close();
        return lastTime;
    }

    /**
     * 保存更新时间到数据库t_date表中
     *
     * @param time 更新时间
     */
    public void saveLastTime(long time) {
        SQLiteDatabase db = openDatabase();
        // Delete and insert share one transaction, so the old time is replaced by the new one as a
        // single step.
        db.beginTransaction();
        db.delete(DATE_TABLE, null, null);
        SQLiteStatement stmt = db.compileStatement(INSERT_DATE_SQL);
        stmt.bindLong(1, time);
        stmt.executeInsert();
        // Marked successful before endTransaction so the delete and the insert are committed
        // together.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 根据关键词查询学校列表
     *
     * @param keyword 关键字
     * @return 学校列表
     */
    public List<SchoolEntity> searchSchools(String keyword) {
        // abc becomes %abc%, bound to all four placeholders, so a school matches when any of the
        // name, jianpin, pinyin or index columns contains the text.
        keyword = "%" + keyword + "%";
        String[]           columnValues = new String[]{keyword, keyword, keyword, keyword};
        List<SchoolEntity> list         = new ArrayList<>();
        SQLiteDatabase     db           = openDatabase();
        Cursor             cursor       = db.rawQuery(SEARCH_SQL, columnValues);
        // An empty result skips the loop and returns an empty list.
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
                // A stored 1 maps to true and any other value to false.
                entity.setEnable(cursor.getInt(cursor.getColumnIndex("ENABLE_")) == 1);
                list.add(entity);
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 将学校列表导入数据库（同id的旧记录先删除）
     *
     * @param list 学校实体列表
     */
    public void insertSchools(List<SchoolEntity> list) {
        // A null list returns at once without opening the database.
        if (list == null) return;
        SQLiteDatabase    db   = openDatabase();
        // One compiled statement is reused for every row, with each bind overwriting the previous
        // row's values.
        SQLiteStatement   stmt = db.compileStatement(INSERT_SCHOOL_SQL);
        db.beginTransaction();
        try {
            for (SchoolEntity e : list) {

                // Removing any row with this id first makes the insert act as a replace, so
                // importing the same id twice leaves one row.
                db.execSQL(DELETE_SCHOOL_SQL, new Long[]{e.getId()});

                stmt.bindLong(1, e.getId());
                // bindString throws on a null value, which skips setTransactionSuccessful, so the
                // finally block rolls back the whole list.
                stmt.bindString(2, e.getSchoolname());
                stmt.bindString(3, e.getAreaCode());
                stmt.bindString(4, e.getJianpin());
                stmt.bindString(5, e.getPinyin());
                stmt.bindString(6, e.getIndex());
                stmt.bindLong(7, e.getEnable() ? 1 : 0);
                stmt.executeInsert();
            }
            // Reached only when every row was written; endTransaction in the finally block then
            // commits, and otherwise it rolls back.
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 更新学校数据
     *
     * @param list 学校实体列表
     */
    public void updateSchools(List<SchoolEntity> list) {
        if (list == null) return;
        SQLiteDatabase  db   = openDatabase();
        SQLiteStatement stmt = db.compileStatement(UPDATE_SCHOOL_SQL);
        db.beginTransaction();
        try {
            // All rows are written in one transaction; an exception in the loop skips
            // setTransactionSuccessful and the batch is rolled back.
            for (SchoolEntity e : list) {
                // Bind order follows UPDATE_SCHOOL_SQL: five text columns, the enable flag as 1 or
                // 0, then the id for the WHERE clause.
                stmt.bindString(1, e.getSchoolname());
                stmt.bindString(2, e.getAreaCode());
                stmt.bindString(3, e.getJianpin());
                stmt.bindString(4, e.getPinyin());
                stmt.bindString(5, e.getIndex());
                stmt.bindLong(6, e.getEnable() ? 1 : 0);
                stmt.bindLong(7, e.getId());
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 清空学校表中的全部数据
     */
    public void clearSchools() {
        SQLiteDatabase db = openDatabase();
        // Deletes every row of cp_register_school and leaves t_date untouched.
        db.delete(TABLE_NAME, null, null);
        db.close();
    }

    /**
     * 根据id值删除学校数据
     */
    public void deleteSchools(long[] ids) {
        SQLiteDatabase  db   = openDatabase();
        SQLiteStatement stmt = db.compileStatement(DELETE_SCHOOL_SQL);
        db.beginTransaction();
        // All ids are deleted in one transaction; an empty array commits no changes.
        for (long id : ids) {
            stmt.bindLong(1, id);
            stmt.executeInsert();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 获取全部学校数据
     *
     * @return 学校列表
     */
    public List<SchoolEntity> getAllSchools() {
        List<SchoolEntity> list         = new ArrayList<>();
        SQLiteDatabase     db           = openDatabase();
        // Only enabled rows come back, through the enable_=1 condition in SELECT_ALL_SQL.
        Cursor             cursor       = db.rawQuery(SELECT_ALL_SQL, null);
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
                entity.setEnable(cursor.getInt(cursor.getColumnIndex("ENABLE_")) == 1);
                list.add(entity);
            }
        }
        cursor.close();
        db.close();
        return list;
    }
}
