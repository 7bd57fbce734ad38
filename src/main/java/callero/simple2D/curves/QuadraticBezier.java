/*
 * Quadratic Bézier curve bent toward one control point between the inherited start and goal.
 */
package callero.simple2D.curves;

import callero.simple3D.mathprimitives.Vector2D;

/**
 * The quadratic bezier curve (3 points)
 *
 */
public class QuadraticBezier extends Curve {
	private Vector2D controlPoint;

	public QuadraticBezier(Vector2D start, Vector2D controlPoint, Vector2D goal) {
		super(start, goal);
		this.controlPoint = controlPoint;
	}

	@Override
	public Vector2D getPointAt(double location) {
		// At t = 0.5 the weights are 0.25, 0.5, 0.25, so start (0,0), control (2,4), goal (4,0)
		// give (2,2).
		double x = Math.pow(1 - location, 2) * start.x + 2 * (1 - location) * location * controlPoint.x
				+ Math.pow(location, 2) * goal.x;
		double y = Math.pow(1 - location, 2) * start.y + 2 * (1 - location) * location * controlPoint.y
				+ Math.pow(location, 2) * goal.y;
		return new Vector2D(x, y);
	}
}
