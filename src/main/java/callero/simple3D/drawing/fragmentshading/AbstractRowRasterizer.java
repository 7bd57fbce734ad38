package callero.simple3D.drawing.fragmentshading;

import java.awt.Dimension;
import java.util.function.Function;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

import callero.ResizingDistributer.GeomChangedListener;

//REFACTOR: make a fast buffer class with direct access, faster than using getRGB and setRGB.
public abstract class AbstractRowRasterizer implements RowRasterizer,
//TODO: make ResizingEventsDistributor instead
GeomChangedListener
{
    protected ViewPortSW myViewPort;
    protected DrawingEngine engine;

    protected int xMin, xMax, yMax, viewPortWidth;

    protected float[] fHorLineBuf1, zBufferFloat;

    protected int offsetForZInverse;
    protected int offsetForGeomXCoord;
    protected int offsetForGeomYCoord;
    protected int offsetForAdditionalData;
    protected int stride;

    protected int inRed, inGreen, inBlue;
    protected int outRed, outGreen, outBlue;

    /**
     * The listener is registered only after myViewPort is set, since registering goes through that
     * field. No buffers exist until the first viewPortSizeChanged call, so shading before then
     * fails on null arrays.
     */
    public AbstractRowRasterizer(ViewPortSW viewPort, DrawingEngine engine)
    {
        setDrawingEngine(engine);
        myViewPort = viewPort;

        // register for size changes 
        myViewPort.addSizeChangedListener(this);
    }

    /**
     * Leaves engine null until setDrawingEngine is called; clone passes this null on to the copy.
     */
    public AbstractRowRasterizer(ViewPortSW viewPort)
    {
        myViewPort = viewPort;


        // register for size changes 
        myViewPort.addSizeChangedListener(this);
    }

    @Override
    public void setXLimits(int xMin, int xMax)
    {
        this.xMin = xMin;
        this.xMax = xMax;
    }

    public void setOffsetForZInverse(int offsetForZInverse)
    {
        this.offsetForZInverse = offsetForZInverse;
    }

    public void setOffsetForGeomXCoord(int offsetForGeomXCoord)
    {
        this.offsetForGeomXCoord = offsetForGeomXCoord;
    }

    public void setOffsetForGeomYCoord(int offsetForGeomYCoord)
    {
        this.offsetForGeomYCoord = offsetForGeomYCoord;
    }

    public void setOffsetForAdditionalData(int offsetForAdditionalData)
    {
        this.offsetForAdditionalData = offsetForAdditionalData;
    }

    public void setStride(int stride)
    {
        this.stride = stride;
    }

    /**
     * Index is x + y * viewPortWidth, so x must lie in [0, viewPortWidth) and y in [0, yMax], or
     * the write lands on another row or throws.
     */
    private void writeFloatZBuffer(int x, int y, float value)
    {
        zBufferFloat[ x + y * viewPortWidth ] = value;
    }

    private float readFloatZBuffer(int x, int y)
    {
        return zBufferFloat[ x + y * viewPortWidth ];
    }

    /**
     * Depth test keeps the smaller z: a fragment whose z equals the stored value still wins, so
     * the last of equal-depth fragments is drawn. The pixel is drawn before the buffer is updated,
     * and both happen only when the test passes.
     */
    protected void setPixFloatZBuf(int x, int y, float z, int r, int g, int b)
    {
        if ( z <= readFloatZBuffer(x,y) )
        {
            myViewPort.drawPix(x, y, r, g, b);
            writeFloatZBuffer(x, y, z);
        }
    }

    @Override
    public void rasterizeCurrentRow(int y, int xLeft, int xRight)
    {
        throw new Error("This method should be implemented in the inheriting subclasses.");
    }

    /**
     * Copies references, not contents: the clone shares fHorLineBuf1 and zBufferFloat with the
     * source, so writes through either show in both. The engine field is not copied here; callers
     * pass it to the constructor.
     */
    protected void cloneAbstractRasterizerValuesFrom(AbstractRowRasterizer that)
    {
        // inherited from AbstractRowRasterizer
        this.fHorLineBuf1 = that.fHorLineBuf1;
        this.zBufferFloat = that.zBufferFloat;
        this.myViewPort = that.myViewPort;
        this.yMax = that.yMax;

        this.offsetForZInverse = that.offsetForZInverse;
        this.offsetForGeomXCoord = that.offsetForGeomXCoord;
        this.offsetForGeomYCoord = that.offsetForGeomYCoord;
        this.offsetForAdditionalData = that.offsetForAdditionalData;
        this.stride = that.stride;

        this.inRed = that.inRed;
        this.inGreen = that.inGreen;
        this.inBlue = that.inBlue;
        this.outRed = that.outRed;
        this.outGreen = that.outGreen;
        this.outBlue = that.outBlue;

        this.viewPortWidth = that.viewPortWidth;
        this.xMin = that.xMin;
        this.xMax = that.xMax;
        
    }

    @Override
    public void setColorTexture(Texture colorTexture)
    {
        throw new Error("not implemented");
    }

    @Override
    public void setTriangleNormal(Vector4Df norm)
    {
        throw new Error("not implemented");
    }

    /**
     * Sets the output color fields; shaders that compute outRed and the others per pixel overwrite
     * them.
     */
    @Override
    public void setColor(int r, int g, int b)
    {
        this.outRed = r;
        this.outGreen = g;
        this.outBlue = b;

    }

    /**
     * Replaces both buffers with fresh zero-filled arrays, so any depth held before the resize is
     * lost. Example: 640x480 gives a z buffer of 307200 floats and yMax 479. Clones made earlier
     * keep the old arrays.
     */
    public Function<GeomChangedListener, Boolean> viewPortSizeChanged(Dimension newSize)
    {
        fHorLineBuf1 = new float[newSize.width];
        zBufferFloat = new float[newSize.width * newSize.height];
        viewPortWidth = newSize.width;
        this.yMax = newSize.height - 1;

        return null;
    }

    public void sizeAboutToChange(Dimension nextSize) {};

    public boolean readyForSizeChangeExecution()
    {
        return true;
    };


    @Override
    public void setDrawingEngine(DrawingEngine engine)
    {
        this.engine = engine;
    };

    @Override
    public Object clone()
    {
        throw new Error("not implemented");
    }

    @Override
    public void setTriangleTangent(Vector4Df tan)
    {
        throw new Error("not implemented");
    }

    @Override
    public void setTriangleBitangent(Vector4Df bit)
    {
        throw new Error("not implemented");
    }

    @Override
    public void setBumpTexture(Texture bumpTex)
    {
        throw new Error("not implemented");
    }

    @Override
    public void setDirToLightTangentSpace(Vector4Df dir)
    {
        throw new Error("not implemented");
    }

    @Override
    public void setDirToViewerTangentSpace(Vector4Df dir)
    {
        throw new Error("not implemented");
    }

    @Override
    public void setTangentLightPos(Vector4Df tangentLightPos)
    {
        throw new Error("not implemented");
    }

    @Override
    public void setTangentViewerPos(Vector4Df tangentViewerPos)
    {
        throw new Error("not implemented");
    }

    public void locationChanged(int x, int y)
    {
        // the rasterizer only depends on the view port size
    }
}
