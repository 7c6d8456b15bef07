package jp.garvilin.stampic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Files, touches and waits that the tests share. */
public final class TestSupport {

	private TestSupport() {}

	/** Writes a solid image; a .jpg name gives JPEG data, any other PNG. */
	static File writeImage(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 90 matters only for JPEG; PNG ignores it.
			bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
		}
		return file;
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 1000 rounds of about 5 ms each.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(5);
			// Runs tasks posted to the main looper, where background results arrive.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more, so a condition met in the last round still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * A touch event with one pointer a coordinate pair, ids 0, 1, ... For a pointer's own down or
	 * up, pass the masked action with the pointer's index already shifted in.
	 */
	static MotionEvent touch(long downTime, int action, float... xy) {
		// With an odd count of values, the last one is dropped.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids equal indexes, which is why an index shifted into the action names the id too.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// The event time is now and the down time is the caller's; the source is the touchscreen.
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords,
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}
}
