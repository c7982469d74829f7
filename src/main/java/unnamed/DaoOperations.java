/*
 * Declares the storage operations shared by the entity DAOs; BaseDao implements every method, and
 * its boolean results are true only when the call finished without an SQLiteException.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.List;

public interface DaoOperations<T, K> {

    boolean delete(T entity);

    /**
     * Removes every row of the entity's table.
     */
    boolean deleteAll2();

    boolean deleteByKey(K key);

    boolean deleteByKeys(K... keys);

    boolean deleteByKeyList(List<K> keys);

    boolean deleteList(List<T> entities);

    boolean insert(@NonNull T entity);

    boolean insertList(List<T> entities);

    boolean insertOrReplace(@NonNull T entity);

    boolean insertOrReplaceList(List<T> entities);

    boolean isDatabaseReady();

    void clearIdentityScope();

    T load(K key);

    List<T> loadAll();

    void runInTransaction(Runnable runnable);

    List<T> queryRaw(String where, String... selectionArgs);

    boolean update(T entity);

    boolean updateArray(T... entities);

    boolean updateList(List<T> entities);
}
