package callero.simple3D.funcVisualize;

/**
* Functions3D are functions f: R^2 -> R 
* and thus are can be used to generate z = f(x,y).
* 
*/
public interface Function3DFloat extends Function3D {

	/**
	 * Float variant of z = f(x, y); unlike the double interface, it also carries the Function3D
	 * operations.
	 */
	public float compute(float x, float y);

}
