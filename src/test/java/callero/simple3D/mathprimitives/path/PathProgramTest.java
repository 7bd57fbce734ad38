/*
 * Runs PathTest's main, which must print nothing, finds the new frame titled "bla" and checks that
 * it is 1000 pixels wide and holds a white spiral.
 */
package callero.simple3D.mathprimitives.path;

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
public class PathProgramTest {

	@Test
	public void pathTestDrawsAWhiteSpiral() throws Exception {
		// The frames shown before the run, so the one the program opens can be picked out.
		Set<Frame> before = Screen.frames();
		assertEquals("", Mains.run(PathTest.class));
		BufferedImage img = Screen.shownInNewFrame(before, "bla");
		assertEquals(1000, img.getWidth());
		int white = Screen.count(img, c -> c == 0xffffff);
		// the windings close in on the middle, far away in depth
		int middle = Screen.count(img.getSubimage(450, 450, 100, 100), c -> c == 0xffffff);
		assertTrue(white > 2000, "" + white);
		// Over a quarter of the white pixels must lie in the 100 by 100 square at the centre, and
		// the top-left corner must stay black.
		assertTrue(middle > white / 4, middle + " of " + white);
		assertEquals(0, Screen.count(img.getSubimage(0, 0, 200, 200), c -> c != 0));
	}
}
