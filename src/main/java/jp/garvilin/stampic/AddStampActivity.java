/*
 * Receives images shared from other apps and hands them to StampImportTask. A single share adds
 * its one stream Uri, a multiple share supplies its whole list, and any other action passes an
 * empty list.
 */
package jp.garvilin.stampic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class AddStampActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ArrayList imageUris = new ArrayList();
		
		Intent intent = getIntent();
		String action = intent.getAction();
		
		if(Intent.ACTION_SEND.equals(action)) {
			Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			imageUris.add(imageUri);
		}
		else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
		    imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		}
		
		StampImportTask task = new StampImportTask(AddStampActivity.this);
		task.execute(imageUris);
	}

}
