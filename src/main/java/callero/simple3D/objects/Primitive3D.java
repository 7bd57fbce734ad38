/*
 * Keeps a triangle mesh that is built from merged points and index triples, then frozen by
 * finalize() into arrays that both rendering paths read. Each DrawingTriangle computes its face
 * normal and, when textured, its tangent frame from the shared point list. finalize() drops
 * unreferenced points, averages face normals per vertex and allocates transformed and drawing
 * arrays that alias each other, so transform(Matrix4D) followed by a software draw needs no
 * copying. The OpenGL path packs interleaved float buffers into VAOs chosen by shader flags. Other
 * methods derive new finalized meshes by subdivision, tip cutting or vertex reordering.
 */
package callero.simple3D.objects;

import de.telratro.abstracttools.HashCollection;
import de.telratro.abstracttools.graph.Graph;

import calvemex.AbstractBinaryRelation;
import calvemex.ListUtils;
import calvemex.Pair;
import calvemex.StringUtils;
import calvemex.linalg.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import org.lwjgl.opengl.GL11;

import callero.openglport.Camera;
import callero.openglport.ShaderFactory;
import callero.openglport.Transform;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.openglport.interfaces.TextureInterface;
import callero.openglport.interfaces.VAOInterface;
import callero.simple3D.GlobalConstants;
import callero.simple3D.PointLight;
import callero.simple3D.Primitive3DTransform;
import callero.simple3D.SimpleColor;
import callero.simple3D.TransformationEngine;
import callero.simple3D.drawing.HistoricDrawingEngine;
import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.mathprimitives.PolarCoordinate;
import callero.simple3D.mathprimitives.Vector2D;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

/**
 * Points are added and triangles specified while unfinalized. finalize() must run before
 * transform, the draw methods, clone() or any buffer getter, because they read vertices, normals
 * and the aliased arrays it allocates. Triangles added after finalize() are not in the drawing
 * arrays until finalize() runs again.
 */
public class Primitive3D implements Object3D{

    /**
     * Shared by all instances: records whether drawGL last enabled GL_CULL_FACE, so consecutive
     * culling objects skip the repeated glEnable. It reflects only changes made through drawGL.
     */
    private static boolean faceCullingCurrentlyEnabled = false;   
    
    ShaderInterface myShader;
    /**
     * Built on the first debug draw by any instance and then shared; the camera and viewport given
     * on that first call are the ones passed to ShaderFactory.
     */
    private static ShaderInterface debugShader;
    private String name;
    
    /**
     * Feeds getNextAnonymeName; the post-increment means the first generated name ends in 0 and
     * each later one in the next integer.
     */
    private static int anonNameCounter = 0;
    
    private SimpleColor globalColor;
    Texture text;
    Texture bumpText;
    TextureInterface textGL;
    TextureInterface normalTextGL;
    /**
     * One VAO slot per combination of the four shader flags; getMeshNumberFor turns a shader into
     * the slot index and prepareShader fills slots lazily.
     */
    VAOInterface[] myVAOs;
    /**
     * Sixteen slots, one for each value of the four-bit number built by getMeshNumberFor.
     */
    private final static int MAX_USED_DIFFERENT_MESHES = 16;
    /**
     * Debug meshes for normals, tangents, bitangents and wireframe, each built lazily by its draw
     * method; normalMesh is shared by the averaged and the per-triangle normal views.
     */
    VAOInterface normalMesh;
    VAOInterface tangentMesh;
    VAOInterface biTangentMesh;
    VAOInterface wireFrameMesh;
    
    /**
     * When set, drawGL leaves out the per-object transformObject uniform and draws instanced,
     * letting the multi instance supply per-instance data to the VAO.
     */
    Primitive3DMulti myMultiInstance;
    
    /**
     * Counted up and down by specifyTriangle and removeTriangle; finalize() sizes the drawing
     * arrays by it.
     */
    int nrOfTriangles;
    /**
     * Fixed by finalize() after unused points are pruned; transform, the light loop and
     * updateNormals iterate up to it.
     */
    int nrOfVertices;
    /**
     * Frozen copy of basisVectorList made at finalize(); it holds the same Vector4D objects, and
     * update() refreshes it from the build list.
     */
    Vector4D[] vertices;
    /**
     * Per-vertex averaged unit normals; normalPositions holds vertex plus normal, so transform()
     * can push both points through one matrix and recover the transformed normal as their
     * difference.
     */
    Vector4D[] normals;
    Vector4D[] normalPositions;
    /**
     * Array view of basisPointTriangleMap indexed by vertex, filled at finalize(); after pruning
     * every entry is a non-empty list.
     */
    LinkedList<DrawingTriangle>[] pointTriangleMap;
    /**
     * Allocated once at finalize() and overwritten in place by transform(Matrix4D); the drawing
     * lists refer to these same objects.
     */
    Vector4D[] transformedVertices;
    Vector4D[] transformedNormals;
    /**
     * One value per vertex written by computeDirectionalLightAngle, then read by the software
     * shading loops.
     */
    double[] transformedDirectionalLightIntensity;
    
    Primitive3DTransform currentTransform;
    
    /**
     * Three slots per triangle in triangles order, so triangle k uses slots 3k to 3k+2;
     * drawingVecList and drawingNormalList entries are the transformed vertex and normal objects
     * themselves.
     */
    Vector4D[] drawingVecList;
    Vector4D[] perspectiveVecList;
    Vector4D[] drawingNormalList;
    SimpleColor[] drawingColList;
    /**
     * Six floats per triangle, the three texture coordinate pairs in corner order, copied from the
     * triangles at finalize().
     */
    float[] drawingTexCoordList;
    
    /**
     * Build-time points; triangle indices a, b, c point into this list until finalize() compacts
     * it.
     */
    ArrayList<Vector4D> basisVectorList;
    /**
     * Buckets point indices by their exact distance from the origin so that near-duplicate lookup
     * only scans buckets of similar length.
     */
    TreeMap<Double, HashSet<Integer>> vertexDistanceToZeroMap;
    /**
     * Maps a point index to the triangles using it; removeTriangle deletes a key once its list
     * empties, so a missing key marks an unused point for removeUnusedVertices.
     */
    HashMap<Integer, LinkedList<DrawingTriangle>> basisPointTriangleMap;
    LinkedList<DrawingTriangle> triangles;
    double gloss;
    /**
     * Chooses averaged per-vertex normals over the flat face normal in getVAODataPerTriangleFor.
     */
    boolean averagedNormals;
    
    boolean isFinalized;
    /**
     * Dirty flags: prepareShader re-uploads the solid VAOs while meshChanged is set, and each
     * debug draw re-uploads its own mesh while its flag is set.
     */
    boolean meshChanged;
    boolean normalMeshChanged;
    boolean tangentMeshChanged;
    boolean biTangentMeshChanged;
    boolean useFaceCulling;

    /**
     * Requires a finalized source, since the vertex, normal and drawing arrays are dereferenced
     * here. Shaders, textures, GL texture handles and VAO objects are shared with the source;
     * name, globalColor, averagedNormals and myMultiInstance are not copied, so the copy carries a
     * freshly generated name.
     */
    @Override
    public Object clone(){
        Primitive3D p = new Primitive3D();
        p.myShader = myShader;
        p.text = text;
        p.bumpText = bumpText;
        p.textGL = textGL;
        p.normalTextGL = normalTextGL;
        // The slot array is new but the VAO objects in it are the source's, so both objects draw
        // from the same GPU buffers until a slot is replaced.
        p.myVAOs = myVAOs.clone();
        p.normalMesh = normalMesh;
        p.tangentMesh = tangentMesh;
        p.biTangentMesh = biTangentMesh;
        p.wireFrameMesh = wireFrameMesh;
        p.nrOfTriangles = nrOfTriangles;
        p.nrOfVertices = nrOfVertices;
        // These array copies hold the same Vector4D objects and adjacency lists as the source.
        p.vertices = vertices.clone();
        p.normals = normals.clone();
        p.normalPositions = normalPositions.clone();
        p.pointTriangleMap = pointTriangleMap.clone();
        // transform() writes into these vectors in place, so each gets a copy of its own. The map
        // lets the drawing lists below alias the copies as the source's lists alias its vectors.
        HashMap<Vector4D, Vector4D> oldToNewVectorMap = new HashMap<Vector4D, Vector4D>();
        // Example: if the source's drawingVecList[4] is its transformedVertices[2], the map makes
        // p.drawingVecList[4] the copy's transformedVertices[2].
        p.transformedVertices = new Vector4D[transformedVertices.length];
        p.transformedNormals = new Vector4D[transformedNormals.length];
        for(int i=0; i<transformedVertices.length; i++){
            p.transformedVertices[i] = (Vector4D)transformedVertices[i].clone();
            p.transformedNormals[i] = (Vector4D)transformedNormals[i].clone();
            oldToNewVectorMap.put(transformedVertices[i], p.transformedVertices[i]);
            oldToNewVectorMap.put(transformedNormals[i], p.transformedNormals[i]);
        }
        // This array is shared, not copied, so computeDirectionalLightAngle on either object
        // writes the same values.
        p.transformedDirectionalLightIntensity = transformedDirectionalLightIntensity;
        p.currentTransform = (Primitive3DTransform) currentTransform.clone();
        p.drawingVecList = new Vector4D[drawingVecList.length];
        for(int i=0; i<drawingVecList.length; i++)
            p.drawingVecList[i] = oldToNewVectorMap.get(drawingVecList[i]);
        // Array copy only: the perspective vectors and, below, the SimpleColor slots that
        // lightReaction writes into are the same objects in both meshes.
        p.perspectiveVecList = perspectiveVecList.clone();
        p.drawingNormalList = new Vector4D[drawingNormalList.length];
        for(int i=0; i<drawingNormalList.length; i++)
            p.drawingNormalList[i] = oldToNewVectorMap.get(drawingNormalList[i]);
        p.drawingColList = drawingColList.clone();
        p.drawingTexCoordList = drawingTexCoordList.clone();
        p.basisVectorList = new ArrayList<Vector4D>();
        for(Vector4D v : basisVectorList)
            p.basisVectorList.add((Vector4D)v.clone());
        // TreeMap.clone is shallow, so the copy's distance buckets are the source's HashSet
        // objects.
        p.vertexDistanceToZeroMap = (TreeMap)vertexDistanceToZeroMap.clone();
        p.triangles = new LinkedList<DrawingTriangle>();
        // Maps each source triangle to its copy so the adjacency lists rebuilt below refer to the
        // copied triangles.
        HashMap<DrawingTriangle, DrawingTriangle> oldToNewTriangleMap = new HashMap<Primitive3D.DrawingTriangle, Primitive3D.DrawingTriangle>();
        for(DrawingTriangle t : triangles){
            DrawingTriangle nt = (DrawingTriangle) t.clone();
            p.triangles.add(nt);
            oldToNewTriangleMap.put(t, nt);
        }
        p.basisPointTriangleMap = new HashMap<Integer, LinkedList<DrawingTriangle>>();
        for(int k : basisPointTriangleMap.keySet()){
            LinkedList<DrawingTriangle> li = new LinkedList<DrawingTriangle>();
            for(DrawingTriangle t : basisPointTriangleMap.get(k))
                li.add(oldToNewTriangleMap.get(t));
            p.basisPointTriangleMap.put(k, li);
        }
        p.gloss = gloss;
        p.isFinalized = isFinalized;
        p.meshChanged = meshChanged;
        p.normalMeshChanged = normalMeshChanged;
        p.tangentMeshChanged = tangentMeshChanged;
        p.biTangentMeshChanged = biTangentMeshChanged;
        p.useFaceCulling = useFaceCulling;
        return p;
    }
    
    /**
     * Called with a point's build-space x, y, z; the returned coordinates are stored as given, and
     * several buffer getters later divide them by the texture width and height.
     */
    public static interface SpaceCoordinateToTextureCoordinateMapper {
        public Vector2D getTextCoords(double x, double y, double z);
    }
    
    /**
     * Given a vertex normal, that vertex's position and an opaque argument, returns the
     * replacement normal; applyFuncToNormals applies it to every vertex.
     */
    public static interface NormalFunc{
        public Vector4D compute(Vector4D normal, Vector4D positionOfVertex, Object args);
    }
    
    /**
     * A null name falls back to a generated one; every collection starts empty and all dirty flags
     * start true so the first draw uploads everything.
     */
    public Primitive3D(String name){
        if(name == null)
            this.name = getNextAnonymeName();
        else
            this.name = name;
        basisVectorList = new ArrayList<Vector4D>();
        vertexDistanceToZeroMap = new TreeMap<Double, HashSet<Integer>>();
        basisPointTriangleMap = new HashMap<Integer, LinkedList<DrawingTriangle>>();
        triangles = new LinkedList<DrawingTriangle>();
        nrOfTriangles = 0;
        gloss = 1.0;
        isFinalized = false;
        meshChanged = true;
        normalMeshChanged = true;
        tangentMeshChanged = true;
        biTangentMeshChanged = true;
        // The transform keeps a back-reference to this object.
        this.currentTransform = new Primitive3DTransform(this);
        useFaceCulling = true;
        // All slots start null; prepareShader creates only the slots a shader actually asks for.
        myVAOs = new VAOInterface[MAX_USED_DIFFERENT_MESHES];
    }
    
    /**
     * The name is generated here, so the null branch of the main constructor is not reached
     * through this path.
     */
    public Primitive3D(){
        this(getNextAnonymeName());
    }
    
    public Primitive3D(String name, ShaderInterface shi){
        this(name);
        this.myShader = shi;
    }
    
    public Primitive3D(ShaderInterface shi){
        this();
        this.myShader = shi;
    }
    
    /**
     * Fails fast without a texture because updateNormalAndTangent divides texture deltas by
     * text.width and text.height. The mapper sees build-list coordinates, so calling this after
     * scaling or applyFuncToBuildVectors maps the changed positions.
     */
    public void addTextureInformation(SpaceCoordinateToTextureCoordinateMapper mapper){
    	if(this.text == null)
    		throw new RuntimeException("No texture for this object specified.");
    	
    	for(DrawingTriangle t : triangles){
    		Vector4D v = getVertexWithIndex(t.a);
    		Vector2D tv = mapper.getTextCoords(v.x, v.y, v.z);
    		t.txa = (float)tv.x;
    		t.tya = (float)tv.y;
    		v = getVertexWithIndex(t.b);
    		tv = mapper.getTextCoords(v.x, v.y, v.z);
    		t.txb = (float)tv.x;
    		t.tyb = (float)tv.y;
    		v = getVertexWithIndex(t.c);
    		tv = mapper.getTextCoords(v.x, v.y, v.z);
    		t.txc = (float)tv.x;
    		t.tyc = (float)tv.y;
    		t.updateNormalAndTangent();
    	}
    }
    
    public void setAverageNormals(boolean v){
        this.averagedNormals = v;
    }
    
