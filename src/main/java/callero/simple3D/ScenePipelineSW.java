package callero.simple3D;

import de.telratro.abstracttools.HashCollection;

import calvemex.ThreadManager;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.drawing.DrawingEngineDebug;
import callero.simple3D.drawing.fragmentshading.RowRasterizer;
import callero.simple3D.drawing.vertexshading.VertexShader;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.mathprimitives.Vector3DInt;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.simple3D.objects.Composite3D;
import callero.simple3D.objects.Object3D;
import callero.simple3D.objects.Primitive3Df;
import callero.texture.Texture;

/**
 * <p> Class, which implements a Software Rasterizer for 3d-visualizations.
 * 
 * <p> "Software" means, that this rasterizer does not use any special 
 * hardware (such as graphics chips), but instead sends all the work to the
 * CPU to handle.
 * 
 * <P> Objects have to be added as prototypes (see #addObjectAsPrototype) before
 * instances of them can be put into the drawing queue. Composite objects are
 * split into their primitive parts, each of which becomes a prototype of its own.
 */
public class ScenePipelineSW {
    
    /** If wires are drawn, the color of the wires can be set here.*/
    public boolean DRAW_WIREFRAME=false;
    public SimpleColor WireFrameColor=new SimpleColor(255,255,0);
    

    // set in constructor
    private int maximumNumberOfTrianglesInBasisSet;
    private int maximumNumberOfVerticesInBasisSet;
    private int maximumNumberOfDifferentPrototypes;
    private int maximumNumberOfObjectsInDrawingQueue;
    
    /** If false, the vertex normals read from a prototype are turned into positions
     * by adding the coordinates of their vertex.
     */
    private static boolean VERTEX_NORMALS_RELATIVE_TO_POSITION=false;
    
    // constant objects
    private volatile ViewPortSW vp;
    private volatile DrawingEngine de;
    private volatile Vector4Df light;

    
    // one drawing engine (subviewport) per drawing thread
    private volatile DrawingEngine[] des;
    
    /** Precalculated subviewport layouts. The first index is the log2 of the number
     * of subviewports, the second index selects the layout (rows, columns or a grid),
     * the third index selects the rectangle of a single subviewport.
     */
    private volatile Rectangle[][][] subViewPortLocations;
    
    private volatile int numberOfDrawingThreads;
    private volatile RasterizerThread[] drawingThreads;

    // varying variables (they will be increased/reseted during the operation)
    private volatile int numberOfTrianglesInBasisSet;
    private volatile int numberOfVerticesInBasisSet;
    
    // per prototype: number of vertices, number of triangles and size of the vertex data
    private volatile int[] prototypeVertexCount;
    private volatile int[] prototypeTriangleCount;
    private volatile int[] prototypeSizeOfVertexData;
    private volatile Texture[] objectTextures;
    
    private volatile RowRasterizer[][] threadObjectFrameShaders;
    private volatile VertexShader[] prototypeVertexShaders;
    
    private volatile int numberPrototypes;
    private volatile int numberOfObjectsInDrawingQueue;
    private volatile HashMap<Primitive3Df, Integer> objectToIndexMap;
    private volatile Primitive3Df[] myPrototypes;

    // data for each prototype object. the prototype index is the first index.

    private volatile float[][] basisVertexCoords;
    private volatile float[][] basisVertexData;
    private volatile int[][]   basisTriangleVertexIndices;
    private volatile int[]     basisVertexObjectIndex;
    
    private volatile float[][] basisVertexNormals;
    private volatile float[][] basisTriangleNormalPositions;
    private volatile float[][] basisTriangleTangentPositions;
    private volatile float[][] basisTriangleBitangentPositions;

    // this group of data covers the transformed positions of complete objects in the system

    private volatile float[][] transformedVertexCoords;
    private volatile float[][] transformedTriangleNormalPositions;
    private volatile float[][] transformedTriangleTangentPositions;
    private volatile float[][] transformedTriangleBitangentPositions;
    private volatile float[][] transformedVertexNormalPositions;
    private volatile float[][] transformedVertexData;

    // this group of data is used (and reused) for the triangles, that remain after culling or clipping
    private volatile float[] culledTriangleNormalPositions;
    private volatile float[] culledTriangleTangentPositions;
    private volatile float[] culledTriangleBitangentPositions;
    private volatile int[] remainingVerticesAfterCulling;
    private volatile int[] remainingTrianglesAfterCulling;
    private volatile int[] remainingTrianglesDrawingObjNr;
    
    private volatile int numberOfTrianglesInCulledSet;

    private volatile float[] clippedTriangleNormalPositions;
    private volatile float[] clippedTriangleTangentPositions;
    private volatile float[] clippedTriangleBitangentPositions;
    private volatile int numberOfVerticesInClippedSet;
    private volatile int numberOfTrianglesInClippedSet;

    private volatile float[] rasterizerData;
    private volatile int[] rasterizedIndexPrototypeIndexMap;

   
    
  /** The DrawingObject represents all data needed to display an
   * object.
   */
    private class DrawingObject {
        Matrix4Df transform; 
        VertexShader vertexShader;
        int prototypeIndex;
        Primitive3Df myPrototype;

        public DrawingObject(Matrix4Df transform,
                             VertexShader vertexShader,
                             int prototypeIndex) {
	    this.transform=transform;
	    this.vertexShader=vertexShader;
            this.prototypeIndex=prototypeIndex;
            this.myPrototype=myPrototypes[prototypeIndex];
	}
    }
    
    private ArrayList<DrawingObject> drawingQueue;

    // FPS control
    private volatile int envisagedFPS;
 
    // involved in FPS control
    private volatile long totalStartTime;
    private volatile long frameStartTime;
    private volatile long frameEndTime;
    private volatile long frameCounter;
   
    /** Creates a software rasterizer pipeline.
     * 
     * @param vp The ViewPort, on which this Pipeline should draw
     * @param numberOfDrawingThreads The number of parallel threads, used to rasterize
     * @param maximumNumberOfDifferentPrototypes The maximal number of prototypes, that one
     * Pipeline can handle. If you need to add more objects as prototypes as specified here,
     * the pipeline crashes.
     * @param maximumNumberOfObjectsInDrawingQueue The maximal number of objects,
     * that can be simultaneously drawn in the scene.
     * @param maximumNumberOfTrianglesPerObjekt The maximal number of triangles, that
     * can be added to a Pipeline as prototypes. If you add objects, that have more
     * triangles, the pipeline crashes!
     * @param maximumNumberOfVerticesPerObjekt The maximal number of vertices, that
     * can be added to a Pipeline as prototypes. If you add objects, that have more
     * vertices, the pipeline crashes!
     */
    public ScenePipelineSW(ViewPortSW vp,
			   int numberOfDrawingThreads,
			   int maximumNumberOfDifferentPrototypes,
                           int maximumNumberOfObjectsInDrawingQueue,
                           int maximumNumberOfTrianglesPerObjekt,
                           int maximumNumberOfVerticesPerObjekt
         ) {



        this.maximumNumberOfDifferentPrototypes=maximumNumberOfDifferentPrototypes;
        this.maximumNumberOfTrianglesInBasisSet  = maximumNumberOfTrianglesPerObjekt;
        this.maximumNumberOfVerticesInBasisSet   = maximumNumberOfVerticesPerObjekt;
	this.maximumNumberOfObjectsInDrawingQueue=maximumNumberOfObjectsInDrawingQueue;
	this.vp=vp;
	this.de=vp.getDrawingEngine();
        
        
        // Every per-prototype array holds a prototype's full capacity. Vertex coordinates and
        // normals use 4 floats per vertex. Triangle normal, tangent and bitangent positions use 4
        // floats per triangle, and vertex indices use 3 ints per triangle.
        basisVertexCoords             = new float[maximumNumberOfDifferentPrototypes][maximumNumberOfVerticesPerObjekt*4];
        basisVertexNormals            = new float[maximumNumberOfDifferentPrototypes][maximumNumberOfVerticesPerObjekt*4];
        basisTriangleNormalPositions  = new float[maximumNumberOfDifferentPrototypes][maximumNumberOfTrianglesPerObjekt*4];
        basisTriangleTangentPositions   = new float[maximumNumberOfDifferentPrototypes][maximumNumberOfTrianglesPerObjekt*4];
        basisTriangleBitangentPositions = new float[maximumNumberOfDifferentPrototypes][maximumNumberOfTrianglesPerObjekt*4];
        basisTriangleVertexIndices    = new int[maximumNumberOfDifferentPrototypes][maximumNumberOfTrianglesPerObjekt*3];
        // The basis vertex data row holds triangles*3*20 floats. getTriangleData writes 3*dataSize
        // floats per triangle into it, so a prototype's vertex data size must not exceed 20.
        basisVertexData               = new float[maximumNumberOfDifferentPrototypes][maximumNumberOfTrianglesPerObjekt*3*20];
        
       
        // This array is one flat array over all prototypes. It is indexed by the running vertex
        // count in the basis set, not by prototype.
        basisVertexObjectIndex        = new int[maximumNumberOfVerticesPerObjekt*maximumNumberOfDifferentPrototypes];
 
        // coords, input buffer
        transformedVertexCoords       = new float[maximumNumberOfObjectsInDrawingQueue][maximumNumberOfVerticesPerObjekt*4];
        transformedTriangleNormalPositions = new float[maximumNumberOfObjectsInDrawingQueue][maximumNumberOfTrianglesPerObjekt*4];
        transformedTriangleTangentPositions   = new float[maximumNumberOfObjectsInDrawingQueue][maximumNumberOfTrianglesPerObjekt*4];
        transformedTriangleBitangentPositions = new float[maximumNumberOfObjectsInDrawingQueue][maximumNumberOfTrianglesPerObjekt*4];
        transformedVertexNormalPositions   = new float[maximumNumberOfObjectsInDrawingQueue][maximumNumberOfVerticesPerObjekt*4];
        // There are 20 floats per triangle corner, so a prototype's vertex data size must not
        // exceed 20.
        transformedVertexData              = new float[maximumNumberOfObjectsInDrawingQueue][maximumNumberOfTrianglesPerObjekt*3*20];

        int maximalVertexDataSize=20;
        // The culled arrays are sized for every triangle of every queued object, the case where
        // nothing is culled.
        culledTriangleNormalPositions  = new float[maximumNumberOfTrianglesPerObjekt*maximumNumberOfObjectsInDrawingQueue*4];
        culledTriangleTangentPositions   = new float[maximumNumberOfTrianglesPerObjekt*maximumNumberOfObjectsInDrawingQueue*4];
        culledTriangleBitangentPositions = new float[maximumNumberOfTrianglesPerObjekt*maximumNumberOfObjectsInDrawingQueue*4];
        remainingVerticesAfterCulling  = new int[maximumNumberOfTrianglesPerObjekt*3*maximumNumberOfObjectsInDrawingQueue];
        remainingTrianglesAfterCulling = new int[maximumNumberOfTrianglesPerObjekt*maximumNumberOfObjectsInDrawingQueue];
      
        remainingTrianglesDrawingObjNr = new int[maximumNumberOfTrianglesPerObjekt*maximumNumberOfObjectsInDrawingQueue];  // remember which triangle
                                                                                                                           // belongs to which drawing
                                                                                                                           // object

        int clippingFactor=2;
        // Each clipped vertex needs 5 + up to 20 floats. The capacity counts triangle corners,
        // and clippingFactor 2 leaves room for the extra triangle produced by one-vertex clipping.
        rasterizerData                 = new float[maximumNumberOfTrianglesPerObjekt*3*(5+maximalVertexDataSize)*maximumNumberOfObjectsInDrawingQueue*clippingFactor];  // vertex coordinates + 2D screen position + vertex data
        rasterizedIndexPrototypeIndexMap = new int[maximumNumberOfTrianglesPerObjekt*3*maximumNumberOfObjectsInDrawingQueue*clippingFactor];
        clippedTriangleNormalPositions  = new float[maximumNumberOfTrianglesPerObjekt*maximumNumberOfObjectsInDrawingQueue*4*clippingFactor];
        clippedTriangleTangentPositions   = new float[maximumNumberOfTrianglesPerObjekt*maximumNumberOfObjectsInDrawingQueue*4*clippingFactor];
        clippedTriangleBitangentPositions = new float[maximumNumberOfTrianglesPerObjekt*maximumNumberOfObjectsInDrawingQueue*4*clippingFactor];

        numberOfTrianglesInBasisSet   = 0;
        numberOfVerticesInBasisSet    = 0;
        prototypeVertexCount       = new int[maximumNumberOfDifferentPrototypes];
        prototypeTriangleCount     = new int[maximumNumberOfDifferentPrototypes];
        prototypeSizeOfVertexData  = new int[maximumNumberOfDifferentPrototypes];
        objectToIndexMap           = new HashMap<Primitive3Df, Integer>();
        myPrototypes               = new Primitive3Df[maximumNumberOfDifferentPrototypes];
        numberPrototypes           = 0;
        numberOfObjectsInDrawingQueue  = 0;
        objectTextures             = new Texture[maximumNumberOfDifferentPrototypes];
        prototypeVertexShaders    = new VertexShader[maximumNumberOfDifferentPrototypes];
        
        this.numberOfDrawingThreads=numberOfDrawingThreads;
        threadObjectFrameShaders=new RowRasterizer[numberOfDrawingThreads][maximumNumberOfDifferentPrototypes];
        des=new DrawingEngine[numberOfDrawingThreads];
        
        this.drawingThreads=new RasterizerThread[numberOfDrawingThreads];

                
        // initially, the whole ViewPort is used for the rasterizer (which is all of its width
        // and an equal amount of the height, depending on how many threads draw data)
        for(int i=0;i<numberOfDrawingThreads;i++) {
            // Each thread gets its own DrawingEngine with the main engine's viewer distance. This
            // way each thread owns its z-buffer, background buffer and subviewport.
            this.des[i]=new DrawingEngine(vp,vp.getDrawingEngine().getViewerDistance());
            // The initial split is horizontal bands of equal height. For example, 4 threads on 600
            // rows give bands of 150 starting at 0, 150, 300 and 450. Rows left over by the
            // integer division fall into no band.
            Rectangle r=new Rectangle(0,i*vp.getYSize()/numberOfDrawingThreads,vp.getXSize(),vp.getYSize()/numberOfDrawingThreads);
            // setSubViewPort receives inclusive maxima, hence width - 1 and height - 1.
            des[i].setSubViewPort(r.x,r.y,r.x+r.width-1,r.y+r.height-1);
            this.drawingThreads[i]=new RasterizerThread("Drawing thread "+i, des[i],i);
            // The threads start immediately and spin until they are kicked. The arrays they read
            // must already be allocated at this point.
            drawingThreads[i].start();
        }

        this.drawingQueue=new ArrayList<DrawingObject>();
        
        // The default of 1000 fps gives an allowed frame time of 1 ms, so the limiter effectively
        // never sleeps.
        this.envisagedFPS=1000;
        totalStartTime=System.currentTimeMillis();

    }
    
