package com.ixrania.surfie.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * Bitmap helpers, meant to run off the UI thread. Each passes a null input through as null.
 */
public final class BitmapUtils {
	/**
	 * The blur works on a copy this many times smaller, then scaled back up.
	 */
	private static final int BLUR_SCALE = 4;
	private static final int BLUR_RADIUS = 3;

	private BitmapUtils() {
	}

	/**
	 * @return a blurred copy of the bitmap, at its size
	 */
	public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		int w = Math.max(1, bitmap.getWidth() / BLUR_SCALE);
		int h = Math.max(1, bitmap.getHeight() / BLUR_SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		// A box blur, once along the rows and once along the columns.
		boxBlur(pixels, w, h, 1, w);
		boxBlur(pixels, h, w, w, 1);
		small = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
	}

	/**
	 * Averages each pixel with its BLUR_RADIUS neighbours on both sides along one direction: lines
	 * of length pixels, step apart within a line, with lines lineStep apart.
	 */
	private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep) {
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			int start = l * lineStep;
			for (int i = 0; i < length; i++) {
				line[i] = pixels[start + i * step];
			}
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++) {
					int c = line[k];
					a += c >>> 24;
					r += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
					n++;
				}
				pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}

	/**
	 * @return the largest centred square of the bitmap
	 */
	public static Bitmap centerSquare(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				side, side);
	}

	/**
	 * @return a copy of base with overlay drawn over its bottom, scaled to base's width
	 */
	public static Bitmap simpleBlendAlignBottom(Bitmap base, Bitmap overlay) {
		if (base == null) {
			return null;
		}
		Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
		if (overlay != null) {
			int height = overlay.getHeight() * base.getWidth() / overlay.getWidth();
			new Canvas(result).drawBitmap(overlay, null,
					new Rect(0, base.getHeight() - height, base.getWidth(), base.getHeight()),
					new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		return result;
	}

	/**
	 * @return a square bitmap, transparent outside the largest circle centred in the input
	 */
	public static Bitmap maskToCenteredCircle(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(bitmap.getWidth() - side) / 2f, -(bitmap.getHeight() - side) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		new Canvas(result).drawCircle(side / 2f, side / 2f, side / 2f, paint);
		return result;
	}

	/**
	 * Decodes a picture file at the smallest power-of-two reduction still at least the requested
	 * size on both sides.
	 * @return the bitmap, or null when the file can't be decoded
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