    // Encodes the four flags as the bits of an index into myVAOs
    private int getMeshNumberFor(boolean useNormals, boolean useTangents, boolean useColor, boolean useTexture){
        // Bits from high to low are normals, tangents, color, texture. Example: normals and color
        // only step through 1, 2, 4, 5, 10, so slot 10; all four flags give 15, none gives 0.
        int nr = 0;
        if(useNormals)
            nr++;
        nr*=2;
        if(useTangents)
            nr++;
        nr*=2;
        if(useColor)
            nr++;
        nr*=2;
        if(useTexture)
        	nr++;
        
        return nr;
    }
    
    private int getMeshNumberFor(ShaderInterface sh){
        // Normals are needed for Blinn or bump lighting, tangents only for bump mapping.
        return getMeshNumberFor(sh.useBlinn || sh.useBump, sh.useBump,  sh.useColor, sh.useTexture);
    }
    
    public void setMultiInstance(Primitive3DMulti multi){
        this.myMultiInstance = multi;
    }
    
    public Primitive3DMulti getMultiInstance(){
        return myMultiInstance;
    }
            
    public void setFaceCulling(boolean v){
        this.useFaceCulling = v;
    }
    
    private static String getNextAnonymeName(){
        return "anonyme"+(anonNameCounter++);
    }
    
    public void setName(String s){
        this.name = s;
    }
    
    public String getName(){
        return name;
    }
    
    @Override
    public String toString(){
        return "(Object "+name+")";
    }
    
    /**
     * Returns the index of an existing point within 1e-7 of p instead of adding a second one, so
     * triangles sharing a corner share one index. Example: adding (1,0,0) to an empty mesh returns
     * 0, and adding (1,0,0.00000001) afterwards also returns 0. The stored object is p itself.
     */
    public synchronized int addPoint(Vector4D p){
        
        int i = getIndexOfPointWithDistanceLessThan(p, 0.0000001);
        if(i == -1){
            int size = basisVectorList.size();
            basisVectorList.add(p);
            double len = p.length3D();
            // The bucket key is the exact length, so points at the same distance from the origin
            // share one set.
            HashSet<Integer> pointsWithDistance = vertexDistanceToZeroMap.get(len);
            if(pointsWithDistance == null){
                pointsWithDistance = new HashSet<Integer>();
                vertexDistanceToZeroMap.put(len, pointsWithDistance);
            }
            pointsWithDistance.add(size);
            
            return size;
        } else
            return i;
    }
    
    /**
     * Writes the static field, so the shader built here serves every instance.
     */
    private void buildDebugShader(Camera cam, ViewPortGL vp){
        this.debugShader = ShaderFactory.getFlatShader(cam, vp);
    }
    
    /**
     * Since |p - v| <= dist means their lengths differ by at most dist, only buckets with keys
     * near |p| can match; the scan starts at the first key above |p| - 2dist and stops after the
     * first key at or above |p| + 2dist. Example: |p| = 5 and dist = 1e-7 scans keys from just
     * above 4.9999998 up to the first key not below 5.0000002. Among several matches the first
     * found in HashSet order wins; -1 means none.
     */
    private int getIndexOfPointWithDistanceLessThan(Vector4D p, double dist){
        double len = p.length3D();
        Map.Entry<Double, HashSet<Integer>> e = vertexDistanceToZeroMap.higherEntry(len - 2*dist);
        while(e != null){
            for(int i : e.getValue()){
                Vector4D v = basisVectorList.get(i);
                if(p.subtract3D(v).length3D() <= dist)
                    return i;
            }
            if(e.getKey() < len + 2*dist)
                e = vertexDistanceToZeroMap.higherEntry(e.getKey());
            else
                e = null;
        }
        return -1;
    }
    
    /**
     * Appends without merging and without entering the distance buckets, so addPoint on the same
     * object will not find points added this way; deriveWithSortedVertices uses it to keep its
     * permutation exact, duplicates included.
     */
    private int addPointUnchecked(Vector4D p){
        
        int size = basisVectorList.size();
        basisVectorList.add(p);
        
        return size;
    }
    
    @Override
    public synchronized void setTransform(double xAngle, double yAngle, double zAngle,
                                          double xtranspose, double ytranspose, double ztranspose){
        this.currentTransform.setTransform(xAngle, yAngle, zAngle, xtranspose, ytranspose, ztranspose);
    }
    
    /**
     * Rebinds the given transform to this object, making this its model.
     */
    @Override
    public synchronized void replaceCurrentTransform(Primitive3DTransform t){
    	this.currentTransform = t;
    	t.setModel(this);
    }
    
    @Override
    public synchronized void setRotationWithDegrees(double xAngle, double yAngle, double zAngle){
        this.currentTransform.setRotationWithDegrees(xAngle, yAngle, zAngle);
    }
    
    /**
     * Converts to degrees before delegating; for example π/2 becomes 90.
     */
    @Override
    public synchronized void setRotationWithRadians(double xAngle, double yAngle, double zAngle){
        this.currentTransform.setRotationWithDegrees(xAngle*180/Math.PI, yAngle*180/Math.PI, zAngle*180/Math.PI);
    }
    
    @Override
    public synchronized void setPosition(double xtranspose, double ytranspose, double ztranspose){
        this.currentTransform.setPosition(xtranspose, ytranspose, ztranspose);
    }
    
    /**
     * Every triangle receives the same SimpleColor instance; globalColor is only kept for
     * getGlobalColor.
     */
    public void setColor(SimpleColor c){
        for(DrawingTriangle t : triangles){
        	t.setColor(c);
        }
        globalColor = c;
    }
    
    @Override
    public synchronized void setScale(double x, double y, double z){
        currentTransform.setScale(x, y, z);
    }
    
    public void setGloss(double g){
        this.gloss = g;
    }
    
    /**
     * The triangle computes its normal on construction from basisVectorList, so all three indices
     * must already exist. It is appended to the adjacency list of each corner and to triangles;
     * the same triple given twice yields two separate triangles.
     */
    public synchronized void specifyTriangle(int point1, int point2, int point3, SimpleColor col){
        DrawingTriangle t = new DrawingTriangle(point1, point2, point3, col);
        LinkedList<DrawingTriangle> trianglesAtPoint1 = basisPointTriangleMap.get(point1);
        if(trianglesAtPoint1 == null){
            trianglesAtPoint1 = new LinkedList<Primitive3D.DrawingTriangle>();
            basisPointTriangleMap.put(point1, trianglesAtPoint1);
        }
        trianglesAtPoint1.add(t);
        
        LinkedList<DrawingTriangle> trianglesAtPoint2 = basisPointTriangleMap.get(point2);
        if(trianglesAtPoint2 == null){
            trianglesAtPoint2 = new LinkedList<Primitive3D.DrawingTriangle>();
            basisPointTriangleMap.put(point2, trianglesAtPoint2);
        }
        trianglesAtPoint2.add(t);
        
        LinkedList<DrawingTriangle> trianglesAtPoint3 = basisPointTriangleMap.get(point3);
        if(trianglesAtPoint3 == null){
            trianglesAtPoint3 = new LinkedList<Primitive3D.DrawingTriangle>();
            basisPointTriangleMap.put(point3, trianglesAtPoint3);
        }
        trianglesAtPoint3.add(t);
        
        triangles.add(t);
        
        nrOfTriangles++;
    }

    /**
     * Solves q = s·v1 + t·v2 + u·n for the inside point q, so u is its signed distance along the
     * face normal. A negative u means the normal points away from the inside point and the given
     * order is kept; otherwise points 2 and 3 are swapped. Example: corners (0,0,0), (1,0,0),
     * (0,1,0) give n = (0,0,1); inside point (0,0,-1) gives u = -1, so the order is kept and true
     * returned.
     */
    public synchronized boolean specifyTriangle(int point1, int point2, int point3, Vector4D pointViewingFromInside, SimpleColor col){
    	Vector4D p1 = basisVectorList.get(point1);
    	Vector4D p2 = basisVectorList.get(point2);
    	Vector4D p3 = basisVectorList.get(point3);
    	Vector4D v1 = p2.subtract3D(p1);
    	Vector4D v2 = p3.subtract3D(p1);
    	Vector4D n = v1.crossProduct(v2).normalized();
    	Vector4D q = pointViewingFromInside.subtract3D(p1);
    	double[] res = Matrix.solveLinearEquation(3, 
    			v1.x, v2.x, n.x, 
    			v1.y, v2.y, n.y,
    			v1.z, v2.z, n.z,
    			q.x, q.y, q.z);
    	if(res[2] < 0){
            specifyTriangle(point1, point2, point3, col);
            return true;
    	} else {
            specifyTriangle(point1, point3, point2, col);
            return false;
    	}
    }
    
    /**
     * Triangles without a color get a default one only when drawGL finds no shader set.
     */
    public synchronized void specifyTriangle(int point1, int point2, int point3){
        specifyTriangle(point1, point2, point3, null);
    }
    
    /**
     * Searches only point1's adjacency list, which holds every triangle having point1 as a corner;
     * matching ignores vertex order.
     */
    private DrawingTriangle triangleFor(int point1, int point2, int point3){
        LinkedList<DrawingTriangle> trianglesAtPoint1 = basisPointTriangleMap.get(point1);
        for(DrawingTriangle t : trianglesAtPoint1){
            if(t.myVertexIndicesAre(point1, point2, point3))
                return t;
        }
        return null;
    }

    /**
     * Returns false and changes nothing when no triangle has these three corners.
     */
    public synchronized boolean removeTriangle(int point1, int point2, int point3){
        DrawingTriangle t = triangleFor(point1, point2, point3);
        if(t == null)
            return false;
        else
            removeTriangle(t);
        
        return true;
    }
    
    /**
     * LinkedList.remove compares with equals, which DrawingTriangle does not override, so this
     * exact triangle object is removed. Emptied adjacency keys are dropped, and the mesh is marked
     * unfinalized because the frozen arrays no longer match.
     */
    private synchronized void removeTriangle(DrawingTriangle t){
        triangles.remove(t);
        LinkedList<DrawingTriangle> trianglesAtPointA = basisPointTriangleMap.get(t.a);
        trianglesAtPointA.remove(t);
        if(trianglesAtPointA.size() == 0)
            basisPointTriangleMap.remove(t.a);
        LinkedList<DrawingTriangle> trianglesAtPointB = basisPointTriangleMap.get(t.b);
        trianglesAtPointB.remove(t);
        if(trianglesAtPointB.size() == 0)
            basisPointTriangleMap.remove(t.b);
        LinkedList<DrawingTriangle> trianglesAtPointC = basisPointTriangleMap.get(t.c);
        trianglesAtPointC.remove(t);
        if(trianglesAtPointC.size() == 0)
            basisPointTriangleMap.remove(t.c);
        nrOfTriangles--;
        unfinalize();
    }
    
    /**
     * The constructor computes the tangent frame, which divides by text.width and text.height, so
     * a texture must be set before this call. Texture coordinates are given in texel units.
     */
    public synchronized DrawingTriangle specifyTriangle(int point1, int point2, int point3, float txa, float tya, float txb, float tyb, float txc, float tyc){
        DrawingTriangle t = new DrawingTriangle(point1, point2, point3, txa, tya, txb, tyb, txc, tyc);
        LinkedList<DrawingTriangle> trianglesAtPoint1 = basisPointTriangleMap.get(point1);
        if(trianglesAtPoint1 == null){
            trianglesAtPoint1 = new LinkedList<Primitive3D.DrawingTriangle>();
            basisPointTriangleMap.put(point1, trianglesAtPoint1);
        }
        trianglesAtPoint1.add(t);
        
        LinkedList<DrawingTriangle> trianglesAtPoint2 = basisPointTriangleMap.get(point2);
        if(trianglesAtPoint2 == null){
            trianglesAtPoint2 = new LinkedList<Primitive3D.DrawingTriangle>();
            basisPointTriangleMap.put(point2, trianglesAtPoint2);
        }
        trianglesAtPoint2.add(t);
        
        LinkedList<DrawingTriangle> trianglesAtPoint3 = basisPointTriangleMap.get(point3);
        if(trianglesAtPoint3 == null){
            trianglesAtPoint3 = new LinkedList<Primitive3D.DrawingTriangle>();
            basisPointTriangleMap.put(point3, trianglesAtPoint3);
        }
        trianglesAtPoint3.add(t);
        
        triangles.add(t);
        
        nrOfTriangles++;
        return t;
    }
    
    /**
     * Uses only the z component of (b - a) × (c - a), so winding is judged in the xy projection.
     * Example: a = (0,0), b = (1,0), c = (0,1) gives 1 > 0 and the order is kept; a collinear
     * triple gives 0 and is stored with points 2 and 3 swapped.
     */
    public synchronized void specifyTriangleForceCounterClockwise(int point1, int point2, int point3){
        Vector4D a = basisVectorList.get(point1);
        Vector4D b = basisVectorList.get(point2);
        Vector4D c = basisVectorList.get(point3);
        double crossProduct =(b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);

        if(crossProduct > 0)
            specifyTriangle(point1, point2, point3);
        else 
            specifyTriangle(point1, point3, point2);
     }
    
    /**
     * Mirror of the counter-clockwise variant: a negative z cross product keeps the order, while
     * zero or positive swaps points 2 and 3.
     */
    public synchronized void specifyTriangleForceClockwise(int point1, int point2, int point3){
        Vector4D a = basisVectorList.get(point1);
        Vector4D b = basisVectorList.get(point2);
        Vector4D c = basisVectorList.get(point3);
        double crossProduct =(b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);

        if (crossProduct < 0)
            specifyTriangle(point1, point2, point3);
        else 
            specifyTriangle(point1, point3, point2);
     }

    public void setTexture(Texture tex){
        this.text = tex;
    }
    
    /**
     * Setting textGL as well means the draw methods reuse this GL texture instead of creating one
     * from text.
     */
    public synchronized void setTextureInterface(TextureInterface ti){
        this.text = ti.getTexture();
        this.textGL = ti;
    }
    
    public void setBumpTexture(Texture tex){
        this.bumpText = tex;
    }
    
    public void setShader(ShaderInterface s){
        this.myShader = s;
    }
    
    /**
     * Non-indexed layout, nine floats per triangle from the frozen vertices, so finalize() must
     * have run.
     */
    public synchronized float[] getPositionVertices(){
        float[] data = new float[triangles.size()*3*3];
        int i=0;
        for(DrawingTriangle t : triangles){
	        
            Vector4D v1 = vertices[t.a], 
                     v2 = vertices[t.b],
                     v3 = vertices[t.c];
                   
            data[i++] = (float) v1.x; 
            data[i++] = (float) v1.y; 
            data[i++] = (float) v1.z; 
            
            data[i++] = (float) v2.x; 
            data[i++] = (float) v2.y; 
            data[i++] = (float) v2.z; 
            
            data[i++] = (float) v3.x; 
            data[i++] = (float) v3.y; 
            data[i++] = (float) v3.z; 
        }
        
    return data;
    }
    
    @Override
    public Transform getCurrentTransform(){
        return currentTransform;
    }
    
