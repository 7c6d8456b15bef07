package android.support.v4.a;

import android.content.Context;

/**
 * A loader. The manager that keeps it listens through p and starts it; j() stops it, n() resets
 * it and i() forces a new load. Results go to p through b(Object).
 */
public class c {

	d p;
	boolean q;

	public c(Context context) {
	}

	/**
	 * Registers the listener for this loader's results; null unregisters it.
	 */
	public void a(d listener) {
		p = listener;
	}

	public void b(Object data) {
		if(p != null)
			p.a(this, data);
	}

	public final void g() {
		q = true;
	}

	public final boolean h() {
		return q;
	}

	public final void i() {
		k();
	}

	public final void j() {
		q = false;
	}

	protected void k() {}

	protected void m() {}

	public final void n() {
		m();
		q = false;
	}
}
