/*
 * Builds ready-made Primitive3D meshes for common shapes. Most builders create an empty
 * Primitive3D and add vertices with addPoint; the triangle calls that follow refer to those
 * vertices by the order they were added or by the index addPoint returns. Triangles are declared
 * with specifyTriangle, carrying either a colour or per-corner texture coordinates, and finalize
 * is called once everything is in. Many overloads only wrap a base builder and then attach a
 * shader, bump texture or TextureInterface to its result. Swept shapes (cable, spiral, torus,
 * cylinder) build rings of points and stitch each pair of neighbouring rings with two triangles
 * per quad.
 */
package callero.simple3D.objects;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import callero.openglport.interfaces.ShaderInterface;
import callero.openglport.interfaces.TextureInterface;
import callero.simple3D.GlobalConstants;
import callero.simple3D.SimpleColor;
import callero.simple3D.TransformationEngine;
import callero.simple3D.mathprimitives.Algorithms;
import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.PolarCoordinate;
import callero.simple3D.mathprimitives.Triangle;
import callero.simple3D.mathprimitives.Vector2D;
import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.mathprimitives.path.Path3D;
import callero.texture.Texture;

/**
 * Holds only static factories; the single piece of shared state is the random generator below.
 */
public class Primitive3DPrototypes {

    /**
     * Seeded from the clock, so randomPointsPlane and getRandCol give different output on each
     * run; all calls share this one instance.
     */
    private static final Random rand = new Random(System.currentTimeMillis());

    /**
     * Builds a single-colour icosahedron: twelve vertices put on a common sphere and scaled to
     * radius, then twenty triangles. The sphere builders start from this shape at radius 1 and
     * subdivide it.
     */
    public static Primitive3D icosaedron(double radius, SimpleColor col){
        Primitive3D g = new Primitive3D();

        // p is the golden ratio, about 1.618. The points (0,±p,±1), (±1,0,±p) and (±p,±1,0) are
        // the corners of three perpendicular golden rectangles. All twelve have the same length
        // before normalizing, so normalizing puts them all on one sphere.
        double p = (1d+Math.sqrt(5d))/2d;
        // Insertion order fixes the indices that the triangle list uses: 0 to 3 lie in the y-z
        // rectangle, 4 to 7 in the x-z rectangle and 8 to 11 in the x-y rectangle. Reordering
        // these lines breaks every specifyTriangle below.
        g.addPoint(new Vector4D(0,p,1,1).normalized());
        g.addPoint(new Vector4D(0,p,-1,1).normalized());
        g.addPoint(new Vector4D(0,-p,1,1).normalized());
        g.addPoint(new Vector4D(0,-p,-1,1).normalized());

        g.addPoint(new Vector4D(1,0,p,1).normalized());
        g.addPoint(new Vector4D(-1,0,p,1).normalized());
        g.addPoint(new Vector4D(1,0,-p,1).normalized());
        g.addPoint(new Vector4D(-1,0,-p,1).normalized());

        g.addPoint(new Vector4D(p,1,0,1).normalized());
        g.addPoint(new Vector4D(p,-1,0,1).normalized());
        g.addPoint(new Vector4D(-p,1,0,1).normalized());
        g.addPoint(new Vector4D(-p,-1,0,1).normalized());


        // outside

        g.scaleBuildVectors(radius, radius, radius);

        // Twenty triangles in all, and each of the twelve vertices appears in exactly five of
        // them. The order of the three indices in each call sets the winding, so keep it when
        // editing any of these lines.
        g.specifyTriangle(0,8,1, col);
        g.specifyTriangle(0,4,8, col);
        g.specifyTriangle(0,5,4, col);
        g.specifyTriangle(0,10,5, col);
        g.specifyTriangle(0,1,10, col);

        g.specifyTriangle(1,8,6, col);
        g.specifyTriangle(1,7,10, col);
        g.specifyTriangle(1,6,7, col);

        g.specifyTriangle(2,3,9, col);
        g.specifyTriangle(2,9,4, col);
        g.specifyTriangle(2,4,5, col);
        g.specifyTriangle(2,5,11, col);
        g.specifyTriangle(2,11,3, col);

        g.specifyTriangle(3,7,6, col);
        g.specifyTriangle(3,6,9, col);
        g.specifyTriangle(3,11,7, col);

        g.specifyTriangle(4,9,8, col);

        g.specifyTriangle(5,10,11, col);

        g.specifyTriangle(6,8,9, col);

        g.specifyTriangle(7,11,10, col);

        // Every builder that produces a mesh calls this last, after all points and triangles have
        // been added.
        g.finalize();

        return g;
    }

    /**
     * Builds the textured icosahedron, then attaches the shader and bump texture to that same
     * object.
     */
    public static Primitive3D icosaedron(double radius, Texture text, Texture bump, ShaderInterface shi){
        Primitive3D p = icosaedron(radius, text);
        p.setShader(shi);
        p.setBumpTexture(bump);
        return p;
    }

    /**
     * Same vertex and triangle layout as the coloured icosahedron. Each vertex also gets a texture
     * coordinate taken from its polar angles, expressed in texture pixels.
     */
    public static Primitive3D icosaedron(double radius, Texture text){
        Primitive3D g = new Primitive3D();
        g.setTexture(text);

        double p = (1d+Math.sqrt(5d))/2d;
        g.addPoint(new Vector4D(0,p,1,1).normalized());
        g.addPoint(new Vector4D(0,p,-1,1).normalized());
        g.addPoint(new Vector4D(0,-p,1,1).normalized());
        g.addPoint(new Vector4D(0,-p,-1,1).normalized());

        g.addPoint(new Vector4D(1,0,p,1).normalized());
        g.addPoint(new Vector4D(-1,0,p,1).normalized());
        g.addPoint(new Vector4D(1,0,-p,1).normalized());
        g.addPoint(new Vector4D(-1,0,-p,1).normalized());

        g.addPoint(new Vector4D(p,1,0,1).normalized());
        g.addPoint(new Vector4D(p,-1,0,1).normalized());
        g.addPoint(new Vector4D(-p,1,0,1).normalized());
        g.addPoint(new Vector4D(-p,-1,0,1).normalized());


        // outside
        float[] txt = new float[12];
        float[] tyt = new float[12];
        // Runs before scaleBuildVectors, while the vertices still have unit direction. The texture
        // coordinates therefore depend only on direction and do not change with radius.
        for(int i = 0; i < 12; i++){
            Vector4D v = g.getVertexWithIndex(i);
            PolarCoordinate pc = new PolarCoordinate(v);
            System.out.println(pc);
            // The first angle divided by π and the second divided by 2π become fractions of the
            // texture height and width. For example, a vertex whose getWXY is π/2 lands at half
            // the texture height; tyt and txt then hold those fractions multiplied by the pixel
            // size.
            double ty = pc.getWXY()/Math.PI;
            double tx = pc.getWXZ()/(2*Math.PI);
            txt[i] = (float)(tx*text.getWidth());
            tyt[i] = (float)(ty*text.getHeight());
        }

        g.scaleBuildVectors(radius, radius, radius);

        // Each triangle reuses the per-vertex coordinates computed above, so a vertex shared by
        // several triangles gets the same texture position in all of them.
        g.specifyTriangle(0,8,1, txt[0],tyt[0],txt[8],tyt[8],txt[1],tyt[1]);
        g.specifyTriangle(0,4,8, txt[0],tyt[0],txt[4],tyt[4],txt[8],tyt[8]);
        g.specifyTriangle(0,5,4, txt[0],tyt[0],txt[5],tyt[5],txt[4],tyt[4]);
        g.specifyTriangle(0,10,5, txt[0],tyt[0],txt[10],tyt[10],txt[5],tyt[5]);
        g.specifyTriangle(0,1,10, txt[0],tyt[0],txt[1],tyt[1],txt[10],tyt[10]);

        g.specifyTriangle(1,8,6, txt[1],tyt[1],txt[8],tyt[8],txt[6],tyt[6]);
        g.specifyTriangle(1,7,10, txt[1],tyt[1],txt[7],tyt[7],txt[10],tyt[10]);
        g.specifyTriangle(1,6,7, txt[1],tyt[1],txt[6],tyt[6],txt[7],tyt[7]);

        g.specifyTriangle(2,3,9, txt[2],tyt[2],txt[3],tyt[3],txt[9],tyt[9]);
        g.specifyTriangle(2,9,4, txt[2],tyt[2],txt[9],tyt[9],txt[4],tyt[4]);
        g.specifyTriangle(2,4,5, txt[2],tyt[2],txt[4],tyt[4],txt[5],tyt[5]);
        g.specifyTriangle(2,5,11, txt[2],tyt[2],txt[5],tyt[5],txt[11],tyt[11]);
        g.specifyTriangle(2,11,3, txt[2],tyt[2],txt[11],tyt[11],txt[3],tyt[3]);

        g.specifyTriangle(3,7,6, txt[3],tyt[3],txt[7],tyt[7],txt[6],tyt[6]);
        g.specifyTriangle(3,6,9, txt[3],tyt[3],txt[6],tyt[6],txt[9],tyt[9]);
        g.specifyTriangle(3,11,7, txt[3],tyt[3],txt[11],tyt[11],txt[7],tyt[7]);

        g.specifyTriangle(4,9,8, txt[4],tyt[4],txt[9],tyt[9],txt[8],tyt[8]);

        g.specifyTriangle(5,10,11,  txt[5],tyt[5],txt[10],tyt[10],txt[11],tyt[11]);

        g.specifyTriangle(6,8,9,  txt[6],tyt[6],txt[8],tyt[8],txt[9],tyt[9]);

        g.specifyTriangle(7,11,10,  txt[7],tyt[7],txt[11],tyt[11],txt[10],tyt[10]);

        g.finalize();

       return g;
    }

