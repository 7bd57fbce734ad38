/*
 * Starts a `GriddedViewPortGLAWT` test window with fixed sizes and no icon.
 */
package callero.griddedvp;

public class MinimalTestGLAWT{

	public static void main(String[] args) 
	{
		new GriddedViewPortGLAWT("test gvp", null, 200, 160, 1000, 800, 100, 200, true);
	}

}
