package android.support.v4.a;

/**
 * e's worker: marks the task invoked, runs its background work and posts the result.
 */
final class g extends m {

	final e a;

	g(e task) {
		a = task;
	}

	@Override
	public Object call() throws Exception {
		a.i_2.set(true);
		return a.d(a.a(b));
	}
}