    public static Primitive3D Tetrahedron(double sideLength, SimpleColor col){

        double s = sideLength/Math.sin(Math.PI/3);
        double q = Math.sqrt( sideLength*sideLength - (sideLength/2)*(sideLength/2));
        
        double t = q-s;

        throw new RuntimeException();
    }

    /**
     * Textured sphere. Subdivides a unit icosahedron tesselationLevel times, pushes every vertex
     * onto the sphere of the requested radius, then re-maps the texture and sets the normals from
     * the final positions.
     */
    public static Primitive3D sphere(double radius, int tesselationLevel, Texture text){
        Primitive3D ico = icosaedron(1, text);
        Primitive3D s = ico.buildTextureTesselated(tesselationLevel);
        // Normalizing and then multiplying by radius moves each subdivided vertex, which lies
        // inside the sphere on a flat face, outward onto the surface. The second lambda argument
        // is not used here.
        s.applyFuncToBuildVectors((v, p) -> v.normalized().scalarMultiply3D(radius), null);

        // Runs after the vertices have been moved, so the texture mapping sees their positions on
        // the sphere rather than on the icosahedron's faces.
        s.mapPlanarTextureToThisSphere(text);

        // Each normal is set to the vertex plus its unit direction, a point one unit further out
        // along the radius. For example, a vertex at (0,2,0) gets (0,3,0).
        s.applyFuncToNormals((n, v, p) -> v.add3D(v.normalized()), null);

        s.finalize();
        return s;
    }

    /**
     * Same steps as the textured sphere, but starts from the icosahedron that carries the bump
     * texture and shader. The shader is also set on the tessellated result.
     */
    public static Primitive3D sphere(double radius, int tesselationLevel, Texture text, Texture bump, ShaderInterface shi){
        Primitive3D ico = icosaedron(1, text, bump, shi);
        Primitive3D s = ico.buildTextureTesselated(tesselationLevel);
        s.applyFuncToBuildVectors((v, p) -> v.normalized().scalarMultiply3D(radius), null);

        s.mapPlanarTextureToThisSphere(text);

        s.applyFuncToNormals((n, v, p) -> v.add3D(v.normalized()), null);

        s.setShader(shi);
        s.finalize();

        return s;
    }


    /**
     * Coloured sphere using colour tessellation. Here finalize runs before the normals are set and
     * before the colour is applied to the whole mesh.
     */
    public static Primitive3D sphere(double radius, int tesselationLevel, SimpleColor col){
        Primitive3D ico = icosaedron(1, col);
        Primitive3D s = ico.buildSimpleColorTesselated(tesselationLevel);
        s.applyFuncToBuildVectors((v, p) -> v.normalized().scalarMultiply3D(radius), null);
        s.finalize();

        s.applyFuncToNormals((n, v,p) -> v.add3D(v.normalized()), null);
        s.setColor(col);
        return s;
    }

    /**
     * Builds the coloured sphere, then attaches the shader.
     */
    public static Primitive3D sphere(double radius, int tesselationLevel, SimpleColor col, ShaderInterface shader){
        Primitive3D s = sphere(radius, tesselationLevel, col);
        s.setShader(shader);
        return s;
    }

    /**
     * Axis-aligned box centred on the origin, with twelve triangles, two per face. Each vertex
     * index works like three bits: bit 0 picks x2 over x1, bit 1 picks y2, and bit 2 picks z2. For
     * example, index 5 (binary 101) is (x2, y1, z2).
     */
    public static Primitive3D cube(String name, double length, double height, double depth, SimpleColor col){
        Primitive3D c = new Primitive3D(name);

        double x1 = -length/2d;
        double y1 = -height/2d;
        double z1 = -depth/2d;

        double x2 = length/2d;
        double y2 = height/2d;
        double z2 = depth/2d;

        c.addPoint(new Vector4D(x1,y1,z1,1));
        c.addPoint(new Vector4D(x2,y1,z1,1));
        c.addPoint(new Vector4D(x1,y2,z1,1));
        c.addPoint(new Vector4D(x2,y2,z1,1));

        c.addPoint(new Vector4D(x1,y1,z2,1));
        c.addPoint(new Vector4D(x2,y1,z2,1));
        c.addPoint(new Vector4D(x1,y2,z2,1));
        c.addPoint(new Vector4D(x2,y2,z2,1));


        // Faces in order: z1 (0 to 3), z2 (4 to 7), x2 (1,3,5,7), x1 (0,2,4,6), y2 (2,3,6,7) and
        // y1 (0,1,4,5). Each pair of triangles shares one diagonal of its face.
        c.specifyTriangle(0,2,1, col);
        c.specifyTriangle(1,2,3, col);

        c.specifyTriangle(4,5,7, col);
        c.specifyTriangle(4,7,6, col);

        c.specifyTriangle(5,3,7, col);
        c.specifyTriangle(5,1,3, col);

        c.specifyTriangle(4,6,0, col);
        c.specifyTriangle(6,2,0, col);

        c.specifyTriangle(6,3,2, col);
        c.specifyTriangle(6,7,3, col);

        c.specifyTriangle(5,4,1, col);
        c.specifyTriangle(4,0,1, col);



        c.finalize();


        return c;
    }

    /**
     * Same box and vertex layout as cube, but every triangle gets its own fixed colour, so single
     * triangles and their windings can be told apart when drawn.
     */
    public static Primitive3D testCube(String name, double length, double height, double depth){
        SimpleColor col1 = new SimpleColor(255, 150,0);//Orange
        SimpleColor col2 = new SimpleColor(150, 255,0);
        SimpleColor col3 = new SimpleColor(255, 0,150);
        SimpleColor col4 = new SimpleColor(150, 0,255);
        SimpleColor col5 = new SimpleColor(0, 255,150);
        SimpleColor col6 = new SimpleColor(0, 150,255);
        SimpleColor col7 = new SimpleColor(150, 255,150);
        SimpleColor col8 = new SimpleColor(255, 150,150);
        SimpleColor col9 = new SimpleColor( 150, 255,150);
        SimpleColor col10 = new SimpleColor(150, 150,255);
        SimpleColor col11 = new SimpleColor(150, 150,255);
        SimpleColor col12 = new SimpleColor( 255, 150,150);

        Primitive3D c = new Primitive3D(name);

        double x1 = -length/2d;
        double x2 = length/2d;

        double y1 = -height/2d;
        double y2 = height/2d;

        double z1 = -depth/2d;
        double z2 = depth/2d;

        c.addPoint(new Vector4D(x1,y1,z1,1));
        c.addPoint(new Vector4D(x2,y1,z1,1));
        c.addPoint(new Vector4D(x1,y2,z1,1));
        c.addPoint(new Vector4D(x2,y2,z1,1));

        c.addPoint(new Vector4D(x1,y1,z2,1));
        c.addPoint(new Vector4D(x2,y1,z2,1));
        c.addPoint(new Vector4D(x1,y2,z2,1));
        c.addPoint(new Vector4D(x2,y2,z2,1));


        c.specifyTriangle(0,2,1, col1);
        c.specifyTriangle(1,2,3, col2);



        // The z2 and x1 faces here are split along the other diagonal from the one cube uses, so
        // the triangles differ even though the faces are the same.
        c.specifyTriangle(4,5,6, col3);
        c.specifyTriangle(6,5,7, col4);

        c.specifyTriangle(5,3,7, col5);
        c.specifyTriangle(5,1,3, col6);

        c.specifyTriangle(4,6,2, col7);
        c.specifyTriangle(4,2,0, col8);

        c.specifyTriangle(6,3,2, col9);
        c.specifyTriangle(6,7,3, col10);

        c.specifyTriangle(5,4,1, col11);
        c.specifyTriangle(4,0,1, col12);

        c.finalize();


        return c;
    }

