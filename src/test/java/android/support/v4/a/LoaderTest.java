/*
 * Robolectric tests for the loader classes. Each load is held on a latch so the test can act while
 * it runs. The latch is then released and the main looper idled until the loader has no current
 * and no cancelling task. The tests check that a task runs only once, that results from stopped or
 * destroyed loaders are dropped, and that a restart cancels the old load so only the new result
 * arrives.
 */
package android.support.v4.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static jp.garvilin.stampic.TestSupport.idleUntil;

import android.os.Bundle;
import android.support.v4.app.LoaderCallbacks;
import android.support.v4.app.LoaderManager;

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
	static class HeldLoader extends AsyncTaskLoader {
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
	static class Callbacks implements LoaderCallbacks {
		final List<HeldLoader> created = new ArrayList<>();
		final List<Object> delivered = new ArrayList<>();

		@Override
		public Loader onCreateLoader(int id, Bundle args) {
			HeldLoader loader = new HeldLoader();
			created.add(loader);
			loader.forceLoad();
			return loader;
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			delivered.add(data);
		}

		@Override
		public void onLoaderReset(Loader loader) {}
	}

	/** Lets the held loads end and their results, delivered or cancelled, reach the main thread. */
	private static void finish(Callbacks callbacks) throws InterruptedException {
		for (HeldLoader loader : callbacks.created) {
			loader.release.countDown();
		}
		for (HeldLoader loader : callbacks.created) {
			// task is cleared when a result is delivered, and cancellingTask when a cancelled run
			// reports back. Both being null means every run has finished on the main thread.
			idleUntil(() -> loader.task == null && loader.cancellingTask == null);
		}
	}

	@Test
	public void aTaskRunsOnlyOnce() throws Exception {
		Callbacks callbacks = new Callbacks();
		// Calling onCreateLoader directly forces the load without a manager. So task is already
		// RUNNING here, and its result later goes to no listener.
		LoadTask task = ((HeldLoader) callbacks.onCreateLoader(0, null)).task;
		try {
			task.executeOnExecutor(ModernAsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			fail("a running task started again");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage().contains("running"));
		}
		// After finish the status is FINISHED, so the second attempt throws the other message.
		finish(callbacks);
		try {
			task.executeOnExecutor(ModernAsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			fail("a finished task started again");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage().contains("executed"));
		}
	}

	@Test
	public void stoppedOrDestroyedLoadersLateResultsReachNoOne() throws Exception {
		LoaderManager manager = new LoaderManager();
		Callbacks callbacks = new Callbacks();
		// stopLoading only clears started. Loader 0's load keeps running, and onLoadComplete drops
		// its result because the loader is not started.
		manager.initLoader(0, null, callbacks).stopLoading();
		manager.initLoader(1, null, callbacks);
		assertTrue(manager.hasRunningLoaders());
		manager.destroyLoader(1);
		// destroyLoader removed loader 1 and cancelled its task. Loader 0 is still kept but not
		// started, so nothing counts as running.
		assertFalse(manager.hasRunningLoaders());
		finish(callbacks);
		assertTrue(callbacks.delivered.isEmpty());
	}

	@Test
	public void restartEndsTheRunningLoadAndOnlyTheNewResultArrives() throws Exception {
		LoaderManager manager = new LoaderManager();
		Callbacks callbacks = new Callbacks();
		manager.initLoader(0, null, callbacks);
		// destroyLoader resets the first loader, which moves its running task into cancellingTask.
		// initLoader then creates and forces a second loader under the same id.
		manager.restartLoader(0, null, callbacks);
		assertTrue(callbacks.created.get(0).cancellingTask.isCancelled());
		finish(callbacks);
		// The first loader's run ends through onCancelled, so only the second result is delivered,
		// and id 0 is then marked delivered.
		assertEquals(List.of("done"), callbacks.delivered);
		assertFalse(manager.hasRunningLoaders());
	}
}
