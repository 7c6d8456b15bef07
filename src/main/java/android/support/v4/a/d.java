package android.support.v4.a;

/**
 * Takes a loader's result.
 */
public interface d {

	void a(c loader, Object data);
}
