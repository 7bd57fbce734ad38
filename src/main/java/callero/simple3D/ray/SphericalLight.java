/*
 * A sphere that is also a light: transform places it at position rather than center, and
 * illuminationAt returns color for every object and point, with no distance falloff or blocking
 * test, so Trace adds the full color at each hit.
 */
package callero.simple3D.ray;

import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Vector4D;

public class SphericalLight extends Sphere implements Light {
	private Vector4D color;
	private Vector4D position;
	private double diminishingFactor;
	
	private static final Vector4D black = new Vector4D(0,0,0,0);
	private static final double piHalf = Math.PI/2.0;
	
	public SphericalLight(Vector4D center, double radius, Surface s, Vector4D color, Vector4D position, double diminishingFactor) {
		super(center, radius, s);
		this.color=color;
		this.position = position;
		this.diminishingFactor = diminishingFactor;
	}

	@Override
	public Vector4D illuminationAt(Object3D obj, Vector4D point, Scene s) {
		return color;
	}

	public Vector4D getColor() {return color;}
	public Vector4D getTransformedPosition() { return transformedCenter; } 
	public double getDiminishingFactor() {return diminishingFactor;}

	/**
	 * Overrides Sphere.transform so the position argument, not center, decides where rays hit this
	 * sphere.
	 */
	@Override
	public void transform(Matrix4D m) {
		transformedCenter = m.apply(position);
	}


	/**
	 * Unlike Sphere, scaling leaves transformedRadius untouched.
	 */
	@Override
	public void scaleTransformed(double xFact, double yFact, double zFact) {
		transformedCenter = new Vector4D(transformedCenter.x * xFact, transformedCenter.y * yFact, transformedCenter.z * zFact, 1);
	}

}
