/*
 * Wraps a shared Object3D model in its own position, rotation and scale, so one model can be drawn
 * at several placements. Each supported draw call first installs this transform on the model with
 * replaceCurrentTransform and then passes the call through to the model. The model therefore keeps
 * whichever transform was installed last, and every draw must re-install its own. The double-based
 * setters turn their arguments into float Vector3Df values before handing them to Transform. Some
 * draw variants and transform(Matrix4Df) are not supported and throw
 * UnsupportedOperationException.
 */
package callero.simple3D;

import callero.openglport.Camera;
import callero.openglport.Transform;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.simple3D.drawing.HistoricDrawingEngine;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.simple3D.objects.Drawable3D;
import callero.simple3D.objects.Object3D;

public class Primitive3DTransform extends Transform implements Drawable3D, Cloneable {

    /**
     * Model that every delegating draw call renders; clones get the same model object, so they all
     * drive it.
     */
    private Object3D model;

    public Primitive3DTransform(Object3D model) {
        this.model = model;
    }

    /**
     * Takes the transform fields of t itself; clone() passes a copy, so its result shares no
     * vectors with the source.
     */
    public Primitive3DTransform(Object3D model, Transform t) {
        this.model = model;
        position = t.getPosition();
        rotation = t.getRotation();
        scale = t.getScale();
        direct4D = t.getDirect4D();
        direct4Df = t.getTransformationWithFloats();
    }

    public void setModel(Object3D model) {
        this.model = model;
    }

    /**
     * Position is set before rotation; the angles go to setRotation unconverted, the same path
     * setRotationWithRadians takes.
     */
    public synchronized void setTransform(double xAngle, double yAngle, double zAngle, double xtranspose, double ytranspose, double ztranspose) {
        setPosition(new Vector3Df((float) xtranspose, (float) ytranspose, (float) ztranspose));
        setRotation(new Vector3Df((float) xAngle, (float) yAngle, (float) zAngle));
    }

    public synchronized void setRotationWithDegrees(double xAngle, double yAngle, double zAngle) {
        // Degree-to-radian factor (pi / 180); for example, 90 degrees becomes 90 * 0.017453292 =
        // 1.5707963.
        final float degreeToRadiansFact = 0.017453292f;
        setRotation(new Vector3Df((float) xAngle * degreeToRadiansFact, (float) yAngle * degreeToRadiansFact, (float) zAngle * degreeToRadiansFact));
    }

    public synchronized void setRotationWithRadians(double xAngle, double yAngle, double zAngle) {
        setRotation(new Vector3Df((float) xAngle, (float) yAngle, (float) zAngle));
    }

    @Override
    public synchronized void setPosition(double xtranspose, double ytranspose, double ztranspose) {
        setPosition(new Vector3Df((float) xtranspose, (float) ytranspose, (float) ztranspose));
    }

    @Override
    public synchronized void setScale(double x, double y, double z) {
        setScale(new Vector3Df((float) x, (float) y, (float) z));
    }

    /**
     * Replaces all five transform fields with those of m while keeping the model, so later draws
     * place the model where m says.
     */
    public void setCurrentTransform(Transform m) {
        position = m.getPosition();
        rotation = m.getRotation();
        scale = m.getScale();
        direct4D = m.getDirect4D();
        direct4Df = m.getTransformationWithFloats();
    }

    /**
     * super.clone() gives a Transform copy, which the two-argument constructor wraps together with
     * the same model reference.
     */
    @Override
    public Object clone() {
        return new Primitive3DTransform(model, (Transform) super.clone());
    }

    @Override
    public void transform(Matrix4Df m) {
        // Matrix transformation is not supported on this wrapper; callers must use the setters
        // instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public void drawWireFrameGL(Camera cam, Transform superTransform, int r, int g, int b, ViewPortGL vp) {
        // The model keeps only one current transform, so it must be replaced before every draw or
        // the model would appear where the last drawer put it.
        model.replaceCurrentTransform(this);
        model.drawWireFrameGL(cam, superTransform, r, g, b, vp);
    }

    @Override
    public void drawGL(Camera cam, Transform superTransform, PointLight light, float environLightIntensity, ViewPortGL vp) {
        model.replaceCurrentTransform(this);
        model.drawGL(cam, superTransform, light, environLightIntensity, vp);
    }

    @Override
    public void drawGL(Camera cam, Transform superTransform, ViewPortGL vp) {
        model.replaceCurrentTransform(this);
        model.drawGL(cam, superTransform, vp);
    }

    @Override
    public void drawTextureBlinn(HistoricDrawingEngine e, Vector4Df light) {
        // Only the overloads that take a parent transform delegate to the model; this one always
        // throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void drawTextureBlinn(HistoricDrawingEngine e, Transform superT, Vector4Df light) {
        model.replaceCurrentTransform(this);
        model.drawTextureBlinn(e, superT, light);
    }

    @Override
    public void drawTextureBlinn(HistoricDrawingEngine e, Transform superT, Vector4D light) {
        model.replaceCurrentTransform(this);
        model.drawTextureBlinn(e, superT, light);
    }

    @Override
    public void drawPhong(HistoricDrawingEngine e, Vector4Df light) {
        // The Phong, Blinn and wireframe paths of HistoricDrawingEngine are not supported here and
        // throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public void drawBlinn(HistoricDrawingEngine e, Vector4Df light) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void drawWireFrame(HistoricDrawingEngine e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void drawGL(Camera cam, Transform superTransform, PointLight light, float environLightIntensity, ShaderInterface shader, ViewPortGL vp) {
        model.replaceCurrentTransform(this);
        model.drawGL(cam, superTransform, light, environLightIntensity, shader, vp);
    }

    @Override
    public String toString() {
        // A null model makes this throw NullPointerException at model.toString().
        return new StringBuilder().append("Transform of ").append(model.toString()).append(" (location: ").append(getPosition()).append(", rotation: ").append(getRotation()).append(", scale: ").append(getScale()).append(")").toString();
    }
}
