/*
 * Holds a mutable float four-component vector, the single-precision counterpart of Vector4D with
 * the same rules: arithmetic uses x, y and z, results copy this.d, cross products multiply the d
 * values and InPlace methods other than the cross product keep d. Static batch subtraction over
 * float arrays writes 1 as the fourth component of each result. Intersection and collinearity
 * convert to Vector3Df, dropping d, so the tolerances of Vector3Df apply.
 */
package callero.simple3D.mathprimitives;

import org.joml.Vector3f;
import org.joml.Vector4f;

public class Vector4Df implements Cloneable
{
	public interface Vec4Funcf
	{
		Vector4Df compute(Vector4Df p, Object p2);
	}
	
	/**
	 * Public and mutable; every InPlace method writes these fields directly.
	 */
	public float x,y,z,d;
	
	public static final Vector4D NULLPOS = new Vector4D(0f,0f,0f,1f),E1 = new Vector4D(1f,0f,0f,1f),E2 = new Vector4D(0f,1f,0f,1f),
			E3 = new Vector4D(0f,0f,1f,1f);
	
	public Vector4Df(float x_,float y_,float z_,float d_)
	{
		x = x_;
		y = y_;
		z = z_;
		d = d_;
	}
	
	public Vector4Df(Vector3Df v3,float e)
	{
		x = v3.x;
		y = v3.y;
		z = v3.z;
		d = e;
	}
	
	public Vector4Df(float[] c)
	{
		x = c[0];
		y = c[1];
		z = c[2];
		d = c[3];
	}
	
	public Vector4Df(Vector3Df v)
	{
		x = v.x;
		y = v.y;
		z = v.z;
		d = 1;
	}	
	
	/**
	 * Narrows each double to float, including d.
	 */
	public Vector4Df(Vector4D v)
	{
		x = (float)v.x;
		y = (float)v.y;
		z = (float)v.z;
		d = (float)v.d;
	}
	
	public Vector4Df add3D(Vector4Df other)
	{
		return new Vector4Df(x+other.x,y+other.y,z+other.z,this.d);
	}
	
	/**
	 * Overload, not an override of Object.equals; d is not compared, and float differences are
	 * widened to double before the test.
	 */
	public boolean equals(Vector4Df other,double tolerance)
	{
		if(Math.abs(x-other.x)<=tolerance&&
		Math.abs(y-other.y)<=tolerance	&&
				Math.abs(z-other.z)<=tolerance)
		{
			return true;
		}
		
		return false;
	}
	
	public Vector4f getJomlFloatVersion()
	{
		return new Vector4f(x,y,z,d);
	}
	
