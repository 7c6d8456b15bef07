package jp.garvilin.stampic;

import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//背景で画像の保存処理をおこなう
class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
	final MainActivity activity;
	String path;

	SaveImageTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Runs off the UI thread while the render loop may still be drawing.
		return activity.artCanvas.saveImage(path);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			// Registers the new file with the media scanner so galleries can see it.
			MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[] {path}, null, null);
			Toast.makeText(activity, "保存完了", Toast.LENGTH_SHORT).show();
		}
		activity.waitingPanel.setVisibility(View.GONE);
	}

	@Override
	protected void onPreExecute() {
		// Picks the file name on the UI thread before background work. The name is built from
		// local time with a .jpg extension, though the data is PNG.
		activity.waitingPanel.setVisibility(View.VISIBLE);
		final SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'", Locale.getDefault());
		final String fileName = dateFormat.format(new Date(System.currentTimeMillis()));
		this.path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName;
	}
}
