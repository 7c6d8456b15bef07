package android.support.v4.a;

import java.util.concurrent.CountDownLatch;

/**
 * Each run releases the latch once, through onCancelled() if the task was cancelled or
 * onPostExecute(Object) if it completed.
 */
final class LoadTask extends ModernAsyncTask implements Runnable {

    private CountDownLatch done;
    final AsyncTaskLoader loader;
    Object result;
    boolean waiting;

    LoadTask(AsyncTaskLoader loader) {
        done = new CountDownLatch(1);
        this.loader = loader;
    }

    @Override
    protected Object doInBackground(Object params[]) {
        // A Void[] cast sends the call to the overload below.
        return doInBackground((Void[]) params);
    }

    protected Object doInBackground(Void... params) {
        // Kept in a field so a cancelled run can still hand this value to the loader in
        // onCancelled().
        result = loader.onLoadInBackground();
        return result;
    }

    @Override
    protected void onCancelled() {
        try {
            // result is still null if the task was cancelled before doInBackground ran.
            loader.dispatchOnCancelled(this, result);
        }
        finally {
            // Counted down in finally so anything waiting is released even if the callback throws.
            done.countDown();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            loader.dispatchOnLoadComplete(this, result);
        }
        finally {
            done.countDown();
        }
    }

    @Override
    public void run() {
        // Clears waiting, then lets the loader start its pending task.
        waiting = false;
        loader.executePendingTask();
    }
}
