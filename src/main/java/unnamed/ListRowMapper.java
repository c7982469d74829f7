/*
 * RowMapper that reads one item from the current row and appends it to the result list unless it
 * is null.
 */
package unnamed;

import android.database.Cursor;

import java.util.List;

public class ListRowMapper implements RowMapper {

  @Override
  public <T> boolean mapRow(Cursor c, CursorItemReader<T> rowReader,
                            List<T> result) {
    assert c != null;
    assert result != null;
    T e = rowReader.readItem(c);
    if (null != e)
      result.add(e);
    // Always returns false; queryList ignores the value.
    return false;
  }

}
