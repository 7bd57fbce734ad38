/*
 * Builds 4×4 homogeneous transformation matrices as static, stateless helpers, mostly in a double
 * (Matrix4D) and a float (Matrix4Df) form: translations, single-axis rotations, scaling, combined
 * rotations, rotation about an arbitrary axis, rotations that turn a basis axis onto a direction,
 * and an orthographic projection. The double combined rotation multiplies the single-axis
 * builders, while the float one uses a closed-form product. The direction-aligning methods derive
 * an angle with acos and an axis with a cross product, pass both to rotationAxis, then apply the
 * result to the basis vector to pick the correct sign of the angle.
 */
package callero.simple3D;

import org.joml.Vector3f;

import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.mathprimitives.Vector4D;

/**
 * Math interface to generate transformation matrices
 */
public class TransformationEngine {
    // index pairs (row, column) of the translation entries in the last column
    public static Matrix4D translation(double x,double y,double z){
        return Matrix4D.ID.change(new int[]{0,3,1,3,2,3},x,y,z);
    }

    public static Matrix4Df translation(float x,float y,float z){
        return Matrix4Df.ID.change(new int[]{0,3,1,3,2,3},x,y,z);
    }

    public static Matrix4Df translation(Vector3Df dir){
        return Matrix4Df.ID.change(new int[]{0,3,1,3,2,3},dir.x,dir.y,dir.z);
    }

    public static Matrix4D rotationX(double w){
        // Angles are in radians, as Math.cos and Math.sin expect; the cosine/sine block sits in
        // the y/z rows and columns, so x stays fixed.
        return new Matrix4D(1,0,0,0,0,Math.cos(w),-Math.sin(w),0,0,Math.sin(w),Math.cos(w),0,0,0,0,1);
    }

    public static Matrix4Df rotationX(float w){
        return new Matrix4Df(1,0,0,0,0,(float) Math.cos(w),(float) -Math.sin(w),0,0,(float) Math.sin(w),(float) Math.cos(w),0,0,0,0,1);
    }

    public static Matrix4D rotationY(double w){
        // Unlike the X and Z builders, +sin is in the first row and −sin in the third, the usual
        // sign layout for a rotation about y.
        return new Matrix4D(Math.cos(w),0,Math.sin(w),0,0,1,0,0,-Math.sin(w),0,Math.cos(w),0,0,0,0,1);
    }

    public static Matrix4Df rotationY(float w){
        return new Matrix4Df((float) Math.cos(w),0,(float) Math.sin(w),0,0,1,0,0,(float) -Math.sin(w),0,(float) Math.cos(w),0,0,0,0,1);
    }

    public static Matrix4D rotationZ(double w){
        return new Matrix4D(Math.cos(w),-Math.sin(w),0,0,Math.sin(w),Math.cos(w),0,0,0,0,1,0,0,0,0,1);
    }

    public static Matrix4Df rotationZ(float w){
        return new Matrix4Df((float) Math.cos(w),(float) -Math.sin(w),0,0,(float) Math.sin(w),(float) Math.cos(w),0,0,0,0,1,0,0,0,0,1);
    }
    /**
     * Closed form of Rz·Ry·Rx, so X is applied first; the double rotation(double,double,double)
     * multiplies in the order X·Y·Z instead, so the two precisions give different matrices when
     * more than one angle is nonzero.
     */
    public static Matrix4Df rotationXYZ(float angleX, float angleY, float angleZ){
        // Rotationswinkel (in Radiant)
        float cosX = (float) Math.cos(angleX);
        float sinX = (float) Math.sin(angleX);
        float cosY = (float) Math.cos(angleY);
        float sinY = (float) Math.sin(angleY);
        float cosZ = (float) Math.cos(angleZ);
        float sinZ = (float) Math.sin(angleZ);

        // Kombinierte Rotationsmatrix R = R_Z * R_Y * R_X
        float[][] rotationMatrix = {
                {cosY * cosZ, -cosX * sinZ + sinX * sinY * cosZ, sinX * sinZ + cosX * sinY * cosZ, 0},
                {cosY * sinZ, cosX * cosZ + sinX * sinY * sinZ, -sinX * cosZ + cosX * sinY * sinZ, 0},
                {-sinY, sinX * cosY, cosX * cosY, 0},
                {0, 0, 0, 1}
        };

        // The nested array is read row by row; the last row and column keep the matrix affine with
        // no translation.
        return new Matrix4Df(rotationMatrix);
    }

    public static Matrix4D scale(double x,double y, double z){
        return new Matrix4D(x,0,0,0,0,y,0,0,0,0,z,0,0,0,0,1);
    }

    public static Matrix4Df scale(float x,float y, float z){
        return new Matrix4Df(x,0,0,0,0,y,0,0,0,0,z,0,0,0,0,1);
    }

    public static Matrix4D rotation(double w1, double w2, double w3){
        // Product order is rotationX·rotationY·rotationZ.
        return rotationX(w1).multiply(rotationY(w2)).multiply(rotationZ(w3));
    }
    public static Matrix4Df rotation(float w1, float w2, float w3){
        return rotationXYZ(w1,w2,w3);
    }
    public static Matrix4D rotation(Vector3D w){
        return rotation(w.x,w.y,w.z);
    }

