/*
 * Starts a `GriddedViewPortGLAWTwithSWVP` test window with fixed sizes and no icon.
 */
package callero.griddedvp;

public class MinimalTestGLAWTwithSWVP{

	public static void main(String[] args) 
	{
		new GriddedViewPortGLAWTwithSWVP("test gvp", null, 200, 160, 1000, 800, 100, 200, true);
	}

}
