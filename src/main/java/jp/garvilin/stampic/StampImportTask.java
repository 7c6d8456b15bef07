/*
 * Copies shared images into the app's external "stamp" folder on a background thread and reports
 * on the UI thread. Each Uri is resolved to a file path, files whose extension is in
 * MainActivity.imageExtensions are copied under a new timestamped name, and importedCount counts
 * successful copies. Afterwards a toast shows the count if at least one copy succeeded, and the
 * owning AddStampActivity is finished in every case.
 */
package jp.garvilin.stampic;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.garvilin.stampic.file.FileUtils;

class StampImportTask extends AsyncTask<ArrayList<Uri>, Integer, Boolean> {

	final AddStampActivity activity;
	int importedCount = 0;
	
	StampImportTask(AddStampActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Boolean doInBackground(ArrayList<Uri>... params) {
		ArrayList<Uri> images = params[0];
		
		if(images != null) {
			// ファイル名の書式とコピー先を準備する
			SimpleDateFormat fileNameFormat = new SimpleDateFormat("'STP'_yyyyMMdd_HHmmss", Locale.getDefault());
			String stampFolder = activity.getExternalFilesDir("stamp").getAbsolutePath();
			List<String> extensions = Arrays.asList(MainActivity.imageExtensions);
			
			// スタンプ画像をコピー
			for(final Uri image : images) {
				String imagePath = FileUtils.getPathFromUri(activity, image);
				// A Uri that resolves to no path is skipped and not counted.
				if(imagePath == null) {
					continue;
				}
				File imageFile = new File(imagePath);
				String extension = FileUtils.getFileExtension(imageFile);
				
				if(extensions.contains(extension)) {
					// 新しいスタンプ名を生成する
					String stampFileName = fileNameFormat.format(new Date(System.currentTimeMillis()));
					Random random = new Random();
					// nextInt(999) gives 0 to 998, padded to three digits, so 7 becomes _007.
					int randomValue = random.nextInt(999);
					
					if(extension != null) {
						stampFileName += "_" + String.format("%03d", randomValue) + "." + extension;
					}
					
					// スタンプ画像のパスを設定し、スタンプをコピー
					File stampFile = new File(stampFolder + File.separator + stampFileName);
					if(FileUtils.copyFile(imageFile, stampFile)) {
						importedCount++;
					}
				}
			}
		}
		
		// Success means at least one file was copied; a null or empty list gives false.
		return importedCount > 0;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// 成功した場合は通知
		if(result) {
			String text = String.format(
					activity.getResources().getString(R.string.toast_addstampcomplate),
					importedCount);
			
			Toast.makeText(
					activity,
					text,
					Toast.LENGTH_LONG).show();
		}
		
		// Activityを終了
		activity.finish();
	}
}
