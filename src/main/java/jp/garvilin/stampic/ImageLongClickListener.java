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
		activity.loadImageFromUri(Uri.parse((String)v.getTag()));
		activity.setStampPanelShown(false);
		// Returns false, so the long click is not marked as consumed.
		return false;
	}
}
