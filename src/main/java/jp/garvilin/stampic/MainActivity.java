/*
 * Hosts the stamp editor: a canvas view for arranging image and text art, a slide-in gallery of
 * stamp images read from the app's external "stamp" folder by a background loader, and a text
 * entry panel. Footer buttons route through onClick to show panels, edit the selected art, pick a
 * base photo through a content chooser, or start SaveImageTask. Loading runs from onCreateLoader
 * through onLoadFinished into addStampViews, with the loading flag keeping the rescan menu item
 * disabled meanwhile. The canvas reports selection changes through onArtSelected, and the back key
 * closes open panels before offering to exit.
 */
package jp.garvilin.stampic;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderCallbacks;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.util.List;

public class MainActivity extends android.support.v4.app.FragmentActivity 
	implements LoaderCallbacks, View.OnClickListener, ArtSelectionListener {

	/**
	 * Extensions without dots, used both by the loader to filter the stamp folder and by
	 * StampImportTask to decide which shared files to copy.
	 */
	public static final String[] imageExtensions = new String[] {"png", "jpg"};
	
	// スタンプローダーとそのview
	StampLoader stampLoader = null;
	/**
	 * One params object sized from the stampitem_size dimension, shared by every stamp ImageView
	 * added to the gallery.
	 */
	LinearLayout.LayoutParams stampLayoutParams = null;
	int stampPadding = 0;
	/**
	 * Set in onCreateLoader and cleared in addStampViews or onResume; while true the rescan menu
	 * item is disabled and the waiting spinner stays visible.
	 */
	boolean loading = false;
	
	// アートキャンバス
	StampView artCanvas = null;
	
    // フッター関連
	Button addStampButton = null;
	Button addTextButton = null;
	Button deleteButton = null;
	Button upButton = null;
	Button downButton = null;
	Button importButton = null;
	Button exportButton = null;
	
    // スタンプ選択パネル
	RelativeLayout stampPanel = null;
	LinearLayout stampGallery = null;
	ProgressBar stampPanelWaiting = null;
	RelativeLayout waitingPanel = null;
	
	// テキスト入力パネル
	RelativeLayout textPanel = null;
	EditText textItem = null;
	CheckBox edgeCheckBox = null;
	Button textOkButton = null;
	Button textCancelButton = null;
	
	/**
	 * Slides the stamp panel in from or out to the bottom; GONE rather than INVISIBLE makes
	 * isStampPanelShown read false and frees the panel's space.
	 */
	final void setStampPanelShown(boolean shown) {
		if(shown) {
			stampPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slidein_frombottom));
			stampPanel.setVisibility(View.VISIBLE);
		}
		else {
			stampPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slideout_tobottom));
			stampPanel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hiding also dismisses the soft keyboard the text field may have opened, using the field's
	 * window token.
	 */
	private void setTextPanelShown(boolean shown) {
		if(shown) {
			textPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slidein_fromtop));
			textPanel.setVisibility(View.VISIBLE);
		}
		else {
			textPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slideout_totop));
			textPanel.setVisibility(View.GONE);
			
			InputMethodManager manager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(textItem.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Old views are removed first so a reload's results are not appended after stale ones; a
	 * running loader with id 0 is stopped, reset and destroyed, and restartLoader then calls
	 * onCreateLoader for a fresh scan.
	 */
	private void reloadStamps() {
		// コンテナ内のビューを解除
		stampGallery.removeAllViews();
		
		// ローダーの終了
		if (this.getSupportLoaderManager().hasRunningLoaders())
        {
            this.getSupportLoaderManager().getLoader(0).stopLoading();
            this.getSupportLoaderManager().getLoader(0).reset();
            this.getSupportLoaderManager().destroyLoader(0);
        }
		
		// 再構築
		this.getSupportLoaderManager().restartLoader(0, null, this);
	}
	
	private boolean isStampPanelShown() {
		return (stampPanel.getVisibility() == View.VISIBLE);
	}
	
	private boolean isTextPanelShown() {
		return (textPanel.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Called by the loader manager for id 0, from initLoader in onCreate and from restartLoader in
	 * reloadStamps. It marks loading, shows the spinner, points a new StampLoader at the stamp
	 * folder and forces a load so results arrive in onLoadFinished; the loader is also kept in
	 * stampLoader so onResume can check whether it finished.
	 */
	@Override
	public android.support.v4.a.Loader onCreateLoader(int id, Bundle args) {
		// ローダーの作成・開始
    	loading = true;
    	stampPanelWaiting.setVisibility(View.VISIBLE);
    	
    	// ローダーを作成して開始
    	stampLoader = new StampLoader(this.getApplication());
    	stampLoader.setDirectory(getExternalFilesDir("stamp").getAbsolutePath());
        stampLoader.setExtensions(imageExtensions);
        stampLoader.forceLoad();
        
        return stampLoader;
	}

	@Override
	public void onLoaderReset(android.support.v4.a.Loader loader) {}

	@Override
	public void onLoadFinished(android.support.v4.a.Loader loader, Object data) {
		// The cast relies on the loader delivering a list of StampItem.
		addStampViews(loader, (List<StampItem>)data);
	}
	
	/**
	 * Appends one ImageView per item, in list order; each view's tag holds the stamp's file path
	 * and a long click goes to ImageLongClickListener. Finishing here ends the loading state and
	 * drops the loader reference, and an empty list adds nothing but still hides the spinner.
	 */
	public void addStampViews(android.support.v4.a.Loader loader, List<StampItem> items){
		// 項目を追加
		for(final StampItem item : items){
			ImageView stampItem = new ImageView(this);
			stampItem.setLayoutParams(stampLayoutParams);
			stampItem.setPadding(stampPadding, 0, stampPadding, 0);
			stampItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
			stampItem.setImageBitmap(item.getBitmap());
			stampItem.setTag(item.getPath());
			stampItem.setOnLongClickListener(new ImageLongClickListener(this));
			
			stampGallery.addView(stampItem);
		}
		
		stampPanelWaiting.setVisibility(View.GONE);
		loading = false;
		stampLoader = null;
	}

	@Override
	public void onArtSelected(StampArt art) {
		if(art != null) {
			deleteButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
			deleteButton.setVisibility(View.VISIBLE);
			
			upButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
			upButton.setVisibility(View.VISIBLE);
			
			downButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
			downButton.setVisibility(View.VISIBLE);
		}
		else {
			deleteButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
			deleteButton.setVisibility(View.GONE);
			
			upButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
			upButton.setVisibility(View.GONE);
			
			downButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
			downButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_UP:
				if(isTextPanelShown()){
					setTextPanelShown(false);
				}
				else if(isStampPanelShown()){
					setStampPanelShown(false);
				}
				else{
					android.support.v4.app.FragmentManager dialogManager = getSupportFragmentManager();
					FinishDialogFragment exitDialog = new FinishDialogFragment();
					exitDialog.show(dialogManager, "alert_dialog");
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	private final static int REQUEST_CODE_SELECT_IMAGE = 1;
	
	/**
	 * Decodes the picked image as the canvas's base art, bounded to 1524 pixels on its longer
	 * side. For a 4000x3000 image, scale is 4000/1524 ≈ 2.62, so sampleScale is 2 and the decode
	 * gives 2000x1500; later 1524/2000 = 0.762 shrinks it to about 1524x1143.
	 */
	private void loadImageFromIntent(Intent data) {
		try {
			int rotateDegree = 0;
			
			final BitmapFactory.Options options = new BitmapFactory.Options();
			final Matrix matrix = new Matrix();
			
			BufferedInputStream stream = new BufferedInputStream(
					this.getContentResolver().openInputStream(data.getData()));
			
			// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
			// allocated, which is why the stream is opened a second time for the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			
			Point imageSize = new Point(options.outWidth, options.outHeight);
			float scale = Math.max(imageSize.x, imageSize.y) /
					1524f;
			scale = Math.max(scale,
					Math.min(imageSize.x, imageSize.y) /
					1524f);
			
			int sampleScale = 1;
			if(scale > 1f) {
				// Flooring keeps the subsample no larger than needed, leaving the rest of the
				// reduction to the matrix scale below; BitmapFactory may also round inSampleSize
				// down to a power of two.
				sampleScale = (int)Math.floor(scale);
			}
			
			stream = new BufferedInputStream(
					this.getContentResolver().openInputStream(data.getData()));
			
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleScale;
			Bitmap image = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			// The orientation column rotates the image. Without a cursor or a row the rotation
			// stays 0.
			Cursor cursor = MediaStore.Images.Media.query(this.getContentResolver(), data.getData(),
					new String[]{MediaStore.Images.ImageColumns.ORIENTATION}); 
			if(cursor != null) { 
				if(cursor.moveToFirst()) {
					rotateDegree = cursor.getInt(0); 
				}
				cursor.close();
			}
			// Rotation goes into the matrix before scaling; the scale below uses the longer side,
			// which a quarter turn does not change.
			matrix.postRotate(rotateDegree);
			
			// An image already within 1524 on its longer side gives a scale of at least 1 and is
			// not enlarged.
			scale = 1524f /
					Math.max(image.getWidth(), image.getHeight());
			if(scale < 1f) {
				matrix.postScale(scale, scale);
			}
			
			Bitmap resizedImage = Bitmap.createBitmap(
					image,
					0, 0, image.getWidth(), image.getHeight(),
					matrix, true);
			
			// createBitmap can return the source itself when the matrix changes nothing, so the
			// source is recycled only when a new bitmap was made.
			if(resizedImage != image) {
				image.recycle();
			}
			
			BitmapArt baseArt = new BitmapArt();
			baseArt.setBitmap(resizedImage);
			// Places the art's position at the bitmap's centre point.
			baseArt.setPosition(resizedImage.getWidth() / 2, resizedImage.getHeight() / 2);
			
			artCanvas.setBaseArt(baseArt);
			artCanvas.fitToView();
		}
		catch(Exception e) {
			
		}
	}
	
	/**
	 * Adds an image file as a new art on the canvas, subsampled toward 762 pixels on its longer
	 * side; content Uris are resolved to a file path through the MediaStore DATA column, other
	 * Uris use their own path, and a null Uri does nothing. For 2000x1000, scale is 2000/762 ≈
	 * 2.62 and the image decodes at 1000x500.
	 */
	void loadImageFromUri(Uri imageUri) {
		if(imageUri != null) {
			String scheme = imageUri.getScheme();
			String path = null;
			
			if(ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				String[] columnName = {MediaStore.Images.ImageColumns.DATA};
				Cursor cursor = this.getContentResolver().query(imageUri, columnName, null, null, null);
				cursor.moveToFirst();
				
				path = cursor.getString(0);
				cursor.close();
			}
			else {
				path = imageUri.getPath();
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			
			float scale = Math.max(options.outWidth, options.outHeight) / 
					762f;
			
			int sampleScale = 1;
			if(scale > 1f) {
				sampleScale = (int)Math.floor(scale);
			}
			
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleScale;
			
			Bitmap image = BitmapFactory.decodeFile(path, options);
			
			BitmapArt art = new BitmapArt();
			art.setBitmap(image);
			artCanvas.addArt(art);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the image chooser is handled; a cancelled pick leaves the
		// canvas as it was.
		if(requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == RESULT_OK) {
			loadImageFromIntent(data);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == addStampButton) {
			setStampPanelShown(!isStampPanelShown());
		}
		else if(v == addTextButton) {
			setTextPanelShown(true);
		}
		else if(v == deleteButton) {
			// Delete, up and down each pass the canvas's current selection; onArtSelected shows
			// these buttons only when some art is selected.
			artCanvas.removeArt(artCanvas.getSelectedArt());
		}
		else if(v == upButton) {
			artCanvas.moveUp(artCanvas.getSelectedArt());
		}
		else if(v == downButton) {
			artCanvas.moveDown(artCanvas.getSelectedArt());
		}
		else if(v == importButton) {
			// 画像取得Intentを作成して取得
			Intent intent = new Intent();
			// Any image type is offered; the result comes back to onActivityResult under
			// REQUEST_CODE_SELECT_IMAGE.
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
		}
		else if(v == exportButton) {
			// 画像を保存
			new SaveImageTask(this).execute();
		}
		else if(v == textOkButton) {
			// The panel, and with it the keyboard, is hidden before the text art is built from the
			// field.
			setTextPanelShown(false);
			
			// テキストアートを作成
			TextArt textArt = new TextArt();
			textArt.setText(textItem.getText().toString());
			if(edgeCheckBox.isChecked()) {
				// The edge box gives the text an outline stroke of width 3; otherwise the stroke
				// stays at TextArt's default.
				textArt.setStrokeWidth(3f);
			}
			
			// キャンバスに追加
			artCanvas.addArt(textArt);
		}
		else if(v == textCancelButton) {
			setTextPanelShown(false);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// スタンプ画像の大きさを設定
		stampLayoutParams = new LinearLayout.LayoutParams(
				(int)getResources().getDimension(R.dimen.stampitem_size),
				(int)getResources().getDimension(R.dimen.stampitem_size));
		// Dimensions are read from resources in pixels and truncated to int.
		stampPadding = (int)getResources().getDimension(R.dimen.stampitem_padding);
		
		// アートキャンバスを追加し、イベントを登録
		artCanvas = new StampView(this);
		((FrameLayout)findViewById(R.id.artcanvas)).addView(artCanvas);
		// The activity receives the canvas's selection changes through onArtSelected.
		artCanvas.setOnArtCanvasEventListener(this);
		
		// フッター関連の設定
		addStampButton = findViewById(R.id.addstampbutton);
		addTextButton = findViewById(R.id.addtextbutton);
		deleteButton = findViewById(R.id.deletebutton);
		upButton = findViewById(R.id.upbutton);
		downButton = findViewById(R.id.downbutton);
		importButton = findViewById(R.id.importbutton);
		exportButton = findViewById(R.id.exportbutton);
		
		addStampButton.setOnClickListener(this);
		addTextButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		importButton.setOnClickListener(this);
		exportButton.setOnClickListener(this);
		
		// スタンプ選択パネルの設定
		stampPanel = findViewById(R.id.stamppanel);
		stampGallery = findViewById(R.id.stampgallery);
		stampPanelWaiting = findViewById(R.id.stamppanel_waiting);
		
		// テキスト入力パネルの設定
		textPanel = findViewById(R.id.textpanel);
		textItem = findViewById(R.id.textitem);
		edgeCheckBox = findViewById(R.id.edgecheckbox);
		textOkButton = findViewById(R.id.textokbutton);
		textCancelButton = findViewById(R.id.textcancelbutton);
		textOkButton.setOnClickListener(this);
		textCancelButton.setOnClickListener(this);
		
		// ローダーの使用準備
		waitingPanel = findViewById(R.id.waiting);
		// Starts loader 0, or reattaches to an existing one; a new loader is built through
		// onCreateLoader.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_scan_stamps:
			reloadStamps();
			break;

		case R.id.action_how_to:
			startActivity(new Intent(this, HowToActivity.class));
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	protected void onPause() {
		// The canvas is stopped while the activity is not in front and started again in onResume,
		// so the two calls stay paired.
		artCanvas.stop();
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem scanStampsMenu = menu.findItem(R.id.action_scan_stamps);
		
		// Runs before the menu shows, so the rescan item is disabled while a load runs and enabled
		// again once loading is false.
		if(loading) {
			scanStampsMenu.setEnabled(false);
		}
		else {
			scanStampsMenu.setEnabled(true);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		artCanvas.start();
		
		// A non-null stampLoader that reports itself loaded has finished without onLoadFinished
		// having run yet, as addStampViews clears the field; the waiting state is ended here in
		// that case.
		if(loading && stampLoader != null && stampLoader.isLoaded()) {
			stampPanelWaiting.setVisibility(View.GONE);
			loading = false;
		}
	}

}
