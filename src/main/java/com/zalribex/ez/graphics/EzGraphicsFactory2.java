package com.zalribex.ez.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes image files scaled down for display and upload.
 */
public class EzGraphicsFactory2 {

	public EzGraphicsFactory2() {
	}

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps both sides at least
	 * requiredSize pixels. Returns null when the file is not an image.
	 */
	public Bitmap decodeFile(File file, int requiredSize) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		int width = bounds.outWidth, height = bounds.outHeight;
		int scale = 1;
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/** Decodes the file, crops its centre square and scales that to size x size. */
	public Bitmap decodeFileToSquare(File file, int size) {
		Bitmap bitmap = decodeFile(file, size);
		if (bitmap == null)
			return null;
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, size, size, true);
	}
}
