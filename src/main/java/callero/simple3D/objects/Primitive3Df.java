/*
 * Holds a triangle mesh in float precision and carries it from building, through finalize(), to
 * drawing by a software engine or by OpenGL. Points are added with addPoint, which merges points
 * closer than 1e-7, and triangles refer to them by index. finalize() drops unused points and
 * builds the vertex, normal and point-to-triangle arrays, plus transformed vectors that the
 * drawing lists alias. For software drawing, transform() writes into those aliased vectors and the
 * draw methods read them; for OpenGL, prepareShader lazily creates one VAO per attribute mix from
 * this object. Other methods derive new meshes by subdivision, by cutting off vertex tips or by
 * reordering vertices, and one constructor converts a double-precision Primitive3D.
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
import callero.simple3D.ClippingEngine;
import callero.simple3D.GlobalConstants;
import callero.simple3D.PointLight;
import callero.simple3D.Primitive3DTransform;
import callero.simple3D.SimpleColor;
import callero.simple3D.TransformationEngine;
import callero.simple3D.drawing.HistoricDrawingEngine;
import callero.simple3D.drawing.fragmentshading.RowRasterizer;
import callero.simple3D.drawing.vertexshading.VertexShader;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.mathprimitives.PolarCoordinatef;
import callero.simple3D.mathprimitives.TypeUtils;
import callero.simple3D.mathprimitives.Vector2D;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

/**
 * Works in two phases. While building, basisVectorList, basisPointTriangleMap and triangles are
 * edited; finalize() then derives the arrays that the draw and export methods read. Those methods
 * therefore need a finalized object, and they see edits only after the next finalize() or
 * update(). DrawingTriangle is an inner class whose methods read this object's lists, so a
 * triangle stays tied to the object that created it.
 */
public class Primitive3Df implements Object3D {

	/**
	 * Static, so one flag serves every instance. drawGL enables culling only when this flag says
	 * it is off, but disables it on every draw of an object whose culling is turned off.
	 */
	private static boolean faceCullingCurrentlyEnabled = false;
	
	/**
	 * Needs a finalized source: transformedVertices, drawingVecList and the other drawing arrays
	 * are allocated only by finalize() and are read here without null checks. Shaders, textures,
	 * GL texture handles and the debug meshes are shared with the source. basisVectorList,
	 * triangles and basisPointTriangleMap are rebuilt, so buildWithCuttedTips can edit the copy's
	 * points and triangles without touching the source's lists.
	 */
	public Object clone(){
		Primitive3Df copy = new Primitive3Df();
		
		// The copy's name embeds the source's name; for example, a source named anonyme3 yields
		// "cloned from (anonyme3)".
		copy.name = "cloned from (" + name + ")";
		
		copy.myShader = myShader;
		copy.colorTexture = colorTexture;		
		copy.bumpText = bumpText;		
		copy.textGL = textGL;	
		copy.normalTextGL = normalTextGL;	
		
		// An array clone copies the sixteen slot references. VAOs that already exist are therefore
		// shared with the source, while a slot filled later on one object stays empty on the
		// other.
		copy.myVAOs = myVAOs.clone();
		
		copy.normalMesh = normalMesh;
		copy.tangentMesh = tangentMesh;
		copy.biTangentMesh = biTangentMesh;
		copy.wireFrameMesh = wireFrameMesh;
		
		copy.nrOfTriangles = nrOfTriangles;
		copy.nrOfVertices = nrOfVertices;
		// Java array clones copy references only, so these per-vertex vectors are the same objects
		// as in the source. update() and applyFuncToNormals store into or replace the copy's own
		// arrays, so those calls do not reach the source's arrays.
		copy.vertices = vertices.clone();
		copy.normals = normals.clone();
		copy.normalPositions = normalPositions.clone();
						
		// Only the outer array is copied: each list in it is the source's list and holds the
		// source's triangles. This lasts until the copy is finalized again, because finalize()
		// rebuilds pointTriangleMap from basisPointTriangleMap.
		copy.pointTriangleMap = pointTriangleMap.clone();
		
		// transform() writes into these vectors in place, so each gets a copy of its own. The map
		// lets the drawing lists below alias the copies as the source's lists alias its vectors.
		HashMap<Vector4Df, Vector4Df> oldToNewVectorMap = new HashMap<Vector4Df, Vector4Df>();
		copy.transformedVertices = new Vector4Df[transformedVertices.length];
		copy.transformedNormals = new Vector4Df[transformedNormals.length];
		for(int i = 0; i < transformedVertices.length; ++i){
			copy.transformedVertices[i] = (Vector4Df) transformedVertices[i].clone();
			copy.transformedNormals[i] = (Vector4Df) transformedNormals[i].clone();
			oldToNewVectorMap.put(transformedVertices[i], copy.transformedVertices[i]);
			oldToNewVectorMap.put(transformedNormals[i], copy.transformedNormals[i]);
		}
		// The intensity array is shared, so computeDirectionalLightAngle on either object writes
		// values that the other one reads.
		copy.transformedDirectionalLightIntensity = transformedDirectionalLightIntensity;
		
		copy.currentTransform = (Primitive3DTransform) currentTransform.clone();
		
		// Each drawing slot is mapped from the source's transformed vector to the copy's, so slot
		// k of the copy refers to the copy's own transformed vertex. For example, if source slot 4
		// held transformedVertices[2], copy slot 4 holds copy.transformedVertices[2].
		copy.drawingVecList = new Vector4Df[drawingVecList.length];
		for(int i = 0; i < drawingVecList.length; ++i)
			copy.drawingVecList[i] = oldToNewVectorMap.get(drawingVecList[i]);
		// Perspective slots are scratch output of ClippingEngine.calcPerspective; this array copy
		// still holds the source's vector objects.
		copy.perspectiveVecList = perspectiveVecList.clone();
		copy.drawingNormalList = new Vector4Df[drawingNormalList.length];
		for(int i = 0; i < drawingNormalList.length; ++i)
			copy.drawingNormalList[i] = oldToNewVectorMap.get(drawingNormalList[i]);
		// drawingColList is copied as an array of the source's SimpleColor objects.
		// drawingTexCoordList holds plain floats, so its copy is independent of the source.
		copy.drawingColList = drawingColList.clone();
		copy.drawingTexCoordList = drawingTexCoordList.clone();
		
		// Build points are cloned one by one, so later work on the copy's points leaves the
		// source's point objects unchanged.
		copy.basisVectorList = new ArrayList<Vector4Df>();
		for(Vector4Df v : basisVectorList)
			copy.basisVectorList.add((Vector4Df) v.clone());
		copy.vertexDistanceToZeroMap = (TreeMap<Float, HashSet<Integer>>) vertexDistanceToZeroMap.clone();
		// Triangles are cloned, and the old-to-new map lets basisPointTriangleMap below point at
		// the copy's own triangles. This matters because removeTriangle must find the same objects
		// in triangles and in the adjacency lists.
		copy.triangles = new LinkedList<DrawingTriangle>();
		HashMap<DrawingTriangle, DrawingTriangle> oldToNewTriangleMap = new HashMap<DrawingTriangle, DrawingTriangle>();
		for (DrawingTriangle t : triangles) {
			DrawingTriangle nt =  (DrawingTriangle) t.clone();
			copy.triangles.add(nt);
			oldToNewTriangleMap.put(t, nt);
		}
		
		copy.basisPointTriangleMap = new HashMap<Integer, LinkedList<DrawingTriangle>>();
		for(int k : basisPointTriangleMap.keySet()){
			LinkedList<DrawingTriangle> li = new LinkedList<DrawingTriangle>();
			for(DrawingTriangle t : basisPointTriangleMap.get(k))
				li.add(oldToNewTriangleMap.get(t));
			copy.basisPointTriangleMap.put(k, li);
		}		
			
				
		// Flags are copied as they are: a finalized source gives a finalized copy, and any pending
		// mesh re-uploads stay pending.
		copy.gloss = gloss;
		copy.isFinalized = isFinalized;
		copy.meshChanged = meshChanged;
		copy.normalMeshChanged = normalMeshChanged;
		copy.tangentMeshChanged = tangentMeshChanged;
		copy.biTangentMeshChanged = biTangentMeshChanged;
		copy.useFaceCulling = useFaceCulling;
		
		return copy;
	}
	private String name;
	/**
	 * Shared by all instances; each anonymous name takes the next value, giving anonyme0, anonyme1
	 * and so on.
	 */
	private static int anonNameCounter = 0;
	
	/**
	 * Assigned only by setColor(SimpleColor) and by the Primitive3D conversion constructor; it is
	 * what getColor returns.
	 */
	private SimpleColor globalColor;
	/**
	 * colorTexture supplies the width and height used to normalize texture coordinates and to
	 * compute tangents; bumpText becomes the normalMap uniform.
	 */
	private Texture colorTexture, bumpText;	
	/**
	 * GL handles for the two textures. Each is created on the first GL draw that needs it, from
	 * colorTexture or bumpText, and reused after that.
	 */
	private TextureInterface textGL, normalTextGL;
	/**
	 * One VAO per attribute combination, indexed by getMeshNumberFor, so a mesh drawn with
	 * different shaders keeps one upload per combination.
	 */
	private VAOInterface[] myVAOs;
	/**
	 * Four on/off attributes give 2^4 = 16 combinations, numbered 0 to 15.
	 */
	private static final int MAX_USED_DIFFERENT_MESHES = 16;
	/**
	 * Line meshes for the debug overlays; each one is created on the first call of its drawXxxGL
	 * method.
	 */
	private VAOInterface normalMesh, tangentMesh, biTangentMesh, wireFrameMesh;
	/**
	 * When set, drawGL leaves the object transform uniform to the multi-instance and draws
	 * instanced.
	 */
	private Primitive3DMulti myMultiInstance;
	
	
	
	/**
	 * nrOfTriangles counts specifyTriangle calls minus removals. nrOfVertices is fixed by
	 * finalize() as the point count after unused points are dropped.
	 */
	private int nrOfTriangles, nrOfVertices;		
	/**
	 * Per-vertex arrays filled by finalize(). vertices mirror basisVectorList, normals are
	 * averaged face normals, and normalPositions hold vertex + normal so that transform() can move
	 * a normal as if it were a point.
	 */
	private Vector4Df[] vertices, normals, normalPositions;
	
	/**
	 * Indexed by vertex: entry i lists the triangles touching vertex i. These are the same list
	 * objects that basisPointTriangleMap held at finalize time.
	 */
	private LinkedList<DrawingTriangle>[] pointTriangleMap;
	
	/**
	 * Allocated once in finalize() and afterwards only written in place by transform().
	 * drawingVecList and drawingNormalList hold these same objects, so replacing an element would
	 * detach it from the drawing lists.
	 */
	private Vector4Df[] transformedVertices, transformedNormals;
	/**
	 * One value per vertex, in 0..1, written by computeDirectionalLightAngle.
	 */
	private double[] transformedDirectionalLightIntensity;
	
	/**
	 * Holds position, rotation and scale. The constructor and replaceCurrentTransform bind it to
	 * this object.
	 */
	private Primitive3DTransform currentTransform;
		
	
	/**
	 * Three slots per triangle in the order of triangles, so triangle k uses slots 3k to 3k+2.
	 * drawingTexCoordList holds six floats per triangle, starting at 6k. These fields have package
	 * visibility.
	 */
	Vector4Df[] drawingVecList, perspectiveVecList, drawingNormalList;
	SimpleColor[] drawingColList;
	float[] drawingTexCoordList;	
	
	/**
	 * Build-time points; a point's index in this list is its id in triangles.
	 */
	private ArrayList<Vector4Df> basisVectorList;
	/**
	 * Maps a point's distance from the origin to the indices of the points at that distance. This
	 * lets addPoint compare only against points whose distance is nearly equal.
	 */
	private TreeMap<Float, HashSet<Integer>> vertexDistanceToZeroMap;
	/**
	 * Maps a point index to the triangles that use it. Keys whose list empties are removed, and
	 * removeUnusedVertices relies on that to find unused points.
	 */
	private HashMap<Integer, LinkedList<DrawingTriangle>> basisPointTriangleMap;
	/**
	 * All triangles in insertion order. A triangle's position in this list is the number used by
	 * setColor(int, ...) and getVectorsOfTriangle.
	 */
	private LinkedList<DrawingTriangle> triangles;
	
	/**
	 * Passed to every lightReaction call; it defaults to 1.0.
	 */
	private double gloss;
	
	/**
	 * isFinalized guards VAO data export and scaling. meshChanged and the three other mesh flags
	 * tell the GL draw methods to re-upload their VAOs. useFaceCulling feeds the culling toggle in
	 * drawGL.
	 */
	private boolean averagedNormals, isFinalized, meshChanged, normalMeshChanged, tangentMeshChanged, biTangentMeshChanged, useFaceCulling;	
	
	/**
	 * The object's own shader; the drawGL variants without a shader argument fall back to a flat
	 * shader when none is set.
	 */
	private ShaderInterface myShader;
	/**
	 * A flat shader shared by all instances for the debug line overlays, built on the first such
	 * draw.
	 */
	private static ShaderInterface debugShader;
	private VertexShader myVertexShader;
	private RowRasterizer myFragmentShader;
		
	
	public int getNrOfTriangles() {
		return nrOfTriangles;
	}

	public int getNrOfVertices() {
		return nrOfVertices;
	}

	public Vector4Df[] getVertices() {
		return vertices;
	}

	public Vector4Df[] getNormals() {
		return normals;
	}
	
	public Vector4Df[] getNormalPositions() {
		return normalPositions;
	}

	public LinkedList<DrawingTriangle>[] getPointTriangleMap() {
		return pointTriangleMap;
	}

	public VertexShader getVertexShader() {
		return myVertexShader;
	}

	public void setVertexShader(VertexShader myVertexShader) {
		this.myVertexShader = myVertexShader;
	}

	public RowRasterizer getFragmentShader() {
		return myFragmentShader;
	}

	public void setFragmentShader(RowRasterizer myFragmentShader) {
		this.myFragmentShader = myFragmentShader;
	}
	
	public LinkedList<DrawingTriangle> getTriangles(){
		return triangles;
	}
	
	/**
	 * Gives the object the next anonymous name.
	 */
	public Primitive3Df() {
		this(Primitive3Df.getNextAnonymeName());
	}
	public Primitive3Df(String name, ShaderInterface shi){
		this(name);
		myShader = shi;
	}
	
	public Primitive3Df(ShaderInterface shi) {
		this();
		myShader = shi;
	}
	
	/**
	 * A null name is replaced by the next anonymous name. The mesh starts unfinalized with every
	 * mesh flag set, so the first GL draw uploads its data. vertices, normals and the drawing
	 * arrays stay null until finalize().
	 */
	public Primitive3Df(String name){
		if(name == null)
			this.name = Primitive3Df.getNextAnonymeName();
		else
			this.name = name;
		
		basisVectorList = new ArrayList<Vector4Df>();
		vertexDistanceToZeroMap = new TreeMap<Float, HashSet<Integer>>();
		basisPointTriangleMap = new HashMap<Integer, LinkedList<DrawingTriangle>>();
		triangles = new LinkedList<DrawingTriangle>();
		
		nrOfTriangles = 0;
		gloss = 1.0;
		isFinalized = false;
		meshChanged = true;
		normalMeshChanged = true;
		tangentMeshChanged = true;
		biTangentMeshChanged = true;
		
		// The transform is bound to this object when it is created.
		currentTransform = new Primitive3DTransform(this);
		useFaceCulling = true;
		
		// All sixteen VAO slots start empty; prepareShader fills them on demand.
		myVAOs = new VAOInterface[MAX_USED_DIFFERENT_MESHES];
	}
	
