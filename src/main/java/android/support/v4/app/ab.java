package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.a.c;

/**
 * Loader callbacks: a(int, Bundle) creates the loader, a(c, Object) takes its result and a(c)
 * tells that a loader whose result was taken is being reset.
 */
public interface ab {

	c a(int id, Bundle args);

	void a(c loader, Object data);

	void a(c loader);
}
