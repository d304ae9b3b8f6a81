/*
 * Lazily builds one shared executor for report tasks, whose threads are named report_thread and
 * are not daemons.
 */
package xyz.synovan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ReportThreadPool
{
	private ExecutorService executor;
	private final ThreadFactory threadFactory = new ThreadFactory()
	{
		@Override
		public final Thread newThread(Runnable r)
		{
			Thread t = new Thread(r, "report_thread");
			t.setDaemon(false);
			return t;
		}
	};

	ReportThreadPool()
	{
	}

	public final synchronized ExecutorService getExecutor()
	{
		if (executor == null) {
			// A core size of 0 with a SynchronousQueue means each submit hands off to an idle
			// thread or starts a new one, and idle threads end after one second.
			executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1L, TimeUnit.SECONDS,
					new SynchronousQueue<>(), this.threadFactory);
		}
		return executor;
	}
}
