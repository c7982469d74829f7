/*
 * Exercises H5CacheDao's per-user key and value store through insert, update, read and delete, and
 * checks through greenDAO's H5CacheEntityDao that the raw SQL writes the same table rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldavik.gmp.xsm.greendao.entity.H5CacheEntity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5CacheDaoTest {

    /** Each test has a new application and database; the one kept by a test before this one is closed. */
    public static void forgetCache() throws Exception {
        // Clearing the instance field by reflection makes getInstance build a new dao on the
        // current test's database.
        Field instance = H5CacheDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void newProcess() throws Exception {
        forgetCache();
    }

    @Test
    public void storesUpdatesAndReadsAValuePerUserAndKey() {
        // DbManager is initialised with this test's application before the dao is obtained.
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        H5CacheDao cache = H5CacheDao.getInstance();
        assertFalse(cache.hasKey("theme"));
        // A missing key reads as an empty string, not null.
        assertEquals("", cache.getValue("theme"));

        // insertValue gives a positive number on success, here for user 7; updateValue and
        // deleteValue are each expected to report 1 changed row.
        assertTrue(cache.insertValue(7L, "theme", "dark") > 0);
        assertEquals(1, cache.updateValue("theme", "light"));
        assertEquals("light", cache.getValue("theme"));

        // the raw SQL's row is the greenDAO entity's row
        List<H5CacheEntity> rows = DbManager.getInstance().getDaoSession().getH5CacheEntityDao().loadAll();
        assertEquals(1, rows.size());
        // The user id 7L is stored as the text 7, and saveTime is a 19-character string.
        assertEquals("7", rows.get(0).getUserId());
        assertEquals("theme", rows.get(0).getH5Key());
        assertEquals(19, rows.get(0).getSaveTime().length());

        assertEquals(1, cache.deleteValue("theme"));
        assertFalse(cache.hasKey("theme"));
    }
}
