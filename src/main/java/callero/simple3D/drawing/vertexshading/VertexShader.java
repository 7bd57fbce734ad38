package callero.simple3D.drawing.vertexshading;

import callero.simple3D.drawing.fragmentshading.RowRasterizer;
import callero.simple3D.mathprimitives.Matrix4Df;

/**
 * All buffers are passed by reference and written in place by shade, so every setter must be
 * called with arrays of sufficient size before shade runs. Positions and vertex normals are read
 * with a stride of four floats per vertex, so their buffers need numberOfVertices*4 entries.
 * Vertex data is organized per triangle corner rather than per vertex, which means shared vertices
 * appear once for each triangle that uses them. Transformed vertex normals are stored as points,
 * that is position plus normal, so implementations subtract the transformed position to get back a
 * direction. Tangent and bitangent setters may be ignored by implementations that do not use them,
 * in which case the arrays passed are simply dropped.
 */
public interface VertexShader extends Cloneable{

	/**
	 * A basis are the coordinates that are given to the object as is. These coordinates aren't modified in place because everything
	 * within the basis can be used in transformations.
	 * @param basisGeometry
	 */
	public void setBasisGeometry(float[] basisGeometry);

	/**
	 * Sets the basis normals for the triangles (not the vertices!). The basis is how the normals are given, prior to any transformations.
	 * @param basisNormals
	 */
	public void setBasisTriangleNormals(float[] basisNormals);

	/**
	 * Sets the basis tangents (in world coordinates) for the triangles (not the vertices!). The basis is how the tangents are given, prior to any transformations.
	 * @param basisTangents
	 */
	public void setBasisTriangleTangents(float[] basisTangents);

	/**
	 * Sets the basis bitangents (in world coordinates) for the triangles (not the vertices!). The basis is how the bitangents are given, prior to any transformations.
	 * @param basisBitangents
	 */
	public void setBasisTriangleBitangents(float[] basisBitangents);

	
	/**
	 * Sets the basis normals for the vertices (not the triangles!). The basis is how the normals are given, prior to any transformations.
	 * @param basisVertexNormals
	 */
	public void setBasisVertexNormals(float[] basisVertexNormals);

	
	/**
	 * Sets the vertex data (in the basis).
	 * @param basisVertexData
	 */
	public void setBasisVertexData(float[] basisVertexData);
	
	/**
	 * Sets the buffer where the transformed geometry is outputted. To be used from within the vertex shader (usually when it computes the modelview).
	 * @param transformedGeometry
	 */
	public void setTransformedGeometry(float[] transformedGeometry);

	/**
	 * Sets the buffer where the transformed triangle normals are to be outputted. To be used from within the vertex shader (usually when it computes the modelview).
	 * @param transformedTriangleNormals
	 */
	public void setTransformedTriangleNormals(float[] transformedTriangleNormals);

	/**
	 * Sets the buffer where the transformed triangle tangents are to be outputted. To be used from within the vertex shader (usually when it computes the modelview).
	 * @param transformedTangents
	 */
	public void setTransformedTriangleTangents(float[] transformedTangents);

	/**
	 * Sets the buffer where the transformed triangle bitangents are to be outputted. To be used from within the vertex shader (usually when it computes the modelview).
	 * @param transformedBitangents
	 */
	public void setTransformedTriangleBitangents(float[] transformedBitangents);

	
	/**
	 * Sets the buffer where the transformed (and un-normalized) vertex normals are to be outputted. To be used from within the vertex shader (usually when it computes the modelview).
	 * @param transformedVertexNormals
	 */
	public void setTransformedVertexNormals(float[] transformedVertexNormals);
	
	/**
	 * Sets the buffer where the vertex data is to be outputted. Typically, this has the same size as the vertex data itself (though other, more advanced usages, can have it differently).
	 * This is used as input in rendering.
	 * @param transformedVertexData
	 */
	public void setTransformedVertexData(float[] transformedVertexData);
	/**
	 * Sets the transformation to be used in transforming the geometry into world coordinates.
	 * @param geometryTransform
	 */
	public void setGeometryTransform(Matrix4Df geometryTransform);
	
	/**
	 * Sets the row rasterizer used for rendering.
	 * @param fShader
	 */
	public void setFragmentShader(RowRasterizer fShader);
	
	/**
	 * Executes the vertex shader. <br/><b>Note:</b> After the vertex shader, the build-in vertex shader has a buffer with the
	 * actual triangles that need to be rendered.
	 * @param numberOfVertices The number of vertices that should be transformed.
	 * @param numberOfTriangles The number of triangles that need to be dealt with.
	 * @param singleVertexDataSize Number of entries that compose a single vertex. Often is a multiple of 3 as it's used together with the normal.
	 */
	public void shade(int numberOfVertices, int numberOfTriangles, int singleVertexDataSize);

	
	/**
	 * Executes the vertex shader using the given memory. <br/><b>Note:</b> Most likely to be used only to set up the build-in vertex shader's memory.
	 * @param numberOfVertices The number of vertices that should be transformed.
	 * @param numberOfTriangles The number of triangles that need to be dealt with.
	 * @param transformedGeometry The buffer where the transformed geometry should be output.
	 * @param transformedNormals The buffer where the transformed triangle normals should be output.
	 * @param transformedVertexData The buffer where the vertex data should be output.
	 * @param singleVertexDataSize Number of entries that compose a single vertex. Often is a multiple of 3 as it's used together with the normal.
	 */

	public void shade(int numberOfVertices, int numberOfTriangles, float[] transformedGeometry, float[] transformedNormals, float[] transformedVertexData, int singleVertexDataSize);
	
	/**
	 * Implementations shown return shallow copies that share buffers with the original, so two
	 * clones shading concurrently write into the same arrays and will overwrite each other's
	 * results.
	 */
	public Object clone();
}
