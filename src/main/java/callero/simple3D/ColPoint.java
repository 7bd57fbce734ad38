/*
 * A coloured point: a homogeneous position with w = 1 plus integer r, g and b values, readable
 * from a flat int array and copyable with clone.
 */
package callero.simple3D;

import callero.simple3D.mathprimitives.Vector4D;

public class ColPoint implements Cloneable {
	public Vector4D position;
	public int r, g, b;
	
	/**
	 * Reads six consecutive ints in the order x, y, z, r, g, b; startIdx 6 uses indices 6 to 11.
	 */
	public ColPoint(int [] valArr, int startIdx) {
		position = new Vector4D(valArr[0+startIdx], valArr[1+startIdx], valArr[2+startIdx], 1);
		r = valArr[3+startIdx];
		g = valArr[4+startIdx];
		b = valArr[5+startIdx];
	}
	
	public ColPoint(double x, double y, double z, int r, int g, int b) {
		position = new Vector4D(x, y, z, 1);
		this.r = r;
		this.g = g;
		this.b = b;
	}
	
	public String toString() {
		String returnString = "(x: "+position.x+", y: "+position.y+", z: "+position.z+", r: "+r+", g: "+g+", b: "+b+")";
		return returnString;
	}
	
	private ColPoint() {
		
	}
	
	
	/**
	 * Builds the copy through the private no-argument constructor and clones the position instead
	 * of assigning the same reference.
	 */
	public Object clone() {
		ColPoint p = new ColPoint();
		p.position = (Vector4D)position.clone();
		p.r = r;
		p.g = g;
		p.b = b;
		return p;
	}
}
