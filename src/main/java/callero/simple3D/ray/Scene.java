/*
 * Holds a scene's objects and lights, each with a transformation matrix at the same index, and
 * builds a camera matrix that moves the camera position to the origin and turns the camera
 * direction onto +z. The intended order is: fill objects, lights and matrices; call
 * applyTransformations to combine every matrix with the camera matrix; then call render or
 * renderGL, which apply those combined matrices through executeTransformationsOnAllObjects. render
 * traces one Ray per pixel onto a ViewPortSW. renderGL instead rescales the transformed scene from
 * pixel units to GL units. The getters then flatten transformed sphere and point-light data into
 * fixed-size arrays. Static debug fields are shared by all instances: render clears debugResult
 * before each pixel, so a debug helper called during that trace replaces the pixel's color.
 */
package callero.simple3D.ray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import callero.ViewPortSW;
import callero.openglport.ViewPortGL;
import callero.simple3D.TransformationEngine;
import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Vector4D;

/**
 * Represents a scene with all it's objects and lights and so on and how it is penetrated by the camera.
 */
public class Scene {

    /**
     * When non-null after a trace, render draws this color instead of the traced result;
     * components are expected in 0..1 because render multiplies them by 255.
     */
    public static Vector4D debugResult = null;

    public static boolean debug = false;

    /**
     * Running minimum and maximum per variable name, stored under the keys name+"MIN" and
     * name+"MAX" and printed at the end of render.
     */
    public static HashMap<String,Double> debugeEtremaMap = new HashMap<String, Double>();

    /**
     * Pixel currently being traced by render, in centered coordinates (x from -width/2), so code
     * run during a trace can read which pixel it belongs to.
     */
    public static int xPix;
    public static int yPix;

    private static final Vector4D xDir = new Vector4D(1,0,0,1);
    private static final Vector4D yDir = new Vector4D(0,1,0,1);
    /**
     * Reference axis for the camera rotation angles and the fallback projection when a projected
     * camera direction would have zero length.
     */
    private static final Vector4D zDir = new Vector4D(0,0,1,1);

    /**
     * objects and lights are index-aligned with objectTransformations and lightTransformations;
     * slots may hold null until filled by the setters.
     */
    private ArrayList<Object3D> objects = new ArrayList<Object3D>();
    private ArrayList<Light> lights;

    private ArrayList<Matrix4D> objectTransformations = new ArrayList<Matrix4D>();
    private ArrayList<Matrix4D> lightTransformations = new ArrayList<Matrix4D>();

    /**
     * Each entry is the matching transformation multiplied by the camera matrix; rebuilt on each
     * applyTransformations call and consumed by index in executeTransformationsOnAllObjects.
     */
    private ArrayList<Matrix4D> transformedObjectTransformations = new ArrayList<Matrix4D>();
    private ArrayList<Matrix4D> transformedLightTransformations = new ArrayList<Matrix4D>();

    private Vector4D cameraPos;
    private Vector4D cameraDir;
    /**
     * z coordinate of the screen plane the primary rays pass through; stays 0.0 until
     * setScreenDist is called.
     */
    private double screenDist;

    /**
     * Default camera sits at the origin looking along +z, so without setters the camera matrix is
     * the identity rotation and translation.
     */
    public Scene() {
        lights = new ArrayList<Light>();
        cameraPos = new Vector4D(0,0,0,1);
        cameraDir = new Vector4D(0,0,1,1);
    }

    public void setCameraPos(Vector4D pos) {
        this.cameraPos = pos;
    }

    public Vector4D getCameraDir() {
        return cameraDir;
    }

    public void setCameraDir(Vector4D cameraDir) {
        this.cameraDir = cameraDir;
    }

    public Vector4D getCameraPos() {
        return cameraPos;
    }

    public double getScreenDist() {
        return screenDist;
    }

    public void setScreenDist(double screenDist) {
        this.screenDist = screenDist;
    }

