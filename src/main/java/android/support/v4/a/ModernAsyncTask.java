package android.support.v4.a;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class ModernAsyncTask {

	private static final ThreadFactory threadFactory = new TaskThreadFactory();
	/**
	 * Holds at most 10 tasks. With 128 threads busy and the queue full, execute throws
	 * RejectedExecutionException.
	 */
	private static final BlockingQueue poolWorkQueue = new LinkedBlockingQueue(10);
	public static final Executor THREAD_POOL_EXECUTOR;
	
	private static final InternalHandler handler;
	
	private static volatile Executor defaultExecutor;
	
	private volatile Status status;
	/**
	 * Set by the worker as it starts, so TaskFuture.done posts nothing for a task that ran.
	 */
	final AtomicBoolean taskInvoked;
	private final WorkerRunnable worker;
	private final FutureTask future;
	
	protected abstract Object doInBackground(Object... params);

	protected void onCancelled() {
		
	}
	
	protected void onPostExecute(Object result) {}
	
    public final boolean cancel(boolean mayInterrupt) {
		// With mayInterrupt false, a started doInBackground runs to its end, but the task still
		// finishes through onCancelled. Returns false for a future that has already completed.
		return future.cancel(mayInterrupt);
	}

	/**
	 * A task runs once. Only PENDING may start; RUNNING or FINISHED throws. onPreExecute() runs on
	 * the calling thread before anything is queued.
	 */
	public final ModernAsyncTask executeOnExecutor(Executor executor, Object... params) {
		if(status != Status.PENDING)
			switch(status) {
			case RUNNING :
				throw new IllegalStateException("Cannot execute task: the task is already running.");
			case FINISHED :
				throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
			default :
				break;
			}
		// RUNNING is set before queuing, so a second call throws even before the work starts.
		status = Status.RUNNING;
		onPreExecute();
		// Params are set before execute so the queued work sees them.
		worker.params = params;
		executor.execute(future);
		return this;
	}
	
	/**
	 * A cancelled task gets onCancelled(result) instead of onPostExecute(result). The status
	 * becomes FINISHED either way.
	 */
	final void finish(Object result) {
		// A result computed after a successful cancel still arrives here, but goes to onCancelled.
		if(isCancelled())
			onCancelled(result);
		else
			onPostExecute(result);
		// Set after the callback, so a callback that throws leaves the status RUNNING.
		status = Status.FINISHED;
	}

	public final boolean isCancelled() {
		// True once cancel succeeded, even while doInBackground still runs.
		return future.isCancelled();
	}

	/**
	 * By default the result is dropped and onCancelled() runs.
	 */
	protected void onCancelled(Object result) {
		onCancelled();
	}

	protected void onPreExecute() {}

	protected void onProgressUpdate(Object... values) {}

	final Object postResult(Object result) {
		// Wraps the result in a one-element AsyncTaskResult and posts it as message 1.
		handler.obtainMessage(1, new AsyncTaskResult(this, new Object[] {
			result
		})).sendToTarget();
		// Returned so the future holds the same value that was posted.
		return result;
	}

	/**
	 * Posts only while taskInvoked is still false.
	 */
	final void postResultIfNotInvoked(Object result) {
		// Without this check, a task whose worker ran would be finished twice.
		if(!taskInvoked.get())
			postResult(result);
	}

	static {
		// 5 core threads. More start, up to 128, only once 10 tasks are waiting in poolWorkQueue.
		// Threads above the core count idle out after 1 second.
		THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, poolWorkQueue, threadFactory);
		// One handler for all tasks; each message carries its own task in the AsyncTaskResult.
		handler = new InternalHandler();
		defaultExecutor = THREAD_POOL_EXECUTOR;
	}

	public ModernAsyncTask() {
		status = Status.PENDING;
		taskInvoked = new AtomicBoolean();
		// The worker comes first because the future wraps it.
		worker = new TaskWorker(this);
		future = new TaskFuture(this, worker);
	}
}