    public void setEnvisagedFPS(int fps) {
        this.envisagedFPS=fps;
    }

     public int getCurrentFPS() {
        final long currentTime=System.currentTimeMillis();
        final long totalTime  =currentTime-this.totalStartTime;
        
        
        // The frame count is multiplied by 1000 before dividing, so whole-second precision is not
        // lost. For example, 120 frames over 4000 ms give 30.
        return (int)(this.frameCounter*1000/totalTime);
      }   

    /**
     * Returns the floor of the base-2 logarithm. For example, 1 gives 0, 6 gives 2 and 8 gives 3.
     * Zero and negative inputs give 0.
     */
    private int log2(int x)
    {
      

       int i;
       for(i=0;x>1;i++)
       {
          x>>=1;
       }
       return i;
    }

     
    
    // The following method calculates the coordinates for all possible subviewports
    private void initSubViewPortDimensions() {
        
      // The first index is the log2 of the number of subviewports. Only entries 0 to 3 (1, 2, 4
      // and 8 subviewports) are filled, and the rest stay null.
      subViewPortLocations=new Rectangle[256][][];
      
      // All sizes use integer division, so when the size is not divisible the last pixel rows or
      // columns are not covered. For example, 601/2 = 300 leaves row 600 outside both halves.
      subViewPortLocations[0] = new Rectangle[][] { {   new Rectangle(   0,0,vp.getXSize(),vp.getYSize()) } };
      
      subViewPortLocations[1] = new Rectangle[][] { {   new Rectangle(   0,0, vp.getXSize()  , vp.getYSize()/2), new Rectangle(   0,vp.getYSize()/2, vp.getXSize()  , vp.getYSize()/2) } ,  
                                                    {   new Rectangle(   0,0, vp.getXSize()/2, vp.getYSize())  , new Rectangle(   vp.getXSize()/2, 0 ,  vp.getXSize()/2, vp.getYSize()) } };
      
      subViewPortLocations[2] = new Rectangle[][] { {   new Rectangle(   0,0, vp.getXSize()  , vp.getYSize()/4), new Rectangle(   0,vp.getYSize()/4, vp.getXSize()  , vp.getYSize()/4),
                                                        new Rectangle(   0,vp.getYSize()/2, vp.getXSize()  , vp.getYSize()/4), new Rectangle(   0,3*vp.getYSize()/4, vp.getXSize()  , vp.getYSize()/4) },
                                                    {   new Rectangle(   0,0, vp.getXSize()/4, vp.getYSize())  , new Rectangle(   vp.getXSize()/4, 0 , vp.getXSize()/4, vp.getYSize())  ,
                                                        new Rectangle(   vp.getXSize()/2, 0 , vp.getXSize()/4, vp.getYSize())  , new Rectangle(   3*vp.getXSize()/4, 0 , vp.getXSize()/4, vp.getYSize())} ,
                                                    {   new Rectangle(   0,0, vp.getXSize()/2, vp.getYSize()/2), new Rectangle(   vp.getXSize()/2,0, vp.getXSize()/2, vp.getYSize()/2),
                                                        new Rectangle(   0,vp.getYSize()/2, vp.getXSize()/2, vp.getYSize()/2) , new Rectangle(   vp.getXSize()/2, vp.getYSize()/2 , vp.getXSize()/2, vp.getYSize()/2) } };                   

      subViewPortLocations[3] = new Rectangle[][] { {   new Rectangle(                 0,0, vp.getXSize(),   vp.getYSize()/8), new Rectangle(               0,1*vp.getYSize()/8, vp.getXSize()  , vp.getYSize()/8),
                                                        new Rectangle(                 0,2*vp.getYSize()/8, vp.getXSize(),  vp.getYSize()/8) , new Rectangle(               0,3*vp.getYSize()/8, vp.getXSize()  , vp.getYSize()/8),
                                                        new Rectangle(                 0,4*vp.getYSize()/8, vp.getXSize(),vp.getYSize()/8)  , new Rectangle(               0,5*vp.getYSize()/8, vp.getXSize()  , vp.getYSize()/8),                              
                                                        new Rectangle(                 0,6*vp.getYSize()/8, vp.getXSize(),vp.getYSize()/8)  , new Rectangle(               0,7*vp.getYSize()/8, vp.getXSize()  , vp.getYSize()/8),
                                                        
                                                    },
                                                    {   new Rectangle(                 0,0, vp.getXSize()/8, vp.getYSize())  , new Rectangle( 1*vp.getXSize()/8, 0 , vp.getXSize()/8, vp.getYSize())  ,
                                                        new Rectangle( 2*vp.getXSize()/8, 0 , vp.getXSize()/8, vp.getYSize())  , new Rectangle( 3*vp.getXSize()/8, 0 , vp.getXSize()/8, vp.getYSize())  ,
                                                        new Rectangle( 4*vp.getXSize()/8, 0 , vp.getXSize()/8, vp.getYSize())  , new Rectangle( 5*vp.getXSize()/8, 0 , vp.getXSize()/8, vp.getYSize())  ,
                                                        new Rectangle( 6*vp.getXSize()/8, 0 , vp.getXSize()/8, vp.getYSize())  , new Rectangle( 7*vp.getXSize()/8, 0 , vp.getXSize()/8, vp.getYSize()) } ,
                                                          
                                                    {   new Rectangle(                 0,0, vp.getXSize()/2, vp.getYSize()/4), new Rectangle(       vp.getXSize()/2, 0, vp.getXSize()/2, vp.getYSize()/4),
                                                        new Rectangle(                 0,vp.getYSize()/4, vp.getXSize()/2, vp.getYSize()/4)  , new Rectangle(       vp.getXSize()/2,vp.getYSize()/4, vp.getXSize()/2, vp.getYSize()/4),
                                                        new Rectangle(                 0,vp.getYSize()/2, vp.getXSize()/2, vp.getYSize()/4)  , new Rectangle(       vp.getXSize()/2,vp.getYSize()/2, vp.getXSize()/2, vp.getYSize()/4),
                                                        new Rectangle(                 0,3*vp.getYSize()/4, vp.getXSize()/2, vp.getYSize()/4), new Rectangle(      vp.getXSize()/2,3*vp.getYSize()/4, vp.getXSize()/2, vp.getYSize()/4) },
                                                    {   new Rectangle(                 0,0, vp.getXSize()/4, vp.getYSize()/2)  , new Rectangle( vp.getXSize()/4, 0, vp.getXSize()/4, vp.getYSize()/2)  ,
                                                        new Rectangle( vp.getXSize()/2, 0 , vp.getXSize()/4, vp.getYSize()/2)  , new Rectangle( 3*vp.getXSize()/4, 0 , vp.getXSize()/4, vp.getYSize()/2)  ,
                                                         
                                                        new Rectangle(                 0,vp.getYSize()/2, vp.getXSize()/4, vp.getYSize()/2), new Rectangle( vp.getXSize()/4,vp.getYSize()/2, vp.getXSize()/4, vp.getYSize()/2),
                                                        new Rectangle( vp.getXSize()/2,vp.getYSize()/2, vp.getXSize()/4, vp.getYSize()/2), new Rectangle( 3*vp.getXSize()/4,vp.getYSize()/2, vp.getXSize()/4, vp.getYSize()/2) } };
        
    }
   
