package android.support.v4.a;

/**
 * Takes a loader's result.
 */
public interface OnLoadCompleteListener {

	/**
	 * For AsyncTaskLoader this runs on the main thread, through InternalHandler.
	 */
	void onLoadComplete(Loader loader, Object data);
}
