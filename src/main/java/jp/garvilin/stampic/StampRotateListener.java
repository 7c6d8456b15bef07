package jp.garvilin.stampic;

import jp.garvilin.stampic.file.RotateGestureDetector;
import jp.garvilin.stampic.file.RotateListenerAdapter;

class StampRotateListener extends RotateListenerAdapter {
	final StampView view;

	StampRotateListener(StampView view) {
		this.view = view;
	}

	//スタンプをくるくる変更できる
	@Override
	public boolean onRotate(RotateGestureDetector detector) {
		// Only a selected art is rotated; the view itself never rotates.
		final StampArt selectedArt = view.artManager.getSelected();
		if (selectedArt !=  null) {
			selectedArt.rotate(detector.getRotation());
		}
		return true;
	}
}
