/*
 * Abstract base that implements RotateListener but leaves onRotate to subclasses.
 */
package jp.garvilin.stampic.file;

public abstract class RotateListenerAdapter implements RotateListener {

}