    /**
     * Maps the six faces onto a cross-shaped unfolding of the texture. Columns of widths length,
     * depth, length and depth run across the texture; rows of heights depth, height and depth run
     * down it.
     */
    public static Primitive3D texturedCube(String name, double length, double height, double depth, Texture text){

        Primitive3D c = new Primitive3D(name);
        c.setTexture(text);

        double x1 = -length/2d;
        double x2 = length/2d;

        double y1 = -height/2d;
        double y2 = height/2d;

        double z1 = -depth/2d;
        double z2 = depth/2d;

        c.addPoint(new Vector4D(x1,y1,z1,1));
        c.addPoint(new Vector4D(x2,y1,z1,1));
        c.addPoint(new Vector4D(x1,y2,z1,1));
        c.addPoint(new Vector4D(x2,y2,z1,1));

        c.addPoint(new Vector4D(x1,y1,z2,1));
        c.addPoint(new Vector4D(x2,y1,z2,1));
        c.addPoint(new Vector4D(x1,y2,z2,1));
        c.addPoint(new Vector4D(x2,y2,z2,1));

        // cx and cy are the total unfolded width and height in world units; each boundary below is
        // that boundary's share of the texture size. For example, with length 2, height 1, depth 1
        // and a 600×300 texture: cx = 6 and cy = 3, giving tx1 = 200, tx2 = 300, tx3 = 500, tx4 =
        // 600, ty1 = 100, ty2 = 200, ty3 = 300.
        double cx = 2*length+2*depth;
        double cy = 2*depth+ height;

        int tx0 = 0;
        int tx1 = (int)Math.round(text.width*(1*length+0*depth)/cx) ;
        int tx2 = (int)Math.round(text.width*(1*length+1*depth)/cx);
        int tx3 = (int)Math.round(text.width*(2*length+1*depth)/cx);
        int tx4 = (int)Math.round(text.width*(2*length+2*depth)/cx);

        int ty0 = 0;
        int ty1 = (int)Math.round(text.height*(1*depth+0*height)/cy);
        int ty2 =(int)Math.round(text.height*(1*depth+1*height)/cy);
        int ty3 = (int)Math.round(text.height*(2*depth+1*height)/cy);


        // The z1 face uses column [tx0, tx1) in the middle row. The −1 makes each face end on the
        // last pixel of its own strip instead of the first pixel of the next; for the rightmost
        // strip, tx4−1 is width−1, the last valid column.
        c.specifyTriangle(0,2,1,   tx0,ty1,   tx0,ty2-1,  tx1-1,ty1);
        c.specifyTriangle(1,2,3,   tx1-1,ty1,  tx0,ty2-1,  tx1-1,ty2-1);



        // The z2 face uses column [tx2, tx3) in the middle row.
        c.specifyTriangle(5,7,4,  tx2,ty1,    tx2,ty2-1,   tx3-1,ty1);
        c.specifyTriangle(4,7,6,  tx3-1,ty1,   tx2,ty2-1,   tx3-1,ty2-1);



        // The x2 face takes the depth-wide strip [tx1, tx2) between the two length-wide faces.
        c.specifyTriangle(1,3,5,  tx1,ty1,    tx1,ty2-1 ,  tx2-1,ty1);
        c.specifyTriangle(5,3,7,  tx2-1,ty1,    tx1,ty2-1 ,  tx2-1,ty2-1);



        // The x1 face takes the last depth-wide strip [tx3, tx4).
        c.specifyTriangle(4,6,0,   tx3,ty1,   tx3,ty2-1,  tx4-1,ty1);
        c.specifyTriangle(0,6,2,   tx4-1,ty1,   tx3,ty2-1,  tx4-1,ty2-1);


        // The y2 face sits in the first column of the bottom row [ty2, ty3).
        c.specifyTriangle(2,6,3,   tx0,ty2,   tx0,ty3-1,  tx1-1,ty2);
        c.specifyTriangle(3,6,7,   tx1-1,ty2,   tx0,ty3-1,  tx1-1,ty3-1);


        // The y1 face sits in the first column of the top row [ty0, ty1), so both y faces sit
        // above and below the z1 face.
        c.specifyTriangle(4,0,5,   tx0,ty0,  tx0,ty1-1, tx1-1,ty0);
        c.specifyTriangle(5,0,1,   tx1-1,ty0, tx0,ty1-1,  tx1-1,ty1-1);

        c.finalize();


        return c;
    }

    /**
     * Unnamed textured cube with a shader attached.
     */
    public static Primitive3D texturedCube(double length, double height, double depth, Texture text, ShaderInterface shi){
        Primitive3D c = texturedCube(null, length,height,depth, text);
        c.setShader(shi);
        return c;
    }

    /**
     * Unnamed textured cube with both a shader and a bump texture attached.
     */
    public static Primitive3D texturedCube(double length, double height, double depth, Texture text, Texture bump, ShaderInterface shi){
        Primitive3D c = texturedCube(null,length,height,depth,text);
        c.setShader(shi);
        c.setBumpTexture(bump);
        return c;
    }

    /**
     * Named textured cube with a shader and bump texture attached.
     */
    public static Primitive3D texturedCube(String name, double length, double height, double depth, Texture text, Texture bump, ShaderInterface shi){
        Primitive3D c = texturedCube(name,length,height,depth,text);
        c.setShader(shi);
        c.setBumpTexture(bump);
        return c;
    }

    /**
     * Named textured cube with a shader attached.
     */
    public static Primitive3D texturedCube(String name, double length, double height, double depth, Texture text, ShaderInterface shi){
        Primitive3D c = texturedCube(name, length, height, depth, text);
        c.setShader(shi);
        return c;
    }


    /**
     * Rectangle in the z = 0 plane centred on the origin. Vertices are 0 (−,−), 1 (−,+), 2 (+,−)
     * and 3 (+,+), and the two triangles share the diagonal from 1 to 2.
     */
    public static Primitive3D simplePlane(String name, double width, double height, SimpleColor c ){

        Primitive3D sp = new Primitive3D(name);

        double wh = width/2;
        double hh = height/2;
        sp.addPoint(new Vector4D(-wh,-hh,0, 1));
        sp.addPoint(new Vector4D(-wh,hh,0, 1));
        sp.addPoint(new Vector4D(wh,-hh,0, 1));
        sp.addPoint(new Vector4D(wh,hh,0, 1));
        sp.specifyTriangle(0, 2,1,c);
        sp.specifyTriangle(1, 2,3,c);
         sp.finalize();
        return sp;
    }

    /**
     * Same rectangle and triangles, declared without a colour, so its look comes from the shader
     * set above.
     */
    public static Primitive3D simplePlane(String name, double width, double height, ShaderInterface shi ){
        Primitive3D sp = new Primitive3D(name);
        sp.setShader(shi);
        double wh = width/2;
        double hh = height/2;
        sp.addPoint(new Vector4D(-wh,-hh,0, 1));
        sp.addPoint(new Vector4D(-wh,hh,0, 1));
        sp.addPoint(new Vector4D(wh,-hh,0, 1));
        sp.addPoint(new Vector4D(wh,hh,0, 1));
        sp.specifyTriangle(0, 2,1);
        sp.specifyTriangle(1, 2,3);
        sp.finalize();
        return sp;
    }

    /**
     * Textured rectangle split into a grid of textureWidthRepetition × textureHeightRepetition
     * cells, each mapped to the whole texture, so the image repeats once per cell.
     */
    public static Primitive3D simplePlane(String name, double width, double height, Texture t, int textureWidthRepetition, int textureHeightRepetition ){

        Primitive3D sp = new Primitive3D(name);
        sp.setTexture(t);

        // Cell size in world units. For example, width 10 with 5 repetitions gives xStride 2, so
        // cell x = 0 spans −5 to −3. With a repetition count of 0 the loops never run and the mesh
        // gets no points or triangles.
        double xStride = width/(double)textureWidthRepetition;
        double yStride = height/(double)textureHeightRepetition;

        double wh = width/2;
        double hh = height/2;

         for (int x = 0; x < textureWidthRepetition; x++){
             for(int y = 0; y < textureHeightRepetition; y++){
                 double x1 = -wh + x*xStride;
                 double x2 = -wh + (x+1)*xStride;
                 double y1 = -hh + y*yStride;
                 double y2 = -hh + (y+1)*yStride;
                // Each cell adds its own four corners instead of sharing them with its neighbours.
                // This lets every cell restart at texture coordinate 0 while the cell beside it
                // ends at width−1.
                int p0 = sp.addPoint(new Vector4D(x1,y1,0, 1));
                int p1 = sp.addPoint(new Vector4D(x1,y2,0, 1));
                int p2 = sp.addPoint(new Vector4D(x2,y1,0, 1));
                int p3 = sp.addPoint(new Vector4D(x2,y2,0, 1));
                 // The cell's (x1,y1) corner maps to texel (0,0), its (x2,y1) corner to
                 // (width−1,0) and its (x1,y2) corner to (0,height−1). Texture x therefore follows
                 // world x, and texture y follows world y.
                 sp.specifyTriangle(p0, p2,p1,  0f,0f,    t.width-1,0f,    0f, t.height-1);
                 sp.specifyTriangle(p1, p2,p3,  0f,t.height-1,   t.width-1,0f,    t.width-1, t.height-1);
            }
        }
        sp.finalize();
        return sp;
    }