	/**
	 * Converts a double-precision model by reading its fields directly. Vectors are narrowed to
	 * float, and the triangle structures are rebuilt so every list refers to the new triangles.
	 * Like clone(), it needs a finalized source, because transformedVertices and the drawing
	 * arrays are read without checks.
	 */
	public Primitive3Df(Primitive3D source) {		
		this.name = "copied from double-model (" + source.getName() + ")";
		
		this.myShader = source.myShader;
		this.colorTexture = source.text;				
		this.bumpText = source.bumpText;	
		this.textGL = source.textGL;	
		this.normalTextGL = source.normalTextGL;	
		
		this.myVAOs =  source.myVAOs.clone();
		
		this.normalMesh = source.normalMesh;
		this.tangentMesh = source.tangentMesh;
		this.biTangentMesh = source.biTangentMesh;
		this.wireFrameMesh = source.wireFrameMesh;
		
		this.nrOfTriangles = source.nrOfTriangles;
		this.nrOfVertices = source.nrOfVertices;
		this.vertices = TypeUtils.copyFrom4DArrayTo4DfArray(source.vertices);
		this.normals = TypeUtils.copyFrom4DArrayTo4DfArray(source.normals);
		this.normalPositions = TypeUtils.copyFrom4DArrayTo4DfArray(source.normalPositions);
		this.globalColor = source.getGlobalColor();
		
		this.triangles = new LinkedList<DrawingTriangle>();
		// Maps each source triangle to its float copy, so the adjacency structures below can be
		// rebuilt with the new objects.
		HashMap<Primitive3D.DrawingTriangle, DrawingTriangle> oldToNewTriangleMap = new HashMap<Primitive3D.DrawingTriangle, DrawingTriangle>();
		for (Primitive3D.DrawingTriangle t : source.triangles) {
			DrawingTriangle nt =  new DrawingTriangle(t);
			this.triangles.add(nt);
			oldToNewTriangleMap.put(t, nt);
		}
		
		
		
		this.basisPointTriangleMap = new HashMap<Integer, LinkedList<DrawingTriangle>>();
		for(int k : source.basisPointTriangleMap.keySet()){
			LinkedList<DrawingTriangle> li = new LinkedList<DrawingTriangle>();
			for(Primitive3D.DrawingTriangle t : source.basisPointTriangleMap.get(k))
				li.add(oldToNewTriangleMap.get(t));
			this.basisPointTriangleMap.put(k, li);
		}
		
			
		// Rebuilds the per-vertex triangle lists in the source's order, with one new list per
		// vertex.
		this.pointTriangleMap = new LinkedList[source.pointTriangleMap.length];
		int i =0;		
		for(LinkedList<Primitive3D.DrawingTriangle> li : source.pointTriangleMap){
			LinkedList<DrawingTriangle> lin = new LinkedList<Primitive3Df.DrawingTriangle>();
			for(Primitive3D.DrawingTriangle t : li)
				lin.add(oldToNewTriangleMap.get(t));
			pointTriangleMap[i] = lin;
			++i;
		}
		
		// Lets drawingVecList below be rebuilt so each slot points at this object's transformed
		// vector instead of the source's.
		HashMap<Vector4D, Vector4Df> verticeMap = new HashMap<Vector4D, Vector4Df>();
		this.transformedVertices = new Vector4Df[source.transformedVertices.length];
		for(i = 0; i < source.transformedVertices.length; ++i){
			this.transformedVertices[i] = new Vector4Df(source.transformedVertices[i]);
			verticeMap.put(source.transformedVertices[i], transformedVertices[i]);				
		}
		
		HashMap<Vector4D, Vector4Df> normalMap = new HashMap<Vector4D, Vector4Df>();
		this.transformedNormals = new Vector4Df[source.transformedNormals.length];
		for(i = 0; i < source.transformedNormals.length; ++i) {
			this.transformedNormals[i] = new Vector4Df(source.transformedNormals[i]);
			normalMap.put(source.transformedNormals[i], transformedNormals[i]);
		}
		
		this.transformedDirectionalLightIntensity = source.transformedDirectionalLightIntensity;
		
		// setModel rebinds the cloned transform to this object instead of the source.
		this.currentTransform = (Primitive3DTransform) source.currentTransform.clone();
		this.currentTransform.setModel(this);
		
		
		this.drawingVecList = new Vector4Df[source.drawingVecList.length];
		for(i = 0; i < source.drawingVecList.length; ++i)
			this.drawingVecList[i] = verticeMap.get(source.drawingVecList[i]);
		
		// Perspective slots are scratch output for calcPerspective, so fresh (0,0,0,1) vectors are
		// used instead of copies.
		this.perspectiveVecList = new Vector4Df[source.perspectiveVecList.length];
		for(i = 0; i < source.drawingVecList.length; ++i)
			this.perspectiveVecList[i] = new Vector4Df(0,0,0,1);
		
		this.drawingNormalList = new Vector4Df[source.drawingNormalList.length];
		for(i = 0; i < source.drawingNormalList.length; ++i)
			this.drawingNormalList[i] = normalMap.get(source.drawingNormalList[i]);
		
		this.drawingColList = source.drawingColList.clone();
		this.drawingTexCoordList = source.drawingTexCoordList.clone();
			
		this.basisVectorList = new ArrayList<Vector4Df>();
		for(Vector4D v : source.basisVectorList)
			this.basisVectorList.add(new Vector4Df(v));
		
		// Distance keys are narrowed from double to float, matching addPoint, which keys by the
		// float result of length3D.
		this.vertexDistanceToZeroMap = new TreeMap<Float, HashSet<Integer>>();		
		for(double distance : source.vertexDistanceToZeroMap.keySet())
			this.vertexDistanceToZeroMap.put((float) distance, (HashSet<Integer>) source.vertexDistanceToZeroMap.get(distance).clone());
		
		
		this.gloss = source.gloss;
		this.isFinalized = source.isFinalized;
		this.meshChanged = source.meshChanged;
		this.normalMeshChanged = source.normalMeshChanged;
		this.tangentMeshChanged = source.tangentMeshChanged;
		this.biTangentMeshChanged = source.biTangentMeshChanged;
		this.useFaceCulling = source.useFaceCulling;
		
	}
	
	// encodes the used attributes as a 4-bit number selecting one of the meshes
	private int getMeshNumberFor(boolean useNormals, boolean useTangents, boolean useColor, boolean useTexture){
		// Each flag becomes one bit, with the first flag most significant: normals 8, tangents 4,
		// color 2, texture 1. For example, normals and color only give ((1*2+0)*2+1)*2+0 = 10.
		int nr = 0;
		
		if(useNormals) nr++;
		nr *= 2;
		if(useTangents) nr++;
		nr *= 2;
		if(useColor) nr++;
		nr *= 2;
		if(useTexture) nr++;
		
		return nr;
	}
	private int getMeshNumberFor(ShaderInterface sh){		
		// Normals are needed by Blinn and bump shaders, tangents only by bump shaders. For
		// example, a bump shader with texture and no color gives 8+4+0+1 = 13.
		return getMeshNumberFor(sh.useBlinn || sh.useBump, sh.useBump, sh.useColor, sh.useTexture);
	}
	
	public void setMultiInstance(Primitive3DMulti multi){
		myMultiInstance = multi;
	}
	
	public Primitive3DMulti getMultiInstance(){
		return myMultiInstance;
	}
	/**
	 * Read by drawGL when it toggles GL face culling.
	 */
	public void setFaceCulling(boolean v){
		useFaceCulling = v;
	}
	
	private static String getNextAnonymeName(){
		// Uses post-increment, so the first name is anonyme0 and the next is anonyme1.
		return "anonyme" + anonNameCounter++;
	}
	
	
	public void setName(String s){
		name = s;
	}
	
	public String getName(){
		return name;		
	}
	
	public String toString(){
		return "(Object " + name + ")";
	}
	
