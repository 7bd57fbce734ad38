/*
 * Offers pi as a float constant for single-precision math.
 */
package callero.simple3D.mathprimitives;

public class SMath {
	
	public final static float PI = (float) java.lang.Math.PI;
}
