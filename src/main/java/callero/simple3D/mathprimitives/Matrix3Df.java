package callero.simple3D.mathprimitives;

/**
 * A 3x3 matrix of floats, given row by row and applied to column vectors.
 */
public class Matrix3Df
{
	protected float[][] m;
	
	public Matrix3Df(float a00,float a01,float a02,float a10,float a11,float a12,float a20,float a21,float a22)
	{
		// The arguments are given row by row, so a10 is row 1, column 0. This differs from
		// Matrix3D, whose constructor takes columns.
		m = new float[][]{{a00,a01,a02},{a10,a11,a12},{a20,a21,a22}};
	}
	
	public Vector3Df apply(Vector3Df v)
	{
		return new Vector3Df(m[0][0]*v.x+m[0][1]*v.y+m[0][2]*v.z,
				m[1][0]*v.x+m[1][1]*v.y+m[1][2]*v.z,
				m[2][0]*v.x+m[2][1]*v.y+m[2][2]*v.z);
	}
}
