package callero.simple3D.mathprimitives;

/**
 * A 3x3 matrix of doubles, stored row by row and applied to column vectors.
 */
public class Matrix3D
{
	protected double[][] m = new double[3][3];
	
	/**
	 * Builds the matrix whose columns are c0, c1 and c2.
	 */
	public Matrix3D(Vector3D c0,Vector3D c1,Vector3D c2)
	{
		// Column c is cols[c], so apply maps the unit X vector to c0, Y to c1 and Z to c2.
		Vector3D[] cols = {c0,c1,c2};
		for(int c = 0; c < 3; c++)
		{
			m[0][c] = cols[c].x;
			m[1][c] = cols[c].y;
			m[2][c] = cols[c].z;
		}
	}
	
	private Matrix3D()
	{
	}
	
	public Matrix3D transpose()
	{
		Matrix3D t = new Matrix3D();
		for(int r = 0; r < 3; r++)
		{
			for(int c = 0; c < 3; c++)
			{
				// Entry (r,c) goes to (c,r). The source rows are left unchanged.
				t.m[c][r] = m[r][c];
			}
		}
		return t;
	}
	
	public Vector3D apply(Vector3D v)
	{
		return new Vector3D(m[0][0]*v.x+m[0][1]*v.y+m[0][2]*v.z,
				m[1][0]*v.x+m[1][1]*v.y+m[1][2]*v.z,
				m[2][0]*v.x+m[2][1]*v.y+m[2][2]*v.z);
	}
}
