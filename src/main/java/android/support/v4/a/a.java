package android.support.v4.a;

import android.content.Context;

/**
 * A loader whose load runs as a b on e's executor. t is the current task, u a cancelled task
 * still running; a new task waits until u has ended.
 */
public abstract class a extends c {

	volatile b t;
	volatile b u;

	public a(Context context) {
		super(context);
	}

	@Override
	protected void k() {
		f();
		t = new b(this);
		c();
	}

	@Override
	protected void m() {
		f();
	}

	/**
	 * Cancels the current task; one that waits behind u has not started and is only dropped.
	 */
	void f() {
		if(t != null && u == null && t.a(false))
			u = t;
		t = null;
	}

	void c() {
		if(u == null && t != null)
			t.a(e.d, (Void[]) null);
	}

	void a(b task, Object data) {
		if(u == task) {
			u = null;
			c();
		}
	}

	void b(b task, Object data) {
		if(t != task) {
			a(task, data);
		}
		else {
			t = null;
			b(data);
		}
	}

	protected Object e() {
		return loadInBackground();
	}

	public abstract Object loadInBackground();
}
