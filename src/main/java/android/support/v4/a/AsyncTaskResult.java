package android.support.v4.a;

/**
 * Pairs a task with the values posted for it. data keeps the array as passed.
 */
class AsyncTaskResult {

	/**
	 * InternalHandler reads only data[0].
	 */
	final Object data[];
	final ModernAsyncTask task;
	
	AsyncTaskResult(ModernAsyncTask task, Object... data) {
		this.task = task;
		this.data = data;
	}
}
