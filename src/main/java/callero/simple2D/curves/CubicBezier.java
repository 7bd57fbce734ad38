/*
 * Cubic Bézier curve whose two control points bend the path between the start and goal inherited
 * from Curve.
 */
package callero.simple2D.curves;

import callero.simple3D.mathprimitives.Vector2D;

/**
 * The cubic bezier curve (4 points)
 *
 */
public class CubicBezier extends Curve {
	private Vector2D controlPoint1, controlPoint2;

	public CubicBezier(Vector2D start, Vector2D controlPoint1, Vector2D controlPoint2, Vector2D goal) {
		super(start, goal);
		this.controlPoint1 = controlPoint1;
		this.controlPoint2 = controlPoint2;
	}

	@Override
	public Vector2D getPointAt(double location) {
		// At t = 0.5 the weights are 0.125, 0.375, 0.375, 0.125, so start (0,0), controls (0,4)
		// and (4,4), goal (4,0) give (2,3).
		double x = Math.pow(1 - location, 3) * start.x + 3 * Math.pow(1 - location, 2) * location * controlPoint1.x
				+ 3 * (1 - location) * Math.pow(location, 2) * controlPoint2.x + Math.pow(location, 3) * goal.x;
		double y = Math.pow(1 - location, 3) * start.y + 3 * Math.pow(1 - location, 2) * location * controlPoint1.y
				+ 3 * (1 - location) * Math.pow(location, 2) * controlPoint2.y + Math.pow(location, 3) * goal.y;
		return new Vector2D(x, y);
	}
}
