package android.support.v4.app;

import android.app.Activity;

/**
 * An activity with a loader manager, f(), and a fragment manager, e().
 */
public class i extends Activity {

	private aa a;

	public o e() {
		return new o(getFragmentManager());
	}

	public aa f() {
		if(a == null)
			a = new aa();
		return a;
	}
}