	/**
	 * Returns the index of an existing point within 1e-7 of p, or appends p and returns its new
	 * index, which is the list size before the add. For example, with three points stored, a new
	 * distinct point gets index 3, and adding it again returns 3.
	 */
	public synchronized int addPoint(Vector4Df p){
		int i = getIndexOfPointWithDistanceLessThan(p, 0.0000001f);
		
		if(i == -1){
			int size = basisVectorList.size();
			basisVectorList.add(p);			
			float len = p.length3D();
			// Points with the same float length share one set; the set is created the first time
			// that length is seen.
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
	
	
	private void buildDebugShader(Camera cam, ViewPortGL vp){
		Primitive3Df.debugShader = ShaderFactory.getFlatShader(cam, vp);
	}
	
	
	/**
	 * Since |p - v| <= dist implies that |p| and |v| differ by at most dist, only distance keys
	 * near len can match. The scan starts at the first key strictly above len - 2*dist and walks
	 * upward. It returns the first index within dist, or -1 when none is found.
	 */
	private int getIndexOfPointWithDistanceLessThan(Vector4Df p, float dist){
		
		float len = p.length3D();
		
		// For example, len = 5 and dist = 1e-7 start the scan at the first key above 5 - 2e-7.
		Map.Entry<Float, HashSet<Integer>> e = vertexDistanceToZeroMap.higherEntry(len - 2 * dist);
		
		while(e != null){		
			for(int i : e.getValue()){
				Vector4Df v = basisVectorList.get(i);
				if(p.subtract3D(v).length3D() <= dist)
					return i;				
			}
			
			// The bound is checked after a key's points have been compared, so the last key
			// visited may lie at or beyond len + 2*dist.
			if(e.getKey() < len + 2 * dist)
				e = vertexDistanceToZeroMap.higherEntry(e.getKey());
			else
				e = null;
		}
		
		return -1;
	}
	
	/**
	 * Appends without the duplicate check and without filing the point in vertexDistanceToZeroMap,
	 * so the returned index always equals the call order. addPoint will not find points added this
	 * way.
	 */
	private int addPointUnchecked(Vector4Df p){
		int size = basisVectorList.size();
		basisVectorList.add(p);
		return size;
	}
	/**
	 * Forwards to the transform, which interprets the angles and offsets.
	 */
	public synchronized void setTransform(double xAngle, double yAngle, double zAngle, double xtranspose, double ytranspose, double ztranspose){
		currentTransform.setTransform(xAngle, yAngle, zAngle, xtranspose, ytranspose, ztranspose);		
	}
	
	public synchronized void replaceCurrentTransform(Primitive3DTransform t){
		currentTransform = t;
		t.setModel(this);		
	}
	
	public synchronized void setRotationWithDegrees(double xAngle, double yAngle, double zAngle){
		this.currentTransform.setRotationWithDegrees(xAngle, yAngle, zAngle);
	}
	
	/**
	 * Converts radians to degrees before forwarding; for example, π/2 becomes 90.
	 */
	public synchronized void setRotationWithRadians(double xAngle, double yAngle, double zAngle){
		currentTransform.setRotationWithDegrees(xAngle * 180 / Math.PI, yAngle * 180 / Math.PI, zAngle * 180 / Math.PI);
	}
	
	public synchronized void setPosition(double xtranspose, double ytranspose, double ztranspose){
		this.currentTransform.setPosition(xtranspose, ytranspose, ztranspose);
	}
	
	
	public synchronized void setScale(double x, double y, double z){
		currentTransform.setScale(x, y, z);
	}
	
	public void setGloss(double g){
		this.gloss = g;
	}
	
	/**
	 * The triangle's constructor computes its face normal from basisVectorList, so all three
	 * indices must already be points. The triangle is appended to each corner's adjacency list and
	 * to triangles. Nothing checks for a repeated triangle or a repeated index. The finalized flag
	 * is left unchanged, so the drawing arrays show the change only after the next finalize().
	 */
	public synchronized void specifyTriangle(int point1, int point2, int point3, SimpleColor col){
		DrawingTriangle t = new DrawingTriangle(point1, point2, point3, col);
		
		LinkedList<DrawingTriangle> l1 = basisPointTriangleMap.get(point1);
		if(l1 == null){
			l1 = new LinkedList<DrawingTriangle>();
			basisPointTriangleMap.put(point1, l1);
		}
		l1.add(t);		
		
		LinkedList<DrawingTriangle> l2 = basisPointTriangleMap.get(point2);
		if (l2 == null) {
			l2 = new LinkedList<DrawingTriangle>();
			basisPointTriangleMap.put(point2, l2);
		}
		l2.add(t);
		
		
		LinkedList<DrawingTriangle> l3 = basisPointTriangleMap.get(point3);
		if (l3 == null) {
			l3 = new LinkedList<DrawingTriangle>();
			basisPointTriangleMap.put(point3, l3);
		}
		l3.add(t);
		
		triangles.add(t);
		nrOfTriangles++;		
	}
	
	/**
	 * Chooses a winding so the face normal points away from pointViewingFromInside. The solve
	 * writes q = pointViewingFromInside - p1 as α·v1 + β·v2 + γ·n, where γ is the signed distance
	 * along n. A negative γ means the point lies behind the face, so the order is kept and true is
	 * returned. Otherwise points 2 and 3 are swapped, which flips the normal, and false is
	 * returned. Example: p1=(0,0,0), p2=(1,0,0), p3=(0,1,0) give n=(0,0,1); the inside point
	 * (0,0,-1) gives γ=-1, so the order is kept.
	 */
	public synchronized boolean specifyTriangle(int point1, int point2, int point3, Vector4Df pointViewingFromInside, SimpleColor col){
		Vector4Df p1 = basisVectorList.get(point1);
		Vector4Df p2= basisVectorList.get(point2);
		Vector4Df p3 = basisVectorList.get(point3);
		
		Vector4Df v1 = p2.subtract3D(p1);
		Vector4Df v2 = p3.subtract3D(p1);
		Vector4Df n = v1.crossProduct(v2).normalized();
		Vector4Df q = pointViewingFromInside.subtract3D(p1);
		
		double[] res = Matrix.solveLinearEquation(3, v1.x, v2.x, n.x, v1.y, v2.y, n.y, v1.z, v2.z, n.z, q.x, q.y, q.z);
		if(res[2] < 0){
			specifyTriangle(point1, point2, point3, col);
			return true;
		} else{
			specifyTriangle(point1, point3, point2, col);
			return false;
		}		
	}
	
	/**
	 * The color is left null. The drawGL variants without a shader argument give such triangles a
	 * default color when they create the fallback shader.
	 */
	public synchronized void specifyTriangle(int point1, int point2, int point3){
		specifyTriangle(point1, point2, point3, null);		
	}
	
	
	/**
	 * Searches only point1's triangles, which is enough because any match must use point1. The
	 * three indices may appear in any order.
	 */
	private DrawingTriangle triangleFor(int point1, int point2, int point3){
		LinkedList<DrawingTriangle> l1 = basisPointTriangleMap.get(point1);
		for(DrawingTriangle t : l1)
			if(t.myVertexIndicesAre(point1, point2, point3))
				return t;
		return null;
	}
	
	/**
	 * Returns false when no triangle has exactly these three indices; the winding does not matter.
	 */
	public synchronized boolean removeTriangle(int point1, int point2, int point3){
		DrawingTriangle t = triangleFor(point1, point2, point3);
		if(t == null)
			return false;
		removeTriangle(t);
		return true;		
	}
	
	/**
	 * Removes the triangle from triangles and from each corner's adjacency list; a list that
	 * empties is dropped from the map, so removeUnusedVertices later treats that point as unused.
	 * DrawingTriangle does not override equals, so removal matches the object itself. The object
	 * is then marked unfinalized, because the drawing arrays still describe the old triangles.
	 */
	private synchronized void removeTriangle(DrawingTriangle t){
			triangles.remove(t);
			LinkedList<DrawingTriangle> l1 = basisPointTriangleMap.get(t.a);
			l1.remove(t);
			if(l1.size() == 0)
				basisPointTriangleMap.remove(t.a);
				
			LinkedList<DrawingTriangle> l2 = basisPointTriangleMap.get(t.b);
			l2.remove(t);
			if(l2.size() == 0)
				basisPointTriangleMap.remove(t.b);
				
			LinkedList<DrawingTriangle> l3 = basisPointTriangleMap.get(t.c);
			l3.remove(t);
			if(l3.size() == 0)
				basisPointTriangleMap.remove(t.c);
				
			nrOfTriangles--;
			
			unfinalize();
	}
	
	
	/**
	 * In this textured variant the constructor computes the normal and tangents, which divide by
	 * colorTexture's width and height, so a texture must be set before the call. The new triangle
	 * is returned so callers can adjust it.
	 */
	public synchronized DrawingTriangle specifyTriangle(int point1, int point2, int point3, float txa, float tya, float txb, float tyb, float txc, float tyc){
		DrawingTriangle t = new DrawingTriangle(point1, point2, point3, txa, tya, txb, tyb, txc, tyc);
		
		LinkedList<DrawingTriangle> l1 = basisPointTriangleMap.get(point1);
		if (l1 == null) {
			l1 = new LinkedList<DrawingTriangle>();
			basisPointTriangleMap.put(point1, l1);
		}
		l1.add(t);
		
		LinkedList<DrawingTriangle> l2 = basisPointTriangleMap.get(point2);
		if (l2 == null) {
			l2 = new LinkedList<DrawingTriangle>();
			basisPointTriangleMap.put(point2, l2);
		}
		l2.add(t);
		
		LinkedList<DrawingTriangle> l3 = basisPointTriangleMap.get(point3);
		if (l3 == null) {
			l3 = new LinkedList<DrawingTriangle>();
			basisPointTriangleMap.put(point3, l3);
		}
		l3.add(t);
		
		triangles.add(t);
		nrOfTriangles++;
		return t;
		
	}
	
	public void setTexture(Texture tex) {
		this.colorTexture = tex;
	}
	
	/**
	 * Takes both the texture and its GL handle, so drawGL does not create a second handle from
	 * colorTexture.
	 */
	public synchronized void setTextureInterface(TextureInterface ti){
		this.colorTexture = ti.getTexture();
		this.textGL = ti;
	}
	
	public void setBumpTexture(Texture tex) {
		this.bumpText = tex;
	}
	
	public void setShader(ShaderInterface s){
		myShader = s;
	}
	
	/**
	 * Non-indexed positions: nine floats per triangle, with the corners in stored order, read from
	 * the finalized vertices array.
	 */
	public synchronized float[] getPositionVertices(){
	
		float[] data = new float[triangles.size() * 3 * 3];
		int i = 0;
		for (DrawingTriangle t : triangles) {
			Vector4Df v1 = vertices[t.a];
			Vector4Df v2 = vertices[t.b];
			Vector4Df v3 = vertices[t.c];

			data[i++] = v1.x;
			data[i++] = v1.y;
			data[i++] = v1.z;

			data[i++] = v2.x;
			data[i++] = v2.y;
			data[i++] = v2.z;

			data[i++] = v3.x;
			data[i++] = v3.y;
			data[i++] = v3.z;
		}
		return data;	
	}
	public Transform getCurrentTransform(){
		return currentTransform;
	}
	
	/**
	 * Writes the xyz of consecutive vectors into an interleaved buffer, placing vector k at
	 * (firstVectorNumber + k) * stride + offset. For example, stride 8, offset 3 and
	 * firstVectorNumber 6 put the first vector at 51..53 and the second at 59..61.
	 */
	private void fillInVec3(float[] data, int firstVectorNumber, int stride, int offset, Vector4Df... values){
		for(int i = 0; i < values.length; ++i){
			data[(firstVectorNumber + i) * stride + offset] = values[i].x;
			data[(firstVectorNumber + i) * stride + offset + 1] = values[i].y;
			data[(firstVectorNumber + i) * stride + offset + 2] = values[i].z;
		}
	}
	
		
	
	
	/**
	 * Builds a non-indexed interleaved buffer: three vertices per triangle in list order, each of
	 * getDesiredFloatsPerVertex floats, with every attribute the VAO asks for written at its
	 * offset. Normals, tangents, bitangents and color are repeated on all three corners, unless
	 * averagedNormals selects per-vertex normals. Colors are scaled from 0..255 to 0..1, and
	 * texture coordinates are divided by the texture size; for example, txa 64 on a 256-wide
	 * texture gives 0.25.
	 */
	public synchronized float[] getVAODataPerTriangleFor(VAOInterface m) {
		
		// The vertices array and the triangle normals are valid only after finalize().
		if(!isFinalized) throw new RuntimeException("Tried to build VAO data for unfinalized object.");
		int stride = m.getDesiredFloatsPerVertex();
		// For example, a VAO with 8 floats per vertex and 10 triangles needs 8 * 10 * 3 = 240
		// floats.
		float[] data = new float[m.getDesiredFloatsPerVertex() * triangles.size() * 3];
		int i = 0;
		for (DrawingTriangle t : triangles) {
			if(m.usePosition()){
				int posOffset = m.getDesiredVertexPositionOffset();
				Vector4Df v1 = vertices[t.a];
				Vector4Df v2 = vertices[t.b];
				Vector4Df v3 = vertices[t.c];
				
				// Triangle i owns vertices 3i, 3i+1 and 3i+2 of the buffer.
				fillInVec3(data, i*3, stride, posOffset, v1, v2, v3);			
			}
			
			if(m.useNormals()){
				int normalOffset = m.getDesiredVertexNormalOffset();
				if(averagedNormals){
					Vector4Df n1 = normals[t.a];
					Vector4Df n2 = normals[t.b];
					Vector4Df n3 = normals[t.c];
					fillInVec3(data, i * 3, stride, normalOffset, n1, n2, n3);
				} else {
					Vector4Df n = t.normal;
					fillInVec3(data, i * 3, stride, normalOffset, n, n, n);
				}
			}
			
			if(m.useTangents()){
				int tangentOffset = m.getDesiredVertexTangentOffset();
				Vector4Df ta = t.tangent;
				fillInVec3(data, i * 3, stride, tangentOffset, ta, ta, ta);
			}
			
			if(m.useBiTangents()){
				int bitangentOffset = m.getDesiredVertexBiTangentOffset();
				Vector4Df bta = t.biTangent;
				fillInVec3(data, i * 3, stride, bitangentOffset, bta, bta, bta);
			}
			
			if(m.useColor()){
				int colOffset = m.getDesiredVertexColorOffset();
				// The fourth component is not written, because fillInVec3 copies only xyz. The
				// triangle needs a non-null color here.
				Vector4Df col = new Vector4Df(t.col.r / 255f, t.col.g / 255f, t.col.b / 255f, 1);
				fillInVec3(data, i * 3, stride, colOffset, col, col, col);
			}			
			
			if (m.useTexture()) {
				int texOffset = m.getDesiredVertexTextureOffset();

				// Texel coordinates are normalized per axis, width for u and height for v, with no
				// vertical flip, unlike getPositionTexture.
				data[(i * 3) * stride + texOffset] = (float) t.txa / colorTexture.width;
				data[(i * 3) * stride + texOffset + 1] = (float) t.tya / colorTexture.height;

				data[(i * 3 + 1) * stride + texOffset] = (float) t.txb / colorTexture.width;
				data[(i * 3 + 1) * stride + texOffset + 1] = (float) t.tyb / colorTexture.height;

				data[(i * 3 + 2) * stride + texOffset] = (float) t.txc / colorTexture.width;
				data[(i * 3 + 2) * stride + texOffset + 1] = (float) t.tyc / colorTexture.height;
			}
			++i;
		}
		return data;	
	
	}
	
	/**
	 * Line data for tangent debugging. For each corner it emits a segment from the vertex to
	 * vertex + tangent, with each end stored as a position plus the given color, six floats. The
	 * loop stops once the buffer is full.
	 */
	public synchronized float[] getVAODataPerTangent(int r, int g, int b) {
		float[] data = new float[2 * 3 * 2 * 3];
		// Colors arrive as 0..255 and are scaled to 0..1; for example, 128 gives about 0.502.
		float rf = r / 255f;
		float gf = g / 255f;
		float bf = b / 255f;
		int i = 0;		

		for (DrawingTriangle tri : triangles) {
			Vector4Df v = vertices[tri.a];
			Vector4Df tang = tri.tangent.add3D(v);

			data[i++] = v.x;
			data[i++] = v.y;
			data[i++] = v.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			data[i++] = tang.x;
			data[i++] = tang.y;
			data[i++] = tang.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			v = vertices[tri.b];
			tang = tri.tangent.add3D(v);
			data[i++] = v.x;
			data[i++] = v.y;
			data[i++] = v.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			data[i++] = tang.x;
			data[i++] = tang.y;
			data[i++] = tang.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			v = vertices[tri.c];
			tang = tri.tangent.add3D(v);
			data[i++] = v.x;
			data[i++] = v.y;
			data[i++] = v.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			data[i++] = tang.x;
			data[i++] = tang.y;
			data[i++] = tang.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			if (i == data.length)
				break;
		}

		return data;

	}
	
	/**
	 * Non-indexed position and color, six floats per corner. Every corner gets its triangle's
	 * color scaled to 0..1, so each triangle is flat colored, and every triangle must have a
	 * color.
	 */
	public synchronized float[] getPositionColor(){
		
		float[] data = new float[triangles.size() * 3 * 6];
		int i = 0;
		for(DrawingTriangle t : triangles){
			SimpleColor c = t.col;
			float r = c.r / 255.0f;
			float g = c.g / 255.0f;
			float b = c.b / 255.0f;
			
			Vector4Df v1 = vertices[t.a];
			Vector4Df v2 = vertices[t.b];
			Vector4Df v3 = vertices[t.c];
			
			data[i++] = v1.x;
			data[i++] = v1.y;
			data[i++] = v1.z;
			data[i++] = r;
			data[i++] = g;
			data[i++] = b;
			
			data[i++] = v2.x;
			data[i++] = v2.y;
			data[i++] = v2.z;
			data[i++] = r;
			data[i++] = g;
			data[i++] = b;
			
			data[i++] = v3.x;
			data[i++] = v3.y;
			data[i++] = v3.z;
			data[i++] = r;
			data[i++] = g;
			data[i++] = b;					
		}
		
		return data;		
	}
	
	/**
	 * Like getPositionColor but adds the averaged vertex normal, giving nine floats per corner:
	 * position, normal, color.
	 */
	public synchronized float[] getPositionNormalColorVertexArrayData(){
		float[] data = new float[triangles.size() * 3 * 9];
		int i = 0;
		for(DrawingTriangle t : triangles){
			SimpleColor c = t.col;
			float r = c.r / 255.0f;
			float g = c.g / 255.0f;
			float b = c.b / 255.0f;
			
			Vector4Df v1 = vertices[t.a];
			Vector4Df v2 = vertices[t.b];
			Vector4Df v3 = vertices[t.c];
			
			Vector4Df n1 = normals[t.a];
			Vector4Df n2 = normals[t.b];
			Vector4Df n3 = normals[t.c];
			
			data[i++] = v1.x;
			data[i++] = v1.y;
			data[i++] = v1.z;
			data[i++] = n1.x;
			data[i++] = n1.y;
			data[i++] = n1.z;
			data[i++] = r;
			data[i++] = g;
			data[i++] = b;
			
			data[i++] = v2.x;
			data[i++] = v2.y;
			data[i++] = v2.z;
			data[i++] = n2.x;
			data[i++] = n2.y;
			data[i++] = n2.z;
			data[i++] = r;
			data[i++] = g;
			data[i++] = b;
			
			data[i++] = v3.x;
			data[i++] = v3.y;
			data[i++] = v3.z;
			data[i++] = n3.x;
			data[i++] = n3.y;
			data[i++] = n3.z;
			data[i++] = r;
			data[i++] = g;
			data[i++] = b;					
		}
		
		return data;		
	}
	
		
	/**
	 * Builds indexed data with nine floats per output vertex: position, averaged normal, color. A
	 * vertex shared by triangles of several colors becomes one output vertex per color, so each
	 * triangle keeps its flat color while same-colored neighbours share a vertex. Triangles are
	 * matched to corners by comparing vertex objects by reference. The index list follows the
	 * HashMap's iteration order, not the order of triangles.
	 */
	public synchronized Pair<float[], int[]> getPositionNormalColorForIndexedVertexArrayData(){
		
		LinkedList<Float> prepareVertexList = new LinkedList<Float>();
		HashMap<DrawingTriangle, DrawingTriangle> origToConstructTriangleMap = new HashMap<DrawingTriangle, Primitive3Df.DrawingTriangle>();
		
		int i = 0;
		for (Vector4Df v : this.vertices) {
			// Vertices without triangles produce no output vertex and use up no index.
			LinkedList<DrawingTriangle> li = basisPointTriangleMap.get(i);
			
			if(li != null){
				
				// we need to fill up the vertex data buffer
				// first, collect different coloring for this vertex location
				HashCollection<SimpleColor, DrawingTriangle> colorSet = new HashCollection<SimpleColor, DrawingTriangle>();
				for(DrawingTriangle t : li)
					colorSet.put(t.col, t);
				
				// for this vertex, iterate over all colors which need to be anchored at the vertex location				
				for(SimpleColor c : colorSet.keySet()){
					// anchor a new corner for given color at this vertex location
					prepareVertexList.add(v.x);
					prepareVertexList.add(v.y);
					prepareVertexList.add(v.z);
					
					prepareVertexList.add(normals[i].x);
					prepareVertexList.add(normals[i].y);
					prepareVertexList.add(normals[i].z);
										
					float r = c.r / 255.0f;
					float g = c.g / 255.0f;
					float b = c.b / 255.0f;
					
					prepareVertexList.add(r);
					prepareVertexList.add(g);
					prepareVertexList.add(b);					
					
					// this vertex index is now
					int index = (prepareVertexList.size() / 9) - 1;
					
					// check if we have to change a/b/c references in the tracking triangles
					for(DrawingTriangle orig : colorSet.get(c)){
						DrawingTriangle mapped = origToConstructTriangleMap.get(orig);
						if(mapped == null){
							mapped = new DrawingTriangle();
							origToConstructTriangleMap.put(orig, mapped);
						}
						
						// Only the corners that are this vertex are set here; the other corners
						// are set when their own vertex is visited, so every mapped triangle is
						// complete after the outer loop.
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

		// Unboxes the LinkedList of Float into the float array.
		float[] data = new float[prepareVertexList.size()];
		i = 0;
		
		for(Float f : prepareVertexList){
			double d = f;
			data[i] = (float) d;
			++i;
			
		}
		
		// Three indices for each triangle that touched a vertex.
		int[] indices = new int[origToConstructTriangleMap.size() * 3];
		i = 0;
		for(DrawingTriangle t : origToConstructTriangleMap.values()){
			indices[i++] = t.a;
			indices[i++] = t.b;
			indices[i++] = t.c;
		}
				
		return new Pair<float[], int[]>(data, indices);	
	}
	
	/**
	 * Debug lines for averaged normals: one segment per vertex from v to v + n * lenFakt, twelve
	 * floats each. For example, v = (1,0,0), n = (0,1,0) and lenFakt 0.5 give the end point
	 * (1,0.5,0).
	 */
	public synchronized float[] getAverageNormalVOAData(int r, int g, int b, float lenFakt){
		float[] data = new float[vertices.length * 2 * 6];
		float rf = r / 255f;
		float gf = g / 255f;
		float bf = b / 255f;
		int i = 0, j = 0;
		for (Vector4Df v : vertices) {
			Vector4Df n = normals[j++];

			data[i++] = v.x;
			data[i++] = v.y;
			data[i++] = v.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			data[i++] = n.x * lenFakt + v.x;
			data[i++] = n.y * lenFakt + v.y;
			data[i++] = n.z * lenFakt + v.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;
		}

		return data;
	}
	
	/**
	 * Face-normal lines drawn from each corner. For every vertex there is one segment per adjacent
	 * triangle, along that triangle's normal. A triangle with three distinct corners appears in
	 * three vertex lists, which gives three segments of twelve floats each and matches the buffer
	 * size.
	 */
	public synchronized float[] getTriangleNormalVOAData(int r, int g, int b, float lenFakt) {
		float[] data = new float[triangles.size() * 3 * 2 * 6];
		float rf = r / 255f;
		float gf = g / 255f;
		float bf = b / 255f;
		int i = 0, j = 0;
		for (Vector4Df v : vertices) {
			for (DrawingTriangle t : pointTriangleMap[j]) {
				Vector4Df n = t.normal;

				data[i++] = v.x;
				data[i++] = v.y;
				data[i++] = v.z;

				data[i++] = rf;
				data[i++] = gf;
				data[i++] = bf;

				data[i++] = n.x * lenFakt + v.x;
				data[i++] = n.y * lenFakt + v.y;
				data[i++] = n.z * lenFakt + v.z;

				data[i++] = rf;
				data[i++] = gf;
				data[i++] = bf;
			}
			++j;
		}
		return data;
	}
	
	/**
	 * Line pairs for the three edges v1-v2, v1-v3 and v2-v3 of each triangle, six floats per end
	 * and 36 per triangle. An edge shared by two triangles is emitted twice.
	 */
	public synchronized float[] getWireFrameVOAData(int r, int g, int b){
		float[] data = new float[triangles.size() * 3 * 2 * 6];
		float rf = r / 255f;
		float gf = g / 255f;
		float bf = b / 255f;
		int i = 0;
		for (DrawingTriangle t : triangles) {

			Vector4Df v1 = vertices[t.a];
			Vector4Df v2 = vertices[t.b];
			Vector4Df v3 = vertices[t.c];

			data[i++] = v1.x;
			data[i++] = v1.y;
			data[i++] = v1.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			data[i++] = v2.x;
			data[i++] = v2.y;
			data[i++] = v2.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			data[i++] = v1.x;
			data[i++] = v1.y;
			data[i++] = v1.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			data[i++] = v3.x;
			data[i++] = v3.y;
			data[i++] = v3.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			data[i++] = v2.x;
			data[i++] = v2.y;
			data[i++] = v2.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			data[i++] = v3.x;
			data[i++] = v3.y;
			data[i++] = v3.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

		}

		return data;
	}
	
	/**
	 * Bitangent debug lines laid out like getVAODataPerTangent: per corner, a segment to vertex +
	 * bitangent, 36 floats per triangle.
	 */
	public synchronized float[] getBiTangentVOAData(int r, int g, int b) {
		float[] data = new float[triangles.size() * 3 * 2 * 6];
		float rf = r / 255f;
		float gf = g / 255f;
		float bf = b / 255f;
		int i = 0;

		for (DrawingTriangle tri : triangles) {
			Vector4Df v = vertices[tri.a];
			Vector4Df bitang = tri.biTangent.add3D(v);

			data[i++] = v.x;
			data[i++] = v.y;
			data[i++] = v.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			data[i++] = bitang.x;
			data[i++] = bitang.y;
			data[i++] = bitang.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			v = vertices[tri.b];
			bitang = tri.biTangent.add3D(v);
			data[i++] = v.x;
			data[i++] = v.y;
			data[i++] = v.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			data[i++] = bitang.x;
			data[i++] = bitang.y;
			data[i++] = bitang.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			v = vertices[tri.c];
			bitang = tri.biTangent.add3D(v);
			data[i++] = v.x;
			data[i++] = v.y;
			data[i++] = v.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

			data[i++] = bitang.x;
			data[i++] = bitang.y;
			data[i++] = bitang.z;

			data[i++] = rf;
			data[i++] = gf;
			data[i++] = bf;

		}

		return data;

	}
	
	/**
	 * Position plus raw texel coordinates, five floats per corner. u is passed through unscaled,
	 * and v is flipped as height - ty; for example, ty 56 on a 256-high texture gives 200.
	 */
	public synchronized float[] getPositionTexture(){
		
		float[] data = new float[triangles.size() * 3 * 5];
		int i = 0;
		float textHeight = colorTexture.height;
		for (DrawingTriangle t : triangles) {
			Vector4Df v1 = vertices[t.a];
			Vector4Df v2 = vertices[t.b];
			Vector4Df v3 = vertices[t.c];

			data[i++] = v1.x;
			data[i++] = v1.y;
			data[i++] = v1.z;
			data[i++] = t.txa;
			data[i++] = textHeight - t.tya;

			data[i++] = v2.x;
			data[i++] = v2.y;
			data[i++] = v2.z;
			data[i++] = t.txb;
			data[i++] = textHeight - t.tyb;

			data[i++] = v3.x;
			data[i++] = v3.y;
			data[i++] = v3.z;
			data[i++] = t.txc;
			data[i++] = textHeight - t.tyc;		
		}
		
		return data;
	}
	
	/**
	 * Each argument is used as an index into the size table, and a negative argument adds nothing.
	 * With use4D the vector entries are 4 instead of 3, while the entries of 3 and 2 at indices 2
	 * to 4 stay the same. Example: use4D with arguments 0, 1 and 2 and the rest -1 sums 4 + 4 + 3
	 * = 11.
	 */
	public int getVertexDataSizeForAttributes(boolean use4D, int geometryData, int vertexNormalData, int colorData, int colorTextureData, int bumpTextureData, int triangleNormalData, int tangent, int biTangent){
		
		int[] sizes;
		
		if (use4D)
			sizes = new int[] { 4, 4,  3, 2, 2, 4, 4, 4 };
		else
			sizes = new int[] { 3, 3,  3, 2, 2, 3, 3, 3 };
		int[] values = new int[] {geometryData, vertexNormalData, colorData, colorTextureData, bumpTextureData, triangleNormalData, tangent, biTangent};
		
		int sum = 0;
		for(int sizeIndex : values)
			if(sizeIndex >= 0)
				sum += sizes[sizeIndex];
		
		return sum;
	}
	

	/**
	 * Uses the same scheme per triangle. Example: not 4D, with arguments 0 and 2 and the rest -1,
	 * sums sizes[0] + sizes[2] = 3 + 6 = 9.
	 */
	public int getTriangleDataSizeForAttributes(boolean use4D, int vertexIndexData, int colorData, int colorTextureData, int bumpTextureData, int triangleNormalData, int tangent, int biTangent){
		
		int[] sizes;		
		
		if (use4D)
			sizes = new int[] { 3,  3,  6, 6, 4, 4, 4 };
		else
			sizes = new int[] { 3,  3,  6, 6, 3, 3, 3 };
		int[] values = new int[] {vertexIndexData, colorData, colorTextureData, bumpTextureData, triangleNormalData, tangent, biTangent};
		
		int sum = 0;
		for(int sizeIndex : values)
			if(sizeIndex >= 0)
				sum += sizes[sizeIndex];
		
		return sum;
	}

	
	/**
	 * Fills a caller-owned buffer, writing element k at goalOffset + k * vertexStride + offset for
	 * each attribute whose offset is not negative. If a color, color-texture, face-normal, tangent
	 * or bitangent offset is given, the layout is non-indexed: three elements per triangle in list
	 * order, with positions and vertex normals repeated per corner. Otherwise there is one element
	 * per vertex, in vertices order. With use4D, a fourth component of 1 follows each vector
	 * written.
	 */
	public void getVertexData(float[] goalBuf, int goalOffset, int vertexStride, boolean use4D, int offsetForGeometryData, int offsetForVertexNormalData, int offsetForColorData, int offsetForColorTextureData, int offsetForBumpTextureData, int offsetForTriangleNormalData, int offsetForTangent, int offsetForBiTangent){
		
		if((offsetForColorTextureData >= 0 || offsetForColorData >= 0 || offsetForTriangleNormalData >= 0 || offsetForTangent >= 0 || offsetForBiTangent >= 0)){
			if(offsetForGeometryData >= 0){
				int vCount = 0;
				for(int i = 0; i < triangles.size(); ++i){
					goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData] = vertices[triangles.get(i).a].x;
					goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData + 1] = vertices[triangles.get(i).a].y;
					goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData + 2] = vertices[triangles.get(i).a].z;
					if(use4D) goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData + 3] = 1;
					vCount++;
					
					goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData] = vertices[triangles.get(i).b].x;
					goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData + 1] = vertices[triangles.get(i).b].y;
					goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData + 2] = vertices[triangles.get(i).b].z;
					if(use4D) goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData + 3] = 1;
					vCount++;
					
					goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData] = vertices[triangles.get(i).c].x;
					goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData + 1] = vertices[triangles.get(i).c].y;
					goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData + 2] = vertices[triangles.get(i).c].z;
					if(use4D) goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData + 3] = 1;
					vCount++;
				}		
			}
			
			if(offsetForVertexNormalData >= 0){
				int vCount = 0;
				for(int i = 0; i < triangles.size(); ++i){
					goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData] = normals[triangles.get(i).a].x;
					goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData + 1] = normals[triangles.get(i).a].y;
					goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData + 2] = normals[triangles.get(i).a].z;
					if(use4D) goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData + 3] = 1;
					vCount++;
					
					goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData] = normals[triangles.get(i).b].x;
					goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData + 1] = normals[triangles.get(i).b].y;
					goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData + 2] = normals[triangles.get(i).b].z;
					if(use4D) goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData + 3] = 1;
					vCount++;
					
					goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData] = normals[triangles.get(i).c].x;
					goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData + 1] = normals[triangles.get(i).c].y;
					goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData + 2] = normals[triangles.get(i).c].z;
					if(use4D) goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData + 3] = 1;
					vCount++;
				}		
			}
			
			// Raw texel coordinates, not divided by the texture size.
			if(offsetForColorTextureData >= 0){
				int vCount = 0;
				for (DrawingTriangle t : triangles) {
					goalBuf[goalOffset + vCount * vertexStride + offsetForColorTextureData] = t.txa;
					goalBuf[goalOffset + vCount * vertexStride + offsetForColorTextureData + 1] = t.tya;
					vCount++;
					goalBuf[goalOffset + vCount * vertexStride + offsetForColorTextureData] = t.txb;
					goalBuf[goalOffset + vCount * vertexStride + offsetForColorTextureData + 1] = t.tyb;
					vCount++;
					goalBuf[goalOffset + vCount * vertexStride + offsetForColorTextureData] = t.txc;
					goalBuf[goalOffset + vCount * vertexStride + offsetForColorTextureData + 1] = t.tyc;
					vCount++;
				}
			}
				
			
			
			// The bump coordinates are the same per-corner texture coordinates as for the color
			// texture.
			if(offsetForBumpTextureData >= 0){
				int vCount = 0;
				for (DrawingTriangle t : triangles) {
					goalBuf[goalOffset + vCount * vertexStride + offsetForBumpTextureData] = t.txa;
					goalBuf[goalOffset + vCount * vertexStride + offsetForBumpTextureData + 1] = t.tya;
					vCount++;
					goalBuf[goalOffset + vCount * vertexStride + offsetForBumpTextureData] = t.txb;
					goalBuf[goalOffset + vCount * vertexStride + offsetForBumpTextureData + 1] = t.tyb;
					vCount++;
					goalBuf[goalOffset + vCount * vertexStride + offsetForBumpTextureData] = t.txc;
					goalBuf[goalOffset + vCount * vertexStride + offsetForBumpTextureData + 1] = t.tyc;
					vCount++;	
				}				
			}
			
			// The face normal is repeated on all three corners of the triangle.
			if(offsetForTriangleNormalData >= 0){
				int vCount = 0;
				for (DrawingTriangle t : triangles) {					
					for(int j = 0; j < 3; ++j){
						goalBuf[goalOffset + vCount * vertexStride + offsetForTriangleNormalData] = t.normal.x;
						goalBuf[goalOffset + vCount * vertexStride + offsetForTriangleNormalData + 1] = t.normal.y;
						goalBuf[goalOffset + vCount * vertexStride + offsetForTriangleNormalData + 2] = t.normal.z;
						if(use4D) goalBuf[goalOffset + vCount * vertexStride + offsetForTriangleNormalData + 3] = 1;
						vCount++;	
					}					
				}				
			}
			
			if(offsetForTangent >= 0){
				int vCount = 0;
				for (DrawingTriangle t : triangles) {					
					for(int j = 0; j < 3; ++j){
						goalBuf[goalOffset + vCount * vertexStride + offsetForTangent] = t.tangent.x;
						goalBuf[goalOffset + vCount * vertexStride + offsetForTangent + 1] = t.tangent.y;
						goalBuf[goalOffset + vCount * vertexStride + offsetForTangent + 2] = t.tangent.z;
						if(use4D) goalBuf[goalOffset + vCount * vertexStride + offsetForTangent + 3] = 1;
						vCount++;	
					}					
				}				
			}
			
			if(offsetForBiTangent >= 0){
				int vCount = 0;
				for (DrawingTriangle t : triangles) {					
					for(int j = 0; j < 3; ++j){
						goalBuf[goalOffset + vCount * vertexStride + offsetForBiTangent] = t.biTangent.x;
						goalBuf[goalOffset + vCount * vertexStride + offsetForBiTangent + 1] = t.biTangent.y;
						goalBuf[goalOffset + vCount * vertexStride + offsetForBiTangent + 2] = t.biTangent.z;
						if(use4D) goalBuf[goalOffset + vCount * vertexStride + offsetForBiTangent + 3] = 1;
						vCount++;	
					}					
				}				
			}
		} else {
			// Indexed layout: element k is vertex k, which matches the a, b, c indices that
			// getTriangleData writes.
			if(offsetForGeometryData >= 0){
				int vCount = 0;
				for (Vector4Df v : vertices) {
					goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData] = v.x;
					goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData + 1] = v.y;
					goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData + 2] = v.z;
					if(use4D) goalBuf[goalOffset + vCount * vertexStride + offsetForGeometryData + 3] = 1;
					vCount++;
				}		
			}
			
			if(offsetForVertexNormalData >= 0){
				int vCount = 0;
				for (Vector4Df v : normals) {
					goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData] = v.x;
					goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData + 1] = v.y;
					goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData + 2] = v.z;
					if(use4D) goalBuf[goalOffset + vCount * vertexStride + offsetForVertexNormalData + 3] = 1;
					vCount++;
				}		
			}			
		}
	}
	
	/**
	 * Fills one record per triangle at goalOffset + t * triangleStride + offset. A record holds
	 * the three vertex indices as floats, the color in 0..255 rather than 0..1, six texture
	 * coordinates, and the face normal, tangent and bitangent with w = 1 when use4D is set. A
	 * negative offset skips that attribute. Example: stride 12 and offset 0 put triangle 3 at
	 * goalOffset + 36.
	 */
	public void getTriangleData(float[] goalBuf, int goalOffset, int triangleStride, boolean use4D, int offsetVertexIndices, int offsetForColorData, int offsetForColorTextureData, int offsetForBumpTextureData, int offsetForTriangleNormalData, int offsetForTangent, int offsetForBiTangent){
		if(offsetVertexIndices >= 0){
			int tCount = 0;
			for(DrawingTriangle t : triangles){
				goalBuf[goalOffset + tCount * triangleStride + offsetVertexIndices] = t.a;
				goalBuf[goalOffset + tCount * triangleStride + offsetVertexIndices + 1] = t.b;
				goalBuf[goalOffset + tCount * triangleStride + offsetVertexIndices + 2] = t.c;
				tCount++;
			}
		}
		if (offsetForColorData >= 0) {
			int tCount = 0;
			for(DrawingTriangle t : triangles){
				goalBuf[goalOffset + tCount * triangleStride + offsetForColorData] = t.col.r;
				goalBuf[goalOffset + tCount * triangleStride + offsetForColorData + 1] = t.col.g;
				goalBuf[goalOffset + tCount * triangleStride + offsetForColorData + 2] = t.col.b;
				tCount++;
			}
		}
		
		if(offsetForColorTextureData >= 0){
			int tCount = 0;
			for (DrawingTriangle t : triangles) {
				goalBuf[goalOffset + tCount * triangleStride + offsetForColorTextureData] = t.txa;
				goalBuf[goalOffset + tCount * triangleStride + offsetForColorTextureData + 1] = t.tya;
				
				goalBuf[goalOffset + tCount * triangleStride + offsetForColorTextureData + 2] = t.txb;
				goalBuf[goalOffset + tCount * triangleStride + offsetForColorTextureData + 3] = t.tyb;
				
				goalBuf[goalOffset + tCount * triangleStride + offsetForColorTextureData + 4] = t.txc;
				goalBuf[goalOffset + tCount * triangleStride + offsetForColorTextureData + 5] = t.tyc;
				tCount++;
			}
		}
		if(offsetForBumpTextureData >= 0){
			int tCount = 0;
			for (DrawingTriangle t : triangles) {
				goalBuf[goalOffset + tCount * triangleStride + offsetForBumpTextureData] = t.txa;
				goalBuf[goalOffset + tCount * triangleStride + offsetForBumpTextureData + 1] = t.tya;
				
				goalBuf[goalOffset + tCount * triangleStride + offsetForBumpTextureData + 2] = t.txb;
				goalBuf[goalOffset + tCount * triangleStride + offsetForBumpTextureData + 3] = t.tyb;
				
				goalBuf[goalOffset + tCount * triangleStride + offsetForBumpTextureData + 4] = t.txc;
				goalBuf[goalOffset + tCount * triangleStride + offsetForBumpTextureData + 5] = t.tyc;
				tCount++;
			}
		}
		
		if (offsetForTriangleNormalData >= 0) {
			int tCount = 0;
			for (DrawingTriangle t : triangles) {
				goalBuf[goalOffset + tCount * triangleStride + offsetForTriangleNormalData] = t.normal.x;
				goalBuf[goalOffset + tCount * triangleStride + offsetForTriangleNormalData + 1] = t.normal.y;
				goalBuf[goalOffset + tCount * triangleStride + offsetForTriangleNormalData + 2] = t.normal.z;
				
				if(use4D) goalBuf[goalOffset + tCount * triangleStride + offsetForTriangleNormalData + 3] = 1;
				tCount++;
			}
		}
		
		if (offsetForTangent >= 0) {
			int tCount = 0;
			for (DrawingTriangle t : triangles) {
				goalBuf[goalOffset + tCount * triangleStride + offsetForTangent] = t.tangent.x;
				goalBuf[goalOffset + tCount * triangleStride + offsetForTangent + 1] = t.tangent.y;
				goalBuf[goalOffset + tCount * triangleStride + offsetForTangent + 2] = t.tangent.z;
				
				if(use4D) goalBuf[goalOffset + tCount * triangleStride + offsetForTangent + 3] = 1;
				tCount++;
			}
		}
		
		if (offsetForBiTangent >= 0) {
			int tCount = 0;
			for (DrawingTriangle t : triangles) {
				goalBuf[goalOffset + tCount * triangleStride + offsetForBiTangent] = t.biTangent.x;
				goalBuf[goalOffset + tCount * triangleStride + offsetForBiTangent + 1] = t.biTangent.y;
				goalBuf[goalOffset + tCount * triangleStride + offsetForBiTangent + 2] = t.biTangent.z;
				
				if(use4D) goalBuf[goalOffset + tCount * triangleStride + offsetForBiTangent + 3] = 1;
				tCount++;
			}
		}
		
	}
	
	/**
	 * Allowed only before finalize(). The build points are replaced by scaled copies in the same
	 * order, so triangle indices stay valid.
	 */
	public synchronized void scaleBuildVectors(float x, float y, float z){
		if(isFinalized)
			throw new RuntimeException("Object already finalized.");		
		ArrayList<Vector4Df> li = new ArrayList<>();
		Matrix4Df m = TransformationEngine.scale(x, y, z);
		
		for(Vector4Df v : basisVectorList){
			li.add(m.apply(v));
		}
		
		basisVectorList = li;
	}
	
	/**
	 * Replaces each build point with f's result for it. There is no finalize check; on a finalized
	 * object, call update() to copy the new points into vertices.
	 */
	public synchronized void applyFuncToBuildVectors(Vector4Df.Vec4Funcf f, Object arg){
		ArrayList<Vector4Df> li = new ArrayList<>();
		
		for(Vector4Df v : basisVectorList){
			li.add(f.compute(v, arg));
		}
		
		basisVectorList = li;
	}
	
	/**
	 * Copies the build points into vertices in place, so the finalized arrays keep their size; the
	 * point count must not have grown since finalize(). It then recomputes vertex normals from the
	 * triangles' stored face normals, which finalize() sets, and flags the main and normal meshes
	 * for re-upload on the next GL draw.
	 */
	public synchronized void update(){
		int i = 0;
		for(Vector4Df v : basisVectorList)
			this.vertices[i++] = v;
		
		updateNormals();
		
		this.meshChanged = true;		
		this.normalMeshChanged = true;
	}
	
	/**
	 * f receives each normal, its vertex and arg. normalPositions are rebuilt as vertex + new
	 * normal so that transform() carries the new normals. Both arrays are replaced rather than
	 * filled in place.
	 */
	public synchronized void applyFuncToNormals(NormalFunc f, Object arg){
		Vector4Df[] nn = new Vector4Df[this.normals.length];
		Vector4Df[] np = new Vector4Df[this.normals.length];
		int i = 0;
		for (Vector4Df v : normals) {
			nn[i] = f.compute(v, vertices[i], arg);
			Vector4Df base = vertices[i];
			np[i] = base.add3D(nn[i]);
			++i;
		}
		
		normals = nn;
		normalPositions = np;
	}
	
		
	/**
	 * Clears only the flag; the arrays built by finalize() remain until the next finalize().
	 */
	public synchronized void unfinalize(){
		this.isFinalized = false;
	}
	
	/**
	 * Every triangle gets the same SimpleColor object, so a later change to c's fields shows on
	 * all triangles.
	 */
	public void setColor(SimpleColor c){		
		for (DrawingTriangle t : triangles) {
			t.setColor(c);
		}
		
		this.globalColor = c;
	}
	
	/**
	 * Triangles are numbered by their position in triangles; LinkedList.get throws for an index
	 * outside 0..size-1.
	 */
	public void setColor(int trinangleNr, SimpleColor c) {
		DrawingTriangle t = triangles.get(trinangleNr);
		t.setColor(c);
	}

	public SimpleColor getColor() {
		return globalColor;
	}
	
	/**
	 * Drops the points that no triangle uses and renumbers the triangles so indices stay dense. It
	 * returns early when every point has an adjacency entry. Example: points 0..4 with triangles
	 * on 0, 2, 3 and 4 drop point 1 and renumber 2→1, 3→2, 4→3.
	 */
	private void removeUnusedVertices(){
		if(basisPointTriangleMap.keySet().size() == basisVectorList.size()) return;
		
		HashMap<Integer, LinkedList<DrawingTriangle>> changedPointTriangleMap = new HashMap<>();
		ArrayList<Vector4Df> changedVectorList = new ArrayList<>();
		HashMap<Integer, Integer> oldToNewIndexMap = new HashMap<>();
				
		int oldIndex = 0;
		int newIndex = 0;
		
		for(Vector4Df v : basisVectorList){
			// A key present with an empty list is rejected; removeTriangle deletes keys whose list
			// empties.
			if(basisPointTriangleMap.containsKey(oldIndex)){
				LinkedList<DrawingTriangle> li = basisPointTriangleMap.get(oldIndex);
				if(li != null && li.size() != 0){
					changedVectorList.add(v);
					changedPointTriangleMap.put(newIndex, li);
					oldToNewIndexMap.put(oldIndex, newIndex);
					++newIndex;
				} else
					throw new	RuntimeException("Encountered a vertex with 0 triangles attached.");
			}
			
			++oldIndex;
		}
		
		// Every corner index has a mapping, because each corner put its point into
		// basisPointTriangleMap when its triangle was specified.
		for (DrawingTriangle t : triangles) {
			t.a = oldToNewIndexMap.get(t.a);
			t.b = oldToNewIndexMap.get(t.b);
			t.c = oldToNewIndexMap.get(t.c);
		}
		
		basisPointTriangleMap = changedPointTriangleMap;
		basisVectorList = changedVectorList;
	}
	
	public Vector4Df getVertex(int index) {
		return vertices[index];
	}
	/**
	 * Runs in order: compact the points, allocate the transformed arrays, build pointTriangleMap,
	 * copy the points into vertices, then build the drawing arrays while recomputing each face
	 * normal. Vertex normals come last because averaging needs pointTriangleMap, vertices and the
	 * fresh face normals.
	 */
	@Override
	public synchronized void finalize(){
		
		removeUnusedVertices();
		
		// Fewer than three used points cannot form a triangle.
		if(basisVectorList.size() < 3)
			throw new RuntimeException("Need at least 3 points.");
		
		nrOfVertices = basisVectorList.size();
		
		transformedDirectionalLightIntensity = new double[nrOfVertices];
		transformedVertices = new Vector4Df[nrOfVertices];
		transformedNormals = new Vector4Df[nrOfVertices];
		
		int i = 0;
		
		for(i = 0; i < nrOfVertices; ++i){
			// These zero vectors must exist now, because the drawing lists below store these exact
			// objects and transform() later fills them in place.
			transformedVertices[i] = new Vector4Df(0,0,0,0);
			transformedNormals[i] = new Vector4Df(0,0,0,0);
		}
		
		// build our helper data structures
		createPointTriangleMap();		
		vertices = new Vector4Df[nrOfVertices];
		i = 0;
		for(Vector4Df v : basisVectorList)
			vertices[i++] = v;
		
		// build drawing arrays
		
		drawingVecList = new Vector4Df[3 * nrOfTriangles];
		perspectiveVecList = new Vector4Df[3 * nrOfTriangles];
		drawingNormalList = new Vector4Df[3 * nrOfTriangles];
		drawingColList = new SimpleColor[3 * nrOfTriangles];
		drawingTexCoordList = new float[nrOfTriangles * 6];
		i = 0;
		for(DrawingTriangle t : triangles){
			
			// Triangles that have a tangent were created with texture coordinates, so their
			// tangents are recomputed too. The others get only the normal, which needs no texture.
			if(t.tangent == null)
				t.updateNormal();
			else
				t.updateNormalAndTangent();
			
			drawingVecList[i] = transformedVertices[t.a];
			drawingVecList[i + 1] = transformedVertices[t.b];
			drawingVecList[i + 2] = transformedVertices[t.c];
			
			perspectiveVecList[i] = new Vector4Df(0, 0, 0, 1);
			perspectiveVecList[i + 1] = new Vector4Df(0, 0, 0, 1);
			perspectiveVecList[i + 2] = new Vector4Df(0, 0, 0, 1);
			
			drawingNormalList[i] = transformedNormals[t.a];
			drawingNormalList[i + 1] = transformedNormals[t.b];
			drawingNormalList[i + 2] = transformedNormals[t.c];
			
			drawingColList[i] = new SimpleColor(0, 0, 0);
			drawingColList[i + 1] = new SimpleColor(0, 0, 0);
			drawingColList[i + 2] = new SimpleColor(0, 0, 0);
			
			// With i = 3k for triangle k, i * 2 = 6k; for example, triangle 2 writes texture
			// coordinates to 12..17.
			drawingTexCoordList[i * 2] = t.txa;
			drawingTexCoordList[i * 2 + 1] = t.tya;
			drawingTexCoordList[i * 2 + 2] = t.txb;
			drawingTexCoordList[i * 2 + 3] = t.tyb;
			drawingTexCoordList[i * 2 + 4] = t.txc;
			drawingTexCoordList[i * 2 + 5] = t.tyc;
			
			i += 3;
		}
		
		normals = new Vector4Df[nrOfVertices];
		normalPositions = new Vector4Df[nrOfVertices];
		
		// Runs last because it averages the face normals updated in the loop above.
		updateNormals();
				
		isFinalized = true;
	}
	
	/**
	 * Shares the adjacency lists with basisPointTriangleMap rather than copying them.
	 */
	private void createPointTriangleMap(){
		pointTriangleMap = new LinkedList[nrOfVertices];
		
		for(int i = 0; i < nrOfVertices; ++i)
			pointTriangleMap[i] = basisPointTriangleMap.get(i);		
		
	}
	/**
	 * For each vertex, sums the face normals of its triangles, skipping a normal whose cross
	 * product with one already summed is near zero, which means it is parallel or opposite.
	 * Several triangles of one flat face therefore count once. At a cube corner, the three faces
	 * give (1,0,0)+(0,1,0)+(0,0,1), normalized to about (0.577,0.577,0.577), however many
	 * triangles each face has there. normalPositions then store vertex + normal.
	 */
	private synchronized void updateNormals(){
				
		for (int i = 0; i < nrOfVertices; ++i) {

			Vector4Df v = new Vector4Df(0, 0, 0, 1);
			LinkedList<Vector4Df> usedNormals = new LinkedList<Vector4Df>();

			for (DrawingTriangle t : pointTriangleMap[i]) {
				boolean alreadyPresent = false;
				for (Vector4Df un : usedNormals) {
					Vector4Df c = t.normal.crossProduct(un);
					if (GlobalConstants.near(c.x, 0) && GlobalConstants.near(c.y, 0) && GlobalConstants.near(c.z, 0)) {
						alreadyPresent = true;
						break;
					}
				}
					
				if(!alreadyPresent){
					v = v.add3D(t.normal);
					usedNormals.add(t.normal);
				}
			}

			normals[i] = v.normalized();
					
			normalPositions[i] = vertices[i].add3D(normals[i]);
		}
		
		
		
	}
	
	/**
	 * Applies m to each vertex and to vertex + normal, then takes the difference and normalizes
	 * it, giving the transformed normal direction without a separate normal matrix. Results go
	 * into the existing transformed vectors, so drawingVecList and drawingNormalList see them at
	 * once. Example: a pure translation by (5,0,0) moves both points by 5, so the normal is
	 * unchanged.
	 */
	public void transform(Matrix4Df m) {		
		for (int i = 0; i < nrOfVertices; ++i) {
			m.apply(vertices[i], transformedVertices[i]);
			m.apply(normalPositions[i], transformedNormals[i]);
			transformedNormals[i].subtract3DInPlace(transformedVertices[i]);
			transformedNormals[i].normalizedInPlace();
		}
	}
	
	/**
	 * Only stores the transform; performCurrentTransform applies it to the vertices.
	 */
	public void transform(Transform m){		
		currentTransform.setCurrentTransform(m);
	}
	
	public void performCurrentTransform(){
		transform(currentTransform.getTransformationWithFloats());
	}
	
	/**
	 * Maps n·l from [-1,1] to an intensity in [0,1] as 0.5 - 0.5·(n·l). A normal pointing against
	 * the light (n·l = -1) gives 1, a perpendicular one 0.5, and one pointing with the light 0. It
	 * reads transformedNormals, so transform() must run first.
	 */
	public void computeDirectionalLightAngle(Vector4Df light){// light is expected to be normalized
		for(int i = 0; i < nrOfVertices; ++i){
			transformedDirectionalLightIntensity[i] = 0.5 + -0.5 * transformedNormals[i].dotProduct3D(light);			
		}
	}

	
	
	
	/**
	 * Lights each corner with its vertex intensity into drawingColList slots 3k..3k+2, then draws
	 * triangle k from offset 3k of the shared drawing arrays.
	 */
	public void drawGouraud(HistoricDrawingEngine e, Vector4Df light){		
		
		computeDirectionalLightAngle(light);	
		
		int i = 0;
		for(DrawingTriangle t : triangles){			
			t.col.lightReaction(transformedDirectionalLightIntensity[t.a], gloss, drawingColList[i]);
			t.col.lightReaction(transformedDirectionalLightIntensity[t.b], gloss, drawingColList[i + 1]);
			t.col.lightReaction(transformedDirectionalLightIntensity[t.c], gloss, drawingColList[i + 2]);
			
			i += 3;
		}					
		
		i = 0;
		for(DrawingTriangle t : triangles){
			e.drawGouraudTriangle(drawingVecList, drawingColList, i * 3);				
			++i;
		}
		
	}
	
	
	/**
	 * Same as the variant above, with c in place of each triangle's color.
	 */
	public void drawGouraud(HistoricDrawingEngine e, Vector4Df light, SimpleColor c){
		
		computeDirectionalLightAngle(light);	
		
		int i = 0;
		for(DrawingTriangle t : triangles){			
			
			c.lightReaction(transformedDirectionalLightIntensity[t.a], gloss, drawingColList[i]);
			c.lightReaction(transformedDirectionalLightIntensity[t.b], gloss, drawingColList[i + 1]);
			c.lightReaction(transformedDirectionalLightIntensity[t.c], gloss, drawingColList[i + 2]);
			
			i += 3;
		}					
		
		i = 0;
		for(DrawingTriangle t : triangles){
			e.drawGouraudTriangle(drawingVecList, drawingColList, i * 3);				
			++i;
		}		
	}
	
	/**
	 * Each triangle is drawn in one color, lit from its first corner's transformed normal. A
	 * single SimpleColor is rewritten for every triangle before it is passed to drawFlatTriangle.
	 */
	public void drawFlat(HistoricDrawingEngine e, Vector4Df lightDirection){		
		computeDirectionalLightAngle(lightDirection);
		
		int i = 0;
		for(DrawingTriangle t : triangles){
			t.col.lightReaction(transformedDirectionalLightIntensity[t.a], gloss, drawingColList[i]);
			t.col.lightReaction(transformedDirectionalLightIntensity[t.b], gloss, drawingColList[i + 1]);
			t.col.lightReaction(transformedDirectionalLightIntensity[t.c], gloss, drawingColList[i + 2]);
			
			i += 3;
		}			
		i = 0;
		SimpleColor c = new SimpleColor(0, 0, 0);
		for(DrawingTriangle t : triangles){			
			
			
			// Example: a normal equal to -lightDirection gives 0.5 + 0.5 = 1, which is full
			// intensity.
			double lightIntensity = 0.5 + -0.5 * this.transformedNormals[t.a].normalized().dotProduct3D(lightDirection);

			t.col.lightReaction(lightIntensity, gloss, c);
			e.drawFlatTriangle(drawingVecList, c, i * 3);
			++i;
		}		
		
		
		
	}
	/**
	 * Draws each triangle in its own color from drawingVecList offset 3k, without lighting.
	 */
	@Override
	public void drawWireFrame(HistoricDrawingEngine e){
		int i =0;
		for (DrawingTriangle t : triangles) {						
			
			e.drawWireframeTriangle(drawingVecList, t.col, i * 3);
			++i;
		}
	}
	
		
	/**
	 * Like drawFlat, with c replacing each triangle's color.
	 */
	public void drawFlat(HistoricDrawingEngine e, Vector4Df lightDirection, SimpleColor c){
		
		computeDirectionalLightAngle(lightDirection);
		
		int i = 0;
		for(DrawingTriangle t : triangles){			
			c.lightReaction(transformedDirectionalLightIntensity[t.a], gloss, drawingColList[i]);
			c.lightReaction(transformedDirectionalLightIntensity[t.b], gloss, drawingColList[i + 1]);
			c.lightReaction(transformedDirectionalLightIntensity[t.c], gloss, drawingColList[i + 2]);
			
			i += 3;
		}			
		i = 0;
		SimpleColor c1 = new SimpleColor(0, 0, 0);		
		for(DrawingTriangle t : triangles){			
			
			
			double lightIntensity = 0.5 + -0.5 * transformedNormals[t.a].normalized().dotProduct3D(lightDirection);
			
			System.out.println(lightIntensity);
			c.lightReaction(lightIntensity, gloss, c1);
			e.drawFlatTriangle(drawingVecList, c1, i * 3);
			++i;
		}
	}
	
	
	/**
	 * The light is normalized for the intensity values but passed unchanged to drawPhongTriangle.
	 * drawNormals then draws vertex and face normal lines over the result.
	 */
	public void drawPhong(HistoricDrawingEngine e, Vector4Df light){
		computeDirectionalLightAngle(light.normalized());
		
		int i = 0;
		for(DrawingTriangle t : triangles){			
			t.col.lightReaction(transformedDirectionalLightIntensity[t.a], gloss, drawingColList[i]);
			t.col.lightReaction(transformedDirectionalLightIntensity[t.b], gloss, drawingColList[i + 1]);
			t.col.lightReaction(transformedDirectionalLightIntensity[t.c], gloss, drawingColList[i + 2]);
			
			i += 3;
		}	
		
		i = 0;
		for(DrawingTriangle t : triangles){
			e.drawPhongTriangle(drawingVecList, drawingNormalList, light, gloss, t.col, i*3);
			++i;
		}
		
		drawNormals(e);
	}

	
	/**
	 * Unlike the variant above, this one uses the light as given for the intensities and draws no
	 * normal lines.
	 */
	public void drawPhong(HistoricDrawingEngine e, Vector4Df light, SimpleColor c){
		computeDirectionalLightAngle(light);
		
		int i = 0;
		for(DrawingTriangle t : triangles){
			c.lightReaction(transformedDirectionalLightIntensity[t.a], gloss, drawingColList[i]);
			c.lightReaction(transformedDirectionalLightIntensity[t.b], gloss, drawingColList[i + 1]);
			c.lightReaction(transformedDirectionalLightIntensity[t.c], gloss, drawingColList[i + 2]);
			
			i += 3;
		}	
		
		i = 0;
		for(DrawingTriangle t : triangles){
			e.drawPhongTriangle(drawingVecList, drawingNormalList, light, gloss, c, i*3);
			++i;
		}
	}
	
	

	
	/**
	 * Back-face test: the face normal is built from the transformed corners, and the triangle is
	 * drawn only when (corner - viewer) · normal < 0, with the viewer at (0,0,-viewerDistance).
	 * Texture coordinates for triangle k start at offset 6k.
	 */
	public void drawTextureFlat(HistoricDrawingEngine e, Vector4Df light){
		computeDirectionalLightAngle(light);
						
		int i = 0;	
		
		Vector4Df viewVec = new Vector4Df(0, 0, -e.getViewerDistance(), 1);
								
		i = 0;
		for (DrawingTriangle t : triangles) {			
			
			Vector4Df normal = drawingVecList[i * 3 + 1].subtract3D(drawingVecList[i * 3]).crossProduct(drawingVecList[i * 3 + 2].subtract3D(drawingVecList[i * 3])).normalized();
			SimpleColor c1 = new SimpleColor(255, 100, 100);
			SimpleColor c2 = new SimpleColor(100, 255, 100);
			SimpleColor sc = c1;
			if(i % 2 == 1) sc = c2;
			// drawingVecList[3k] + (-1)·viewVec is the vector from the viewer to the triangle's
			// first corner.
			if(drawingVecList[i*3].add3D(viewVec.scalarMultiply3D(-1)).dotProduct3D(normal) < 0)
				e.drawTexturedTriangleF(drawingVecList, drawingTexCoordList, colorTexture, i*3, i*6);			
			++i;
		}		
		
	}
	
	
	/**
	 * Publishes this object's arrays and the viewport bounds into ClippingEngine's static fields
	 * and fills perspectiveVecList through calcPerspective. It then draws every triangle that
	 * passes the same back-face test as drawTextureFlat. The static fields keep these values until
	 * the next caller sets them.
	 */
	public void drawTextureBlinn(HistoricDrawingEngine e, Vector4Df light){
		int i = 0;	
		
		ClippingEngine.xMitte = e.getXMid();
		ClippingEngine.yMitte = e.getYMid();
		ClippingEngine.leftBorder = 0;
		ClippingEngine.rightBorder = e.getViewPort().getXSize() - 1;
		ClippingEngine.upperBorder = 0;
		ClippingEngine.lowerBorder = e.getViewPort().getYSize() - 1;
		ClippingEngine.viewerDistance = e.getViewerDistance();		
		ClippingEngine.calcPerspective(drawingVecList, perspectiveVecList);		
		ClippingEngine.drawingVecList = drawingVecList;
		ClippingEngine.perspectiveVecList = perspectiveVecList;
		ClippingEngine.drawingTexCoordList = drawingTexCoordList;
		
		
		Vector4Df viewVec = new Vector4Df(0, 0, -e.getViewerDistance(), 1);
		
		for (DrawingTriangle t : triangles) {
			// transformedNormal is refreshed from the current transformed corners before the
			// facing test.
			t.observeTransformationInNormal();
			Vector4Df normal = t.transformedNormal;
			float cw = (float) drawingVecList[i * 3].subtract3D(viewVec).dotProduct3D(normal);
			if (cw < 0)
				e.drawTexturedTriangleBlinn(drawingVecList, perspectiveVecList, normal, viewVec, light, 400, 0.2f, 4, drawingTexCoordList, colorTexture, i * 3, i * 6);
			++i;
		}
	}
	
	
	/**
	 * Blinn-shades each front-facing triangle in its own color, using the face normal of its
	 * transformed corners and the same viewer position as the texture paths.
	 */
	public void drawBlinn(HistoricDrawingEngine e, Vector4Df light){									
		int i = 0;				
		Vector4Df viewVec = new Vector4Df(0, 0, -e.getViewerDistance(), 1);		
						
		for (DrawingTriangle t : triangles) {
			t.observeTransformationInNormal();
			Vector4Df normal = t.transformedNormal;
			SimpleColor c1 = new SimpleColor(255, 100, 100);
			SimpleColor c2 = new SimpleColor(100, 255, 100);
			SimpleColor sc = c1;
			if (i % 2 == 1)
				sc = c2;
			
			double cw = drawingVecList[i * 3].subtract3D(viewVec).dotProduct3D(normal);
			
			if(cw < 0)				
				e.drawBlinnTriangle(drawingVecList, t.transformedNormal, viewVec, light, 400, 2, t.col, i * 3);			
			++i;
		}
	}
	
	
	/**
	 * Draws with myShader and only this object's transform, without a parent transform.
	 * prepareShader runs first, binding the shader and making sure the VAO slot exists before
	 * drawSolid. The GL texture handle is created from colorTexture on the first call and reused
	 * afterwards.
	 */
	public void drawTextureBlinnGL(ViewPortGL vp, Camera cam, Vector4Df light, float lightIntensity, float environLightIntensity){
		prepareShader(myShader, cam, vp);
		
		myShader.setUniform("environLightIntensity", environLightIntensity);
		myShader.setUniform("lightIntensity", lightIntensity);
		myShader.setUniform("lightPosition", light.x, light.y, light.z);
		myShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
		
		if(textGL == null)
			textGL = TextureInterface.forTexture(colorTexture, vp);		
		myShader.setUniform("text", textGL);
		
		myShader.sendUniformValues(vp);
		
		myVAOs[this.getMeshNumberFor(myShader)].drawSolid(vp);
	}
	
	/**
	 * Like drawTextureBlinnGL, but takes the light color, intensity and transformed position from
	 * the PointLight and also binds the normal map. normalTextGL stays null when bumpText is null.
	 */
	public void drawTextureBumpGL(ViewPortGL vp, Camera cam, PointLight light, float environLightIntensity){
		
		prepareShader(myShader, cam, vp);
		
		myShader.setUniform("environLightIntensity", environLightIntensity);
		myShader.setUniform("lightIntensity", light.getIntensity());
		
		myShader.setUniform("lightColor", (float) light.getColorVec().x, (float) light.getColorVec().y, (float) light.getColorVec().z);
		myShader.setUniform("lightPosition", (float) light.getTransformedPosition().x, (float) light.getTransformedPosition().y, (float) light.getTransformedPosition().z);
		myShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
		
		if(textGL == null) 
			textGL = TextureInterface.forTexture(colorTexture, vp);
		
		if(normalTextGL == null && bumpText != null) 
			normalTextGL = TextureInterface.forTexture(bumpText, vp);
		
		myShader.setUniform("text", textGL);
		myShader.setUniform("normalMap", normalTextGL);
		
		myShader.sendUniformValues(vp);
		
		myVAOs[this.getMeshNumberFor(myShader)].drawSolid(vp);
	}
	
	/**
	 * Fills a default color into triangles that have none, because the color data paths read
	 * t.col's fields.
	 */
	private synchronized void setDefaultTriangleColors(){
		for (DrawingTriangle t : triangles) {
			if(t.col == null)
				t.col = new SimpleColor(255, 128, 200);
		}
	}
	/**
	 * Builds a flat shader on first use when none is set, and gives uncolored triangles a default
	 * color before drawing.
	 */
	public void drawGL(Camera cam, Transform superTransform, PointLight light, float environLightIntensity, ViewPortGL vp){
		if(myShader == null) {
			myShader = ShaderFactory.getFlatShader(cam, vp);
			setDefaultTriangleColors();
		}
		
		drawGL(cam, superTransform, light, environLightIntensity, myShader, vp);
	}	
	
	public void drawGL(Camera cam, Transform superTransform, ViewPortGL vp){
		if(myShader == null){
			myShader = ShaderFactory.getFlatShader(cam, vp);
			setDefaultTriangleColors();
		}
		drawGL(cam, superTransform, myShader, vp);
	}
	
	/**
	 * Only Blinn and bump shaders receive the light uniforms here; for other shaders, light and
	 * environLightIntensity are not set.
	 */
	public void drawGL(Camera cam, Transform superTransform, PointLight light, float environLightIntensity, ShaderInterface shader, ViewPortGL vp){
		if (shader.useBlinn || shader.useBump) {			
			shader.setUniform("environLightIntensity", environLightIntensity);
			shader.setUniform("lightIntensity", light.getIntensity());
			shader.setUniform("lightColor", (float) light.getColorVec().x, (float) light.getColorVec().y, (float) light.getColorVec().z);
			shader.setUniform("lightPosition", (float) light.getTransformedPosition().x, (float) light.getTransformedPosition().y, (float) light.getTransformedPosition().z);
		}
		
		drawGL(cam, superTransform, shader, vp);		
	}
	
	/**
	 * Binds the shader and VAO through prepareShader. Unless a multi-instance supplies the
	 * transforms, it sets the object transform to superTransform times currentTransform. It then
	 * binds the textures the shader uses, sends the uniforms, sets face culling and draws this
	 * shader's VAO slot. With a multi-instance, the VAO is first informed of the instance changes
	 * and then drawn instanced.
	 */
	public void drawGL(Camera cam, Transform superTransform, ShaderInterface shader, ViewPortGL vp){
		prepareShader(shader, cam, vp);
		
		if(myMultiInstance == null){
			Transform t = superTransform.multiply(currentTransform);
			shader.setUniform("transformObject", t.getTransformationWithFloats());
			
		} 
		
		if (shader.useTexture) {
			if (textGL == null)
				textGL = TextureInterface.forTexture(colorTexture, vp);
			shader.setUniform("text", textGL);
		}

		if (shader.useBump) {
			if (normalTextGL == null && bumpText != null)
				normalTextGL = TextureInterface.forTexture(bumpText, vp);
			shader.setUniform("normalMap", normalTextGL);
		}
		shader.sendUniformValues(vp);
		
		
		
		// The GL calls are handed to vp.runGLTaskInSwingThread; the lambda reads useFaceCulling
		// when it runs, not when it is queued.
		vp.runGLTaskInSwingThread(() -> {
			if (useFaceCulling && !faceCullingCurrentlyEnabled) {
				GL11.glEnable(GL11.GL_CULL_FACE);
				GL11.glCullFace(GL11.GL_BACK);
				faceCullingCurrentlyEnabled = true;
			} else if(!useFaceCulling){
				GL11.glDisable(GL11.GL_CULL_FACE);
				faceCullingCurrentlyEnabled = false;
			}
		});
		
		// prepareShader above filled this slot, so it is not null here.
		if(myMultiInstance == null)
			myVAOs[this.getMeshNumberFor(shader)].drawSolid(vp);
		else {
			myMultiInstance.informVAOOfChanges(myVAOs[this.getMeshNumberFor(shader)], vp);
			myVAOs[this.getMeshNumberFor(shader)].drawInstancedSolid(vp);
		}
		
	}
	
	/**
	 * Draws with myShader and only this object's transform; the light position and intensities are
	 * set directly.
	 */
	public void drawPhongGL(Camera cam, Vector4Df light, float lightIntensity, float environLightIntensity, ViewPortGL vp){	
		prepareShader(myShader, cam, vp);
		
		myShader.setUniform("lightIntensity", lightIntensity);
		myShader.setUniform("lightPosition", light.x, light.y, light.z);
		myShader.setUniform("environLightIntensity", environLightIntensity);
		myShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
		
		
		myShader.sendUniformValues(vp);
		
		myVAOs[this.getMeshNumberFor(myShader)].drawSolid(vp);
	}	
	
	
	/**
	 * Flat drawing with myShader; only the object transform uniform is set.
	 */
	public void drawFlatGL(Camera cam, ViewPortGL vp){
		prepareShader(myShader, cam, vp);
		
		myShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
		
		myShader.sendUniformValues(vp);
		
		myVAOs[this.getMeshNumberFor(myShader)].drawSolid(vp);
	}
	
	/**
	 * When the mesh has changed, every VAO already created is re-uploaded. Then the VAO for this
	 * shader's mesh slot is created on first use. The VAO must exist before anything is drawn
	 * from it.
	 */
	private void prepareShader(ShaderInterface shader, Camera cam, ViewPortGL vp){
		shader.useMe(vp);
		int meshNr =  getMeshNumberFor(shader);
		
		if (meshChanged) {
			for (int i = 0; i < MAX_USED_DIFFERENT_MESHES; ++i) {
				if (myVAOs[i] != null)
					myVAOs[i].update(this, vp);
			}
		}

		if (myVAOs[meshNr] == null) {
			myVAOs[meshNr] = new VAOInterface(shader);
			myVAOs[meshNr].create(this, vp);			
			// The other slots that exist were brought up to date just above.
			meshChanged = false;
		}

		// The camera goes to the shader that draws, which is the shader argument.
		cam.passToShader(shader);
	}
	
	
	
	
	/**
	 * Draws the edges as lines with the shared debug shader, under superTransform times
	 * currentTransform. The line mesh is built on the first call with the given color. Later calls
	 * re-upload it, with the color passed at that time, while meshChanged is set.
	 */
	public void drawWireFrameGL(Camera cam, Transform superTransform, int r, int g, int b, ViewPortGL vp) {
		
		if(debugShader == null)
			buildDebugShader(cam, vp);
		
		debugShader.useMe(vp);
		
		if (wireFrameMesh == null) {
			wireFrameMesh = new VAOInterface(false, false, true, false);
			wireFrameMesh.create(this.getWireFrameVOAData(r, g, b), vp);
			meshChanged = false;
		}

		if (meshChanged)
			wireFrameMesh.update(this.getWireFrameVOAData(r, g, b), vp);
	
		cam.passToShader(debugShader);
		
		Transform t = superTransform.multiply(currentTransform);
		debugShader.setUniform("transformObject", t.getTransformationWithFloats());		
		
		debugShader.sendUniformValues(vp);
		
		wireFrameMesh.drawWireFrame(vp);
		
	}
	
	

	/**
	 * Shares normalMesh with drawTriangleNormalsGL. Whichever method builds the mesh first
	 * supplies the lines both methods draw, until normalMeshChanged triggers a re-upload. No
	 * parent transform is applied here.
	 */
	public void drawAveragedNormalsGL(Camera cam, int r, int g, int b, float lenFakt, ViewPortGL vp){
		
		if(debugShader == null)
			buildDebugShader(cam, vp);
		
		debugShader.useMe(vp);
		
		if (normalMesh == null) {
			normalMesh = new VAOInterface(false, false, true, false);
			normalMesh.create(this.getAverageNormalVOAData(r, g, b, lenFakt), vp);
			normalMeshChanged = false;
		}

		if (normalMeshChanged)
			normalMesh.update(this.getAverageNormalVOAData(r, g, b, lenFakt), vp);
		
		cam.passToShader(debugShader);
		
		debugShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
		
		debugShader.sendUniformValues(vp);
		
		normalMesh.drawWireFrame(vp);
	}
	/**
	 * Draws face normals at each corner, lenFakt long; this method shares its mesh with
	 * drawAveragedNormalsGL.
	 */
	public void drawTriangleNormalsGL(Camera cam, int r, int g, int b, float lenFakt, ViewPortGL vp) {
			
		if(debugShader == null)
			buildDebugShader(cam, vp);
		
		debugShader.useMe(vp);
		
		if (normalMesh == null) {
			normalMesh = new VAOInterface(false, false, true, false);
			normalMesh.create(this.getTriangleNormalVOAData(r, g, b, lenFakt), vp);
			normalMeshChanged = false;
		}

		if (normalMeshChanged)
			normalMesh.update(this.getTriangleNormalVOAData(r, g, b, lenFakt), vp);
		
		cam.passToShader(debugShader);
		
		debugShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
		
		debugShader.sendUniformValues(vp);
		
		normalMesh.drawWireFrame(vp);
	}
	
	/**
	 * Draws tangent lines with the debug shader. The mesh is built on the first call and
	 * re-uploaded while tangentMeshChanged is set.
	 */
	public void drawTangentsGL(Camera cam, int r, int g, int b, ViewPortGL vp){
		if(debugShader == null)
			buildDebugShader(cam, vp);
		
		debugShader.useMe(vp);
		
		if (tangentMesh == null) {
			tangentMesh = new VAOInterface(false, false, true, false);
			tangentMesh.create(this.getVAODataPerTangent(r, g, b), vp);
			tangentMeshChanged = false;
		}

		if (tangentMeshChanged)
			tangentMesh.update(this.getVAODataPerTangent(r, g, b), vp);
		
		cam.passToShader(debugShader);
		
		debugShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
		
		debugShader.sendUniformValues(vp);
		
		tangentMesh.drawWireFrame(vp);
	}
	
	/**
	 * Draws bitangent lines with the same scheme as drawTangentsGL, using its own mesh and flag.
	 */
	public void drawBiTangentsGL(Camera cam, int r, int g, int b, ViewPortGL vp){
		if(debugShader == null)
			buildDebugShader(cam, vp);
		
		debugShader.useMe(vp);
		
		if (biTangentMesh == null) {
			biTangentMesh = new VAOInterface(false, false, true, false);
			biTangentMesh.create(this.getBiTangentVOAData(r, g, b), vp);
			biTangentMeshChanged = false;
		}

		if (biTangentMeshChanged)
			biTangentMesh.update(this.getBiTangentVOAData(r, g, b), vp);
		
		cam.passToShader(debugShader);
		
		// Reads the transform while holding this object's lock, so none of this object's
		// synchronized setters runs during the read.
		synchronized(this){
			debugShader.setUniform("transformObject", currentTransform.getTransformationWithFloats());
		}
		
		
		debugShader.sendUniformValues(vp);
		
		biTangentMesh.drawWireFrame(vp);
	}
	
	
	/**
	 * Splits the triangle into four at its edge midpoints until its longest edge is at most 1.5
	 * times desiredSideLength. Example: longest edge 4 with desired 1 gives 4 > 1.5, so it splits
	 * to 2 > 1.5, splits again to 1 and stops: two levels, 16 triangles. Midpoints go through
	 * addPoint, so neighbours that share an edge reuse the same midpoint index. All four children
	 * keep the parent's winding.
	 */
	private void addSubTriangles(int i1, int i2, int i3, double desiredSideLength, SimpleColor col){
		Vector4Df v1 = basisVectorList.get(i1);
		Vector4Df v2 = basisVectorList.get(i2);
		Vector4Df v3 = basisVectorList.get(i3);
		
		double d12 = v1.subtract3D(v2).length3D();
		double d13 = v1.subtract3D(v3).length3D();
		double d23 = v2.subtract3D(v3).length3D();
		double max = d12;
		if(d13 > max) max = d13;
		if(d23  > max) max = d23;
		
		double subsectCount = max / desiredSideLength;
		
		if(subsectCount <= 1.5){
			specifyTriangle(i1, i2, i3, col);				
		} else {					
			Vector4Df v12 = v1.add3D(v2).scalarMultiply3D(0.5f);
			Vector4Df v13 = v1.add3D(v3).scalarMultiply3D(0.5f);
			Vector4Df v23 = v2.add3D(v3).scalarMultiply3D(0.5f);
			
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
	 * Same split, repeated a fixed depthLevel times: depth d turns one triangle into 4^d, so depth
	 * 2 gives 16.
	 */
	private void addSubTriangles(int i1, int i2, int i3, int depthLevel, SimpleColor col){
		Vector4Df v1 = basisVectorList.get(i1);
		Vector4Df v2 = basisVectorList.get(i2);
		Vector4Df v3 = basisVectorList.get(i3);
		
		double d12 = v1.subtract3D(v2).length3D();
		double d13 = v1.subtract3D(v3).length3D();
		double d23 = v2.subtract3D(v3).length3D();
		double max = d12;
		if(d13 > max) max = d13;
		if(d23  > max) max = d23;
				
		
		if(depthLevel == 0){
			specifyTriangle(i1, i2, i3, col);				
		} else {					
			Vector4Df v12 = v1.add3D(v2).scalarMultiply3D(0.5f);
			Vector4Df v13 = v1.add3D(v3).scalarMultiply3D(0.5f);
			Vector4Df v23 = v2.add3D(v3).scalarMultiply3D(0.5f);
			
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
	 * Textured split: each midpoint's texture coordinates are the average of the edge's ends, so
	 * tx 0 and 64 give 32, and the texture keeps its mapping across the children.
	 */
	private void addSubTriangles(int i1, int i2, int i3, int depthLevel, float tx1, float ty1, float tx2, float ty2, float tx3, float ty3){
		Vector4Df v1 = basisVectorList.get(i1);
		Vector4Df v2 = basisVectorList.get(i2);
		Vector4Df v3 = basisVectorList.get(i3);
		
		double d12 = v1.subtract3D(v2).length3D();
		double d13 = v1.subtract3D(v3).length3D();
		double d23 = v2.subtract3D(v3).length3D();
		double max = d12;
		if (d13 > max)
			max = d13;
		if (d23 > max)
			max = d23;

		if (depthLevel == 0) {
			specifyTriangle(i1, i2, i3, tx1, ty1, tx2, ty2, tx3, ty3);
		} else {
			Vector4Df v12 = v1.add3D(v2).scalarMultiply3D(0.5f);
			Vector4Df v13 = v1.add3D(v3).scalarMultiply3D(0.5f);
			Vector4Df v23 = v2.add3D(v3).scalarMultiply3D(0.5f);

			float tx12 = (tx1 + tx2) / 2;
			float ty12 = (ty1 + ty2) / 2;

			float tx13 = (tx1 + tx3) / 2;
			float ty13 = (ty1 + ty3) / 2;

			float tx23 = (tx2 + tx3) / 2;
			float ty23 = (ty2 + ty3) / 2;

			int i12 = addPoint(v12);
			int i13 = addPoint(v13);
			int i23 = addPoint(v23);

			addSubTriangles(i1, i12, i13, depthLevel - 1, tx1, ty1, tx12, ty12, tx13, ty13);
			addSubTriangles(i2, i23, i12, depthLevel - 1, tx2, ty2, tx23, ty23, tx12, ty12);
			addSubTriangles(i3, i13, i23, depthLevel - 1, tx3, ty3, tx13, ty13, tx23, ty23);
			addSubTriangles(i12, i23, i13, depthLevel - 1, tx12, ty12, tx23, ty23, tx13, ty13);
		}
	}
	
	
	/**
	 * Builds a new finalized object from this one's triangles, split level times. Corners are
	 * added with addPoint, so a corner shared by several source triangles becomes one point.
	 * Points are read from basisVectorList, which triangle indices refer to.
	 */
	public synchronized  Primitive3Df buildSimpleColorTesselated(int level){
		
				
		Primitive3Df obj = new Primitive3Df();
		
		for(DrawingTriangle t : triangles){
			Vector4Df v1 = basisVectorList.get(t.a);
			Vector4Df v2 = basisVectorList.get(t.b);
			Vector4Df v3 = basisVectorList.get(t.c);
			
			int i1 = obj.addPoint(v1);
			int i2 = obj.addPoint(v2);
			int i3 = obj.addPoint(v3);
			
			obj.addSubTriangles(i1, i2, i3, level, t.col);
		}		
		
		obj.finalize();
		return obj;
	}
	
	/**
	 * The texture is set before any triangle is made, because textured triangles compute tangents
	 * from the texture size.
	 */
	public synchronized  Primitive3Df buildTextureTesselated(int level) {
		
		Primitive3Df obj = new Primitive3Df();
		obj.setTexture(colorTexture);
		obj.setBumpTexture(bumpText);

		for (DrawingTriangle t : triangles) {
			Vector4Df v1 = basisVectorList.get(t.a);
			Vector4Df v2 = basisVectorList.get(t.b);
			Vector4Df v3 = basisVectorList.get(t.c);

			int i1 = obj.addPoint(v1);
			int i2 = obj.addPoint(v2);
			int i3 = obj.addPoint(v3);

			obj.addSubTriangles(i1, i2, i3, level, t.txa, t.tya, t.txb, t.tyb, t.txc, t.tyc);
		}

		obj.setTexture(colorTexture);
		obj.finalize();
		return obj;
	}
		
	
	/**
	 * Spherical mapping around the origin. The XZ angle over 2π gives u in texels, and the XY
	 * angle over π gives v flipped from the bottom. Setting coordinates on each corner recomputes
	 * the triangle's tangent, so the texture is set first.
	 */
	public void mapPlanarTextureToThisSphere(Texture texture) {
		setTexture(texture);
		int w = texture.getWidth();
		int h = texture.getHeight();		
		
		for(DrawingTriangle dt : triangles){
			int[] points = new int[] {dt.a, dt.b, dt.c};
			for (int point : points) {
				Vector4Df v = basisVectorList.get(point);
				PolarCoordinatef pc = new PolarCoordinatef(v);
				// Example: w = 512 and an XZ angle of π give u = 256; h = 256 and an XY angle of
				// π/2 give v = 256 - 128 = 128.
				dt.setTextureCoordinates(point, (float) ((pc.getWXZ() / (2 * Math.PI)) * w), (float) h - ((float) ((pc.getWXY() / Math.PI) * h)));
			}
		}		
	}
	
	/**
	 * Compares every pair of build points, which is quadratic in the point count, and ignores
	 * pairs equal within 1e-7. Returns Float.MAX_VALUE when no distinct pair exists.
	 */
	private float getShortestDistanceBetweenPoints() {
		float min = Float.MAX_VALUE;
		for (int i = 0; i < basisVectorList.size(); ++i) {
			for (int j = i + 1; j < basisVectorList.size(); ++j) {
				Vector4Df a = basisVectorList.get(i);
				Vector4Df b = basisVectorList.get(j);
				if (!a.equals(b, 1e-07)) {
					float ell = a.subtract3D(b).length3D();
					if (ell < min)
						min = ell;

				}
			}
		}

		return min;
	}
	
	
	/**
	 * Works on a clone and cuts off each original vertex. Every edge leaving the vertex is cut at
	 * cutLength, which is the shortest point distance times cutPercent; each triangle at the
	 * vertex is replaced by a quad, and addFace caps the hole. Only the first sourceVertexSize
	 * points are processed, so points created by earlier cuts are not cut again. Example: shortest
	 * distance 2 and cutPercent 0.25 cut 0.5 from each tip.
	 */
	public synchronized Primitive3Df buildWithCuttedTips(float cutPercent) { // 0 <= cutPercent <= 1
		if(cutPercent < 0 || cutPercent > 1)
			throw new RuntimeException("Cut percentage must be in [0, 1]. Got: " + cutPercent);
		float shortestDist = getShortestDistanceBetweenPoints();
		float cutLength = shortestDist * cutPercent;
		Primitive3Df obj = (Primitive3Df) this.clone(); 
		
		int sourceVertexSize = basisVectorList.size();
		
		for(int currentTipIndex = 0; currentTipIndex < sourceVertexSize; ++currentTipIndex) {			
			
			Vector4Df currentTipVertex = obj.basisVectorList.get(currentTipIndex);
			
			HashMap<DrawingTriangle,    LinkedList<DrawingTriangle>>   coPlanarSets = new HashMap<Primitive3Df.DrawingTriangle, LinkedList<DrawingTriangle>>();					
			
			
			// Groups the triangles at the tip into coplanar sets, each keyed by its first
			// triangle. A triangle joins the first group whose key triangle is coplanar with it,
			// or starts a new group.
			for(DrawingTriangle t : obj.basisPointTriangleMap.get(currentTipIndex)) {
				if (coPlanarSets.size() == 0) {
					LinkedList<DrawingTriangle> li = new LinkedList<DrawingTriangle>();
					li.add(t);
					coPlanarSets.put(t, li);					
					continue;
				}
				
				boolean foundGroup = false;
				for (DrawingTriangle s : coPlanarSets.keySet()){
					if (t.isCoPlanar(s)) {
						foundGroup = true;
						LinkedList<DrawingTriangle> li = coPlanarSets.get(s);
						li.add(t);						

						break;
					}
				}
				
				if (!foundGroup) {					
					LinkedList<DrawingTriangle> li = new LinkedList<DrawingTriangle>();
					li.add(t);
					coPlanarSets.put(t, li);
				}
			}
			
			
			
			HashMap<DrawingTriangle, Pair<Vector4Df, Vector4Df>> bPoints = new HashMap<DrawingTriangle, Pair<Vector4Df,Vector4Df>>();
			
			HashMap<Integer, Vector4Df> intersectionPointMap = new HashMap<Integer, Vector4Df>();
			
			// A vertex whose triangles all lie in one plane forms a single group and is left
			// unchanged.
			if(coPlanarSets.size() > 1) {							
				for(DrawingTriangle t : coPlanarSets.keySet()){
					LinkedList<DrawingTriangle> li = coPlanarSets.get(t);
					// In a flat region of several triangles the cut has to be one straight line.
					// As a first step, each neighbour of the tip gets a point at cutLength along
					// its edge.
					if(li.size() > 1) {						
						
						HashSet<Integer> lines = new HashSet<Integer>();
						HashMap<Integer, Vector4Df> intersections = new HashMap<Integer, Vector4Df>();
						
						for (DrawingTriangle s : li) {
							// Reference comparison against the tip's vector object skips the tip
							// corner. lines keeps each neighbour index only once.
							if (obj.basisVectorList.get(s.a) != currentTipVertex && !lines.contains(s.a)) {
								lines.add(s.a);	
								intersections.put(s.a,
										currentTipVertex
										.add3D(obj.basisVectorList.get(s.a).subtract3D(currentTipVertex).normalized().scalarMultiply3D(cutLength)));
							}
							if (obj.basisVectorList.get(s.b) != currentTipVertex && !lines.contains(s.b)) {
								lines.add(s.b);	
								intersections.put(s.b,
										currentTipVertex
										.add3D(obj.basisVectorList.get(s.b).subtract3D(currentTipVertex).normalized().scalarMultiply3D(cutLength)));
							}
							if (obj.basisVectorList.get(s.c) != currentTipVertex && !lines.contains(s.c)){
								lines.add(s.c);	
								intersections.put(s.c,
										currentTipVertex
										.add3D(obj.basisVectorList.get(s.c).subtract3D(currentTipVertex).normalized().scalarMultiply3D(cutLength)));
							}
						}
						
						HashMap<Integer, Vector4Df> thisPlanesintersectionPointMap = new HashMap<Integer, Vector4Df>();
						
						
						// Tries pairs of these points as the ends of the cut line and keeps the
						// first pair whose line meets the line from the tip to every neighbour.
						// Those meeting points become the group's cut points. The labelled break
						// leaves both loops once a pair succeeds.
						loop1:
						for (int a : intersections.keySet()) {
							for (int b : intersections.keySet()) {
								if (a == b) continue;
								thisPlanesintersectionPointMap.clear();
								
								for (int c : lines) {
									Vector4Df s1 = intersections.get(a);
									Vector4Df s2 = intersections.get(b);
									Vector4Df p = obj.basisVectorList.get(c);
									Vector4Df intersection = Vector4Df.intersection(currentTipVertex, p, s1, s2);
									// A null result means the lines do not meet, so this pair is
									// abandoned.
									if (intersection == null)
										break;									
									thisPlanesintersectionPointMap.put(c, intersection);
									
									
								}
								if(thisPlanesintersectionPointMap.size() == lines.size())
									break loop1;									
								
							}
						}
						
						
						intersectionPointMap.putAll(thisPlanesintersectionPointMap);
						
										
					} else {					
						
						
						// A lone triangle cuts its two edges at cutLength from the tip. pa and pb
						// pick the two corners that are not the tip, again by reference
						// comparison.
						int pa = t.a;
						Vector4Df a = obj.basisVectorList.get(t.a);
						if (a == currentTipVertex) {
							a = obj.basisVectorList.get(t.b);
							pa = t.b;
						}
						
						Vector4Df b = obj.basisVectorList.get(t.b);
						int pb = t.b;
						if (b == a || b == currentTipVertex) {
							b = obj.basisVectorList.get(t.c);
							pb = t.c;
						}
						
						
						// Example: tip (0,0,0), neighbour (4,0,0) and cutLength 0.5 give the cut
						// point (0.5,0,0).
						a = currentTipVertex.add3D(a.subtract3D(currentTipVertex).normalized().scalarMultiply3D(cutLength));
						b = currentTipVertex.add3D(b.subtract3D(currentTipVertex).normalized().scalarMultiply3D(cutLength));
						
						intersectionPointMap.put(pa, a);
						intersectionPointMap.put(pb, b);
												
						bPoints.put(t, new Pair<Vector4Df, Vector4Df>(a, b));
												
					}				
				}
			
				// The cap takes the first non-null triangle color found.
				SimpleColor col = null;
				
				HashSet<Integer> newPointList = new HashSet<Integer>();
				
				
				for (DrawingTriangle tk : coPlanarSets.keySet()) {
					for (DrawingTriangle t : coPlanarSets.get(tk)) {
						
						if(col == null){
							if(t.col != null)
								col = t.col;
						}
						
						// Each old triangle is removed and replaced by two triangles that cover
						// its part beyond the cut.
						obj.removeTriangle(t);					
		
						int p1 = t.a;					
						int p2 = t.b;
						int p3 = t.c;
						
						// Rotates the corners until the tip comes first, which keeps the winding.
						// Example: (5,2,7) with tip 7 becomes (2,7,5) and then (7,5,2), so p2 = 5
						// and p3 = 2.
						while(p1 != currentTipIndex){
							int h = p1;
							p1 = p2;
							p2 = p3;
							p3 = h;
						}					
		
						// Cut points are keyed by neighbour index: v1 lies on the edge towards p2
						// and v4 on the edge towards p3.
						Vector4Df v1 = intersectionPointMap.get(p2);
						Vector4Df v4 = intersectionPointMap.get(p3);
						
						// addPoint merges a cut point with the identical one already added by the
						// neighbouring triangle on the same edge.
						int v1Index = obj.addPoint(v1);
						int v4Index = obj.addPoint(v4);
	
						// The polygon v1, p2, p3, v4 keeps the old triangle's winding and is split
						// into (v1,p2,p3) and (v4,v1,p3).
						obj.specifyTriangle(v1Index, p2, p3, t.col);
						obj.specifyTriangle(v4Index, v1Index, p3, t.col);
						newPointList.add(v1Index);
						newPointList.add(v4Index);
						
						
					}
				}
								
				// Caps the hole with the collected cut points, oriented using the tip's position
				// vector.
				obj.addFace(newPointList, currentTipVertex, col);
				
			}
		}
		
		obj.finalize();
		return obj;
	}
	
	
	
	/**
	 * Removes duplicate and collinear candidates, then adds a cap triangle only when exactly three
	 * points remain; with more or fewer, nothing is added. The winding is chosen so the normal's
	 * dot product with lookingTo, taken as a vector from the origin, is not negative.
	 */
	private void addFace(HashSet<Integer> indices, Vector4Df lookingTo, SimpleColor col) {
		removeDoubles(indices);
		removeCoLinearVertices(indices);
		
		if(indices.size() == 3){
			Iterator<Integer> iter = indices.iterator();
			int a = iter.next();
			int b = iter.next();
			int c = iter.next();
			
			Vector4Df va = basisVectorList.get(a);
			Vector4Df vb = basisVectorList.get(b);
			Vector4Df vc = basisVectorList.get(c);
			
			Vector4Df s = vb.subtract3D(va).crossProduct(vc.subtract3D(va));						
			
			double d = s.dotProduct3D(lookingTo);
			
			// Swapping a and b flips the normal.
			if(d >= 0)
				 specifyTriangle(a, b, c, col);
			else
				specifyTriangle(b, a, c, col);
		}
	}
	
	/**
	 * For each pair of points at the same position within 1e-7, the one that comes earlier in
	 * iteration order is removed, leaving one index per position. For example, if 4 comes before 9
	 * and both lie at one spot, only 9 is kept.
	 */
	private void removeDoubles(HashSet<Integer> indices) {
		LinkedList<Integer> removal = new LinkedList<>();
		int[] a = new int[indices.size()];
		Iterator<Integer> iter = indices.iterator();
		for(int i = 0; i < a.length; ++i)
			a[i] = iter.next();
		
		for (int i = 0; i < a.length; ++i) {
			for (int j = i + 1; j < a.length; ++j) {
				Vector4Df s = basisVectorList.get(a[i]);
				Vector4Df t = basisVectorList.get(a[j]);
				if(s.equals(t, 1e-07)){
					removal.add(a[i]);
					break;
				}
			}
		}
		
		indices.removeAll(removal);
	}
	
	/**
	 * Checks every triple. The result of Vector4Df.coLinear decides which point of the triple is
	 * dropped: 4 drops the third, 5 the second, 6 the first, and any other value none.
	 */
	private void removeCoLinearVertices(HashSet<Integer> indices) {
		LinkedList<Integer> removal = new LinkedList<>();
		int[] a = new int[indices.size()];
		Iterator<Integer> iter = indices.iterator();
		for(int i = 0; i < a.length; ++i)
			a[i] = iter.next();
		
		for (int i = 0; i < a.length; ++i) {
			for (int j = i + 1; j < a.length; ++j) {
				for (int k = j + 1; k < a.length; ++k) {
					
					int cl = Vector4Df.coLinear(basisVectorList.get(a[i]), basisVectorList.get(a[j]),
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
	 * Adds one node per point index used by a triangle and an edge of weight 0 for each triangle
	 * side.
	 */
	public Graph<Integer, Integer> getTriangleGraph(){		
		Graph<Integer, Integer> g = new Graph<>(false);
		for (DrawingTriangle t : triangles) {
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
	 * Returns a finalized copy whose points are reordered by r. p maps each new position to an old
	 * index and ip maps back, so the triangles keep their shape under the new numbers. Example:
	 * points [A,B,C] sorted to [C,A,B] give p = {0→2, 1→0, 2→1} and ip = {2→0, 0→1, 1→2}, and
	 * triangle (0,1,2) becomes (1,2,0).
	 */
	public synchronized Primitive3Df deriveWithSortedVertices(AbstractBinaryRelation<Vector4Df, Vector4Df> r){
		Primitive3Df obj = new Primitive3Df();
		ArrayList<Vector4Df> li = new ArrayList<>();
		li.addAll(basisVectorList);
		
		HashMap<Integer, Integer> p = ListUtils.mergeSortPermutation(li, r);
		HashMap<Integer, Integer> ip = ListUtils.buildInversePermutation(p);
		
		// addPointUnchecked keeps the sorted positions exactly, whereas addPoint could merge
		// nearby points and shift the later indices.
		for(int i = 0; i < basisVectorList.size(); ++i)
			obj.addPointUnchecked(basisVectorList.get(p.get(i)));
		
		for(DrawingTriangle t : triangles){
			obj.specifyTriangle(ip.get(t.a), ip.get(t.b), ip.get(t.c), t.col);
		}
		
		obj.finalize();
		return obj;
	}
	
	
	
	/**
	 * Draws the normal lines both before and after the textured triangles.
	 */
	public void drawTextureFlatI(HistoricDrawingEngine e, Vector4Df light){
		computeDirectionalLightAngle(light);
		int i = 0;
		
		drawNormals(e);
		
		
		i = 0;
		for(DrawingTriangle t : triangles){			
			e.drawTexturedTriangle(drawingVecList, drawingTexCoordList, colorTexture, i*3, i*6);			
			++i;
		}
		
		drawNormals(e);
		
	}

	/**
	 * Reads the finalized vertices; index is the triangle's position in triangles.
	 */
	public synchronized Vector4Df[] getVectorsOfTriangle(int index) {		

		Vector4Df[] v = new Vector4Df[3];
		DrawingTriangle t = triangles.get(index);

		v[0] = vertices[t.a];
		v[1] = vertices[t.b];
		v[2] = vertices[t.c];

		return v;
	}
	
	/**
	 * Writes one line per vertex from the finalized vertices array. With asIntValues each of x, y,
	 * z and d is rounded, so 2.6 becomes 3.
	 */
	public String getVertexListString(boolean asIntValues){
		String s = "";
		
		if(asIntValues){
			for (Vector4Df v : vertices) {
				s += Math.round(v.x) + ", ";
				s += Math.round(v.y) + ", ";
				s += Math.round(v.z) + ", ";
				s += Math.round(v.d) +", " + "\n";
			}
		} else
			for (Vector4Df v : vertices) {				
				s +=  v.toString() + ", " + "\n";
			}
		
		return  s;
	}
	
	/**
	 * Lists each triangle's corner indices, padded with padToTheLeft to width 6, five triangles
	 * per line.
	 */
	public String getTrianglePointNumberString() {
		String s = "        ";
		int i = 0;
		for (DrawingTriangle t : triangles) {
			s += StringUtils.padToTheLeft(t.a + ", ", " ", 6);
			s += StringUtils.padToTheLeft(t.b + ", ", " ", 6);
			s += StringUtils.padToTheLeft(t.c + ", ", " ", 6);
			
			s += "   ";
			
			++i;
			if(i % 5 == 0)
				s += "\n        ";
		}
		
		return s;
	}
	
	/**
	 * Refreshes each triangle's transformedNormal, then draws each vertex normal as a red line and
	 * each face normal as a blue line from every corner, both 25 units long. The end of the vertex
	 * line is -(-25·n - v) = v + 25·n.
	 */
	private void drawNormals(HistoricDrawingEngine e){
		for(DrawingTriangle t : triangles) {
			t.observeTransformationInNormal();
			System.out.println();
		}
		
		for (int i = 0; i < nrOfVertices; ++i) {			
				Vector4Df v = transformedNormals[i].scalarMultiply3D(-25).subtract3D(transformedVertices[i]).scalarMultiply3D(-1);
				e.drawLine(transformedVertices[i], v, new SimpleColor(255, 100, 100));					
		}
		
		for (DrawingTriangle t : triangles) {			

			e.drawLine(transformedVertices[t.a], transformedVertices[t.a].add3D(t.transformedNormal.scalarMultiply3D(25)), new SimpleColor(0, 100, 255));
			e.drawLine(transformedVertices[t.b], transformedVertices[t.b].add3D(t.transformedNormal.scalarMultiply3D(25)), new SimpleColor(0, 100, 255));
			e.drawLine(transformedVertices[t.c], transformedVertices[t.c].add3D(t.transformedNormal.scalarMultiply3D(25)), new SimpleColor(0, 100, 255));
			
		}
		
	}
	
	/**
	 * Reads the build list, so it can be used before finalize().
	 */
	public Vector4Df getVertexWithIndex(int index){
		return basisVectorList.get(index);
	}
	/**
	 * Maps a point in space to texture coordinates.
	 */
	public interface SpaceCoordinateToTextureCoordinateMapper{
		Vector2D getTextCoords(double x, double y, double z);
	}
	
	/**
	 * Calls the mapper for each corner of each triangle and then recomputes the tangents, which
	 * divide by the texture size; that is why a texture is required. A point shared by several
	 * triangles is mapped once per triangle.
	 */
	public void addTextureInformation(SpaceCoordinateToTextureCoordinateMapper mapper){
		if(colorTexture == null)
			throw new RuntimeException("No texture for this object specified.");
		
		for(DrawingTriangle t : triangles){							
			Vector4Df v = getVertexWithIndex(t.a);
			Vector2D tv = mapper.getTextCoords(v.x, v.y, v.z);
			t.txa = (float) tv.x;
			t.tya = (float) tv.y;
			
			v = getVertexWithIndex(t.b);
			tv = mapper.getTextCoords(v.x, v.y, v.z);
			t.txb = (float) tv.x;
			t.tyb = (float) tv.y;
			
			v = getVertexWithIndex(t.c);
			tv = mapper.getTextCoords(v.x, v.y, v.z);
			t.txc = (float) tv.x;
			t.tyc = (float) tv.y;
			
			t.updateNormalAndTangent();	
		}
	}
	/**
	 * A triangle stores its point indices, the texture coordinates of each corner, a color and
	 * derived vectors. As an inner class it reads its enclosing object's basisVectorList,
	 * vertices, transformedVertices and colorTexture.
	 */
	public class DrawingTriangle {
		
		public int a, b, c;
		public float txa, tya, txb, tyb, txc, tyc;
		public SimpleColor col;
		public Vector4Df normal, tangent, biTangent, transformedNormal;
		
		/**
		 * Leaves all indices at 0 and all vectors null; the indexed export fills in only the
		 * indices, and clone fills in every field.
		 */
		public DrawingTriangle(){
			
		}
		
		/**
		 * Copies a double-precision triangle, converting its vectors with TypeUtils.getFor.
		 */
		public DrawingTriangle(Primitive3D.DrawingTriangle source){
			a = source.a;
			b = source.b;
			c = source.c;
			
			txa = source.txa;
			tya = source.tya;
			txb = source.txb;
			tyb = source.tyb;
			txc = source.txc;
			tyc = source.tyc;
			
			col = source.col;
			
			normal = TypeUtils.getFor(source.normal);
			tangent = TypeUtils.getFor(source.tangent);
			biTangent = TypeUtils.getFor(source.biTangent);
			
			transformedNormal = TypeUtils.getFor(source.transformedNormal);			
			
		}
		
		/**
		 * Computes the face normal from basisVectorList at once and leaves tangent null, which
		 * tells finalize() to recompute only the normal.
		 */
		public DrawingTriangle(int a, int b, int c, SimpleColor col){
			this.a = a;
			this.b = b;
			this.c = c;
			
			this.col = col;
			
			updateNormal();
		}
		
		/**
		 * Computes the normal, tangent and bitangent at once, so colorTexture must already be set.
		 */
		public DrawingTriangle(int a, int b, int c,  float txa, float tya, float txb,  float tyb,  float txc,  float tyc){
			this.a = a;
			this.b = b;
			this.c = c;
			
			this.txa = txa; this.txb = txb; this.txc = txc;
			this.tya = tya; this.tyb = tyb; this.tyc = tyc;
			updateNormalAndTangent();
			
		}
		
		/**
		 * Sets the coordinates of every corner that uses this point index, then recomputes the
		 * tangent frame.
		 */
		public void setTextureCoordinates(int indexOfPoint, float tx, float ty) {
			if(indexOfPoint == a) {
				txa = tx;
				tya = ty;
			} 
			if(indexOfPoint == b) {
				txb = tx;
				tyb = ty;
			}
			if(indexOfPoint == c) {
				txc = tx;
				tyc = ty;
			}
			
			updateNormalAndTangent();
			
		}
		
		/**
		 * Builds the face normal from the transformed corners, so it follows the last transform().
		 */
		public void observeTransformationInNormal(){
			transformedNormal = transformedVertices[b].subtract3D(transformedVertices[a]).crossProduct(transformedVertices[c].subtract3D(transformedVertices[a])).normalized();
			
		}
		
		/**
		 * Compares by reference, so a separate vector with equal coordinates does not match.
		 */
		public boolean isFirstVertex(Vector4Df v){
			if(vertices[a] == v)
				return true;
			return false;
		}
		
		public boolean isSecondVertex(Vector4Df v) {
			if (vertices[b] == v)
				return true;
			return false;
		}
		
		public boolean isThirdVertex(Vector4Df v) {
			if (vertices[c] == v)
				return true;
			return false;
		}
		
		public String toString(){
			return "(Triangle " + a + ", " + b + ", " + c + ")";
		}
		
		/**
		 * Computes (b - a) × (c - a), normalized. Example: a = (0,0,0), b = (1,0,0), c = (0,1,0)
		 * give (0,0,1), and swapping b and c gives (0,0,-1).
		 */
		public void updateNormal(){
			Vector4Df va = basisVectorList.get(a);
			Vector4Df vb = basisVectorList.get(b);
			Vector4Df vc = basisVectorList.get(c);

			normal = vb.subtract3D(va).crossProduct(vc.subtract3D(va)).normalized().scalarMultiply3D(1);
			
		}
		
		/**
		 * Uses corner a as the origin. For each corner q of the other triangle, (t1 × q) · t2 is
		 * the scalar triple product, which is zero when q lies in the plane spanned by t1 and t2.
		 */
		public boolean isCoPlanar(DrawingTriangle other){

			Vector4Df t1 = basisVectorList.get(b).subtract3D(basisVectorList.get(a));
			Vector4Df t2 = basisVectorList.get(c).subtract3D(basisVectorList.get(a));

			Vector4Df q1 = basisVectorList.get(other.a).subtract3D(basisVectorList.get(a));
			Vector4Df q2 = basisVectorList.get(other.b).subtract3D(basisVectorList.get(a));
			Vector4Df q3 = basisVectorList.get(other.c).subtract3D(basisVectorList.get(a));

			// Each triple product must be at most 1e-7 in absolute value, on either side of the
			// plane.
			if (Math.abs(t1.crossProduct(q1).dotProduct3D(t2)) <= 1e-07 && Math.abs(t1.crossProduct(q2).dotProduct3D(t2)) <= 1e-07 && Math.abs(t1.crossProduct(q3).dotProduct3D(t2)) <= 1e-07)
				return true;

			return false;

		}
		
		/**
		 * True for any of the six orders, so winding is ignored.
		 */
		public boolean myVertexIndicesAre(int p, int q, int r){
			if(a == p && b == q && c == r ||
				a == p && b == r && c == q ||
				a == q && b == p && c == r ||
				a == q && b == r && c == p ||
				a == r && b == p && c == q ||
				a == r && b == q && c == p )
				return true;
			return false;
		}
		
		/**
		 * Builds the tangent frame from the edge vectors and the texture deltas, normalized by the
		 * texture size. With e1 = b - a, e2 = c - a and deltas (du1,dv1) and (du2,dv2): r =
		 * 1/(du1·dv2 - du2·dv1), tangent = r·(dv2·e1 - dv1·e2) and bitangent = r·(du1·e2 -
		 * du2·e1), both normalized. Example: e1 = (1,0,0), e2 = (0,1,0) and deltas (1,0) and (0,1)
		 * give r = 1, tangent (1,0,0) and bitangent (0,1,0).
		 */
		public void updateNormalAndTangent(){
			Vector4Df va = basisVectorList.get(a);
			Vector4Df vb = basisVectorList.get(b);
			Vector4Df vc = basisVectorList.get(c);

			normal = vb.subtract3D(va).crossProduct(vc.subtract3D(va)).normalized().scalarMultiply3D(1);
			
			
			Vector4Df e1 = vb.subtract3D(va);
			Vector4Df e2 = vc.subtract3D(va);
			
			float deltaTexX12 = (txb - txa) / colorTexture.width;
			float deltaTexY12 = (tyb - tya) / colorTexture.height;
			float deltaTexX13 = (txc - txa) / colorTexture.width;
			float deltaTexY13 = (tyc - tya) / colorTexture.height;
						
			// When the two texture deltas are parallel the determinant is 0, and float division
			// gives an infinite r.
			float r = 1.0f / (deltaTexX12 * deltaTexY13 - deltaTexX13 * deltaTexY12);
			
			tangent = new Vector4Df(deltaTexY13 * e1.x - deltaTexY12 * e2.x, deltaTexY13 * e1.y - deltaTexY12 * e2.y, deltaTexY13 * e1.z - deltaTexY12 * e2.z, 1).scalarMultiply3D(r).normalized().scalarMultiply3D(1);
			biTangent = new Vector4Df(deltaTexX12 * e2.x - deltaTexX13 * e1.x, deltaTexX12 * e2.y - deltaTexX13 * e1.y, deltaTexX12 * e2.z - deltaTexX13 * e1.z, 1).scalarMultiply3D(r).normalized().scalarMultiply3D(1);
		}
		
		public void setColor(SimpleColor c){
			this.col = c;
		}
		
		/**
		 * Deep-copies the color and the vectors. Because DrawingTriangle is an inner class, the
		 * copy is created inside this triangle's enclosing object.
		 */
		public Object clone(){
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
				t.normal = (Vector4Df) normal.clone();
			
			if(tangent != null)
				t.tangent = (Vector4Df) tangent.clone();
			
			if(biTangent != null)
				t.biTangent = (Vector4Df) biTangent.clone();
			
			if(transformedNormal != null)
				t.transformedNormal = (Vector4Df) transformedNormal.clone();
					
			return t;
		}
	}


	/**
	 * Combines the parent transform with the object's own, applies the result to the vertices, and
	 * draws with the software Blinn texture path.
	 */
	@Override
	public void drawTextureBlinn(HistoricDrawingEngine e, Transform superT, Vector4Df light) {
		Transform t = superT.multiply(currentTransform);
		currentTransform.multiply(superT);
		Matrix4Df m = t.getTransformationWithFloats();
		
		this.transform(m);		
		drawTextureBlinn(e, light);
	}

	/**
	 * The float model does not support the double-precision light, so this variant always throws.
	 */
	@Override
	public void drawTextureBlinn(HistoricDrawingEngine e, Transform superT, Vector4D light) {
		throw new RuntimeException("Method not implemented for float based object.");
	}

	/**
	 * Computes a replacement normal from the old normal, its vertex and a caller argument.
	 */
	public interface NormalFunc {		
		public Vector4Df compute(Vector4Df normal, Vector4Df vertex, Object arg);	
	}

	public Texture getColorTexture() {
		return this.colorTexture;
	}
}
