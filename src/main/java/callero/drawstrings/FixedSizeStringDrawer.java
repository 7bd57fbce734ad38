package callero.drawstrings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * Characters from all alphabets have fixed character size.
 * 
 * This drawer is used for drastical increase of draw speed for strings with fixed font.
 *
 */
public class FixedSizeStringDrawer {
	/**
	 * One drawer per font, built lazily on first use; building one renders 43 alphabets of 256
	 * glyphs, so it is cached. The map is not synchronized.
	 */
	private static HashMap<Font, FixedSizeFontDrawer> myDrawers = new HashMap<>();

	public static void drawString(String s, Font f, BufferedImage goal, int x, int y, int width, int height, Color c) {
		if (s == null || f == null || goal == null) {
			return;
		}
		FixedSizeFontDrawer drawer = myDrawers.computeIfAbsent(f, FixedSizeFontDrawer::new);
		drawer.printString(s, goal, x, y, width, height, c);
	}

	public static Dimension getRealDimension(String s, int width, int height, Font f) {
		if (s == null || f == null) {
			return null;
		}
		FixedSizeFontDrawer drawer = myDrawers.computeIfAbsent(f, FixedSizeFontDrawer::new);
		return drawer.getFittingDimension(s, width, height);
	}
}
