/*
 * Checks FixedSizeStringDrawer's measuring against its drawing: getRealDimension grows with the
 * allowed height, stays within the given width and height or returns null, and drawString puts its
 * ink inside that measured box.
 */
package callero.drawstrings;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

public class FixedSizeStringDrawerTest {

	@Test
	public void picksTheLargestSizeThatFitsAndDrawsInIt() {
		Font f = new Font(Font.MONOSPACED, Font.PLAIN, 12);
		Dimension small = FixedSizeStringDrawer.getRealDimension("Hallo", 200, 12, f);
		Dimension big = FixedSizeStringDrawer.getRealDimension("Hallo", 200, 30, f);
		assertTrue(small.height <= 12 && big.height <= 30 && big.height > small.height, small + " " + big);
		assertTrue(big.width <= 200 && big.width > small.width, small + " " + big);
		// A height of 5 pixels leaves no size at which "Hallo" fits, so no dimension is returned.
		assertNull(FixedSizeStringDrawer.getRealDimension("Hallo", 200, 5, f));

		BufferedImage img = new BufferedImage(300, 80, BufferedImage.TYPE_INT_ARGB);
		FixedSizeStringDrawer.drawString("Hallo", f, img, 20, 30, 200, 30, Color.red);
		// The scan counts pixels with alpha over 128, requires each to be close to pure red, and
		// tracks their bounding rectangle.
		int red = 0, minX = 300, maxX = 0, minY = 80, maxY = 0;
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 80; y++) {
				Color c = new Color(img.getRGB(x, y), true);
				if (c.getAlpha() > 128) {
					assertTrue(c.getRed() > 200 && c.getGreen() < 50 && c.getBlue() < 50, c.toString());
					red++;
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		}
		assertTrue(red > 100, "" + red);
		// The ink must stay inside the box at (20, 30), which is 30 rows high, so rows 30 to 59,
		// and no wider than the dimension measured for height 30.
		assertTrue(minX >= 20 && maxX < 20 + big.width && minY >= 30 && maxY < 60, minX + " " + maxX + " " + minY + " " + maxY);
	}

	@Test
	public void umlautsAreMeasuredAsWideAsTheyAreDrawn() {
		Font f = new Font(Font.MONOSPACED, Font.PLAIN, 12);
		// Measured with the same width and height as the drawString call below, so the drawn
		// extent can be compared directly with d.
		Dimension d = FixedSizeStringDrawer.getRealDimension("Grüße", 400, 30, f);
		BufferedImage img = new BufferedImage(500, 80, BufferedImage.TYPE_INT_ARGB);
		FixedSizeStringDrawer.drawString("Grüße", f, img, 20, 30, 400, 30, Color.red);
		int maxX = 0;
		for (int x = 0; x < 500; x++) {
			for (int y = 0; y < 80; y++) {
				if (new Color(img.getRGB(x, y), true).getAlpha() > 128) {
					maxX = x;
				}
			}
		}
		// the last drawn pixel lies in the last of the five measured character cells
		assertTrue(maxX < 20 + d.width && maxX >= 20 + d.width * 4 / 5, maxX + " " + d);
	}
}
