package android.support.v4.a;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class e {

	private static final ThreadFactory a = new f();
	private static final BlockingQueue b = new LinkedBlockingQueue(10);
	public static final Executor d;
	
	private static final k c;
	
	private static volatile Executor e;
	
	private volatile l h;
	final AtomicBoolean i_2;
	private final m f;
	private final FutureTask g;
	
	protected abstract Object a(Object... params);

	protected void a() {
		
	}
	
	protected void a(Object result) {}
	
    public final boolean a(boolean mayInterrupt) {
		return g.cancel(mayInterrupt);
	}

	/**
	 * A task runs once. Only PENDING may start; RUNNING or FINISHED throws. b() runs on the
	 * calling thread before anything is queued.
	 */
	public final e a(Executor executor, Object... params) {
		if(h != l.PENDING)
			switch(h) {
			case RUNNING :
				throw new IllegalStateException("Cannot execute task: the task is already running.");
			case FINISHED :
				throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
			default :
				break;
			}
		h = l.RUNNING;
		b();
		// Params are set before execute so the queued work sees them.
		f.b = params;
		executor.execute(g);
		return this;
	}
	
	/**
	 * A cancelled task gets b(result) instead of a(result). The state becomes FINISHED either way.
	 */
	final void e(Object result) {
		if(c())
			b(result);
		else
			a(result);
		h = l.FINISHED;
	}

	public final boolean c() {
		return g.isCancelled();
	}

	protected void b(Object result) {
		a();
	}

	protected void b() {}

	protected void b(Object... values) {}

	final Object d(Object result) {
		// Wraps the result in a one-element j and posts it as message 1.
		c.obtainMessage(1, new j(this, new Object[] {
			result
		})).sendToTarget();
		return result;
	}

	/**
	 * Posts only while i_2 is still false.
	 */
	final void c(Object result) {
		if(!i_2.get())
			d(result);
	}

	static {
		// 5 core threads. More start, up to 128, only once 10 tasks are waiting in b. Threads
		// above the core count idle out after 1 second.
		d = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS, b, a);
		c = new k();
		e = d;
	}

	public e() {
		h = l.PENDING;
		i_2 = new AtomicBoolean();
		f = new g(this);
		g = new h(this, f);
	}
}
