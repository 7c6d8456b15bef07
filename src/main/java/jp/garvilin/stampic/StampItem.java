package jp.garvilin.stampic;

import android.graphics.Bitmap;

//スタンプ単一を表す
public class StampItem {
	/**
	 * Holds the decoded thumbnail together with its source path.
	 */
	Bitmap bitmap = null;
	String path;
	
	public String getPath() {
		return path;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}
}
