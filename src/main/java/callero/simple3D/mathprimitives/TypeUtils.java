/*
 * Converts between the double Vector4D and the float Vector4Df by building new vectors, element by
 * element for arrays. The single-vector getFor overloads pass null through as null.
 */
package callero.simple3D.mathprimitives;

public class TypeUtils {

	public static Vector4Df[] copyFrom4DArrayTo4DfArray(Vector4D[] l) {
		Vector4Df[] r = new Vector4Df[l.length];
		
		for(int i = 0; i < l.length; i++) {
			r[i] = new Vector4Df(l[i]);
		}
		
		return r;
	}
	
	public static Vector4D[] copyFrom4DfArrayTo4DArray(Vector4Df[] l) {
		Vector4D[] r = new Vector4D[l.length];
		
		for(int i = 0; i < l.length; i++) {
			r[i] = new Vector4D(l[i]);
		}
		
		return r;
	}
	
	public static Vector4D getFor(Vector4Df v) {
		if(v == null)
			return null;
		return new Vector4D(v);
	}
	
	public static Vector4Df getFor(Vector4D v) {
		if(v == null)
			return null;
		return new Vector4Df(v);
	}
}
