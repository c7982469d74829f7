/*
 * Records user click and event logs in the log_db table, then deletes or reads them back by user,
 * click time and type. Inserts, updates and single deletes build a LogEntity and pass it to the
 * generic BaseDao methods. The bulk deletes and the queries run SQL on getDatabase() with bound
 * arguments, and each query turns its rows into entities through cursorToEntity. Time bounds are
 * given either as millisecond longs or as date strings, which Date.parse turns into milliseconds.
 */
package unnamed;

import android.database.Cursor;

import com.eldavik.gmp.xsm.greendao.entity.LogEntity;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.greendao.AbstractDao;

public class LogDao extends BaseDao<LogEntity,Long> {



    /**
     * cursorToEntity looks up each of these column names with getColumnIndex, so they must match
     * the table's real columns.
     */
    private static final String tableName = "log_db";//表名
    private static final String columnId = "id";
    private static final String columnClickID = "clickID";
    private static final String columnUserId = "userID";
    private static final String columnClickTime = "clickTime";
    private static final String columnEventName = "eventName";
    private static final String columnPageName = "pageName";
    private static final String columnTypeContent = "typeContent";
    private static final String columnType = "type";

    /**
     * Type codes from -3 to 20 for the type column. The above-type delete and query pick rows by
     * comparing this number, so a code's place in the range decides which rows they match.
     */
    public static final int LOG_TYPE_NEG3 = -3;
    public static final int LOG_TYPE_NEG2 = -2;
    public static final int LOG_TYPE_NEG1 = -1;
    public static final int LOG_TYPE_0 = 0;
    public static final int LOG_TYPE_1 = 1;
    public static final int LOG_TYPE_2 = 2;
    public static final int LOG_TYPE_3 = 3;
    public static final int LOG_TYPE_4 = 4;
    public static final int LOG_TYPE_5 = 5;
    public static final int LOG_TYPE_6 = 6;
    public static final int LOG_TYPE_7 = 7;
    public static final int LOG_TYPE_8 = 8;
    public static final int LOG_TYPE_9 = 9;
    public static final int LOG_TYPE_10 = 10;
    public static final int LOG_TYPE_11 = 11;
    public static final int LOG_TYPE_12 = 12;
    public static final int LOG_TYPE_13 = 13;
    public static final int LOG_TYPE_14 = 14;
    public static final int LOG_TYPE_15 = 15;
    public static final int LOG_TYPE_16 = 16;
    public static final int LOG_TYPE_17 = 17;
    public static final int LOG_TYPE_18 = 18;
    public static final int LOG_TYPE_19 = 19;
    public static final int LOG_TYPE_20= 20;


    /**
     * Every field except id is taken from the arguments. The result is whatever BaseDao.insert
     * reports.
     */
    public boolean insertLog(String userId,long clickTime,int type,String clickId,String eventName,String pageName,String typeContent) {
        LogEntity logEntity = new LogEntity();
        logEntity.setUserID(userId);
        logEntity.setClickTime(clickTime);
        logEntity.setType(type);
        logEntity.setClickID(clickId);
        logEntity.setEventName(eventName);
        logEntity.setPageName(pageName);
        logEntity.setTypeContent(typeContent);

        return insert(logEntity);

    }

    /**
     * The first parameter is never read. The entity has no id, so what update matches on is
     * decided in BaseDao.
     */
    public boolean updateLogNoClickTime(String unused,String userId,String clickId,String eventName,String pageName,String typeContent){
        LogEntity logEntity = new LogEntity();
        logEntity.setUserID(userId);
        logEntity.setClickID(clickId);
        logEntity.setEventName(eventName);
        logEntity.setPageName(pageName);
        logEntity.setTypeContent(typeContent);
        return update(logEntity);
    }

    /**
     * Only the id and the user id are set, and BaseDao decides how delete matches the entity.
     */
    public boolean deleteLogByIdAndUser(Long id, String userId) {
        LogEntity logEntity = new LogEntity();
        logEntity.setId(id);
        logEntity.setUserID(userId);
        return delete(logEntity);
    }



    /**
     * 根据时间删除
     * @param timeBefore 删除此时间以前的日志
     * @param userId 用户id信息
     * @return 删除的个数
     */
    public int deleteLogsBeforeDateForUser(String timeBefore,String userId){
        // Date.parse turns the string into milliseconds since the epoch, the unit that clickTime
        // is compared against. Text it cannot parse throws IllegalArgumentException before
        // anything is deleted.
        long time = Date.parse(timeBefore);
        return getDatabase().delete(tableName,columnClickTime+"< ? and "+columnUserId+"=?",new String[]{String.valueOf(time),userId});
    }

