package callero.drawstrings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;

/**
 * Used for drastical increase of draw speed for strings with fixed font. Instances represent an alphabet.
 * 
 *
 */
public class FixedSizeFontAlphabet {
	/**
	 * The font the character are based on.
	 */
	private Font myFont;
	/**
	 * A list of the font's (special and alphabetical) characters, null for invalid ones.
	 */
	private FixedSizeFontCharacter[] myCharacters;

	private Dimension charDimension;

	/**
	 * Creates a new Alphabet based on the specified font. Not every character must have the same font color.
	 */
	public FixedSizeFontAlphabet(Font f, int sizeX, int sizeY) {
		myFont = f;
		this.charDimension = new Dimension(sizeX, sizeY);

		// One slot per char code 0..255; slots stay null where the font yields no drawable glyph.
		myCharacters = new FixedSizeFontCharacter[256];
		FixedSizeFontCharacter fc;
		for (char c = 0; c < 256; c++) {
			fc = new FixedSizeFontCharacter(c, myFont, sizeX, sizeY);

			// Only save valid characters.
			if (!fc.isValid()) {
				fc = null;
			}
			myCharacters[c] = fc;
		}

	}

	public void drawString(String s, BufferedImage goal, int startX, int startY, int maxWidth, Color c) {
		// Safety checks.
		if (goal == null || s == null) {
			return;
		}

		int x = startX;
		// The baseline sits one descent above the cell bottom, taken from 'g', so this assumes 'g'
		// got a valid glyph.
		int baseLine = startY + charDimension.height - myCharacters['g'].getDescent();

		for (char cChar : s.toCharArray()) {
			// Chars outside 0..255 have no slot and are skipped without advancing x.
			if (cChar >= 0 && cChar < 256) {
				FixedSizeFontCharacter character = myCharacters[cChar];
				if (character != null) {
					character.printChar(goal, x, baseLine, c);
					x += character.getTotalWidth();
					// Stops after the glyph that reaches maxWidth, so that glyph may overrun the
					// width.
					if (x - startX >= maxWidth) {
						break;
					}
				}
			}
		}
	}

	public Dimension getNecessaryDimensionForString(String s) {
		if (s == null || s.isEmpty())
			return new Dimension(0, 0);

		int width = 0;
		// Height is the fixed cell height regardless of content.
		int height = charDimension.height;
		for (char cChar : s.toCharArray()) {
			// Counts the same codes 0..255 that drawString draws.
			if (cChar >= 0 && cChar < 256) {
				FixedSizeFontCharacter character = myCharacters[cChar];
				if (character != null) {
					width += character.getTotalWidth();
				}
			}
		}
		return new Dimension(width, height);
	}

}
