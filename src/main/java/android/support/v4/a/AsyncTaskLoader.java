package android.support.v4.a;

import android.content.Context;

/**
 * A loader whose load runs as a LoadTask on ModernAsyncTask's executor. task is the current task,
 * cancellingTask a cancelled task still running; a new task waits until cancellingTask has ended.
 */
public abstract class AsyncTaskLoader extends Loader {

	/**
	 * The current task; cleared when its result is delivered or when the load is cancelled.
	 */
	volatile LoadTask task;
	volatile LoadTask cancellingTask;

	public AsyncTaskLoader(Context context) {
		super(context);
	}

	@Override
	protected void onForceLoad() {
		// The old task is cancelled first. If it is still running, the new task waits until
		// dispatchOnCancelled clears cancellingTask.
		cancelLoad();
		task = new LoadTask(this);
		executePendingTask();
	}

	@Override
	protected void onReset() {
		// Loader.reset clears started only after this cancel.
		cancelLoad();
	}

	/**
	 * Cancels the current task; one that waits behind cancellingTask has not started and is only
	 * dropped.
	 */
	void cancelLoad() {
		// If cancel(false) returns false, the task has already completed. It is only dropped, and
		// its late result fails the check in dispatchOnLoadComplete.
		if(task != null && cancellingTask == null && task.cancel(false))
			cancellingTask = task;
		task = null;
	}

	void executePendingTask() {
		if(cancellingTask == null && task != null)
			task.executeOnExecutor(ModernAsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	void dispatchOnCancelled(LoadTask task, Object data) {
		if(cancellingTask == task) {
			cancellingTask = null;
			// The task that waited behind the cancelled one starts now.
			executePendingTask();
		}
	}

	void dispatchOnLoadComplete(LoadTask task, Object data) {
		// A result from a task that is no longer current counts as a cancellation, so it never
		// reaches deliverResult.
		if(this.task != task) {
			dispatchOnCancelled(task, data);
		}
		else {
			this.task = null;
			deliverResult(data);
		}
	}

	protected Object onLoadInBackground() {
		return loadInBackground();
	}

	public abstract Object loadInBackground();
}
