package jp.garvilin.stampic;

import android.view.ScaleGestureDetector;

class StampScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final StampView view;

	StampScaleListener(StampView view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// A selected art is resized from its scale at gesture start; otherwise the view is zoomed
		// about the pinch focus, starting from the saved matrix.
		final StampArt selectedArt = view.artManager.getSelected();
		if (selectedArt != null) {
			selectedArt.setScale(this.view.startScale * detector.getScaleFactor());
		} else {
			view.viewMatrix.set(view.savedMatrix);
			view.viewMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		}
		return super.onScale(detector);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		final StampArt selectedArt = view.artManager.getSelected();
		if (selectedArt != null) {
			// Records the starting values that onScale multiplies.
			this.view.startScale = selectedArt.getScale();
		} else {
			this.view.savedMatrix.set(this.view.viewMatrix);
		}
		return super.onScaleBegin(detector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		super.onScaleEnd(detector);
	}
}
