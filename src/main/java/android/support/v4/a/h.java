package android.support.v4.a;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * e's future. When it is done, its result, or null if it was cancelled, goes to e.c, which posts
 * it only if the worker never ran.
 */
final class h extends FutureTask {

	final e a;

	h(e task, m worker) {
		super(worker);
		a = task;
	}

	@Override
	protected void done() {
		try {
			a.c(get());
		}
		catch(InterruptedException e) {
		}
		catch(ExecutionException e) {
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		}
		catch(CancellationException e) {
			a.c(null);
		}
	}
}