    /**
     * Builds the tiled plane from the texture the interface returns, then keeps the interface on
     * the mesh as well.
     */
    public static Primitive3D simplePlane(String name, double width, double height, TextureInterface t, int textureWidthRepetition, int textureHeightRepetition ){
        Primitive3D p = simplePlane(name,width ,height,t.getTexture(),textureWidthRepetition,textureHeightRepetition);
        p.setTextureInterface(t);
        return p;
    }

    /**
     * Unnamed tiled plane with a shader, built from the interface's texture, with the interface
     * attached afterwards.
     */
    public static Primitive3D simplePlane(double width, double height, TextureInterface t, int textureWidthRepetition, int textureHeightRepetition , ShaderInterface shi){
        Primitive3D p = simplePlane( width,height, t.getTexture(),textureWidthRepetition,textureHeightRepetition,shi);
        p.setTextureInterface(t);
        return p;
    }

    /**
     * Unnamed tiled plane with a shader attached.
     */
    public static Primitive3D simplePlane(double width, double height, Texture t, int textureWidthRepetition, int textureHeightRepetition, ShaderInterface shi){
        Primitive3D p = simplePlane(null, width, height,t, textureWidthRepetition, textureHeightRepetition);
        p.setShader(shi);
        return p;
    }

    /**
     * Unnamed tiled plane with a shader and bump texture attached.
     */
    public static Primitive3D simplePlane(double width, double height, Texture t, Texture bump, int textureWidthRepetition, int textureHeightRepetition, ShaderInterface shi){
        Primitive3D p = simplePlane(null, width, height,t, textureWidthRepetition, textureHeightRepetition);
        p.setShader(shi);
        p.setBumpTexture(bump);
        return p;
    }

    /**
     * Turns loose triangles into one indexed mesh. Each distinct corner point is added once, and
     * each triangle is then declared by the indices of its three corners.
     */
    public static Primitive3D fromTriangleCollection(Collection<Triangle> triangles, Vector4D surfaceDirection, SimpleColor col){
        Primitive3D p = new Primitive3D();

        HashMap<Vector4D,Integer> indexMap = new HashMap<>();
        HashSet<Vector4D> pointSet = new HashSet<>();

        // Collecting corners in a HashSet merges points that are equal under Vector4D's equals and
        // hashCode, so neighbouring triangles share vertices. The set's iteration order decides
        // the vertex numbering, and indexMap records that numbering.
        for(Triangle t: triangles){
            pointSet.add(t.p1);
            pointSet.add(t.p2);
            pointSet.add(t.p3);
        }

        for(Vector4D v: pointSet){
            int k = p.addPoint(v);
            indexMap.put(v, k);
        }

        for(Triangle t: triangles){
            // Triangles whose normal is collinear with surfaceDirection are declared with p1 and
            // p2 swapped, which reverses their winding. All triangles thus end up with a
            // consistent winding relative to that direction.
            if(t.normalIsColinar(surfaceDirection)){
                p.specifyTriangle(indexMap.get(t.p2), indexMap.get(t.p1), indexMap.get(t.p3), col);
            }else {
                p.specifyTriangle(indexMap.get(t.p1), indexMap.get(t.p2), indexMap.get(t.p3), col);
            }
        }

        p.finalize();
        return p;
    }

    /**
     * Scatters pointCount random points over the rectangle at z = 0, triangulates them with
     * Algorithms.triangulate, and builds a mesh whose windings are aligned against (0,0,−1).
     */
    public static Primitive3D randomPointsPlane(int pointCount, double minX, double minY, double maxX, double maxY, SimpleColor col){

        Vector4D[] points = new Vector4D[pointCount];

        double xDist = maxX-minX;
        double yDist = maxY-minY;

        for(int i = 0; i < pointCount; i++){
            // nextDouble is in [0,1), so x lies in [minX, maxX). For example, minX −1 and maxX 3
            // give xDist 4, and a draw of 0.25 gives x = 0.
            double x = rand.nextDouble()*xDist + minX;
            double y = rand.nextDouble()*yDist + minY;
            points[i] = new Vector4D(x,y,0,1);
        }

        Vector4D dir = new Vector4D(0,0,-1,1);

        HashSet<Triangle> ts = Algorithms.triangulate(points);

       return fromTriangleCollection(ts, dir, col);
    }


    /**
     * The caller's Triangle objects are changed: their points get z set to thickness/2, and p1 and
     * p2 may be swapped.
     */
    public static Primitive3D expand2DMesh(Collection<Triangle> triangles, double thickness, Vector4D surfaceDirection,  SimpleColor col){
        Primitive3D p = new Primitive3D();

        HashMap<Vector4D,Integer> indexMap = new HashMap<>();

        Triangle[] trianglesA = new Triangle[triangles.size()];
        Triangle[] trianglesB = new Triangle[triangles.size()];

        int i = 0;

        for(Triangle t: triangles){

            t.p1.z = thickness/2d;
            t.p2.z = thickness/2d;
            t.p3.z = thickness/2d;

            int k;
            k = p.addPoint(t.p1);
            indexMap.put(t.p1,k);
            k = p.addPoint(t.p2);
            indexMap.put(t.p2,k);
            k = p.addPoint(t.p3);
            indexMap.put(t.p3,k);

            if(!t.normalIsColinar(surfaceDirection)){
                Vector4D q = t.p1;
                t.p1 = t.p2;
                t.p2 = q;
            }

            trianglesA[i] = t;


            // The lower copies are clones, so setting their z to −thickness/2 leaves the upper
            // points unchanged.
            Vector4D o11 = (Vector4D)t.p1.clone();
            Vector4D o21 = (Vector4D)t.p2.clone();
            Vector4D o3 = (Vector4D)t.p3.clone();

            o11.z =  -thickness/2d;
            o21.z =  -thickness/2d;
            o3.z  =  -thickness/2d;

            k = p.addPoint(o11);
            indexMap.put(o11,k);
            k = p.addPoint(o21);
            indexMap.put(o21,k);
            k = p.addPoint(o3);
            indexMap.put(o3,k);

            Triangle coTr = new Triangle(o11,o21,o3);

            trianglesA[i] = coTr;

           if(t.normalIsColinar(surfaceDirection)){
                Vector4D q = coTr.p1;
                coTr.p1 = coTr.p2;
                coTr.p2 = q;
            }

            i++;
        }

        for(i=0; i<trianglesA.length; i++){

        }

        p.finalize();
        return p;
    }

