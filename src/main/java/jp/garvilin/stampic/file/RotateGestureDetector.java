/*
 * Tracks two touch pointers and reports, after each move, how many degrees the line from the first
 * pointer to the second turned since the previous move. Callers pass every MotionEvent to
 * onTouchEvent; when a step is computed the listener is called and reads it back through
 * getRotation. The pointer slots and previous positions are state shared across calls.
 */
package jp.garvilin.stampic.file;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    Context context = null;
    RotateListener listener = null;

    /**
     * Pointer ids kept as floats, with -1 meaning the slot is empty; they are cast back to int for
     * findPointerIndex.
     */
    float pointerId1 = -1;
    float pointerId2 = -1;

    /**
     * Positions from the previous move; Float.MAX_VALUE marks that no sample exists yet.
     */
    float prevX1;
    float prevY1;
    float prevX2;
    float prevY2;

    /**
     * The latest step in degrees, not the total since the gesture began.
     */
    float rotation = 0;

    public RotateGestureDetector(Context context, RotateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Marking samples as missing makes the first move with both fingers only record
                // positions, so no step is measured against stale points.
                this.prevX2 = Float.MAX_VALUE;
                this.prevY2 = Float.MAX_VALUE;
                this.pointerId1 = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                this.prevX1 = Float.MAX_VALUE;
                this.prevY1 = Float.MAX_VALUE;
                this.pointerId2 = event.getPointerId(event.getActionIndex());
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.pointerId1 != -1 && this.pointerId2 != -1) {
                    float x1 = event.getX(event.findPointerIndex((int) this.pointerId1));
                    float y1 = event.getY(event.findPointerIndex((int) this.pointerId1));
                    float x2 = event.getX(event.findPointerIndex((int) this.pointerId2));
                    float y2 = event.getY(event.findPointerIndex((int) this.pointerId2));

                    if (this.prevX2 != Float.MAX_VALUE && this.prevY2 != Float.MAX_VALUE && this.prevX1 != Float.MAX_VALUE && this.prevY1 != Float.MAX_VALUE) {
                        // Example: a previous vector of (10, 0) gives 0 rad and a current one of
                        // (0, 10) gives π/2, so rotation becomes 90 degrees.
                        float r = (float) Math.atan2(this.prevY2 - this.prevY1, this.prevX2 - this.prevX1);
                        this.rotation = (float) Math.toDegrees((float) Math.atan2(y2 - y1, x2 - x1) - r);
                        this.listener.onRotate(this);
                    }
                    // Stored even when no step was computed, so the next move has a baseline.
                    this.prevX1 = x1;
                    this.prevY1 = y1;
                    this.prevX2 = x2;
                    this.prevY2 = y2;
                }
                break;

            case MotionEvent.ACTION_UP:
                this.pointerId1 = -1;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // When the first pointer lifts, the second one takes its slot.
                if (event.getPointerId(event.getActionIndex()) == this.pointerId1) {
                    this.pointerId1 = this.pointerId2;
                }
                this.pointerId2 = -1;
                break;

            case MotionEvent.ACTION_CANCEL:
                this.pointerId1 = -1;
                this.pointerId2 = -1;
                break;
        }

        // Every event is reported as consumed.
        return true;
    }

}
