package velvenor.freedom.os.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务的线程池: like NormalEngine, but for work nobody waits on, run at low priority.
 */
public class BackTaskEngine {

	private Executor mExecutor;
	private static BackTaskEngine mBackTaskEngine;

	public static synchronized BackTaskEngine getInstance() {
		if (mBackTaskEngine == null) {
			mBackTaskEngine = new BackTaskEngine();
		}
		return mBackTaskEngine;
	}

	private BackTaskEngine() {
		// Two fixed threads with an unbounded queue; tasks run in submit order.
		mExecutor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				ThreadFactoryHelper
						.createThreadFactory(Thread.MIN_PRIORITY, "back-pool-"));
	}

	public void submit(Runnable runnable) {
		mExecutor.execute(runnable);
	}
}
