/*
 * Holds a scene of unique Drawable3D objects, Primitive3DMulti objects and point lights, plus
 * optional coordinate axes, and renders them with OpenGL. The rendering modes are lit, unlit and
 * wireframe, and a two-pass shadow mode that first writes depth from the light into an off-screen
 * framebuffer and then draws the lit scene to the screen. The lit, wireframe and shadow paths use
 * only the first point light, fetched with getFirst, so a light must be added before calling them
 * or NoSuchElementException is thrown. The shadow shaders are static and built lazily, so every
 * SceneGL shares the ones made on the first shadow draw. The depth framebuffer and the axis
 * primitives are built lazily per scene on first use.
 */
package callero.simple3D;

import java.util.LinkedList;

import static org.lwjgl.opengl.GL30.*;

import callero.openglport.Camera;
import callero.openglport.ShaderFactory;
import callero.openglport.Transform;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.FramebufferInterface;
import callero.openglport.interfaces.ShaderInterface;
import callero.openglport.interfaces.TextureInterface;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.objects.Drawable3D;
import callero.simple3D.objects.Primitive3D;
import callero.simple3D.objects.Primitive3DMulti;
import callero.simple3D.objects.Primitive3DPrototypes;

public class SceneGL {

    private ViewPortGL vp;
    private Camera defaultCam;
    private LinkedList<Drawable3D> uniqueObjects;
    private LinkedList<Primitive3DMulti> multiDrawObjects;
    private LinkedList<PointLight> pointLights;
    /**
     * Read only by drawShadowedGL; drawGL and drawWireFrameGL draw the light marker regardless.
     */
    private boolean pointLightRepresentationDrawing;
    /**
     * Ambient intensity passed to every lit draw; it stays 0 until set.
     */
    private float environLightIntensity;
    /**
     * Size of the depth texture that the shadow pass renders into.
     */
    private static final int SHADOW_WIDTH = 1_000, SHADOW_HEIGHT = 1_000;
    /**
     * Static, so they are created once from the camera, light and viewport of the first
     * drawShadowedGL call and reused by every scene.
     */
    private static ShaderInterface genDepthInfoShader, genDepthInfoMultiShader, textureBumpShadowShader;
    private TextureInterface shadowTextureGL;
    private boolean drawAxises;
    /**
     * Number of unit-length shaft segments per axis, centred on the origin so each axis runs from
     * -10 to 10.
     */
    private static final int axisLength = 20;
    private static final double axisHeadLength = 1.2;
    /**
     * Null until the first axis draw triggers generateAxises.
     */
    private Primitive3D[] xAxisShaft, yAxisShaft, zAxisShaft;
    private Primitive3D xAxisHead, yAxisHead, zAxisHead;
    private FramebufferInterface depthMapFBI;
    private TextureInterface depthMapTexture;

    public SceneGL(ViewPortGL vp, Camera cam) {
        this.vp = vp;
        this.defaultCam = cam;
        this.uniqueObjects = new LinkedList<>();
        this.multiDrawObjects = new LinkedList<>();
        this.pointLights = new LinkedList<>();
        drawAxises = true;
        this.pointLightRepresentationDrawing = false;
    }

    public void setDrawingOfPointLights(boolean status) {
        pointLightRepresentationDrawing = status;
    }

    public void setAxisDrawing(boolean v) {
        drawAxises = v;
    }

    public void addUniqueObject(Drawable3D obj) {
        uniqueObjects.add(obj);
    }

    public void removeUniqueObject(Drawable3D obj) {
        uniqueObjects.remove(obj);
    }

    public void addMultiDrawObject(Primitive3DMulti obj) {
        multiDrawObjects.add(obj);
    }

    public void removeMultiDrawObject(Primitive3DMulti obj) {
        multiDrawObjects.remove(obj);
    }

    public void addpointLight(PointLight li) {
        pointLights.add(li);

    }

    /**
     * LinkedList.get throws IndexOutOfBoundsException when nr is outside 0 to size-1.
     */
    public PointLight getPointLight(int nr) {
        return pointLights.get(nr);
    }

    /**
     * A null framebuffer sends the output to the default framebuffer, the screen.
     */
    public void drawGL(ViewPortGL vp) {
        drawGL(defaultCam, null, vp);
    }

    public void drawGLNoLights(ViewPortGL vp) {
        drawGLNoLights(defaultCam, null, vp);
    }

    public void drawWireFrameGL(ViewPortGL vp) {
        drawWireFrameGL(defaultCam, vp);
    }

    public float getEnvironLightIntensity() {
        return environLightIntensity;
    }

    public void setEnvironLightIntensity(float environLightIntensity) {
        this.environLightIntensity = environLightIntensity;
    }

    public void drawWireFrameGL(Camera cam, ViewPortGL vp) {
        // The light is fetched before anything is drawn, so an empty light list fails before any
        // drawing happens; multi-draw objects are not drawn in this mode.
        PointLight pl = pointLights.getFirst();
        drawAxises(cam);
        for (Drawable3D obj : uniqueObjects) {
            obj.drawWireFrameGL(cam, Transform.IDENTITY, 255, 255, 0, vp);
        }
        pl.drawFlatGL(cam, vp);
    }

