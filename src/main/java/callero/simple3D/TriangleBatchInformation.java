/*
 * Holds a batch of triangles as a slice of shared arrays: references to the vertex, normal and
 * texture-coordinate arrays, a start offset into each, and the triangle count. The constructor
 * only assigns the references, and nothing checks the offsets or the count against the array
 * lengths.
 */
package callero.simple3D;

import callero.simple3D.mathprimitives.Vector2DInt;
import callero.simple3D.mathprimitives.Vector4Df;

public class TriangleBatchInformation {
    public Vector4Df[] vertices;
    public int offsetInVertices;
    public Vector4Df[] normals;
    public int offsetInNormals;
    public Vector2DInt[] texCoords;
    public int offsetInTexCoords;
    public int numberOfTriangles;
    public TriangleBatchInformation(Vector4Df[] vertices, int offsetInVertices,
                                    Vector4Df[] normals, int offsetInNormals,
                                    Vector2DInt[] texCoords, int offsetInTexCoords, int numberOfTriangles){
        this.vertices = vertices;
        this.offsetInVertices = offsetInVertices;
        this.normals = normals;
        this.offsetInNormals = offsetInNormals;
        this.texCoords = texCoords;
        this.offsetInTexCoords = offsetInTexCoords;
        this.numberOfTriangles = numberOfTriangles;
    }
}
