/*
 * Linear interpolation from start to goal: 0 gives start, 1 gives goal, 0.25 a quarter of the way;
 * values beyond 0..1 extend the line.
 */
package callero.simple2D.curves;

import callero.simple3D.mathprimitives.Vector2D;

/**
 * A straight line between start and goal.
 *
 */
public class StraightLine extends Curve {

	public StraightLine(Vector2D start, Vector2D goal) {
		super(start, goal);
	}

	@Override
	public Vector2D getPointAt(double location) {
		double x = start.x + (goal.x - start.x) * location;
		double y = start.y + (goal.y - start.y) * location;
		return new Vector2D(x, y);
	}

}