    /**
     * 删除此时间以前的日志
     * @param timeBefore 删除此时间以前的日志
     * @param userId 用户id信息
     * @return 删除的个数
     */
    public int deleteLogsBeforeTimeForUser(long timeBefore,String userId){
        // The bound is strict, so a row whose clickTime equals timeBefore is kept.
        return getDatabase().delete(tableName,columnClickTime+"< ? and "+columnUserId+"=? ",new String[]{String.valueOf(timeBefore),userId});
    }

    /**
     * 删除此时间以前等于此logType的日志
     * @param timeBefore 删除此时间以前的日志
     * @param userId 用户id信息
     * @param logType 日志类型
     * @return 删除的个数
     */
    public int deleteLogsBeforeTimeOfType(long timeBefore,String userId,int logType){
        // Only rows with exactly this type are deleted, and the time bound is strict as in the
        // other deletes.
        return getDatabase().delete(tableName,columnClickTime+"< ? and "+columnUserId+"=? and "+columnType+" = ? ",new String[]{String.valueOf(timeBefore),userId,String.valueOf(logType)});
    }

    /**
     * 删除大于logType的日志
     * @param timeBefore 删除此时间以前的日志
     * @param userId 用户id信息
     * @param logType 日志类型（不包含）
     * @return 删除的个数
     */
    public int deleteLogsBeforeTimeTypeAbove(long timeBefore,String userId,int logType){
        // Rows of this user whose type is strictly greater than logType are deleted. For
        // example, logType 5 removes types 6 to 20 but keeps 5.
        return getDatabase().delete(tableName,columnClickTime+"< ? and "+columnUserId+"=? and "+columnType+" > ? ",new String[]{String.valueOf(timeBefore),userId,String.valueOf(logType)});
    }
    /**
     * 根据时间删除
     * @param fromDate 删除此时间以后的日志
     * @param toDate 删除此时间以前的日志
     * @param userId 用户id信息
     * @return 删除的个数
     */
    public int deleteLogsBetweenDatesForUser(String fromDate,String toDate,String userId){
        // Both strings go through Date.parse, and if either one fails, the exception is thrown
        // before the delete runs.
        long time1 = Date.parse(fromDate);
        long time2 = Date.parse(toDate);
        // Both ends are excluded. With fromDate at 1000 ms and toDate at 5000 ms, rows at 1000 and
        // at 5000 stay, and only rows from 1001 to 4999 are deleted.
        return getDatabase().delete(tableName,columnClickTime+"> ? and "+columnClickTime+"< ? and "+columnUserId+"=?",new String[]{String.valueOf(time1),String.valueOf(time2),userId});
    }

    /**
     * 删除此时间之后到此时间之间得日志
     * @param fromTime 删除此时间以后的日志
     * @param toTime 删除此时间以前的日志
     * @param userId 用户id信息
     * @return 删除的个数
     */
    public int deleteLogsBetweenTimesForUser(long fromTime,long toTime,String userId){
        // Uses the same open interval as deleteLogsBetweenDatesForUser, but takes the milliseconds
        // directly, so no parsing step can throw.
        return getDatabase().delete(tableName,columnClickTime+"> ? and "+columnClickTime+"< ? and "+columnUserId+"=?",new String[]{String.valueOf(fromTime),String.valueOf(toTime),userId});

    }

    /**
     * 根据时间查询
     * @param timeBefore 查询此时间以前的日志
     * @param userId 用户id信息
     * @return 查询到的列表
     */
    public ArrayList<LogEntity> queryLogsBeforeDateForUser(String timeBefore, String userId){
        ArrayList<LogEntity> allFiles = new ArrayList<>();
        long time = Date.parse(timeBefore);
        // Selecting "*" returns every column that cursorToEntity needs. Ordering by columnId gives
        // the rows in ascending id order.
        Cursor cursor = getDatabase().query(tableName, new String[]{"*"},columnClickTime+" < ? and "+columnUserId+"=?",new String[]{String.valueOf(time),userId}, null, null, columnId);
        // An exception while reading rows is swallowed, so the caller gets the entities built up
        // to that point. The finally block closes the cursor in both cases.
        try{
            if (null != cursor) {
                // The cursor starts before the first row, so moveToNext alone visits each row
                // once. The other queries reach the same result with moveToFirst and a do-while
                // loop.
                while (cursor.moveToNext()) {

                    LogEntity logEntity = cursorToEntity(cursor);
                    allFiles.add(logEntity);
                }
            }
        }catch (Exception e){

        }finally {
            cursor.close();
        }
        return allFiles;
    }


