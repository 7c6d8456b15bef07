package jp.garvilin.stampic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

//アートの追加、選択、移動について管理する
public class ArtManager {
	StampArt baseArt = null;
	ArrayList<StampArt> arts = new ArrayList<StampArt>();
	StampArt selected = null;
	ArtSelectionListener listener = null;

	/**
	 * Every item ends up unoutlined here; the outline is set again only on the new selection
	 * below. Passing null, or the art that is already selected, clears the selection.
	 */
	private void updateSelection(StampArt art) {
		StampArt found = null;
		for (StampArt item : arts) {
			if (item == art) {
				item.setOutlined(true);
				found = item;
			}
			item.setOutlined(false);
		}

		if (found != null && found != selected) {
			selected = found;
			selected.setOutlined(true);
			selected.pulse();
		} else {
			selected = null;
		}
		if (listener != null) {
			listener.onArtSelected(selected);
		}
	}

	public StampArt getBaseArt() {
		return baseArt;
	}

	/**
	 * Searched from the end so the topmost art, the last drawn, wins where arts overlap. A hit on
	 * the current selection toggles it off. Coordinates are in art space, not screen space.
	 */
	public StampArt selectAt(int x, int y) {
		StampArt found = null;
		for (int i = arts.size() - 1; 0 <= i; i--) {
			StampArt item = arts.get(i);
			if (found == null && item.contains(x, y)) {
				found = item;
			}
			item.setOutlined(false);
		}

		if (found != null && found != selected) {
			selected = found;
			selected.setOutlined(true);
			selected.pulse();
		} else {
			selected = null;
		}
		if (listener != null) {
			listener.onArtSelected(selected);
		}

		return selected;
	}

	public void draw(Canvas canvas, Paint paint) {
		// Held while drawing so add, remove and reorder calls on other threads cannot change the
		// list during iteration.
		synchronized (arts) {
			if (baseArt != null) {
				this.baseArt.draw(canvas, paint);
			}
			for (StampArt item : arts) {
				canvas.save();
				item.draw(canvas, paint);
				canvas.restore();
			}
		}
	}

	public void setBaseArt(StampArt baseArt) {
		this.baseArt = baseArt;		
	}

	public void setListener(ArtSelectionListener listener) {
		this.listener = listener;
	}

	public boolean saveImage(String path) {
		// Output size follows the base art, or 100x100 when there is none. White is filled first
		// so transparent areas do not save as transparent.
		final Bitmap bmp = Bitmap.createBitmap(
			baseArt != null ? baseArt.getWidth() : 100,
			baseArt != null ? baseArt.getHeight() : 100,
			Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.WHITE);
		this.draw(c, new Paint());
		try {
			FileOutputStream fos = new FileOutputStream(new File(path));
			// Always PNG data, whatever extension the path has. On failure the bitmap is not
			// recycled.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		bmp.recycle();
		return true;
	}

	public StampArt getSelected() {
		return selected;
	}

	public boolean addArt(StampArt art) {
		if (art != null) {
			synchronized (arts) {
				if (arts.add(art)) {
					updateSelection(art);
					return true;
				}
			}
		}
		return false;
	}

	public boolean removeArt(StampArt art) {
		if (art != null) {
			synchronized (arts) {
				if (arts.remove(art)) {
					updateSelection(null);
					return true;					
				}
			}
		}
		return false;
	}

	/**
	 * Moves one step later in the list, which draws it above its neighbour. Already last does
	 * nothing.
	 */
	public void moveUp(StampArt art) {
		if (art != null) {
			synchronized (arts) {
				int index = arts.indexOf(art);
				// An art not in the list gives index -1, so this swaps the first two items.
				if (index + 1< arts.size()) {
					StampArt tmp = arts.get(index);
					arts.set(index, arts.get(index + 1));
					arts.set(index + 1, tmp);
				}
			}
		}
	}

	/**
	 * Moves one step earlier, drawing it below its neighbour. Already first, or not in the list,
	 * does nothing.
	 */
	public void moveDown(StampArt art) {
		if (art != null) {
			synchronized (arts) {
				int index = arts.indexOf(art);
				if (index - 1 >= 0) {
					StampArt tmp = arts.get(index);
					arts.set(index, arts.get(index - 1));
					arts.set(index - 1, tmp);
				}
			}
		}		
	}
}
