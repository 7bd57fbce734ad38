/*
 * Transforms positions and vertex and triangle normals through the geometry transform, then writes
 * per-corner normals into the vertex data. For each triangle, in the order myObj returns them, it
 * stores nine floats: x, y and z for corners a, b and c. Each value is the transformed
 * vertex-normal entry minus the transformed position of that vertex, so the result is a direction
 * relative to the vertex.
 */
package callero.simple3D.drawing.vertexshading;

import callero.simple3D.objects.Primitive3Df;

public class PhongVertexShader extends PureGeometryVertexShader {

	
	public PhongVertexShader(Primitive3Df myObj) {
		super(myObj);
	}

	@Override
	public void shade(int numberOfVertices, int numberOfTriangles, int singleVertexDataSize) {
		//Transform the geometry.
		geometryTransform.apply(basisGeometry, 0, transformedGeometry, 0, numberOfVertices);
			
		//Transform the vertex normals.
		geometryTransform.apply(basisVertexNormals, 0, this.transformedVertexNormals, 0, numberOfVertices);
	
		geometryTransform.apply(basisTriangleNormals, 0, this.transformedTriangleNormals, 0, numberOfTriangles);
		int i = 0;
		for(Primitive3Df.DrawingTriangle t : myObj.getTriangles()){
			// Vertex arrays hold four floats per vertex, and only the first three are read. For
			// example, triangle 2 fills indices 18 to 26, with corner b's x at 21.
			this.transformedVertexData[i*9] = transformedVertexNormals[t.a*4] - transformedGeometry[t.a*4];
			this.transformedVertexData[i*9+1] = transformedVertexNormals[t.a*4+1] - transformedGeometry[t.a*4+1];
			this.transformedVertexData[i*9+2] = transformedVertexNormals[t.a*4+2] - transformedGeometry[t.a*4+2];
			this.transformedVertexData[i*9+3] = transformedVertexNormals[t.b*4] - transformedGeometry[t.b*4];
			this.transformedVertexData[i*9+4] = transformedVertexNormals[t.b*4+1] - transformedGeometry[t.b*4+1];
			this.transformedVertexData[i*9+5] = transformedVertexNormals[t.b*4+2] - transformedGeometry[t.b*4+2];
			this.transformedVertexData[i*9+6] = transformedVertexNormals[t.c*4] - transformedGeometry[t.c*4];
			this.transformedVertexData[i*9+7] = transformedVertexNormals[t.c*4+1] - transformedGeometry[t.c*4+1];
			this.transformedVertexData[i*9+8] = transformedVertexNormals[t.c*4+2] - transformedGeometry[t.c*4+2];
			i++;
		}		
	}
	
	/**
	 * The clone shares the same array references as this shader. geometryTransform and
	 * fragmentShader are not carried over, so they must be set on the clone before it shades.
	 */
	@Override
	public Object clone() {
		PhongVertexShader vs = new PhongVertexShader(this.myObj);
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
