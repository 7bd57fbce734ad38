package callero.simple3D.drawing.fragmentshading;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;

public class RowRasterizerTest {

	private static int[] rgbAt(ViewPortSW vp, int x, int y) {
		byte[] b = new byte[3];
		vp.getBlock(x, y, 1, 1, b);
		// getBlock gives blue, green, red; this returns red, green, blue.
		return new int[] { b[2] & 0xff, b[1] & 0xff, b[0] & 0xff };
	}

	/**
	 * Three vertices of x, y, z, followed by their place on the screen, as ScenePipelineSW hands
	 * them to the engine.
	 */
	private static float[] triangle(DrawingEngine de, float... xyz) {
		// Perspective divide: a factor of d / (d + z) keeps z = 0 at its own size about the middle
		// and shrinks z = 500 towards it.
		float d = de.getViewerDistance();
		// Five floats per vertex: the three given coordinates, then the screen x and y.
		float[] v = new float[15];
		for (int i = 0; i < 3; i++) {
			float f = d / (d + xyz[3 * i + 2]);
			System.arraycopy(xyz, 3 * i, v, 5 * i, 3);
			v[5 * i + 3] = de.getXMid() + xyz[3 * i] * f;
			v[5 * i + 4] = de.getYMid() + xyz[3 * i + 1] * f;
		}
		return v;
	}

	private static FlatFragmentShader flat(ViewPortSW vp, DrawingEngine de, int r, int g, int b) {
		FlatFragmentShader s = new FlatFragmentShader(vp, de);
		// Intensity 1 lets the exact colours asserted below reach the pixels.
		s.setEnvironLightIntensity(1);
		s.setColor(r, g, b);
		return s;
	}

	@Test
	public void depthTestKeepsTheNearerTriangleWithinTheXLimits() {
		ViewPortSW vp = new ViewPortSW("depth", 200, 200, false, false);
		DrawingEngine de = vp.getDrawingEngine();
		FlatFragmentShader red = flat(vp, de, 255, 0, 0);
		FlatFragmentShader blue = flat(vp, de, 0, 0, 255);
		// on the screen the near triangle lies within the far one, whose tip reaches y = 200
		float[] near = triangle(de, -60, -60, 0, 60, -60, 0, 0, 60, 0);
		float[] far = triangle(de, -150, -150, 500, 150, -150, 500, 0, 150, 500);

		de.drawTriangle(far, 0, 5, blue);
		// The far triangle is drawn first here and last below; the nearer red must win in both
		// orders, which only the z buffer can ensure.
		de.drawTriangle(near, 0, 5, red);
		assertArrayEquals(new int[] { 255, 0, 0 }, rgbAt(vp, 100, 100));
		assertArrayEquals(new int[] { 0, 0, 255 }, rgbAt(vp, 100, 180));

		vp.clearViewPort();
		// Stale depths from the first pass would otherwise hide the second drawing.
		de.clearFloatZBuffer();
		de.drawTriangle(near, 0, 5, red);
		de.drawTriangle(far, 0, 5, blue);
		assertArrayEquals(new int[] { 255, 0, 0 }, rgbAt(vp, 100, 100));
		assertArrayEquals(new int[] { 0, 0, 255 }, rgbAt(vp, 100, 180));

		// the rasterizer draws only between the x limits of the engine's sub view port
		vp.clearViewPort();
		de.clearFloatZBuffer();
		// The limits are inclusive: column 99 is drawn, column 100 is not.
		de.setSubViewPort(0, 0, 99, 199);
		de.drawTriangle(far, 0, 5, blue);
		assertArrayEquals(new int[] { 0, 0, 255 }, rgbAt(vp, 99, 100));
		assertArrayEquals(new int[] { 0, 0, 0 }, rgbAt(vp, 100, 100));
		vp.closeWindow();
	}
}
