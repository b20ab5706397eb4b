package com.zalribex.ez.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.StateSet;

import com.zalribex.ez.debug.EzLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EzGraphicsFactory {
	private final int STROKE_DEFAULT_WIDTH = 1;
	private final int CORNER_DEFAULT = 2;
	private final String STROKE_DEFAULT_COLOR = "#000000";

	/**
	 * Creates a rounded rectangle gradient top to bottom, colorTop Given an
	 * array - first color param is top, second color param is bottom of the
	 * gradient. strokeColor as Hex.
	 * 
	 * @param colorTop
	 * @param colorBottom
	 * @param strokeColor
	 * @return
	 */
	public GradientDrawable newGradientDrawable(String colorTop,
			String colorBottom, String strokeColor) {
		// Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
		// colour without '#'.
		int[] colors = { Color.parseColor(colorTop), Color.parseColor(colorBottom) };

		// Create the gradient
		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);

		// Apply the stroke
		if (strokeColor != null) {
			// A null stroke colour leaves the drawable without a border.
			gradientDrawable.setStroke(STROKE_DEFAULT_WIDTH,
					Color.parseColor(strokeColor));
		}

		// Apply the radius
		gradientDrawable.setCornerRadius(CORNER_DEFAULT);

		return gradientDrawable;
	}

	/**
	 * Creates a rounded rectangle gradient top to bottom, colorTop Given an
	 * array - first color param is top, second color param is bottom of the
	 * gradient. strokeColor as Hex.
	 * 
	 * @param colorTop
	 * @param colorBottom
	 * @param strokeColor
	 * @return
	 */
	public GradientDrawable newGradientDrawable(String colorTop,
			String colorBottom, String strokeColor, int strokeWidth,
			int cornerRadius) {
		int[] colors = { Color.parseColor(colorTop), Color.parseColor(colorBottom) };

		// Create the gradient
		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);

		// Apply the stroke
		gradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));

		// Apply the radius
		gradientDrawable.setCornerRadius(cornerRadius);

		return gradientDrawable;
	}

	/**
	 * Provide a pressed version of the given drawable. stroke white inversed
	 * only black and white colors permitted
	 * 
	 * @param colorTop
	 * @param colorBottom
	 * @param strokeColor
	 * @return
	 */
	public StateListDrawable newStateListDrawable(String colorTop,
			String colorBottom, String strokeColor) {
		// strokeColor must not be null here, because flipBlackWhite calls equals on it.
		GradientDrawable normal = newGradientDrawable(colorTop, colorBottom,
				strokeColor);
		// The pressed state uses the bottom colour at both ends, so it is a flat fill with the
		// stroke flipped.
		GradientDrawable pressed = newGradientDrawable(colorBottom,
				colorBottom, flipBlackWhite(strokeColor),
				STROKE_DEFAULT_WIDTH, CORNER_DEFAULT);

		return createStateListDrawable(normal, pressed);
	}

	private StateListDrawable createStateListDrawable(
			GradientDrawable normal, GradientDrawable pressed) {
		StateListDrawable stateListDrawable = new StateListDrawable();

		// StateListDrawable uses the first state that matches. The pressed state has to come
		// before the wildcard, which matches everything.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				pressed);
		stateListDrawable.addState(StateSet.WILD_CARD, normal);

		return stateListDrawable;
	}

	/**
	 * Switch to the inversed black/white value given by the parameter color.
	 * 
	 * @param color
	 * @return
	 */
	public String flipBlackWhite(String color) {
		// The match is exact and case-sensitive: "#ffffff" and any other colour come back
		// unchanged.
		if (color.equals(STROKE_DEFAULT_COLOR))
			color = "#FFFFFF";
		else if (color.equals("#FFFFFF"))
			color = STROKE_DEFAULT_COLOR;

		return color;
	}

	public Bitmap decodeImageByteStringtoBitmap(String byteString) {
		// BASE64

		byte[] bytesFromString = null;
		Base64 base64 = new Base64();

		String base64image = byteString;

		// Known data-URI prefixes, with or without the dot, are removed before decoding. Anything
		// else passes through as it is.
		if (base64image.startsWith("data:image/.jpg;base64,")) {
			base64image = base64image.replace(
					"data:image/.jpg;base64,", "");
		}else if (base64image.startsWith("data:image/.png;base64,")) {
			base64image = base64image.replace(
					"data:image/.png;base64,", "");
			EzLog.d("BASE64", "BASE64 STRING !!!!! Replaced  = "
					+ "data:image/.png;base64,");
		}

		// CLEAN STRING
		base64image = base64image.replace("data:image/png;base64,", "");
		// replace() removes these prefixes wherever they occur, not only at the start.
		base64image = base64image.replace("data:image/jpg;base64,", "");

		EzLog.d("BASE64", "BASE64 STRING to be processed = " + base64image);

		System.gc();

		try {
			bytesFromString = base64.decode(base64image);
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel and has no alpha, so transparency is lost.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(new ByteArrayInputStream(
				bytesFromString), null, options);
	}

	public BitmapDrawable decodeImageByteStringtoBitmapDrawable(String byteString) {

		String base64image = cleanStringFromCrap(byteString);

		byte[] bytesFromString = null;
		Base64 base64 = new Base64();

		try {
			bytesFromString = base64.decode(base64image);
			EzLog.d("GraphicsFacktory","SPONSOR - decodeshould have been sucessful.");
		} catch (IOException e) {
			EzLog.d("GraphicsFacktory","SPONSOR - decode base64 failed.");
			e.printStackTrace();
			return null;
		}

		BitmapDrawable bmDrawable = null;
		// decodeByteArray returns null when the bytes are not a recognised image.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytesFromString, 0,
				bytesFromString.length);
		try {
			bmDrawable = new BitmapDrawable(bitmap);
			EzLog.d("GraphicsFacktory","SPONSOR - BMDrawable should have been created.");
			return bmDrawable;
		} catch (NullPointerException e) {
			e.printStackTrace();
			EzLog.d("GraphicsFacktory","SPONSOR - BMDrawable failed.");
		}
		return bmDrawable;
	}

	public String encodeBitmapBytesToString(Bitmap bm) {

		String s = null;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

			byte[] b = baos.toByteArray();
			s = Base64.encodeBytes(b);
		} catch (Exception e) {
			Log.d("drawablefactory! YEAH!",
					"FAILED TO ENCODE BM TO STRING..");
			e.printStackTrace();
		}

		return s;
	}

	public Bitmap getCircularIconBitmapFromResource(Context context, int res) {
		Bitmap source = BitmapFactory.decodeResource(context.getResources(),
				res);

		// 54 x 54 pixels, not dp, so the icon is the same pixel size on every screen density.
		int targetWidth = 54;
		int targetHeight = 54;

		return convertToCircularBitmap(source, targetWidth, targetHeight);
	}

	/**
	 * Creates a bitmap shaped with a circular maths formula
	 * 
	 * @param incommingBm
	 * @return
	 */
	public Bitmap convertToCircularBitmap(Bitmap incommingBm,
			final int targetWidth, final int targetHeight) {

		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(targetBitmap);
		Path path = new Path();
		// Centre at (w - 1) / 2, so 54 gives 26.5, with a radius of 27.
		path.addCircle(((float) targetWidth - 1) / 2,
				((float) targetHeight - 1) / 2,
				(Math.min(((float) targetWidth), ((float) targetHeight)) / 2),
				Path.Direction.CCW);

		// The clip must be set before drawing. Pixels outside the circle stay transparent in the
		// ARGB_8888 target.
		canvas.clipPath(path);
		Bitmap sourceBitmap = incommingBm;
		// The whole source is scaled into the target rectangle, so a non-square source is
		// stretched, not cropped.
		canvas.drawBitmap(
				sourceBitmap,
				new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap
						.getHeight()),
				new Rect(0, 0, targetWidth, targetHeight), null);
		return targetBitmap;
	}

	/**
	 * Removes the jpg and png data-URI prefixes, in both the dotted and undotted forms, wherever
	 * they appear.
	 */
	public String cleanStringFromCrap(String base64ImageString) {
		base64ImageString = base64ImageString.replace(
				"data:image/jpg;base64,", "");
		base64ImageString = base64ImageString.replace(
				"data:image/.jpg;base64,", "");
		base64ImageString = base64ImageString.replace("data:image/png;base64,", "");
		return base64ImageString.replace(
				"data:image/.png;base64,", "");

	}
}
