/*
 * Renders one character of a font once, as a black antialiased glyph in an ARGB image, then tints
 * and stamps that image onto a target image on each print. The constructor measures the character
 * with a throwaway 1x1 graphics and clips width and height to the given maximum cell. A character
 * whose clipped width or height is zero or less is marked invalid and gets no image, so printChar
 * needs a valid instance.
 */
package callero.drawstrings;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A fixed size font character.
 * 
 *
 */
public class FixedSizeFontCharacter {
	private int totalHeight;
	private int totalWidth;

	private int ascent;
	private int descent;

	private BufferedImage img;

	private boolean valid;

	public FixedSizeFontCharacter(char c, Font f, int maxSizeX, int maxSizeY) {

		// Get the accurate length of the char (totalWidth).
		BufferedImage tempImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = tempImage.createGraphics();
		g2d.setFont(f);

		FontMetrics fm = g2d.getFontMetrics();

		ascent = fm.getAscent();
		descent = fm.getDescent();
		totalHeight = fm.getHeight();
		totalWidth = fm.charWidth(c);

		g2d.dispose();

		// For example, a char width of 12 with maxSizeX 10 gives an image 10 wide, cutting the
		// glyph's right side.
		totalWidth = Math.min(totalWidth, maxSizeX);
		totalHeight = Math.min(totalHeight, maxSizeY);

		valid = false;
		if (totalWidth <= 0 || totalHeight <= 0) {
			return;
		}

		valid = true;
		// The extra descent rows leave room below the baseline for descenders.
		img = new BufferedImage(totalWidth, totalHeight + descent, BufferedImage.TYPE_INT_ARGB);

		g2d = img.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setFont(f);

		// Draw character to image.
		g2d.setColor(Color.BLACK);
		// The baseline sits at y = ascent, so the glyph's top meets row 0.
		g2d.drawString(String.valueOf(c), 0, ascent);

		g2d.dispose();
	}

	public boolean isValid() {
		return valid;
	}

	public void printChar(BufferedImage goal, int startX, int baseLine, Color color) {
		if (goal == null) {
			return;
		}

		Graphics2D g2d = goal.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		BufferedImage coloredImg = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2Img = coloredImg.createGraphics();
		g2Img.drawImage(img, 0, 0, null);
		// SrcAtop paints the color only where the glyph has alpha, keeping its antialiased edges.
		g2Img.setComposite(AlphaComposite.SrcAtop);
		g2Img.setColor(color);
		g2Img.fillRect(0, 0, img.getWidth(), img.getHeight());
		g2Img.dispose();
		// Subtracting ascent puts the glyph's baseline on baseLine.
		g2d.drawImage(coloredImg, startX, baseLine - ascent, null);

		g2d.dispose();
	}

	public int getAscent() {
		return ascent;
	}

	public int getTotalHeight() {
		return totalHeight;
	}

	public int getTotalWidth() {
		return totalWidth;
	}

	public int getDescent() {
		return descent;
	}

	public BufferedImage getImg() {
		return img;
	}

}
