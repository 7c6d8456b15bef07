package android.support.v4.app;

/**
 * A dialog fragment shown through FragmentManager; the host's DialogFragment does the work.
 */
public class DialogFragment extends android.app.DialogFragment {

	public void show(FragmentManager manager, String tag) {
		// Hands over the platform manager that FragmentManager wraps.
		show(manager.manager, tag);
	}
}
