/*
 * A thread factory for the task pool that names each new thread with a shared counter starting at
 * 1.
 */
package android.support.v4.a;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names ModernAsyncTask's worker threads in order.
 */
final class TaskThreadFactory implements ThreadFactory {

	private final AtomicInteger count = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable runnable) {
		// getAndIncrement gives 1, 2, 3 and so on even when threads are created concurrently.
		return new Thread(runnable, "ModernAsyncTask #" + count.getAndIncrement());
	}
}
