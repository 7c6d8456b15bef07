package android.support.v4.a;

import java.util.concurrent.Callable;

/**
 * A Callable whose arguments sit in params. ModernAsyncTask.executeOnExecutor fills params just
 * before the task is queued.
 */
abstract class WorkerRunnable implements Callable {

    /**
     * AsyncTaskLoader passes a null array, so params can be null.
     */
    Object params[];
}
