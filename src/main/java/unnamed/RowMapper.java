/*
 * Turns the cursor's current row, through a reader, into entries added to a list.
 */
package unnamed;

import android.database.Cursor;

import java.util.List;

public interface RowMapper {

  <T> boolean mapRow(Cursor c, CursorItemReader<T> rowReader, List<T> result);
}
