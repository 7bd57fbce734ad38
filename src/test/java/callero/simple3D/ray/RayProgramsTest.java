package callero.simple3D.ray;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testutil.Screen.blue;
import static testutil.Screen.green;
import static testutil.Screen.red;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.Set;

import org.junit.jupiter.api.Test;

import callero.openglport.ViewPortGL;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.ray.speed.SpeedRay;
import testutil.Mains;
import testutil.Screen;

/**
 * Runs under Xvfb.
 */
public class RayProgramsTest {

	@Test
	public void testRayTraceDrawsTheRingOfSpheresThenPrintsItsRate() throws Exception {
		Set<Frame> before = Screen.frames();
		String out = Mains.run(TestRayTrace.class);
		assertTrue(out.matches("[0-9.E-]+ fps\n"), out);
		BufferedImage img = Screen.shownInNewFrame(before, "Software Ray");
		assertEquals(1400, img.getWidth());
		// the background colour (0.8, 0.8, 1) around the ring, the red first and the blue last
		// sphere, and the white spherical light
		assertEquals(0xccccff, img.getRGB(0, 0) & 0xffffff);
		assertEquals(0xccccff, img.getRGB(700, 700) & 0xffffff);
		assertTrue(Screen.count(img, c -> red(c) > 150 && green(c) < 150 && blue(c) < red(c) - 30) > 5000);
		assertTrue(Screen.count(img, c -> blue(c) > 150 && green(c) < 150 && red(c) < blue(c) - 30) > 5000);
		assertTrue(Screen.count(img, c -> red(c) > 240 && green(c) > 240 && blue(c) > 200) > 20);
	}

	@Test
	public void speedRayDrawsTheBlueSphere() throws Exception {
		Screen.Shot shot = Screen.run(12, 9, SpeedRay.class);
		// the side facing the viewer, lit by the environment light only, as the light sits in the
		// sphere
		int sphere = shot.count(c -> blue(c) >= 40 && blue(c) > green(c) && green(c) > red(c));
		assertTrue(sphere > 30000, "" + sphere);
	}

	@Test
	public void renderGLScalesLightsIntoGLSpaceLikeTheObjects() {
		Scene sc = new Scene();
		sc.setCameraPos(new Vector4D(0, 0, 0, 1));
		sc.setCameraDir(new Vector4D(0, 0, 1, 1));
		sc.setLight(0, new PointLight(new Vector4D(1, 1, 1, 1), new Vector4D(200, 100, 400, 1), 0));
		sc.applyTransformations();
		// a 400x200 viewport spans -1..1 by -0.5..0.5, a factor of 1/200 on every axis
		sc.renderGL(new ViewPortGL(new Dimension(400, 200)), -1, 1, -0.5, 0.5);
		assertArrayEquals(new float[] { 1, 0.5f, 2 }, sc.getPointLightPositions(1), 1e-6f);
	}
}