    /**
     * Colors one component of v after normalization: dimension 0, 1 or 2 picks x, y or z, and any
     * other dimension leaves debugResult unchanged. A non-negative component gives red with its
     * magnitude, a negative one green, and a magnitude above 1 gives pure green or pure blue
     * instead.
     */
    public static void debugVec(Vector4D v, int dimension) {
        if(dimension == 0) {
            if(v.normalized().x >= 0) {
                if(Math.abs(v.normalized().x) > 1)
                    debugResult = new Vector4D(0,1,0,1);
                else
                    debugResult = new Vector4D(Math.abs(v.normalized().x),0,0,1);
            } else {
                if(Math.abs(v.normalized().x) > 1)
                    debugResult = new Vector4D(0,0,1,1);
                else
                    debugResult = new Vector4D(0,Math.abs(v.normalized().x),0,1);
            }
        } else if(dimension == 1){
            if(v.normalized().y >= 0) {
                if(Math.abs(v.normalized().y) > 1)
                    debugResult = new Vector4D(0,1,0,1);
                else
                    debugResult = new Vector4D(Math.abs(v.normalized().y),0,0,1);
            } else {
                if(Math.abs(v.normalized().y) > 1)
                    debugResult = new Vector4D(0,0,1,1);
                else
                    debugResult = new Vector4D(0,Math.abs(v.normalized().y),0,1);
            }
        } else if(dimension == 2){
            if(v.normalized().z >= 0) {
                if(Math.abs(v.normalized().z) > 1)
                    debugResult = new Vector4D(0,1,0,1);
                else
                    debugResult = new Vector4D(Math.abs(v.normalized().z),0,0,1);
            } else {
                if(Math.abs(v.normalized().z) > 1)
                    debugResult = new Vector4D(0,0,1,1);
                else
                    debugResult = new Vector4D(0,Math.abs(v.normalized().z),0,1);
            }
        }
    }

    /**
     * Marks the sign of v: green for zero or positive, red for negative.
     */
    public static void debugVZ(double v) {
        if(v >= 0) {
            debugResult = new Vector4D(0,1,0,1);
        } else {
            debugResult = new Vector4D(1,0,0,1);
        }
    }

    /**
     * Both keys start at the opposite extreme (MIN at Double.MAX_VALUE, MAX at -Double.MAX_VALUE)
     * so the first value recorded replaces both.
     */
    public static void debugFindExtrema(String varName, double value) {
        if(!debugeEtremaMap.containsKey(varName + "MIN")) {
            debugeEtremaMap.put(varName + "MIN", Double.MAX_VALUE);
        }
        if(!debugeEtremaMap.containsKey(varName + "MAX")) {
            debugeEtremaMap.put(varName + "MAX", -Double.MAX_VALUE);
        }
        double min = debugeEtremaMap.get(varName + "MIN");
        double max = debugeEtremaMap.get(varName + "MAX");

        if(value < min)
            debugeEtremaMap.put(varName + "MIN", value);
        if(value > max)
            debugeEtremaMap.put(varName + "MAX", value);
    }

    public static void debugPrintExtremaResults() {
        for(String k : debugeEtremaMap.keySet()) {
            System.out.println(k + ": " + debugeEtremaMap.get(k));
        }
    }

    /**
     * Maps a magnitude to a color by decade band, each band using its own channel mix and scaled
     * to 0..1 within the band; for example 50 falls in (1,100] and yields (0.5,0,0), and 5000
     * yields (0,0.5,0.5). Negative values fall to the last branch.
     */
    private static Vector4D magVec(double v) {
        if(v>=0 && v<=1) {
            return new Vector4D(0, v, 0, 1);
        } else if(v>1 && v<=100) {
            return new Vector4D(v/100.0,0,0, 1);
        } else if(v>100 && v<=1000) {
            return new Vector4D(0, 0, v/1000.0, 1);
        } else if(v>1000 && v<=10000) {
            return new Vector4D(0, v/10000.0, v/10000.0, 1);
        } else if(v>10000 && v<=100000) {
            return new Vector4D(v/100000.0, 0, v/100000.0, 1);
        } else if(v>100000 && v<=1000000) {
            return new Vector4D(v/1000000.0, v/1000000.0, 0, 1);
        } else {
            return new Vector4D(v/10000000.0, v/10000000.0, v/10000000.0, 1);
        }

    }

