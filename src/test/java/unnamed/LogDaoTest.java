/*
 * Robolectric tests of LogDao's click logs. Each test first points the DbManager singleton at the
 * Robolectric application, then builds a LogDao and inserts logs for users u1 and u2 with a time,
 * a type, an element, an event, a page and a content kind. The tests check that each query and
 * delete keeps to one user, takes only logs before the given time, and matches either one exact
 * type or every type above a level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldavik.gmp.xsm.greendao.entity.LogEntity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogDaoTest {

    @Test
    public void insertsQueriesAndDeletesClickLogsByTimeAndType() {
        // The database singleton gets the test application before any DAO is built; every test and
        // the helper below repeat this step.
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        LogDao logs = new LogDao();
        assertTrue(logs.insertLog("u1", 100L, LogDao.LOG_TYPE_1, "btn", "open", "home", "text"));
        assertTrue(logs.insertLog("u1", 200L, LogDao.LOG_TYPE_10, "tab", "switch", "home", "tab"));
        assertTrue(logs.insertLog("u1", 300L, LogDao.LOG_TYPE_1, "btn", "close", "pay", "text"));
        assertTrue(logs.insertLog("u2", 150L, LogDao.LOG_TYPE_1, "btn", "open", "home", "text"));

        // The time bound is exclusive. Of u1's logs at 100, 200 and 300, only 100 and 200 come
        // back, and u2's log at 150 is left out; the test expects the log at 100 first.
        List<LogEntity> before = logs.queryLogsBeforeTimeForUser(300L, "u1");
        assertEquals(2, before.size());
        LogEntity first = before.get(0);
        assertEquals(100L, first.getClickTime());
        assertEquals("btn", first.getClickID());
        assertEquals("open", first.getEventName());
        assertEquals("home", first.getPageName());
        assertEquals("text", first.getTypeContent());
        assertEquals(LogDao.LOG_TYPE_1, first.getType());
        // The returned entity carries the same id as the first stored row from loadAll, so the
        // query gives back the stored id.
        assertEquals(logs.loadAll().get(0).getId(), first.getId());

        // numbers compare as numbers: type 10 is above 5, time 1000 is after 300
        List<LogEntity> above = logs.queryLogsBeforeTimeUserTypeAbove(1000L, "u1", LogDao.LOG_TYPE_5);
        assertEquals(1, above.size());
        assertEquals("switch", above.get(0).getEventName());

        // u2's log at 150 is not u1's
        assertEquals(1, logs.deleteLogsBeforeTimeOfType(250L, "u1", LogDao.LOG_TYPE_1));
        // After the previous delete, u1 keeps the type 10 log at 200 and the type 1 log at 300;
        // only the one at 200 has a type above 5.
        assertEquals(1, logs.deleteLogsBeforeTimeTypeAbove(1000L, "u1", LogDao.LOG_TYPE_5));
        // Only u1's log at 300 is left, so exactly one row goes and u2's log is the only row
        // remaining.
        assertEquals(1, logs.deleteLogsBeforeTimeForUser(1000L, "u1"));
        assertEquals("u2", logs.loadAll().get(0).getUserID());
        assertEquals(1, logs.loadAll().size());
    }

    /** u1 and u2 each log a type 1 click at 100 and a type 10 click at 200. */
    private static LogDao twoUsersLogs() {
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        LogDao logs = new LogDao();
        for (String user : new String[]{"u1", "u2"}) {
            logs.insertLog(user, 100L, LogDao.LOG_TYPE_1, "btn", "open", "home", "text");
            logs.insertLog(user, 200L, LogDao.LOG_TYPE_10, "tab", "switch", "home", "tab");
        }
        return logs;
    }

    @Test
    public void deletesOldLogsOfATypeOnlyForTheGivenUser() {
        LogDao logs = twoUsersLogs();
        // Each user has a single type 1 log, so one row goes, and both of u2's logs remain.
        assertEquals(1, logs.deleteLogsBeforeTimeOfType(1000L, "u1", LogDao.LOG_TYPE_1));
        assertEquals(2, logs.queryLogsBeforeTimeForUser(1000L, "u2").size());
    }

    @Test
    public void deletesOldLogsAboveATypeOnlyForTheGivenUser() {
        LogDao logs = twoUsersLogs();
        // Only u1's type 10 log at 200 is above type 5; u2's two logs are untouched.
        assertEquals(1, logs.deleteLogsBeforeTimeTypeAbove(1000L, "u1", LogDao.LOG_TYPE_5));
        assertEquals(2, logs.queryLogsBeforeTimeForUser(1000L, "u2").size());
    }

    @Test
    public void queriesOldLogsOfATypeOnlyForTheGivenUser() {
        List<LogEntity> found = twoUsersLogs().queryLogsBeforeTimeOfType(1000L, "u1", LogDao.LOG_TYPE_1);
        // u2's type 1 log at the same time 100 must not show up in u1's result.
        assertEquals(1, found.size());
        assertEquals("u1", found.get(0).getUserID());
    }
}
