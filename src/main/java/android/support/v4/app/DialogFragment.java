package android.support.v4.app;

/**
 * A dialog fragment shown through o; the host's DialogFragment does the work.
 */
public class DialogFragment extends android.app.DialogFragment {

	public void a(o manager, String tag) {
		show(manager.a, tag);
	}
}