    public void drawGLNoLights(Camera cam, FramebufferInterface frameBuf, ViewPortGL vp) {
        // Framebuffer 0 is the default target sized by the viewport; an explicit framebuffer uses
        // its own width and height so output fills it.
        if (frameBuf == null) {
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
            glViewport(0, 0, vp.getXSize(), vp.getYSize());
        } else {
            glBindFramebuffer(GL_FRAMEBUFFER, frameBuf.getGLId());
            glViewport(0, 0, frameBuf.getWidth(), frameBuf.getHeight());
        }
        // No glClearColor is set here, so the clear uses whatever clear colour is current in the
        // GL state.
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        glDepthFunc(GL_LESS);
        glEnable(GL_DEPTH_TEST);

        // The axes here use the given camera rather than the default one.
        drawAxises(cam);
        // Only unique objects are drawn, with no light; multi-draw objects are skipped.
        for (Drawable3D obj : uniqueObjects) {
            obj.drawGL(cam, Transform.IDENTITY, vp);
        }
    }

    private void drawAxises() {
        drawAxises(defaultCam);
    }

    private void drawAxises(Camera cam) {
        if (!drawAxises) {
            return;
        }
        // All six axis primitives are created together, so checking one array is enough.
        if (xAxisShaft == null) {
            generateAxises();
        }

        for (int i = 0; i < axisLength; i++) {
            // Each segment is re-placed every frame; its centre is i - 10 + 0.5, so i = 0 gives
            // -9.5 and i = 19 gives 9.5, and the unit segments tile -10 to 10.
            xAxisShaft[i].setTransform(0, 0, 90, i - (axisLength / 2) + 0.5, 0, 0);
            xAxisShaft[i].drawGL(cam, Transform.IDENTITY, vp);
            yAxisShaft[i].setTransform(0, 0, 0, 0, i - (axisLength / 2) + 0.5, 0);
            yAxisShaft[i].drawGL(cam, Transform.IDENTITY, vp);
            zAxisShaft[i].setTransform(90, 0, 0, 0, 0, i - (axisLength / 2) + 0.5);
            zAxisShaft[i].drawGL(cam, Transform.IDENTITY, vp);
        }
        // The head centre is 10 + 1.2 / 2 = 10.6, so the 1.2-long head spans 10 to 11.2, just past
        // the shaft end.
        xAxisHead.setTransform(0, 0, -90, axisLength / 2 + axisHeadLength / 2, 0, 0);
        xAxisHead.drawGL(cam, Transform.IDENTITY, vp);
        yAxisHead.setTransform(0, 0, 0, 0, axisLength / 2 + axisHeadLength / 2, 0);
        yAxisHead.drawGL(cam, Transform.IDENTITY, vp);
        zAxisHead.setTransform(90, 0, 0, 0, 0, axisLength / 2 + axisHeadLength / 2);
        zAxisHead.drawGL(cam, Transform.IDENTITY, vp);
    }

    private void generateAxises() {
        xAxisShaft = new Primitive3D[axisLength];
        yAxisShaft = new Primitive3D[axisLength];
        zAxisShaft = new Primitive3D[axisLength];
        for (int i = 0; i < axisLength; i++) {
            // Even segments get channel 128 and odd ones 128 + 127 = 255, giving striped shafts: x
            // green, y blue, z red.
            xAxisShaft[i] = Primitive3DPrototypes.cylinder(0.02, 1, 20, new SimpleColor(0, 128 + ((i % 2) * 127), 0));
            yAxisShaft[i] = Primitive3DPrototypes.cylinder(0.02, 1, 20, new SimpleColor(0, 0, 128 + ((i % 2) * 127)));
            zAxisShaft[i] = Primitive3DPrototypes.cylinder(0.02, 1, 20, new SimpleColor(128 + ((i % 2) * 127), 0, 0));
        }
        xAxisHead = Primitive3DPrototypes.cone("x-Axis-head", 0.2, axisHeadLength, 10, new SimpleColor(0, 255, 0), new SimpleColor(100, 100, 100));
        yAxisHead = Primitive3DPrototypes.cone("y-Axis-head", 0.2, axisHeadLength, 10, new SimpleColor(0, 0, 255), new SimpleColor(100, 100, 100));
        zAxisHead = Primitive3DPrototypes.cone("z-Axis-head", 0.2, axisHeadLength, 10, new SimpleColor(255, 0, 0), new SimpleColor(100, 100, 100));
    }

    private void genShadowBuffer() {
        // Built once per scene; later calls reuse the same texture and framebuffer.
        if (depthMapFBI == null) {
            depthMapTexture = new TextureInterface(SHADOW_WIDTH, SHADOW_HEIGHT, false, true, false, false, vp);
            depthMapFBI = new FramebufferInterface(depthMapTexture, false, true, false, vp);
        }
    }