    /**
     * Value i goes to row firstVectorNumber + i at column offset. Example: stride 9, offset 3,
     * firstVectorNumber 6 writes the first vector to indices 57, 58, 59 and the second to 66, 67,
     * 68.
     */
    private void fillInVec3(float[] data, int firstVectorNumber, int stride, int offset, Vector4D ... values){
        for(int i=0; i<values.length; i++){
            data[(firstVectorNumber+i)*stride + offset] = (float) values[i].x;
            data[(firstVectorNumber+i)*stride + offset + 1] = (float) values[i].y;
            data[(firstVectorNumber+i)*stride + offset + 2] = (float) values[i].z;
        }
    }
    
    /**
     * Builds one row of m's stride per triangle corner, three rows per triangle in triangles
     * order, filling only the attributes m asks for at m's offsets. Normals are the averaged
     * per-vertex ones or the repeated face normal depending on averagedNormals; tangents,
     * bitangents and color are per face. Every triangle needs a color when m uses color, and a
     * texture must be set when m uses texture coordinates.
     */
    public synchronized float[] getVAODataPerTriangleFor(VAOInterface m){
        if(! isFinalized)
            throw new RuntimeException("Tried to build VAO data for unfinalized object.");

        int stride = m.getDesiredFloatsPerVertex();
        // Example: stride 11 and 12 triangles give 11 * 12 * 3 = 396 floats.
        float[] data = new float[m.getDesiredFloatsPerVertex() * triangles.size()*3];
        int i=0;
        for(DrawingTriangle t : triangles){
	        if(m.usePosition()){
                    int posOffset = m.getDesiredVertexPositionOffset();
                    
                    Vector4D v1 = vertices[t.a],
                            v2 = vertices[t.b],
                            v3 = vertices[t.c];
                    fillInVec3(data, i*3, stride, posOffset, v1,v2,v3);
	        }
	        if(m.useNormals()){
                int normalOffset = m.getDesiredVertexNormalOffset();
                if(this.averagedNormals){
                    Vector4D n1 = normals[t.a],
                            n2 = normals[t.b],
                            n3 = normals[t.c];
                    fillInVec3(data, i*3, stride, normalOffset, n1,n2,n3);
                }
                else {
                    Vector4D n = t.normal;
                    fillInVec3(data, i*3, stride, normalOffset, n,n,n);
                }
	        }
	        if(m.useTangents()){
                int tangentOffset = m.getDesiredVertexTangentOffset();
                Vector4D ta = t.tangent;
                fillInVec3(data, i*3, stride, tangentOffset, ta,ta,ta);
	        }
	        if(m.useBiTangents()){
                int bitangentOffset = m.getDesiredVertexBiTangentOffset();
                Vector4D bta = t.biTangent;
                fillInVec3(data, i*3, stride, bitangentOffset, bta,bta,bta);
	        }
	        if(m.useColor()){
                int colOffset = m.getDesiredVertexColorOffset();
                // Only x, y, z of this vector are written, so colors go in as three floats from 0
                // to 1: red 255 becomes 1.0.
                Vector4D col = new Vector4D(t.col.r/255., t.col.g/255., t.col.b/255., 1); 
                fillInVec3(data, i*3, stride, colOffset, col,col,col);
	        }
	        if(m.useTexture()){
                int texOffset = m.getDesiredVertexTextureOffset();
                // Texel coordinates become the 0-1 range; for a 256-wide texture, txa = 64 gives
                // 0.25.
                data[i*3*stride + texOffset] = t.txa / text.width;
                data[i*3*stride + texOffset + 1] = t.tya / text.height;
                data[(i*3+1)*stride + texOffset] = t.txb / text.width;
                data[(i*3+1)*stride + texOffset + 1] = t.tyb / text.height;
                data[(i*3+2)*stride + texOffset] = t.txc / text.width;
                data[(i*3+2)*stride + texOffset + 1] = t.tyc / text.height;
	        }
	        i++;
        }
        return data;
    }
    
    /**
     * The 36 floats are three corners, each contributing a line of two endpoints of six floats,
     * position then color. Each line runs from the corner to corner plus the face tangent.
     */
    public synchronized float[] getVAODataPerTangent(int r, int g, int b){
            float[] data = new float[36];
            float rf = r / 255f, gf = g / 255f, bf = b/255f; 
            int i=0;
            for(DrawingTriangle tri : triangles){
            	Vector4D v = vertices[tri.a];
            	Vector4D tang = tri.tangent.add3D(v);
                data[i++] = (float) v.x;
                data[i++] = (float) v.y;
                data[i++] = (float) v.z;
                data[i++] = rf;
                data[i++] = gf;
                data[i++] = bf;
                data[i++] = (float) tang.x;
                data[i++] = (float) tang.y;
                data[i++] = (float) tang.z;
            	data[i++] = rf;
                data[i++] = gf;
                data[i++] = bf;
            	
            	v = vertices[tri.b];
            	tang = tri.tangent.add3D(v);
                data[i++] = (float) v.x;
                data[i++] = (float) v.y;
                data[i++] = (float) v.z;
                data[i++] = rf;
                data[i++] = gf;
                data[i++] = bf;
                data[i++] = (float) tang.x;
                data[i++] = (float) tang.y;
                data[i++] = (float) tang.z;
            	data[i++] = rf;
                data[i++] = gf;
                data[i++] = bf;

            	v = vertices[tri.c];
            	tang = tri.tangent.add3D(v);
                data[i++] = (float) v.x;
                data[i++] = (float) v.y;
                data[i++] = (float) v.z;
                data[i++] = rf;
                data[i++] = gf;
                data[i++] = bf;
                data[i++] = (float) tang.x;
                data[i++] = (float) tang.y;
                data[i++] = (float) tang.z;
            	data[i++] = rf;
                data[i++] = gf;
                data[i++] = bf;
                
                // only the tangents of the first triangle fit into the buffer
                if(i==36)
                	break;
            }
            return data;
    }
    
    /**
     * Six floats per corner, position then face color scaled to 0-1; every triangle needs a color.
     */
    public synchronized float[] getPositionColor(){
        float[] data = new float[triangles.size()*3*6];
        int i=0;
        for(DrawingTriangle t : triangles){
            SimpleColor c = t.col;
                    
            float r = c.r / 255f,
                  g = c.g / 255f,
                  b = c.b / 255f;
	        
            Vector4D v1 = vertices[t.a], 
                     v2 = vertices[t.b],
                     v3 = vertices[t.c];
                   
            data[i++] = (float) v1.x; 
            data[i++] = (float) v1.y; 
            data[i++] = (float) v1.z; 
            data[i++] = r;
            data[i++] = g;
            data[i++] = b;
            
            data[i++] = (float) v2.x; 
            data[i++] = (float) v2.y; 
            data[i++] = (float) v2.z; 
            data[i++] = r;
            data[i++] = g;
            data[i++] = b;
            
            data[i++] = (float) v3.x; 
            data[i++] = (float) v3.y; 
            data[i++] = (float) v3.z; 
            data[i++] = r;
            data[i++] = g;
            data[i++] = b;
        }
        
        return data;
    }
    
    /**
     * Nine floats per corner: position, averaged vertex normal and face color.
     */
    public synchronized float[] getPositionNormalColorVertexArrayData(){
        float[] data = new float[triangles.size()*3*9];
        int i=0;
        for(DrawingTriangle t : triangles){
            SimpleColor c = t.col;
                    
            float r = (float)  (c.r / 255.),
                  g = (float)  (c.g / 255.), 
                  b = (float)  (c.b / 255.);
	        
            Vector4D v1 = vertices[t.a], 
                     v2 = vertices[t.b],
                     v3 = vertices[t.c];
            Vector4D n1 = normals[t.a], 
                     n2 = normals[t.b],
                     n3 = normals[t.c];
                   
            data[i++] = (float) v1.x; 
            data[i++] = (float) v1.y; 
            data[i++] = (float) v1.z; 
            data[i++] = (float) n1.x;
            data[i++] = (float) n1.y;
            data[i++] = (float) n1.z;
            data[i++] = r;
            data[i++] = g;
            data[i++] = b;
            
            data[i++] = (float) v2.x; 
            data[i++] = (float) v2.y; 
            data[i++] = (float) v2.z; 
            data[i++] = (float) n2.x;
            data[i++] = (float) n2.y;
            data[i++] = (float) n2.z;
            data[i++] = r;
            data[i++] = g;
            data[i++] = b;
            
            data[i++] = (float) v3.x; 
            data[i++] = (float) v3.y; 
            data[i++] = (float) v3.z; 
            data[i++] = (float) n3.x;
            data[i++] = (float) n3.y;
            data[i++] = (float) n3.z;
            data[i++] = r;
            data[i++] = g;
            data[i++] = b;
        }
        
        return data;
    }
    
    /**
     * Indexed variant: each point gets one output vertex per distinct color among its triangles,
     * so faces of one color share vertices while a color boundary splits them. Example: a cube
     * corner touched by faces of three colors yields three output vertices with the same position
     * and normal. The index array follows HashMap iteration, so triangle order need not match the
     * triangles list.
     */
    public synchronized Pair<float[], int[]> getPositionNormalColorForIndexedVertexArrayData(){
        LinkedList<Double> prepareVertexList = new LinkedList<Double>();
        
        
        // Maps each source triangle to a triangle holding indices into the output vertex list,
        // filled corner by corner as its points are visited.
        HashMap<DrawingTriangle, DrawingTriangle> origToConstructTriangleMap = 
        		new HashMap<Primitive3D.DrawingTriangle, Primitive3D.DrawingTriangle>();
        
        int i=0;
        // Gehe Punkte des Objektes durch
        for(Vector4D v : this.vertices){
        	// Alle Ecken, von denen mindestens ein Dreieck ausgeht
        	LinkedList<DrawingTriangle> li = basisPointTriangleMap.get(i);
        	// Points with no triangle are skipped, but i still advances so normals[i] stays
        	// aligned with the point.
        	if(li != null){
                HashCollection<SimpleColor, DrawingTriangle> colorSet = new HashCollection<SimpleColor, DrawingTriangle>();
                
                for(DrawingTriangle t : li){
                    colorSet.put(t.col, t);
                }
                for(SimpleColor c : colorSet.keySet()){
	                prepareVertexList.add(v.x);
	                prepareVertexList.add(v.y);
	                prepareVertexList.add(v.z);
	                prepareVertexList.add(normals[i].x);
	                prepareVertexList.add(normals[i].y);
	                prepareVertexList.add(normals[i].z);
	                double r = c.r / 255.,
	                       g = c.g / 255., 
	                       b = c.b / 255.;
	                prepareVertexList.add(r);
	                prepareVertexList.add(g);
	                prepareVertexList.add(b);
	                
	                // Nine doubles per output vertex: after the first vertex the list holds 9
	                // doubles, giving index 0, after the second 18, giving 1.
	                int index = prepareVertexList.size() / 9 - 1;
	                
	                for(DrawingTriangle orig : colorSet.get(c)){
	                	DrawingTriangle mapped = origToConstructTriangleMap.get(orig);
	                	if(mapped == null){
	                		mapped = new DrawingTriangle();
	                		origToConstructTriangleMap.put(orig, mapped);
	                	}
	                	// The checks compare vertex objects by identity, so only the corner of
	                	// orig that is this point receives the new index.
	                	if(orig.isFirstVertex(v))
	                		mapped.a = index;
	                	if(orig.isSecondVertex(v))
	                		mapped.b = index;
	                	if(orig.isThirdVertex(v))
	                		mapped.c = index;
	                }
                }
            }
                i++;
        }
        
        float[] data = new float[prepareVertexList.size()];
        
        i=0;
        for(double d : prepareVertexList)
            data[i++] = (float)d;
        
        int[] indices = new int[origToConstructTriangleMap.size()*3];
        i=0;
        for(DrawingTriangle t : origToConstructTriangleMap.values()){
        	indices[i++] = t.a;
        	indices[i++] = t.b;
        	indices[i++] = t.c;
        }
        
        return new Pair<float[], int[]>(data, indices);
    }
    
    /**
     * Twelve floats per vertex: a line from the vertex to vertex + lenFakt × normal, both
     * endpoints colored r, g, b scaled to 0-1. Example: lenFakt 0.5 and normal (0,1,0) at (1,1,1)
     * ends at (1,1.5,1).
     */
    public synchronized float[] getAverageNormalVOAData(int r, int g, int b, float lenFakt){
        float[] data = new float[vertices.length*2*6];
        float rf = r / 255f, gf = g / 255f, bf = b/255f; 
        int i=0,j=0;
        for(Vector4D v : vertices){
            Vector4D n = normals[j++];
            
            data[i++] = (float) v.x;
            data[i++] = (float) v.y;
            data[i++] = (float) v.z;
            data[i++] = rf;
            data[i++] = gf;
            data[i++] = bf;
            
            data[i++] = (float) n.x * lenFakt + (float)v.x;
            data[i++] = (float) n.y * lenFakt + (float)v.y;
            data[i++] = (float) n.z * lenFakt + (float)v.z;
            data[i++] = rf;
            data[i++] = gf;
            data[i++] = bf;
        }
        return data;
    }

    /**
     * Walks each vertex's triangles, so every triangle contributes one normal line per corner; the
     * buffer size assumes each triangle appears in exactly three adjacency lists.
     */
    public synchronized float[] getTriangleNormalVOAData(int r, int g, int b, float lenFakt){
        float[] data = new float[triangles.size()*3*2*6];
        float rf = r / 255f, gf = g / 255f, bf = b/255f; 
        int i=0,j=0;
        for(Vector4D v : vertices){
            for(DrawingTriangle t : pointTriangleMap[j]){
	            Vector4D n = t.normal;
                
	            data[i++] = (float) v.x;
	            data[i++] = (float) v.y;
	            data[i++] = (float) v.z;
	            data[i++] = rf;
	            data[i++] = gf;
	            data[i++] = bf;
	            
	            data[i++] = (float) n.x * lenFakt + (float)v.x;
	            data[i++] = (float) n.y * lenFakt + (float)v.y;
	            data[i++] = (float) n.z * lenFakt + (float)v.z;
	            data[i++] = rf;
	            data[i++] = gf;
	            data[i++] = bf;
            }
            j++;
        }
        return data;
    }
    
    /**
     * Each triangle contributes its three edges as separate line pairs a-b, a-c, b-c; an edge
     * shared by two triangles is emitted twice.
     */
    public synchronized float[] getWireFrameVOAData(int r, int g, int b){
            float[] data = new float[triangles.size()* 3*2*6];
            float rf = r / 255f, gf = g / 255f, bf = b/255f; 
            int i=0;
            for(DrawingTriangle tri : triangles){
                    Vector4D v1 = vertices[tri.a], v2 = vertices[tri.b], v3 = vertices[tri.c];
                    
                    data[i++] = (float) v1.x;
                    data[i++] = (float) v1.y;
                    data[i++] = (float) v1.z;
                    data[i++] = rf;
                    data[i++] = gf;
                    data[i++] = bf;
                    
                    data[i++] = (float) v2.x;
                    data[i++] = (float) v2.y;
                    data[i++] = (float) v2.z;
                    data[i++] = rf;
                    data[i++] = gf;
                    data[i++] = bf;
                    
                    data[i++] = (float) v1.x;
                    data[i++] = (float) v1.y;
                    data[i++] = (float) v1.z;
                    data[i++] = rf;
                    data[i++] = gf;
                    data[i++] = bf;
                    
                    data[i++] = (float) v3.x;
                    data[i++] = (float) v3.y;
                    data[i++] = (float) v3.z;
                    data[i++] = rf;
                    data[i++] = gf;
                    data[i++] = bf;
                    
                    data[i++] = (float) v2.x;
                    data[i++] = (float) v2.y;
                    data[i++] = (float) v2.z;
                    data[i++] = rf;
                    data[i++] = gf;
                    data[i++] = bf;
                    
                    data[i++] = (float) v3.x;
                    data[i++] = (float) v3.y;
                    data[i++] = (float) v3.z;
                    data[i++] = rf;
                    data[i++] = gf;
                    data[i++] = bf;
            }
            return data;
    }
    
