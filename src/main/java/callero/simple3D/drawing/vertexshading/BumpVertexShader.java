/*
 * Transforms an object's positions, vertex and triangle normals, and per-triangle tangents and
 * bitangents through the shared geometry transform. It then copies the basis vertex data
 * unchanged. Last, for each triangle it builds a 3x3 matrix from the transformed tangent,
 * bitangent and normal data and passes the light and camera positions to its apply method. The
 * tangent and bitangent setters must be called before shade, together with the basis and output
 * setters inherited from the base class.
 */
package callero.simple3D.drawing.vertexshading;

import callero.simple3D.mathprimitives.Matrix3Df;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.objects.Primitive3Df;

public class BumpVertexShader extends PureGeometryVertexShader{

	//A point in 3D space that is the light position.
	protected Vector3Df lightPos;
	
	//A point in 3D space that is the camera position.
	protected Vector3Df cameraPos;
	
	//The tangents per triangle.
	protected volatile float[] basisTriangleTangents;
	//The transformed tangents per triangle.
	protected volatile float[] transformedTriangleTangents;
	//The bitangents per triangle.
	protected volatile float[] basisTriangleBitangents;
	//The transformed bitangents per triangle.
	protected volatile float[] transformedTriangleBitangents;

	public BumpVertexShader(Primitive3Df myObj) {
		super(myObj);
	}

	/**
	 * Overrides the base class's empty setter so the tangent array is kept for shade; the
	 * bitangent and transformed setters below do the same.
	 */
	@Override
	public void setBasisTriangleTangents(float[] basisTangents) {
		this.basisTriangleTangents = basisTangents;
	}

	@Override
	public void setBasisTriangleBitangents(float[] basisBitangents) {
		this.basisTriangleBitangents = basisBitangents;
	}

	@Override
	public void setTransformedTriangleTangents(float[] transformedTangents) {
		this.transformedTriangleTangents = transformedTangents;
	}

	@Override
	public void setTransformedTriangleBitangents(float[] transformedBitangents) {
		this.transformedTriangleBitangents = transformedBitangents;
	}

	/**
	 * The variant that takes caller buffers is not supported here, so callers use the
	 * three-argument shade, which writes into the buffers set beforehand.
	 */
	@Override
	public void shade(int numberOfVertices, int numberOfTriangles, float[] transformedGeometry, float[] transformedNormals, float[] transformedVertexData, int singleVertexDataSize) {
		throw new RuntimeException("Operation not implemented in this vertex shader.");
	}

	@Override
	public void shade(int numberOfVertices, int numberOfTriangles, int singleVertexDataSize) {
		geometryTransform.apply(basisGeometry, 0, transformedGeometry, 0, numberOfVertices);
		geometryTransform.apply(basisVertexNormals, 0, transformedVertexNormals, 0, numberOfVertices);		
		geometryTransform.apply(basisTriangleNormals, 0, transformedTriangleNormals, 0, numberOfTriangles);
		geometryTransform.apply(basisTriangleTangents, 0, transformedTriangleTangents, 0, numberOfTriangles);
		geometryTransform.apply(basisTriangleBitangents, 0, transformedTriangleBitangents, 0, numberOfTriangles);
		
		// Copies three corners per triangle: for example, 2 triangles with 4 floats per vertex
		// copy 2*3*4 = 24 floats.
		System.arraycopy(basisVertexData, 0, transformedVertexData, 0, numberOfTriangles*3*singleVertexDataSize);
		
		int k = 0;
		for(int i = 0; i < numberOfTriangles; i++){
			// Each group of three arguments takes the tangent, bitangent and normal component at
			// one index.
			Matrix3Df tangentMatrix = new Matrix3Df(transformedTriangleTangents[k], transformedTriangleBitangents[k], transformedTriangleNormals[k++],
					transformedTriangleTangents[k], transformedTriangleBitangents[k], transformedTriangleNormals[k++],
					transformedTriangleTangents[k], transformedTriangleBitangents[k], transformedTriangleNormals[k]);
			tangentMatrix.apply(lightPos);
			tangentMatrix.apply(cameraPos);
		}
	}
}
