package callero.simple3D.drawing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.Set;

import org.junit.jupiter.api.Test;

import testutil.Mains;
import testutil.Screen;

/**
 * Runs under Xvfb.
 */
public class HistoricDrawingEngineTest {

	/**
	 * The line turns about its end at (500, 400); in the last of the 2000 frames its other end lies
	 * far left, so it leaves the window at x = 0. Every column it crosses has a pixel of it.
	 */
	@Test
	public void mainSweepsAWholeLine() throws Exception {
		Set<Frame> before = Screen.frames();
		// main prints nothing; the picture is taken from the one new frame titled "bla".
		assertEquals("", Mains.run(HistoricDrawingEngine.class));
		BufferedImage img = Screen.shownInNewFrame(before, "bla");
		for (int x = 0; x < 499; x++) {
			// 0xc8c864 is (200, 200, 100); every column from 0 to 498 must hold such a pixel
			// somewhere in rows 300 to 400.
			assertTrue(Screen.count(img.getSubimage(x, 300, 1, 101), c -> c == 0xc8c864) > 0, "column " + x);
		}
		// Everything right of x 510 stays black.
		assertEquals(0, Screen.count(img.getSubimage(510, 0, 290, 600), c -> c != 0));
	}
}
