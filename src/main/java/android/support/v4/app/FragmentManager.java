package android.support.v4.app;

/**
 * The fragment manager that dialogs are shown with; the host's own does the work.
 */
public class FragmentManager {

	final android.app.FragmentManager manager;

	/**
	 * Built by FragmentActivity.getSupportFragmentManager().
	 */
	FragmentManager(android.app.FragmentManager manager) {
		this.manager = manager;
	}
}
