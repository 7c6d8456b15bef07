package android.support.v4.a;

import java.util.concurrent.CountDownLatch;

/**
 * Each run releases the latch once, through a() if the task was cancelled or a(Object) if it
 * completed.
 */
final class b extends e implements Runnable {

    private CountDownLatch e;
    final a c;
    Object a;
    boolean b;

    b(a loader) {
        e = new CountDownLatch(1);
        c = loader;
    }

    @Override
    protected Object a(Object params[]) {
        return a((Void[]) params);
    }

    protected Object a(Void... params) {
        // Kept in a field so a cancelled run can still hand this value to c in a().
        a = c.e();
        return a;
    }

    @Override
    protected void a() {
        try {
            c.a(this, a);
        }
        finally {
            // Counted down in finally so anything waiting is released even if the callback throws.
            e.countDown();
        }
    }

    @Override
    protected void a(Object result) {
        try {
            c.b(this, result);
        }
        finally {
            e.countDown();
        }
    }

    @Override
    public void run() {
        b = false;
        c.c();
    }
}