    public static void debugMagnitude(double v) {
            debugResult = magVec(v);
    }

    /**
     * Encodes v in 1/256 steps: the low byte of v*256 goes to blue, the next byte to green and the
     * rest to red. For v=3.5, iv=896, b=128, g=3, r=0, giving (0, 3/255, 128/255); red is not
     * masked, so it passes 255 once v reaches 65536.
     */
    public static void debugValueAsColor(double v) {
        v = v*256;
        int iv = (int) v;
        int nk = iv & 255;
        int vk = iv >> 8;
        int r = vk >> 8;
        int g = vk & 255;
        int b = nk;
        debugResult = new Vector4D((double)r/255.0, (double) g/255.0, (double) b/255.0, 1);
    }

    /**
     * Inverse of debugValueAsColor for channel bytes read back from an image: r=0, g=3, b=128
     * gives 0 + 3 + 128/256 = 3.5.
     */
    public static double debugCalcColorValue(int r, int g, int b) {
        double v = 0;
        v += r*256 + g*1 + b/256.0;
        return v;
    }

    /**
     * Red below left, green within [left, right] inclusive, blue above right; a NaN v matches none
     * of the tests and leaves debugResult unchanged.
     */
    public static void debugMarkIntervall(double v, double left, double right) {
        if(v < left)
            debugResult = new Vector4D(1,0,0,1);
        else if(v >= left && v <= right)
            debugResult = new Vector4D(0,1,0,1);
        else if(v > right)
            debugResult = new Vector4D(0,0,1,1);
    }

    /**
     * Pads both the light list and its matrix list with null up to lightNr, so lights can be set
     * in any order; a negative index makes ArrayList.set throw.
     */
    public void setLight(int lightNr, Light light) {
        while(lightNr > lights.size()-1) {
            lights.add(null);
        }
        while(lightNr > lightTransformations.size()-1) {
            lightTransformations.add(null);
        }

        this.lights.set(lightNr, light);
        // The identity default is applied only to an empty slot, so a matrix set earlier through
        // setLightTransformation is kept.
        if(lightTransformations.get(lightNr) == null)
            lightTransformations.set(lightNr, Matrix4D.ID);
    }

    /**
     * Same padding rule as setLight: the object slot gets obj, and the matrix slot gets the
     * identity only if no matrix was set before.
     */
    public void setObject(int objNr, Object3D obj) {
        while(objNr > objects.size()-1) {
            objects.add(null);
        }
        while(objNr > objectTransformations.size()-1) {
            objectTransformations.add(null);
        }

        this.objects.set(objNr, obj);
        if(objectTransformations.get(objNr) == null)
            objectTransformations.set(objNr, Matrix4D.ID);
    }

    /**
     * Pads only the matrix list, so a transformation may be set before its object; every padded
     * null slot must later be filled, since applyTransformations calls multiply on each entry.
     */
    public void setObjectTransformation(int objNr, Matrix4D m) {
        while(objNr > objectTransformations.size()-1) {
            objectTransformations.add(null);
        }
        objectTransformations.set(objNr, m);
    }

    public void setLightTransformation(int lightNr, Matrix4D m) {
        while(lightNr > lightTransformations.size()-1) {
            lightTransformations.add(null);
        }
        lightTransformations.set(lightNr, m);
    }

    /**
     * Replaces the whole list, so its size always equals objectTransformations at call time; each
     * entry is om.multiply(m), with the object matrix on the left.
     */
    private void applyToAllObjectMatrices(Matrix4D m) {
        transformedObjectTransformations = new ArrayList<>();

        for(Matrix4D om : objectTransformations) {
            transformedObjectTransformations.add(om.multiply(m));
        }
    }

