package android.support.v4.a;

/**
 * ModernAsyncTask's worker: marks the task invoked, runs its background work and posts the result.
 */
final class TaskWorker extends WorkerRunnable {

	final ModernAsyncTask task;

	TaskWorker(ModernAsyncTask task) {
		this.task = task;
	}

	@Override
	public Object call() throws Exception {
		// Set before doInBackground, so a cancel during the run does not make TaskFuture post a
		// second result.
		task.taskInvoked.set(true);
		return task.postResult(task.doInBackground(params));
	}
}