	public Vector3f getJoml3FloatVersion()
	{
		return new Vector3f(x,y,z);
	}
	
	
	public boolean veryClose(Vector4Df v3,double closeness)
	{
		if((Math.abs(x-v3.x)<=closeness)&&
				(Math.abs(y-v3.y)<=closeness)&&
				(Math.abs(z-v3.z)<=closeness))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public Vector4Df subtract3D(Vector4Df other)
	{
		return new Vector4Df(x-other.x,y-other.y,z-other.z,this.d);
	}
	
	/**
	 * Vectors sit four floats apart in all three arrays; the fourth float of each input is never
	 * read and the result's fourth float is always set to 1. Example: with offsets 0 and count 2,
	 * dest[4..6] = minuends[4..6] - subtrahends[4..6] and dest[7] = 1.
	 */
	public static void subtract3D(float[] minuends,int minuendOffset,
			float[] subtrahends,int subtrahendOffset,
			float[]dest,int destOffset,
			int count)
	{
		for(int i=0;i<count;i++)
		{
			dest[destOffset+i*4] = minuends[minuendOffset+i*4]-subtrahends[subtrahendOffset+i*4];
			dest[destOffset+i*4+1] = minuends[minuendOffset+i*4+1]-subtrahends[subtrahendOffset+i*4+1];
			dest[destOffset+i*4+2] = minuends[minuendOffset+i*4+2]-subtrahends[subtrahendOffset+i*4+2];
			dest[destOffset+i*4+3] = 1f;
		}
	}
	
	/**
	 * Subtracts count vectors element-wise, stepping through each array by its own stride.
	 * Each result is written as four components with the last one set to 1.
	 */
	public static void subtract3D(float[] minuends,int minuendOffset,int minuend_stride,
			float[] subtrahends,int subtrahendOffset,int subtrahend_stride,
			float[]dest,int destOffset,int dest_stride,
			int count)
	{
		// Each array keeps its own cursor, so inputs with stride 3 (packed xyz) can feed a
		// destination with stride 4; strides of 4 reproduce the fixed-stride overload.
		int minuendP = minuendOffset;
		int destP = destOffset;
		int subtrP = subtrahendOffset;
		for(int i=0;i<count;i++)
		{
			dest[destP] = minuends[minuendP]-subtrahends[subtrP];
			dest[destP+1] = minuends[minuendP+1]-subtrahends[subtrP+1];
			dest[destP+2] = minuends[minuendP+2]-subtrahends[subtrP+2];
			dest[destP+3] = 1f;
			
			minuendP+=minuend_stride;
			subtrP+=subtrahend_stride;
			destP+=dest_stride;
			
		}
	}
	
	public void subtract3DInPlace(Vector4Df other)
	{
		this.x = x-other.x;
		this.y = y-other.y;
		this.z = z-other.z;
	}
	
	public void add3DInPlace(Vector4Df other)
	{
		this.x = x+other.x;
		this.y = y+other.y;
		this.z = z+other.z;
	}
	
	public Vector4Df scalarMultiply3D(float s)
	{
		return new Vector4Df(x*s,y*s,z*s,this.d);
	}
	
	public void scalarMultiply3DInPlace(float s)
	{
		x = x*s;
		y = y*s;
		z = z*s;
	}
	
	public Vector4Df crossProduct(Vector4Df other)
	{
		return new Vector4Df(y*other.z-z*other.y,z*other.x-x*other.z,x*other.y-y*other.x,d*other.d);
	}

	/**
	 * Temporaries keep the old x and y until the new z is computed; d becomes the product of both
	 * d values.
	 */
	public void crossProductInPlace(Vector4Df other)
	{
		float nx = y*other.z-z*other.y;
		float ny = z*other.x-x*other.z;
		z = x*other.y-y*other.x;
		x = nx;
		y = ny;
		d = d*other.d;
	}
	
	/**
	 * The squared sum is float arithmetic, widened for Math.sqrt and narrowed back.
	 */
	public float length3D()
	{
		return (float)Math.sqrt(x*x+y*y+z*z);
	}

	/**
	 * Zero length yields NaN components; d is copied unchanged, and normalizedInPlace does not
	 * touch it.
	 */
	public Vector4Df normalized()
	{
		float le = length3D();
		return new Vector4Df(x/le,y/le,z/le,this.d);	
	}

	public void normalizedInPlace()
	{
		float le = length3D();
		x = x/le;
		y = y/le;
		z = z/le;
	}
	
	/**
	 * Exact zero test without tolerance; d is ignored.
	 */
	public boolean isNull()
	{
		if(x==0&&y==0&&z==0)
		{
			return true;
		}
		
		return false;
	}
	
	public float dotProduct3D(Vector4Df other)
	{
		return x*other.x+y*other.y+z*other.z;
	}
	
	/**
	 * Inputs go through the Vector3Df(Vector4Df) constructor, which drops d; null passes through
	 * and a found point gets d = 1.
	 */
	public static Vector4Df intersection(Vector4Df s1,Vector4Df s2,Vector4Df t1,Vector4Df t2)
	{
		Vector3Df v = Vector3Df.intersection(new Vector3Df(s1),new Vector3Df(s2),new Vector3Df(t1),new Vector3Df(t2));
		if(v==null)
		{
			return null;
		}
		
		return new Vector4Df(v,1.0f);
	}
	
	/**
	 * Same result codes as Vector3Df.coLinear, computed from x, y and z only.
	 */
	public static int coLinear(Vector4Df v1,Vector4Df v2,Vector4Df v3)
	{
		return Vector3Df.coLinear(new Vector3Df(v1),new Vector3Df(v2),new Vector3Df(v3));
	}
	
	public float angle(Vector4Df other)
	{
		return (float)Math.acos(this.dotProduct3D(other)/(this.length3D()*other.length3D()));
	}
	
	/**
	 * Takes a double-precision Vector4D; this vector's float components are widened and the
	 * distance is computed in double, ignoring d.
	 */
	public double distance(Vector4D other)
	{
		return Math.sqrt((x-other.x)*(x-other.x)+(y-other.y)*(y-other.y)+
				(z-other.z)*(z-other.z));
	}

	@Override
	public String toString()
	{
		return "("+x+", "+y+", "+z+", "+d+")";
	}
	
	@Override
	public Object clone()
	{
		return new Vector4Df(this.x,this.y,this.z,this.d);
	}
	
}