    /** defines the point of origin for the simulated light. whenever
     * the point of origin changes, this method has to be called again.
     * @param light 
     */
    public void setLight(Vector4Df light) {
        this.light=light;
    }

    
    /** This method uploads an object to the pipeline as prototype. 
     * 
     * <P> Composite objects are split into their primitive parts and added to the
     * pipeline part by part, see #addObjectAsPrototype(Composite3D,...).
     * 
     * <P> SPACE FOR ADDITIONAL VERTEX DATA:
     * every offset not equal -1 reserves space for its attribute in the vertex data
     * of each vertex; additionalAmountOfVertexData reserves further slots.
     * 
     * <P> The attributes and their sizes are:
     * 1. colors (3), 2. texture (2), 3. bump map texture (2), 4. triangle normals (3), 
     * 5. tangent vector (3), 6. bi-tangent vector (3)
     * 
     */
    public void addObjectAsPrototype(Primitive3Df obj,
                                     int offsetForColorData,
	                             int offsetForColorTextureData,
                                     int offsetForBumpTextureData,
                                     int offsetForTriangleNormalData,
                                     int offsetForTangent,
                                     int offsetForBiTangent,
                                     int additionalAmountOfVertexData) {
        
        int[] attributeSizes={3,2,2,3,3,3};
        int[] attributeOffsets={offsetForColorData,offsetForColorTextureData,offsetForBumpTextureData,offsetForTriangleNormalData,
                                offsetForTangent, offsetForBiTangent};
        
        // determine the size of vertex data. this depends on the offsets
        int dataSize=additionalAmountOfVertexData;
        
        // Only attributes with an offset of 0 or more add their size to the vertex data. For
        // example, colour and colour texture alone give 3 + 2 = 5, plus
        // additionalAmountOfVertexData.
        for (int i=0;i<attributeSizes.length;i++) {
            if (attributeOffsets[i]>=0) dataSize+=attributeSizes[i];
        }
        
        VertexShader vShader=obj.getVertexShader();
        
        // All per-prototype arrays are indexed by numberPrototypes, which is only increased at the
        // end. Adding more prototypes than the capacity set in the constructor fails at these
        // array writes.
        this.prototypeSizeOfVertexData[numberPrototypes] = dataSize;
        // every drawing thread gets its own copy of the fragment shader of the new object
        for(int i=0;i<numberOfDrawingThreads;i++) {
             // Each thread's clone is bound to that thread's engine. This way a shader only ever
             // draws into its own subviewport.
             this.threadObjectFrameShaders[i][numberPrototypes] = (RowRasterizer)obj.getFragmentShader().clone();
             this.threadObjectFrameShaders[i][numberPrototypes].setDrawingEngine(des[i]);
        }   
        // remember the VertexShader of the new object; it is cloned for every
        // instance added to the drawing queue
        this.prototypeVertexShaders[numberPrototypes]=vShader;
        
        // 3D-->4D+CLONE
        obj.getVertexData(this.basisVertexCoords[numberPrototypes],0, 4,
                          true,0,-1,-1,-1,-1,-1,-1,-1);
        
        // remember the number of the prototype for all new vertices
        for(int i=0;i<obj.getNrOfVertices();i++) {
	  // Every vertex of this prototype is labelled with its prototype number in the flat,
	  // pipeline-wide vertex list.
	  basisVertexObjectIndex[numberOfVerticesInBasisSet+i]=numberPrototypes;           
        }
	
	// fill the properties, which are read from the prototype. NOTE: if an ERROR "array index
	// out of bounds" is thrown, then the arrays, into which the values are to be stored,
	// do not have the correct size. The size of these arrays depends on the
	// entries in the constructor!
        
        
        obj.getVertexData(this.basisVertexNormals[numberPrototypes],0, 4,
                          true,-1,0,-1,-1,-1,-1,-1,-1);
        
        // Vertex normals are turned into positions by adding the vertex coordinates to x, y and z
        // but not to the fourth component (i%4 == 3). This lets the same transformation be applied
        // to them as to the vertices.
        if (!ScenePipelineSW.VERTEX_NORMALS_RELATIVE_TO_POSITION) {
        for(int i=0;i<obj.getNrOfVertices()*4;i++){
         if (i%4!=3) basisVertexNormals[numberPrototypes][i]+=basisVertexCoords[numberPrototypes][i];
        }}
        
        int i=0;
        for(Primitive3Df.DrawingTriangle t:obj.getTriangles()) {
          basisTriangleVertexIndices[numberPrototypes][i*3]=t.a;
          basisTriangleVertexIndices[numberPrototypes][i*3+1]=t.b;
          basisTriangleVertexIndices[numberPrototypes][i*3+2]=t.c;
          // 3D-->4D+CLONE
          Vector4Df norm  = obj.getVertex(t.a).add3D(t.normal);
          
          // A missing tangent or bitangent is stored as the zero position, not relative to vertex
          // a.
          Vector4Df tang  = new Vector4Df(0,0,0,0);
          if (t.tangent!=null) tang = obj.getVertex(t.a).add3D(t.tangent);
          
          Vector4Df bitang= new Vector4Df(0,0,0,0);
          if (t.biTangent!=null) bitang = obj.getVertex(t.a).add3D(t.biTangent);
          
          basisTriangleNormalPositions[numberPrototypes][4*i]=norm.x;
          basisTriangleNormalPositions[numberPrototypes][4*i+1]=norm.y;
          basisTriangleNormalPositions[numberPrototypes][4*i+2]=norm.z;
          basisTriangleNormalPositions[numberPrototypes][4*i+3]=norm.d;
          
          basisTriangleTangentPositions[numberPrototypes][4*i]=tang.x;
          basisTriangleTangentPositions[numberPrototypes][4*i+1]=tang.y;
          basisTriangleTangentPositions[numberPrototypes][4*i+2]=tang.z;
          basisTriangleTangentPositions[numberPrototypes][4*i+3]=tang.d;
           
          basisTriangleBitangentPositions[numberPrototypes][4*i]=bitang.x;
          basisTriangleBitangentPositions[numberPrototypes][4*i+1]=bitang.y;
          basisTriangleBitangentPositions[numberPrototypes][4*i+2]=bitang.z;
          basisTriangleBitangentPositions[numberPrototypes][4*i+3]=bitang.d;
          
          i++;
        }
    
      
     // The vertex data is stored per triangle corner, 3*dataSize floats per triangle, in the order
     // given by the offsets.
     obj.getTriangleData(basisVertexData[numberPrototypes], 0,dataSize*3,
                         false,-1,offsetForColorData,offsetForColorTextureData,offsetForBumpTextureData,
                         offsetForTriangleNormalData,offsetForTangent,offsetForBiTangent);
     
      prototypeVertexCount[numberPrototypes] = obj.getNrOfVertices();
      prototypeTriangleCount[numberPrototypes] = obj.getNrOfTriangles();


      objectTextures[numberPrototypes] = obj.getColorTexture();

      // The prototype object itself is the map key. Later addToDrawingQueue and setTexture calls
      // must pass that same object, otherwise the lookup returns null.
      objectToIndexMap.put(obj,numberPrototypes);
      myPrototypes[numberPrototypes]=obj;
      
      
      // The prototype's vertex shader is bound to the basis arrays here. The clones made in
      // addToDrawingQueue share these bindings, and each clone is then given its own output
      // arrays.
      vShader.setBasisGeometry(basisVertexCoords[numberPrototypes]);
      vShader.setBasisTriangleNormals(basisTriangleNormalPositions[numberPrototypes]);
      vShader.setBasisTriangleTangents(basisTriangleTangentPositions[numberPrototypes]);
      vShader.setBasisTriangleBitangents(basisTriangleBitangentPositions[numberPrototypes]);
      vShader.setBasisVertexNormals(basisVertexNormals[numberPrototypes]);
      vShader.setBasisVertexData(basisVertexData[numberPrototypes]);
      
      
      numberOfVerticesInBasisSet += obj.getNrOfVertices();
      numberOfTrianglesInBasisSet += obj.getNrOfTriangles();
      
      numberPrototypes++;

    }

     
    /** Add a 3D-composite as prototype. The object is split up into all its subobjects
     * (primitive objects) and all subobjects are added as prototypes.
     * See the method "Composite3D#getSubs()" for a list of all subobjects.
     */
     public void addObjectAsPrototype(Composite3D obj,
                                      int offsetForColorData,
	                              int offsetForColorTextureData,
                                      int offsetForBumpTextureData,
                                      int offsetForTriangleNormalData,
                                      int offsetForTangent,
                                      int offsetForBiTangent,
                                      int additionalAmountOfVertexData) {
      // Every sub-object is cast to Primitive3Df, so a composite nested inside a composite makes
      // this cast fail. Each part becomes a separate prototype with the same offsets.
      for(Object3D sub : obj.getSubs()) {
	addObjectAsPrototype((Primitive3Df)sub,offsetForColorData,offsetForColorTextureData,
                             offsetForBumpTextureData,offsetForTriangleNormalData,offsetForTangent,
                             offsetForBiTangent,additionalAmountOfVertexData);
      }
          
        
    }
    