    /**
     * Like the tangent lines, but for every triangle: each corner is drawn to corner plus face
     * bitangent.
     */
    public synchronized float[] getBiTangentVOAData(int r, int g, int b){
        float[] data = new float[triangles.size()*3*2*6];
        float rf = r / 255f, gf = g / 255f, bf = b/255f; 
        int i=0;
        for(DrawingTriangle tri : triangles){
        	Vector4D v = vertices[tri.a];
        	Vector4D bitang = tri.biTangent.add3D(v);
            data[i++] = (float) v.x;
            data[i++] = (float) v.y;
            data[i++] = (float) v.z;
            data[i++] = rf;
            data[i++] = gf;
            data[i++] = bf;
            data[i++] = (float) bitang.x;
            data[i++] = (float) bitang.y;
            data[i++] = (float) bitang.z;
        	data[i++] = rf;
            data[i++] = gf;
            data[i++] = bf;
        	
        	v = vertices[tri.b];
            bitang = tri.biTangent.add3D(v);
            data[i++] = (float) v.x;
            data[i++] = (float) v.y;
            data[i++] = (float) v.z;
            data[i++] = rf;
            data[i++] = gf;
            data[i++] = bf;
            data[i++] = (float) bitang.x;
            data[i++] = (float) bitang.y;
            data[i++] = (float) bitang.z;
        	data[i++] = rf;
            data[i++] = gf;
            data[i++] = bf;

        	v = vertices[tri.c];
            bitang = tri.biTangent.add3D(v);
            data[i++] = (float) v.x;
            data[i++] = (float) v.y;
            data[i++] = (float) v.z;
            data[i++] = rf;
            data[i++] = gf;
            data[i++] = bf;
            data[i++] = (float) bitang.x;
            data[i++] = (float) bitang.y;
            data[i++] = (float) bitang.z;
        	data[i++] = rf;
            data[i++] = gf;
            data[i++] = bf;
        }
        return data;
        }
    
    /**
     * Texture coordinates stay in texel units and y is flipped against the texture height; with
     * height 256, tya = 56 is written as 200.
     */
    public synchronized float[] getPositionTexture(){
        float[] data = new float[triangles.size()*3*5];
        int i=0;
        float textHeight = text.height;
        for(DrawingTriangle t : triangles){
	        
            Vector4D v1 = vertices[t.a], 
                     v2 = vertices[t.b],
                     v3 = vertices[t.c];
                   
            data[i++] = (float) v1.x; 
            data[i++] = (float) v1.y; 
            data[i++] = (float) v1.z; 
            data[i++] = t.txa; 
            data[i++] = (textHeight - t.tya); 
            
            data[i++] = (float) v2.x; 
            data[i++] = (float) v2.y; 
            data[i++] = (float) v2.z; 
            data[i++] = t.txb; 
            data[i++] = (textHeight - t.tyb); 
            
            data[i++] = (float) v3.x; 
            data[i++] = (float) v3.y; 
            data[i++] = (float) v3.z; 
            data[i++] = t.txc; 
            data[i++] = (textHeight - t.tyc); 
        }
        
    return data;
    }
    
    /**
     * Eight floats per corner with averaged normals and texture coordinates divided into the 0-1
     * range.
     */
    public synchronized float[] getPositionNormalTextureWhereNormalsApproximateRoundSurface(){
        float[] data = new float[triangles.size()*3*8];
        int i=0;
        for(DrawingTriangle t : triangles){
	        
            Vector4D v1 = vertices[t.a], 
                     v2 = vertices[t.b],
                     v3 = vertices[t.c];
            Vector4D n1 = normals[t.a], 
                     n2 = normals[t.b],
                     n3 = normals[t.c];
                   
            data[i++] = (float) v1.x; 
            data[i++] = (float) v1.y; 
            data[i++] = (float) v1.z; 
            data[i++] = (float) n1.x;
            data[i++] = (float) n1.y;
            data[i++] = (float) n1.z;
            data[i++] = t.txa / text.width; 
            data[i++] = t.tya / text.height; 
            
            data[i++] = (float) v2.x; 
            data[i++] = (float) v2.y; 
            data[i++] = (float) v2.z; 
            data[i++] = (float) n2.x;
            data[i++] = (float) n2.y;
            data[i++] = (float) n2.z;
            data[i++] =t.txb / text.width; 
            data[i++] =t.tyb / text.height; 
            
            data[i++] = (float) v3.x; 
            data[i++] = (float) v3.y; 
            data[i++] = (float) v3.z; 
            data[i++] = (float) n3.x;
            data[i++] = (float) n3.y;
            data[i++] = (float) n3.z;
            data[i++] = t.txc / text.width; 
            data[i++] = t.tyc / text.height; 
        }
        
    return data;
    }
    
    public synchronized float[] getPositionNormalTextureWhereNormalsKeepFlatSurface(){
        float[] data = new float[triangles.size()*3*8];
        int i=0;
        for(DrawingTriangle t : triangles){
	        
            Vector4D v1 = vertices[t.a], 
                     v2 = vertices[t.b],
                     v3 = vertices[t.c];
            // These slots hold the face normal added to each corner position, so they are points
            // rather than unit directions.
            Vector4D n1 = t.normal.add3D(v1), 
                     n2 = t.normal.add3D(v2),
                     n3 = t.normal.add3D(v3);
                   
            data[i++] = (float) v1.x; 
            data[i++] = (float) v1.y; 
            data[i++] = (float) v1.z; 
            data[i++] = (float) n1.x;
            data[i++] = (float) n1.y;
            data[i++] = (float) n1.z;
            data[i++] = t.txa / text.width; 
            // v is flipped to 1 - ty/height, so ty = 0 becomes 1.
            data[i++] = 1-(t.tya / text.height); 
            
            data[i++] = (float) v2.x; 
            data[i++] = (float) v2.y; 
            data[i++] = (float) v2.z; 
            data[i++] = (float) n2.x;
            data[i++] = (float) n2.y;
            data[i++] = (float) n2.z;
            data[i++] =t.txb / text.width; 
            data[i++] =1-(t.tyb / text.height); 
            
            data[i++] = (float) v3.x; 
            data[i++] = (float) v3.y; 
            data[i++] = (float) v3.z; 
            data[i++] = (float) n3.x;
            data[i++] = (float) n3.y;
            data[i++] = (float) n3.z;
            data[i++] = t.txc / text.width; 
            data[i++] = 1-(t.tyc / text.height); 
        }
        
    return data;
    }
    
    /**
     * Fourteen floats per corner: position, face normal, tangent, bitangent, then normalised
     * texture coordinates; the frame values repeat for all three corners.
     */
    public synchronized float[] getPositionNormalTangentBiTangentTextureWhereNormalsKeepFlatSurface(){
        float[] data = new float[triangles.size()*3*14];
        int i=0;
        for(DrawingTriangle t : triangles){
	        
            Vector4D v1 = vertices[t.a], 
                     v2 = vertices[t.b],
                     v3 = vertices[t.c];
            
            data[i++] = (float) v1.x; 
            data[i++] = (float) v1.y; 
            data[i++] = (float) v1.z; 
            data[i++] = (float) t.normal.x;
            data[i++] = (float) t.normal.y;
            data[i++] = (float) t.normal.z;
            data[i++] = (float) t.tangent.x;
            data[i++] = (float) t.tangent.y;
            data[i++] = (float) t.tangent.z;
            data[i++] = (float) t.biTangent.x;
            data[i++] = (float) t.biTangent.y;
            data[i++] = (float) t.biTangent.z;
            data[i++] = t.txa / text.width; 
            data[i++] = t.tya / text.height; 
            
            data[i++] = (float) v2.x; 
            data[i++] = (float) v2.y; 
            data[i++] = (float) v2.z; 
            data[i++] = (float) t.normal.x;
            data[i++] = (float) t.normal.y;
            data[i++] = (float) t.normal.z;
            data[i++] = (float) t.tangent.x;
            data[i++] = (float) t.tangent.y;
            data[i++] = (float) t.tangent.z;
            data[i++] = (float) t.biTangent.x;
            data[i++] = (float) t.biTangent.y;
            data[i++] = (float) t.biTangent.z;
            data[i++] =t.txb / text.width; 
            data[i++] =t.tyb / text.height; 
            
            data[i++] = (float) v3.x; 
            data[i++] = (float) v3.y; 
            data[i++] = (float) v3.z;
            data[i++] = (float) t.normal.x;
            data[i++] = (float) t.normal.y;
            data[i++] = (float) t.normal.z;
            data[i++] = (float) t.tangent.x;
            data[i++] = (float) t.tangent.y;
            data[i++] = (float) t.tangent.z;
            data[i++] = (float) t.biTangent.x;
            data[i++] = (float) t.biTangent.y;
            data[i++] = (float) t.biTangent.z;
            data[i++] = t.txc / text.width; 
            data[i++] = t.tyc / text.height; 
        }
        
    return data;
    }
    
    /**
     * Only allowed before finalize(). The scaled points replace the list, while the distance
     * buckets keep the lengths recorded when each point was added.
     */
    public synchronized void scaleBuildVectors(double x, double y, double z){
        if(isFinalized)
            throw new RuntimeException("Object already finalized.");
        
        ArrayList<Vector4D> li = new ArrayList<Vector4D>();
        Matrix4D m = TransformationEngine.scale(x, y, z);
        for(Vector4D v : basisVectorList){
            li.add(m.apply(v));
        }
        
        basisVectorList = li;
    }
    
    /**
     * No finalize check here; after finalize() the change reaches the frozen vertex array only
     * through update().
     */
    public synchronized void applyFuncToBuildVectors(Vector4D.Vec4Func f, Object arg){
        ArrayList<Vector4D> li = new ArrayList<Vector4D>();
        for(Vector4D v : basisVectorList)
            li.add(f.compute(v, arg));
    
        basisVectorList = li;
    }
    
    /**
     * Copies the build points into the existing vertex array, so the point count must not have
     * grown since finalize(); then recomputes averaged normals from the triangles' stored face
     * normals and flags the VAOs and normal mesh for re-upload.
     */
    public synchronized void update(){
        int i = 0;
        for(Vector4D v : basisVectorList){
            vertices[i] = v;
            i++;
        }
        updateNormals();
        meshChanged = true;
        normalMeshChanged = true;
    }
    
    /**
     * Replaces the normal arrays wholesale, keeping normalPositions as vertex plus new normal so
     * transform() still recovers the normal.
     */
    public synchronized void applyFuncToNormals(NormalFunc f, Object arg){
        Vector4D[] nn = new Vector4D[normals.length];
        Vector4D[] np = new Vector4D[normals.length];
        int i = 0;
        for(Vector4D v : normals){
            nn[i] = f.compute(v, vertices[i], arg);
            Vector4D base = vertices[i];
            np[i] = base.add3D(nn[i]);
            i++;
        }
        normals = nn;
        normalPositions = np;
    }
    
    /**
     * Only clears the flag; the next finalize() rebuilds all arrays.
     */
    public synchronized void unfinalize(){
        isFinalized = false;
    }
    
    /**
     * Compacts the point list to points referenced by a triangle, keeping their order, and
     * rewrites triangle indices. Example: with points 0 to 3 and point 1 unused, the map is 0→0,
     * 2→1, 3→2.
     */
    private void removeUnusedVertices(){
    	// Every adjacency key is a point index, so equal counts mean every point is used and
    	// nothing needs to change.
    	if(basisPointTriangleMap.keySet().size() == basisVectorList.size())
    		return;
    	
    	HashMap<Integer, LinkedList<DrawingTriangle>> changedPointTriangleMap = new HashMap<Integer, LinkedList<DrawingTriangle>>();
    	ArrayList<Vector4D> changedVectorList = new ArrayList<Vector4D>();
    	HashMap<Integer, Integer> oldToNewIndexMap = new HashMap<Integer, Integer>();
    	int oldIndex = 0, newIndex = 0;
    	for(Vector4D v : basisVectorList){
        	if(basisPointTriangleMap.containsKey(oldIndex)){
        		// vertex is used in triangles
        		LinkedList<DrawingTriangle> li = basisPointTriangleMap.get(oldIndex);
        		// Guards the rule that a present key carries at least one triangle, which
        		// removeTriangle keeps by dropping emptied lists.
        		if(li == null || li.size() == 0)
        			throw new RuntimeException("Encountered a vertex with 0 triangles attached.");
        		changedVectorList.add(v);
        		changedPointTriangleMap.put(newIndex, li);
        		oldToNewIndexMap.put(oldIndex, newIndex);
        		newIndex++;
        		
        	}
    		oldIndex++;
    	}
    	// Every triangle corner is a key of the adjacency map, so each lookup finds a new index.
    	for(DrawingTriangle t : triangles){
    		t.a = oldToNewIndexMap.get(t.a);
    		t.b = oldToNewIndexMap.get(t.b);
    		t.c = oldToNewIndexMap.get(t.c);
    	}
    	basisPointTriangleMap = changedPointTriangleMap;
    	basisVectorList = changedVectorList;
    }
    
