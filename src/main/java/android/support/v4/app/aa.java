package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.a.c;
import android.support.v4.a.d;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * Keeps loaders by id in b, their callbacks in e and whether each has handed on a result in f. A
 * result reaches the callbacks only from a loader that is still kept and started; loaders post
 * their results on the main thread.
 */
public class aa implements d {

	final SparseArray b = new SparseArray();
	final SparseArray e = new SparseArray();
	final SparseBooleanArray f = new SparseBooleanArray();

	/**
	 * Creates and starts a loader through the callbacks unless one is kept under the id.
	 */
	public c a(int id, Bundle args, ab callbacks) {
		c loader = b(id);
		if(loader == null) {
			loader = callbacks.a(id, args);
			b.put(id, loader);
			e.put(id, callbacks);
			loader.a(this);
			loader.g();
		}
		return loader;
	}

	public c b(int id, Bundle args, ab callbacks) {
		a(id);
		return a(id, args, callbacks);
	}

	public c b(int id) {
		return (c) b.get(id);
	}

	public void a(int id) {
		c loader = b(id);
		if(loader != null) {
			ab callbacks = (ab) e.get(id);
			boolean delivered = f.get(id);
			b.remove(id);
			e.remove(id);
			f.delete(id);
			loader.a((d) null);
			if(delivered)
				callbacks.a(loader);
			loader.n();
		}
	}

	/**
	 * Whether a started loader has not yet handed on its result.
	 */
	public boolean a() {
		for(int i = 0; i < b.size(); i++) {
			if(((c) b.valueAt(i)).h() && !f.get(b.keyAt(i)))
				return true;
		}
		return false;
	}

	@Override
	public void a(c loader, Object data) {
		int index = b.indexOfValue(loader);
		if(index < 0 || !loader.h())
			return;
		int id = b.keyAt(index);
		f.put(id, true);
		((ab) e.get(id)).a(loader, data);
	}
}
