/*
 * Lists the three states a ModernAsyncTask goes through, in order.
 */
package android.support.v4.a;

enum Status {
	PENDING, RUNNING, FINISHED
}
