/*
 * Keeps per-day counts of payment-method choices in the pay_cache table, one row for each method
 * id and click date. Each instance takes the SQLiteDatabase from getDatabase() when it is built.
 * Callers insert a row for a new pair, update its count later, read one pair's count or the day's
 * total, and drop rows of earlier dates.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;

public class PayCacheDao extends BaseDao {
    private static final String tableName = "pay_cache";
    private static final String columnPayMethodId = "payMethodId";
    private static final String columnPayMethodCount = "payMethodCount";
    private static final String columnClickDate = "clickDate";

    private SQLiteDatabase database;

    public PayCacheDao() {
        database = getDatabase();
    }


    /**
     * Adds a row without looking for an existing one with the same method and date. Returns the
     * new row id, or -1 on failure.
     */
    public long insertPayCache(String payMethodId, String clickDate, int payMethodCount) {
        ContentValues values =  new ContentValues();
        values.put(columnPayMethodId,payMethodId);
        values.put(columnClickDate,clickDate);
        values.put(columnPayMethodCount,payMethodCount);
        return database.insert(tableName,null,values);
    }

    /**
     * The date is both written and used in the WHERE clause, so it keeps its value. Returns the
     * number of rows changed, which is 0 when no row exists for the pair yet.
     */
    public int updatePayCount(String payMethodId,String clickDate,int payMethodCount){
        ContentValues values =  new ContentValues();
        values.put(columnClickDate,clickDate);
        values.put(columnPayMethodCount,payMethodCount);
        String[] args = {String.valueOf(payMethodId),clickDate};
        // Only the row of this method and date changes; other dates keep their counts.
        return database.update(tableName,values,columnPayMethodId+"=? and "+columnClickDate+"=?",args);
    }

    public int getPayMethodCount(String payMethodId,String clickDate){
        int count = 0;
        String [] args = {String.valueOf(payMethodId),clickDate};
        Cursor cursor = database.query(tableName,null,columnPayMethodId+"=? and "+columnClickDate+"=?",
                args,null,null,null);
        // When no row matches the method and date, the initial 0 is returned.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex(columnPayMethodCount));
        }
        cursor.close();
        return count;

    }

    public int getTotalPayCount(String clickDate){
        int total = 0;
        // SUM folds every method of the date into a single result row, so moveToFirst succeeds
        // even when the date has no rows. For example, counts of 3 and 2 for two methods on one
        // date give 5.
        String sql = "select sum("+columnPayMethodCount+") from "+tableName+" where "+columnClickDate+"=?";
        String[] args = {clickDate};
        Cursor cursor = database.rawQuery(sql,args);
        if(cursor.moveToFirst()){
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }


    public int deletePayCacheBefore(String clickDate) {
        String[] args = {clickDate};
        // SQLite compares clickDate with "<", so a row is deleted only when its stored date sorts
        // before the argument.
        return database.delete(tableName, columnClickDate + "< ?", args);
    }


    @Override
    public AbstractDao getDao() {
        return DbManager.getInstance().getDaoSession().getPayCacheEntityDao();
    }
}