    public void clearZBuffers() {
        for (int i=0;i<this.numberOfDrawingThreads;i++) {
          this.des[i].clearFloatZBufferOnSubViewPort();
        }
    }
    
    /** This method exchanges the texture of the given prototype
     */
    public void setTexture(Object3D obj, Texture t) {
         // An object that was never added as a prototype gives a null lookup, and the unboxing
         // throws a NullPointerException.
         int index = objectToIndexMap.get(obj).intValue();  
         objectTextures[index]=t;
    }

     
    /** Adds an instance of the prototype with the given index to the drawing queue,
     * using the transformation m.
     */
    public void addToDrawingQueue(int objectIndex, Matrix4Df m) {
        
        // Each queued instance gets its own shader clone, writing into transformed slot
        // numberOfObjectsInDrawingQueue. Instances of the same prototype therefore do not
        // overwrite each other's output. The queue must not grow beyond
        // maximumNumberOfObjectsInDrawingQueue in one frame.
        VertexShader vShader    = (VertexShader)prototypeVertexShaders[objectIndex].clone();
        vShader.setTransformedGeometry(transformedVertexCoords[numberOfObjectsInDrawingQueue]);
        vShader.setTransformedTriangleNormals(transformedTriangleNormalPositions[numberOfObjectsInDrawingQueue]);
        vShader.setTransformedTriangleTangents(transformedTriangleTangentPositions[numberOfObjectsInDrawingQueue]);
        vShader.setTransformedTriangleBitangents(transformedTriangleBitangentPositions[numberOfObjectsInDrawingQueue]);
        vShader.setTransformedVertexNormals(transformedVertexNormalPositions[numberOfObjectsInDrawingQueue]);
        vShader.setTransformedVertexData(transformedVertexData[numberOfObjectsInDrawingQueue]);
        vShader.setGeometryTransform(m); 
	// the transformed data is written by the shader instance
      		      
      this.drawingQueue.add(new DrawingObject(m,vShader, objectIndex));
      // The slot counter and the queue list grow together. Culling and clipping rely on queue
      // position and transformed slot being the same.
      this.numberOfObjectsInDrawingQueue++;     
    }
    
    /** adds a preprocessed geometry to the drawing queue. The
     * methods automatically use the correct index to address the geometry of the object.
     */
    public void addToDrawingQueue(Object3D obj, Matrix4Df m) {
       
       // Objects that are neither Composite3D nor Primitive3Df are ignored.
       if (obj instanceof Composite3D) addToDrawingQueue((Composite3D)obj,m);
       if (obj instanceof Primitive3Df)addToDrawingQueue((Primitive3Df)obj,m); 
    }
    
    public void addToDrawingQueue(Composite3D obj, Matrix4Df m) {

      // All parts of a composite are queued with the same matrix. Each part adds its own current
      // transform in the primitive overload.
      for(Object3D sub:obj.getSubs()) {
	addToDrawingQueue((Primitive3Df)sub,m);
      }

    }
 
    /** adds an object to the queue of objects, that have to be drawn next.
     * Note: the current transformation of the object is included in the transformation
     * matrix automatically! 
     */
    public void addToDrawingQueue(Primitive3Df obj, Matrix4Df m) {
	// The object's current transform is combined with the given matrix into one matrix for the
	// shader.
	Matrix4Df q=obj.getCurrentTransform().getTransformationWithFloats();
	
	// determine the prototype index
	int objectIndex = objectToIndexMap.get(obj).intValue();
	addToDrawingQueue(objectIndex, m.multiply(q));
    }

 
    /** Does the full transformation step for all ready objects in the drawing
     * queue.
     */
    public void doTransformation() {
        // Each instance's shader writes the transformed geometry into its own slot, using its
        // prototype's vertex count, triangle count and vertex data size.
        for (DrawingObject drObj:drawingQueue) {
            VertexShader vShader = drObj.vertexShader;
            
            int prototypeIndex=drObj.prototypeIndex;
            int dataSize=prototypeSizeOfVertexData[prototypeIndex];
            int triangleCount=prototypeTriangleCount[prototypeIndex];
            // 4D-->4D+CLONE
            vShader.shade(this.prototypeVertexCount[prototypeIndex], triangleCount, dataSize);
        }
    }

