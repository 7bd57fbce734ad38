/*
 * Holds a mutable double-precision four-component vector whose arithmetic acts on x, y and z only.
 * The fourth component d is carried along: add, subtract, scale and normalize copy this.d into
 * their results, cross products multiply the two d values, and the InPlace add, subtract, scale
 * and normalize leave d unchanged. Intersection and collinearity convert to Vector3D and delegate
 * there, and JOML float copies are available.
 */
package callero.simple3D.mathprimitives;

import org.joml.Vector3f;
import org.joml.Vector4f;

public class Vector4D implements Cloneable
{
	
	public interface Vec4Func
	{
		Vector4D compute(Vector4D p, Object p2);
	}
	
	public double x,y,z,d;
	/**
	 * All four constants carry d = 1, the same d the Vector4D(Vector3D) constructor sets.
	 */
	public static final Vector4D NULLPOS = new Vector4D(0,0,0,1),E1 = new Vector4D(1,0,0,1),E2 = new Vector4D(0,1,0,1),
			E3 = new Vector4D(0,0,1,1);
	
	public Vector4D(double x_,double y_,double z_,double d_)
	{
		x = x_;
		y = y_;
		z = z_;
		d = d_;
	}
	
	public Vector4D(Vector3D v3,double e)
	{
		x = v3.x;
		y = v3.y;
		z = v3.z;
		d = e;
	}
	
	/**
	 * Needs at least four elements; c[3] becomes d.
	 */
	public Vector4D(double[] c)
	{
		x = c[0];
		y = c[1];
		z = c[2];
		d = c[3];
	}
	
	public Vector4D(Vector3D v)
	{
		x = v.x;
		y = v.y;
		z = v.z;
		d = 1;
	}
	
	public Vector4D(Vector4Df v)
	{
		x = v.x;
		y = v.y;
		z = v.z;
		d = v.d;
	}
	
	public Vector4D add3D(Vector4D other)
	{
		return new Vector4D(x+other.x,y+other.y,z+other.z,this.d);
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so hash-based collections do not use it; d is
	 * not compared.
	 */
	public boolean equals(Vector4D other,double tolerance)
	{
		if(Math.abs(x-other.x)<=tolerance&&
		Math.abs(y-other.y)<=tolerance	&&
				Math.abs(z-other.z)<=tolerance)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Narrows every component to float, losing digits beyond float precision.
	 */
	public Vector4f getJomlFloatVersion()
	{
		return new Vector4f((float)x,(float)y,(float)z,(float)d);
	}
	
	public Vector3f getJoml3FloatVersion()
	{
		return new Vector3f((float)x,(float)y,(float)z);
	}
	
	
	public boolean veryClose(Vector4D v3,double closeness)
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
	
	public Vector4D subtract3D(Vector4D other)
	{
		return new Vector4D(x-other.x,y-other.y,z-other.z,this.d);
	}
	
	public void subtract3DInPlace(Vector4D other)
	{
		this.x = x-other.x;
		this.y = y-other.y;
		this.z = z-other.z;
	}
	
	public void add3DInPlace(Vector4D other)
	{
		this.x = x+other.x;
		this.y = y+other.y;
		this.z = z+other.z;
	}
	
	public Vector4D scalarMultiply3D(double s)
	{
		return new Vector4D(x*s,y*s,z*s,this.d);
	}
	
	public void scalarMultiply3DInPlace(double s)
	{
		x = x*s;
		y = y*s;
		z = z*s;
	}
	
	public Vector4D crossProduct(Vector4D other)
	{
		// d is the product of both d values, so two vectors with d = 1 give d = 1.
		return new Vector4D(y*other.z-z*other.y,z*other.x-x*other.z,x*other.y-y*other.x,d*other.d);
	}

	public void crossProductInPlace(Vector4D other)
	{
		double nx = y*other.z-z*other.y;
		double ny = z*other.x-x*other.z;
		z = x*other.y-y*other.x;
		x = nx;
		y = ny;
		d = d*other.d;
	}
	
	public double length3D()
	{
		return Math.sqrt(x*x+y*y+z*z);
	}

	public Vector4D normalized()
	{
		double le = length3D();
		return new Vector4D(x/le,y/le,z/le,this.d);	
	}

	public void normalizedInPlace()
	{
		double le = length3D();
		x = x/le;
		y = y/le;
		z = z/le;
	}
	
	/**
	 * Exact comparison with zero, without tolerance; d is ignored.
	 */
	public boolean isNull()
	{
		if(x==0&&y==0&&z==0)
		{
			return true;
		}
		
		return false;
	}
	
	public double dotProduct3D(Vector4D other)
	{
		return x*other.x+y*other.y+z*other.z;
	}
	
	/**
	 * Null from Vector3D.intersection passes through; a found point is returned with d = 1.0
	 * whatever the inputs' d were.
	 */
	public static Vector4D intersection(Vector4D s1,Vector4D s2,Vector4D t1,Vector4D t2)
	{
		Vector3D v = Vector3D.intersection(new Vector3D(s1),new Vector3D(s2),new Vector3D(t1),new Vector3D(t2));
		if(v==null)
		{
			return null;
		}
		
		return new Vector4D(v,1.0);
	}
	
	/**
	 * Returns the code Vector3D.coLinear produces for the three converted points.
	 */
	public static int coLinear(Vector4D v1,Vector4D v2,Vector4D v3)
	{
		return Vector3D.coLinear(new Vector3D(v1),new Vector3D(v2),new Vector3D(v3));
	}
	
	/**
	 * Radians; a zero-length vector on either side gives NaN.
	 */
	public double angle(Vector4D other)
	{
		return Math.acos(this.dotProduct3D(other)/(this.length3D()*other.length3D()));
	}
	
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
		return new Vector4D(this.x,this.y,this.z,this.d);
	}
	
}
