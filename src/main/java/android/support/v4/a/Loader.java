package android.support.v4.a;

import android.content.Context;

/**
 * A loader. The manager that keeps it listens through listener and starts it; stopLoading() stops
 * it, reset() resets it and forceLoad() forces a new load. Results go to listener through
 * deliverResult(Object).
 */
public class Loader {

	OnLoadCompleteListener listener;
	boolean started;

	public Loader(Context context) {
	}

	/**
	 * Registers the listener for this loader's results; null unregisters it.
	 */
	public void registerListener(OnLoadCompleteListener listener) {
		this.listener = listener;
	}

	public void deliverResult(Object data) {
		// Without a listener the result is dropped.
		if(listener != null)
			listener.onLoadComplete(this, data);
	}

	public final void startLoading() {
		started = true;
	}

	public final boolean isStarted() {
		return started;
	}

	public final void forceLoad() {
		// Runs whether or not the loader is started.
		onForceLoad();
	}

	public final void stopLoading() {
		started = false;
	}

	protected void onForceLoad() {}

	protected void onReset() {}

	public final void reset() {
		// onReset runs while started is still true.
		onReset();
		started = false;
	}
}
