package callero.simple3D.animations;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import testutil.Screen;

/**
 * The animation programs in GLFW windows; the pictures they read are plain placeholders (red
 * and green).
 */
public class AnimationProgramsTest {

	/**
	 * Exact match on the dark grey clear colour of the windows.
	 */
	private static final Screen.Colour BACKGROUND = (r, g, b) -> r == 26 && g == 26 && b == 26;

	@Test
	public void testAnimationsShowsItsMovingSpheres() throws Exception {
		Screen.run(12, TestAnimations.class, () -> {
			// yellow-green spheres on the dark grey background; they move
			Screen.Colour sphere = (r, g, b) -> g > r && r > b + 10 && g > 30;
			BufferedImage first = Screen.shot(8000);
			BufferedImage later = Screen.shot(1000);
			assertTrue(Screen.count(first, sphere) > 5000);
			assertTrue(Screen.count(first, BACKGROUND) > 500000);
			// Moving spheres change the number of matching pixels between the two shots; equal
			// counts fail.
			assertNotEquals(Screen.count(first, sphere), Screen.count(later, sphere));
		});
	}

	@Test
	public void turnTilesPageAnimationTurnsItsTiles() throws Exception {
		Screen.run(14, TurnTilesPageAnimation.class, () -> {
			// The red start picture: red more than twice green and blue.
			Screen.Colour start = (r, g, b) -> r > 2 * g + 5 && r > 2 * b + 5;
			BufferedImage tiles = Screen.shot(10000);
			BufferedImage later = Screen.shot(1000);
			// turning tiles show the red start picture and the green goal picture on their backs
			assertTrue(Screen.count(tiles, start) > 100000);
			assertTrue(Screen.count(tiles, (r, g, b) -> g > r + 4 && g > b + 4) > 100000);
			assertTrue(Screen.count(tiles, BACKGROUND) > 100000);
			// Turning tiles change how much of the start picture is visible between the shots.
			assertNotEquals(Screen.count(tiles, start), Screen.count(later, start));
		});
	}

	@Test
	public void turnPageAnimationShowsItsPage() throws Exception {
		Screen.run(12, TurnPageAnimation.class, () -> {
			// one of the two placeholder pictures, red or green, on the cube's face
			assertTrue(Screen.count(Screen.shot(9000), (r, g, b) -> r > 2 * g && r > 30 || g > 2 * r && g > 30) > 100000);
		});
	}
}
