/*
 * Robolectric tests for the main editing screen. Before each test, three files are written to the
 * stamp folder and the activity is set up; the test waits until stamp loading ends. After each
 * test the activity is paused. The tests cover the gallery, the rescan menu item, the how-to
 * screen, the stamp and text panels, photo import, long-press selection and restacking, and canvas
 * gestures. They also cover saving, pausing the render loop and the back key, checking views, arts
 * and the canvas's view matrix.
 */
package jp.garvilin.stampic;

import static jp.garvilin.stampic.TestSupport.idleUntil;
import static jp.garvilin.stampic.TestSupport.touch;
import static jp.garvilin.stampic.TestSupport.writeImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private File stampFolder;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		stampFolder = RuntimeEnvironment.getApplication().getExternalFilesDir("stamp");
		writeImage(new File(stampFolder, "a.png"), 40, 40);
		writeImage(new File(stampFolder, "sub/b.jpg"), 40, 40);
		writeImage(new File(stampFolder, "note.txt"), 4, 4);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Tests read the gallery only after loading turns false.
		idleUntil(() -> !activity.loading);
	}

	@After
	public void stop() {
		// Pausing is where the activity waits for the canvas's render thread, as the pause test
		// shows.
		controller.pause();
	}

	private List<String> galleryPaths() {
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < activity.stampGallery.getChildCount(); i++) {
			// Each thumbnail's tag holds its file path. Sorting makes the result independent of
			// listing order.
			paths.add((String) activity.stampGallery.getChildAt(i).getTag());
		}
		paths.sort(null);
		return paths;
	}

	private List<StampArt> arts() {
		return new ArrayList<>(activity.artCanvas.artManager.arts);
	}

	private void longPress(float x, float y) {
		long down = SystemClock.uptimeMillis();
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, x, y));
		// Idling the paused main looper for one second moves its clock past the long-press delay.
		// The press is therefore taken as long before the up arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_UP, x, y));
	}

	private TextArt addText(String text) {
		activity.addTextButton.performClick();
		activity.textItem.setText(text);
		activity.textOkButton.performClick();
		// After OK the new text art is expected to be the selected one, which is how it is
		// returned.
		return (TextArt) activity.artCanvas.getSelectedArt();
	}

	@Test
	public void startFillsTheGalleryWithEachImageInTheStampFolder() {
		// note.txt is left out, and sub/b.jpg is found in its subfolder.
		assertEquals(Arrays.asList(new File(stampFolder, "a.png").getPath(), new File(stampFolder, "sub/b.jpg").getPath()),
				galleryPaths());
		assertEquals(View.GONE, activity.stampPanelWaiting.getVisibility());
	}

	@Test
	public void rescanHoldsEachStampOnceAndIsDisabledWhileRunning() throws Exception {
		writeImage(new File(stampFolder, "c.png"), 40, 40);
		// c.png is written after the first scan, so only a rescan can find it.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_scan_stamps));

		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// The scan item must be disabled while the rescan runs, so a second scan can't start.
		assertFalse(menu.findItem(R.id.action_scan_stamps).isEnabled());

		idleUntil(() -> !activity.loading);
		// Three entries, not five: the rescan replaces the gallery instead of adding the two old
		// stamps again.
		assertEquals(3, galleryPaths().size());
		assertTrue(galleryPaths().contains(new File(stampFolder, "c.png").getPath()));
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_scan_stamps).isEnabled());
	}

	@Test
	public void howToShowsTheStampFolderAndCopiesTheSamplesKeepingAFileThatIsThere() throws Exception {
		File kept = new File(stampFolder, "sample/sample_circle.png");
		kept.getParentFile().mkdirs();
		// A file of three bytes sits where one sample would be copied.
		java.nio.file.Files.write(kept.toPath(), new byte[] {1, 2, 3});

		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_how_to));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class, intent).setup().get();
		assertEquals(stampFolder.getAbsolutePath(), howTo.folderLabel.getText().toString());

		howTo.copySampleButton.performClick();
		// The copy leaves the existing file's bytes unchanged and still writes the sample that was
		// absent.
		assertArrayEquals(new byte[] {1, 2, 3}, java.nio.file.Files.readAllBytes(kept.toPath()));
		assertNotNull(BitmapFactory.decodeFile(new File(stampFolder, "sample/sample_square.png").getPath()));
		assertEquals(howTo.getString(R.string.toast_add_samplestamp), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnAThumbnailAddsThatStampAtTheCentreSelected() {
		activity.addStampButton.performClick();
		assertEquals(View.VISIBLE, activity.stampPanel.getVisibility());

		// Both stamps are 40 by 40, so whichever thumbnail comes first gives a width of 40.
		activity.stampGallery.getChildAt(0).performLongClick();

		List<StampArt> arts = arts();
		assertEquals(1, arts.size());
		StampArt stamp = arts.get(0);
		assertSame(stamp, activity.artCanvas.getSelectedArt());
		assertEquals(40, stamp.getWidth());
		// The position is expected at half the canvas width and height, using integer division.
		assertEquals(activity.artCanvas.getWidth() / 2, stamp.position.x);
		assertEquals(activity.artCanvas.getHeight() / 2, stamp.position.y);
		assertEquals(View.GONE, activity.stampPanel.getVisibility());
	}

	@Test
	public void textOkAddsTheLinesWithAStrokeWhenEdgedAndCancelAddsNothing() {
		activity.addTextButton.performClick();
		assertEquals(View.VISIBLE, activity.textPanel.getVisibility());
		activity.textItem.setText("x");
		// Cancel hides the panel and discards the typed text.
		activity.textCancelButton.performClick();
		assertEquals(View.GONE, activity.textPanel.getVisibility());
		assertTrue(arts().isEmpty());

		TextArt plain = addText("ab\ncd");
		// The newline splits the text into one entry per line.
		assertEquals(Arrays.asList("ab", "cd"), plain.lines);
		assertEquals(0f, plain.strokeWidth, 0f);

		activity.edgeCheckBox.setChecked(true);
		// With the edge box checked, the stroke width is 3.
		assertEquals(3f, addText("ef").strokeWidth, 0f);
		assertEquals(2, arts().size());
	}

	@Test
	public void importedPhotoBecomesTheBaseArtWithinTheLimitAndFitted() throws Exception {
		activity.importButton.performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("image/*", request.intent.getType());
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());

		// A 3200 by 1600 photo with a 2:1 shape is expected to come in as 1524 by 762, scaled down
		// with its shape kept.
		File photo = writeImage(new File(activity.getCacheDir(), "photo.png"), 3200, 1600);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));

		StampArt base = activity.artCanvas.artManager.getBaseArt();
		assertEquals(1524, base.getWidth());
		assertEquals(762, base.getHeight());
		RectF shown = new RectF(0, 0, base.getWidth(), base.getHeight());
		activity.artCanvas.viewMatrix.mapRect(shown);
		// The view matrix fits the base art to the canvas width and centres it vertically, to
		// within one pixel.
		assertEquals(activity.artCanvas.getWidth(), shown.width(), 1f);
		assertEquals(activity.artCanvas.getHeight() / 2f, shown.centerY(), 1f);
	}

	@Test
	public void longPressSelectsAndClearsAndTheButtonsDeleteAndRestack() {
		// Both texts sit at the canvas centre, with upper on top and selected once added.
		TextArt lower = addText("lower");
		TextArt upper = addText("upper");
		float x = activity.artCanvas.getWidth() / 2f;
		float y = activity.artCanvas.getHeight() / 2f;

		// A long press on the already selected upper clears the selection, and the delete button
		// hides.
		longPress(x, y);
		assertNull(activity.artCanvas.getSelectedArt());
		assertEquals(View.GONE, activity.deleteButton.getVisibility());

		// The next long press selects the topmost hit, upper, and shows the three buttons.
		longPress(x, y);
		assertSame(upper, activity.artCanvas.getSelectedArt());
		assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
		assertEquals(View.VISIBLE, activity.upButton.getVisibility());
		assertEquals(View.VISIBLE, activity.downButton.getVisibility());

		activity.downButton.performClick();
		// arts runs from bottom to top. Down puts upper beneath lower, and up swaps them back.
		assertEquals(Arrays.asList(upper, lower), arts());
		activity.upButton.performClick();
		assertEquals(Arrays.asList(lower, upper), arts());

		activity.deleteButton.performClick();
		assertEquals(Arrays.asList(lower), arts());
		// Deleting also clears the selection, which hides the button.
		assertEquals(View.GONE, activity.deleteButton.getVisibility());
	}

	@Test
	public void gesturesMoveScaleAndTurnTheSelectedArtOrPanAndZoomTheView() throws Exception {
		long down = SystemClock.uptimeMillis();
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100, 100));
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 160, 140));
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_UP, 160, 140));
		float[] values = new float[9];
		activity.artCanvas.viewMatrix.getValues(values);
		// With nothing selected, the drag pans the view. Values 2 and 5 are the matrix's x and y
		// translation, here 60 and 40.
		assertEquals(60f, values[2], 0f);
		assertEquals(40f, values[5], 0f);

		pinch(down);
		activity.artCanvas.viewMatrix.getValues(values);
		// Value 0 is the x scale: 400 over 300 gives 4/3.
		assertEquals(4f / 3f, values[0], 0.01f);

		TextArt art = addText("turn");
		Thread.sleep(1000); // the selection's pulse ends by resetting the scale
		int startX = art.position.x;
		activity.artCanvas.viewMatrix.getValues(values);
		down = SystemClock.uptimeMillis();
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100, 100));
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 180, 100));
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_UP, 180, 100));
		// With an art selected, the drag moves the art instead. It moves by 80 screen pixels
		// divided by the view scale, about 60 art pixels.
		assertEquals(startX + (int) (80 / values[0]), art.position.x);

		pinch(down);
		// The same pinch now scales the selected art by 4/3.
		assertEquals(4f / 3f, art.getScale(), 0.01f);

		down = SystemClock.uptimeMillis();
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100, 300));
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, 400, 300));
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 100, 300, 400, 300));
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 250, 150, 250, 450));
		// The line between the fingers turns from horizontal to vertical around the same midpoint
		// (250, 300), a 90 degree turn.
		assertEquals(90f, art.rotation, 0.01f);
	}

	/** Two fingers that spread, the pinch starting at 300 px apart and ending at 400. */
	private void pinch(long down) {
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 150, 300));
		// The fingers are 200 px apart at pointer down. The expected 4/3 is 400 over 300, the
		// spread at the first and the last move.
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 300, 350, 300));
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 100, 300, 400, 300));
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 50, 300, 450, 300));
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 300, 450, 300));
		activity.artCanvas.onTouchEvent(touch(down, MotionEvent.ACTION_UP, 50, 300));
	}

	/** Saves through the export button and returns the one file under Pictures, checked as PNG data. */
	private File save() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		activity.exportButton.performClick();
		// The waiting panel shows as soon as the save starts and hides when it ends.
		assertEquals(View.VISIBLE, activity.waitingPanel.getVisibility());
		idleUntil(() -> activity.waitingPanel.getVisibility() == View.GONE);

		File[] saved = pictures.listFiles();
		// Exactly one file is expected, so callers delete a saved file before saving again.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		byte[] head = new byte[8];
		try (FileInputStream in = new FileInputStream(saved[0])) {
			in.read(head);
		}
		// The first eight bytes must be the PNG file signature.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, head);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertEquals("保存完了", ShadowToast.getTextOfLatestToast());
		return saved[0];
	}

	@Test
	public void saveWritesPngDataOfTheBaseArtsSizeOrTheDefaultUnderPictures() throws Exception {
		File plain = save();
		// With no base art, the picture is 100 px wide.
		assertEquals(100, BitmapFactory.decodeFile(plain.getPath()).getWidth());
		// Removed so the next save finds a single file.
		plain.delete();

		BitmapArt base = new BitmapArt();
		base.setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		activity.artCanvas.setBaseArt(base);
		Bitmap picture = BitmapFactory.decodeFile(save().getPath());
		// With a base art set, the picture takes the art's 40 by 30 size.
		assertEquals(40, picture.getWidth());
		assertEquals(30, picture.getHeight());
	}

	@Test
	public void pauseWaitsForTheRenderLoopEvenWhenInterruptedAndKeepsTheInterrupt() throws Exception {
		Thread pausing = Thread.currentThread();
		AtomicBoolean waitedFor = new AtomicBoolean();
		// A render loop that ends once the pausing thread waits in join, which holds this thread's
		// monitor everywhere but in its wait, or else after five seconds.
		Thread render = new Thread() {
			@Override
			public void run() {
				long end = System.nanoTime() + 5_000_000_000L;
				while (System.nanoTime() < end) {
					synchronized (this) {
						if (pausing.getState() == Thread.State.WAITING) {
							waitedFor.set(true);
							return;
						}
					}
				}
			}
		};
		render.start();
		// Setting the canvas's thread makes the pause wait for this loop.
		activity.artCanvas.thread = render;

		// join throws at once on an interrupted thread. The loop can only see WAITING if the pause
		// kept waiting after that.
		pausing.interrupt();
		controller.pause();
		// waitedFor shows that the pause joined the thread despite the interrupt.
		assertTrue(waitedFor.get());
		// Thread.interrupted checks that the interrupt was restored, and also clears it so later
		// code on this thread isn't interrupted.
		assertTrue(Thread.interrupted());
		// Resumed because stop() pauses again after the test.
		controller.resume();
	}

	@Test
	public void backClosesTheTextPanelThenTheStampPanelThenAsksBeforeExiting() {
		activity.addStampButton.performClick();
		activity.addTextButton.performClick();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

		// true means the key was consumed. The text panel, opened last, closes first.
		assertTrue(activity.dispatchKeyEvent(back));
		assertEquals(View.GONE, activity.textPanel.getVisibility());
		assertEquals(View.VISIBLE, activity.stampPanel.getVisibility());
		assertTrue(activity.dispatchKeyEvent(back));
		assertEquals(View.GONE, activity.stampPanel.getVisibility());

		activity.dispatchKeyEvent(back);
		// Idling the main looper runs queued main-thread work before the dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.alert_finish),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button keeps the activity open; the positive one, below, finishes it.
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(back);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
