package callero.voxels;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static testutil.Screen.blue;
import static testutil.Screen.green;
import static testutil.Screen.red;

import org.junit.jupiter.api.Test;

import testutil.Screen;

/**
 * Both programs draw forever, so each runs under Xvfb in a JVM of its own.
 */
public class VoxelProgramsTest {

	@Test
	public void voxelSearchTestDrawsPointsInWireCubes() throws Exception {
		Screen.Shot shot = Screen.run(12, 9, VoxelSearchTest.class);
		// At least two frames were drawn before the shot was taken.
		assertTrue(shot.out.startsWith("frame\nframe\n"), shot.out);
		// Pure red pixels are the points.
		int points = shot.count(c -> red(c) > 200 && green(c) < 60 && blue(c) < 60);
		// Yellow pixels, red and green high with blue low, are the wire cubes.
		int cubes = shot.count(c -> red(c) > 200 && green(c) > 200 && blue(c) < 60);
		assertTrue(points > 1000 && cubes > 1000, points + " " + cubes);
	}

	/**
	 * Each frame draws its voxels anew; they stay many, frame after frame.
	 */
	@Test
	public void voxelViewPortSWDrawsTheShellOfVoxels() throws Exception {
		Screen.Shot shot = Screen.run(20, 17, VoxelViewPortSW.class);
		// Reddish pixels, red above 80 and more than twice green.
		int voxels = shot.count(c -> red(c) > 80 && red(c) > 2 * green(c));
		assertTrue(voxels > 2000, "" + voxels);
	}
}
