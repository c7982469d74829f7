/*
 * Checks that PayCacheDao.updatePayCount changes a pay method's count for one date only. Alipay is
 * cached with 3 on one day and 1 on the next; setting the second day to 2 reports one row changed
 * and leaves the first day at 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayCacheDaoTest {

    @Test
    public void updatesTheCountOfAMethodOnOneDayOnly() {
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        PayCacheDao payCache = new PayCacheDao();
        payCache.insertPayCache("alipay", "2024-05-01", 3);
        payCache.insertPayCache("alipay", "2024-05-02", 1);

        assertEquals(1, payCache.updatePayCount("alipay", "2024-05-02", 2));
        assertEquals(3, payCache.getPayMethodCount("alipay", "2024-05-01"));
        assertEquals(2, payCache.getPayMethodCount("alipay", "2024-05-02"));
    }
}
