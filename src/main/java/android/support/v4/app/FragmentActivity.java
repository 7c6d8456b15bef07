package android.support.v4.app;

import android.app.Activity;

/**
 * An activity with a loader manager, getSupportLoaderManager(), and a fragment manager,
 * getSupportFragmentManager().
 */
public class FragmentActivity extends Activity {

	private LoaderManager loaderManager;

	public FragmentManager getSupportFragmentManager() {
		// A new wrapper around the platform manager on each call.
		return new FragmentManager(getFragmentManager());
	}

	public LoaderManager getSupportLoaderManager() {
		// Created on first use and kept in this field after that.
		if(loaderManager == null)
			loaderManager = new LoaderManager();
		return loaderManager;
	}
}
