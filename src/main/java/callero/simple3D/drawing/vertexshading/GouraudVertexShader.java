package callero.simple3D.drawing.vertexshading;

import callero.simple3D.mathprimitives.Vector4Df;
import callero.simple3D.objects.Primitive3Df;

public class GouraudVertexShader extends PureGeometryVertexShader {

	//Position of the light in 3D space.
	private volatile Vector4Df lightPosition;
	//The illumination intensity buffer. One float per vertex.
	private volatile float[] illuBuffer;
	
	public GouraudVertexShader(Primitive3Df myObj, Vector4Df lightPosition) {
		super(myObj);
		this.lightPosition = lightPosition;
		// Sized as three floats per triangle; indexing it by vertex in the loop above assumes
		// numberOfVertices does not exceed that.
		illuBuffer = new float[myObj.getNrOfTriangles()*3];
	}
	
	/**
	 * Sets the light position in 3D space.
	 * @param lightPosition The position
	 */
	public void setLightPosition(Vector4Df lightPosition) {
	    this.lightPosition = lightPosition;
    }

	@Override
	public void shade(int numberOfVertices, int numberOfTriangles, int singleVertexDataSize) {	
		//Transform the geometry.
		geometryTransform.apply(basisGeometry, 0, transformedGeometry, 0, numberOfVertices);
		
		//Transform the vertex normals.
		geometryTransform.apply(basisVertexNormals, 0, this.transformedVertexNormals, 0, numberOfVertices);
		
		//Compute the illumination buffer
		for(int i = 0; i < numberOfVertices; i++){
			float px = transformedGeometry[i*4];
			float py = transformedGeometry[i*4+1];
			float pz = transformedGeometry[i*4+2];
			
			// The transformed vertex normal buffer is treated as a point, so subtracting the
			// transformed position recovers the direction; this relies on the normals having been
			// stored as position plus normal.
			float normX = transformedVertexNormals[i*4] - px;
			float normY = transformedVertexNormals[i*4+1] - py;
			float normZ = transformedVertexNormals[i*4+2] - pz;
		
			float dirX = lightPosition.x - px;
			float dirY = lightPosition.y - py;
			float dirZ = lightPosition.z - pz;
			// If the light sits exactly on a vertex, len is zero and the direction becomes NaN,
			// which then fails the clamp below and yields 0.
			float len = (float)Math.sqrt(dirX*dirX + dirY*dirY + dirZ*dirZ);
			dirX /= len;
			dirY /= len;
			dirZ /= len;
			
			// The normal is not normalized here, so the intensity scales with the stored normal
			// length.
			float dot = dirX*normX+dirY*normY+dirZ*normZ;
			//clamp to 0 - the smallest possible value.
			illuBuffer[i] = dot >= 0.0f ? dot : 0.0f;
		}
		
		//Transform the triangle normals and output the illumination of every triangle vertex.
		geometryTransform.apply(basisTriangleNormals, 0, this.transformedTriangleNormals, 0, numberOfTriangles);
		int i = 0;
		// Writes one intensity per triangle corner in triangle order, so transformedVertexData
		// must hold at least three floats per triangle; vertices shared by triangles are repeated.
		for(Primitive3Df.DrawingTriangle t : myObj.getTriangles()){
			for(int j : new int[]{t.a, t.b, t.c}){
				this.transformedVertexData[i] = illuBuffer[j];
				i++;
			}
		}		
	}
	
	@Override
	public Object clone() {
		// Buffers are shared with the original, not copied, so both shaders write into the same
		// arrays; illuBuffer is freshly allocated by the constructor.
		GouraudVertexShader vs = new GouraudVertexShader(this.myObj, this.lightPosition);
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
