package jp.garvilin.stampic;

class PulseTask implements Runnable {
	final StampArt art;

	PulseTask(StampArt art) {
		this.art = art;
	}

	@Override
	public void run() {
		//ローカル変数にとっておく
		final float baseScale = art.scale;
		float factor = 1;
		try {
			// Grows to about 1.3 times the base in 0.01 steps, then shrinks back below 1.0.
			do {
				art.scale = baseScale * factor;
				factor += 0.01f;
				Thread.sleep(2);
			} while (!(1.3f < factor));
			do {
				art.scale = baseScale * factor;
				factor -= 0.01f;
				Thread.sleep(2);
			} while (!(factor < 1.0f));
		} catch (Exception e) {
		}
		// Restores the base scale even when sleep is interrupted.
		art.scale = baseScale;  //元に戻す
	}
}
