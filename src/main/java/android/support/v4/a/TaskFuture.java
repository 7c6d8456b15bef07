package android.support.v4.a;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * ModernAsyncTask's future. When it is done, its result, or null if it was cancelled, goes to
 * postResultIfNotInvoked, which posts it only if the worker never ran.
 */
final class TaskFuture extends FutureTask {

	final ModernAsyncTask task;

	TaskFuture(ModernAsyncTask task, WorkerRunnable worker) {
		super(worker);
		this.task = task;
	}

	@Override
	protected void done() {
		try {
			// get() returns at once, since done() runs only after the future has completed.
			task.postResultIfNotInvoked(get());
		}
		catch(InterruptedException e) {
		}
		catch(ExecutionException e) {
			// A failing doInBackground posts no result; its cause is rethrown on the pool thread.
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		}
		catch(CancellationException e) {
			// A task cancelled before its worker ran is finished here with null, so onCancelled
			// still runs.
			task.postResultIfNotInvoked(null);
		}
	}
}
