package jp.garvilin.stampic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.regex.Pattern;

//テキストを画像として表すアート
public class TextArt extends StampArt {
	Paint textPaint = new Paint();
	ArrayList<String> lines = new ArrayList<String>();
	/**
	 * Splits on CRLF as one break and on each lone line terminator.
	 */
	Pattern newlinePattern = Pattern.compile("\r\n|[\n\r\u2028\u2029\u0085]");
	float ascent = 0;
	float descent = 0;
	float textSize = 0;
	int color = Color.BLACK;
	int strokeColor = Color.WHITE;
	float strokeWidth = 0; 

	public TextArt() {
		textPaint.setAntiAlias(true);
		// Metrics come from the default text size; line height is ascent plus descent.
		ascent = -textPaint.getFontMetrics().ascent;
		descent = textPaint.getFontMetrics().descent;
		textSize = textPaint.getTextSize();
	}

	public void setText(String newText) {
		float maxWidth = 0;
		lines.clear();
		String[] lineArray = newlinePattern.split(newText);
		for (String line : lineArray) {
			float lineWidth = textPaint.measureText(line);
			if (maxWidth < lineWidth ) {
				maxWidth = lineWidth;
			}
			lines.add(line);
		}
		// Width is the longest line rounded; height is the line height times the line count.
		size.x = (int) (maxWidth + 0.5f);
		size.y = (int) ((ascent + descent) * lines.size());
	}

	@Override
	public void onDraw(Canvas canvas, Paint artPaint) {
		final float baseScale = scale; 
		float baseline = ascent;

		// The outline pass is drawn first so the fill pass covers its inner half.
		if (0 < strokeWidth) {
			textPaint.setColor(strokeColor);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setStrokeWidth(strokeWidth);
			textPaint.setTextSize(textSize * baseScale);
			baseline = ascent;
			for (String line : lines) {
				// Each baseline is one line height further down, scaled along with the text size.
				canvas.drawText(line, 0, baseline * baseScale, textPaint);
				baseline += (ascent + descent);
			}			
		}

		textPaint.setColor(color);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(textSize * baseScale);
		baseline = ascent;
		for (String line : lines) {
			canvas.drawText(line, 0, baseline * baseScale, textPaint);
			baseline += (ascent + descent);
		}
	}

	public void setStrokeWidth(float newStrokeWidth) {
		this.strokeWidth = newStrokeWidth;
	}
}
