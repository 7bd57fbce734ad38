package callero.simple3D.drawing.vertexshading;

import callero.simple3D.drawing.fragmentshading.RowRasterizer;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.objects.Primitive3Df;

/**
 * Transforms positions and triangle normals with geometryTransform and copies vertex data
 * unchanged. The tangent setters are no-ops, so tangent data given to this class is dropped.
 */
public class PureGeometryVertexShader implements VertexShader {

	//The object in question.
	protected volatile Primitive3Df myObj;
	///The basis geometry - the way it's stored in the object. To be used in transformations.
	protected volatile float[] basisGeometry;
	///The basis triangle normals - the way they're stored in the object. To be used in transformations.
	protected volatile float[] basisTriangleNormals;
	///The basis un-normalizedvertex normals - the way they're stored in the object. To be used in transformations.
	protected volatile float[] basisVertexNormals;
	///The basis vertex data - the way it's stored in the object. To be used in transformations.
	protected volatile float[] basisVertexData;
	///The transformed un-normalized vertex normals.
	protected volatile float[] transformedVertexNormals;
	///The transformed geometry.
	protected volatile float[] transformedGeometry;
	///The transformed trianle normals.
	protected volatile float[] transformedTriangleNormals;
	///The transformed vertex data. To be used in rendering.
	protected volatile float[] transformedVertexData;
	
	///A Matrix that has (at minimum) the tranformations associated with geometry.
	protected Matrix4Df geometryTransform;
	
	protected RowRasterizer fragmentShader;
	
	public PureGeometryVertexShader(Primitive3Df myObj){
		this.myObj = myObj;
	}
	
	@Override
	public void setBasisGeometry(float[] basisGeometry) {
		this.basisGeometry = basisGeometry;
	}

	@Override
	public void setBasisTriangleNormals(float[] basisNormals) {
		this.basisTriangleNormals = basisNormals;
	}
	
	@Override
	public void setBasisVertexNormals(float[] basisVertexNormals) {
		this.basisVertexNormals = basisVertexNormals;	
	}
	
	@Override
	public void setBasisVertexData(float[] basisVertexData) {
		this.basisVertexData = basisVertexData;
	}
	
	@Override
	public void setGeometryTransform(Matrix4Df geometryTransform) {
		this.geometryTransform = geometryTransform;		
	}
	
	@Override
	public void setTransformedGeometry(float[] transformedGeometry) {
		this.transformedGeometry = transformedGeometry;			
	}
	
	@Override
	public void setTransformedTriangleNormals(float[] transformedNormals) {
		this.transformedTriangleNormals = transformedNormals;	
	}
	
	@Override
	public void setTransformedVertexNormals(float[] transformedVertexNormals) {
		this.transformedVertexNormals = transformedVertexNormals;	
	}
	
	@Override
	public void setTransformedVertexData(float[] transformedVertexData) {
		this.transformedVertexData = transformedVertexData;
	}
	
	@Override
	public void setFragmentShader(RowRasterizer fShader) {
		this.fragmentShader = fShader;	
	}
	
	/**
	 * Ignored here; only subclasses that keep tangents store them.
	 */
	@Override
	public void setBasisTriangleTangents(float[] basisTangents) {}
	
	@Override
	public void setBasisTriangleBitangents(float[] basisBitangents) {}
	
	@Override
	public void setTransformedTriangleTangents(float[] transformedTangents) {}
	
	@Override
	public void setTransformedTriangleBitangents(float[] transformedBitangents) {}
	
	/**
	 * Writes into the passed buffers instead of the fields, leaving the stored transformed buffers
	 * untouched.
	 */
	@Override
	public void shade(int numberOfVertices, int numberOfTriangles, float[] transformedGeometry, float[] transformedNormals, float[] transformedVertexData, int singleVertexDataSize) {
		geometryTransform.apply(basisGeometry, 0, transformedGeometry, 0, numberOfVertices);
		geometryTransform.apply(basisTriangleNormals, 0, transformedNormals, 0, numberOfTriangles);
		// Copies three corners per triangle; basisVertexData and transformedVertexData must each
		// hold at least numberOfTriangles*3*singleVertexDataSize floats or arraycopy throws.
		System.arraycopy(basisVertexData, 0, transformedVertexData, 0, numberOfTriangles*3*singleVertexDataSize);
	}
	
	/**
	 * Vertex normals are not transformed here, so transformedVertexNormals keeps whatever it held
	 * before.
	 */
	@Override
	public void shade(int numberOfVertices, int numberOfTriangles, int singleVertexDataSize) {	
		// apply is given vertex and triangle counts, while positions are read elsewhere with a
		// stride of four floats per vertex.
		geometryTransform.apply(basisGeometry, 0, transformedGeometry, 0, numberOfVertices);
		geometryTransform.apply(basisTriangleNormals, 0, transformedTriangleNormals, 0, numberOfTriangles);
		System.arraycopy(basisVertexData, 0, transformedVertexData, 0, numberOfTriangles*3*singleVertexDataSize);		
	}

	/**
	 * The clone is shallow: all eight buffer references are shared, while geometryTransform and
	 * fragmentShader are not carried over and stay null.
	 */
	@Override
	public Object clone() {
		PureGeometryVertexShader vs = new PureGeometryVertexShader(myObj);
		vs.basisGeometry = this.basisGeometry;
		vs.basisTriangleNormals = this.basisTriangleNormals;
		vs.basisVertexNormals = this.basisVertexNormals;
		vs.basisVertexData = this.basisVertexData;
		vs.transformedVertexNormals = this.transformedVertexNormals;
		vs.transformedGeometry = this.transformedGeometry;
		vs.transformedTriangleNormals = this.transformedTriangleNormals;
		vs.transformedVertexData = this.transformedVertexData;
		return vs;
	}
}
