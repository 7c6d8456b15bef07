package jp.garvilin.stampic;

import android.net.Uri;
import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
	final MainActivity activity;

	ImageLongClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public boolean onLongClick(View v) {
		// The view tag must hold the stamp URI as a string.
		activity.addStamp(Uri.parse((String)v.getTag()));
		activity.setStampListVisible(false);
		// Returns false, so the long click is not marked as consumed.
		return false;
	}
}
