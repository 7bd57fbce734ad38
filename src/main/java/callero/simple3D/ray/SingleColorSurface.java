/*
 * Gives a surface one fixed color: interact ignores the surface position and hands the incoming
 * color plus that color to the blending rule shared in Surface.
 */
package callero.simple3D.ray;

import callero.simple3D.mathprimitives.Vector4D;

public class SingleColorSurface extends Surface {
	private Vector4D color;
	private Vector4D subtractionColor;
	
	public SingleColorSurface(double absorbedFact, double illuminatingFact, Vector4D color) {
		super(absorbedFact,illuminatingFact);
		this.color = color;
		subtractionColor = new Vector4D(1,1,1,1);
		subtractionColor.subtract3DInPlace(color);
	}

	/**
	 * Gives the same value as the inherited getter.
	 */
	@Override
	public double getAbsorbedFact() {
		return absorbedFact;
	}

	@Override
	public Vector4D interact(Vector4D incomingColor, double x, double y) {
		return interact(incomingColor,color);
	}
	public Vector4D getColor() {
		return color;
	}

}
