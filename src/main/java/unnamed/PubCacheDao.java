/*
 * Caches names by integer id in the s_pub_cache table, together with creation and update times.
 * savePubCache is the entry point: it loads the id through BaseDao.load, then either inserts a new
 * row from raw ContentValues or rewrites the loaded entity through BaseDao.update.
 */
package unnamed;

import android.content.ContentValues;

import com.eldavik.gmp.xsm.greendao.entity.PubCacheEntity;

import org.greenrobot.greendao.AbstractDao;

public class PubCacheDao extends BaseDao<PubCacheEntity, Long> {
    private final String selectByIdSql = "select * from s_pub_cache where id = ?";

    private final String updateNameSql = "update s_pub_cache set name=?, update_time=? where id=?";

    public void savePubCache(int pubCacheId, String name) {
        // A name that StringUtils.isEmpty rejects is logged and not stored, and the existing row
        // is left untouched.
        if(StringUtils.isEmpty(name)){
            Logger.log("........... 不能存储空数据");
            return ;
        }
        PubCacheEntity pubCacheDto = getById(pubCacheId);
        if (pubCacheDto == null) {
            insertPubCache(pubCacheId, name);
        } else {
            updatePubCache(pubCacheId, name);
        }
    }

    public PubCacheEntity getById(int pubCacheId) {
        // The int id is widened to long, the key type of this DAO.
        return load((long) pubCacheId);
    }

    public void deleteAllPubCache() {
        getDatabase().delete("s_pub_cache", null, null);
    }

    /**
     * The caller's id goes straight into the id column, and create_time and update_time get the
     * same timestamp.
     */
    private void insertPubCache(long id, String name) {
        long currentTimeMillis = TimeUtils.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("create_time", currentTimeMillis);
        values.put("update_time", currentTimeMillis);

        getDatabase().insert("s_pub_cache", null, values);
    }

    private void updatePubCache(long id, String name) {
        // The stored entity keeps its create_time; update writes every column.
        PubCacheEntity pubCache = load(id);
        pubCache.setId(id);
        pubCache.setName(name);
        // Wall-clock time from TimeUtils, on the same scale as the create_time written by
        // insertPubCache.
        pubCache.setUpdateTime(TimeUtils.currentTimeMillis());

        update(pubCache);
    }

    @Override
    public AbstractDao getDao() {
        return DbManager.getInstance().getDaoSession().getPubCacheEntityDao();

    }
}
