/*
 * Base for data-access classes that run SQL on the database held by a DatabaseManager. Each query
 * goes through queryList, which walks the cursor and has the RowMapper (a ListRowMapper) turn
 * every row into list items through a CursorItemReader. queryOne and queryForInt build on it by
 * taking the first item. Query errors are printed and swallowed, so a failing query looks like an
 * empty result, while exceptions from the execSql methods reach the caller.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao2 {

  private final RowMapper rowMapper = new ListRowMapper();
  protected IntRowReader intMapper = new IntRowReader();
  private DatabaseManager dbHolder;

  /**
   * getInstance is called here, so DatabaseManager.setContext must already have run before any
   * subclass is constructed.
   */
  public BaseDao2() {
    dbHolder = DatabaseManager.getInstance();
  }

  public void setDbHolder(DatabaseManager dbHolder) {
    this.dbHolder = dbHolder;
  }

  protected SQLiteDatabase getDatabase() {
    return dbHolder.getDatabase();
  }

  protected void closeCursor(Cursor closeable) {
    if (null != closeable && !closeable.isClosed()) {
      try {
        closeable.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Returns the number of rows visited; this can exceed the number of items added, since the
   * mapper skips null items. After an exception it returns the count so far, and the cursor is
   * still closed.
   */
  protected <T> int queryList(String sql, RowMapper rowMapper,
                              CursorItemReader<T> rowReader, List<T> result, String[] args) {
    // The assert only runs when assertions are enabled, so an empty sql usually reaches rawQuery.
    assert !TextUtils.isEmpty(sql);
    int count = 0;
    Cursor c = null;
    try {
      c = dbHolder.getDatabase().rawQuery(sql, args);
      while (c.moveToNext()) {
        count++;
        rowMapper.mapRow(c, rowReader, result);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      closeCursor(c);
    }
    return count;
  }

  public final <T> void query(String sql, List<T> result,
                              CursorItemReader<T> rowReader, String[] args) {
    // The shared ListRowMapper field is passed here; queryList's own rowMapper parameter shadows
    // that field.
    queryList(sql, rowMapper, rowReader, result, args);
  }

  public int queryForInt(String sql) {
    return queryForIntWithArgs(sql, null);
  }

  public int queryForIntWithArgs(String sql, String[] args) {
    // Example: "SELECT COUNT(*) FROM t" gives one row, and column 0 becomes the Integer; no rows
    // or a failed query give null, which is returned as 0.
    Integer intResult = (Integer) queryOne(sql, new IntRowReader(), args);
    return intResult != null ? intResult : 0;
  }

  public final <T> T queryOne(String sql, CursorItemReader<T> rowReader, String[] args) {
    List<T> r = new ArrayList<T>();
    queryList(sql, rowMapper, rowReader, r, args);
    return r.size() > 0 ? r.get(0) : null;
  }

  protected final void execSql(String sql) {
    SQLiteDatabase db = dbHolder.getDatabase();
    db.execSQL(sql);
  }

  protected final void execSqlWithArgs(String sql, Object[] args) {
    SQLiteDatabase db = dbHolder.getDatabase();
    db.execSQL(sql, args);
  }

  protected int deleteAll(String table) {
    return getDatabase().delete(table, null, null);
  }
}
