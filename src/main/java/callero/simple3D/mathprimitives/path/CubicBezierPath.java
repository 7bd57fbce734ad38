/*
 * Evaluates a cubic Bezier curve from start to goal, shaped by two control points, as a separate
 * weighted sum for each coordinate.
 */
package callero.simple3D.mathprimitives.path;

import callero.simple3D.mathprimitives.Vector3Df;

public class CubicBezierPath extends AbstractPath3D {
	
	private Vector3Df controlPoint1;
	private Vector3Df controlPoint2;
	private Vector3Df start;
	private Vector3Df goal;
	
	/**
	 * Arguments come in the order start, goal, then the two control points; controlPoint1 shapes
	 * the start end of the curve.
	 */
	public CubicBezierPath(Vector3Df start, Vector3Df goal, Vector3Df controlPoint1, Vector3Df controlPoint2) 
	{		
		this.controlPoint1 = controlPoint1;
		this.controlPoint2 = controlPoint2;		
		this.start = start;
		this.goal = goal;
	}
	
	@Override
	public Vector3Df getPosition(float percentage) {
		// The weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3 sum to 1, so t=0 returns start and
		// t=1 returns goal. At t=0.5 the point is one eighth each of start and goal plus three
		// eighths each of both control points.
		float x = (float) (Math.pow(1 - percentage,3) * start.x + 3 * Math.pow(1 - percentage,2) * percentage * controlPoint1.x + 
				3 * (1 - percentage) * Math.pow(percentage, 2) * controlPoint2.x + Math.pow(percentage, 3) * goal.x);
		float y = (float) (Math.pow(1 - percentage,3) * start.y + 3 * Math.pow(1 - percentage,2) * percentage * controlPoint1.y + 
				3 * (1 - percentage) * Math.pow(percentage, 2) * controlPoint2.y + Math.pow(percentage, 3) * goal.y);
		float z = (float) (Math.pow(1 - percentage,3) * start.z + 3 * Math.pow(1 - percentage,2) * percentage * controlPoint1.z + 
				3 * (1 - percentage) * Math.pow(percentage, 2) * controlPoint2.z + Math.pow(percentage, 3) * goal.z);
		return new Vector3Df(x,y,z);
	}
}
