/*
 * Checks that a straight line and the quadratic and cubic Bezier curves all run from the start
 * point at t = 0 to the goal at t = 1, and where each lies partway along.
 */
package callero.simple2D.curves;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import callero.simple3D.mathprimitives.Vector2D;

public class CurveTest {

	/**
	 * Formats the point as "x,y" through the double's string form, so the checks below need exact
	 * values with no tolerance.
	 */
	private static String at(Curve c, double t) {
		Vector2D p = c.getPointAt(t);
		return p.x + "," + p.y;
	}

	@Test
	public void curvesRunFromStartToGoalThroughTheirControlPoints() {
		Vector2D start = new Vector2D(0, 0);
		Vector2D goal = new Vector2D(4, 0);
		Curve line = new StraightLine(start, goal);
		Curve quad = new QuadraticBezier(start, new Vector2D(2, 4), goal);
		Curve cubic = new CubicBezier(start, new Vector2D(0, 4), new Vector2D(4, 4), goal);
		for (Curve c : new Curve[] { line, quad, cubic }) {
			assertEquals("0.0,0.0", at(c, 0));
			assertEquals("4.0,0.0", at(c, 1));
		}
		assertEquals("1.0,0.0", at(line, 0.25));
		// At t = 0.5 the quadratic weighs its points 1/4, 1/2, 1/4, giving (2,4)/2 + (4,0)/4 =
		// (2,2); the cubic weighs them 1/8, 3/8, 3/8, 1/8, giving (0,4)·3/8 + (4,4)·3/8 + (4,0)/8
		// = (2,3).
		assertEquals("2.0,2.0", at(quad, 0.5));
		assertEquals("2.0,3.0", at(cubic, 0.5));
	}
}
