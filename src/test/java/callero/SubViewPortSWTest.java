/*
 * Checks that a SubViewPortSW draws into its parent ViewPortSW shifted by its rectangle's origin
 * and clipped to that rectangle, and that copyBackgroundBuffer brings only that rectangle to the
 * screen.
 */
package callero;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Runs under Xvfb: the parent viewport opens a frame.
 */
public class SubViewPortSWTest {

	/**
	 * getBlock gives the pixel's bytes blue first, so they are reversed to red, green, blue, and &
	 * 0xff turns the signed bytes into 0 to 255.
	 */
	private static int[] rgbAt(ViewPortSW vp, int x, int y) {
		byte[] b = new byte[3];
		vp.getBlock(x, y, 1, 1, b);
		return new int[] { b[2] & 0xff, b[1] & 0xff, b[0] & 0xff };
	}

	@Test
	public void drawsInLocalCoordinatesAndShowsOnlyItsArea() throws Exception {
		ViewPortSW vp = new ViewPortSW("sub", 200, 100, true, false);
		try {
			// Local (x, y) lands at parent (50 + x, 20 + y), so the area covers parent columns 50
			// to 89 and rows 20 to 49; its line at local row 29 shows at row 49.
			SubViewPortSW sub = new SubViewPortSW(vp, new Rectangle(50, 20, 40, 30));
			sub.setBackgroundColor(Color.blue);
			sub.clearViewPort();
			sub.drawPix(5, 5, 255, 0, 0);
			sub.drawLine(0, 29, 39, 29, 0, 255, 0);
			sub.drawRectangle(new Rectangle(10, 10, 5, 5), 255, 255, 0);
			assertArrayEquals(new int[] { 0, 0, 255 }, rgbAt(vp, 50, 20));
			assertArrayEquals(new int[] { 0, 0, 255 }, rgbAt(vp, 89, 48));
			assertArrayEquals(new int[] { 0, 0, 0 }, rgbAt(vp, 49, 20));
			assertArrayEquals(new int[] { 0, 0, 0 }, rgbAt(vp, 90, 49));
			assertArrayEquals(new int[] { 255, 0, 0 }, rgbAt(vp, 55, 25));
			assertArrayEquals(new int[] { 0, 255, 0 }, rgbAt(vp, 70, 49));
			assertArrayEquals(new int[] { 255, 255, 0 }, rgbAt(vp, 60, 30));

			// This white pixel lies outside the sub area, so after the copy the painted panel
			// still shows black at (0, 0), while (55, 25) shows the red drawn through the sub
			// viewport.
			vp.drawPix(0, 0, 255, 255, 255);
			sub.copyBackgroundBuffer();
			JPanel p = vp.getContentPanel();
			BufferedImage shown = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
			SwingUtilities.invokeAndWait(() -> {
				Graphics2D g = shown.createGraphics();
				p.paint(g);
				g.dispose();
			});
			assertEquals(Color.red.getRGB(), shown.getRGB(55, 25));
			assertEquals(Color.black.getRGB(), shown.getRGB(0, 0));
		} finally {
			vp.closeWindow();
		}
	}
}
