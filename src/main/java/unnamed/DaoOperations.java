package unnamed;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Boolean results report success; most implementations return false for empty input or on
 * SQLiteException instead of throwing.
 */
public interface DaoOperations<T, K> {

    boolean delete2(T entity);

    boolean deleteAll2();

    boolean deleteByKey2(K key);

    boolean deleteByKeys(K... keys);

    boolean deleteByKeyList(List<K> keys);

    boolean deleteList(List<T> entities);

    boolean insert2(@NonNull T entity);

    boolean insertList(List<T> entities);

    boolean insertOrReplace2(@NonNull T entity);

    boolean insertOrReplaceList(List<T> entities);

    boolean isDatabaseReady();

    void clearIdentityScope();

    T load2(K key);

    List<T> loadAll2();

    void runInTransaction(Runnable runnable);

    List<T> queryRaw2(String where, String... selectionArgs);

    boolean update2(T entity);

    boolean updateArray(T... entities);

    boolean updateList(List<T> entities);
}
