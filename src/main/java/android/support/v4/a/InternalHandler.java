package android.support.v4.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the main looper. Message 1 finishes the task of its AsyncTaskResult with the posted
 * result.
 */
final class InternalHandler extends Handler {

	InternalHandler() {
		// The main looper makes finish, and so the loader callbacks, run on the main thread.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		AsyncTaskResult result = (AsyncTaskResult) msg.obj;
		// Other message codes are ignored.
		if(msg.what == 1)
			result.task.finish(result.data[0]);
	}
}
