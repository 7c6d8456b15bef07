package jp.garvilin.stampic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import jp.garvilin.stampic.file.FileUtils;

//ディレクトリのスタンプを読み込むLoader
public class StampLoader extends android.support.v4.a.AsyncTaskLoader {
	String directory = null;
	String[] extensions = null;
	float itemSize = 0;
	boolean loading = true;

	public StampLoader(Context context) {
		super(context);
		this.itemSize = context.getResources().getDimension(R.dimen.stampitem_size);
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void setExtensions(String[] extensions) {
		this.extensions = extensions;
	}

	@Override
	public Object loadInBackground() {
		return loadStamps();
	}

	public boolean isLoaded() {
		return !loading;
	}

	public List loadStamps() {
		this.loading = true;
		final List<String> picturePaths = FileUtils.listFilesRecursive(directory, extensions);
		final List<StampItem> result = new ArrayList<StampItem>(picturePaths.size());
		for(String path : picturePaths) {
		    final StampItem item = new StampItem();
		    item.setPath(path);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// The sample size is the floor of the larger side divided by the item size. For 1000px
			// with an item size of 300 this gives 3.
			final float ratio = Math.max(options.outWidth, options.outHeight) / this.itemSize; 
			final int scale = (ratio <= 1) ? 1 : (int)Math.floor(ratio); 
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			// May be null for files that cannot be decoded; such items are still added.
			final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			item.setBitmap(bitmap);
			result.add(item);
		}
		this.loading = false;
		return result;
	}
}
