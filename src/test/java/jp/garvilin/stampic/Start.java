package jp.garvilin.stampic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as the launcher would (create, start, post-create, resume,
 * visible), lets the stamp folder load and writes what its window shows to
 * target/stampic-main.png. Run by the README's start command; not a test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ActivityController<MainActivity> controller =
				Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Waits until the stamp folder has loaded, so the picture shows it.
		TestSupport.idleUntil(() -> !activity.loading);

		View window = activity.getWindow().getDecorView();
		// The picture is sized to the whole window, so the art canvas is placed by its window
		// offset.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		window.draw(canvas);
		int[] place = new int[2];
		// Moves the origin to the art canvas and clips to its bounds before drawing it again over
		// its place.
		activity.artCanvas.getLocationInWindow(place);
		canvas.translate(place[0], place[1]);
		canvas.clipRect(0, 0, activity.artCanvas.getWidth(), activity.artCanvas.getHeight());
		activity.artCanvas.draw(canvas);

		// Relative to the working directory; made absolute so the printed path is a full one.
		File file = new File("target/stampic-main.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen: " + file);
		controller.pause();
	}
}
