/*
 * Checks savePubCache as an insert-or-update by id. Saving id 7 a second time with a new name
 * replaces the name, keeps the creation time of the first save and stamps an update time no
 * earlier than it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldavik.gmp.xsm.greendao.entity.PubCacheEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PubCacheDaoTest {

    @Test
    public void renamingKeepsTheCreateTimeAndStampsTheUpdateTime() {
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        PubCacheDao pubCache = new PubCacheDao();
        pubCache.savePubCache(7, "Library");
        long created = pubCache.getById(7).getCreateTime();

        pubCache.savePubCache(7, "Main library");
        PubCacheEntity entity = pubCache.getById(7);
        assertEquals("Main library", entity.getName());
        assertEquals(created, entity.getCreateTime());
        // The check is >= rather than > because both saves can fall within the same clock tick.
        assertTrue(entity.getUpdateTime() >= created);
    }
}
