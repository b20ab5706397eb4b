package com.zalribex.ez.graphics;

import com.zalribex.ez.debug.EzLog;

public class EzColors {

	public static int RED = 1;
	public static int GREEN = 2;
	public static int BLUE = 3;

	private int gradientStrength;

	/**
	 * Darkens the two color components of lightColor that are not the base
	 * color (1 = red, 2 = green, 3 = blue). Returns null for any other base.
	 * 
	 * @param baseColor
	 * @param lightColor
	 * @param gradientStrength
	 * @return
	 */
	public String convertToDarker(int baseColor, String lightColor,
			int gradientStrength) {
		// Stored so darken() can read it. It holds the value from the latest call.
		this.gradientStrength = gradientStrength;

		// lightColor needs at least six characters. Each pair is read as a hex number.
		String R = lightColor.substring(0, 2);
		String G = lightColor.substring(2, 4);
		String B = lightColor.substring(4, 6);

		EzLog.d("Grad", "R=" + R + " G=" + G + " B=" + B);

		String colorReturn = null;

		if (baseColor == 1)
			colorReturn = R + darken(G) + darken(B);
		if (baseColor == 2)
			colorReturn = darken(R) + G + darken(B);
		if (baseColor == 3)
			colorReturn = darken(R) + darken(G) + B;

		return colorReturn;
	}

	private String darken(String isolatedColor) {

		// Each pair is parsed as hex, so a pair such as "A0" is 160.
		int color = Integer.valueOf(isolatedColor, 16);
		color -= (gradientStrength * 10);

		// Example: "10" (16) with strength 3 gives 16 - 30 = -14, clamped to 0, returned as "00".
		if (color < 0) {
			color = 0;
		}

		String returnColor = Integer.toHexString(color);

		// Pads single digits, so "5" becomes "05" and each part stays two characters.
		if (returnColor.length() < 2) {
			returnColor = "0" + returnColor;
		}

		return returnColor;
	}
}
