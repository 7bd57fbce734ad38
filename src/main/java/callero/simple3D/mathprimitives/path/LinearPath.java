/*
 * Moves from start along a unit direction, so percentage 1 lands exactly length units away.
 */
package callero.simple3D.mathprimitives.path;

import callero.simple3D.mathprimitives.Vector3Df;

public class LinearPath extends AbstractPath3D {
	
	private Vector3Df start;
	private Vector3Df direction;
	private float length;
	
	public LinearPath(Vector3Df start, Vector3Df direction, float length) 
	{		
		this.start = start;
		// Normalizing means only the angle of direction matters; length alone sets the distance
		// covered.
		this.direction = direction.normalized();
		this.length = length;
	}
	
	@Override
	public Vector3Df getPosition(float percentage) {
		return start.add3D(direction.scalarMultiply3D(percentage * length));
	}
}
