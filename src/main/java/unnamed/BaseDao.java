/*
 * Gives every entity DAO the same guarded CRUD layer over greenDAO. A subclass supplies getDao,
 * and each operation first rebuilds the DbManager session, then calls the matching greenDAO
 * method. Write operations report success as a boolean and turn an SQLiteException into false. The
 * list variants return false on an empty list without touching the database, while loadAll,
 * queryRaw and the query builders let exceptions reach the caller.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public abstract class BaseDao<T, K> implements DaoOperations<T, K> {

    /**
     * DbManager.initDaoSession builds a new DaoMaster and DaoSession on each call, so every
     * operation here runs against a freshly created session; it throws if DbManager has no helper
     * yet.
     */
    private void ensureConnected() {
        DbManager.getInstance().initDaoSession();
    }

    /**
     * Called right after ensureConnected in each operation, so an implementation can take its DAO
     * from the session just created.
     */
    public abstract AbstractDao<T, K> getDao();

    /**
     * Does not call ensureConnected, so DbManager must already be initialised.
     */
    public SQLiteDatabase getDatabase() {
        return DbManager.getInstance().getReadableDatabase();
    }

    public QueryBuilder<T> queryBuilder() {
        ensureConnected();
        return getDao().queryBuilder();
    }

    @Override
    public void clearIdentityScope() {
        // A null session is skipped, so this does nothing before DbManager has built one.
        DbManager manager = DbManager.getInstance();
        DaoSession session = manager.getDaoSession();
        if (session != null) {
            session.clearAllIdentityScopes();
        }
    }

    @Override
    public boolean insert(@NonNull T entity) {
        try {
            ensureConnected();
            getDao().insert(entity);
            // true means greenDAO returned without an SQLiteException; other runtime exceptions
            // are not caught and propagate.
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public boolean insertList(@NonNull List<T> list) {
        // An empty list returns false at once, so false here means either nothing to insert or a
        // database error.
        if (list.size() == 0) {
            return false;
        }
        try {
            ensureConnected();
            getDao().insertInTx(list);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public boolean insertOrReplace(@NonNull T entity) {
        try {
            ensureConnected();
            getDao().insertOrReplace(entity);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public boolean insertOrReplaceList(@NonNull List<T> list) {
        if (list.size() == 0) {
            return false;
        }
        try {
            ensureConnected();
            getDao().insertOrReplaceInTx(list);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public boolean delete(@NonNull T entity) {
        try {
            ensureConnected();
            getDao().delete(entity);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public boolean deleteByKey(@NonNull K key) {
        try {
            // A key whose toString is empty, such as "", returns false without deleting; a null
            // key throws a NullPointerException here, which the SQLiteException catch does not
            // handle.
            if (TextUtils.isEmpty(key.toString())) {
                return false;
            }

            ensureConnected();
            getDao().deleteByKey(key);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public boolean deleteByKeys(@NonNull K... keys) {
        // There is no empty check here, unlike the list variants; zero keys are passed to greenDAO
        // as they are.
        try {
            ensureConnected();
            getDao().deleteByKeyInTx(keys);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public boolean deleteByKeyList(@NonNull List<K> keys) {
        if (keys.size() == 0) {
            return false;
        }
        try {
            ensureConnected();
            getDao().deleteByKeyInTx(keys);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public boolean deleteList(@NonNull List<T> list) {
        if (list.size() == 0) {
            return false;
        }
        try {
            ensureConnected();
            getDao().deleteInTx(list);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public boolean deleteAll2() {
        try {
            ensureConnected();
            getDao().deleteAll();
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public boolean update(@NonNull T entity) {
        try {
            ensureConnected();
            getDao().update(entity);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public boolean updateArray(@NonNull T... entities) {
        try {
            ensureConnected();
            getDao().updateInTx(entities);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public boolean updateList(@NonNull List<T> entities) {
        try {
            // The empty check sits inside the try here, but the outcome matches the other list
            // methods: an empty list returns false.
            if (entities.size() == 0) {
                return false;
            }
            ensureConnected();
            getDao().updateInTx(entities);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    @Override
    public T load(@NonNull K key) {
        try {
            ensureConnected();
            return getDao().load(key);
        } catch (SQLiteException e) {
            // null stands both for a missing row and for a database error.
            return null;
        }
    }

    @Override
    public List<T> loadAll() {
        // No catch here: an SQLiteException from the load reaches the caller.
        ensureConnected();
        return getDao().loadAll();
    }

    @Override
    public void runInTransaction(Runnable runnable) {
        try {
            ensureConnected();
            // The runnable runs in one transaction on the new session; an SQLiteException is
            // printed and swallowed, so the caller cannot tell whether the work committed.
            DbManager.getInstance().getDaoSession().runInTx(runnable);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<T> queryRaw(String where, String... selectionArgs) {
        // where is the SQL that follows the generated select clause, with ? placeholders filled
        // from selectionArgs in order.
        ensureConnected();
        return getDao().queryRaw(where, selectionArgs);
    }

    public Query<T> createQuery(String sql, Object... bindArgs) {
        ensureConnected();
        return getDao().queryRawCreate(sql, bindArgs);
    }

    public Query<T> createQueryFromList(String sql, Collection<Object> bindArgs) {
        ensureConnected();
        return getDao().queryRawCreateListArgs(sql, bindArgs);
    }

    @Override
    public boolean isDatabaseReady() {
        // Reports whether a session could be built; any Exception, including a
        // NullPointerException before DbManager.init, gives false.
        try {
            ensureConnected();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
