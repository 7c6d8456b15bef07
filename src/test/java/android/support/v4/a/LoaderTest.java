package android.support.v4.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static jp.garvilin.stampic.TestSupport.idleUntil;

import android.os.Bundle;
import android.support.v4.app.aa;
import android.support.v4.app.ab;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

	/** Its load waits for the latch, then returns "done". */
	static class HeldLoader extends a {
		final CountDownLatch release = new CountDownLatch(1);

		HeldLoader() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public Object loadInBackground() {
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return "done";
		}
	}

	/** Creates a HeldLoader and forces its load, as MainActivity does, and records what arrives. */
	static class Callbacks implements ab {
		final List<HeldLoader> created = new ArrayList<>();
		final List<Object> delivered = new ArrayList<>();

		@Override
		public c a(int id, Bundle args) {
			HeldLoader loader = new HeldLoader();
			created.add(loader);
			loader.i();
			return loader;
		}

		@Override
		public void a(c loader, Object data) {
			delivered.add(data);
		}

		@Override
		public void a(c loader) {}
	}

	/** Lets the held loads end and their results, delivered or cancelled, reach the main thread. */
	private static void finish(Callbacks callbacks) throws InterruptedException {
		for (HeldLoader loader : callbacks.created) {
			loader.release.countDown();
		}
		for (HeldLoader loader : callbacks.created) {
			idleUntil(() -> loader.t == null && loader.u == null);
		}
	}

	@Test
	public void aTaskRunsOnlyOnce() throws Exception {
		Callbacks callbacks = new Callbacks();
		b task = ((HeldLoader) callbacks.a(0, null)).t;
		try {
			task.a(e.d, (Void[]) null);
			fail("a running task started again");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage().contains("running"));
		}
		finish(callbacks);
		try {
			task.a(e.d, (Void[]) null);
			fail("a finished task started again");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage().contains("executed"));
		}
	}

	@Test
	public void stoppedOrDestroyedLoadersLateResultsReachNoOne() throws Exception {
		aa manager = new aa();
		Callbacks callbacks = new Callbacks();
		manager.a(0, null, callbacks).j();
		manager.a(1, null, callbacks);
		assertTrue(manager.a());
		manager.a(1);
		assertFalse(manager.a());
		finish(callbacks);
		assertTrue(callbacks.delivered.isEmpty());
	}

	@Test
	public void restartEndsTheRunningLoadAndOnlyTheNewResultArrives() throws Exception {
		aa manager = new aa();
		Callbacks callbacks = new Callbacks();
		manager.a(0, null, callbacks);
		manager.b(0, null, callbacks);
		assertTrue(callbacks.created.get(0).u.c());
		finish(callbacks);
		assertEquals(List.of("done"), callbacks.delivered);
		assertFalse(manager.a());
	}
}
