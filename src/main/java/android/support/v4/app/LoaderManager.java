package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.a.Loader;
import android.support.v4.a.OnLoadCompleteListener;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * Keeps loaders by id in loaders, their callbacks in callbacks and whether each has handed on a
 * result in delivered. A result reaches the callbacks only from a loader that is still kept and
 * started; loaders post their results on the main thread.
 */
public class LoaderManager implements OnLoadCompleteListener {

	final SparseArray loaders = new SparseArray();
	final SparseArray callbacks = new SparseArray();
	final SparseBooleanArray delivered = new SparseBooleanArray();

	/**
	 * Creates and starts a loader through the callbacks unless one is kept under the id.
	 */
	public Loader initLoader(int id, Bundle args, LoaderCallbacks callbacks) {
		// If a loader is already kept, args and callbacks are ignored and the old callbacks stay.
		Loader loader = getLoader(id);
		if(loader == null) {
			// onCreateLoader may already start a load. Its result comes through the main looper,
			// so it finds the listener registered below.
			loader = callbacks.onCreateLoader(id, args);
			loaders.put(id, loader);
			this.callbacks.put(id, callbacks);
			loader.registerListener(this);
			loader.startLoading();
		}
		return loader;
	}

	public Loader restartLoader(int id, Bundle args, LoaderCallbacks callbacks) {
		// Destroying first unregisters the old loader and cancels its load, so its late result
		// reaches no one.
		destroyLoader(id);
		return initLoader(id, args, callbacks);
	}

	public Loader getLoader(int id) {
		return (Loader) loaders.get(id);
	}

	public void destroyLoader(int id) {
		Loader loader = getLoader(id);
		if(loader != null) {
			LoaderCallbacks callbacks = (LoaderCallbacks) this.callbacks.get(id);
			boolean delivered = this.delivered.get(id);
			// The entries and listener go before onLoaderReset, so nothing delivered from now on
			// is taken as this loader's.
			loaders.remove(id);
			this.callbacks.remove(id);
			this.delivered.delete(id);
			loader.registerListener(null);
			if(delivered)
				callbacks.onLoaderReset(loader);
			loader.reset();
		}
	}

	/**
	 * Whether a started loader has not yet handed on its result.
	 */
	public boolean hasRunningLoaders() {
		for(int i = 0; i < loaders.size(); i++) {
			// A stopped loader does not count, even if its load still runs.
			if(((Loader) loaders.valueAt(i)).isStarted() && !delivered.get(loaders.keyAt(i)))
				return true;
		}
		return false;
	}

	@Override
	public void onLoadComplete(Loader loader, Object data) {
		// indexOfValue compares by reference, so only this very loader matches.
		int index = loaders.indexOfValue(loader);
		if(index < 0 || !loader.isStarted())
			return;
		int id = loaders.keyAt(index);
		// Marked before the callback, so onLoaderReset is still due if onLoadFinished throws.
		delivered.put(id, true);
		((LoaderCallbacks) callbacks.get(id)).onLoadFinished(loader, data);
	}
}
