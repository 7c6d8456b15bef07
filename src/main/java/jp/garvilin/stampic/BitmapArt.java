package jp.garvilin.stampic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

//ビットマップアート
public class BitmapArt extends StampArt {
	Bitmap bitmap = null;
	Matrix matrix2 = new Matrix();
	
	/**
	 * The previous bitmap is recycled, so it must not be shared with anything still drawing it. A
	 * null argument clears the bitmap but keeps the old size.
	 */
	public void setBitmap(Bitmap newBitmap) {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (newBitmap != null) {
			bitmap = newBitmap;
			size.x = bitmap.getWidth();
			size.y = bitmap.getHeight();			
		}
	}

	@Override
	public void onDraw(Canvas canvas, Paint artPaint) {
		if (bitmap != null) {
			// The whole bitmap is stretched into the scaled box whose corner is the local origin
			// set up by StampArt.draw.
			final Rect src  = new Rect(0, 0, size.x, size.y);
			final Rect dest = new Rect(0, 0, (int) (size.x * scale), (int) (size.y * scale));
			canvas.drawBitmap(bitmap, src, dest, artPaint);
		}
	}
}
