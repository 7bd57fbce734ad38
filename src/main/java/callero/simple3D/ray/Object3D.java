/*
 * Declares what a ray-traced shape supplies: the points where a ray meets it, the ray leaving a
 * hit, the normal and surface at a point, how light interacts there, and its placement.
 */
package callero.simple3D.ray;

import java.util.List;

import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Vector4D;

public interface Object3D {
	public List<Vector4D> computeIntersections(Ray r);
	//assume the point is on the surface of the object
	public Ray computeOutgoingRay(Ray incoming, Vector4D point);
	public void transform(Matrix4D m);
	public Surface getSurfaceAt(Vector4D point);
	public Vector4D normalAt(Vector4D point);
	public Vector4D interactAt(Vector4D incomingLight, Vector4D point);
	public void scaleTransformed(double xFact,double yFact,double zFact);
}
