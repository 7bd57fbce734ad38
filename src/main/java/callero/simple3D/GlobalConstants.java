/*
 * Tolerance comparison: two values count as equal when their absolute difference is strictly below
 * 1E-7, in either double or float.
 */
package callero.simple3D;

public class GlobalConstants {
	public static final double EQUIV_TOLERANCED = 1E-7;
	public static final float  EQUIV_TOLERANCEF = 1E-7f;
	
	public static boolean near(double a1, double a2) {
		if(Math.abs(a1-a2) < EQUIV_TOLERANCED) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static boolean near(float a1, float a2) {
		if(Math.abs(a1-a2) < EQUIV_TOLERANCEF) {
			return true;
		}
		else {
			return false;
		}
	}
	
}