    /**
     * The steps run in dependency order: pruning sets the vertex count, transformed arrays must
     * exist before the drawing lists alias them, and updateNormals needs vertices and
     * pointTriangleMap. A mesh with no triangles has no points left after pruning and fails the
     * three-point check.
     */
    @Override
    public synchronized void finalize(){
        removeUnusedVertices();
        if(basisVectorList.size() < 3)
            throw new RuntimeException("Need at least 3 points.");
        int i=0;
        nrOfVertices = basisVectorList.size();
        this.transformedDirectionalLightIntensity = new double[nrOfVertices];
        transformedVertices = new Vector4D[nrOfVertices];
        transformedNormals = new Vector4D[nrOfVertices];
        for(i=0;i<nrOfVertices; i++){
            transformedVertices[i] = new Vector4D(0, 0, 0, 0);
            transformedNormals[i]  = new Vector4D(0, 0, 0, 0);
        }
        createPointTriangleMap();
        
        vertices = new Vector4D[nrOfVertices];
        i=0;
        for(Vector4D v : basisVectorList){
            vertices[i] = v;
            i++;
        }
        drawingVecList = new Vector4D[3*nrOfTriangles];
        perspectiveVecList = new Vector4D[3*nrOfTriangles];
        drawingNormalList = new Vector4D[3*nrOfTriangles];
        drawingColList = new SimpleColor[3*nrOfTriangles];
        drawingTexCoordList = new float[nrOfTriangles*6];
        
        i=0;
        for(DrawingTriangle t : triangles){
        	// Textured triangles recompute the tangent frame too, since pruning may have
        	// renumbered their corners; others recompute only the normal.
        	if(t.tangent == null)
        		t.updateNormal();
        	else
        		t.updateNormalAndTangent();
                // Aliasing, not copying: after transform(Matrix4D) these slots already hold the
                // transformed positions.
                drawingVecList[i]   = transformedVertices[t.a];
                drawingVecList[i+1] = transformedVertices[t.b];
                drawingVecList[i+2] = transformedVertices[t.c];
                
                // Fresh per-corner vectors, starting at (0,0,0,1).
                perspectiveVecList[i] = new Vector4D(0, 0, 0, 1);
                perspectiveVecList[i+1] = new Vector4D(0, 0, 0, 1);
                perspectiveVecList[i+2] = new Vector4D(0, 0, 0, 1);
                
                drawingNormalList[i]   = transformedNormals[t.a];
                drawingNormalList[i+1] = transformedNormals[t.b];
                drawingNormalList[i+2] = transformedNormals[t.c];
                
                drawingColList[i]   = new SimpleColor(0, 0, 0);
                drawingColList[i+1] = new SimpleColor(0, 0, 0);
                drawingColList[i+2] = new SimpleColor(0, 0, 0);
                
                // i advances by 3 per triangle, so i*2 is the six-float block of triangle k at 6k;
                // for example triangle 2 has i = 6 and writes indices 12 to 17.
                drawingTexCoordList[i*2]   = t.txa;
                drawingTexCoordList[i*2+1] = t.tya;
                drawingTexCoordList[i*2+2] = t.txb;
                drawingTexCoordList[i*2+3] = t.tyb;
                drawingTexCoordList[i*2+4] = t.txc;
                drawingTexCoordList[i*2+5] = t.tyc;
                
                i+=3;
        }
        
        // Allocated last because updateNormals fills them from vertices and pointTriangleMap.
        normals = new Vector4D[nrOfVertices];
        normalPositions = new Vector4D[nrOfVertices];
        updateNormals();
        
        isFinalized = true;
    }

    /**
     * Entries are the adjacency lists themselves, so later changes to a list show here.
     */
    private void createPointTriangleMap(){
        pointTriangleMap = new LinkedList[nrOfVertices];
        for(int i=0; i<nrOfVertices; i++)
            pointTriangleMap[i] = basisPointTriangleMap.get(i);
    }
    
    /**
     * Sums the distinct face directions around each vertex and normalises; a face whose normal has
     * a near-zero cross product with one already counted is skipped, so coplanar triangles count
     * once. Example: a cube corner touched by two triangles on each of three faces sums (1,0,0),
     * (0,1,0), (0,0,1) once each, giving (1,1,1)/√3. Opposite-facing normals also have a zero
     * cross product and count once.
     */
    private synchronized void updateNormals(){
        for(int i=0; i<nrOfVertices; i++){
            Vector4D v = new Vector4D(0, 0, 0, 1);
            LinkedList<Vector4D> usedNormals = new LinkedList<Vector4D>();
            for(DrawingTriangle t : pointTriangleMap[i]){
            	boolean alreadyPresent = false;
            	for(Vector4D un : usedNormals){
            		Vector4D c = t.normal.crossProduct(un);
            		if(GlobalConstants.near(c.x, 0) && GlobalConstants.near(c.y, 0) && GlobalConstants.near(c.z, 0)){
            			alreadyPresent = true;
            			break;
            		}
            	}
            	if(! alreadyPresent){
            		v = v.add3D(t.normal);
            		usedNormals.add(t.normal);
            	}
            }
            // normalPositions is vertex plus unit normal so transform() can recover the normal
            // from two transformed points.
            normals[i] = v.normalized();
            normalPositions[i] = vertices[i].add3D(normals[i]);
        }
    }
    
    /**
     * Writes into the preallocated transformed arrays, so the drawing lists see the new positions
     * at once. The normal is the transformed tip of vertex plus normal minus the transformed
     * vertex, renormalised; this equals the rotated normal for rotations, translations and uniform
     * scaling.
     */
    public void transform(Matrix4D m){        
        for(int i=0; i<nrOfVertices; i++){
            m.apply(this.vertices[i], transformedVertices[i]);
            m.apply(this.normalPositions[i], transformedNormals[i]);
            transformedNormals[i].subtract3DInPlace(transformedVertices[i]);
            transformedNormals[i].normalizedInPlace();
        }
    }
    
    /**
     * Only stores the transform; no vertex moves until a matrix is applied.
     */
    public void transform(Transform m){
    	currentTransform.setCurrentTransform(m);
    }
    
    @Override
    public void transform(Matrix4Df m){
            throw new UnsupportedOperationException();
    }
    
    public void performCurrentTransform(){
        transform(currentTransform.getTransformationWithFloats());
    }
    
    /**
     * With unit vectors, maps the dot product of normal and light from [-1, 1] to [1, 0]: a normal
     * facing against the light vector gives 1.0, a perpendicular one 0.5, an aligned one 0.
     */
    public void computeDirectionalLightAngle(Vector4D light){
        for(int i=0; i<nrOfVertices; i++)
            transformedDirectionalLightIntensity[i] = (0.5 + (-0.5) * transformedNormals[i].dotProduct3D(light));
    }
    
    /**
     * Needs transform(Matrix4D) first so transformedNormals and drawingVecList hold current
     * values. The first pass writes lit corner colors into the preallocated drawingColList slots;
     * the second draws triangle k from offset 3k of both lists.
     */
    public void drawGouraud(HistoricDrawingEngine e, Vector4D light){
        computeDirectionalLightAngle(light);
        int i=0;
        for(DrawingTriangle t : triangles){
            t.col.lightReaction(transformedDirectionalLightIntensity[t.a], gloss, drawingColList[i]);
            t.col.lightReaction(transformedDirectionalLightIntensity[t.b], gloss, drawingColList[i+1]);
            t.col.lightReaction(transformedDirectionalLightIntensity[t.c], gloss, drawingColList[i+2]);
            i+=3;
        }
        
        i=0;
        for(DrawingTriangle t : triangles){
            e.drawGouraudTriangle(drawingVecList, drawingColList, i*3);
            i++;
        }
    }
    
    /**
     * Same as drawGouraud but every triangle is lit with the given color instead of its own.
     */
    public void drawGouraud(HistoricDrawingEngine e, Vector4D light, SimpleColor c){
        computeDirectionalLightAngle(light);
        int i=0;
        for(DrawingTriangle t : triangles){
            c.lightReaction(transformedDirectionalLightIntensity[t.a], gloss, drawingColList[i]);
            c.lightReaction(transformedDirectionalLightIntensity[t.b], gloss, drawingColList[i+1]);
            c.lightReaction(transformedDirectionalLightIntensity[t.c], gloss, drawingColList[i+2]);
            i+=3;
        }
        
        i=0;
        for(DrawingTriangle t : triangles){
            e.drawGouraudTriangle(drawingVecList, drawingColList, i*3);
            i++;
        }
    }
    
    /**
     * Each triangle is drawn with one color from the transformed averaged normal at its first
     * corner a, so the shade depends on which corner is listed first.
     */
    public void drawFlat(HistoricDrawingEngine e, Vector4D lightDirection){
        computeDirectionalLightAngle(lightDirection);
        int i=0;
        for(DrawingTriangle t : triangles){
            t.col.lightReaction(transformedDirectionalLightIntensity[t.a], gloss, drawingColList[i]);
            t.col.lightReaction(transformedDirectionalLightIntensity[t.b], gloss, drawingColList[i+1]);
            t.col.lightReaction(transformedDirectionalLightIntensity[t.c], gloss, drawingColList[i+2]);
            i+=3;
        }
        
        i=0;
        SimpleColor c = new SimpleColor(0, 0, 0);
        for(DrawingTriangle t : triangles){
            double lightIntensity = 0.5 + (-0.5) * transformedNormals[t.a].normalized().dotProduct3D(lightDirection);
            t.col.lightReaction(lightIntensity, gloss,  c); 
            e.drawFlatTriangle(drawingVecList, c, i*3);
            i++;
        }
    }
    
    /**
     * Same flat shading, with the given color for all triangles.
     */
    public void drawFlat(HistoricDrawingEngine e, Vector4D lightDirection, SimpleColor c){
        computeDirectionalLightAngle(lightDirection);
        int i=0;
        for(DrawingTriangle t : triangles){
            c.lightReaction(transformedDirectionalLightIntensity[t.a], gloss, drawingColList[i]);
            c.lightReaction(transformedDirectionalLightIntensity[t.b], gloss, drawingColList[i+1]);
            c.lightReaction(transformedDirectionalLightIntensity[t.c], gloss, drawingColList[i+2]);
            i+=3;
        }
        
        i=0;
        SimpleColor c1 = new SimpleColor(0, 0, 0);
        for(DrawingTriangle t : triangles){
            double lightIntensity = 0.5 + (-0.5) * transformedNormals[t.a].normalized().dotProduct3D(lightDirection);
            System.out.println(lightIntensity);
            c.lightReaction(lightIntensity, gloss,  c1); 
            e.drawFlatTriangle(drawingVecList, c1, i*3);
            i++;
        }
    }
    
    /**
     * Phong shading receives the per-corner transformed normals through drawingNormalList; normal
     * lines are then drawn over the result.
     */
    public void drawPhong(HistoricDrawingEngine e, Vector4D light){
        computeDirectionalLightAngle(light);
        int i=0;
        for(DrawingTriangle t : triangles){
            t.col.lightReaction(transformedDirectionalLightIntensity[t.a], gloss, drawingColList[i]);
            t.col.lightReaction(transformedDirectionalLightIntensity[t.b], gloss, drawingColList[i+1]);
            t.col.lightReaction(transformedDirectionalLightIntensity[t.c], gloss, drawingColList[i+2]);
            i+=3;
        }
        
        i=0;
        for(DrawingTriangle t : triangles){
            e.drawPhongTriangle(drawingVecList, drawingNormalList, light, gloss, t.col, i*3);
            i++;
        }
        drawNormals(e);
    }
    
    /**
     * Like drawPhong with a single color and without the normal overlay.
     */
    public void drawPhong(HistoricDrawingEngine e, Vector4D light, SimpleColor c){
        computeDirectionalLightAngle(light);
        int i=0;
        for(DrawingTriangle t : triangles){
            c.lightReaction(transformedDirectionalLightIntensity[t.a], gloss, drawingColList[i]);
            c.lightReaction(transformedDirectionalLightIntensity[t.b], gloss, drawingColList[i+1]);
            c.lightReaction(transformedDirectionalLightIntensity[t.c], gloss, drawingColList[i+2]);
            i+=3;
        }
        
        i=0;
        for(DrawingTriangle t : triangles){
            e.drawPhongTriangle(drawingVecList, drawingNormalList, light, gloss, c, i*3);
            i++;
        }
    }
    
    /**
     * Back-face test in view space: the face normal is rebuilt from the transformed corners, and
     * the triangle is drawn only when the vector from the viewer at (0,0,-distance) to its first
     * corner has a negative dot product with that normal.
     */
    public void drawTextureFlat(HistoricDrawingEngine e, Vector4D light){
        computeDirectionalLightAngle(light);
        
        int i=0;
        
        Vector4D viewVec = new Vector4D(0, 0, -e.getViewerDistance(), 1);
        i=0;
        for(DrawingTriangle t : triangles){
            Vector4D normal = drawingVecList[i*3+1].subtract3D(drawingVecList[i*3]).
                                crossProduct(drawingVecList[i*3+2].subtract3D(drawingVecList[i*3])).
                                normalized();
            
            SimpleColor c1 = new SimpleColor(255, 100, 100), c2 = new SimpleColor(100, 255, 100);
            SimpleColor sc = c1;
            if(i%2 == 1)
                sc = c2;
            
            // Adding the negated view vector subtracts the viewer position.
            if(drawingVecList[i*3].add3D(viewVec.scalarMultiply3D(-1)).dotProduct3D(normal) < 0)
                e.drawTexturedTriangleF(drawingVecList, drawingTexCoordList, text, i*3, i*6);
            i++;
        }
    }
    
    /**
     * Same back-face test as drawTextureFlat but with the normal from
     * observeTransformationInNormal, which also stores it in the triangle for the Blinn call.
     */
    public void drawTextureBlinn(HistoricDrawingEngine e, Vector4D light){
        int i=0;
        Vector4D viewVec = new Vector4D(0, 0, -e.getViewerDistance(), 1);
        for(DrawingTriangle t : triangles){
            t.observeTransformationInNormal();
            Vector4D normal = t.transformedNormal;

                            
            SimpleColor c1 = new SimpleColor(255, 100, 100), c2 = new SimpleColor(100, 255, 100);
            SimpleColor sc = c1;
            if(i%2 == 1)
                sc = c2;
           
            double cw = drawingVecList[i*3].subtract3D(viewVec).dotProduct3D(normal);
            if(cw < 0)
            	e.drawTexturedTriangleBlinn(drawingVecList, 
            			perspectiveVecList, 
            			t.transformedNormal, 
            			viewVec,
            			light,
                                400,
            			1000, 5, 
            			drawingTexCoordList, 
            			text,
            			i*3 ,i*6);
            i++;
        }
    }
    
    @Override
    public void drawTextureBlinn(HistoricDrawingEngine e, Transform superT, Vector4D light){
        // Applies superT's direct matrix to the vertices before drawing.
        Matrix4D m = superT.getDirect4D();
        transform(m);
        
        drawTextureBlinn(e, light);
    }
    
    @Override
    public void drawTextureBlinn(HistoricDrawingEngine e, Transform superT, Vector4Df light){
        throw new RuntimeException("Method not implemented for double-based object.");
    }
    
    /**
     * prepareShader runs first, since it binds the shader and creates the VAO that the uniforms
     * and draw call need. The GL texture is created from text on first use and then cached.
     */
    public void drawTextureBlinnGL(ViewPortGL vp, Camera cam, Vector4D light, float lightIntensity, float environLightIntensity){
        prepareShader(myShader, cam, vp);
        myShader.setUniform("environLightIntensity", environLightIntensity);
        myShader.setUniform("lightIntensity", lightIntensity);
        myShader.setUniform("lightPosition", (float) light.x, (float)light.y, (float)light.z);
        myShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
        if(textGL == null)
            textGL = TextureInterface.forTexture(text, vp);
        myShader.setUniform("text", textGL);
        myShader.sendUniformValues(vp);
        myVAOs[getMeshNumberFor(myShader)].drawSolid(vp);
    }
    
