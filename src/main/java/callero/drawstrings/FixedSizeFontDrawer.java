package callero.drawstrings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class FixedSizeFontDrawer {
	private static final int maxCharSize = 50;
	private static final int minCharSize = 8;
	private FixedSizeFontAlphabet[] fontAlphabets;

	public FixedSizeFontDrawer(Font f) {
		// One alphabet per integer size from 8 to 50 inclusive, index 0 being size 8.
		fontAlphabets = new FixedSizeFontAlphabet[maxCharSize - minCharSize + 1];
		// A font's ascent and descent together exceed its point size, so the point size is scaled
		// down until they fit the cell height.
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics fm = g.getFontMetrics(f.deriveFont((float) maxCharSize));
		float scale = Math.min(1f, (float) maxCharSize / (fm.getAscent() + fm.getDescent()));
		g.dispose();
		int i = 0;

		for (int size = minCharSize; size <= maxCharSize; size++) {
			fontAlphabets[i++] = new FixedSizeFontAlphabet(f.deriveFont(scale * size), size, size);
		}
	}

	public void printString(String s, BufferedImage goal, int startX, int startY, int width, int height, Color c) {
		// Safety check.
		if (goal == null || s == null || s.isEmpty()) {
			return;
		}

		// Find the bigger drawable font size.
		FixedSizeFontAlphabet bestFit = null;
		// Alphabets ascend in size, so the first that overflows ends the search and the previous
		// one is the largest fit.
		for (FixedSizeFontAlphabet alphabet : fontAlphabets) {
			Dimension dim = alphabet.getNecessaryDimensionForString(s);
			if (dim.width > width || dim.height > height) {
				break;
			}
			bestFit = alphabet;
		}

		// If even the smallest size overflows, it is still drawn at size 8, clipped by width.
		if (bestFit == null) {
			bestFit = fontAlphabets[0];
		}
		bestFit.drawString(s, goal, startX, startY, width, c);
	}

	public Dimension getFittingDimension(String s, int width, int height) {
		// Safety check.
		if (s == null || s.isEmpty()) {
			// Returns null for empty input and also when no size fits.
			return null;
		}

		// Find the bigger drawable font size.
		Dimension bestDim = null;
		for (FixedSizeFontAlphabet alphabet : fontAlphabets) {
			Dimension dim = alphabet.getNecessaryDimensionForString(s);
			if (dim.width > width || dim.height > height) {
				break;
			}
			bestDim = dim;
		}

		return bestDim;
	}
}
