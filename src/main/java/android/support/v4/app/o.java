package android.support.v4.app;

import android.app.FragmentManager;

/**
 * The fragment manager that dialogs are shown with; the host's own does the work.
 */
public class o {

	final FragmentManager a;

	o(FragmentManager manager) {
		a = manager;
	}
}
