package com.pelsazo.cti.o.util.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtil {

	/**
	 * The inSampleSize that keeps the decoded image within maxPixels pixels (-1: no limit) and its
	 * shorter side at least minSide (-1: no limit): a power of two up to 8, then a multiple of 8.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSide, int maxPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// Smallest factor within maxPixels: 4000x3000 with maxPixels 1,000,000 gives
		// ceil(sqrt(12)) = 4.
		int lower = maxPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxPixels));
		// Largest factor keeping the shorter side at least minSide: with minSide 500, min(8, 6) =
		// 6.
		int upper = minSide == -1 ? 128 : (int) Math.min(Math.floor(w / minSide), Math.floor(h / minSide));
		// With only maxPixels, or when the limits conflict, lower wins; otherwise the larger
		// upper, so 6 in the example.
		int size = Math.max(1, upper < lower || minSide == -1 ? lower : upper);
		// Rounded up: 3 becomes 4 and 6 becomes 8; above 8, 13 becomes 16 and 17 becomes 24.
		if (size <= 8) {
			int power = 1;
			while (power < size) {
				power <<= 1;
			}
			return power;
		}
		return (size + 7) / 8 * 8;
	}

	/** A copy of bitmap with its corners rounded to radius r. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float r) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), r, r, paint);
		// SRC_IN keeps the bitmap only where the rounded shape was drawn, so the corners come out
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
