package callero.simple2D.curves;

import callero.simple3D.mathprimitives.Vector2D;

/**
 * A 2D Curve demanding a point at a given value of x with 0 <= x <= 1
 *
 */
public abstract class Curve {
	/**
	 * Type ids for the three curve subclasses.
	 */
	public static final int STRAIGHT_LINE_TYPE = 0, QUADRATIC_BEZIER_TYPE = 1, CUBIC_BEZIER_TYPE = 2;
	protected Vector2D start, goal;

	/**
	 * Endpoints are stored by reference, so later changes to the vectors move the curve.
	 */
	public Curve(Vector2D start, Vector2D goal) {
		this.start = start;
		this.goal = goal;
	}

	/**
	 * the point on the curve at the location
	 * 
	 * @param location,
	 *            a double varying from 0...1
	 * @return the point on the curve
	 */
	public abstract Vector2D getPointAt(double location);
}