    /**
     * 根据时间查询
     * @param timeBefore 查询此时间以前的日志
     * @param userId 用户id信息
     * @return 查询到的列表
     */
    public ArrayList<LogEntity> queryLogsBeforeTimeForUser(long timeBefore,String userId){
        ArrayList<LogEntity> allFiles = new ArrayList<>();
        Cursor cursor = getDatabase().query(tableName, new String[]{"*"},columnClickTime+" < ? and "+columnUserId+"=?",new String[]{String.valueOf(timeBefore),userId}, null, null, columnId);
        try{
            if (null != cursor) {
                // When moveToFirst returns false, no row matched and the empty list is returned.
                if (cursor.moveToFirst()) {


                    do{
                        LogEntity logEntity = cursorToEntity(cursor);
                        allFiles.add(logEntity);
                    }while (cursor.moveToNext());
                }
            }
        }catch (Exception e){

        }finally {
            cursor.close();
        }
        return allFiles;
    }

    /**
     * 根据时间和type查询
     * @param timeBefore 查询此时间以前的日志
     * @param userId 用户id信息
     * @return 查询到的列表
     */
    public ArrayList<LogEntity> queryLogsBeforeTimeOfType(long timeBefore,String userId,int type){
        ArrayList<LogEntity> allFiles = new ArrayList<>();
        // The same filter as deleteLogsBeforeTimeOfType, so this query shows exactly the rows that
        // that delete would remove.
        Cursor cursor = getDatabase().query(tableName, new String[]{"*"},columnClickTime+" < ? and "+columnUserId+"= ? and "+columnType+" = ? ",new String[]{String.valueOf(timeBefore),userId,String.valueOf(type)}, null, null, columnId);
        try{
            if (null != cursor) {
                if (cursor.moveToFirst()) {


                    do{
                        LogEntity logEntity = cursorToEntity(cursor);
                        allFiles.add(logEntity);
                    }while (cursor.moveToNext());
                }
            }
        }catch (Exception e){

        }finally {
            cursor.close();
        }
        return allFiles;
    }

    /**
     * 根据时间和大于type查询
     * @param timeBefore 查询此时间以前的日志
     * @param userId 用户id信息
     * @return 查询到的列表
     */
    public ArrayList<LogEntity> queryLogsBeforeTimeUserTypeAbove(long timeBefore,String userId,int type){
        ArrayList<LogEntity> allFiles = new ArrayList<>();
        // As in queryLogsBeforeTimeOfType, only this user's logs are returned. The type test is
        // strictly greater than.
        Cursor cursor = getDatabase().query(tableName, new String[]{"*"},columnClickTime+" < ? and "+columnUserId+"= ? and "+columnType+" > ? ",new String[]{String.valueOf(timeBefore),userId,String.valueOf(type)}, null, null, columnId);
        try{
            if (null != cursor) {
                if (cursor.moveToFirst()) {


                    do{
                        LogEntity logEntity = cursorToEntity(cursor);
                        allFiles.add(logEntity);
                    }while (cursor.moveToNext());
                }
            }
        }catch (Exception e){

        }finally {
            cursor.close();
        }
        return allFiles;
    }



    /**
     * Copies the row at the cursor's current position into a new entity. It never moves the
     * cursor, so the calling loop does the stepping. It returns null only when the cursor is null.
     */
    private LogEntity cursorToEntity(Cursor cursor){
        LogEntity logEntity = null;
        if (null != cursor) {
            logEntity = new LogEntity();
            // The id is read with getInt and widened to long for setId.
            logEntity.setId((long)cursor.getInt(cursor.getColumnIndex(columnId)));
            logEntity.setClickID(cursor.getString(cursor.getColumnIndex(columnClickID)));
            logEntity.setUserID(cursor.getString(cursor.getColumnIndex(columnUserId)));
            logEntity.setClickTime(cursor.getLong(cursor.getColumnIndex(columnClickTime)));
            logEntity.setEventName(cursor.getString(cursor.getColumnIndex(columnEventName)));
            logEntity.setPageName(cursor.getString(cursor.getColumnIndex(columnPageName)));
            logEntity.setTypeContent(cursor.getString(cursor.getColumnIndex(columnTypeContent)));
            logEntity.setType(cursor.getInt(cursor.getColumnIndex(columnType)));
        }
        return logEntity;
    }


    @Override
    public AbstractDao getDao() {
        // Gives BaseDao the LogEntityDao from the shared DbManager session.
        return DbManager.getInstance().getDaoSession().getLogEntityDao();
    }
}