    /**
     * Same sequence as drawTextureBlinnGL plus light color and a normal map; the normal map is
     * created only when a bump texture is set.
     */
    public void drawTextureBumpGL(ViewPortGL vp, Camera cam, PointLight light, float environLightIntensity){
    	prepareShader(myShader, cam, vp);
    	myShader.setUniform("environLightIntensity", environLightIntensity);
    	myShader.setUniform("lightIntensity", light.getIntensity());
            myShader.setUniform("lightColor", (float)light.getColorVec().x, (float)light.getColorVec().y, (float)light.getColorVec().z);
    	myShader.setUniform("lightPosition", 
                (float)light.getTransformedPosition().x, 
                (float)light.getTransformedPosition().y, 
                (float)light.getTransformedPosition().z);
            myShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
            if(textGL == null)
                textGL = TextureInterface.forTexture(text, vp);
            if(normalTextGL == null && bumpText != null){
                normalTextGL = TextureInterface.forTexture(bumpText, vp);
            }
            myShader.setUniform("text", textGL);
            myShader.setUniform("normalMap", normalTextGL);
            myShader.sendUniformValues(vp);
            myVAOs[getMeshNumberFor(myShader)].drawSolid(vp);
    }
    
    /**
     * Gives uncolored triangles a default color so the fallback flat shader has one for each.
     */
    private synchronized void setDefaultTriangleColors(){
    	for(DrawingTriangle t : triangles){
            if(t.col == null)
                t.col = new SimpleColor(255, 128, 200);
        }
    }
    
    /**
     * The fallback flat shader stays assigned, so default colors are filled in only once.
     */
    @Override
    public void drawGL(Camera cam, Transform superTransform, PointLight light, float environLightIntensity, ViewPortGL vp){
        if(myShader == null){
        	myShader = ShaderFactory.getFlatShader(cam, vp);
        	setDefaultTriangleColors();
        }
        
        drawGL(cam, superTransform, light, environLightIntensity, myShader, vp);
    }
    
    @Override
    public void drawGL(Camera cam, Transform superTransform, ViewPortGL vp){
        if(myShader == null){
        	myShader = ShaderFactory.getFlatShader(cam, vp);
        	setDefaultTriangleColors();
        }
        
        drawGL(cam, superTransform, myShader, vp);
    }
    
    /**
     * Lighting uniforms are set only when the shader lights; the rest is shared with the
     * four-argument drawGL.
     */
    @Override
    public void drawGL(Camera cam, Transform superTransform, PointLight light, float environLightIntensity, ShaderInterface shader, ViewPortGL vp){
        if(shader.useBlinn || shader.useBump){
            shader.setUniform("environLightIntensity", environLightIntensity);
            shader.setUniform("lightIntensity", light.getIntensity());
            shader.setUniform("lightColor", (float)light.getColorVec().x, (float)light.getColorVec().y, (float)light.getColorVec().z);
            shader.setUniform("lightPosition",  
                (float)light.getTransformedPosition().x, 
                (float)light.getTransformedPosition().y, 
                (float)light.getTransformedPosition().z);
        }
        drawGL(cam, superTransform, shader, vp);
    }
    
    /**
     * prepareShader binds the shader and ensures the VAO, then uniforms are set and sent, culling
     * state adjusted and the mesh drawn. The object transform is the parent multiplied by this
     * object's transform unless a multi instance drives the draw.
     */
    public void drawGL(Camera cam, Transform superTransform, ShaderInterface shader, ViewPortGL vp){
        prepareShader(shader, cam, vp);
        if(myMultiInstance == null){
            Transform t = superTransform.multiply(currentTransform);
            shader.setUniform("transformObject", t.getTransformationWithFloats());
        }
        
        // textGL and normalTextGL are created once and then reused, so setTexture after the first
        // textured draw does not replace the GL texture.
        if(shader.useTexture){
            if(textGL == null)
                    textGL = TextureInterface.forTexture(text, vp);
            shader.setUniform("text", textGL);
        }
        
        if(shader.useBump){
            if(normalTextGL == null && bumpText != null){
                normalTextGL = TextureInterface.forTexture(bumpText, vp);
            }
            shader.setUniform("normalMap", normalTextGL);
            
        }
        shader.sendUniformValues(vp);
        // Example sequence: a culling object enables culling and sets the flag; a non-culling one
        // disables it and clears the flag; the next culling object enables it again.
        if(useFaceCulling && ! faceCullingCurrentlyEnabled){
            GL11.glEnable(GL11.GL_CULL_FACE);
            GL11.glCullFace(GL11.GL_BACK);
            faceCullingCurrentlyEnabled = true;
        } else if(! useFaceCulling) {
            GL11.glDisable(GL11.GL_CULL_FACE);
            faceCullingCurrentlyEnabled = false;
        }
        if(myMultiInstance == null)
                myVAOs[getMeshNumberFor(shader)].drawSolid(vp);
        else {
                // The multi instance passes its per-instance data to the VAO before the instanced
                // draw.
                myMultiInstance.informVAOOfChanges(myVAOs[getMeshNumberFor(shader)], vp);
                myVAOs[getMeshNumberFor(shader)].drawInstancedSolid(vp);
        }
    }
    
    /**
     * Uses only the object's own transform, without any parent transform.
     */
    public void drawPhongGL(Camera cam, Vector4D light, float lightIntensity, float environLightIntensity, ViewPortGL vp){
        prepareShader(myShader, cam, vp);
        myShader.setUniform("lightIntensity", lightIntensity);
        myShader.setUniform("lightPosition", (float)light.x, (float)light.y, (float)light.z);
        myShader.setUniform("environLightIntensity", environLightIntensity);
        myShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
	myShader.sendUniformValues(vp);
	myVAOs[getMeshNumberFor(myShader)].drawSolid(vp);
    }
        
    public void drawFlatGL(Camera cam, ViewPortGL vp){
        prepareShader(myShader, cam, vp);
        myShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
	myShader.sendUniformValues(vp);
	myVAOs[getMeshNumberFor(myShader)].drawSolid(vp);
    }
    
    /**
     * When a mesh did change, every existing slot is re-uploaded first; creating a VAO then
     * clears meshChanged.
     */
    private void prepareShader(ShaderInterface shader, Camera cam, ViewPortGL vp){
        // The shader must be bound before its VAO is created and before the camera passes its
        // uniforms.
        shader.useMe(vp);
        int meshNr = getMeshNumberFor(shader);
        // While the needed slot already exists the flag stays set, so each later call repeats the
        // uploads.
        if(meshChanged){
            for(int i=0; i<MAX_USED_DIFFERENT_MESHES; i++){
                if(myVAOs[i] != null)
                    myVAOs[i].update(this, vp);
            }
        }
        if(myVAOs[meshNr] == null){
            myVAOs[meshNr] = new VAOInterface(shader);
            myVAOs[meshNr].create(this, vp);
            meshChanged = false;
        }
        cam.passToShader(shader);
    }
    
     /**
      * The color arguments matter only when the mesh is created or re-uploaded. Creating the
      * wireframe clears the same meshChanged flag the solid VAOs read.
      */
     @Override
    public void drawWireFrameGL(Camera cam, Transform superTransform, int r, int g, int b, ViewPortGL vp){
        if(debugShader == null)
                buildDebugShader(cam, vp);
        debugShader.useMe(vp);
	if(wireFrameMesh == null){
            wireFrameMesh = new VAOInterface(false, false, true, false);
            wireFrameMesh.create(this.getWireFrameVOAData(r, g, b), vp);
            meshChanged = false;
        }
        if(meshChanged){
            wireFrameMesh.update(this.getWireFrameVOAData(r, g, b), vp);
        }
        
        cam.passToShader(debugShader);
        Transform t = superTransform.multiply(currentTransform);
        debugShader.setUniform("transformObject", t.getTransformationWithFloats());
	debugShader.sendUniformValues(vp);
	wireFrameMesh.drawWireFrame(vp);
    }
    
    /**
     * normalMesh is shared with drawTriangleNormalsGL, so whichever view builds it first is shown
     * by both until normalMeshChanged forces a re-upload.
     */
    public void drawAveragedNormalsGL(Camera cam, int r, int g, int b, float lenFakt, ViewPortGL vp){
        if(debugShader == null)
                buildDebugShader(cam, vp);
    	debugShader.useMe(vp);
	if(normalMesh == null){
            normalMesh = new VAOInterface(false, false, true, false);
            normalMesh.create(this.getAverageNormalVOAData(r, g, b, lenFakt), vp);
            normalMeshChanged = false;
        }
        if(normalMeshChanged){
            normalMesh.update(this.getAverageNormalVOAData(r, g, b, lenFakt), vp);
        }
        cam.passToShader(debugShader);
        debugShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
	debugShader.sendUniformValues(vp);
	normalMesh.drawWireFrame(vp);
    }
    
    /**
     * Same shared normalMesh as drawAveragedNormalsGL, here filled with per-triangle normal lines.
     */
    public void drawTriangleNormalsGL(Camera cam, int r, int g, int b, float lenFakt, ViewPortGL vp){
        if(debugShader == null)
                buildDebugShader(cam, vp);
    	debugShader.useMe(vp);
	if(normalMesh == null){
            normalMesh = new VAOInterface(false, false, true, false);
            normalMesh.create(this.getTriangleNormalVOAData(r, g, b, lenFakt), vp);
            normalMeshChanged = false;
        }
        if(normalMeshChanged){
            normalMesh.update(this.getTriangleNormalVOAData(r, g, b, lenFakt), vp);
        }
        cam.passToShader(debugShader);
        debugShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
	debugShader.sendUniformValues(vp);
	normalMesh.drawWireFrame(vp);
    }
    
    /**
     * Shows only the first triangle's tangents, since getVAODataPerTangent fills just 36 floats.
     */
    public void drawTangentsGL(Camera cam, int r, int g, int b, ViewPortGL vp){
        if(debugShader == null)
                buildDebugShader(cam, vp);
    	debugShader.useMe(vp);
	if(tangentMesh == null){
            tangentMesh = new VAOInterface(false, false, true, false);
            tangentMesh.create(this.getVAODataPerTangent(r, g, b), vp);
            tangentMeshChanged = false;
        }
        if(tangentMeshChanged){
            tangentMesh.update(this.getVAODataPerTangent(r, g, b), vp);
        }
        cam.passToShader(debugShader);
        debugShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
	debugShader.sendUniformValues(vp);
	tangentMesh.drawWireFrame(vp);
    }
    
