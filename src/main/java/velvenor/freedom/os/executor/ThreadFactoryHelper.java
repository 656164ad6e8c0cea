package velvenor.freedom.os.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadFactoryHelper {

    /**
     * Threads named namePrefix + 1, 2, ... with the given priority. They are daemons so a pool
     * never keeps the process alive.
     */
    public static ThreadFactory createThreadFactory(final int priority, final String namePrefix) {
        return new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, namePrefix + mCount.getAndIncrement());
                t.setPriority(priority);
                t.setDaemon(true);
                return t;
            }
        };
    }
}