    private void applyToAllLightMatrices(Matrix4D m) {
        transformedLightTransformations = new ArrayList<>();

        for(Matrix4D om : lightTransformations) {
            transformedLightTransformations.add(om.multiply(m));
        }
    }

    public List<Object3D> getObjectList() {
        return objects;
    }

    public List<Light> getLightList() {
        return lights;
    }

    /**
     * Combines the camera transformation with the transformation of every object and light
     * and stores the results. Does not actually transform objects and lights.
     */
    public void applyTransformations() {
        //Transform so that camera is at the origin.
        Matrix4D cameraPosMatrix = TransformationEngine.translation(-cameraPos.x, -cameraPos.y, -cameraPos.z);
        //Normalize camera Dir.
        cameraDir = cameraDir.normalized();
        //Rotate the camera so the furstum is facing in standard Z+ direction. First: Around x-axis
        //angle in y/z
        Vector4D cameraDirProjYZ = new Vector4D(0,cameraDir.y, cameraDir.z,1);
        // With y and z both zero the projection would have zero length, so +z is used and the x
        // rotation angle becomes 0.
        if(cameraDir.y == 0 && cameraDir.z == 0)
            cameraDirProjYZ = zDir;

        // The sign comes from y times z, or from y alone when z is 0, so the x rotation turns the
        // camera toward +z from either side. Example: direction (0,1,0) gives a projection of
        // (0,1,0), an angle of π/2 and sign +1.
        double yzAngle = zDir.angle(cameraDirProjYZ) * Math.signum(cameraDir.y * (cameraDir.z == 0 ? 1 : cameraDir.z));
        Matrix4D rotXMatrix = TransformationEngine.rotationX(yzAngle);

        //Angle in x/z
        // The y rotation acts after the x rotation, which has already moved the y part into z.
        double rotatedZ = Math.sqrt(cameraDir.y * cameraDir.y + cameraDir.z * cameraDir.z);
        Vector4D cameraDirProjXZ = new Vector4D(cameraDir.x,0, rotatedZ,1);
        // With x and z both zero (a direction along y), the fallback gives a zero y rotation; the
        // x rotation has already dealt with that case.
        if(cameraDir.x == 0 && cameraDir.z == 0)
            cameraDirProjXZ = zDir;

        // The rotated z is never negative, so the sign is taken from x alone; a positive x needs a
        // negative angle to reach z.
        double xzAngle = -zDir.angle(cameraDirProjXZ) * Math.signum(cameraDir.x);
        Matrix4D rotYMatrix = TransformationEngine.rotationY(xzAngle);


        //combine matrices. The order has to be correct! We want to transform the scene with this, starting from the right!
        Matrix4D m = rotYMatrix.multiply(rotXMatrix).multiply(cameraPosMatrix);

        // Only the combined matrices are stored here; objects and lights stay unchanged until
        // executeTransformationsOnAllObjects. cameraDir keeps its normalized value afterwards.
        applyToAllObjectMatrices(m);
        applyToAllLightMatrices(m);
    }

    /**
     * Pairs each object and light with the transformed matrix at the same index, so
     * applyTransformations must have run after the last setObject or setLight, otherwise the lists
     * can differ in length and get throws.
     */
    public void executeTransformationsOnAllObjects() {
        int i = 0;
        for(Object3D o : objects) {
            o.transform(transformedObjectTransformations.get(i++));
        }
        i = 0;
        for(Light li : lights) {

            li.transform(transformedLightTransformations.get(i++));
        }
    }

    /**
     * Scales only by the ratio of the spans, so the minimum bounds do not shift v; z uses the
     * smaller of the x and y factors, which keeps depth no wider than the tighter screen axis.
     */
    private static Vector4D performReferenceFrameTransformation(Vector4D v, double sourceXMin, double sourceXMax, double sourceYMin, double sourceYMax, double goalXMin, double goalXMax, double goalYMin, double goalYMax) {
        double xFact = (goalXMax-goalXMin)/(sourceXMax-sourceXMin);
        double yFact = (goalYMax-goalYMin)/(sourceYMax-sourceYMin);
        double zFact = Math.min(xFact,yFact);

        return new Vector4D(v.x*xFact, v.y*yFact, v.z*zFact, 1);
    }

