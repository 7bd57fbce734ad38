package callero.simple3D;

import callero.simple3D.mathprimitives.Vector4Df;

/**
 * Shared buffers and helpers for the sutherland-hodgman-clipping-algorithm.
 * 
 * Attention: the workingTextureCoordinateList is only a buffer. there is no clipping of the texture coordinate list in this class.
 * 
 *
 */
public class ClippingEngine {
	
	public static Vector4Df[] workingVectorList, workingPerspectiveVectorList;
	public static float[] workingTextureCoordinateList;
	public static Vector4Df[] drawingVecList, perspectiveVecList;
	public static float[] drawingTexCoordList;
	
	
	public static float xMitte, yMitte, viewerDistance;
	public static float leftBorder, rightBorder, upperBorder, lowerBorder;
	
	static {
		workingVectorList = new Vector4Df[100];
		workingPerspectiveVectorList = new Vector4Df[100];
		
		workingTextureCoordinateList = new float[200]; // this is the buffer for performing Sutherland-Hodgman-clipping on 3D coordinates and texture coordinates.
	}
	
	
	/**
	 * Projects each vector of vecList into the slot of perspectiveVecList with the same index, so
	 * perspectiveVecList must hold at least as many preallocated vectors as vecList. Example:
	 * viewerDistance 100, z 100, x 50 gives xMitte+25.
	 */
	public static void calcPerspective(Vector4Df [] vecList, Vector4Df [] perspectiveVecList) {
		int assignIndex = 0;
		for(Vector4Df currentVec: vecList) {
			// A vector with z equal to -viewerDistance makes this zero and yields infinite or NaN
			// screen coordinates.
			float perspectiveDenom = viewerDistance+currentVec.z;
			Vector4Df ponl = perspectiveVecList[assignIndex++];
			ponl.x = xMitte+currentVec.x*viewerDistance/perspectiveDenom;
			ponl.y = yMitte+currentVec.y*viewerDistance/perspectiveDenom;
			// z and d are copied unchanged so later steps keep the depth next to the projected x
			// and y.
			ponl.z = currentVec.z;
			ponl.d = currentVec.d;
		}
		
	}
}
