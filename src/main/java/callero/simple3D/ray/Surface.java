/*
 * Holds absorption and self-illumination factors; subclasses choose a color per surface point and
 * blend it through the protected interact.
 */
package callero.simple3D.ray;

import callero.simple3D.mathprimitives.Vector4D;

public abstract class Surface {
	protected double absorbedFact, illuminationFact;
	protected Surface(double absFakt, double illuminationFakt) { 
		absorbedFact =absFakt; 
		illuminationFact = illuminationFakt; 
	}

	/**
	 * computes the new color resulting from position (x,y) on the surface and incomingColor from surroundings
	 */
	public abstract Vector4D interact(Vector4D incomingColor, double x, double y);
	
	public double getAbsorbedFact() { return absorbedFact;}
	public double getIlluminationFact() { return illuminationFact;}
	/**
	 * Subtracts absorbedFact × (1 − myColor) from the incoming color, clamps at 0, adds
	 * illuminationFact × myColor, clamps at 1; e.g. white light on red with absorption 0.9 and no
	 * illumination gives (1, 0.1, 0.1).
	 */
	protected Vector4D interact(Vector4D incomingColor, Vector4D myColor) {
		Vector4D subtractionColor = new Vector4D(1,1,1,1);
		subtractionColor.subtract3DInPlace(myColor);
		
		Vector4D c = incomingColor.subtract3D(subtractionColor.scalarMultiply3D(absorbedFact));
		if(c.x<0) c.x=0;
		if(c.y<0) c.y=0;
		if(c.z<0) c.z=0;
		c = c.add3D(myColor.scalarMultiply3D(illuminationFact));
		if(c.x>1) c.x=1;
		if(c.y>1) c.y=1;
		if(c.z>1) c.z=1;
		return c;
	}
}
