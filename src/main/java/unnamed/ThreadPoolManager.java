/*
 * Shared thread pool sized from the CPU count, and a serial executor that feeds tasks to that pool
 * one at a time in submission order.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;
    private static final int MIN_POOL_SIZE = 1;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(MIN_POOL_SIZE);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Names run ThreadPoolManager1, ThreadPoolManager2 and so on, as the counter starts at
            // 1.
            return new Thread(r, "ThreadPoolManager" + threadNumber.getAndIncrement());
        }
    };
    /**
     * The pool grows past its core size only when this 128-slot queue is full: with 4 CPUs, 5
     * threads run, 128 tasks wait, up to 9 threads then run, and further tasks are rejected.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(128);

    static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS,
            POOL_WORK_QUEUE, THREAD_FACTORY);

    private static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    public static void executeSerially(final Runnable r) {
        executeOn(SERIAL_EXECUTOR, r);
    }

    private static void executeOn(Executor executor, Runnable r) {
        executor.execute(r);
    }

    /**
     * 按提交顺序逐个在线程池中执行任务
     */
    static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        private SerialExecutor() {

        }

        @Override
        synchronized public void execute(final Runnable command) {
            // Each task is wrapped so the next one is scheduled in finally, even if it throws.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts the chain only when nothing is running; otherwise the running task's wrapper
            // picks this one up.
            if (active == null) {
                scheduleNext();
            }
        }

        synchronized void scheduleNext() {
            // Clears active when the queue is empty, so the next execute restarts the chain;
            // successive tasks may run on different pool threads.
            if ((active = tasks.poll()) != null) {
                ThreadPoolManager.THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }
}
