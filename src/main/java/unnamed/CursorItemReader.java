/*
 * Converts the cursor's current row into one item; if it returns null, ListRowMapper adds nothing
 * for that row.
 */
package unnamed;

import android.database.Cursor;

public interface CursorItemReader<T> {
  T readItem(Cursor c);
}
