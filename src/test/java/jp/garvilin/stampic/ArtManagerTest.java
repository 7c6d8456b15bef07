/*
 * Tests for selecting, restacking and hit-testing stamp arts. Each art is a 20 by 20 bitmap art
 * placed by its centre.
 */
package jp.garvilin.stampic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArtManagerTest {

	/** A 20x20 art centred at (x, y). */
	private static StampArt art(int x, int y) {
		StampArt art = new BitmapArt();
		art.size.set(20, 20);
		art.setPosition(x, y);
		return art;
	}

	@Test
	public void theTopmostHitIsSelectedAndASecondHitOrAMissClearsIt() {
		ArtManager manager = new ArtManager();
		StampArt[] selections = new StampArt[1];
		manager.setListener(art -> selections[0] = art);
		StampArt lower = art(50, 50);
		StampArt upper = art(55, 50);
		manager.addArt(lower);
		manager.addArt(upper);

		// (52, 50) lies in both boxes: lower spans x 40 to 60 and upper spans 45 to 65. The first
		// call is expected to return null, and the second to pick upper, the art added last.
		assertNull(manager.selectAt(52, 50));
		assertSame(upper, manager.selectAt(52, 50));
		assertSame(upper, selections[0]);
		assertTrue(upper.outlined);
		assertFalse(lower.outlined);
		assertNull(manager.selectAt(52, 50));
		assertNull(selections[0]);
		assertFalse(upper.outlined);

		// With upper selected again, a point far outside every box clears the selection.
		manager.selectAt(52, 50);
		assertNull(manager.selectAt(5000, 5000));
	}

	@Test
	public void restackingStopsAtTheEnds() {
		ArtManager manager = new ArtManager();
		StampArt first = art(0, 0);
		StampArt last = art(0, 0);
		manager.addArt(first);
		manager.addArt(last);

		// The last art can't go higher and the first can't go lower, so neither call changes the
		// order.
		manager.moveUp(last);
		manager.moveDown(first);
		assertEquals(Arrays.asList(first, last), manager.arts);
		manager.moveUp(first);
		assertEquals(Arrays.asList(last, first), manager.arts);
	}

	@Test
	public void aScaledArtIsHitWithinItsScaledBox() {
		StampArt art = art(100, 100);
		art.size.set(100, 40);
		art.setScale(1.5f);
		// Scaled by 1.5, the 100 by 40 box becomes 150 by 60 around (100, 100). That is x 25 to
		// 175 and y 70 to 130, with the edges included.
		assertTrue(art.contains(175, 130));
		assertTrue(art.contains(25, 70));
		assertFalse(art.contains(176, 100));
		assertFalse(art.contains(100, 131));
	}
}
