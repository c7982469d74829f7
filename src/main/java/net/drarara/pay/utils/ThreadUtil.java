/*
 * Runs tasks on a shared cached thread pool.
 */
package net.drarara.pay.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程中执行网络请求等耗时任务
 */
public class ThreadUtil {

    /**
     * The pool makes threads as needed and reuses idle ones. It sets no bound on their number, and
     * tasks run concurrently with no ordering.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runOnBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