    /**
     * Each channel is drawn from 0 to 255 inclusive, using the shared generator.
     */
    private static SimpleColor getRandCol(){
        return new SimpleColor(rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
    }

    /**
     * Extrudes the flat region between an outer polygon and an inner hole polygon into a slab. The
     * front face sits at z = +thickness/2 and the back at −thickness/2, with walls along both
     * borders. A first pass adds points and links each front point to its back twin; a second pass
     * declares the front, back and wall triangles.
     */
    public static Primitive3D donutShape2D(Vector4D[] outerShape, Vector4D[] innerShape, double thickness, SimpleColor frontCol, SimpleColor backCol, SimpleColor outerCol, SimpleColor innerCol){

        HashSet<Vector4D> outerSet = new HashSet<>();
        outerSet.addAll(Arrays.asList(outerShape));
        HashSet<Vector4D> innerSet = new HashSet<>();
        innerSet.addAll(Arrays.asList(innerShape));


        Vector4D surfaceDirection = new Vector4D(0,0,-1,1);

        // Indexed by a front vertex index and holding the index of that vertex's back twin.
        // Entries are filled in the first loop and read in the second.
        int [] surfacePointIndexMap = new int[2*(outerShape.length+innerShape.length)];

        HashSet<Triangle> triangles = Algorithms.triangulate(outerShape,innerShape);

        Primitive3D p = new Primitive3D();

        // Asks the mesh to average normals across the triangles that share a vertex.
        p.setAverageNormals(true);

        HashMap<Vector4D,Integer> indexMap = new HashMap<>();

        Triangle[] trianglesA = new Triangle[triangles.size()];

        int i = 0;

        for(Triangle t: triangles){
            // The front copies are clones lifted to +thickness/2; the triangulation's own points
            // keep their z and serve only as lookup keys.
            Vector4D q1 = (Vector4D)t.p1.clone();
            q1.z = thickness/2d;
            Vector4D q2 = (Vector4D)t.p2.clone();
            q2.z = thickness/2d;
            Vector4D q3 = (Vector4D)t.p3.clone();
            q3.z = thickness/2d;

            // if colinear then need to flip

            if(t.normalIsColinar(surfaceDirection)){
                Vector4D q = t.p1;
                t.p1 = t.p2;
                t.p2 = q;

                q = q1;
                q1 = q2;
                q2 = q;
            }

            trianglesA[i] = t;

            int k1 = p.addPoint(q1);
            // indexMap is keyed by the triangulation point but holds the index of its lifted front
            // copy. A later triangle that shares the point and is equal as a key overwrites the
            // entry.
            indexMap.put(t.p1,k1);

            int k2 = p.addPoint(q2);
            indexMap.put(t.p2,k2);

            int k3 = p.addPoint(q3);
            indexMap.put(t.p3,k3);

            // Back copies are cloned after any swap, so o11, o21 and o3 line up with q1, q2 and
            // q3.
            Vector4D o11 = (Vector4D)t.p1.clone();
            Vector4D o21 = (Vector4D)t.p2.clone();
            Vector4D o3 = (Vector4D)t.p3.clone();

            o11.z =  -thickness/2d;
            o21.z =  -thickness/2d;
            o3.z  =  -thickness/2d;

            int t1 = p.addPoint(o11);
            indexMap.put(o11,t1);
            // Links each front vertex to its back twin; both the back faces and the walls depend
            // on this link.
            surfacePointIndexMap[k1] = t1;

            int t2 = p.addPoint(o21);
            indexMap.put(o21,t2);
            surfacePointIndexMap[k2] = t2;

            int t3 = p.addPoint(o3);
            indexMap.put(o3,t3);
            surfacePointIndexMap[k3] = t3;

            i++;
        }

        //specifying

        for(i=0; i<trianglesA.length; i++){
            int k1 = indexMap.get(trianglesA[i].p1);
            int k2 = indexMap.get(trianglesA[i].p2);
            int k3 = indexMap.get(trianglesA[i].p3);

            // Front and back faces use the same three corners, but the back one lists its first
            // two in swapped order, so it winds the opposite way.
            p.specifyTriangle(k1, k2, k3, frontCol);
            p.specifyTriangle(surfacePointIndexMap[k2], surfacePointIndexMap[k1], surfacePointIndexMap[k3], backCol);

            SimpleColor ca = outerCol;
            SimpleColor cb = innerCol;

            // A triangle with two corners in outerSet is treated as lying on the outer border, and
            // those two corners become one wall edge. p1 is checked first; if p1 is an outer
            // corner, point 2 becomes p2, or p3 when p3 is also an outer corner. Otherwise the
            // pair is (p2, p3).
            int upperOuterBorderPoint1 = -1;
            int upperOuterBorderPoint2 = -1;


            if(outerSet.contains(trianglesA[i].p1)){
                upperOuterBorderPoint1 = indexMap.get(trianglesA[i].p1);
                if(outerSet.contains(trianglesA[i].p2)){
                    upperOuterBorderPoint2 = indexMap.get(trianglesA[i].p2);
                }
                if(outerSet.contains(trianglesA[i].p3)){
                    upperOuterBorderPoint2 = indexMap.get(trianglesA[i].p3);
                }
            }else if(outerSet.contains(trianglesA[i].p2)){
                upperOuterBorderPoint1 = indexMap.get(trianglesA[i].p2);
                if(outerSet.contains(trianglesA[i].p3)){
                    upperOuterBorderPoint2 = indexMap.get(trianglesA[i].p3);
                }
            }
            // A wall is a quad made from the upper edge and its back twins, split into two
            // triangles. It is only built when both border corners were found.
            if(upperOuterBorderPoint1 != -1 && upperOuterBorderPoint2 != -1){
                int lowerOuterBorderPoint1 = surfacePointIndexMap[upperOuterBorderPoint1];
                int lowerOuterBorderPoint2 = surfacePointIndexMap[upperOuterBorderPoint2];

                Vector4D debug1 = p.getVertexWithIndex(upperOuterBorderPoint1);
                Vector4D debug2 = p.getVertexWithIndex(upperOuterBorderPoint2);
                Vector4D debug3 = p.getVertexWithIndex(lowerOuterBorderPoint1);
                Vector4D debug4 = p.getVertexWithIndex(lowerOuterBorderPoint2);

                // Outer walls lying on one plane of constant negative x get colour ca, which is
                // outerCol like the other outer walls.
                if(GlobalConstants.near(debug1.x,debug2.x) && GlobalConstants.near(debug2.x,debug3.x) && GlobalConstants.near(debug3.x,debug4.x)  && debug1.x < 0){
                    p.specifyTriangle(upperOuterBorderPoint2,upperOuterBorderPoint1,lowerOuterBorderPoint1,  ca  );
                    p.specifyTriangle(lowerOuterBorderPoint1,lowerOuterBorderPoint2,upperOuterBorderPoint2,  ca  );
                } else {
                    p.specifyTriangle(upperOuterBorderPoint2,upperOuterBorderPoint1,lowerOuterBorderPoint1,  outerCol  );
                    p.specifyTriangle(lowerOuterBorderPoint1,lowerOuterBorderPoint2,upperOuterBorderPoint2,  outerCol  );
                }
            }

            // Same border test against the inner set. In the p2 branch the pair is stored as (p3,
            // p2), not (p2, p3).
            int upperInnerBorderPoint1 = -1;
            int upperInnerBorderPoint2 = -1;


            if(innerSet.contains(trianglesA[i].p1)){
                upperInnerBorderPoint1 = indexMap.get(trianglesA[i].p1);
                if(innerSet.contains(trianglesA[i].p2)){
                    upperInnerBorderPoint2 = indexMap.get(trianglesA[i].p2);
                }
                if(innerSet.contains(trianglesA[i].p3)){
                    upperInnerBorderPoint2 = indexMap.get(trianglesA[i].p3);
                }
            }else if(innerSet.contains(trianglesA[i].p2)){
                upperInnerBorderPoint1 = indexMap.get(trianglesA[i].p2);
                if(innerSet.contains(trianglesA[i].p3)){
                    upperInnerBorderPoint2 = upperInnerBorderPoint1;
                    upperInnerBorderPoint1 = indexMap.get(trianglesA[i].p3);
                }
            }
            // Inner walls list the quad's corners in the opposite order to the outer walls, which
            // reverses their winding.
            if(upperInnerBorderPoint1 != -1 && upperInnerBorderPoint2 != -1){
                int lowerInnerBorderPoint1 = surfacePointIndexMap[upperInnerBorderPoint1];
                int lowerInnerBorderPoint2 = surfacePointIndexMap[upperInnerBorderPoint2];

                Vector4D debug1 = p.getVertexWithIndex(upperInnerBorderPoint1);
                Vector4D debug2 = p.getVertexWithIndex(upperInnerBorderPoint2);
                Vector4D debug3 = p.getVertexWithIndex(lowerInnerBorderPoint1);
                Vector4D debug4 = p.getVertexWithIndex(lowerInnerBorderPoint2);

                // Inner walls lying on one plane of constant positive x get colour cb, which is
                // innerCol like the other inner walls.
                if(GlobalConstants.near(debug1.x,debug2.x) && GlobalConstants.near(debug2.x,debug3.x) && GlobalConstants.near(debug3.x,debug4.x)  && debug1.x > 0){

                    p.specifyTriangle(upperInnerBorderPoint1,upperInnerBorderPoint2,lowerInnerBorderPoint1,  cb  );
                    p.specifyTriangle(lowerInnerBorderPoint2,lowerInnerBorderPoint1,upperInnerBorderPoint2,  cb  );
                } else {
                    p.specifyTriangle(upperInnerBorderPoint1,upperInnerBorderPoint2,lowerInnerBorderPoint1,  innerCol  );
                    p.specifyTriangle(lowerInnerBorderPoint2,lowerInnerBorderPoint1,upperInnerBorderPoint2,  innerCol  );
                }
            }
        }
        p.finalize();
        return p;
    }

    /**
     * Square of side sideLength with a regular polygon hole of holeSegments sides, extruded by
     * donutShape2D. The corner array order is (−,−), (+,−), (−,+), (+,+).
     */
    public static Primitive3D  squareWithCircularHole(double sideLength, double thickness, double holeRadius , int holeSegments, SimpleColor frontCol, SimpleColor backCol, SimpleColor outerCol, SimpleColor innerCol){

        Vector4D[] outer = new Vector4D[4];
        Vector4D[] inner = new Vector4D[holeSegments];

        outer[0] = new Vector4D(-sideLength/2, -sideLength/2, 0,1);
        outer[1] = new Vector4D(sideLength/2, -sideLength/2, 0,1);
        outer[2] = new Vector4D(-sideLength/2, sideLength/2, 0,1);
        outer[3] = new Vector4D(sideLength/2, sideLength/2, 0,1);

        double angleStep = 2*Math.PI/holeSegments;
        // Starting half a step in keeps hole vertices off the axes. For example, with 4 segments
        // the step is π/2 and the angles are π/4, 3π/4, 5π/4 and 7π/4, so the hole is a square
        // with corners (±r/√2, ±r/√2), aligned with the outer square.
        double angle = angleStep/2;

        for (int i = 0; i < holeSegments; i++){

            inner[i] = new Vector4D(Math.cos(angle)*holeRadius, Math.sin(angle)*holeRadius , 0,1);
            angle+=angleStep;

        }
        return donutShape2D(outer,inner,thickness,frontCol,backCol,outerCol,innerCol);
    }

    /**
     * Latitude-longitude sphere: horSegments−1 rings of vertSegments points, plus one point at
     * each pole. Ring i holds indices i·vertSegments to i·vertSegments + vertSegments − 1.
     */
    public static Primitive3D sphere(double radius, int horSegments, int vertSegments, SimpleColor col){
        Primitive3D sphere = new Primitive3D();

        double horAngleStep = Math.PI/horSegments;
        // The first ring sits one step below the north pole. For example, with horSegments 4 the
        // step is π/4 and the rings are at latitudes π/4, 0 and −π/4; the poles themselves are
        // added later.
        double horAngle = Math.PI/2 - horAngleStep;

        int count = 0;

        for(int i = 0; i < horSegments-1; i++){
            double vertAngleStep = 2*Math.PI/vertSegments;
            double vertAngle = 0;
            for(int j = 0; j < vertSegments; j++){
                // Latitude sets the height and the ring radius, and the longitude angle places the
                // point on that ring in the x-z plane.
                double y = Math.sin(horAngle)*radius;
                double r = Math.cos(horAngle)*radius;
                double x = Math.cos(vertAngle)*r;
                double z = Math.sin(vertAngle)*r;
                sphere.addPoint(new Vector4D(x,y,z,1));
                if(count == 20){
                    System.out.println();
                }

                count++;

                vertAngle+=vertAngleStep;
            }
            horAngle-=horAngleStep;
        }

        // The band loops run over the horSegments-2 bands between the rings and the vertSegments
        // points in a ring, the same way the rings were built.
        for(int i = 0; i < horSegments-2; i++){
            for(int j = 0; j < vertSegments; j++){
                int indexUpper = i * vertSegments + j;
                // The modulo joins the last point of a ring back to the first, which closes each
                // band.
                int indexUpperNext = i * vertSegments + (j + 1) % vertSegments;
                int indexLower = (i + 1) * vertSegments + j;
                int indexLowerNext = (i + 1) * vertSegments + (j + 1) % vertSegments;

                sphere.specifyTriangle(indexUpper,indexUpperNext,indexLower, col);
                sphere.specifyTriangle(indexLower,indexUpperNext,indexLowerNext, col);
            }
        }

        // nr is the index of the north pole, added just below, and nr+1 is the south pole. Both
        // are added after all ring points, so the ring indices stay unchanged.
        int nr =  (horSegments-1)*vertSegments;
        sphere.addPoint(new Vector4D(0,radius,0,1));
        sphere.addPoint(new Vector4D(0,-radius,0,1));
        for(int i = 0; i < vertSegments; i++){
            // The north cap joins the pole to neighbours in ring 0. The south cap reaches the last
            // ring through nr−1−j, which walks that ring from its end. For example, with
            // vertSegments 8 and horSegments 4, nr = 24 and i = 0 gives the triangle (25, 22, 23).
            sphere.specifyTriangle(nr,(i+1) % vertSegments , i,col );
            sphere.specifyTriangle(nr+1,nr-1-((i+1) % vertSegments) , nr-i-1, col);
        }

        sphere.setColor(col);

        sphere.finalize();
        return sphere;
    }

    /**
     * Wraps the path as a function from a parameter to a point, so the general snake builder can
     * sample it.
     */
    public static Primitive3D snakeForm(Path3D f, double cableRadius, int numberOfSegments, int cableSegments , SimpleColor c){
        FunctionNormalized1DTo3D g = new FunctionNormalized1DTo3D() {
            @Override
            public Vector3D compute(double input) {
                // The parameter is narrowed to float because getPosition takes a float; the
                // returned point is copied into a Vector3D.
                Vector3Df v = f.getPosition((float)input);
                return new Vector3D(v);
            }
        };
        return snakeForm(g, cableRadius,numberOfSegments,cableSegments, c);
    }

    /**
     * Sweeps a circle of cableSegments points along f, sampled at numberOfSegments+1 evenly spaced
     * parameters from 0 to 1. At each sample the circle is turned to face the local direction and
     * moved there; neighbouring rings are then stitched into a tube with open ends.
     */
    public static Primitive3D snakeForm(FunctionNormalized1DTo3D f, double cableRadius, int numberOfSegments, int cableSegments , SimpleColor c){

        HashMap<Integer, Integer> pointIndexMap = new HashMap<>();

        if(numberOfSegments < 2){throw new RuntimeException("Got a request for "+numberOfSegments+". Need at least 2 segments.");}

        Primitive3D snake = new Primitive3D();

        // The template circle lies in the x-y plane around the origin, so the rotation below
        // carries its z axis onto the path direction.
        Vector4D[] cablePoints = new Vector4D[cableSegments];

        double angleStep2 = 2*Math.PI/cableSegments;
        double angle2 = 0;
        for(int i = 0; i <  cableSegments; i++){
            cablePoints[i] = new Vector4D(Math.cos(angle2)*cableRadius, Math.sin(angle2)*cableRadius, 0, 1);
            angle2+=angleStep2;
        }

        double stepSize = 1d/numberOfSegments;

        Vector3D pPrev = null;
        Vector3D pCurrent = null;
        // Primed with f(0), so that the first shift of the loop makes pCurrent equal f(0).
        Vector3D pNext = f.compute(0);

        Vector3D[] basePoints = new Vector3D[numberOfSegments+1];

        for(int i = 0; i <= numberOfSegments; i++){
            pPrev = pCurrent;
            pCurrent = pNext;

            basePoints[i] = pCurrent;

            // After the last sample pNext is not advanced, so at i = numberOfSegments it still
            // equals pCurrent.
            if(i < numberOfSegments){
                pNext = f.compute((i+1)*stepSize);
            }
            Vector3D v1 = pCurrent;
            Vector3D v2 = pNext;

            // Sample 0 uses the forward step, samples in the middle use prev to next, and the last
            // two use the backward step. For example, with 2 segments: i = 0 uses f(0)→f(0.5), i =
            // 1 uses f(0)→f(0.5), and i = 2 uses f(0.5)→f(1).
            if(i == numberOfSegments-1){
                v1 = pPrev;
                v2 = pCurrent;
            }else if(i > 0){
                v1 = pPrev;
                v2 = pNext;
            }


            Matrix4D rotationMZ = null;

            Vector4D dir = new Vector4D(v2.subtract3D(v1).normalized());
            double cosW = dir.dotProduct3D(Vector4D.E3);
            // direction already (anti-)parallel to the z axis needs no general rotation
            if(1-cosW < 1e-7){
                rotationMZ = Matrix4D.ID;
            } else if(1+cosW < 1e-7){
                rotationMZ = Matrix4D.getDiagMatrix(1,1,-1,1);
            } else {
                rotationMZ = TransformationEngine.rotationOfZToDir(dir);
            }
            Matrix4D translationM = TransformationEngine.translation(pCurrent.x, pCurrent.y, pCurrent.z);

            // A combines the rotation with the translation to the sample point, and each template
            // point is pushed through it.
            Matrix4D A = translationM.multiply(rotationMZ);

            for(int j = 0; j <  cableSegments; j++){

                int k = snake.addPoint(A.apply(cablePoints[j]));

                // The key i·cableSegments + j names ring i, point j, so the stitching below does
                // not depend on the values addPoint returns.
                pointIndexMap.put(i*cableSegments + j, k);

            }
        }

        // Stitches ring i to ring i+1. Both always exist, because rings 0 to numberOfSegments were
        // built above.
        for(int i = 0; i < numberOfSegments; i++){

            Vector4D q = new Vector4D(basePoints[i]);

            for(int j = 0; j <  cableSegments; j++){

                int p = pointIndexMap.get(i*cableSegments + j);
                int pInnerNext = pointIndexMap.get(i*cableSegments + (j+1)%cableSegments);
                int pOuterNext = pointIndexMap.get((i+1)*cableSegments + j);
                int pOuterInnerNext = pointIndexMap.get((i+1)*cableSegments + (j+1)%cableSegments);


                // Each quad becomes two triangles, and the ring's sample point q is passed along
                // with each of them.
                snake.specifyTriangle(p, pOuterNext, pInnerNext, q ,c );
                snake.specifyTriangle(pInnerNext, pOuterNext, pOuterInnerNext, q, c);

            }
        }

        snake.setColor(c);
        snake.finalize();
        return snake;
    }


    /**
     * Sweeps a circle of smallRadius around the y axis. The distance from the axis grows linearly
     * from initialLargeRadius, and the height climbs by displacementPerRotation per turn. The ends
     * are left open.
     */
    public static Primitive3D spiral(double initialLargeRadius, double finalLargeRadius, double smallRadius, int segmentsPerFullRotation ,int spiralSegmentsTotal,  int cableSegments , double displacementPerRotation, SimpleColor c){

        Primitive3D spiral = new Primitive3D();

        Vector4D[] cablePoints = new Vector4D[cableSegments];

        double angleStep2 = 2 * Math.PI / cableSegments;
        double angle2 = 0;
        for (int i = 0; i < cableSegments; i++){
            // The cable circle lies in the x-y plane, so after the rotation about y it lies in the
            // plane containing the y axis and that segment's radial direction.
            cablePoints[i] = new Vector4D(Math.cos(angle2) * smallRadius, Math.sin(angle2) * smallRadius, 0 , 1);
            angle2 += angleStep2;
        }

        double angleStep1 = 2*Math.PI / segmentsPerFullRotation;
        double angle1 = 0;
        // The cast stops integer division. The offset is minus half the total rise, so the spiral
        // is centred vertically. For example, 40 segments at 20 per turn with displacement 2 give
        // a rise of 4 and an offset of −2; y then runs from −2 to −2 + 39·0.1 = 1.9.
        double translationYOffset = -((double)spiralSegmentsTotal/segmentsPerFullRotation * displacementPerRotation)/2;
        double translationYPerSegment = (displacementPerRotation)/segmentsPerFullRotation;

        // The last ring sits at initialLargeRadius + (spiralSegmentsTotal−1)·step, one step short
        // of finalLargeRadius.
        double translationXStep = (finalLargeRadius-initialLargeRadius)/spiralSegmentsTotal;

        for(int i = 0; i < spiralSegmentsTotal; i++){

            Matrix4D translationX = TransformationEngine.translation(initialLargeRadius + i * translationXStep, 0, 0);
            Matrix4D rotationY = TransformationEngine.rotationY(angle1);
            Matrix4D translationY = TransformationEngine.translation(0, translationYOffset + i*translationYPerSegment , 0);

            // Moves the circle out along x, turns it about y, then lifts it; this order keeps the
            // lift independent of the rotation.
            Matrix4D A = translationY.multiply(rotationY.multiply(translationX));

            for(int j = 0; j < cableSegments; j++){

                spiral.addPoint(A.apply(cablePoints[j]));
            }

            angle1+=angleStep1;
        }

        // Stops one ring short of the end, so the last ring is not joined back to the first.
        for(int i = 0; i < spiralSegmentsTotal-1; i++){

            for(int j = 0; j < cableSegments; j++){

                int p = i*cableSegments+j;
                int pOuterNext =((i+1)  *cableSegments+j) ;
                int pInnerNext = i  *cableSegments+ ((j+1)%cableSegments);
                int pOuterInnerNext = ((i+1)*cableSegments+ ((j+1)%cableSegments)) ;

                spiral.specifyTriangle(p, pOuterNext, pInnerNext, c);
                spiral.specifyTriangle(pInnerNext, pOuterNext, pOuterInnerNext, c);

            }
        }


        spiral.finalize();
        return spiral;
    }

    /**
     * Closed torus: a circle of segments2 points centred at (largeRadius,0,0) in the x-y plane,
     * rotated about y into segments1 copies. Copy i holds indices i·segments2 to i·segments2 +
     * segments2 − 1.
     */
    public static Primitive3D torus(double largeRadius, double smallRadius, int segments1, int segments2, SimpleColor c){
        Primitive3D torus = new Primitive3D();

        Vector4D[] circlePoints = new Vector4D[segments2];
        double angleStep2 = 2*Math.PI/segments2;
        double angle2 = 0;
        for(int i = 0; i <  segments2; i++){
            circlePoints[i] = new Vector4D(largeRadius + Math.cos(angle2)*smallRadius, Math.sin(angle2)*smallRadius ,0, 1);
            angle2+=angleStep2;
        }

        double angleStep1 = 2*Math.PI/segments1;
        double angle1 = 0;
        for(int i = 0; i <  segments1; i++){
            Matrix4D rotationY = TransformationEngine.rotationY(angle1);

            for(int j = 0; j <  segments2; j++){
                torus.addPoint(rotationY.apply(circlePoints[j]));
            }
            angle1+=angleStep1;
        }

        for(int i = 0; i <  segments1 ; i++){
            for(int j = 0; j <  segments2; j++){
                int p = i*segments2+j;
                // % and * have equal precedence and group left to right, so this is ((i+1) %
                // segments1)·segments2. The last copy therefore joins the first, and the torus
                // closes in both directions.
                int pOuterNext =((i+1)%segments1  *segments2+j) ;
                int pInnerNext = i  *segments2+ ((j+1)%segments2);
                int pOuterInnerNext = ((i+1)%segments1  *segments2+ ((j+1)%segments2)) ;

                torus.specifyTriangle(p, pOuterNext, pInnerNext, c);
                torus.specifyTriangle(pInnerNext, pOuterNext, pOuterInnerNext, c);
            }
        }


        torus.finalize();
        return torus;
    }

    /**
     * Partial torus over [0, angle]. The segments1 rings are spaced angle/(segments1-1) apart, so
     * the first ring sits at 0 and the last at angle.
     */
    public static Primitive3D torusArc(double largeRadius, double smallRadius, double angle, int segments1, int segments2, SimpleColor c){
        // Rejects angles of zero or less and angles above π, with an IllegalArgumentException.
        if((angle <= 0) || (angle > Math.PI)){throw new IllegalArgumentException("Angle must be between 0 and PI. Got: "+ angle);}

        Primitive3D tArc = new Primitive3D();

        Vector4D[] circlePoints = new Vector4D[segments2];
        double angleStep2 = 2*Math.PI/segments2;
        double angle2 = 0;

        for(int i = 0; i <  segments2; i++){
            circlePoints[i] = new Vector4D(largeRadius + Math.cos(angle2)*smallRadius, Math.sin(angle2)*smallRadius ,0, 1);
            angle2+=angleStep2;
        }

        // With segments1 = 1 the step is infinite, but then only the ring at angle 0 is built and
        // the stitch loop below does not run.
        double angleStep1 = angle/(segments1-1);
        double angle1 = 0;


        for(int i = 0; i <  segments1; i++){

            Matrix4D rotationY = TransformationEngine.rotationY(angle1);

            for(int j = 0; j <  segments2; j++){

                tArc.addPoint(rotationY.apply(circlePoints[j]));

            }

            angle1+=angleStep1;
        }

        // Stops at segments1−1, so the arc stays open. Since i+1 never exceeds segments1−1, the
        // modulo below never wraps. For example, angle π with 5 rings gives a step of π/4 and
        // rings at 0, π/4, ... up to π.
        for(int i = 0; i <  segments1-1 ; i++){

            for(int j = 0; j <  segments2; j++){

                int p = i*segments2+j;
                int pOuterNext =((i+1)%segments1  *segments2+j) ;
                int pInnerNext = i  *segments2+ ((j+1)%segments2);
                int pOuterInnerNext = ((i+1)%segments1  *segments2+ ((j+1)%segments2)) ;

                tArc.specifyTriangle(p, pOuterNext, pInnerNext, c);
                tArc.specifyTriangle(pInnerNext, pOuterNext, pOuterInnerNext, c);
            }
        }

        tArc.setColor(c);
        tArc.finalize();

        return tArc;
    }

    /**
     * Torus with a texture: the width is spread once around the small circle, and the height
     * repeats nrOfTimesTextureRepeatsInLargeCircle times around the large circle.
     */
    public static Primitive3D torus(double largeRadius, double smallRadius, int largeCircleSegs , int smallCircleSegs, Texture t, int nrOfTimesTextureRepeatsInLargeCircle){
        Primitive3D torus = new Primitive3D();
        torus.setTexture(t);
        Vector4D[] circlePoints = new Vector4D[smallCircleSegs];
        double angleStep2 = 2*Math.PI/smallCircleSegs;
        double angle2 = 0;

        for(int i = 0; i <  smallCircleSegs; i++){
            circlePoints[i] = new Vector4D(largeRadius + Math.cos(angle2)*smallRadius, Math.sin(angle2)*smallRadius ,0, 1);
            angle2+=angleStep2;
        }
        double angleStep1 = 2 * Math.PI / largeCircleSegs;
        double angle1 = 0;

        for(int i = 0; i <  largeCircleSegs; i++){
            Matrix4D rotationY = TransformationEngine.rotationY(angle1);

            for(int j = 0; j <  smallCircleSegs; j++){
                torus.addPoint(rotationY.apply(circlePoints[j]));
            }
            angle1+=angleStep1;
        }

        double dtx0 = 0;
        // Texels per segment. For example, width 256 with 8 small segments gives 32; height 128
        // repeated twice over 16 large segments gives 16.
        double innerTextStride = (double)t.width / smallCircleSegs;
        double dtx1 = innerTextStride;
        double dty0 = 0;
        double outerTextStride = (double)t.height*nrOfTimesTextureRepeatsInLargeCircle / largeCircleSegs;
        double dty1 = outerTextStride;

        for(int i = 0; i <  largeCircleSegs; i++){

            for(int j = 0; j <  smallCircleSegs; j++){

                int p = i*smallCircleSegs+j;
                int pOuterNext =((i+1)%largeCircleSegs * smallCircleSegs + j);
                int pInnerNext = i * smallCircleSegs + (j+1)% smallCircleSegs;
                int pOuterInnerNext = ((i+1)%largeCircleSegs * smallCircleSegs + (j+1)% smallCircleSegs);



                // Rounding the running sums can land exactly on width or height; those edges are
                // pulled back to the last valid texel. For example, the eighth small segment above
                // ends at 256, which becomes 255.
                int tx0 = (int)Math.round(dtx0);
                if(tx0 == t.width){tx0 = t.width-1;}
                int tx1 = (int)Math.round(dtx1);
                if(tx1 == t.width){tx1 = t.width-1;}
                int ty0 = (int)Math.round(dty0);
                if(ty0 == t.height){ty0 = t.height-1;}
                int ty1 = (int)Math.round(dty1);
                if(ty1 == t.height){ty1 = t.height-1;}

                // p gets (tx0,ty0), the same point on the next ring gets (tx0,ty1), and the next
                // point on this ring gets (tx1,ty0); the second triangle fills in the (tx1,ty1)
                // corner.
                torus.specifyTriangle(p, pOuterNext, pInnerNext, tx0,ty0,  tx0,ty1,  tx1,ty0);
                torus.specifyTriangle(pInnerNext, pOuterNext, pOuterInnerNext, tx1,ty0,     tx0,ty1,    tx1,ty1);

                dtx0 = dtx1;
                dtx1+=innerTextStride;
            }

            dty0=dty1;
            dty1+=outerTextStride;

            // Once a repeat is finished, both bounds drop by the texture height. In the example,
            // after eight rings dty0 reaches 128, so the ring restarts at rows 0 to 16.
            if(dty0 >= t.height){
                dty0-=t.height;
                dty1-=t.height;
            }

            // Texture x restarts at 0 on each ring, because the width spans the small circle
            // exactly once.
            dtx0 = 0;
            dtx1 = innerTextStride;

        }

        torus.finalize();

        return torus;
    }

    /**
     * Closed cylinder along y. Indices 0 to segments−1 form the ring at −height/2 and segments to
     * 2·segments−1 the ring at +height/2. 2·segments is the centre at −height/2 and 2·segments+1
     * the centre at +height/2.
     */
    public static Primitive3D cylinder(double radius, double height, int segments,  SimpleColor c){

        Primitive3D cylinder = new Primitive3D();
        double stepAngle = 2 * Math.PI / segments;
        double angle = 0;

        for(int i = 0; i <  segments; i++){
            cylinder.addPoint(new Vector4D(Math.cos(angle)*radius, -height/2, Math.sin(angle)*radius, 1));
            angle+=stepAngle;
        }
        angle = 0;
        for(int i = 0; i <  segments; i++){
            cylinder.addPoint(new Vector4D(Math.cos(angle)*radius, height/2, Math.sin(angle)*radius, 1));
            angle+=stepAngle;
        }
        cylinder.addPoint(new Vector4D(0, -height/2, 0,1));
        cylinder.addPoint(new Vector4D(0, height/2, 0,1));

        // Despite the names, upper and upperCenter refer to the ring and centre at −height/2, and
        // lower to those at +height/2. Each cap joins a ring to the centre at its own height.
        int upperCenter = 2*segments;
        int lowerCenter = 2*segments+1;
        for(int i = 0; i <  segments ; i++){
               int upper = i;
                int upperNext = (i+1)%segments;
                int lower = segments+i;
                int lowerNext = (segments+(i+1)%segments);


                // Two triangles make each wall quad; the modulo joins the last segment to the
                // first.
                cylinder.specifyTriangle(upper, lower, upperNext,c);
                cylinder.specifyTriangle(lower, lowerNext, upperNext, c);

                cylinder.specifyTriangle(upper, upperNext, upperCenter,c);
                cylinder.specifyTriangle(lower, lowerCenter,lowerNext, c);
        }


        cylinder.setColor(c);
        cylinder.finalize();

        return cylinder;
    }

    /**
     * Wall of a prism whose cross-section is a closed spline in the x-z plane, with no caps. The
     * spline is sampled at segments parameters i/segments, so the parameter 1 is not repeated.
     */
    public static Primitive3D splineCylinder(double height, int segments, SimpleColor col, Vector2D ... basePoints){
        Closed2DSpline sf = new Closed2DSpline(basePoints);
        double step = 1d / segments;
        Primitive3D c = new Primitive3D();
        for(int i = 0; i < segments; i++){
            Vector2D v = sf.get(i*step);
            // Points alternate: even index 2i sits at −height/2 and odd index 2i+1 at +height/2.
            c.addPoint(new Vector4D(v.x, -height/2, v.y , 1));
            c.addPoint(new Vector4D(v.x, height/2, v.y , 1));
        }
        for(int i = 0; i < segments; i++){
            int upper = 2*i;
            // The modulo over 2·segments closes the wall. For example, with 4 segments, i = 3
            // gives upper 6, upperNext 0, lower 7, lowerNext 1.
            int upperNext = (upper+2) % (2*segments);
            int lower = (upper+1) %(2*segments);
            int lowerNext = (upper+3) %(2*segments);

            c.specifyTriangle(upper, lowerNext, upperNext, col);
            c.specifyTriangle(lower, lowerNext, upper , col );
        }
        c.finalize();
        return c;
    }


    public static Primitive3D potatoe(String name, SimpleColor c, Vector3D[][] bases){
        // Requires at least two rows, none null and all of the same length as row 0; otherwise it
        // throws IllegalArgumentException.
        if(bases.length < 2){throw new IllegalArgumentException("Need at least two arrays in dimension 0. Got: "+bases.length);}

        int dim0 = bases.length;
        if(bases[0] == null) {throw new IllegalArgumentException("Need a filled array of dimension 2.");}

        int dim1 = bases[0].length;

        for(int i = 0; i < bases.length; i++){
            if(bases[i] == null){throw new IllegalArgumentException("Need a filled array of dimension 2. Failed in index "+i+" of dimension 0.");}
            if(bases[i].length != dim1){throw new IllegalArgumentException("Need a filled array of dimension 2, where all arrays in dimension 1 have the same size.");}
        }



        throw new RuntimeException("not implemented");
    }

    /**
     * Cone with its apex at index 0 (+height/2), the base centre at 1 (−height/2), and rim points
     * at 2 to segments+1.
     */
    public static Primitive3D cone(String name, double radius, double height, int segments, SimpleColor wallColor, SimpleColor bottomColor ){

        Primitive3D cone = new Primitive3D(name);

        cone.addPoint(new Vector4D(0,height/2,0,1));
        cone.addPoint(new Vector4D(0,-height/2,0,1));

        double stepAngle = 2 * Math.PI / segments;
        double angle = 0;
        for(int i = 0; i <  segments; i++){
            cone.addPoint(new Vector4D(Math.cos(angle)*radius, -height/2, Math.sin(angle)*radius, 1));
            angle+=stepAngle;
        }

        for(int i = 0; i <  segments; i++){

            // k is the next rim index, wrapping from segments+2 back to 2. For example, with 6
            // segments, i = 5 gives k = 8, which becomes 2.
            int k = i+3;
            if(k == segments+2){k=2;}
            // Base triangles fan from the centre and wall triangles fan from the apex. The two
            // list the rim pair in opposite orders, so they wind opposite ways.
            cone.specifyTriangle(1,i+2, k,   bottomColor);
            cone.specifyTriangle(0,k,i+2,   wallColor);
        }
        cone.finalize();
        return cone;
    }


    /**
     * A single triangle whose winding follows the order of the three given points.
     */
    public static Primitive3D triangle(double x1, double y1, double z1,  double x2, double y2, double z2,  double x3, double y3, double z3, SimpleColor col){
        Primitive3D t = new Primitive3D();

        t.addPoint(new Vector4D(x1,y1,z1,1));
        t.addPoint(new Vector4D(x2,y2,z2,1));
        t.addPoint(new Vector4D(x3,y3,z3,1));

        t.specifyTriangle(0,1,2,col);

        t.finalize();

        return t;
    }

    /**
     * Two triangles sharing the edge between the second and third points, forming a quad from four
     * points; (1,3,2) keeps the winding of (0,1,2).
     */
    public static Primitive3D doubleTriangle(double x1, double y1, double z1,  double x2, double y2, double z2,  double x3, double y3, double z3, double x4, double y4, double z4, SimpleColor col){
        Primitive3D t = new Primitive3D();

        t.addPoint(new Vector4D(x1,y1,z1,1));
        t.addPoint(new Vector4D(x2,y2,z2,1));
        t.addPoint(new Vector4D(x3,y3,z3,1));
        t.addPoint(new Vector4D(x4,y4,z4,1));

        t.specifyTriangle(0,1,2,col);

        t.specifyTriangle(1,3,2,col);

        t.finalize();

        return t;
    }

    /**
     * Maps a parameter to a 3D point; snakeForm samples it on [0,1], from compute(0) to
     * compute(1).
     */
    public interface FunctionNormalized1DTo3D {
        Vector3D compute(double input);
    }


}
