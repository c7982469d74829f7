/*
 * Checks that LogService uploads stored click logs to a local AppServer and deletes the logs the
 * server took. The first round inserts a log, starts the service and waits until the server has it
 * and the user's stored logs are gone. The second round stops the server, inserts another log,
 * starts and cancels the upload, and expects that log to stay.
 */
package com.eldavik.gmp.xsm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldavik.gmp.xsm.StartAppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.service.AppServer;
import unnamed.LogDao;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    @Test
    public void storedClickLogsAreSentAndWhatTheServerTookIsDropped() throws Exception {
        AppServer server = new AppServer();
        System.setProperty("xsm.server", server.start(0));
        try {
            LogDao logDao = new LogDao();
            // The timestamp is a second in the past, so the later query for logs before now
            // includes it.
            logDao.insertLog("0", System.currentTimeMillis() - 1000, LogDao.LOG_TYPE_1, "c1", "click", "home", "banner");
            LogService.init();
            StartAppTest.waitFor(() -> !server.getClickLogs().isEmpty());
            assertTrue(server.getClickLogs().get(0).contains("banner"));
            StartAppTest.waitFor(() -> logDao.queryLogsBeforeTimeForUser(System.currentTimeMillis(), "0").isEmpty());

            server.stop();
            logDao.insertLog("0", System.currentTimeMillis() - 1000, LogDao.LOG_TYPE_1, "c2", "click", "home", "menu");
            LogService.init();
            LogService.cancelUpload();
            // The sleep and the looper idle give any upload work time to run before counting; with
            // the server stopped, the log must remain.
            Thread.sleep(300);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertEquals(1, logDao.queryLogsBeforeTimeForUser(System.currentTimeMillis(), "0").size());
        } finally {
            System.clearProperty("xsm.server");
        }
    }
}