    /**
     * Same factors as the vector version, applied through scaleTransformed to every object and
     * light, so it acts on the already transformed state and must follow
     * executeTransformationsOnAllObjects.
     */
    private void performReferenceFrameTransformation(double sourceXMin, double sourceXMax, double sourceYMin, double sourceYMax, double goalXMin, double goalXMax, double goalYMin, double goalYMax) {
        int i = 0;

        double xFact = (goalXMax-goalXMin)/(sourceXMax-sourceXMin);
        double yFact = (goalYMax-goalYMin)/(sourceYMax-sourceYMin);
        double zFact = Math.min(xFact,yFact);

        for(Object3D o : objects) {
            o.scaleTransformed(xFact,yFact,zFact);
        }
        i = 0;
        for(Light li : lights) {

            li.scaleTransformed(xFact,yFact,zFact);
        }
    }

    /**
     * Transforms all objects and lights and scales them from the viewport's pixel space into GL space.
     */
    public void renderGL(ViewPortGL vp, double glXMin, double glXMax, double glYMin, double glYMax) {
        // Transforms the scene and rescales it so the shorter viewport side spans one GL unit,
        // centered on 0, with the longer side stretched by the aspect ratio.
        int maxReflections = 10;
        double minEnergy = 0.01;

        //Transform all objects and lights.
        executeTransformationsOnAllObjects();

        int width = vp.getXSize();
        int height = vp.getYSize();

        double goalYMin;
        double goalYMax;
        double goalXMin;
        double goalXMax;

        //Determine which side is larger and offset the other for the given difference
        //We want everything to fit in a box of 1x1x1 GL units
        if(width >= height) {
            goalYMin = -0.5;
            goalYMax = 0.5;
            //make x coordinates larger based on scale change for y coordinates
            double ratio = (double) width/height;
            goalXMin = -0.5*ratio;
            goalXMax = 0.5*ratio;
        } else {
            goalXMin = -0.5;
            goalXMax = 0.5;
            //make y coordinates larger based on scale change for x coordinates
            double ratio = (double) height/width;
            goalYMin = -0.5*ratio;
            goalYMax = 0.5*ratio;
        }

        // The source frame is the centered pixel grid that render also uses for its rays, so one
        // pixel maps to xFact GL units.
        performReferenceFrameTransformation(-width/2.0, width/2.0, -height/2.0, height/2.0, goalXMin, goalXMax, goalYMin, goalYMax);

        Vector4D colVec = new Vector4D(0,0,0,1);
    }

    /**
     * Render the scene on the SW photorealistic Renderer with the default exaclty fitting rectangle.
     */
    public void render(ViewPortSW p) {
        // Traces one primary ray per pixel with up to 20 reflections and a 0.01 energy cutoff,
        // writing each result straight into the viewport.
        int maxReflections = 20;
        double minEnergy = 0.01;

        //Transform all objects and lights.
        executeTransformationsOnAllObjects();

        int width = p.getXSize();
        int height = p.getYSize();

        // x and y run over centered coordinates; adding width/2 and height/2 converts them back to
        // viewport pixel indices for drawPix.
        for(int x = -width/2; x < width/2; x++) {
            for(int y = -height/2; y < height/2; y++) {
                xPix = x;
                yPix = y;
                // Cleared for each pixel so a debug color set while tracing one pixel does not
                // leak into the next.
                debugResult = null;
                //cast a ray from the camera position through the pixel's location on the screen plane at screenDist.
                Trace t = new Trace(new Ray(cameraPos, new Vector4D(x,-y,screenDist,1).subtract3D(cameraPos),1), this, maxReflections, minEnergy);
                Vector4D colVec = t.getResult();

                if(debugResult != null) {
                    colVec = debugResult;
                }

                // Color components are scaled by 255 and truncated to int without clamping here,
                // so values outside 0..1 reach drawPix as they are.
                p.drawPix(x+width/2, y+height/2, (int) (255*colVec.x), (int) (255*colVec.y), (int) (255*colVec.z));
                // The background buffer is copied for each 1x1 pixel right after it is drawn.
                p.copyBackgroundBuffer(x + width / 2, y + height / 2, 1, 1);
            }
        }

        debugPrintExtremaResults();
    }

