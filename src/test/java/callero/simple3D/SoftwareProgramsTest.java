package callero.simple3D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testutil.Screen.blue;
import static testutil.Screen.green;
import static testutil.Screen.red;

import org.junit.jupiter.api.Test;

import testutil.Screen;

/**
 * Programs that draw forever, each in a JVM of its own under Xvfb.
 */
public class SoftwareProgramsTest {

	@Test
	public void test3DDrawsTwoCheckerboardPlanesAndCountsItsFrames() throws Exception {
		Screen.Shot shot = Screen.run(20, 16, Test3D.class);
		String[] lines = shot.out.split("\n");
		// the frame index from 1437 on, one a frame
		assertEquals("1437", lines[0]);
		int frames = 0;
		for (String l : lines) {
			// Only consecutive indices in order are counted, so a skipped index stops the count;
			// other printed lines are ignored.
			if (l.equals("" + (1437 + frames))) frames++;
		}
		assertTrue(frames > 20, shot.out);
		// the yellow and magenta checkers of both planes, lit mostly by the environment light
		int yellow = shot.count(c -> red(c) > 200 && green(c) > 200 && blue(c) < 80);
		int magenta = shot.count(c -> red(c) > 200 && blue(c) > 200 && green(c) < 80);
		assertTrue(yellow > 5000 && magenta > 5000, yellow + " " + magenta);
	}

	/**
	 * Both copies of the program.
	 */
	@Test
	public void closed2DSplineDrawsTheSplineThroughItsPoints() throws Exception {
		// Both copies must print the same value and draw the same colours.
		for (Class<?> c : new Class<?>[] { Closed2DSpline.class, callero.simple3D.objects.Closed2DSpline.class }) {
			Screen.Shot shot = Screen.run(8, 6, c);
			// the first polynomial at its end knot is the second point's x
			assertEquals(-100.0, Double.parseDouble(shot.out.trim()), 1e-9);
			// Colours are compared exactly, without tolerance.
			assertTrue(shot.count(rgb -> rgb == 0xff00ff) >= 5 * 60);
			assertTrue(shot.count(rgb -> rgb == 0xffffff) > 500);
		}
	}
}
