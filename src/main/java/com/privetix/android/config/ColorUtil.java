package com.privetix.android.config;

/**
 * Reads a subtitle colour attribute.
 */
public class ColorUtil {

	/** "#RRGGBB", "0xRRGGBB" or "RRGGBB" (8 digits keep their alpha) as an ARGB int. */
	public static int parseColor(String color) {
		String hex = color.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		} else if (hex.startsWith("0x") || hex.startsWith("0X")) {
			hex = hex.substring(2);
		}
		// Text that isn't hex throws NumberFormatException.
		long value = Long.parseLong(hex, 16);
		// Six digits or fewer get full alpha: "FF0000" gives 0xFFFF0000. Eight digits keep their
		// own, so "80FF0000" has alpha 0x80.
		if (hex.length() <= 6) {
			value |= 0xFF000000L;
		}
		return (int) value;
	}
}
