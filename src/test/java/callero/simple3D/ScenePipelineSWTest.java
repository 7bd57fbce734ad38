package callero.simple3D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testutil.Mains;

public class ScenePipelineSWTest {

	/**
	 * In a JVM of its own, as the pipeline's drawing threads never end.
	 */
	@Test
	public void oneFrameOfATexturedPlaneShowsTheTextureColours() throws Exception {
		// TexturedPlaneFrame prints three counts separated by single spaces: cyan, red, then all
		// other non-black pixels.
		String[] counts = Mains.runProcess(60, TexturedPlaneFrame.class).trim().split(" ");
		int cyan = Integer.parseInt(counts[0]);
		int red = Integer.parseInt(counts[1]);
		// Both checker colours must reach the screen in quantity.
		assertTrue(cyan > 5000 && red > 5000, cyan + " " + red);
		// every drawn pixel is a texel of the plane
		assertEquals("0", counts[2]);
	}
}
