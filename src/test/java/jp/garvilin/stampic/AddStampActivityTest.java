/*
 * Robolectric tests for the activity that receives shared images. Each share launches it with a
 * send intent and waits until it finishes; the test then checks the toast and the stamp folder. A
 * single share and a multiple share are copied. A share holding only the skipped file shows no new
 * toast. A content Uri with no provider row is skipped and its cursor closed.
 */
package jp.garvilin.stampic;

import static jp.garvilin.stampic.TestSupport.idleUntil;
import static jp.garvilin.stampic.TestSupport.writeImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddStampActivityTest {

	private void share(Intent intent) throws InterruptedException {
		AddStampActivity activity = Robolectric.buildActivity(AddStampActivity.class, intent).setup().get();
		// The checks below run only after the activity has begun finishing.
		idleUntil(activity::isFinishing);
	}

	@Test
	public void sharedImagesAreCopiedUnderNewNamesAndCountedOthersSkipped() throws Exception {
		File shared = RuntimeEnvironment.getApplication().getCacheDir();
		File png = writeImage(new File(shared, "one.png"), 8, 8);
		File jpg = writeImage(new File(shared, "two.jpg"), 8, 8);
		File text = writeImage(new File(shared, "three.txt"), 8, 8);
		File stampFolder = RuntimeEnvironment.getApplication().getExternalFilesDir("stamp");

		share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png)));
		assertEquals(toast(1), ShadowToast.getTextOfLatestToast());
		assertCopies(stampFolder, png);

		share(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
				new ArrayList<>(Arrays.asList(Uri.fromFile(jpg), Uri.fromFile(text), Uri.fromFile(png)))));
		// Of the three Uris the text file is skipped, so the count is 2 and two new copies exist.
		assertEquals(toast(2), ShadowToast.getTextOfLatestToast());
		assertCopies(stampFolder, jpg, png);

		share(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
				new ArrayList<>(Arrays.asList(Uri.fromFile(text)))));
		// The toast count stays at the two shown so far, so this share shows none. The folder is
		// empty because assertCopies deleted the earlier copies.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(0, stampFolder.listFiles().length);

		// A content Uri that the provider has no row for is skipped, and its cursor closed.
		Uri gone = Uri.parse("content://jp.garvilin.stampic.test/images/7");
		EmptyCursor noRow = new EmptyCursor();
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(gone, noRow);
		share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, gone));
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(noRow.closed);
	}

	private static class EmptyCursor extends BaseCursor {
		boolean closed;

		@Override
		public boolean moveToFirst() {
			return false;
		}

		@Override
		public String getString(int column) {
			// Any column read throws, as it would on a cursor with no rows.
			throw new CursorIndexOutOfBoundsException(-1, 0);
		}

		@Override
		public void close() {
			closed = true;
		}
	}

	private static String toast(int count) {
		// Builds the expected text from the app's own format string, so the test follows its
		// wording.
		return String.format(RuntimeEnvironment.getApplication().getString(R.string.toast_addstampcomplate), count);
	}

	/** Each copy has a new STP_ name and its source's bytes; the copies are then removed. */
	private static void assertCopies(File stampFolder, File... sources) throws Exception {
		File[] copies = stampFolder.listFiles();
		// Sorting by name gives a fixed order. Each copy is then matched to its source by
		// extension, so the sources passed here must differ in extension.
		Arrays.sort(copies);
		assertEquals(sources.length, copies.length);
		for (int i = 0; i < copies.length; i++) {
			// The name must be STP_ followed by groups of 8, 6 and 3 digits, then .png or .jpg.
			assertTrue(copies[i].getName(), copies[i].getName().matches("STP_\\d{8}_\\d{6}_\\d{3}\\.(png|jpg)"));
			String extension = copies[i].getName().substring(copies[i].getName().lastIndexOf('.'));
			// extension keeps the dot, for example ".png" for the copy of one.png.
			File source = Arrays.stream(sources).filter(f -> f.getName().endsWith(extension)).findFirst().get();
			assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copies[i].toPath()));
			// Deleting empties the folder so the next call counts only new copies.
			copies[i].delete();
		}
	}
}
