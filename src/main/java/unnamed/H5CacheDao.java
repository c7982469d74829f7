/*
 * Stores H5 content strings in the h5_cache SQLite table, keyed by h5_key, with a user id and a
 * save-time text. One shared instance holds the SQLiteDatabase it takes from getDatabase() when
 * built, and every method runs its query, insert, update or delete directly on that handle.
 * insertValue adds rows, updateValue rewrites the value and save time of rows that have the key,
 * and the delete methods remove one key or every row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;

public class H5CacheDao extends BaseDao {

    private static H5CacheDao instance;
    private SQLiteDatabase database;

    private static final String columnId = "id";
    private static final String columnUserId = "user_id";
    private static final String columnKey = "h5_key";
    private static final String columnValue = "h5_value";
    private static final String columnSaveTime = "save_time";
    private static final String tableName = "h5_cache";//表名

    private H5CacheDao() {
        database = getDatabase();
    }

    /**
     * Creates the single instance on the first call. Later calls return the same object, and so
     * the same database handle.
     */
    public static H5CacheDao getInstance() {
        if (instance == null) {
            instance = new H5CacheDao();
        }
        return instance;
    }

    /**
     * 判断KEY是否存在
     *
     * @param key 缓存key值
     * @return true :  已存在
     */
    public boolean hasKey(String key) {
        String[] args = {key};
        Cursor cursor = database.query(tableName, null, columnKey + "=?", args, null, null, null);

        boolean result = cursor.getCount() > 0;
        cursor.close();

        return result;
    }

    /**
     * 读取 h5 缓存内容
     *
     * @param key key值
     * @return 缓存的 h5 内容，不存在时返回空字符串
     */
    public String getValue(String key) {
        String value = "";
        String[] columns = {columnValue};
        String[] args = {key};
        //只取 h5_value  字段
        Cursor cursor = database.query(tableName, columns, columnKey + "=?", args, null, null, null);
        // When no row has the key, the empty-string default is returned. When several rows share
        // it, the first row the cursor yields wins.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            value = cursor.getString(cursor.getColumnIndex(columnValue));
        }
        cursor.close();
        return value;
    }

    /**
     * Adds a new row on each call and does not look for the key first, so a repeated key leaves
     * several rows. Returns the row id from SQLiteDatabase.insert, or -1 on failure.
     */
    public long insertValue(long userId, String key, String value) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(columnUserId, userId);
        contentValues.put(columnKey, key);
        contentValues.put(columnValue, value);
        contentValues.put(columnSaveTime, dateFormat.format(Calendar.getInstance().getTime()));

        return database.insert(tableName, null, contentValues);
    }

    /**
     * user_id is left as it was. Returns the number of rows changed, which is 0 when the key is
     * absent.
     */
    public int updateValue(String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(columnValue, value);
        contentValues.put(columnSaveTime, dateFormat.format(Calendar.getInstance().getTime()));
        String[] args = {key};
        return database.update(tableName, contentValues, columnKey + "=?", args);

    }

    public int deleteValue(String key) {
        String[] arg = {key};
        return database.delete(tableName, columnKey + "= ?", arg);
    }

    public int deleteAll() {
        return database.delete(tableName, null, null);
    }

    @Override
    public AbstractDao getDao() {
        return DbManager.getInstance().getDaoSession().getH5CacheEntityDao();
    }

    /**
     * Instance initializers run before the constructor body, so this formatter is ready for the
     * insert and update methods even though it is declared last.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
}
