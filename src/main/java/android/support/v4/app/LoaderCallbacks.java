package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.a.Loader;

/**
 * Loader callbacks: onCreateLoader creates the loader, onLoadFinished takes its result and
 * onLoaderReset tells that a loader whose result was taken is being reset.
 */
public interface LoaderCallbacks {

	/**
	 * Called by LoaderManager.initLoader only when no loader is kept under id.
	 */
	Loader onCreateLoader(int id, Bundle args);

	void onLoadFinished(Loader loader, Object data);

	/**
	 * Not called for a loader that never handed on a result.
	 */
	void onLoaderReset(Loader loader);
}
