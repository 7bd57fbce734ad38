/*
 * Evaluates a quadratic Bezier curve from start to goal, bent toward one control point, computing
 * each coordinate separately.
 */
package callero.simple3D.mathprimitives.path;

import callero.simple3D.mathprimitives.Vector3Df;

public class QuadraticBezierPath extends AbstractPath3D {

	private Vector3Df controlPoint;
	private Vector3Df start;
	private Vector3Df goal;
	
	/**
	 * Arguments come in the order start, goal, then the control point.
	 */
	public QuadraticBezierPath(Vector3Df start, Vector3Df goal, Vector3Df controlPoint) 
	{
		this.controlPoint = controlPoint;
		this.start = start;
		this.goal = goal;
	}

	public Vector3Df getPosition(float percentage) 
	{
		// The weights (1-t)^2, 2(1-t)t and t^2 sum to 1; at t=0.5 the point is a quarter start,
		// half control point and a quarter goal.
		float x = (float) (Math.pow(1 - percentage,2) * start.x + 2 * (1 - percentage) * percentage * controlPoint.x + Math.pow(percentage, 2) * goal.x);
		float y = (float) (Math.pow(1 - percentage,2) * start.y + 2 * (1 - percentage) * percentage * controlPoint.y + Math.pow(percentage, 2) * goal.y);
		float z = (float) (Math.pow(1 - percentage,2) * start.z + 2 * (1 - percentage) * percentage * controlPoint.z + Math.pow(percentage, 2) * goal.z);
		return new Vector3Df(x,y,z);
	}
}
