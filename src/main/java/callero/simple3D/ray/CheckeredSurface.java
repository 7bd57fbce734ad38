/*
 * Colours a plane in squares of squareSize, picking one of two colours from the plane coordinates
 * passed in, then hands that colour to the inherited interact together with the incoming light.
 */
package callero.simple3D.ray;

import callero.simple3D.mathprimitives.Vector4D;

public class CheckeredSurface extends Surface{

	
	private Vector4D color1;
	private Vector4D color2;
	private double squareSize;
	
	public CheckeredSurface(double squareSize,Vector4D color1,Vector4D color2, double absorptionFactor, double illuminationFactor) {
		super(absorptionFactor,illuminationFactor);
		this.color1=color1;
		this.color2=color2;
		this.squareSize=squareSize;
	}


	public Vector4D interact(Vector4D incommingColor, double x, double y) {
		// Casts to int truncate toward zero, so without this shift -0.5 and 0.5 would land in the
		// same square; with size 1, x -0.5 becomes -1.5, giving parity 1 against 0.
		if(x<0) x-=squareSize;
		if(y<0) y-=squareSize;
		double da=y/squareSize;
		if(da<0) da=-da;
		double db=x/squareSize;
		if(db<0) db=-db;
		int a=((int)da)%2;
		int b=((int)db)%2;
		// With squareSize 1, (x 0.5, y 1.5) gives b 0 and a 1, so color1 is used.
		if((a^b)==1)
		return interact(incommingColor,color1);
		else
		return interact(incommingColor,color2);
	}

}
