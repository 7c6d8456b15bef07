package jp.garvilin.stampic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.garvilin.stampic.file.RotateGestureDetector;
import jp.garvilin.stampic.file.RotateListenerAdapter;

//スタンプワークを表す
public class StampView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
	Thread thread = null;
	SurfaceHolder holder = null;
	volatile boolean running = false;

	Paint artPaint      = new Paint();
	Paint backgroundPaint = new Paint();
	ArtManager artManager = null;

	//View処理
	Matrix savedMatrix = new Matrix();
	Matrix viewMatrix = new Matrix();
	float startScale = 1;
	GestureDetector gestureDetector = null;
	ScaleGestureDetector scaleDetector = null;
	RotateGestureDetector rotateDetector = null;

	private final GestureDetector.SimpleOnGestureListener gestureListener = new StampGestureListener(this);
	private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new StampScaleListener(this);
	private final RotateListenerAdapter rotateListener = new StampRotateListener(this);

	public StampView(Context context) {
		this(context, null);
	}

	public StampView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Tiles the background resource across the whole view.
		backgroundPaint.setShader(new BitmapShader(
				BitmapFactory.decodeResource(getResources(), R.drawable.canvas_background_tile),
				Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

		artManager = new ArtManager();

		holder = getHolder();
		holder.addCallback(this);

		gestureDetector = new GestureDetector(context, gestureListener);
		scaleDetector = new ScaleGestureDetector(context, scaleListener);
		rotateDetector = new RotateGestureDetector(context, rotateListener);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Starts the render loop; stop must follow before start is called again or the earlier thread
	 * is lost.
	 */
	public void start() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	public void addArt(StampArt art) {
		if (artManager != null && art != null) {
			artManager.addArt(art);

			//座標設定
			final float[] mtrx = new float[9];
			this.viewMatrix.getValues(mtrx);  //Matrix値を取得

			//tx, ty
			final float vtx = mtrx[Matrix.MTRANS_X];
			final float vty = mtrx[Matrix.MTRANS_Y];
			//sx, sy
			final float vsx = mtrx[Matrix.MSCALE_X];
			final float vsy = mtrx[Matrix.MSCALE_Y];

			// Converts the view center into art space by undoing the view translation and scale,
			// so the new art appears in the middle of the screen.
			final int px = (int)(((this.getWidth() / 2) - vtx) / vsx);
			final int py = (int)(((this.getHeight() / 2) - vty) / vsy);
			art.setPosition(px, py);
		}
	}

	public boolean saveImage(String newImagePath) {
		if (artManager != null) {
			return artManager.saveImage(newImagePath);
		}
		return false;
	}

	/**
	 * Waits for the render loop to exit, retrying the join if interrupted and restoring the
	 * interrupt flag afterwards.
	 */
	public void stop() {
		running = false;
		boolean interrupted = false;
		while (true) {
			try {
				thread.join();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	public void removeArt(StampArt art) {
		if (artManager != null && art != null) {
			artManager.removeArt(art);
		}
	}

	/**
	 * Scales the base art to fit entirely inside the view and centers it. A 2000x1000 art in a
	 * 1000x1000 view gives scale 0.5 and a vertical offset of 250.
	 */
	public void fitToView() {
		StampArt baseArt = this.artManager.getBaseArt();
		if (baseArt != null) {
			final float scale = Math.min(
				((float)this.getWidth() / (float)baseArt.getWidth()),
				((float)this.getHeight() / (float)baseArt.getHeight()));
			final int px = (int)((this.getWidth() - (baseArt.getWidth() * scale)) / 2);
			final int py = (int)((this.getHeight() - (baseArt.getHeight() * scale)) / 2);
			
			this.viewMatrix.reset();
			this.viewMatrix.postScale(scale, scale);
			this.viewMatrix.postTranslate(px, py);
		}
	}

	public void moveUp(StampArt selectedArt) {
		if (artManager != null && selectedArt != null) {
			artManager.moveUp(selectedArt);
		}
	}
	
	public void moveDown(StampArt selectedArt) {
		if (artManager != null && selectedArt != null) {
			artManager.moveDown(selectedArt);			
		}		
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		canvas.drawPaint(this.backgroundPaint);
		// Replaces the canvas matrix, so all arts are drawn in art space under the current pan and
		// zoom.
		canvas.setMatrix(this.viewMatrix);
		this.artManager.draw(canvas, this.artPaint);
	}

	public StampArt getSelectedArt() {
		if (artManager != null) {
			return artManager.getSelected();
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every detector sees every event so rotate, scale and scroll can run together.
		if (rotateDetector != null) {
			rotateDetector.onTouchEvent(event);
		}
		if (this.scaleDetector != null) {
			this.scaleDetector.onTouchEvent(event);
		}
		if (this.gestureDetector  != null) {
			this.gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/** ScreenLoop of View */
	@Override
	public void run() {
		// Busy loop that redraws continuously while running and skips frames while the surface is
		// invalid.
		while(running) {
			if (holder.getSurface().isValid()) {
				Canvas canvas = null;
				try {
					canvas = holder.lockCanvas();
					draw(canvas);
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	public void setBaseArt(StampArt newArt) {
		if (artManager != null) {
			artManager.setBaseArt(newArt);
		}
	}

	public void setOnArtCanvasEventListener(ArtSelectionListener listener) {
		this.artManager.setListener(listener);
	}
}