    /** Eliminate all triangles, for which the normal points away from the viewer.
     * This method has to be called directly after doing the transformation of objects.
     */
    public void doCulling() {
	// the vertex indices of the remaining triangles are stored consecutively, three per
	// triangle, together with the triangle number and the number of its drawing object.
	
	// for each drawing object
        int culledNormalCoordsPointer=0;
        int remainingVerticesPointer=0;
        int remainingTrianglesPointer=0;
        this.numberOfTrianglesInCulledSet=0;
        
        // Transformed slot objNr belongs to the queue entry with the same index. addToDrawingQueue
        // gave each entry the slot equal to its queue position.
        for (int objNr=0;objNr<numberOfObjectsInDrawingQueue;objNr++) {
            
            Primitive3Df obj=drawingQueue.get(objNr).myPrototype;
            
            int triNr=0;
	    // for each triangle of this object
	    for(Primitive3Df.DrawingTriangle t:obj.getTriangles()) {
		// renaming for later use
		int vertexIndexOf1InTriangle=t.a;
		int vertexIndexOf2InTriangle=t.b;
		int vertexIndexOf3InTriangle=t.c;

		float t1x=transformedVertexCoords[objNr][vertexIndexOf1InTriangle*4];
		float t1y=transformedVertexCoords[objNr][vertexIndexOf1InTriangle*4+1];
		float t1z=transformedVertexCoords[objNr][vertexIndexOf1InTriangle*4+2];
		// the normal is stored as a position; turn it into a direction, normalize it
                // and store the normalized position again
                // NOTE THAT THIS DOES NOT CHANGE THE DIRECTION OF THE NORMAL!
                float nx=transformedTriangleNormalPositions[objNr][triNr*4]-t1x;
                float ny=transformedTriangleNormalPositions[objNr][triNr*4+1]-t1y;
                float nz=transformedTriangleNormalPositions[objNr][triNr*4+2]-t1z;
                
                // A zero length normal gives NaN components here, and the dot products below are
                // then never greater than zero, so the triangle is dropped.
                final float len=(float)(Math.sqrt(nx*nx+ny*ny+nz*nz));
                
                nx/=len; ny/=len; nz/=len;
                
                // Writing the tip back at unit distance changes only the length, not the
                // direction.
                transformedTriangleNormalPositions[objNr][triNr*4]=t1x+nx;
                transformedTriangleNormalPositions[objNr][triNr*4+1]=t1y+ny;
                transformedTriangleNormalPositions[objNr][triNr*4+2]=t1z+nz;
		boolean foundVisibleNormal=false;

                // The viewer sits at (0, 0, -viewerDistance). The dot product of the vector to the
                // viewer with the normal is positive when the viewer is on the normal's side of
                // the triangle's plane.
                Vector4Df viewVec=new Vector4Df(0,0,-de.getViewerDistance(),1);

                float dx=viewVec.x-t1x;
                float dy=viewVec.y-t1y;
                float dz=viewVec.z-t1z;
                double cw=dx*nx+dy*ny+dz*nz;
                
                // the triangle is visible, if the viewer is in front of it as seen from any of its vertices
		if (cw>0) foundVisibleNormal=true;
		else {
                    float t2x=transformedVertexCoords[objNr][vertexIndexOf2InTriangle*4];
                    float t2y=transformedVertexCoords[objNr][vertexIndexOf2InTriangle*4+1];
                    float t2z=transformedVertexCoords[objNr][vertexIndexOf2InTriangle*4+2];

                    dx=viewVec.x-t2x;
                    dy=viewVec.y-t2y;
                    dz=viewVec.z-t2z;
                    cw=dx*nx+dy*ny+dz*nz;

                    if (cw>0)
                      foundVisibleNormal=true;
                    else {
                        float t3x=transformedVertexCoords[objNr][vertexIndexOf3InTriangle*4];
                        float t3y=transformedVertexCoords[objNr][vertexIndexOf3InTriangle*4+1];
                        float t3z=transformedVertexCoords[objNr][vertexIndexOf3InTriangle*4+2];

                        dx=viewVec.x-t3x;
                        dy=viewVec.y-t3y;
                        dz=viewVec.z-t3z;
                        cw=dx*nx+dy*ny+dz*nz;

                        if (cw>0)
                          foundVisibleNormal=true;}}
                
		// if yes. keep this triangle alive and note down the normal direction
		if (foundVisibleNormal) {
		  this.culledTriangleNormalPositions[culledNormalCoordsPointer]   = nx;
                  this.culledTriangleNormalPositions[culledNormalCoordsPointer+1] = ny;
                  this.culledTriangleNormalPositions[culledNormalCoordsPointer+2] = nz;
                  
                  
                  // The tangent and bitangent are turned into directions relative to the same
                  // vertex a and normalised. A zero vector, as stored for a triangle without a
                  // tangent, yields NaN here.
                  float tx=transformedTriangleTangentPositions[objNr][triNr*4]-t1x;
                  float ty=transformedTriangleTangentPositions[objNr][triNr*4+1]-t1y;
                  float tz=transformedTriangleTangentPositions[objNr][triNr*4+2]-t1z;
                
                  final float tlen=(float)(Math.sqrt(tx*tx+ty*ty+tz*tz));
                
                  tx/=tlen; ty/=tlen; tz/=tlen;
                  
                  float bx=transformedTriangleBitangentPositions[objNr][triNr*4]-t1x;
                  float by=transformedTriangleBitangentPositions[objNr][triNr*4+1]-t1y;
                  float bz=transformedTriangleBitangentPositions[objNr][triNr*4+2]-t1z;
                
                  final float blen=(float)(Math.sqrt(bx*bx+by*by+bz*bz));
                
                  bx/=blen; by/=blen; bz/=blen;
		  this.culledTriangleTangentPositions[culledNormalCoordsPointer]   = tx;
                  this.culledTriangleTangentPositions[culledNormalCoordsPointer+1] = ty;
                  this.culledTriangleTangentPositions[culledNormalCoordsPointer+2] = tz;
		  
                  this.culledTriangleBitangentPositions[culledNormalCoordsPointer]   = bx;
                  this.culledTriangleBitangentPositions[culledNormalCoordsPointer+1] = by;
                  this.culledTriangleBitangentPositions[culledNormalCoordsPointer+2] = bz;
                   
		  culledNormalCoordsPointer+=3;

		  // the vertex indices point into the vertex arrays of the drawing object.
		  // 0th entry in "remainingVerticesAfterCulling" is the first element of the first triangle
		  // 3rd entry is the first element in the second triangle
		  // 6th element is the first element in the 3rd triangle
		  remainingVerticesAfterCulling[remainingVerticesPointer++] = vertexIndexOf1InTriangle;
		  remainingVerticesAfterCulling[remainingVerticesPointer++] = vertexIndexOf2InTriangle;
		  remainingVerticesAfterCulling[remainingVerticesPointer++] = vertexIndexOf3InTriangle;
		  
                  // The drawing object number lets clipping find the right transformed slot and
                  // prototype again. The triangle number lets it find the per-corner vertex data.
                  remainingTrianglesDrawingObjNr[remainingTrianglesPointer] = objNr;
                  remainingTrianglesAfterCulling[remainingTrianglesPointer++] = triNr;
                  
                  this.numberOfTrianglesInCulledSet++;
                    }
                    // The triangle counter moves on for culled triangles as well, so it keeps
                    // matching the prototype's triangle order and per-triangle arrays.
                    triNr++;
		}
	    }
	}

    
    /** this method clips all remaining triangles at the plane z=-290 and interpolates
     * the vertex data of the new vertices.
     */
    public void doViewScreenClipping() {
        
        // Clipping at this plane keeps z at or above -290 for every rasterized vertex. In the
        // projection's denominator, viewerDistance + z, this keeps the value positive whenever
        // viewerDistance exceeds 290.
        final float lowestAllowedZ=-290.0f;
        // vertex order for each clipping mask: the clipped vertices come first
        int[][] caseVertexIndices={ new int[]{},
                                    {0,1,2},
                                    {1,2,0},
                                    {0,1,2},
                                    {2,0,1},
                                    {0,2,1},
                                    {1,2,0} };
        
        numberOfTrianglesInClippedSet=0;
        numberOfVerticesInClippedSet=0;

        
        int culledVertexPointer=0;
        int clippedVertexDataPointer=0;
        int clippedNormalCoordsPointer=0;
        int culledNormalCoordsPointer=0;
        
        DrawingObject drObj;
        
       
        for(int i=0;i<this.numberOfTrianglesInCulledSet;i++) {
            
            int drawingObjectIndex=this.remainingTrianglesDrawingObjNr[i];
            drObj=this.drawingQueue.get(drawingObjectIndex);
            int prototypeIndex=drObj.prototypeIndex;
            int mask=0;
            
            // The z test reads the transformed, not the projected, coordinates. A vertex counts as
            // clipped only when its z is strictly below -290, so a vertex exactly on the plane is
            // kept.
            if (transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer]*4+2]<
                 lowestAllowedZ) mask|=1;
            if (transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer+1]*4+2]<
                 lowestAllowedZ) mask|=2;
            if (transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer+2]*4+2]<
                 lowestAllowedZ) mask|=4;
            
             int vertexDataSize = prototypeSizeOfVertexData[prototypeIndex];            
            int vertexDataSize3 = 3*vertexDataSize;
            // When all three vertices are clipped, no output is written. Both culled pointers
            // still advance by three so that the next triangle reads its own vertex indices and
            // normal.
            if(mask==7) {
                
                // all vertices are clipped: the triangle is dropped
                culledVertexPointer+=3;
                culledNormalCoordsPointer+=3;
                
            } else if (mask==0) {
                // no vertex clipped: copy the whole triangle to the rasterizer buffer
                
                // ONE VERTEX:
                // load coordinates into the buffer
                this.rasterizerData[clippedVertexDataPointer++]   = transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer]*4];
                this.rasterizerData[clippedVertexDataPointer++] = transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer]*4+1];
                this.rasterizerData[clippedVertexDataPointer++] = transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer++]*4+2];
                
                // skip 2D screen position (filled in by the perspective transformation)
                clippedVertexDataPointer+=2;
                 
                // copy additional parameters
                // the vertex data is stored per triangle, so the triangle it belonged to must be known
                for(int j=0;j<vertexDataSize;j++) {
                            // transformedVertexData holds the vertex data per triangle corner, not
                            // per shared vertex. Triangle t's corner c therefore starts at
                            // t*3*dataSize + c*dataSize. For dataSize 5, corner 2 of triangle 4
                            // starts at 60 + 10 = 70.
                            this.rasterizerData[clippedVertexDataPointer++] = this.transformedVertexData[drawingObjectIndex][
                             remainingTrianglesAfterCulling[i]*vertexDataSize3+j];
                        }
                 
                 // SECOND VERTEX:
                // load coordinates into the buffer
                this.rasterizerData[clippedVertexDataPointer++]   = transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer]*4];
                this.rasterizerData[clippedVertexDataPointer++] = transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer]*4+1];
                this.rasterizerData[clippedVertexDataPointer++] = transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer++]*4+2];
                
                // skip 2D screen position (filled in by the perspective transformation)
                clippedVertexDataPointer+=2;
                 
                // copy additional parameters
                for(int j=0;j<vertexDataSize;j++) {
                            this.rasterizerData[clippedVertexDataPointer++] = this.transformedVertexData[drawingObjectIndex][
                               remainingTrianglesAfterCulling[i]*vertexDataSize3+vertexDataSize+j];
                        }
                // THIRD VERTEX:
                // load coordinates into the buffer
                this.rasterizerData[clippedVertexDataPointer++]   = transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer]*4];
                this.rasterizerData[clippedVertexDataPointer++] = transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer]*4+1];
                this.rasterizerData[clippedVertexDataPointer++] = transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer++]*4+2];
                
                // skip 2D screen position (filled in by the perspective transformation)
                clippedVertexDataPointer+=2;
                 
                // copy additional parameters
                for(int j=0;j<vertexDataSize;j++) {
                            this.rasterizerData[clippedVertexDataPointer++] = this.transformedVertexData[drawingObjectIndex][
                               remainingTrianglesAfterCulling[i]*vertexDataSize3+2*vertexDataSize+j];
                        }
                        
                
                // One prototype index is stored per output vertex, three per triangle. Triangle
                // i's index can then be read at i*3, and doPerspectiveTransformation can find
                // every vertex's stride.
                this.rasterizedIndexPrototypeIndexMap[numberOfVerticesInClippedSet++] = prototypeIndex;
                this.rasterizedIndexPrototypeIndexMap[numberOfVerticesInClippedSet++] = prototypeIndex;
                this.rasterizedIndexPrototypeIndexMap[numberOfVerticesInClippedSet++] = prototypeIndex;
                
                // copy all normal positions into the clipped space
                this.clippedTriangleNormalPositions[clippedNormalCoordsPointer]=this.culledTriangleNormalPositions[culledNormalCoordsPointer];
                this.clippedTriangleNormalPositions[clippedNormalCoordsPointer+1]=this.culledTriangleNormalPositions[culledNormalCoordsPointer+1];
                this.clippedTriangleNormalPositions[clippedNormalCoordsPointer+2]=this.culledTriangleNormalPositions[culledNormalCoordsPointer+2];
                
                
                this.clippedTriangleTangentPositions[clippedNormalCoordsPointer]=this.culledTriangleTangentPositions[culledNormalCoordsPointer];
                this.clippedTriangleTangentPositions[clippedNormalCoordsPointer+1]=this.culledTriangleTangentPositions[culledNormalCoordsPointer+1];
                this.clippedTriangleTangentPositions[clippedNormalCoordsPointer+2]=this.culledTriangleTangentPositions[culledNormalCoordsPointer+2];
                
                this.clippedTriangleBitangentPositions[clippedNormalCoordsPointer]=this.culledTriangleBitangentPositions[culledNormalCoordsPointer];
                this.clippedTriangleBitangentPositions[clippedNormalCoordsPointer+1]=this.culledTriangleBitangentPositions[culledNormalCoordsPointer+1];
                this.clippedTriangleBitangentPositions[clippedNormalCoordsPointer+2]=this.culledTriangleBitangentPositions[culledNormalCoordsPointer+2];
                
                clippedNormalCoordsPointer+=3;
                culledNormalCoordsPointer+=3;
                
                this.numberOfTrianglesInClippedSet++;
            } else {
                
                // After reordering, v1 is always the first clipped vertex. The interpolation below
                // relies on this order.
                int[] vertexIndices=caseVertexIndices[mask];
                
                
                float v1x=transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer+vertexIndices[0]]*4];
                float v1y=transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer+vertexIndices[0]]*4+1];
                float v1z=transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer+vertexIndices[0]]*4+2];
                
                float v2x=transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer+vertexIndices[1]]*4];
                float v2y=transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer+vertexIndices[1]]*4+1];
                float v2z=transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer+vertexIndices[1]]*4+2];
                
                float v3x=transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer+vertexIndices[2]]*4];
                float v3y=transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer+vertexIndices[2]]*4+1];
                float v3z=transformedVertexCoords[drawingObjectIndex][remainingVerticesAfterCulling[culledVertexPointer+vertexIndices[2]]*4+2];
                
                // The vertex data is copied out in the reordered corner order. This way
                // tVertData[0..2] matches v1..v3.
                final float[][] tVertData=new float[3][vertexDataSize];
                
                for(int j=0;j<vertexDataSize;j++) {
                   tVertData[0][j]=this.transformedVertexData[drawingObjectIndex][remainingTrianglesAfterCulling[i]*vertexDataSize3+vertexIndices[0]*vertexDataSize+j];
                   tVertData[1][j]=this.transformedVertexData[drawingObjectIndex][remainingTrianglesAfterCulling[i]*vertexDataSize3+vertexIndices[1]*vertexDataSize+j];
                   tVertData[2][j]=this.transformedVertexData[drawingObjectIndex][remainingTrianglesAfterCulling[i]*vertexDataSize3+vertexIndices[2]*vertexDataSize+j];
                }
                
                // this job remains the same for ALL clip triangles!!
                culledVertexPointer+=3;
                
                
                // at least one triangle remains in all of these cases
                
                // copy all normal positions into the clipped space
                this.clippedTriangleNormalPositions[clippedNormalCoordsPointer]=this.culledTriangleNormalPositions[culledNormalCoordsPointer];
                this.clippedTriangleNormalPositions[clippedNormalCoordsPointer+1]=this.culledTriangleNormalPositions[culledNormalCoordsPointer+1];
                this.clippedTriangleNormalPositions[clippedNormalCoordsPointer+2]=this.culledTriangleNormalPositions[culledNormalCoordsPointer+2];
                
                this.clippedTriangleTangentPositions[clippedNormalCoordsPointer]=this.culledTriangleTangentPositions[culledNormalCoordsPointer];
                this.clippedTriangleTangentPositions[clippedNormalCoordsPointer+1]=this.culledTriangleTangentPositions[culledNormalCoordsPointer+1];
                this.clippedTriangleTangentPositions[clippedNormalCoordsPointer+2]=this.culledTriangleTangentPositions[culledNormalCoordsPointer+2];
                
                this.clippedTriangleBitangentPositions[clippedNormalCoordsPointer]=this.culledTriangleBitangentPositions[culledNormalCoordsPointer];
                this.clippedTriangleBitangentPositions[clippedNormalCoordsPointer+1]=this.culledTriangleBitangentPositions[culledNormalCoordsPointer+1];
                this.clippedTriangleBitangentPositions[clippedNormalCoordsPointer+2]=this.culledTriangleBitangentPositions[culledNormalCoordsPointer+2];
                
                clippedNormalCoordsPointer+=3;
                culledNormalCoordsPointer+=3;
                
                // Masks 3, 5 and 6 have two bits set. Every other mask reaching this point has
                // exactly one clipped vertex (v1).
                if (mask!=3&&mask!=5&&mask!=6) {
                    
                    // one vertex is clipped: the remaining quadrilateral is split into two triangles
                   
                    float fact1=(lowestAllowedZ-v1z)/(v2z-v1z);
                    float fact2=(lowestAllowedZ-v1z)/(v3z-v1z);
                    float p12x=v1x+fact1*(v2x-v1x);
                    float p12y=v1y+fact1*(v2y-v1y);
                    float p13x=v1x+fact2*(v3x-v1x);
                    float p13y=v1y+fact2*(v3y-v1y);
                
                    // copy into geometry space
                    rasterizerData[clippedVertexDataPointer++] = p13x;
                    rasterizerData[clippedVertexDataPointer++] = p13y;
                    rasterizerData[clippedVertexDataPointer++] = lowestAllowedZ;
                                 // projection will then calculate the new 2D position
                    clippedVertexDataPointer+=2; // 2D screen position
                    
                    // interpolate the vertex data
                    for(int j=0;j<vertexDataSize;j++) {
                        rasterizerData[clippedVertexDataPointer++] = tVertData[0][j]+fact2*(tVertData[2][j]-tVertData[0][j]);
                    }
                    // copy into geometry space
                    rasterizerData[clippedVertexDataPointer++] = p12x;
                    rasterizerData[clippedVertexDataPointer++] = p12y;
                    rasterizerData[clippedVertexDataPointer++] = lowestAllowedZ;
                                 // projection will then calculate the new 2D position
                    clippedVertexDataPointer+=2; // 2D screen position
	                                    
                    // interpolate the vertex data
                    for(int j=0;j<vertexDataSize;j++) {
                        rasterizerData[clippedVertexDataPointer++] = tVertData[0][j]+fact1*(tVertData[1][j]-tVertData[0][j]);
                    }
                    
                    rasterizerData[clippedVertexDataPointer++] = v2x;
                    rasterizerData[clippedVertexDataPointer++] = v2y;
                    rasterizerData[clippedVertexDataPointer++] = v2z;
                    clippedVertexDataPointer+=2; // 2D screen position

                    for(int j=0;j<vertexDataSize;j++) {
                        rasterizerData[clippedVertexDataPointer++] = tVertData[1][j];
                    }

                    // second triangle starts with the first virtual point again
                    rasterizerData[clippedVertexDataPointer++] = p13x;
                    rasterizerData[clippedVertexDataPointer++] = p13y;
                    rasterizerData[clippedVertexDataPointer++] = lowestAllowedZ;
                                 // projection will then calculate the new 2D position
                    clippedVertexDataPointer+=2; // 2D screen position


                    // copy the interpolated data of the first virtual point
                    for(int j=0;j<vertexDataSize;j++) {
                        // Looking back three vertex strides, that is 3*(5 + dataSize) floats from
                        // the data slot of this fourth output vertex, lands on the data slot of
                        // the first output vertex. That slot holds p13's interpolated data, so it
                        // is reused rather than computed again.
                        rasterizerData[clippedVertexDataPointer] = rasterizerData[clippedVertexDataPointer-3*(vertexDataSize+5)];
                        clippedVertexDataPointer+=1;
                        
                    }

                    rasterizerData[clippedVertexDataPointer++] = v2x;
                    rasterizerData[clippedVertexDataPointer++] = v2y;
                    rasterizerData[clippedVertexDataPointer++] = v2z;
                    clippedVertexDataPointer+=2; // 2D screen position

                    for(int j=0;j<vertexDataSize;j++) {
                        rasterizerData[clippedVertexDataPointer++] = tVertData[1][j];
                    }
                    
                    // new real point
                    rasterizerData[clippedVertexDataPointer++] = v3x;
                    rasterizerData[clippedVertexDataPointer++] = v3y;
                    rasterizerData[clippedVertexDataPointer++] = v3z;
                    clippedVertexDataPointer+=2; // 2D screen position

                    for(int j=0;j<vertexDataSize;j++) {
                        rasterizerData[clippedVertexDataPointer++] = tVertData[2][j];
                    }                    
                    
                    this.rasterizedIndexPrototypeIndexMap[numberOfVerticesInClippedSet++]   = prototypeIndex;
                    this.rasterizedIndexPrototypeIndexMap[numberOfVerticesInClippedSet++] = prototypeIndex;
                    this.rasterizedIndexPrototypeIndexMap[numberOfVerticesInClippedSet++] = prototypeIndex;
                    
                    
                    this.rasterizedIndexPrototypeIndexMap[numberOfVerticesInClippedSet++]   = prototypeIndex;
                    this.rasterizedIndexPrototypeIndexMap[numberOfVerticesInClippedSet++] = prototypeIndex;
                    this.rasterizedIndexPrototypeIndexMap[numberOfVerticesInClippedSet++] = prototypeIndex;
                    
                    // the second triangle gets the same normal, tangent and bitangent
                    culledNormalCoordsPointer-=3;
                    this.clippedTriangleNormalPositions[clippedNormalCoordsPointer]=this.culledTriangleNormalPositions[culledNormalCoordsPointer];
                    this.clippedTriangleNormalPositions[clippedNormalCoordsPointer+1]=this.culledTriangleNormalPositions[culledNormalCoordsPointer+1];
                    this.clippedTriangleNormalPositions[clippedNormalCoordsPointer+2]=this.culledTriangleNormalPositions[culledNormalCoordsPointer+2];
                    
                    this.clippedTriangleTangentPositions[clippedNormalCoordsPointer]=this.culledTriangleTangentPositions[culledNormalCoordsPointer];
                    this.clippedTriangleTangentPositions[clippedNormalCoordsPointer+1]=this.culledTriangleTangentPositions[culledNormalCoordsPointer+1];
                    this.clippedTriangleTangentPositions[clippedNormalCoordsPointer+2]=this.culledTriangleTangentPositions[culledNormalCoordsPointer+2];
                    
                    this.clippedTriangleBitangentPositions[clippedNormalCoordsPointer]=this.culledTriangleBitangentPositions[culledNormalCoordsPointer];
                    this.clippedTriangleBitangentPositions[clippedNormalCoordsPointer+1]=this.culledTriangleBitangentPositions[culledNormalCoordsPointer+1];
                    this.clippedTriangleBitangentPositions[clippedNormalCoordsPointer+2]=this.culledTriangleBitangentPositions[culledNormalCoordsPointer+2];
                    
                    clippedNormalCoordsPointer+=3;
                    culledNormalCoordsPointer+=3;
                    
                    this.numberOfTrianglesInClippedSet+=2;
                    
                } else {

                    // two vertices are clipped: one smaller triangle remains
                    float fact1=(lowestAllowedZ-v1z)/(v3z-v1z);
                    float fact2=(lowestAllowedZ-v2z)/(v3z-v2z);
                    float p13x=v1x+fact1*(v3x-v1x);
                    float p13y=v1y+fact1*(v3y-v1y);
                    float p23x=v2x+fact2*(v3x-v2x);
                    float p23y=v2y+fact2*(v3y-v2y);
                
                    // copy into geometry space
                    rasterizerData[clippedVertexDataPointer++] = p13x;
                    rasterizerData[clippedVertexDataPointer++] = p13y;
                    rasterizerData[clippedVertexDataPointer++] = lowestAllowedZ;
                                 // projection will then calculate the new 2D position
                    clippedVertexDataPointer+=2; // 2D screen position
                    
                    // interpolate the vertex data
                    for(int j=0;j<vertexDataSize;j++) {
                        rasterizerData[clippedVertexDataPointer++] = tVertData[0][j]+fact1*(tVertData[2][j]-tVertData[0][j]);
                    }
                    // copy into geometry space
                    rasterizerData[clippedVertexDataPointer++] = p23x;
                    rasterizerData[clippedVertexDataPointer++] = p23y;
                    rasterizerData[clippedVertexDataPointer++] = lowestAllowedZ;
                                 // projection will then calculate the new 2D position
                    clippedVertexDataPointer+=2; // 2D screen position
	                                    
                    // interpolate the vertex data
                    for(int j=0;j<vertexDataSize;j++) {
                        float q1=tVertData[1][j];
                        float q2=tVertData[2][j];
                        rasterizerData[clippedVertexDataPointer++] = q1+fact2*(q2-q1);
                    }
                                    
                    // v3 stays unchanged. The output triangle is p13, p23, v3.
                    rasterizerData[clippedVertexDataPointer++] = v3x;
                    rasterizerData[clippedVertexDataPointer++] = v3y;
                    rasterizerData[clippedVertexDataPointer++] = v3z;
                    clippedVertexDataPointer+=2; // 2D screen position

                    for(int j=0;j<vertexDataSize;j++) {
                        rasterizerData[clippedVertexDataPointer++] = tVertData[2][j];
                    }
                    
                    this.rasterizedIndexPrototypeIndexMap[numberOfVerticesInClippedSet++] = prototypeIndex;
                    this.rasterizedIndexPrototypeIndexMap[numberOfVerticesInClippedSet++] = prototypeIndex;
                    this.rasterizedIndexPrototypeIndexMap[numberOfVerticesInClippedSet++] = prototypeIndex;
                    
                    this.numberOfTrianglesInClippedSet++;
                }
            }
        }
    }
    
