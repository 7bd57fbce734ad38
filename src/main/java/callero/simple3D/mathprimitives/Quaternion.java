/*
 * Holds a rotation quaternion as a scalar part s and a vector part x, y, z. It can be filled from
 * three axis angles or from JOML's lookAlong, and then turned into a 4×4 rotation matrix. A fresh
 * Quaternion() has all four parts zero, and toRotationMatrix still yields the identity for it
 * because every product term vanishes.
 */
package callero.simple3D.mathprimitives;

import org.joml.Quaternionf;

public class Quaternion
{
  public float s;
  public float x;
  public float y;
  public float z;

  public Quaternion(float s, float x, float y, float z)
  {
    this.s = s;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Quaternion()
  {
  }

  /**
   * Each axis rotation contributes the cosine and sine of half its angle, as a rotation quaternion
   * does. For setRotation(PI, 0, 0) the x half-angle is PI/2, which gives s about 0, x 1, and y
   * and z 0.
   */
  public void setRotation(float xAngle, float yAngle, float zAngle)
  {
    float angle;
    
    angle = xAngle * 0.5F;
    float cosXAngle = (float)Math.cos(angle);
    float sinXAngle = (float)Math.sin(angle);

    angle = yAngle * 0.5F;
    float cosYAngle = (float)Math.cos(angle);
    float sinYAngle = (float)Math.sin(angle);

    angle = zAngle * 0.5F;
    float cosZAngle = (float)Math.cos(angle);
    float sinZAngle = (float)Math.sin(angle);

    this.s = cosXAngle * cosYAngle * cosZAngle + sinXAngle * sinYAngle * sinZAngle;
    this.x = sinXAngle * cosYAngle * cosZAngle - cosXAngle * sinYAngle * sinZAngle;
    this.y = cosXAngle * sinYAngle * cosZAngle + sinXAngle * cosYAngle * sinZAngle;
    this.z = cosXAngle * cosYAngle * sinZAngle - sinXAngle * sinYAngle * cosZAngle;
  }
  
  
	/**
	 * Uses the unit-quaternion formula, so s, x, y and z should have unit length for a pure
	 * rotation; (1, 0, 0, 0) gives the identity. Elements are passed row by row as named, with the
	 * last row and column fixed to 0, 0, 0, 1.
	 */
	public Matrix4Df toRotationMatrix()
	{
	   
	    //Create float variables needed to do the conversion
	    float xx = this.x * this.x;
	    float xy = this.x * this.y;
	    float xz = this.x * this.z;
	    float xs = this.x * this.s;
	 
	    float yy = this.y * this.y;
	    float yz = this.y * this.z;
	    float ys = this.y * this.s;
	 
	    float zz = this.z * this.z;
	    float zs = this.z * this.s;
	 
	 
	    //create matrix elements
	    float m11 = 1 - 2 * (yy + zz);
	    float m12 = 2 * (xy - zs);
	    float m13 = 2 * (xz + ys);
	    float m14 = 0;
	 
	    float m21 = 2 * (xy + zs);
	    float m22 = 1 - 2 * (xx + zz);
	    float m23 = 2 * (yz - xs);
	    float m24 = 0;
	 
	    float m31 = 2 * (xz - ys);
	    float m32 = 2 * (yz + xs);
	    float m33 = 1 - 2 * (xx + yy);
	    float m34 = 0;
	 
	    float m41 = 0;
	    float m42 = 0;
	    float m43 = 0;
	    float m44 = 1;
	 
	    return new Matrix4Df(m11,
				m12,
				m13,
				m14,
				m21,
				m22,
				m23,
				m24,
				m31,
				m32,
				m33,
				m34,
				m41,
				m42,
				m43,
				m44);
	 
	}
	
	/**
	 * The rotation that turns direction into -z, the viewing direction of a camera, keeping up in
	 * the plane of direction and up. The direction and up vectors must not be parallel.
	 */
	public static Quaternion lookAlong(Vector3Df direction, Vector3Df up) {
		Quaternionf q = new Quaternionf().lookAlong(direction.x, direction.y, direction.z, up.x, up.y, up.z);
		// JOML keeps the scalar part in w, which becomes s here.
		return new Quaternion(q.w, q.x, q.y, q.z);
	}
}
