package android.support.v4.a;

enum l {
	PENDING, RUNNING, FINISHED
}
