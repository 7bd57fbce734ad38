package callero.simple3D.funcVisualize;

import java.util.Collection;

import callero.simple3D.mathprimitives.Vector3D;

/**
 * A surface that can be intersected with a line and asked for a normal at an (x, y) point.
 */
public interface Function3D {
	
	/**
	 * if the given line has any intersection
	 * with the function, then the intersections will be returned
	 * @param with
	 * @return such intersections if they exist
	 * "null" if this line is "with" 
	 */
	public Collection<Vector3D> getIntersections(LineFunc3D with);
	
	/**
	 * calculations typically computes a normal vector together with the value forall resolution points
	 * required to draw the planes this function is built up of.
	 */
	public Vector3D normalIn(double x, double y);

}
