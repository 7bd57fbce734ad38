package callero.simple3D.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testutil.Screen.blue;
import static testutil.Screen.green;
import static testutil.Screen.red;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import callero.ViewPortSW;
import callero.openglport.Camera;
import callero.openglport.ShaderFactory;
import callero.openglport.Transform;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.simple3D.Primitive3DTransform;
import callero.simple3D.SimpleColor;
import callero.simple3D.TransformationEngine;
import callero.simple3D.drawing.HistoricDrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;
import testutil.Mains;
import testutil.Screen;

public class ObjectProgramsTest {

	/**
	 * Runs under Xvfb, in a JVM of its own, as it draws forever.
	 */
	@Test
	public void derivationOf2DRotatesTheExtrudedWord() throws Exception {
		Screen.Shot shot = Screen.run(25, 22, DerivationOf2D.class);
		assertTrue(shot.out.contains(" FPS\n100\n"), shot.out);
		int lit = shot.count(c -> Math.max(red(c), Math.max(green(c), blue(c))) > 100);
		assertTrue(lit > 5000, "" + lit);
	}

	@Test
	public void polygonPrintsAConvexityCheck() throws Exception {
		assertEquals("false\n", Mains.run(Polygon.class));
	}

	/**
	 * A blob with a hole is cut through the middle of the hole, here x = 6, where the underside
	 * of its top bar steps down by one pixel: the cut line runs along that step. The solid's top
	 * face must still cover exactly the blob's 112 pixels.
	 */
	@Test
	public void holeCutAlongAStepKeepsTheArea() {
		String[] rows = {
				"#############",
				"#############",
				"......#######",
				"..........###",
				"..........###",
				"..........###",
				"#############",
				"#############",
				"####....#####",
				"####....#####",
				"#############",
				"#############" };
		Texture t = new Texture(13, 12, new SimpleColor(255, 255, 255));
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < 13; x++) {
				if (rows[y].charAt(x) == '#') t.setPix(x, y, 0, 0, 0);
			}
		}
		DerivationOf2D d = assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> new DerivationOf2D(t, 13, 12, 10, (r, g, b) -> r < 100));
		float[] p = d.getPositionVertices();
		double top = 0;
		for (int k = 0; k < p.length; k += 9) {
			if (p[k + 2] > 0 && p[k + 5] > 0 && p[k + 8] > 0) {
				top += Math.abs((p[k + 3] - p[k]) * (p[k + 7] - p[k + 1]) - (p[k + 6] - p[k]) * (p[k + 4] - p[k + 1])) / 2;
			}
		}
		assertEquals(112, top, 1e-6);
	}

	/**
	 * A sphere with 3 latitude and 8 longitude segments must be closed: every edge of its
	 * 2*8*(3-1) triangles is walked once in each direction.
	 */
	@Test
	public void sphereWithUnequalSegmentCountsIsClosed() {
		Primitive3D p = Primitive3DPrototypes.sphere(1, 3, 8, new SimpleColor(255, 0, 0));
		HashSet<String> edges = new HashSet<>();
		for (Primitive3D.DrawingTriangle t : p.triangles) {
			assertTrue(edges.add(t.a + ">" + t.b) && edges.add(t.b + ">" + t.c) && edges.add(t.c + ">" + t.a));
		}
		assertEquals(32, p.triangles.size());
		for (String e : edges) {
			String[] ab = e.split(">");
			assertTrue(edges.contains(ab[1] + ">" + ab[0]), e);
		}
	}

	/**
	 * A square with a square hole: four outer and four inner walls of two triangles each, among
	 * them the outer wall at x = -1 and the inner wall at constant positive x.
	 */
	@Test
	public void squareWithHolePaintsEveryWallInItsColour() {
		SimpleColor outer = new SimpleColor(0, 0, 200), inner = new SimpleColor(0, 200, 0);
		Primitive3D p = Primitive3DPrototypes.squareWithCircularHole(2, 0.5, 0.5, 4, new SimpleColor(9, 9, 9),
				new SimpleColor(8, 8, 8), outer, inner);
		int outerWalls = 0, innerWalls = 0;
		for (Primitive3D.DrawingTriangle t : p.triangles) {
			outerWalls += t.col.equals(outer) ? 1 : 0;
			innerWalls += t.col.equals(inner) ? 1 : 0;
		}
		assertEquals(8, outerWalls);
		assertEquals(8, innerWalls);
	}

	@Test
	public void torusArcEndsAtTheRequestedAngle() {
		Primitive3D p = Primitive3DPrototypes.torusArc(10, 1, Math.PI / 2, 5, 4, new SimpleColor(255, 0, 0));
		// the first point of the last of five rings, (11, 0, 0) turned by a quarter about y
		assertEquals(0, p.getVertexWithIndex(16).x, 1e-9);
		assertEquals(11, Math.abs(p.getVertexWithIndex(16).z), 1e-9);
	}

	@Test
	public void clonedTransformKeepsItsValues() {
		Primitive3DTransform t = new Primitive3DTransform(new Composite3D());
		t.setPosition(1, 2, 3);
		t.setRotationWithRadians(0.5, 0, 0);
		t.setScale(2, 2, 2);
		Primitive3DTransform c = (Primitive3DTransform) t.clone();
		assertEquals("" + t.getPosition() + t.getRotation() + t.getScale(), "" + c.getPosition() + c.getRotation() + c.getScale());
	}

	private static Primitive3Df triangle() {
		Primitive3Df p = new Primitive3Df();
		p.specifyTriangle(p.addPoint(new Vector4Df(0, 0, 0, 1)), p.addPoint(new Vector4Df(1, 0, 0, 1)),
				p.addPoint(new Vector4Df(0, 1, 0, 1)), new SimpleColor(200, 100, 50));
		p.finalize();
		return p;
	}

	@Test
	public void bentNeighbourIsNotCoplanarOnEitherSide() {
		Primitive3Df p = new Primitive3Df();
		int a = p.addPoint(new Vector4Df(0, 0, 0, 1)), b = p.addPoint(new Vector4Df(1, 0, 0, 1)), c = p.addPoint(new Vector4Df(0, 1, 0, 1));
		SimpleColor col = new SimpleColor(200, 100, 50);
		p.specifyTriangle(a, b, c, col);
		p.specifyTriangle(b, p.addPoint(new Vector4Df(1, 1, 1, 1)), c, col);
		p.specifyTriangle(b, p.addPoint(new Vector4Df(1, 1, -1, 1)), c, col);
		p.specifyTriangle(b, p.addPoint(new Vector4Df(1, 1, 0, 1)), c, col);
		p.finalize();
		Primitive3Df.DrawingTriangle first = p.getTriangles().get(0);
		assertEquals("false false true", first.isCoPlanar(p.getTriangles().get(1)) + " "
				+ first.isCoPlanar(p.getTriangles().get(2)) + " " + first.isCoPlanar(p.getTriangles().get(3)));
	}

	@Test
	public void sphereMappingSetsTheTextureItMaps() {
		Primitive3Df p = triangle();
		Texture t = new Texture(64, 32, 3);
		p.mapPlanarTextureToThisSphere(t);
		assertTrue(p.getColorTexture() == t);
	}

	@Test
	public void transformingACloneLeavesTheSourceInPlace() {
		Primitive3Df p = triangle();
		p.transform(TransformationEngine.translation(0f, 0f, 0f));
		Primitive3Df copy = (Primitive3Df) p.clone();
		copy.transform(TransformationEngine.translation(5f, 0f, 0f));
		assertEquals("(1.0, 0.0, 0.0, 1.0)", p.drawingVecList[1].toString());
		assertEquals("(6.0, 0.0, 0.0, 1.0)", copy.drawingVecList[1].toString());
	}

	/**
	 * Under Xvfb, as the engine draws into a frame.
	 */
	@Test
	public void drawPhongKeepsTheTriangleColour() {
		Primitive3Df p = triangle();
		p.transform(TransformationEngine.translation(0f, 0f, 100f));
		HistoricDrawingEngine e = new HistoricDrawingEngine(new ViewPortSW("", 200, 200, false, false), 500);
		p.drawPhong(e, new Vector4Df(0, 0, 1, 0));
		p.drawPhong(e, new Vector4Df(0, 0, 1, 0));
		assertEquals(new SimpleColor(200, 100, 50), p.getTriangles().getFirst().col);
	}

	@Test
	public void subPathReachesThreeLevelsDown() {
		Composite3D a = new Composite3D(), b = new Composite3D();
		Primitive3Df c = triangle();
		a.add("b", b);
		b.add("c", c);
		Composite3D root = new Composite3D();
		root.add("a", a);
		assertTrue(root.getSubWithPath("a/b/c") == c);
	}

	/**
	 * Draws the triangle through an explicit shader while its own shader is null, then moves the
	 * mesh of a triangle drawn with the flat shader, draws it once with the Blinn shader (another
	 * mesh slot) and again with the flat one. The camera is the identity, so the triangle covers
	 * the pixel at (40, 40) of the 64 by 64 window and, moved one unit left, the one at (8, 40).
	 */
	public static class ExplicitShaderDraw {
		public static void main(String[] args) {
			ViewPortGL vp = new ViewPortGL("explicit shader", 64, 64, true, false);
			Camera cam = new Camera();
			ShaderInterface flat = ShaderFactory.getFlatShader(cam, vp), blinn = ShaderFactory.getBlinnShader(cam, vp);
			vp.clearViewPort();
			try {
				triangle().drawGL(cam, Transform.IDENTITY, flat, vp);
				System.out.println("explicit " + lit(vp, 40, 40));
			} catch (RuntimeException e) {
				System.out.println("explicit " + e.getClass().getSimpleName());
			}
			Primitive3Df p = triangle();
			p.setShader(flat);
			p.drawGL(cam, Transform.IDENTITY, flat, vp);
			p.applyFuncToBuildVectors((v, a) -> new Vector4Df(v.x - 1, v.y, v.z, 1), null);
			p.update();
			p.drawGL(cam, Transform.IDENTITY, blinn, vp);
			vp.clearViewPort();
			p.drawGL(cam, Transform.IDENTITY, flat, vp);
			System.out.println("moved " + lit(vp, 8, 40) + " " + lit(vp, 40, 40));
			System.exit(0);
		}

		private static boolean lit(ViewPortGL vp, int x, int y) {
			ByteBuffer px = BufferUtils.createByteBuffer(3);
			vp.runGLTaskInSwingThread(() -> GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, px));
			return (px.get(0) & 255) + (px.get(1) & 255) + (px.get(2) & 255) > 0;
		}
	}

	@Test
	public void explicitShaderDrawsTheMovedMesh() throws Exception {
		assertEquals("explicit true\nmoved true false\n", Mains.runProcess(60, ExplicitShaderDraw.class));
	}
}