    /**
     * Interface method to gain access to the center points of all spheres in the Scene Object representation.
     * @param entryCount is the maximum number of spheres.
     * @return data array with three coordinates per sphere
     */
    public float[] getSphereCenters(int entryCount) {
        // Unused tail entries stay 0. A scene with at least one sphere needs entryCount of at
        // least 1, because the write happens before the ++i limit check.
        float[] result = new float[entryCount*3];

        int i = 0;
        // Only Sphere objects advance i, so sphere k in these arrays is the k-th sphere in list
        // order, not the k-th object.
        for(Object3D o : objects) {
            if(o instanceof Sphere) {
                Sphere s = (Sphere) o;
                Vector4D c = s.getTransformedCenter();

                result[i*3    ] = (float) c.x;
                result[i*3 + 1] = (float) c.y;
                result[i*3 + 2] = (float) c.z;

                if(++i >= entryCount)
                    break;
            }
        }
        return result;
    }

    public float[] getSphereRadiuses(int entryCount) {
        float[] result = new float[entryCount];

        int i = 0;
        for(Object3D o : objects) {
            if(o instanceof Sphere) {
                Sphere s = (Sphere) o;
                double r = s.getTransformedRadius();


                result[i] = (float) r;

                if(++i >= entryCount)
                    break;
            }
        }
        return result;
    }

    /**
     * Entry k simply holds k, linking the k-th sphere to the k-th surface slot filled by
     * getSurfaceColors and the factor getters.
     */
    public int[] getSphereSurfaceIndices(int entryCount) {
        int[] result = new int[entryCount];

        int i = 0;
        for(Object3D o : objects) {
            if(o instanceof Sphere) {
                result[i] = i;

                if(++i >= entryCount)
                    break;
            }
        }
        return result;
    }

