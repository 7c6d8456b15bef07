package android.support.v4.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the main looper. Message 1 finishes the task of its j with the posted result.
 */
final class k extends Handler {

	k() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		j result = (j) msg.obj;
		if(msg.what == 1)
			result.a.e(result.b[0]);
	}
}
