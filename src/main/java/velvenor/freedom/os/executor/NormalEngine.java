/*
 * Lazily creates one shared fixed pool of three threads and queues submitted tasks on it.
 */
package velvenor.freedom.os.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务正常情况下的线程池
 */
public class NormalEngine {

	private Executor mExecutor;
	private static NormalEngine mNormalEngine;

	public static synchronized NormalEngine getInstance() {
		if (mNormalEngine == null) {
			mNormalEngine = new NormalEngine();
		}
		return mNormalEngine;
	}

	private NormalEngine() {
		// Core and maximum sizes are both 3 and the queue is unbounded, so a fourth concurrent
		// task waits in the queue rather than getting a new thread or being rejected.
		mExecutor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				ThreadFactoryHelper
						.createThreadFactory(Thread.NORM_PRIORITY, "normal-pool-"));
	}

	public void submit(Runnable runnable) {
		mExecutor.execute(runnable);
	}
}
