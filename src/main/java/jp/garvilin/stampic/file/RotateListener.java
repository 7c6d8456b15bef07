/*
 * Callback run by the detector after each rotation step; its result is ignored.
 */
package jp.garvilin.stampic.file;

public interface RotateListener {
    boolean onRotate(RotateGestureDetector detector);
}
