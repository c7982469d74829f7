package unnamed;

import android.database.Cursor;

/**
 * Reads column 0 of the current row as a boxed int; its item type is Object so it fits the
 * CursorItemReader that queryOne takes.
 */
public class IntRowReader implements CursorItemReader<Object> {

  @Override
  public Object readItem(Cursor c) {
    return readInt(c);
  }

  public Integer readInt(Cursor c) {
    return c.getInt(0);
  }
}