    /**
     * Pass one renders depth from a camera at the first light looking at the origin into
     * depthMapFBI; pass two renders the lit scene to the screen, with lightSpaceMatrix and
     * shadowMap uniforms set so shaders can look up that depth.
     */
    public void drawShadowedGL() {
        
        
        if (textureBumpShadowShader == null) {
            textureBumpShadowShader = ShaderFactory.getTextureBumpShadowShader(defaultCam, vp);
        }
        
        genShadowBuffer();

        // getFirst throws NoSuchElementException when no light has been added.
        PointLight fpi = pointLights.getFirst();

        if (genDepthInfoShader == null) {
            genDepthInfoShader = ShaderFactory.getShadowMapShader(defaultCam, fpi, vp);
        }
        if (genDepthInfoMultiShader == null) {
            genDepthInfoMultiShader = ShaderFactory.getShadowMapShaderMultiObject(defaultCam, fpi, vp);
        }

        Camera fbCam = fpi.getLightCameraWatching(Vector4D.NULLPOS);
        // Projection times view maps world coordinates into the light's clip space; the depth pass
        // and the final pass receive the same matrix so their shadow coordinates agree.
        Matrix4Df lightSpaceMat = fbCam.getProjection().multiply(fbCam.getTransformation());


        genDepthInfoShader.setUniform("lightSpaceMatrix", lightSpaceMat);
        genDepthInfoMultiShader.setUniform("lightSpaceMatrix", lightSpaceMat);

        glBindFramebuffer(GL_FRAMEBUFFER, depthMapFBI.getGLId());
        glViewport(0, 0, depthMapFBI.getWidth(), depthMapFBI.getHeight());

        // Only depth is cleared in this pass, since the shadow map records depth.
        glClear(GL_DEPTH_BUFFER_BIT);

        glDepthFunc(GL_LESS);
        glEnable(GL_DEPTH_TEST);


        // Unique objects use the single-object depth shader and multi-draw objects use the
        // multi-object one.
        for (Drawable3D obj : uniqueObjects) {
            obj.drawGL(fbCam, Transform.IDENTITY, fpi, this.environLightIntensity, genDepthInfoShader, vp);
        }
        
        for (Primitive3DMulti multi : multiDrawObjects) {
            multi.getObj().drawGL(fbCam, Transform.IDENTITY, fpi, this.environLightIntensity, genDepthInfoMultiShader, vp);
        }

        // Binding 0 and restoring the screen viewport is required; otherwise the final pass would
        // draw into the shadow map at its 1000x1000 size.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);

        glViewport(0, 0, vp.getXSize(), vp.getYSize());
        glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        glEnable(GL_DEPTH_TEST);
       

        // Uniforms are set on the shader returned by the factory before the objects that draw with
        // it.
        ShaderInterface shader = ShaderFactory.getTextureBumpShadowShader(defaultCam, vp);

        shader.setUniform("lightSpaceMatrix", lightSpaceMat);
        shader.setUniform("shadowMap", depthMapTexture);

        PointLight pl = pointLights.getFirst();


        // Axes and objects in the final pass use defaultCam, not the light camera.
        drawAxises();
        for (Drawable3D obj : uniqueObjects) {
            obj.drawGL(defaultCam, Transform.IDENTITY, pl, environLightIntensity, vp);
        }

        shader = ShaderFactory.getTextureBumpShadowMultiObjectShader(defaultCam, vp);

        shader.setUniform("lightSpaceMatrix", lightSpaceMat);
        shader.setUniform("shadowMap", depthMapTexture);

        for (Primitive3DMulti multi : multiDrawObjects) {
            multi.getObj().drawGL(defaultCam, Transform.IDENTITY, pl, environLightIntensity, vp);
            multi.allVAOsAreInformedOfChanges();
        }

        // The light marker is drawn only when enabled with setDrawingOfPointLights.
        if (pointLightRepresentationDrawing) {
            pl.drawFlatGL(vp);
        }
    }

    /**
     * Lit render of unique objects with the first light, into frameBuf or onto the screen when it
     * is null; multi-draw objects are not drawn here.
     */
    public void drawGL(Camera cam, FramebufferInterface frameBuf, ViewPortGL vp) {
        
        
        if (frameBuf == null) {
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
            glViewport(0, 0, vp.getXSize(), vp.getYSize());
        } else {
            glBindFramebuffer(GL_FRAMEBUFFER, frameBuf.getGLId());
            glViewport(0, 0, frameBuf.getWidth(), frameBuf.getHeight());
        }
        // Clears to dark grey (0.1 per channel) with full alpha before drawing.
        glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        glEnable(GL_DEPTH_TEST);
       

        PointLight pl = pointLights.getFirst();


        drawAxises(cam);
        for (Drawable3D obj : uniqueObjects) {
            obj.drawGL(cam, Transform.IDENTITY, pl, environLightIntensity, vp);
        }
        // Unique objects, axes and the light marker all use the given cam.
        pl.drawFlatGL(cam, vp);
    }
}
