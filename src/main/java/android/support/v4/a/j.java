package android.support.v4.a;

/**
 * Pairs a task with the values posted for it. b keeps the array as passed.
 */
class j {

	final Object b[];
	final e a;
	
	j(e a, Object... b) {
		this.a = a;
		this.b = b;
	}
}
