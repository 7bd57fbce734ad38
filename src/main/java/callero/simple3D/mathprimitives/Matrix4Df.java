package callero.simple3D.mathprimitives;

import org.joml.Matrix4f;

import callero.simple3D.TransformationEngine;

/**
 * Float twin of Matrix4D: stored row by row, applied to column vectors, translation in column 3.
 * The InPlace methods multiply this matrix from the right; all others leave it unchanged.
 */
public class Matrix4Df implements Cloneable
{
	public static final Matrix4Df ID = new Matrix4Df(1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1);
	
	protected float[][] m = new float[4][4];
	
	public Matrix4Df(float a00,float a01,float a02,float a03,
			float a10,float a11,float a12,float a13,
			float a20,float a21,float a22,float a23,
			float a30,float a31,float a32,float a33)
	{
		m[0][0] = a00; m[0][1] = a01; m[0][2] = a02; m[0][3] = a03;
		m[1][0] = a10; m[1][1] = a11; m[1][2] = a12; m[1][3] = a13;
		m[2][0] = a20; m[2][1] = a21; m[2][2] = a22; m[2][3] = a23;
		m[3][0] = a30; m[3][1] = a31; m[3][2] = a32; m[3][3] = a33;
	}
	
	public Matrix4Df(float[][] rows)
	{
		for(int r = 0; r < 4; r++)
		{
			for(int c = 0; c < 4; c++)
			{
				m[r][c] = rows[r][c];
			}
		}
	}
	
	public Matrix4Df(Matrix4D d)
	{
		for(int r = 0; r < 4; r++)
		{
			for(int c = 0; c < 4; c++)
			{
				m[r][c] = (float)d.m[r][c];
			}
		}
	}
	
	/**
	 * Returns a new matrix that translates by p.
	 */
	public static Matrix4Df getPositionTransform(Vector3Df p)
	{
		return ID.change(new int[]{0,3,1,3,2,3},p.x,p.y,p.z);
	}
	
	/**
	 * Returns a copy in which the entry (rowColPairs[2k], rowColPairs[2k+1]) is values[k].
	 */
	public Matrix4Df change(int[] rowColPairs,float... values)
	{
		Matrix4Df rv = new Matrix4Df(m);
		for(int k = 0; k < values.length; k++)
		{
			rv.m[rowColPairs[2*k]][rowColPairs[2*k+1]] = values[k];
		}
		return rv;
	}
	
	/**
	 * Returns this*o.
	 */
	public Matrix4Df multiply(Matrix4Df o)
	{
		float[][] p = new float[4][4];
		for(int r = 0; r < 4; r++)
		{
			for(int c = 0; c < 4; c++)
			{
				p[r][c] = m[r][0]*o.m[0][c]+m[r][1]*o.m[1][c]+m[r][2]*o.m[2][c]+m[r][3]*o.m[3][c];
			}
		}
		return new Matrix4Df(p);
	}
	
	/**
	 * Returns M*v with all four rows; there is no division by the fourth coordinate.
	 */
	public Vector4Df apply(Vector4Df v)
	{
		Vector4Df rv = new Vector4Df(0,0,0,0);
		apply(v,rv);
		return rv;
	}
	
	/**
	 * Writes M*v into out; v and out may be the same vector.
	 */
	public void apply(Vector4Df v,Vector4Df out)
	{
		float x = v.x, y = v.y, z = v.z, d = v.d;
		out.x = m[0][0]*x+m[0][1]*y+m[0][2]*z+m[0][3]*d;
		out.y = m[1][0]*x+m[1][1]*y+m[1][2]*z+m[1][3]*d;
		out.z = m[2][0]*x+m[2][1]*y+m[2][2]*z+m[2][3]*d;
		out.d = m[3][0]*x+m[3][1]*y+m[3][2]*z+m[3][3]*d;
	}
	
	/**
	 * Transforms count vectors of four floats (x,y,z,w) from src into dst; the offsets count
	 * floats.
	 */
	public void apply(float[] src,int srcOff,float[] dst,int dstOff,int count)
	{
		for(int i = 0; i < count; i++)
		{
			int s = srcOff+4*i, t = dstOff+4*i;
			float x = src[s], y = src[s+1], z = src[s+2], d = src[s+3];
			for(int r = 0; r < 4; r++)
			{
				dst[t+r] = m[r][0]*x+m[r][1]*y+m[r][2]*z+m[r][3]*d;
			}
		}
	}
	
	/**
	 * Writes the matrix column by column into out, the order OpenGL reads.
	 */
	public void getColumnMajor(float[] out)
	{
		for(int c = 0; c < 4; c++)
		{
			for(int r = 0; r < 4; r++)
			{
				out[c*4+r] = m[r][c];
			}
		}
	}
	
	private void multiplyInPlace(Matrix4Df o)
	{
		m = multiply(o).m;
	}
	
	public void translateInPlace(Vector3Df t)
	{
		multiplyInPlace(getPositionTransform(t));
	}
	
	public void rotateInPlace(Vector3Df r)
	{
		multiplyInPlace(TransformationEngine.rotation(r));
	}
	
	/**
	 * Multiplies with the rotations about X, then Y, then Z: this = this*Rx*Ry*Rz.
	 */
	public void rotateXYZInPlace(Vector3Df r)
	{
		multiplyInPlace(TransformationEngine.rotationX(r.x).multiply(TransformationEngine.rotationY(r.y))
				.multiply(TransformationEngine.rotationZ(r.z)));
	}
	
	public void scaleInPlace(Vector3Df s)
	{
		multiplyInPlace(TransformationEngine.scale(s.x,s.y,s.z));
	}
	
	/**
	 * Replaces the contents with the OpenGL perspective projection.
	 */
	public void setPerspective(float fovy,float aspect,float zNear,float zFar,boolean zZeroToOne)
	{
		Matrix4f j = new Matrix4f().setPerspective(fovy,aspect,zNear,zFar,zZeroToOne);
		for(int r = 0; r < 4; r++)
		{
			for(int c = 0; c < 4; c++)
			{
				m[r][c] = j.get(c,r);
			}
		}
	}
	
	@Override
	public Object clone()
	{
		return new Matrix4Df(m);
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
