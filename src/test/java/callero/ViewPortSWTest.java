/*
 * Tests the software viewport ViewPortSW through two read paths. rgbAt reads the drawing buffer
 * through getBlock. shown paints the content panel into an image, which gives what is actually
 * displayed. Most tests build their own viewport, draw into it, read it back and close its window
 * at the end. The first test instead looks up the frame opened by the Tests main by its title and
 * disposes it. Focus, resizing and typed keys are driven through Swing and a Robot, polling with
 * deadlines because the frame reacts asynchronously.
 */
package callero;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import callero.texture.Texture;
import output.graphics.ViewPortManager;
import testutil.Mains;

/**
 * Runs under Xvfb: each viewport opens a frame.
 */
public class ViewPortSWTest {

	/**
	 * getBlock yields blue, green, red, so the bytes are reversed here. The & 0xff turns a signed
	 * byte such as (byte) 200 = -56 back into 200.
	 */
	private static int[] rgbAt(ViewPortSW vp, int x, int y) {
		byte[] b = new byte[3];
		vp.getBlock(x, y, 1, 1, b);
		return new int[] { b[2] & 0xff, b[1] & 0xff, b[0] & 0xff };
	}

	/**
	 * What the panel shows, i.e. the front image.
	 */
	private static BufferedImage shown(JPanel p) throws Exception {
		// The image takes the panel's current size. Painting runs on the event thread through
		// invokeAndWait, so the result is complete before it is returned.
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics2D g = img.createGraphics();
			p.paint(g);
			g.dispose();
		});
		return img;
	}

	@Test
	public void testsMainShowsFixedFontTextInsideTheRectangle() throws Exception {
		// The expected picture is a yellow rectangle from (100, 100) to (299, 119) with cyan text
		// strictly inside it.
		Mains.run(Tests.class);
		for (Frame f : Frame.getFrames()) {
			if ("bla".equals(f.getTitle()) && f.isVisible()) {
				BufferedImage img = shown((JPanel) ((javax.swing.JFrame) f).getContentPane());
				assertEquals(1000, img.getWidth());
				assertEquals(Color.yellow.getRGB(), img.getRGB(100, 100));
				assertEquals(Color.yellow.getRGB(), img.getRGB(299, 119));
				// A pixel counts as cyan if red < 100, green > 150 and blue > 150. The scan covers
				// x 0..399 and y 50..169, a margin around the rectangle, so text leaking past its
				// border raises cyanOutside.
				int cyanInside = 0, cyanOutside = 0;
				for (int x = 0; x < 400; x++) {
					for (int y = 50; y < 170; y++) {
						Color c = new Color(img.getRGB(x, y));
						if (c.getRed() < 100 && c.getGreen() > 150 && c.getBlue() > 150) {
							if (x > 100 && x < 299 && y > 100 && y < 119) cyanInside++;
							else cyanOutside++;
						}
					}
				}
				assertTrue(cyanInside > 200);
				assertEquals(0, cyanOutside);
				f.dispose();
				return;
			}
		}
		// This is reached only if no visible frame has the title "bla".
		throw new AssertionError("no window 'bla'");
	}

	@Test
	public void globalViewPortIsWhiteWithItsDrawingEngine() {
		ViewPortSW vp = ViewPortManager.getViewPort_Global();
		// A second call returns the same instance, so the global viewport is created once.
		assertSame(vp, ViewPortManager.getViewPort_Global());
		assertEquals(new Dimension(1024, 768), vp.getDimension());
		assertArrayEquals(new int[] { 255, 255, 255 }, rgbAt(vp, 0, 0));
		assertArrayEquals(new int[] { 255, 255, 255 }, rgbAt(vp, 1023, 767));
		assertNotNull(ViewPortManager.drawer);
		assertSame(vp, ViewPortManager.drawer.getViewPort());
		assertNotNull(vp.getDrawingEngine());
		vp.closeWindow();
	}

	@Test
	public void drawnPixelsLinesAndBlocksReadBack() {
		ViewPortSW vp = new ViewPortSW("draw", 100, 80, false, false);
		vp.drawPix(3, 4, 10, 20, 30);
		assertArrayEquals(new int[] { 10, 20, 30 }, rgbAt(vp, 3, 4));
		// blue, green, red order in the buffer
		byte[] raw = new byte[3];
		vp.getBlock(3, 4, 1, 1, raw);
		assertArrayEquals(new byte[] { 30, 20, 10 }, raw);
		// outside the area: ignored
		vp.drawPix(-1, 0, 255, 0, 0);
		// x = 100 equals the width, one past the last column.
		vp.drawPix(100, 79, 255, 0, 0);

		// a line has one pixel per step of its longer axis, both ends included
		vp.drawLine(10, 10, 20, 15, Color.red);
		// From (10, 10) to (20, 15) the longer axis runs over 11 columns, so 11 red pixels are
		// expected. The 11 by 6 block covering the line's bounding box is 198 bytes, and the red
		// byte is at offset 2 of each triple.
		byte[] area = new byte[11 * 6 * 3];
		vp.getBlock(10, 10, 11, 6, area);
		int red = 0;
		for (int k = 0; k < area.length; k += 3) {
			if ((area[k + 2] & 0xff) == 255) red++;
		}
		assertEquals(11, red);
		assertArrayEquals(new int[] { 255, 0, 0 }, rgbAt(vp, 20, 15));

		// byte channels are taken as unsigned bit patterns
		vp.drawBlock(30, 30, 5, 4, (byte) 200, (byte) 128, (byte) 255);
		// A 5 by 4 block at (30, 30) covers x 30..34 and y 30..33. (34, 33) is its last pixel, and
		// the two checks after it lie one step outside, still black.
		assertArrayEquals(new int[] { 200, 128, 255 }, rgbAt(vp, 34, 33));
		assertArrayEquals(new int[] { 0, 0, 0 }, rgbAt(vp, 35, 33));
		assertArrayEquals(new int[] { 0, 0, 0 }, rgbAt(vp, 34, 34));
		// clipped at the border
		vp.drawBlock(95, 75, 10, 10, Color.green);
		// The block reaches x 95..104 and y 75..84, beyond the 100 by 80 area, yet the last
		// in-range pixel (99, 79) is filled.
		assertArrayEquals(new int[] { 0, 255, 0 }, rgbAt(vp, 99, 79));
		// a texture of a region holds its pixels, three bytes each
		Texture t = new Texture(vp, new Rectangle(33, 32, 3, 2));
		byte[] region = t.getRawByteBuf();
		assertEquals(18, region.length);
		// The 3 by 2 region starts at (33, 32). Byte (3+1)*3+2 = 14 is the red of pixel 4, row 1
		// column 1, i.e. viewport (34, 33), which is inside the block. Byte 17 is viewport (35,
		// 33), outside it.
		assertEquals((byte) 200, region[(3 + 1) * 3 + 2]);
		assertEquals(0, region[(3 + 2) * 3 + 2]);
		vp.closeWindow();
	}

	@Test
	public void copyingARectangleShowsOnlyThatRectangle() throws Exception {
		ViewPortSW vp = new ViewPortSW("copy", 100, 80, true, false);
		vp.setBackgroundColor(Color.white);
		vp.clearViewPort();
		// This copies the whole white buffer to the front first. The blue drawn next then appears
		// only where the partial copy below transfers it.
		vp.copyBackgroundBuffer();
		vp.drawBlock(0, 0, 100, 80, Color.blue);
		vp.copyBackgroundBuffer(10, 10, 20, 20);
		BufferedImage img = shown(vp.getContentPanel());
		assertEquals(Color.blue.getRGB(), img.getRGB(10, 10));
		assertEquals(Color.blue.getRGB(), img.getRGB(29, 29));
		// (30, 29) and (29, 30) are one past the right and bottom edges of the copied 20 by 20
		// square, and (9, 15) is one left of it.
		assertEquals(Color.white.getRGB(), img.getRGB(30, 29));
		assertEquals(Color.white.getRGB(), img.getRGB(29, 30));
		assertEquals(Color.white.getRGB(), img.getRGB(9, 15));
		vp.closeWindow();
	}

	@Test
	public void resizeReachesSizeListeners() throws Exception {
		ViewPortSW vp = new ViewPortSW("resize", 100, 80, true, false);
		CompletableFuture<Dimension> arrived = new CompletableFuture<>();
		vp.addSizeChangedListener(new ResizingDistributer.GeomChangedListener() {
			public void sizeAboutToChange(Dimension d) {}
			public boolean readyForSizeChangeExecution() { return true; }
			public Object viewPortSizeChanged(Dimension d) {
				// This records the viewport's own size at notification time, not the dimension
				// passed in.
				arrived.complete(new Dimension(vp.getXSize(), vp.getYSize()));
				return null;
			}
			public void locationChanged(int x, int y) {}
		});
		// The frame grows by 60 by 40, so the 100 by 80 content area becomes 160 by 120 if the
		// decorations keep their size.
		SwingUtilities.invokeAndWait(() -> vp.getMainFrame().setSize(
				vp.getMainFrame().getWidth() + 60, vp.getMainFrame().getHeight() + 40));
		assertEquals(new Dimension(160, 120), arrived.get(10, TimeUnit.SECONDS));
		assertEquals(new Dimension(160, 120), vp.getContentPanel().getSize());
		// the new area can be drawn into, and the drawing engine has the new size too
		vp.drawPix(159, 119, 1, 2, 3);
		assertArrayEquals(new int[] { 1, 2, 3 }, rgbAt(vp, 159, 119));
		// all listeners are notified under this lock, the engine maybe after this test's listener
		synchronized (vp.sizeListeners) {
			// 80 is half the new width 160, where it was 50 before.
			assertEquals(80, vp.getDrawingEngine().getXMid());
		}
		vp.closeWindow();
	}

	@Test
	public void typedKeyReachesKeyHistory() throws Exception {
		ViewPortSW vp = new ViewPortSW("keys", 100, 80, true, false);
		long end = System.currentTimeMillis() + 5000;
		// Keys from the Robot reach only the focus owner, so the test waits up to 5 s for the
		// panel to gain focus after the window appears.
		while (!vp.getContentPanel().isFocusOwner() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(vp.getContentPanel().isFocusOwner());
		assertEquals(false, vp.hasNextTypedChar());
		Robot r = new Robot();
		r.keyPress(KeyEvent.VK_Q);
		r.keyRelease(KeyEvent.VK_Q);
		// This loop may run 5 s beyond the first deadline.
		while (!vp.hasNextTypedChar() && System.currentTimeMillis() < end + 5000) {
			Thread.sleep(20);
		}
		assertTrue(vp.hasNextTypedChar());
		// Without shift the key yields a lowercase 'q'. Reading it consumes it, so the history is
		// empty afterwards.
		assertEquals('q', vp.getNextTypedChar());
		assertEquals(false, vp.hasNextTypedChar());
		vp.closeWindow();
	}
}
