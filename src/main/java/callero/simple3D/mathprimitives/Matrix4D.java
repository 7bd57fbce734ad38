package callero.simple3D.mathprimitives;

/**
 * A 4x4 matrix of doubles, stored row by row and applied to column vectors (v' = M*v). The
 * translation stands in column 3. Only the InPlace methods of the float twin change a matrix;
 * change, changeCol and multiply return new ones, so the shared ID stays the identity.
 */
public class Matrix4D implements Cloneable
{
	/**
	 * Every user shares this one instance, so its array must never be written. The copying methods
	 * below leave it as it is.
	 */
	public static final Matrix4D ID = getDiagMatrix(1,1,1,1);
	
	protected double[][] m = new double[4][4];
	
	public Matrix4D(double a00,double a01,double a02,double a03,
			double a10,double a11,double a12,double a13,
			double a20,double a21,double a22,double a23,
			double a30,double a31,double a32,double a33)
	{
		m[0][0] = a00; m[0][1] = a01; m[0][2] = a02; m[0][3] = a03;
		m[1][0] = a10; m[1][1] = a11; m[1][2] = a12; m[1][3] = a13;
		m[2][0] = a20; m[2][1] = a21; m[2][2] = a22; m[2][3] = a23;
		m[3][0] = a30; m[3][1] = a31; m[3][2] = a32; m[3][3] = a33;
	}
	
	/**
	 * The values are copied, so later writes to rows do not reach this matrix. rows must be at
	 * least 4x4.
	 */
	public Matrix4D(double[][] rows)
	{
		for(int r = 0; r < 4; r++)
		{
			for(int c = 0; c < 4; c++)
			{
				m[r][c] = rows[r][c];
			}
		}
	}
	
	public Matrix4D(Matrix4Df f)
	{
		for(int r = 0; r < 4; r++)
		{
			for(int c = 0; c < 4; c++)
			{
				m[r][c] = f.m[r][c];
			}
		}
	}
	
	public static Matrix4D getDiagMatrix(double a,double b,double c,double d)
	{
		return new Matrix4D(a,0,0,0, 0,b,0,0, 0,0,c,0, 0,0,0,d);
	}
	
	/**
	 * Returns a copy in which the entry (rowColPairs[2k], rowColPairs[2k+1]) is values[k].
	 */
	public Matrix4D change(int[] rowColPairs,double... values)
	{
		// Work on a copy so that this matrix, and ID in particular, stay unchanged.
		Matrix4D rv = new Matrix4D(m);
		// values.length sets how many entries change. rowColPairs needs at least 2*values.length
		// indices; any extra ones are ignored.
		for(int k = 0; k < values.length; k++)
		{
			rv.m[rowColPairs[2*k]][rowColPairs[2*k+1]] = values[k];
		}
		return rv;
	}
	
	/**
	 * Returns a copy whose column col is (a,b,c,d).
	 */
	public Matrix4D changeCol(int col,double a,double b,double c,double d)
	{
		// Example: changeCol(3,tx,ty,tz,1) sets the translation column.
		return change(new int[]{0,col,1,col,2,col,3,col},a,b,c,d);
	}
	
	/**
	 * Returns this*o.
	 */
	public Matrix4D multiply(Matrix4D o)
	{
		// The product goes into a new array, so o may be this matrix.
		double[][] p = new double[4][4];
		for(int r = 0; r < 4; r++)
		{
			for(int c = 0; c < 4; c++)
			{
				p[r][c] = m[r][0]*o.m[0][c]+m[r][1]*o.m[1][c]+m[r][2]*o.m[2][c]+m[r][3]*o.m[3][c];
			}
		}
		return new Matrix4D(p);
	}
	
	/**
	 * Returns M*v with all four rows; there is no division by the fourth coordinate.
	 */
	public Vector4D apply(Vector4D v)
	{
		Vector4D rv = new Vector4D(0,0,0,0);
		apply(v,rv);
		return rv;
	}
	
	/**
	 * Writes M*v into out; v and out may be the same vector.
	 */
	public void apply(Vector4D v,Vector4D out)
	{
		// All inputs are read into locals before the first write, which is what lets out be the
		// same object as v.
		double x = v.x, y = v.y, z = v.z, d = v.d;
		out.x = m[0][0]*x+m[0][1]*y+m[0][2]*z+m[0][3]*d;
		out.y = m[1][0]*x+m[1][1]*y+m[1][2]*z+m[1][3]*d;
		out.z = m[2][0]*x+m[2][1]*y+m[2][2]*z+m[2][3]*d;
		out.d = m[3][0]*x+m[3][1]*y+m[3][2]*z+m[3][3]*d;
	}
	
	@Override
	public Object clone()
	{
		// The row constructor copies the values, so the clone shares no array with this matrix.
		return new Matrix4D(m);
	}
	
	@Override
	public String toString()
	{
		String s = "";
		for(int r = 0; r < 4; r++)
		{
			s += m[r][0]+" "+m[r][1]+" "+m[r][2]+" "+m[r][3]+"\n";
		}
		return s;
	}
}
