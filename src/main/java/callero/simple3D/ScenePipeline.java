/*
 * Declares one operation that hands a light, given as a Vector4Df, to a scene pipeline.
 */
package callero.simple3D;

import callero.simple3D.mathprimitives.Vector4Df;

public interface ScenePipeline {
    public void setLight(Vector4Df light);
}
