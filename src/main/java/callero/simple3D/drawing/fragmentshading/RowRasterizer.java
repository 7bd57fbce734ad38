package callero.simple3D.drawing.fragmentshading;

import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

/**
 * Shades the pixels of one triangle row at a time. The drawing engine interpolates the row into
 * its line buffer and calls rasterizeCurrentRow; the scene pipeline hands each triangle's data
 * to the setters before that.
 */
public interface RowRasterizer
{
    void setXLimits(int xMin, int xMax);

    /**
     * Floats a pixel in the engine's line buffer.
     */
    void setStride(int stride);

    /**
     * Shades count pixels of row y from column startX, reading the values the engine put into its
     * line buffer.
     */
    void rasterizeCurrentRow(int startX, int y, int count);

    void setColorTexture(Texture colorTexture);

    void setTriangleNormal(Vector4Df norm);

    void setColor(int r, int g, int b);

    void setDrawingEngine(DrawingEngine engine);

    void setTriangleTangent(Vector4Df tan);

    void setTriangleBitangent(Vector4Df bit);

    void setBumpTexture(Texture bumpTex);

    void setDirToLightTangentSpace(Vector4Df dir);

    void setDirToViewerTangentSpace(Vector4Df dir);

    void setTangentLightPos(Vector4Df tangentLightPos);

    void setTangentViewerPos(Vector4Df tangentViewerPos);

    void shadePixel(Vector4Df point, float zInverse, int xCounter);

    Object clone();
}
