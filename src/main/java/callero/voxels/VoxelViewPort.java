/*
 * Extends ViewPort with one operation that draws a VoxelGrid at a Vector4D position.
 */
package callero.voxels;

import callero.ViewPort;
import callero.simple3D.mathprimitives.Vector4D;

public interface VoxelViewPort extends ViewPort
    {
    public void draw(VoxelGrid grid,Vector4D voxelPosition);
    }
