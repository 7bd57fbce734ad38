/*
 * Runs the main methods of several simple3D and openglport classes through Mains.run, which
 * returns their printed output, and compares that text exactly, including trailing newlines. One
 * test calls Vector3Df.intersection directly instead.
 */
package callero.simple3D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import callero.simple3D.mathprimitives.Vector3Df;
import testutil.Mains;

/**
 * The console mains of simple3D print what their code computes.
 */
public class ConsoleProgramsTest {

	@Test
	public void polarCoordinatefReportsVectorsOutsideItsTolerance() throws Exception {
		// the float round trip misses the 1e-8 tolerance for all but the axis-aligned cases
		assertEquals(23, Mains.run(callero.simple3D.mathprimitives.PolarCoordinatef.class).split("\n").length);
	}

	@Test
	public void triangleContainment() throws Exception {
		// Each main prints one result per line, so four containment checks give four lines.
		assertEquals("true\ntrue\ntrue\nfalse\n", Mains.run(callero.simple3D.mathprimitives.Triangle.class));
	}

	@Test
	public void parallelLineMissesPlane() throws Exception {
		assertEquals("null\n", Mains.run(callero.simple3D.mathprimitives.Plane3D.class));
	}

	@Test
	public void lineSegmentsDoNotCross() throws Exception {
		assertEquals("false\n", Mains.run(callero.simple3D.mathprimitives.LineSegment.class));
	}

	@Test
	public void skewSegmentsHaveNoIntersection() throws Exception {
		assertEquals("null\n", Mains.run(callero.simple3D.mathprimitives.Vector3D.class));
		assertEquals("null\n", Mains.run(callero.simple3D.mathprimitives.Vector3Df.class));
	}

	@Test
	public void floatSegmentsCrossingInATiltedPlaneMeet() {
		// in the plane z = 0.7x + 0.1y; 2.4, 0.3 and 2.1 are not exact floats
		Vector3Df x = Vector3Df.intersection(new Vector3Df(3, 3, 2.4f), new Vector3Df(0, 0, 0),
				new Vector3Df(0, 3, 0.3f), new Vector3Df(3, 0, 2.1f));
		// All four points satisfy z = 0.7x + 0.1y, e.g. 0.7*3 + 0.1*3 = 2.4. The diagonals
		// (3,3)-(0,0) and (0,3)-(3,0) cross at x = y = 1.5, where z = 1.05 + 0.15 = 1.2. The 1e-5
		// tolerance absorbs float rounding.
		assertNotNull(x);
		assertEquals(1.5, x.x, 1e-5);
		assertEquals(1.2, x.z, 1e-5);
	}

	@Test
	public void lineFuncFindsMeetingPoint() throws Exception {
		// The meeting point is printed inside a list.
		assertEquals("[(24.0, 4.0, 19.0)]\n", Mains.run(callero.simple3D.funcVisualize.LineFunc3D.class));
	}

	@Test
	public void simpleColorPrintsItsValue() throws Exception {
		assertEquals("0.9999998888998519\n", Mains.run(SimpleColor.class));
	}

	@Test
	public void stlFloatsAreLittleEndian() throws Exception {
		assertEquals("-8.771822E-18\n", Mains.run(callero.simple3D.stl.STLInterface.class));
	}

	@Test
	public void transformBuildsSilently() throws Exception {
		// Success means that building the transform prints nothing at all.
		assertEquals("", Mains.run(callero.openglport.Transform.class));
	}
}
