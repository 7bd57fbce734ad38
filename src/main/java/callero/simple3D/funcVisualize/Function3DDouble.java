package callero.simple3D.funcVisualize;

/**
* Functions3D are functions f: R^2 -> R 
* and thus are can be used to generate z = f(x,y).
* 
*/
public interface Function3DDouble {

	/**
	 * Returns z = f(x, y) in double precision.
	 */
	public double compute(double x, double y);

}
