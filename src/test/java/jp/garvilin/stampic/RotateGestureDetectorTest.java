/*
 * Drives a RotateGestureDetector with synthetic touch events from TestSupport.touch and collects
 * every rotation its listener reports. One event sequence covers a plain two-finger turn, a
 * cancelled gesture, and a first finger that lifts and returns under id 0. The assertions fix the
 * count, sign and size in degrees of each reported turn.
 */
package jp.garvilin.stampic;

import static jp.garvilin.stampic.TestSupport.touch;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.garvilin.stampic.file.RotateGestureDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotateGestureDetectorTest {

	@Test
	public void reportsTheTurnOfTheLineBetweenTwoPointersFromOneMoveToTheNext() {
		List<Float> turns = new ArrayList<>();
		RotateGestureDetector detector = new RotateGestureDetector(RuntimeEnvironment.getApplication(),
				d -> turns.add(d.getRotation()));
		// Shifting index 1 into the action bits marks the second pointer, not the first, as the
		// one going down or up.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

		detector.onTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 0, 0));
		detector.onTouchEvent(touch(0, MotionEvent.ACTION_MOVE, 0, 0));
		detector.onTouchEvent(touch(0, secondDown, 0, 0, 10, 0));
		detector.onTouchEvent(touch(0, MotionEvent.ACTION_MOVE, 0, 0, 10, 0));
		// The line from pointer 0 to pointer 1 turns from along x (0°) to along y (90°), giving
		// the first expected value, 90.
		detector.onTouchEvent(touch(0, MotionEvent.ACTION_MOVE, 0, 0, 0, 10));
		// The direction (10,10) lies at 45°, so the turn is 45 − 90 = −45.
		detector.onTouchEvent(touch(0, MotionEvent.ACTION_MOVE, 0, 0, 10, 10));
		detector.onTouchEvent(touch(0, secondUp, 0, 0, 10, 10));
		detector.onTouchEvent(touch(0, MotionEvent.ACTION_MOVE, 0, 0));

		// A cancelled two-finger gesture leaves no second finger to the next one.
		detector.onTouchEvent(touch(0, secondDown, 0, 0, 10, 0));
		detector.onTouchEvent(touch(0, MotionEvent.ACTION_CANCEL, 0, 0, 10, 0));
		detector.onTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 0, 0));
		detector.onTouchEvent(touch(0, MotionEvent.ACTION_MOVE, 5, 5));
		// The first finger lifts and touches again, taking id 0 back: the live fingers' line turns.
		detector.onTouchEvent(touch(0, secondDown, 0, 0, 0, 0));
		// With no index shifted in, this action names pointer index 0 as the one lifting.
		detector.onTouchEvent(touch(0, MotionEvent.ACTION_POINTER_UP, 0, 0, 0, 0));
		detector.onTouchEvent(touch(0, MotionEvent.ACTION_POINTER_DOWN, 10, 0, 0, 0));
		detector.onTouchEvent(touch(0, MotionEvent.ACTION_MOVE, 10, 0, 0, 0));
		// Pointer 1 stays at (0,0) while pointer 0 moves from (10,0) to (10,10), so the line turns
		// from 0° to 45°, giving 45.
		detector.onTouchEvent(touch(0, MotionEvent.ACTION_MOVE, 10, 10, 0, 0));

		assertEquals(3, turns.size());
		assertEquals(90f, turns.get(0), 0.01f);
		assertEquals(-45f, turns.get(1), 0.01f);
		assertEquals(45f, turns.get(2), 0.01f);
	}
}