    /**
     * Same pattern as drawTangentsGL with the bitangents of all triangles; only the read of
     * currentTransform for the uniform is synchronized.
     */
    public void drawBiTangentsGL(Camera cam, int r, int g, int b, ViewPortGL vp){
        if(debugShader == null)
                buildDebugShader(cam, vp);
    	debugShader.useMe(vp);
	if(biTangentMesh == null){
            biTangentMesh = new VAOInterface(false, false, true, false);
            biTangentMesh.create(this.getBiTangentVOAData(r, g, b), vp);
            biTangentMeshChanged = false;
        }
        if(biTangentMeshChanged){
            biTangentMesh.update(this.getBiTangentVOAData(r, g, b), vp);
        }
        cam.passToShader(debugShader);
        synchronized (this) {
            debugShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());	
        }
        debugShader.sendUniformValues(vp);
	biTangentMesh.drawWireFrame(vp);
    }
    
    /**
     * Splits into four triangles at the edge midpoints until the longest side is at most 1.5 times
     * desiredSideLength. Example: longest side 4 and desired 1 gives 4 > 1.5, children of side 2
     * are split again, and sides of 1 are kept. Midpoints go through addPoint, so neighbours share
     * the midpoint of a common edge.
     */
    private void addSubTriangles(int i1, int i2, int i3, double desiredSideLength, SimpleColor col){
    	Vector4D v1 = basisVectorList.get(i1);
    	Vector4D v2 = basisVectorList.get(i2);
    	Vector4D v3 = basisVectorList.get(i3);
    	
    	double d12 = v1.subtract3D(v2).length3D();
    	double d13 = v1.subtract3D(v3).length3D();
    	double d23 = v2.subtract3D(v3).length3D();
    	
    	double max = d12;
    	if(d13 > max)
    		max = d13;
    	if(d23 > max)
    		max = d23;
    	
    	double subsectCount = max / desiredSideLength;
    	
    	if(subsectCount <= 1.5)
    		specifyTriangle(i1, i2, i3, col);
    	else {
    		// The four children keep the parent's winding, so their normals agree with it.
    		Vector4D v12 = v1.add3D(v2).scalarMultiply3D(0.5);
    		Vector4D v13 = v1.add3D(v3).scalarMultiply3D(0.5);
    		Vector4D v23 = v2.add3D(v3).scalarMultiply3D(0.5);
    		
    		int i12 = addPoint(v12);
    		int i13 = addPoint(v13);
    		int i23 = addPoint(v23);
    		
    		addSubTriangles(i1, i12, i13, desiredSideLength, col);
    		addSubTriangles(i2, i23, i12, desiredSideLength, col);
    		addSubTriangles(i3, i13, i23, desiredSideLength, col);
    		addSubTriangles(i12, i23, i13, desiredSideLength, col);
    	}
    }
    
    /**
     * Each level multiplies the triangle count by four; depth 2 turns one triangle into 16, depth
     * 0 keeps it.
     */
    private void addSubTriangles(int i1, int i2, int i3, int depthLevel, SimpleColor col){
            Vector4D v1 = basisVectorList.get(i1);
            Vector4D v2 = basisVectorList.get(i2);
            Vector4D v3 = basisVectorList.get(i3);

            double d12 = v1.subtract3D(v2).length3D();
            double d13 = v1.subtract3D(v3).length3D();
            double d23 = v2.subtract3D(v3).length3D();

            double max = d12;
            if(d13 > max)
                    max = d13;
            if(d23 > max)
                    max = d23;

            if(depthLevel == 0)
                    specifyTriangle(i1, i2, i3, col);
            else {
                    Vector4D v12 = v1.add3D(v2).scalarMultiply3D(0.5);
                    Vector4D v13 = v1.add3D(v3).scalarMultiply3D(0.5);
                    Vector4D v23 = v2.add3D(v3).scalarMultiply3D(0.5);

                    int i12 = addPoint(v12);
                    int i13 = addPoint(v13);
                    int i23 = addPoint(v23);

                    addSubTriangles(i1, i12, i13, depthLevel-1, col);
                    addSubTriangles(i2, i23, i12, depthLevel-1, col);
                    addSubTriangles(i3, i13, i23, depthLevel-1, col);
                    addSubTriangles(i12, i23, i13, depthLevel-1, col);
            }
    }
    
    /**
     * Texture coordinates are interpolated at the same midpoints; for example tx1 = 0 and tx2 =
     * 100 give tx12 = 50.
     */
    private void addSubTriangles(int i1, int i2, int i3, int depthLevel, float tx1, float ty1, float tx2, float ty2, float tx3, float ty3){
        Vector4D v1 = basisVectorList.get(i1);
        Vector4D v2 = basisVectorList.get(i2);
        Vector4D v3 = basisVectorList.get(i3);

        double d12 = v1.subtract3D(v2).length3D();
        double d13 = v1.subtract3D(v3).length3D();
        double d23 = v2.subtract3D(v3).length3D();

        double max = d12;
        if(d13 > max)
                max = d13;
        if(d23 > max)
                max = d23;

        if(depthLevel == 0)
                specifyTriangle(i1, i2, i3, tx1, ty1, tx2, ty2, tx3, ty3);
        else {
                Vector4D v12 = v1.add3D(v2).scalarMultiply3D(0.5);
                Vector4D v13 = v1.add3D(v3).scalarMultiply3D(0.5);
                Vector4D v23 = v2.add3D(v3).scalarMultiply3D(0.5);

                float tx12 = (tx1+tx2)/2;
                float ty12 = (ty1+ty2)/2;
                float tx13 = (tx1+tx3)/2;
                float ty13 = (ty1+ty3)/2;
                float tx23 = (tx2+tx3)/2;
                float ty23 = (ty2+ty3)/2;


                int i12 = addPoint(v12);
                int i13 = addPoint(v13);
                int i23 = addPoint(v23);

                addSubTriangles(i1, i12, i13, depthLevel-1, tx1, ty1, tx12, ty12, tx13, ty13);
                addSubTriangles(i2, i23, i12, depthLevel-1, tx2, ty2, tx23, ty23, tx12, ty12);
                addSubTriangles(i3, i13, i23, depthLevel-1, tx3, ty3, tx13, ty13, tx23, ty23);
                addSubTriangles(i12, i23, i13, depthLevel-1, tx12, ty12, tx23, ty23, tx13, ty13);
        }
    }
    
    /**
     * Copies the source's build points through addPoint, so coinciding corners merge, and
     * subdivides each triangle with its color; the points are the source's Vector4D objects.
     * Returns a finalized mesh.
     */
    public synchronized Primitive3D buildSimpleColorTesselated(int level){
    	Primitive3D obj = new Primitive3D();
    	for(DrawingTriangle t : triangles){
    		Vector4D v1 = basisVectorList.get(t.a);
    		Vector4D v2 = basisVectorList.get(t.b);
    		Vector4D v3 = basisVectorList.get(t.c);
        	int i1 = obj.addPoint(v1);
    		int i2 = obj.addPoint(v2);
    		int i3 = obj.addPoint(v3);	
        	obj.addSubTriangles(i1, i2, i3, level, t.col);
    	}
    	obj.finalize();
    	return obj;
    }
    
    /**
     * The texture must be set before subdividing because each textured triangle computes its
     * tangent frame from the texture size.
     */
    public synchronized Primitive3D buildTextureTesselated(int level){
    	Primitive3D obj = new Primitive3D();
    	obj.setTexture(text);
        obj.setBumpTexture(bumpText);
    	for(DrawingTriangle t : triangles){
    		Vector4D v1 = basisVectorList.get(t.a);
    		Vector4D v2 = basisVectorList.get(t.b);
    		Vector4D v3 = basisVectorList.get(t.c);
        	int i1 = obj.addPoint(v1);
    		int i2 = obj.addPoint(v2);
    		int i3 = obj.addPoint(v3);	
        	obj.addSubTriangles(i1, i2, i3, level, t.txa, t.tya, t.txb, t.tyb, t.txc, t.tyc);
    	}
    	obj.setTexture(text);
    	obj.finalize();
    	return obj;
    }
    
    /**
     * For every corner, the two polar angles of its build point are scaled to texel units: the xz
     * angle over 2π times w, and the xy angle over π times h, flipped. Example: a 513-wide texture
     * gives w = 512, and an xz angle of π gives 256. setTextureCoordinates recomputes the tangent
     * frame, so this.text must be set.
     */
    public void mapPlanarTextureToThisSphere(Texture te){
    	int w = te.getWidth()-1;
    	int h = te.getHeight()-1;
    	for(DrawingTriangle dt : triangles){
            for(int i : new int[]{dt.a, dt.b, dt.c}){
                Vector4D v = basisVectorList.get(i);
                PolarCoordinate pc = new PolarCoordinate(v);
                dt.setTextureCoordinates(i, 
                        (float)(pc.getWXZ() / (2*Math.PI) * w), 
                        (float)h - (float)((pc.getWXY() / (Math.PI)) * h));
            }
    	}
    }
    
    /**
     * Checks every pair, O(n²), skipping coincident pairs; returns Double.MAX_VALUE when no two
     * distinct points exist.
     */
    private double getShortestDistanceBetweenPoints(){
        double min = Double.MAX_VALUE;
        for(int i=0; i<this.basisVectorList.size(); i++){
            for(int j=i+1; j<this.basisVectorList.size(); j++){
                Vector4D a = basisVectorList.get(i);
                Vector4D b = basisVectorList.get(j);
                if(! a.equals(b, 0.0000001)){
                    double ell = a.subtract3D(b).length3D();
                    if(ell < min)
                        min = ell;
                }
            }
        }
        return min;
    }
    
    /**
     * Cuts triangle tips.
     * @param cutPercent percent of shortest distance between points which are taken from triangle tips.
     */
    public synchronized Primitive3D buildWithCuttedTips(double cutPercent){
        // Works on a clone, so the source must be finalized. Example: a cube of side 2 has
        // shortest distance 2, and cutPercent 0.25 cuts 0.5 from each corner along every edge.
        if(cutPercent < 0 || cutPercent > 1)
            throw new RuntimeException("Cut percentage must be in [0, 1]. Got: "+cutPercent);
        double shortestDist = this.getShortestDistanceBetweenPoints();
        double cutLength = shortestDist * cutPercent;
        Primitive3D obj = (Primitive3D) this.clone();
        // Ursprüngliche Eckenanzahl vor Startmodifikation
        int sourceVertexSize = basisVectorList.size();
        
        // Gehe jeden Punkt der Ecke durch, die gekappt werden soll
        for(int currentTipIndex=0; currentTipIndex < sourceVertexSize; currentTipIndex++){
            // The loop bound is the source's point count, so cut points added during the loop are
            // not cut themselves. The tip is compared by reference below.
            Vector4D currentTipVertex = obj.basisVectorList.get(currentTipIndex);
            
            // Groups the triangles at the tip by plane; each group's key is its first triangle,
            // and later triangles are tested only against keys.
            HashMap<DrawingTriangle, LinkedList<DrawingTriangle>> coPlanarSets = new HashMap<DrawingTriangle, LinkedList<DrawingTriangle>>();
            
            // Berechne koplanare Dreiecke
            for(DrawingTriangle t : obj.basisPointTriangleMap.get(currentTipIndex)){
                if(coPlanarSets.size() == 0){
                    LinkedList<DrawingTriangle> li = new LinkedList<DrawingTriangle>();
                    li.add(t);
                    coPlanarSets.put(t, li);
                } else {
                    boolean foundGroup = false;
                    for(DrawingTriangle s : coPlanarSets.keySet()){
                        if(t.isCoPlanar(s)){
                            foundGroup = true;
                            LinkedList<DrawingTriangle> li = coPlanarSets.get(s);
                            li.add(t);
                            break;
                        }
                    }
                    if(! foundGroup){
                        LinkedList<DrawingTriangle> li = new LinkedList<DrawingTriangle>();
                        li.add(t);
                        coPlanarSets.put(t, li);
                    }
                }
            }

            HashMap<DrawingTriangle, Pair<Vector4D, Vector4D>> bPoints = new HashMap<DrawingTriangle, Pair<Vector4D,Vector4D>>();
            HashMap<Integer, Vector4D> intersectionPointMap = new HashMap<Integer, Vector4D>();

            // A tip where all triangles lie in one plane is not a corner and is left untouched.
            if(coPlanarSets.size() > 1){

                    // Berechne Randpunkte für die Seitenpunkte, die sich ergeben durch
                    // den Schnittpunkt von 3eckenschenkel und Level
                    for(DrawingTriangle t : coPlanarSets.keySet()){
                        LinkedList<DrawingTriangle> li = coPlanarSets.get(t);
                        if(li.size() > 1){
                            // liegen auf einer Ebene

                            HashSet<Integer> lines = new HashSet<Integer>();
                            HashMap<Integer, Vector4D> intersections = new HashMap<Integer, Vector4D>();

                            // Berechne Seitenflächenschnittpunkte mit der Ebene, die sich ergeben, wenn
                            // man x cm Höhe geht.
                            for(DrawingTriangle s : li){
                                // For each corner other than the tip, the cut point lies cutLength
                                // from the tip along that edge; lines records which corners are
                                // done.
                                if(obj.basisVectorList.get(s.a) != currentTipVertex && ! lines.contains(s.a)){
                                    lines.add(s.a);
                                    intersections.put(s.a, 
                                        currentTipVertex.add3D(obj.basisVectorList.get(s.a).subtract3D(currentTipVertex).normalized().scalarMultiply3D(cutLength)));
                                }
                                if(obj.basisVectorList.get(s.b) != currentTipVertex && ! lines.contains(s.b)){
                                    lines.add(s.b);
                                    intersections.put(s.b, 
                                        currentTipVertex.add3D(obj.basisVectorList.get(s.b).subtract3D(currentTipVertex).normalized().scalarMultiply3D(cutLength)));
                                }
                                if(obj.basisVectorList.get(s.c) != currentTipVertex && ! lines.contains(s.c)){
                                    lines.add(s.c);
                                    intersections.put(s.c, 
                                        currentTipVertex.add3D(obj.basisVectorList.get(s.c).subtract3D(currentTipVertex).normalized().scalarMultiply3D(cutLength)));
                                }
                            }


                            // Find a line through two cut points that intersects every edge of this plane
                            HashMap<Integer, Vector4D> thisPlanesintersectionPointMap = new HashMap<Integer, Vector4D>();
                            // Searches for a pair of cut points whose connecting line crosses
                            // every edge from the tip in this plane; the first pair that crosses
                            // all of them supplies this plane's cut points.
                            outerLoop: for(int a : intersections.keySet()){
                                for(int b : intersections.keySet()){
                                    if(a != b){
                                        thisPlanesintersectionPointMap.clear();
                                        for(int c : lines){
                                            Vector4D s1 = intersections.get(a), 
                                                     s2 = intersections.get(b), 
                                                     p = obj.basisVectorList.get(c);
                                            // A null result counts as no crossing and the pair is
                                            // abandoned.
                                            Vector4D is = Vector4D.intersection(currentTipVertex, p, s1, s2);
                                            if(is == null)
                                                break;
                                            else
                                                thisPlanesintersectionPointMap.put(c, is);
                                        }
                                        if(thisPlanesintersectionPointMap.size() == lines.size()){
                                            break outerLoop;
                                        }
                                    }
                                }
                            }
                            intersectionPointMap.putAll(thisPlanesintersectionPointMap);
                        }
                        else {
                            // Dieses Dreieck liegt frei im Raum
                            int pa = t.a;
                            // Picks the two corners other than the tip: tip at a gives b and c,
                            // tip at b gives a and c, tip at c gives a and b.
                            Vector4D a = obj.basisVectorList.get(t.a);
                            if(a == currentTipVertex){
                                a = obj.basisVectorList.get(t.b);
                                pa = t.b;
                            }
                            Vector4D b = obj.basisVectorList.get(t.b);
                            int pb = t.b;
                            if(b == a || b == currentTipVertex){
                                b = obj.basisVectorList.get(t.c);
                                pb = t.c;
                            }

                            // Randpunkte
                            a = currentTipVertex.add3D(a.subtract3D(currentTipVertex).normalized().scalarMultiply3D(cutLength));
                            b = currentTipVertex.add3D(b.subtract3D(currentTipVertex).normalized().scalarMultiply3D(cutLength));
                            intersectionPointMap.put(pa, a);
                            intersectionPointMap.put(pb, b);
                            bPoints.put(t, new Pair<Vector4D, Vector4D>(a, b));
                        }
                    }

                    // The cap face takes the first non-null color found among the replaced
                    // triangles.
                    SimpleColor col = null;
                    HashSet<Integer> newPointList = new HashSet<Integer>();
                    // Ersetze einzelne Dreiecke 
                    for(DrawingTriangle tk : coPlanarSets.keySet())
                        for(DrawingTriangle t : coPlanarSets.get(tk)){
                            if(col == null && t.col != null)
                                col = t.col;
                            // removeTriangle also unfinalizes obj; the final finalize() rebuilds
                            // it.
                            obj.removeTriangle(t);
                            int p1 = t.a, p2 = t.b, p3 = t.c;
                            // Rotates the corner order until the tip comes first, keeping the
                            // cyclic winding. Example: (5, 0, 7) with tip 0 becomes (0, 7, 5).
                            while(p1 != currentTipIndex){
                                int h = p1;
                                p1 = p2;
                                p2 = p3;
                                p3 = h;
                            }
                            Vector4D v1 = intersectionPointMap.get(p2), v4 = intersectionPointMap.get(p3);
                            int v1Index = obj.addPoint(v1);
                            int v4Index = obj.addPoint(v4);
                            // The two new triangles form the quad between the cut line and the far
                            // edge; both keep the winding of the removed triangle.
                            obj.specifyTriangle(v1Index, p2, p3, t.col);
                            obj.specifyTriangle(v4Index, v1Index, p3, t.col);
                            newPointList.add(v1Index);
                            newPointList.add(v4Index);
                        }

                    // The cut points become the cap face, oriented using the tip position.
                    obj.addFace(newPointList, currentTipVertex, col);
            }
        }

        obj.finalize();
        return obj;
    }
    
    /**
     * Only a three-point face becomes a triangle after coincident and collinear points are
     * removed; other counts add nothing. Orientation compares the face normal with lookingTo as a
     * position vector from the origin: a positive or zero product keeps the HashSet order,
     * otherwise the first two are swapped.
     */
    private void addFace(HashSet<Integer> indices, Vector4D lookingTo, SimpleColor col){
        removeDoubles(indices);
        removeCoLinearVertices(indices);

        if(indices.size() == 3){
            Iterator<Integer> iter = indices.iterator();

            int a = iter.next(), b = iter.next(), c = iter.next();
            Vector4D va = basisVectorList.get(a);
            Vector4D vb = basisVectorList.get(b);
            Vector4D vc = basisVectorList.get(c);
            Vector4D s = vb.subtract3D(va).crossProduct(vc.subtract3D(va));
            double d = s.dotProduct3D(lookingTo);
            if(d >= 0)
                specifyTriangle(a, b, c, col);
            else
                specifyTriangle(b, a, c, col);
        }
    }
    
    /**
     * For each pair within 1e-7 the earlier point is dropped, so each cluster keeps one; three
     * coincident points i, j, k keep only k.
     */
    private void removeDoubles(HashSet<Integer> indices){
        LinkedList<Integer> removal = new LinkedList<Integer>();
        int[] a = new int[indices.size()];
        Iterator<Integer> iter = indices.iterator();
        for(int i=0; i<a.length; i++)
            a[i] = iter.next();
        for(int i=0; i<a.length; i++){
            for(int j=i+1; j<a.length; j++){
                Vector4D s = basisVectorList.get(a[i]);
                Vector4D t = basisVectorList.get(a[j]);
                if(s.equals(t, 0.0000001)){
                    removal.add(a[i]);
                    break;
                }
            }
        }
        indices.removeAll(removal);
    }
    
    /**
     * Vector4D.coLinear's code selects the point to drop: 4 the third, 5 the second, 6 the first;
     * other positive values drop nothing.
     */
    private void removeCoLinearVertices(HashSet<Integer> indices){
        LinkedList<Integer> removal = new LinkedList<Integer>();
        int[] a = new int[indices.size()];
        Iterator<Integer> iter = indices.iterator();
        for(int i=0; i<a.length; i++)
            a[i] = iter.next();
        for(int i=0; i<a.length; i++){
            for(int j=i+1; j<a.length; j++){
                for(int k=j+1; k<a.length; k++){
                    int cl = Vector4D.coLinear(basisVectorList.get(a[i]),
                                                basisVectorList.get(a[j]),
                                                basisVectorList.get(a[k]));
                    if(cl > 0){
                        if(cl == 4)
                            removal.add(a[k]);
                        if(cl == 5)
                            removal.add(a[j]);
                        if(cl == 6)
                            removal.add(a[i]);
                    }
                }
            }
        }
        indices.removeAll(removal);
    }
    
    /**
     * Nodes are point indices and every triangle side connects its two corners.
     */
    public Graph<Integer, Integer> getTriangleGraph(){
        Graph<Integer, Integer> g = new Graph<Integer, Integer>(false);
        for(DrawingTriangle t : triangles){
            g.addNode(t.a);
            g.addNode(t.b);
            g.addNode(t.c);
            g.connectNodes(t.a, t.b, 0);
            g.connectNodes(t.a, t.c, 0);
            g.connectNodes(t.b, t.c, 0);
        }
        return g;
    }

    /**
     * As used here, p maps each new position to an old index and ip maps old indices back to new
     * positions, which rewrites triangle corners. Example: points A, B, C sorted to C, A, B give p
     * = {0:2, 1:0, 2:1}, ip = {2:0, 0:1, 1:2}, and triangle (0,1,2) becomes (1,2,0). Texture
     * coordinates are not carried over.
     */
    public synchronized Primitive3D deriveWithSortedVertices(AbstractBinaryRelation<Vector4D, Vector4D> r){
        Primitive3D obj = new Primitive3D();
        ArrayList<Vector4D> li = new ArrayList<Vector4D>();
        li.addAll(basisVectorList);
        HashMap<Integer, Integer> p = ListUtils.mergeSortPermutation(li, r);
        HashMap<Integer, Integer> ip = ListUtils.buildInversePermutation(p);
        for(int i=0; i<basisVectorList.size(); i++){
            obj.addPointUnchecked(basisVectorList.get(p.get(i)));
        }
        for(DrawingTriangle t: triangles){
            obj.specifyTriangle(ip.get(t.a), ip.get(t.b), ip.get(t.c), t.col);
        }
        obj.finalize();
        return obj;
    }
    
    /**
     * Draws every triangle without a back-face test, with normal overlays.
     */
    public void drawTextureFlatI(HistoricDrawingEngine e, Vector4D light){
        computeDirectionalLightAngle(light);
        
        int i=0;
        drawNormals(e);
        i=0;
        for(DrawingTriangle t : triangles){
            e.drawTexturedTriangle(drawingVecList, drawingTexCoordList, text, i*3, i*6);
            i++;
        }
        drawNormals(e);
    }
    
    /**
     * LinkedList.get walks the list, so the cost grows with index; the result holds frozen
     * vertices.
     */
    public synchronized Vector4D[] getVectorsOfTriangle(int index){
        Vector4D[] v = new Vector4D[3];
        DrawingTriangle t = triangles.get(index);
        v[0] = vertices[t.a];
        v[1] = vertices[t.b];
        v[2] = vertices[t.c];
        return v;
    }
    
    /**
     * Four rounded components per vertex, including d, one vertex per line.
     */
    public String getVertexListString(boolean asIntValues){
        String s = "";
        if(asIntValues){
        	for(Vector4D v : vertices){
                s+=(int)Math.round(v.x)+", ";
                s+=(int)Math.round(v.y)+", ";
                s+=(int)Math.round(v.z)+", ";
                s+=(int)Math.round(v.d)+", \n";
        	}
        } else {
        	for(Vector4D v : vertices)	    
	            s+=v.toString()+", \n";
        }
        return s;
    }
    
    /**
     * A line break with fresh indentation follows every fifth triangle.
     */
    public String getTrianglePointNumberString(){
	String s = "        ";
        int i=0;
        for(DrawingTriangle t : triangles){
            s+=StringUtils.padToTheLeft(t.a+", ", " ", 6);
            s+=StringUtils.padToTheLeft(t.b+", ", " ", 6);
            s+=StringUtils.padToTheLeft(t.c+", ", " ", 6);
            s+="   ";
            i++;
            if(i%5 == 0)
                s+="\n        ";
        }
        return s;
    }
    

    /**
     * Vertex normals are drawn from each transformed vertex to vertex + 5 × normal, since -(-5n -
     * p) equals p + 5n. Face normals are drawn at each corner with the same length in a second
     * color.
     */
    private void drawNormals(HistoricDrawingEngine e){
        for(DrawingTriangle t : triangles){
            t.observeTransformationInNormal();
        }
        
        Vector4D v;
        
        for(int i=0; i<nrOfVertices; i++){
            v = transformedNormals[i].scalarMultiply3D(-5).subtract3D(transformedVertices[i]).scalarMultiply3D(-1);
            e.drawLine(transformedVertices[i], v , new SimpleColor(255, 100, 100));
        }
        
        for(DrawingTriangle t : triangles){
            e.drawLine(transformedVertices[t.a], transformedVertices[t.a].add3D(t.transformedNormal.scalarMultiply3D(5)), new SimpleColor(255, 100, 255));
            e.drawLine(transformedVertices[t.b], transformedVertices[t.b].add3D(t.transformedNormal.scalarMultiply3D(5)), new SimpleColor(255, 100, 255));
            e.drawLine(transformedVertices[t.c], transformedVertices[t.c].add3D(t.transformedNormal.scalarMultiply3D(5)), new SimpleColor(255, 100, 255));
        }
    }
    
    /**
     * Reads the build list, so indices are build indices, which finalize() may renumber.
     */
    public Vector4D getVertexWithIndex(int index){
        return basisVectorList.get(index);
    }
    
    /**
     * Non-static inner class: its methods read the enclosing mesh's point list, vertex arrays and
     * texture. a, b, c index those lists; texture coordinates are in texel units.
     */
    class DrawingTriangle {
        int a, b, c;
        float txa, txb,txc, 
              tya, tyb,tyc;
        SimpleColor col;
        Vector4D normal, tangent, biTangent;
        Vector4D transformedNormal;
	
        /**
         * Leaves indices 0 and all vectors null; clone and the indexed buffer builder fill the
         * fields afterwards.
         */
        public DrawingTriangle(){}
        
        /**
         * The normal is computed at once, so the three points must already be in basisVectorList.
         */
        public DrawingTriangle(int a, int b, int c, SimpleColor col){
            this.a = a;
            this.b = b;
            this.c = c;
            this.col = col;
            updateNormal();
        }
        
        public DrawingTriangle(Primitive3Df.DrawingTriangle t){
            this.a = t.a;
            this.b = t.b;
            this.c = t.c;
            this.txa = t.txa;
            this.tya = t.tya;
            this.txb = t.txb;
            this.tyb = t.tyb;
            this.txc = t.txc;
            this.tyc = t.tyc;
            this.col = t.col;
            this.normal = new Vector4D(t.normal);
            this.tangent = new Vector4D(t.tangent);
            this.biTangent = new Vector4D(t.biTangent);
            this.transformedNormal = new Vector4D(t.transformedNormal);
        }
        
        /**
         * Also computes the tangent frame, which needs the enclosing mesh's texture.
         */
        public DrawingTriangle(int a, int b, int c, float txa, float tya, float txb, float tyb, float txc, float tyc){
            this.a = a;
            this.b = b;
            this.c = c;
            this.txa = txa;
            this.txb = txb;
            this.txc = txc;
            this.tya = tya;
            this.tyb = tyb;
            this.tyc = tyc;
            updateNormalAndTangent();
        }
    	
    	/**
    	 * Every corner with this index gets the coordinates, then the tangent frame is recomputed.
    	 */
    	public void setTextureCoordinates(int indexOfPoint, float tx, float ty){
		if(indexOfPoint == a){
	            this.txa = tx;
                    this.tya = ty;
		}
		if(indexOfPoint == b){
                    this.txb = tx;
                    this.tyb = ty;
                }
		if(indexOfPoint == c){
                    this.txc = tx;
                    this.tyc = ty;
                }
		updateNormalAndTangent();
    	}
    	
    	public void setColor(SimpleColor c){
    		this.col = c;
    	}
        
        /**
         * Uses transformedVertices, so it reflects the latest transform(Matrix4D).
         */
        public void observeTransformationInNormal(){
            this.transformedNormal = transformedVertices[b].
                                       subtract3D(transformedVertices[a]).
                                        crossProduct(transformedVertices[c].
                                            subtract3D(transformedVertices[a])).
                                                normalized();
        }
        
        /**
         * Reference comparison with the frozen vertex object, not coordinate equality.
         */
        public boolean isFirstVertex(Vector4D v){
            if(vertices[a] == v)
                return true;
            return false;
        }
        
        public boolean isSecondVertex(Vector4D v){
            if(vertices[b] == v)
                return true;
            return false;
        }
        
        public boolean isThirdVertex(Vector4D v){
            if(vertices[c] == v)
                return true;
            return false;
        }
        
        @Override
        public String toString(){
            return "(Triangle "+a+", "+b+", "+c+")";
        }
        
        /**
         * Normal = normalize((b - a) × (c - a)), so corners run counter-clockwise seen from the
         * normal side. Example: (0,0,0), (1,0,0), (0,1,0) give (0,0,1).
         */
        public void updateNormal(){
            Vector4D va = basisVectorList.get(a);
            Vector4D vb = basisVectorList.get(b);
            Vector4D vc = basisVectorList.get(c);
            normal = vb.subtract3D(va).crossProduct(vc.subtract3D(va)).normalized().
                            scalarMultiply3D(1);
        }
        
        /**
         * Compares the absolute triple products against a small threshold.
         */
        public boolean isCoPlanar(DrawingTriangle other){
            // Each triple product (t1 × q) · t2 is zero when q lies in the plane through a spanned
            // by t1 and t2; the threshold is absolute, independent of the mesh size.
            Vector4D t1 = basisVectorList.get(b).subtract3D(basisVectorList.get(a)),
                     t2 = basisVectorList.get(c).subtract3D(basisVectorList.get(a)),
                     
                     q1 = basisVectorList.get(other.a).subtract3D(basisVectorList.get(a)),
                     q2 = basisVectorList.get(other.b).subtract3D(basisVectorList.get(a)),
                     q3 = basisVectorList.get(other.c).subtract3D(basisVectorList.get(a));
            
            if(Math.abs(t1.crossProduct(q1).dotProduct3D(t2)) <= 0.0000001 &&
                 Math.abs(t1.crossProduct(q2).dotProduct3D(t2)) <= 0.0000001 &&
                 Math.abs(t1.crossProduct(q3).dotProduct3D(t2)) <= 0.0000001){
                    return true;
                 }
            return false;
        }
        
        /**
         * Any permutation matches, so opposite windings of the same corners match too.
         */
        public boolean myVertexIndicesAre(int p, int q, int r){
        	if((a == p && b == q && c == r) ||
        			(a == p && b == r && c == q) ||
        			(a == q && b == p && c == r) ||
        			(a == q && b == r && c == p) ||
        			(a == r && b == p && c == q) ||
        			(a == r && b == q && c == p))
        		return true;
        	return false;
        }
        
        /**
         * Expresses the edge vectors through tangent and bitangent weighted by texture deltas
         * normalised by the texture size, with r the reciprocal determinant. Example: e1 =
         * (1,0,0), e2 = (0,1,0) on a 256-texel texture with txb - txa = 256 and tyc - tya = 256
         * give deltas (1,0) and (0,1), r = 1, tangent (1,0,0) and bitangent (0,1,0).
         */
        public void updateNormalAndTangent(){
            Vector4D va = basisVectorList.get(a);
            Vector4D vb = basisVectorList.get(b);
            Vector4D vc = basisVectorList.get(c);
            normal = vb.subtract3D(va).crossProduct(vc.subtract3D(va)).normalized().
                            scalarMultiply3D(1);
            
            Vector4D e1 = vb.subtract3D(va);
            Vector4D e2 = vc.subtract3D(va);
            float deltaTexX12 = (txb - txa) / text.width;
            float deltaTexY12 = (tyb - tya) / text.height;
            float deltaTexX13 = (txc - txa) / text.width;
            float deltaTexY13 = (tyc - tya) / text.height;
            float r = 1.0f / (deltaTexX12*deltaTexY13 - deltaTexX13 * deltaTexY12);
            tangent = new Vector4D(deltaTexY13 * e1.x - deltaTexY12 * e2.x, 
                                   deltaTexY13 * e1.y - deltaTexY12 * e2.y, 
                                   deltaTexY13 * e1.z - deltaTexY12 * e2.z, 
                                   1).scalarMultiply3D(r).normalized().scalarMultiply3D(1);
            biTangent = new Vector4D(deltaTexX12 * e2.x - deltaTexX13 * e1.x, 
                                     deltaTexX12 * e2.y - deltaTexX13 * e1.y, 
                                     deltaTexX12 * e2.z - deltaTexX13 * e1.z,
                                   1).scalarMultiply3D(r).normalized().scalarMultiply3D(1);
        }
        
        @Override
        public Object clone(){
            // Created inside this triangle's method, so the copy belongs to the same enclosing
            // mesh as this triangle and reads that mesh's lists. Color and vectors are copied;
            // null stays null.
            DrawingTriangle t = new DrawingTriangle();
            t.a = a;
            t.b = b;
            t.c = c;
            t.txa = txa;
            t.tya = tya;
            t.txb = txb;
            t.tyb = tyb;
            t.txc = txc;
            t.tyc = tyc;
            if(col != null)
                t.col = new SimpleColor(col.r, col.g, col.b);
            if(normal != null)
                t.normal = (Vector4D) normal.clone();
            if(tangent != null)
                t.tangent = (Vector4D) tangent.clone();
            if(biTangent != null)
                t.biTangent = (Vector4D) biTangent.clone();
            if(transformedNormal != null)
                t.transformedNormal = (Vector4D) transformedNormal.clone();
            return t;
        }
    }
    
    /**
     * The float-vector variants are not supported by this double-based mesh.
     */
    @Override
    public void drawBlinn(HistoricDrawingEngine e, Vector4Df light) {
       throw new UnsupportedOperationException();
    }

    @Override
    public void drawWireFrame(HistoricDrawingEngine e) {
    	throw new UnsupportedOperationException();
    }

    @Override
    public void drawPhong(HistoricDrawingEngine e, Vector4Df light) {
            throw new UnsupportedOperationException();
    }

    @Override
    public void drawTextureBlinn(HistoricDrawingEngine e, Vector4Df light) {
    	throw new UnsupportedOperationException();
    }

	/**
	 * Last color passed to setColor, or null before any call.
	 */
	public SimpleColor getGlobalColor() {
		return globalColor;
	}
}
