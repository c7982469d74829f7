/*
 * Holds one DAO per entity for a single database connection, each with its own identity-scope
 * cache. The constructor takes the master's per-DAO configurations and clones them so each cache
 * belongs to this session alone. It then builds each DAO on its clone and registers it under its
 * entity class, which lets the base session route generic entity calls. Getters hand out the DAOs,
 * and clearAllIdentityScopes empties every cache at once.
 */
package unnamed;

import com.eldavik.gmp.xsm.gen.CacheEntityDao;
import com.eldavik.gmp.xsm.gen.H5CacheEntityDao;
import com.eldavik.gmp.xsm.gen.LogEntityDao;
import com.eldavik.gmp.xsm.gen.PayCacheEntityDao;
import com.eldavik.gmp.xsm.gen.PubCacheEntityDao;
import com.eldavik.gmp.xsm.gen.SchoolEntityDao;
import com.eldavik.gmp.xsm.gen.UserDataEntityDao;
import com.eldavik.gmp.xsm.greendao.entity.CacheEntity;
import com.eldavik.gmp.xsm.greendao.entity.H5CacheEntity;
import com.eldavik.gmp.xsm.greendao.entity.LogEntity;
import com.eldavik.gmp.xsm.greendao.entity.PayCacheEntity;
import com.eldavik.gmp.xsm.greendao.entity.PubCacheEntity;
import com.eldavik.gmp.xsm.greendao.entity.SchoolEntity;
import com.eldavik.gmp.xsm.greendao.entity.UserDataEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    /**
     * One configuration per DAO, cloned from the master's map; each holds this session's identity
     * scope, which clearAllIdentityScopes empties.
     */
    private final DaoConfig cacheDaoConfig;
    private final DaoConfig h5CacheDaoConfig;
    private final DaoConfig logDaoConfig;
    private final DaoConfig payCacheDaoConfig;
    private final DaoConfig pubCacheDaoConfig;
    private final DaoConfig schoolDaoConfig;
    private final DaoConfig userDataDaoConfig;
    private final CacheEntityDao cacheEntityDao;
    private final H5CacheEntityDao h5CacheEntityDao;
    private final LogEntityDao logEntityDao;
    private final PayCacheEntityDao payCacheEntityDao;
    private final PubCacheEntityDao pubCacheEntityDao;
    private final SchoolEntityDao schoolEntityDao;
    private final UserDataEntityDao userDataEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps the master's shared configuration free of a scope, so two sessions from
        // one master do not share cached entities. get returns null for a class not registered in
        // DaoMaster, and clone would then throw a NullPointerException.
        this.cacheDaoConfig = daoConfigMap.get(CacheEntityDao.class).clone();
        // IdentityScopeType.Session attaches a cache keyed by primary key; None leaves the DAO
        // without caching.
        this.cacheDaoConfig.initIdentityScope(type);
        this.h5CacheDaoConfig = daoConfigMap.get(H5CacheEntityDao.class).clone();
        this.h5CacheDaoConfig.initIdentityScope(type);
        this.logDaoConfig = daoConfigMap.get(LogEntityDao.class).clone();
        this.logDaoConfig.initIdentityScope(type);
        this.payCacheDaoConfig = daoConfigMap.get(PayCacheEntityDao.class).clone();
        this.payCacheDaoConfig.initIdentityScope(type);
        this.pubCacheDaoConfig = daoConfigMap.get(PubCacheEntityDao.class).clone();
        this.pubCacheDaoConfig.initIdentityScope(type);
        this.schoolDaoConfig = daoConfigMap.get(SchoolEntityDao.class).clone();
        this.schoolDaoConfig.initIdentityScope(type);
        this.userDataDaoConfig = daoConfigMap.get(UserDataEntityDao.class).clone();
        this.userDataDaoConfig.initIdentityScope(type);
        // The DAOs are built after their configurations have scopes, since each DAO takes its
        // scope from the configuration it receives.
        this.cacheEntityDao = new CacheEntityDao(this.cacheDaoConfig, this);
        this.h5CacheEntityDao = new H5CacheEntityDao(this.h5CacheDaoConfig, this);
        this.logEntityDao = new LogEntityDao(this.logDaoConfig, this);
        this.payCacheEntityDao = new PayCacheEntityDao(this.payCacheDaoConfig, this);
        this.pubCacheEntityDao = new PubCacheEntityDao(this.pubCacheDaoConfig, this);
        this.schoolEntityDao = new SchoolEntityDao(this.schoolDaoConfig, this);
        this.userDataEntityDao = new UserDataEntityDao(this.userDataDaoConfig, this);
        // Maps each entity class to its DAO, so the base session's generic calls such as
        // insert(entity) or load(Class, key) find the right DAO.
        this.registerDao(CacheEntity.class, this.cacheEntityDao);
        this.registerDao(H5CacheEntity.class, this.h5CacheEntityDao);
        this.registerDao(LogEntity.class, this.logEntityDao);
        this.registerDao(PayCacheEntity.class, this.payCacheEntityDao);
        this.registerDao(PubCacheEntity.class, this.pubCacheEntityDao);
        this.registerDao(SchoolEntity.class, this.schoolEntityDao);
        this.registerDao(UserDataEntity.class, this.userDataEntityDao);
    }

    public void clearAllIdentityScopes() {
        // Only the in-memory caches are emptied; stored rows are untouched and the next load reads
        // them from the database again.
        this.cacheDaoConfig.clearIdentityScope();
        this.h5CacheDaoConfig.clearIdentityScope();
        this.logDaoConfig.clearIdentityScope();
        this.payCacheDaoConfig.clearIdentityScope();
        this.pubCacheDaoConfig.clearIdentityScope();
        this.schoolDaoConfig.clearIdentityScope();
        this.userDataDaoConfig.clearIdentityScope();
    }

    public CacheEntityDao getCacheEntityDao() {
        return this.cacheEntityDao;
    }

    public H5CacheEntityDao getH5CacheEntityDao() {
        return this.h5CacheEntityDao;
    }

    public LogEntityDao getLogEntityDao() {
        return this.logEntityDao;
    }

    public PayCacheEntityDao getPayCacheEntityDao() {
        return this.payCacheEntityDao;
    }

    public PubCacheEntityDao getPubCacheEntityDao() {
        return this.pubCacheEntityDao;
    }

    public SchoolEntityDao getSchoolEntityDao() {
        return this.schoolEntityDao;
    }

    public UserDataEntityDao getUserDataEntityDao() {
        return this.userDataEntityDao;
    }
}