    public float[] getSurfaceColors(int entryCount) {
        float[] result = new float[entryCount*3];

        int i = 0;
        // Only spheres whose surface is a SingleColorSurface advance i; other spheres leave no
        // entry here.
        for(Object3D o : objects) {
            if (o instanceof Sphere) {
                Sphere s = (Sphere) o;
                Surface sur = s.getSurface();

                if (sur instanceof SingleColorSurface) {
                    SingleColorSurface ssur = (SingleColorSurface) sur;
                    Vector4D c = ssur.getColor();

                    result[i * 3] = (float) c.x;
                    result[i * 3 + 1] = (float) c.y;
                    result[i * 3 + 2] = (float) c.z;

                    if (++i >= entryCount)
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Absorption factor of each SingleColorSurface sphere, in the same order and under the same
     * filter as getSurfaceColors.
     */
    public float[] getSurfaceAbsorptionFacts(int entryCount) {
        float[] result = new float[entryCount];

        int i = 0;
        for(Object3D o : objects) {
            if (o instanceof Sphere) {
                Sphere s = (Sphere) o;
                Surface sur = s.getSurface();

                if (sur instanceof SingleColorSurface) {
                    SingleColorSurface ssur = (SingleColorSurface) sur;

                    result[i] = (float) ssur.getAbsorbedFact();
                    if (++i >= entryCount)
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Illumination factor of each SingleColorSurface sphere, in the same order and under the same
     * filter as getSurfaceColors.
     */
    public float[] getSurfaceIlluminationFacts(int entryCount) {
        float[] result = new float[entryCount];

        int i = 0;
        for(Object3D o : objects) {
            if (o instanceof Sphere) {
                Sphere s = (Sphere) o;
                Surface sur = s.getSurface();

                if (sur instanceof SingleColorSurface) {
                    SingleColorSurface ssur = (SingleColorSurface) sur;

                    result[i] = (float) ssur.getIlluminationFact();
                    if (++i >= entryCount)
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Transformed positions of PointLight entries as xyz triples; other light types are skipped
     * and do not advance i.
     */
    public float[] getPointLightPositions(int entryCount) {
        float[] result = new float[entryCount*3];

        int i = 0;
        for(Light li : lights) {
            if(li instanceof PointLight) {
                PointLight pli = (PointLight) li;
                Vector4D c = pli.getTransformedPosition();

                result[i*3    ] = (float) c.x;
                result[i*3 + 1] = (float) c.y;
                result[i*3 + 2] = (float) c.z;

                if(++i >= entryCount)
                    break;
            }
        }
        return result;
    }

    /**
     * Colors of point lights in the same order as getPointLightPositions.
     */
    public float[] getPointLightColors(int entryCount) {
        float[] result = new float[entryCount*3];

        int i = 0;
        for(Light li : lights) {
            if(li instanceof PointLight) {
                PointLight pli = (PointLight) li;
                Vector4D c = pli.getColor();

                result[i*3    ] = (float) c.x;
                result[i*3 + 1] = (float) c.y;
                result[i*3 + 2] = (float) c.z;

                if(++i >= entryCount)
                    break;
            }
        }
        return result;
    }

    /**
     * One diminishing factor per point light, in the same order as the position and color arrays.
     */
    public float[] getPointLightDiminishingFactors(int entryCount) {
        float[] result = new float[entryCount];

        int i = 0;
        for(Light li : lights) {
            if(li instanceof PointLight) {
                PointLight pli = (PointLight) li;

                result[i] = (float) pli.getDiminishingFactor();

                if(++i >= entryCount)
                    break;
            }
        }
        return result;
    }

    /**
     * Double-precision twin of getSphereCenters with the same ordering and limit, without the
     * float narrowing.
     */
    public double[] getSphereDoubleCenters(int entryCount) {
        double[] result = new double[entryCount*3];

        int i = 0;
        for(Object3D o : objects) {
            if(o instanceof Sphere) {
                Sphere s = (Sphere) o;
                Vector4D c = s.getTransformedCenter();

                result[i*3    ] = c.x;
                result[i*3 + 1] = c.y;
                result[i*3 + 2] = c.z;

                if(++i >= entryCount)
                    break;
            }
        }
        return result;
    }

    /**
     * Double-precision twin of getSphereRadiuses: transformed radius per sphere, zero-filled past
     * the last sphere.
     */
    public double[] getSphereDoubleRadiuses(int entryCount) {
        double[] result = new double[entryCount];

        int i = 0;
        for(Object3D o : objects) {
            if(o instanceof Sphere) {
                Sphere s = (Sphere) o;
                double r = s.getTransformedRadius();


                result[i] = r;

                if(++i >= entryCount)
                    break;
            }
        }
        return result;
    }

    /**
     * Double-precision twin of getSurfaceColors, with the same SingleColorSurface filter and the
     * same index order.
     */
    public double[] getSurfaceDoubleColors(int entryCount) {
        double[] result = new double[entryCount*3];

        int i = 0;
        for(Object3D o : objects) {
            if (o instanceof Sphere) {
                Sphere s = (Sphere) o;
                Surface sur = s.getSurface();

                if (sur instanceof SingleColorSurface) {
                    SingleColorSurface ssur = (SingleColorSurface) sur;
                    Vector4D c = ssur.getColor();

                    result[i * 3] = c.x;
                    result[i * 3 + 1] = c.y;
                    result[i * 3 + 2] = c.z;

                    if (++i >= entryCount)
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Double-precision twin of getSurfaceAbsorptionFacts.
     */
    public double[] getSurfaceDoubleAbsorptionFacts(int entryCount) {
        double[] result = new double[entryCount];

        int i = 0;
        for(Object3D o : objects) {
            if (o instanceof Sphere) {
                Sphere s = (Sphere) o;
                Surface sur = s.getSurface();

                if (sur instanceof SingleColorSurface) {
                    SingleColorSurface ssur = (SingleColorSurface) sur;

                    result[i] =  ssur.getAbsorbedFact();
                    if (++i >= entryCount)
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Double-precision twin of getSurfaceIlluminationFacts.
     */
    public double[] getSurfaceDoubleIlluminationFacts(int entryCount) {
        double[] result = new double[entryCount];

        int i = 0;
        for(Object3D o : objects) {
            if (o instanceof Sphere) {
                Sphere s = (Sphere) o;
                Surface sur = s.getSurface();

                if (sur instanceof SingleColorSurface) {
                    SingleColorSurface ssur = (SingleColorSurface) sur;

                    result[i] = ssur.getIlluminationFact();
                    if (++i >= entryCount)
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Double-precision twin of getPointLightPositions.
     */
    public double[] getPointLightDoublePositions(int entryCount) {
        double[] result = new double[entryCount*3];

        int i = 0;
        for(Light li : lights) {
            if(li instanceof PointLight) {
                PointLight pli = (PointLight) li;
                Vector4D c = pli.getTransformedPosition();

                result[i*3    ] = c.x;
                result[i*3 + 1] = c.y;
                result[i*3 + 2] = c.z;

                if(++i >= entryCount)
                    break;
            }
        }
        return result;
    }

    /**
     * Double-precision twin of getPointLightColors.
     */
    public double[] getPointLightDoubleColors(int entryCount) {
        double[] result = new double[entryCount*3];

        int i = 0;
        for(Light li : lights) {
            if(li instanceof PointLight) {
                PointLight pli = (PointLight) li;
                Vector4D c = pli.getColor();

                result[i*3    ] = c.x;
                result[i*3 + 1] = c.y;
                result[i*3 + 2] = c.z;

                if(++i >= entryCount)
                    break;
            }
        }
        return result;
    }

    /**
     * Double-precision twin of getPointLightDiminishingFactors.
     */
    public double[] getPointLightDoubleDiminishingFactors(int entryCount) {
        double[] result = new double[entryCount];

        int i = 0;
        for(Light li : lights) {
            if(li instanceof PointLight) {
                PointLight pli = (PointLight) li;

                result[i] = pli.getDiminishingFactor();

                if(++i >= entryCount)
                    break;
            }
        }
        return result;
    }

    /**
     * Counts point lights, stopping at max; the increment happens before the check, so max 0 with
     * one point light returns 1.
     */
    public int getNumberOfPointLights(int max) {

        int i = 0;
        for(Light li : lights) {
            if(li instanceof PointLight) {
                if(++i >= max)
                    break;
            }
        }
        return i;
    }

    /**
     * Counts spheres up to entryCount, the same limit the sphere arrays use, so the result matches
     * how many of their slots are filled.
     */
    public int getNumberOfSpheres(int entryCount) {
        int i = 0;
        for(Object3D o : objects) {
            if(o instanceof Sphere) {
                if(++i >= entryCount)
                    break;
            }
        }
        return i;
    }

    /**
     * The limit counts SingleColorSurface spheres, but the result is the number of distinct
     * surfaces under equals and hashCode, so spheres that share one surface object count once and
     * the result can be below the limit.
     */
    public int getNumberOfSurfaces(int entryCount) {

        int i = 0;
        HashSet<Surface> surfaces = new HashSet<>();
        for(Object3D o : objects) {
            if (o instanceof Sphere) {
                Sphere s = (Sphere) o;
                Surface sur = s.getSurface();

                if (sur instanceof SingleColorSurface) {
                    SingleColorSurface ssur = (SingleColorSurface) sur;

                    surfaces.add(ssur) ;
                    if (++i >= entryCount)
                        break;
                }
            }
        }
        return surfaces.size();
    }
}
