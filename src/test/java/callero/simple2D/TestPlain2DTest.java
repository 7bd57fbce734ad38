package callero.simple2D;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import testutil.Screen;

public class TestPlain2DTest {

	private static boolean near(int r, int g, int b, int rr, int gg, int bb) {
		// Each channel may be off by up to 5 from the expected colour.
		return Math.abs(r - rr) < 6 && Math.abs(g - gg) < 6 && Math.abs(b - bb) < 6;
	}

	@Test
	public void mazeIsDrawnAsTextureGridWithSprites() throws Exception {
		String printed = Screen.run(12, TestPlain2D.class, () -> {
			// the canvas window at the top left, 3000 by 1400
			BufferedImage maze = Screen.shot(9000).getSubimage(0, 0, 3000, 1400);
			// floor and brick tiles of the placeholder images, and the round sprites drawn over
			// them with their transparent corners: gold and hero
			assertTrue(Screen.count(maze, (r, g, b) -> near(r, g, b, 90, 90, 90)) > 300000);
			assertTrue(Screen.count(maze, (r, g, b) -> near(r, g, b, 170, 80, 60)) > 300000);
			// The sprites cover far less area than the tiles, hence the much lower bound of 2000
			// pixels.
			assertTrue(Screen.count(maze, (r, g, b) -> near(r, g, b, 255, 210, 0)) > 2000);
			assertTrue(Screen.count(maze, (r, g, b) -> near(r, g, b, 60, 120, 255)) > 2000);
		});
		// The first two printed positions must both be the start cell.
		assertTrue(printed.startsWith("x 0, y 0\nx 0, y 0\n"));
	}
}
