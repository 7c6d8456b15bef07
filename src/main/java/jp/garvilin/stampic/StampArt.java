package jp.garvilin.stampic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

//スタンプや画像など、選択関連の情報を持つアート
public abstract class StampArt {
	protected Paint paint = new Paint();
	protected boolean outlined = false;
	protected Point size = new Point();
	protected Point position = new Point();
	protected float scale = 1;
	protected float rotation = 0;
	protected Matrix matrix = new Matrix();

	/**
	 * Sets up the light grey stroke paint used only for the selection outline.
	 */
	public StampArt() {
		// Bounding Box
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(3);
	}

	public int getWidth() {
		return size.x;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setPosition(int x, int y) {
		position.set(x, y);
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.save();

		matrix.reset();
		// The art is shifted so its scaled center sits at the origin, then rotated about that
		// center, then moved so the center lands on position. For size 100x50 at scale 2 the local
		// origin starts at (-100, -50).
		matrix.postTranslate(-size.x / 2f * scale, - size.y/ 2f * scale);
		matrix.postRotate(rotation);
		matrix.postTranslate(position.x, position.y);
		canvas.concat(matrix);

		onDraw(canvas, paint);

		if (outlined) {
			// Drawn in the same local frame as onDraw, so the outline follows rotation; it uses
			// this class's own stroke paint, not the caller's.
			canvas.drawRect(0, 0, size.x * scale, size.y * scale, this.paint);			
		}
		canvas.restore();
	}

	public void setOutlined(boolean outlined) {
		this.outlined = outlined;
	}

	public int getHeight() {
		return size.y;
	}

	public void rotate(float rotation) {
		this.rotation += rotation;
	}

	public abstract void onDraw(Canvas canvas, Paint paint);

	/**
	 * Hit test against the unrotated scaled box centered on position, so a rotated art is matched
	 * by its axis-aligned bounds. For size 100x40 at scale 1.5 the half extents are 75 and 30.
	 */
	public boolean contains(int x, int y) {
		final int halfWidth = (int) (size.x * scale) / 2;
		final int halfHeight = (int) (size.y * scale) / 2;
		return (position.x - halfWidth <= x && x <= position.x + halfWidth)
			&& (position.y - halfHeight <= y && y <= position.y + halfHeight);
	}

	public float getScale() {
		return scale;
	}

	public void translate(int x, int y) {
		this.position.x += x;
		this.position.y += y;		
	}

	//選択時に拡大縮小のアニメーションをおこなう
	public void pulse() {
		new Thread(new PulseTask(this)).start();
	}	
}
