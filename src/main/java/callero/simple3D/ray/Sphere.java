/*
 * Models a sphere for ray tracing: transform places its center in the scene, computeIntersections
 * finds where a ray enters and leaves it, and computeOutgoingRay mirrors a ray off the surface at
 * a hit. transform must run before intersection, reflection or normals, since all of them read
 * transformedCenter.
 */
package callero.simple3D.ray;

import java.util.LinkedList;
import java.util.List;

import callero.simple3D.TransformationEngine;
import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Vector4D;

public class Sphere implements Object3D {
	/**
	 * Hits at a ray parameter of this or less are dropped, so a ray that starts on the surface, as
	 * reflected rays do, does not hit its own start point again.
	 */
	private static final double minDistForIntersection = 0.001; 
	
	private final Vector4D center;
	private final double radius;	
	private final Surface surface;
	
	protected Vector4D transformedCenter;
	private double transformedRadius;
	private final double radiusSquared;
	
	public Sphere(Vector4D center, double radius, Surface s) {
		this.center = center;
		this.radius = radius;
		surface = s;
		radiusSquared = radius*radius;
	}


	@Override
	public List<Vector4D> computeIntersections(Ray r) {
		LinkedList<Vector4D>li = new LinkedList<Vector4D>();

		Vector4D a = r.getOrigin().subtract3D(transformedCenter); 
		Vector4D d = r.getDirection().normalized(); 
		
		// Solves |a + k d|² = r² for unit d as k² + l k − n = 0; e.g. origin (0,0,0), direction
		// (0,0,1), center (0,0,10), radius 2 give l = −20, n = −96, p = 16, so k1 = 12 and k2 = 8,
		// far hit listed first.
		double l = 2*(a.x*d.x + a.y*d.y + a.z*d.z); 
		double n = radiusSquared - (a.x*a.x + a.y*a.y + a.z*a.z); 
		double p = l*l + 4*n; 
		if(p<0) return li;
		double q = Math.sqrt(p); 
		double k1 = (-l+q)/2.0; 
		double k2 = (-l-q)/2.0;

		if(k1>minDistForIntersection) {
			li.add(r.getOrigin().add3D(d.scalarMultiply3D(k1)));
		}
		if(k2>minDistForIntersection) {
			li.add(r.getOrigin().add3D(d.scalarMultiply3D(k2)));
		}
		
		return li;
	}

	public Vector4D getTransformedCenter() {
		return transformedCenter;
	}


	public double getTransformedRadius() {
		return transformedRadius;
	}


	public Surface getSurface() {
		return surface;
	}

	
	double cmin = 1000000, cmax = -10000000;
	@Override
	public Ray computeOutgoingRay(Ray incoming, Vector4D intersectionPoint) {
		Vector4D fromCenter = intersectionPoint.subtract3D(transformedCenter);
		// The outgoing direction is the outward radius rotated by π − w about the axis normal to
		// both vectors, and the bounce keeps (1 − absorbedFact) of the energy.
		double w = fromCenter.angle(incoming.getDirection());
		if(w!=0) {
			Vector4D orth = fromCenter.crossProduct(incoming.getDirection()).normalized();
			Matrix4D rot = TransformationEngine.rotationAxis(orth, Math.PI-w);
			Vector4D newDir = rot.apply(fromCenter);
			return new Ray(intersectionPoint,newDir,incoming.getEnergy()*(1-surface.getAbsorbedFact()));
		} else {
			// Angle 0 means the ray runs along the outward radius, so it is sent straight back
			// with its energy unchanged.
			return new Ray(intersectionPoint,incoming.getDirection().scalarMultiply3D(-1),incoming.getEnergy());			
		}
	}


	@Override
	public void transform(Matrix4D m) {
		transformedCenter = m.apply(center);
		transformedRadius = radius;
	}


	@Override
	public Surface getSurfaceAt(Vector4D position) {
		return surface;
	}


	@Override
	public Vector4D normalAt(Vector4D position) {
		return position.subtract3D(transformedCenter).normalized();
	}


	@Override
	public Vector4D interactAt(Vector4D incomingLight, Vector4D position) {
		return surface.interact(incomingLight, 0, 0);
	}


	@Override
	public void scaleTransformed(double xFact, double yFact, double zFact) {
		transformedRadius*= zFact;
		transformedCenter = new Vector4D(transformedCenter.x * xFact, transformedCenter.y * yFact, transformedCenter.z * zFact, 1);
	}
}