    public static Matrix4Df rotation(Vector3Df w){
        return rotation(w.x,w.y,w.z);
    }

    public static Matrix4D rotation(Vector3f w){
        return rotation((double) w.x,(double) w.y,(double) w.z);
    }
    public static Matrix4Df rotationf(Vector3f w){
        // A separate name is needed because rotation(Vector3f) already exists with a Matrix4D
        // result, and Java cannot overload on return type alone.
        return rotation(w.x,w.y,w.z);
    }
    /**
     * The angle comes from acos of the dot product of the normalized dir with unit E1. For 0 the
     * identity is returned, and for about π a diagonal matrix that negates x. Otherwise the axis
     * is dir×E1, and the sign of the angle is chosen by testing where E1 lands. Example:
     * dir=(0,1,0) gives angle π/2 and axis (0,0,−1); +π/2 about that axis sends E1 to (0,−1,0),
     * which fails the check, so −π/2 is returned, which sends E1 to (0,1,0).
     */
    public static Matrix4D rotationOfXToDir(Vector4D dir){
        dir = dir.normalized();
        double setPColine = Math.acos(dir.dotProduct3D(Vector4D.E1));
        if(setPColine==0){
            return Matrix4D.ID;
        }else if(Math.abs(Math.PI-setPColine)<1e-7){
            return Matrix4D.getDiagMatrix(-1,1,1,1);
        }
        Vector4D rotAxis = dir.crossProduct(Vector4D.E1).normalized();
        Matrix4D matrix = rotationAxis(rotAxis,setPColine);
        Vector4D transPoint = matrix.apply(Vector4D.E1);
        if(transPoint.equals(dir,1e-7)){
            return matrix;
        }
        return  rotationAxis(rotAxis,-setPColine);
    }
    public static Matrix4D rotationOfYToDir(Vector4D dir){
        dir = dir.normalized();
        double setPColine = Math.acos(dir.dotProduct3D(Vector4D.E2));
        if(setPColine==0){
            return Matrix4D.ID;
        }else if(Math.abs(Math.PI-setPColine)<1e-7){
            return Matrix4D.getDiagMatrix(1,-1,1,1);
        }
        Vector4D rotAxis = dir.crossProduct(Vector4D.E2).normalized();
        Matrix4D matrix = rotationAxis(rotAxis,setPColine);
        Vector4D transPoint = matrix.apply(Vector4D.E2);
        if(transPoint.equals(dir,1e-7)){
            return matrix;
        }
        return  rotationAxis(rotAxis,-setPColine);
    }
    public static Matrix4D rotationOfZToDir(Vector4D dir){
        // Only this variant checks dir.isNull() and returns ID before normalizing.
        if(dir.isNull())return Matrix4D.ID;
        dir = dir.normalized();
        double setPColine = Math.acos(dir.dotProduct3D(Vector4D.E3));
        if(setPColine==0){
            return Matrix4D.ID;
        }else if(Math.abs(Math.PI-setPColine)<1e-7){
            return Matrix4D.getDiagMatrix(1,1,-1,1);
        }
        Vector4D rotAxis = dir.crossProduct(Vector4D.E3).normalized();
        Matrix4D matrix = rotationAxis(rotAxis,setPColine);
        Vector4D transPoint = matrix.apply(Vector4D.E3);
        if(transPoint.equals(dir,1e-7)){
            return matrix;
        }
        return  rotationAxis(rotAxis,-setPColine);
    }
    /**
     * Rodrigues' rotation formula; only x, y and z of the axis are read, and it should have unit
     * length, which every caller here ensures by normalizing.
     */
    public static Matrix4D rotationAxis(Vector4D axis,double w){
        // rotation by angle w around an arbitrary axis
        double cw = Math.cos(w);
        double sw = Math.sin(w);
        double cw1 = 1-cw;
        double x = axis.x;//rotation axis
        double y = axis.y;
        double z = axis.z;

        return new Matrix4D(
                x*x*cw1+cw,     x*y*cw1-z*sw,   x*z*cw1+y*sw,   0,
                x*y*cw1+z*sw,   y*y*cw1+cw,     y*z*cw1-x*sw,   0,
                x*z*cw1-y*sw,   y*z*cw1+x*sw,   z*z*cw1+cw,     0,
                0,              0,              0,              1
        );
    }

    /**
     * Builds an orthographic projection matrix from the given clipping planes.
     * @param left   Specify the coordinate for the left vertical clipping plane.
     */
    public static Matrix4D orthographicProjection(double left, double right, double top, double bottom, double near, double far) {
        // Maps [left,right], [bottom,top] and [near,far] each onto [−1,1]; for example, left=−2
        // and right=2 give scale 0.5 and offset 0, so x=2 becomes 1, and z=near becomes −1 while
        // z=far becomes +1. Equal opposite planes divide by zero.
        return new Matrix4D(new double[][]{
                {2 / (right - left), 0, 0,   -(left + right) / (right - left)},
                {0, 2 / (top - bottom), 0,   -(top + bottom) / (top - bottom)},
                {0, 0, 2 / (far - near),     -(far + near) / (far - near)},
                {0, 0, 0, 1}
        });
    }

}
