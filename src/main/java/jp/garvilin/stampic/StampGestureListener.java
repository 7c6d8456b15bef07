package jp.garvilin.stampic;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

class StampGestureListener extends GestureDetector.SimpleOnGestureListener {
	final StampView view;

	StampGestureListener(StampView view) {
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return super.onDoubleTapEvent(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return super.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Ignored during a pinch so a long hold while zooming does not change the selection.
		if (!view.scaleDetector.isInProgress()) {
			//座標設定
			final float[] mtrx = new float[9];
			this.view.viewMatrix.getValues(mtrx);  //Matrix値を取得
	
			//tx, ty
			final float vtx = mtrx[Matrix.MTRANS_X];
			final float vty = mtrx[Matrix.MTRANS_Y];
			//sx, sy
			final float vsx = mtrx[Matrix.MSCALE_X];
			final float vsy = mtrx[Matrix.MSCALE_Y];
	
			// Maps the screen touch into art space, the frame used by selectAt.
			final float px = (e.getX() - vtx) / vsx;
			final float py = (e.getY() - vty) / vsy;
			
			//選択処理
			this.view.artManager.selectAt((int)px, (int)py);
			super.onLongPress(e);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Only follows a drag by a single pointer id.
		if (e1.getPointerId(0) == e2.getPointerId(0)) {
			final StampArt selectedArt = view.artManager.getSelected();
			if (selectedArt != null) {
				//Matrix値を取得
				final float[] mtrx = new float[9];
				view.viewMatrix.getValues(mtrx);
				
				// Screen distance is divided by view zoom so the art tracks the finger; truncation
				// to int drops small moves.
				selectedArt.translate((int)(-distanceX / mtrx[Matrix.MSCALE_X]), (int)(-distanceY / mtrx[Matrix.MSCALE_Y]));
			} else {
				// With no selection the drag pans the whole view.
				view.viewMatrix.postTranslate(-distanceX, -distanceY);
			}
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}
}
