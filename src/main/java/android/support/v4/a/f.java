package android.support.v4.a;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names e's worker threads in order.
 */
final class f implements ThreadFactory {

	private final AtomicInteger a = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, "ModernAsyncTask #" + a.getAndIncrement());
	}
}
