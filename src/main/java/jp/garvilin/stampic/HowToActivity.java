/*
 * Shows the path of the app's external "stamp" folder, which MainActivity's stamp loader scans,
 * and lets the user copy the bundled "sample" asset folder into it. A copy that throws only prints
 * its stack trace and returns, so no toast appears.
 */
package jp.garvilin.stampic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import jp.garvilin.stampic.file.FileUtils;

public class HowToActivity extends Activity implements View.OnClickListener {

	TextView folderLabel = null;
	Button copySampleButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_howto);
		
		folderLabel = findViewById(R.id.how_to_stampfolderlabel);
		copySampleButton = findViewById(R.id.copysamplebutton);
		copySampleButton.setOnClickListener(this);
		
		File folderPath = getExternalFilesDir("stamp");
		folderLabel.setText(folderPath.getAbsolutePath());
	}

	@Override
	public void onClick(View v) {
		if(v == copySampleButton) {
			try {
				// The destination is resolved again here rather than taken from the label, so it
				// is the same folder that onCreate displayed.
				FileUtils.copyAssets(
						getResources().getAssets(),
						"sample",
						getExternalFilesDir("stamp"));
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			
			// Shown only when the copy did not throw.
			Toast.makeText(
					HowToActivity.this,
					getResources().getString(R.string.toast_add_samplestamp),
					Toast.LENGTH_LONG).show();
		}
	}
}