/** projects all clipped vertices (stored in #rasterizerData) onto the screen and
      * stores the 2D positions behind their 3D coordinates
      */
    public void doPerspectiveTransformation() {
        int indexOfPrototype;
        
        final float viewerDistance = vp.getDrawingEngine().getViewerDistance();
        final float xMitte         = vp.getDrawingEngine().getXMid();
        final float yMitte         = vp.getDrawingEngine().getYMid();
        
        int clippedVertexDataPointer=0;
	int j=0;
        // The loop runs once per output vertex, not per triangle. Each vertex looks up its
        // prototype because vertices of different prototypes can have different strides.
        for(int i=0;i<this.numberOfVerticesInClippedSet;i++) {
       
            indexOfPrototype = this.rasterizedIndexPrototypeIndexMap[i];
            int dataSize     = prototypeSizeOfVertexData[indexOfPrototype];
            float sx=this.rasterizerData[clippedVertexDataPointer++];
            float sy=this.rasterizerData[clippedVertexDataPointer++];
            float sz=this.rasterizerData[clippedVertexDataPointer++];

            // Points further back (larger z) move towards the screen centre. For example, with
            // viewerDistance 300: z = 0 gives a factor of 1, z = 300 gives 0.5, and z = -290 gives
            // 30.
            float fact=viewerDistance/(viewerDistance+sz);
            
            this.rasterizerData[clippedVertexDataPointer++] = xMitte + sx*fact;
            // The projected x and y go into the two slots that clipping left empty after x, y and
            // z.
            this.rasterizerData[clippedVertexDataPointer] = yMitte + sy*fact;
             
            // The pointer skips the second screen slot and the vertex data. This works only
            // because every vertex's stride is 5 + its own prototype's dataSize, the same layout
            // that clipping wrote.
            clippedVertexDataPointer+=1+dataSize;
        }
    }
    
    /** Rasterizes the clipped triangles from fromTriangle to toTriangle with the given
     * drawing engine, using the fragment shaders of the given thread.
     */
    public void rasterize(int fromTriangle, int toTriangle, DrawingEngine engine, int threadIndex) {
        int indexOfPrototype=0;
        int dataSize=0;
        
	int pointerToNormals    =fromTriangle*3;
	// The start offset uses a stride of 5 with no vertex data. The threads always pass 0 as
	// fromTriangle, so this is 0.
	int pointerToVertexData =fromTriangle*3*(5+dataSize);
         
        for(int i=fromTriangle;i<=toTriangle;i++) {
            // A triangle's three vertices share one prototype, so the first vertex's entry decides
            // the shader, texture and stride.
            indexOfPrototype = rasterizedIndexPrototypeIndexMap[i*3];

            Primitive3Df obj=myPrototypes[indexOfPrototype];
            SimpleColor color=obj.getColor();
            dataSize=prototypeSizeOfVertexData[indexOfPrototype];
            
            
            // Each thread has its own shader copy per prototype, because texture, normal and
            // colour are set on the shader before every triangle. Sharing one copy between threads
            // would mix those settings.
            RowRasterizer shader = threadObjectFrameShaders[threadIndex][indexOfPrototype]; 
             Texture tex = objectTextures[indexOfPrototype];

            Vector4Df normal=new Vector4Df(clippedTriangleNormalPositions[pointerToNormals],
                                           clippedTriangleNormalPositions[pointerToNormals+1],
                                           clippedTriangleNormalPositions[pointerToNormals+2],1);
            
            // The clipped normals advance by three per output triangle, matching the way clipping
            // wrote them.
            pointerToNormals+=3;

	  shader.setColorTexture(tex);
        
          shader.setTriangleNormal(normal);
          shader.setColor(color.r,color.g,color.b);
    
            if (DrawingEngineDebug.DEBUG_TOOLTEXT_GENERATION) {
                DrawingEngineDebug.currentPixelInfo.triangleNr=i;
            }
            
            engine.drawTriangle(this.rasterizerData,
                                
                          pointerToVertexData,
                          5+dataSize,
                          shader
           );
            
           // Triangles are packed back to back, each 3*(5 + dataSize) floats long. The stride has
           // to be recomputed for every triangle because prototypes can differ in dataSize.
           pointerToVertexData+=3*(5+dataSize);
           
       }
    }
    
    /**
     * Every thread's volatile active flag is checked, so draw() only goes on once all of them have
     * finished.
     */
    private boolean isADrawingThreadActive() {
        for (int i=0;i<this.numberOfDrawingThreads;i++) {
            
            if (this.drawingThreads[i].active) return true;
        
        }
        return false;
    }

   
    
    /**
     * Each call moves every internal border by one pixel towards the slower row or column.
     * Repeated over several frames, this moves the split to where the rasterizing times are equal.
     */
    private void balanceThreadSubViews() {
        
        // With a single thread there are no borders to move.
        if (this.numberOfDrawingThreads>1) {
            
        // Threads are grouped by their left and top edges. Threads with the same xMin form a
        // column and threads with the same yMin form a row. The constructor's bands all have xMin
        // 0, so with that layout only rows are balanced.
        HashCollection<Integer,RasterizerThread> columnMap=new HashCollection<Integer, RasterizerThread>();
        HashCollection<Integer,RasterizerThread> rowMap=new HashCollection<Integer, RasterizerThread>();
        
        TreeMap<Integer,Object> columnBorders=new TreeMap<Integer, Object>();
        TreeMap<Integer,Object> rowBorders=new TreeMap<Integer, Object>();
        
        for(int i=0;i<this.numberOfDrawingThreads;i++) {
            columnMap.put(des[i].getxMin(),drawingThreads[i]);
            rowMap.put(des[i].getyMin(),drawingThreads[i]);
            
            columnBorders.put(des[i].getxMin(),null);
            rowBorders.put(des[i].getyMin(),null);
        }
        
        int numberOfColumns=columnMap.keySize();
        int numberOfRows   =rowMap.keySize();
       
        
        if (numberOfColumns>1) {
            
        // first, add up the times
        HashMap<Integer, Integer> columnTimes=new HashMap<Integer, Integer>();
            // Column times add up the last frame times of all threads in the column.
            for(int k:columnBorders.keySet()) {
            
            int columnTimeSum=0;
            for(RasterizerThread dt:columnMap.get(k)) {
                columnTimeSum+=dt.getLastFrameTime();
            }
            columnTimes.put(k,columnTimeSum);
        }
        
        for(int k:columnBorders.keySet()) {
            
            // for the last it can be ignored !
            if (k!=columnBorders.lastKey()) {
               
                // what is the next X-Position?
                
                int t=columnBorders.higherKey(k);
                
                // If the left column took longer, it loses one pixel at its right edge and the
                // next column gains it. The two columns stay adjacent because both sides are moved
                // by the same amount.
                if (columnTimes.get(k)>columnTimes.get(t)) {  // move the border to the left
                    
                    for(RasterizerThread r:columnMap.get(k)) {
                        DrawingEngine de=r.getEngine();
                        de.setSubViewPort(de.getxMin(), de.getyMin(),de.getxMax()-1,de.getyMax());
                    }
                    
                    for(RasterizerThread r:columnMap.get(t)) {
                        DrawingEngine de=r.getEngine();
                        de.setSubViewPort(de.getxMin()-1, de.getyMin(),de.getxMax(),de.getyMax());
                    }
                } else if (columnTimes.get(k)<columnTimes.get(t)) {  // move the border to the right
                   
                    for(RasterizerThread r:columnMap.get(k)) {
                        DrawingEngine de=r.getEngine();
                        de.setSubViewPort(de.getxMin(), de.getyMin(),de.getxMax()+1,de.getyMax());
                    }
                    
                    for(RasterizerThread r:columnMap.get(t)) {
                        DrawingEngine de=r.getEngine();
                        de.setSubViewPort(de.getxMin()+1, de.getyMin(),de.getxMax(),de.getyMax());
                    }
                }
            }
        }
        }
        if (numberOfRows>1) {
         // for all differences between different rectangles: regulate boundaries
        // to equalize time differences
        
        // first, add up the times
        HashMap<Integer, Integer> rowTimes=new HashMap<Integer, Integer>();
        for(int k:rowBorders.keySet()) {
            
            int rowTimeSum=0;
            for(RasterizerThread dt:rowMap.get(k)) {
                rowTimeSum+=dt.getLastFrameTime();
            }
            rowTimes.put(k,rowTimeSum);
        }
        
        // now, shift the borders towards the slower rows
        for(int k:rowBorders.keySet()) {
            
           
            // for the last it can be ignored !
            if (k!=rowBorders.lastKey()) {
                // what is the next Y-Position?
                
                int t=rowBorders.higherKey(k);
                
                // If the upper row took longer, it gives its bottom pixel row to the row below.
                if (rowTimes.get(k)>rowTimes.get(t)) {  // move the border up
                    
                    for(RasterizerThread r:rowMap.get(k)) {
                        DrawingEngine de=r.getEngine();
                        de.setSubViewPort(de.getxMin(), de.getyMin(),de.getxMax(),de.getyMax()-1);
                    }
                    
                    for(RasterizerThread r:rowMap.get(t)) {
                        DrawingEngine de=r.getEngine();
                        de.setSubViewPort(de.getxMin(), de.getyMin()-1,de.getxMax(),de.getyMax());
                    }
                } else if (rowTimes.get(k)<rowTimes.get(t)) {  // move the border down
                   
                    for(RasterizerThread r:rowMap.get(k)) {
                        DrawingEngine de=r.getEngine();
                        de.setSubViewPort(de.getxMin(), de.getyMin(),de.getxMax(),de.getyMax()+1);
                    }
                    
                    for(RasterizerThread r:rowMap.get(t)) {
                        DrawingEngine de=r.getEngine();
                        de.setSubViewPort(de.getxMin(), de.getyMin()+1,de.getxMax(),de.getyMax());
                    }
                }
            }
        }
        } 
        }
    }
    /** Finishes the drawing, e.g. does everything, that needs to be done
     *  to show a user the display. 
     * <pre>
     * 1. transform and cull the queued objects
     * 
     * 2. wait for the drawing threads, draw the wireframe (if activated),
     *    limit the frame rate and balance the subviewports
     * 
     * 3. trigger a repaint, clip and project the triangles and start
     *    the drawing threads
     * </pre>
     */
     public void draw() { 
        
        // Transformation and culling only write the transformed and culled arrays. The drawing
        // threads may still be rasterizing the previous frame, but they only read rasterizerData
        // and the clipped normal arrays, so this work can overlap with them. Clipping, further
        // down, overwrites rasterizerData and must therefore wait until every thread has gone
        // idle.
        doTransformation();
        doCulling();
        
        System.currentTimeMillis();
         
        // busy-wait until all drawing threads have finished
        while(isADrawingThreadActive()) {
        }
       
        System.currentTimeMillis();
        
        // The wireframe is drawn from the previous frame's clipped data, after the threads have
        // finished and before clipping replaces that data.
        if (DRAW_WIREFRAME) {
          this.drawWireframe();
          vp.copyBackgroundBuffer();
        }
        
        // FPS-CONTROL
        
        this.frameEndTime=System.currentTimeMillis();
        
         
        // allowedFrameTime uses integer division, so envisagedFPS must be greater than zero. For
        // example, 60 fps gives 1000/60 = 16 ms. If the frame took 10 ms, the pipeline sleeps for
        // 6 ms. If it took 16 ms or more, it does not sleep.
        long frameTime=this.frameEndTime-this.frameStartTime;
        long allowedFrameTime=1000/this.envisagedFPS;
        
        if (allowedFrameTime>frameTime) ThreadManager.sleep(allowedFrameTime-frameTime);   
        
        this.frameStartTime=System.currentTimeMillis();
	
	// The subviewports are rebalanced only while no thread is active. This keeps every engine's
	// borders fixed during a rasterization pass.
	this.balanceThreadSubViews();
       
    	this.frameCounter++;
        
        // request a repaint of the viewport
        this.drawingThreads[0].triggerViewPortUpdate();
        // The repaint pass clears the active flag, so it must be over before the drawing threads
        // are kicked; otherwise it can swallow their kick.
        while(isADrawingThreadActive()) {
        }
       
	// This is the first step that writes rasterizerData and the clipped normal, tangent and
	// bitangent arrays, so it has to come after the busy-wait. Moving it above the wait would
	// overwrite the triangle data that threads are still reading.
	this.doViewScreenClipping();
	
        this.doPerspectiveTransformation();
        
        // Every thread receives the full triangle range 0..n-1. Each engine is limited to its own
        // subviewport, so the threads split the work by screen area rather than by triangle. With
        // zero clipped triangles the range is 0..-1, and the rasterize loop does not run.
        for (int i=0;i<this.numberOfDrawingThreads;i++) {
	final RasterizerThread th = this.drawingThreads[i];
	th.kickDrawingEngine(0,numberOfTrianglesInClippedSet-1);
        }
        
        // after the Drawing engines have been kicked, clear the drawing queue!
	drawingQueue.clear();
        numberOfObjectsInDrawingQueue=0;
    }  
    
    
    /** the threaded rasterization requires this inner class, which describes the single
     * thread.
     */
    private class RasterizerThread extends Thread {
        
        
        public DrawingEngine de;
        
        public volatile boolean active;
        private int fromTriangle, toTriangle;
        private int myIndex;
        private long lastFrameTime;
        private boolean kickViewPort;
        
        public RasterizerThread(String name, DrawingEngine de, int index) {
            super(name);
            this.de=de;
            this.active=false;
            this.myIndex=index;
            this.kickViewPort=false;
        }

        public DrawingEngine getEngine() { return this.de; }
        
        /**
         * The repaint request arrives through the same active flag as a rasterizing job. It is
         * therefore carried out by the thread's loop, not by the thread that calls this method.
         */
        public void triggerViewPortUpdate() {
            kickViewPort=true;
            active=true;
        }
        
        private void kickViewPort() {
            ScenePipelineSW.this.vp.triggerPanelRepaint();
        }
        
        /**
         * The range is stored before active is set. This way the thread sees the new range when it
         * notices the flag.
         */
        public void kickDrawingEngine(int fromT, int toT) { 
	    this.fromTriangle=fromT;
	    this.toTriangle=toT;
            this.active=true;
	}

        
        public long getLastFrameTime() {
            return lastFrameTime;
        }
        @Override
        public void run() {
            while(true) {
                // The active flag is the only handshake with the pipeline. The pipeline sets it
                // and the thread clears it when its work is done. Because it is volatile, draw()
                // sees the cleared value in its busy-wait.
                if (active) {
                    // A pending repaint request takes precedence over rasterizing. It is served on
                    // its own pass, and that pass clears active.
                    if (kickViewPort) {
                        kickViewPort=false;
                        active=false;
                        this.kickViewPort();
                    } else {
                    
                        final long start=System.currentTimeMillis();
                        
                        // Each thread clears only its own subviewport's z-buffer and background
                        // buffer before drawing. Neighbouring threads are never disturbed, because
                        // the subviewports do not overlap.
                        de.clearFloatZBufferOnSubViewPort();
                        de.clearMyBackgroundBuffer();
                        
                        rasterize(this.fromTriangle,this.toTriangle,this.de,myIndex);
                        // The thread's private buffer is copied to the viewport only after the
                        // whole range has been rasterized, so a partially drawn band is never
                        // shown.
                        de.copyMyBackgroundBuffer();
                        
                        final long end=System.currentTimeMillis();
                        // The last frame time is what balanceThreadSubViews compares between rows
                        // and columns.
                        this.lastFrameTime=end-start;
                        // The timing is printed only on frames whose counter is a multiple of
                        // 1000, including frame 0.
                        if (frameCounter%1000==0) System.out.println(getName()+": "+lastFrameTime);
                        
                        active=false;
                    }
                }
            }
        }
    }
    private void drawWireframe() {
        
       
        int indexOfPrototype=0;
       
        int dataSize=0;
	
	int pointerToVertexData =0;
         
        // The vertex data is walked with the same per-triangle stride as in rasterize.
        for(int i=0;i<this.numberOfTrianglesInClippedSet;i++) {
            indexOfPrototype = rasterizedIndexPrototypeIndexMap[i*3];

           
            dataSize=prototypeSizeOfVertexData[indexOfPrototype];
            
            
            
            // The wireframe is drawn into the main engine, over the whole viewport, not into the
            // thread subviewports.
            vp.getDrawingEngine().drawTriangle(this.rasterizerData,
                                
                          pointerToVertexData,
                          5+dataSize,
                          WireFrameColor,0.7f
           );
            
           pointerToVertexData+=3*(5+dataSize);
           
       }
        
    }

/** Draws the edges of all clipped triangles from the given geometry array. Each
 *  triangle starts nine values after the previous one.
 */
    private void drawWireFrame(float[] geometry,
                               int triangleStride,
                               int vertexStride,
                               int r,
                               int g,
                               int b) {
        // This method assumes a stride of 9 floats per triangle, that is three vertices of x, y
        // and z with nothing between them.
        for(int i=0;i<this.numberOfTrianglesInClippedSet;i++) {
            drawWireFrameOfTriangle(geometry,
                                    triangleStride,
                                    vertexStride,
                                    i*(3*3),r,g,b);
        }
    }

    private void drawWireFrameOfTriangle(float[] geometry,
                                         int triangleStride,
                                         int vertexStride,
                                         int startOfTriangle,int r, int g, int b) {
            
             float ax=geometry[startOfTriangle];
             float ay=geometry[startOfTriangle+1];
             float az=geometry[startOfTriangle+2];

             
             float bx=geometry[startOfTriangle+vertexStride];
             float by=geometry[startOfTriangle+vertexStride+1];
             float bz=geometry[startOfTriangle+vertexStride+2];
     
             // The third vertex lies two vertex strides after the first.
             float cx=geometry[startOfTriangle+(vertexStride<<1)];
             float cy=geometry[startOfTriangle+(vertexStride<<1)+1];
             float cz=geometry[startOfTriangle+(vertexStride<<1)+2];
             
             Vector4Df at=new Vector4Df(ax,ay,az,1);
             Vector4Df bt=new Vector4Df(bx,by,bz,1);
             Vector4Df ct=new Vector4Df(cx,cy,cz,1);
             // now, draw the three edges
             de.drawLine(at,bt,new SimpleColor(r,g,b));
             de.drawLine(at,ct,new SimpleColor(r,g,b));
             de.drawLine(bt,ct,new SimpleColor(r,g,b));   
             
    }

    private void drawVertexNormals() {

     for(int i=0;i<this.numberOfVerticesInBasisSet;i++) {
      // Both the vertex and its normal position are read from the slot numbered by the vertex's
      // prototype, at offset i*4 of the flat vertex count.
      Vector3Df v=new Vector3Df(transformedVertexCoords[basisVertexObjectIndex[i]], i*4);
      Vector3Df p=new Vector3Df(transformedVertexNormalPositions[basisVertexObjectIndex[i]],i*4);
           
      // The normal is drawn 20 times its stored length from the vertex, so it can be seen.
      Vector3Df k=p.subtract3D(v).scalarMultiply3D(20).add3D(v);
           
      de.drawLine(v,k,new SimpleColor(255,0,255));
      
      Vector3Df a=de.calcPerspective(v);
      new Vector3DInt(a);
      
      Vector3Df e=de.calcPerspective(k);
      Vector3DInt q=new Vector3DInt(e);
      vp.drawDisk(q.x,q.y,3,new Color(255,0,255));
               
     }

    }
    
    private void drawVertexToLightDirections() {
     for(int i=0;i<this.numberOfVerticesInBasisSet;i++) {
      Vector3Df v=new Vector3Df(transformedVertexCoords[basisVertexObjectIndex[i]], i*4);
      
      Vector3Df li=new Vector3Df(light);
      // The light direction is normalised and drawn 20 units long from each vertex.
      Vector3Df k=li.subtract3D(v).normalized().scalarMultiply3D(20).add3D(v);
      de.drawLine(v,k,new SimpleColor(255,100,100));
      Vector3Df a=de.calcPerspective(v);
      new Vector3DInt(a);
      
      Vector3Df e=de.calcPerspective(k);
      Vector3DInt q=new Vector3DInt(e);
      vp.drawDisk(q.x,q.y,3,new Color(255,100,100));
               
     }
        
    }
}
