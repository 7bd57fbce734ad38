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

    /**
     * The engine's line buffer and float z-buffer, taken from the engine for each row.
     */
    protected float[] fHorLineBuf1, zBufferFloat;

    /**
     * Where the values of a pixel lie in the line buffer: the engine writes z inverse, the
     * geometry x and y and then the vertex data, each multiplied by z inverse, stride floats a
     * pixel.
     */
    protected int offsetForZInverse = 0;
    protected int offsetForGeomXCoord = 1;
    protected int offsetForGeomYCoord = 2;
    protected int offsetForAdditionalData = 3;
    protected int stride;

    /**
     * The row being rasterized and the index of the current pixel's values in fHorLineBuf1.
     */
    protected int currentY, currentPixel;

    /**
     * Geometry position of the current pixel, handed to shadePixel.
     */
    protected final Vector4Df pixelPoint = new Vector4Df(0, 0, 0, 1);

    protected int inRed, inGreen, inBlue;
    protected int outRed, outGreen, outBlue;

    protected Texture colorTexture, bumpTexture;
    protected Vector4Df triangleNormal, triangleTangent, triangleBitangent;
    protected Vector4Df dirToLightTangentSpace, dirToViewerTangentSpace, tangentLightPos, tangentViewerPos;

    /**
     * The listener is registered only after myViewPort is set, since registering goes through that
     * field. The sizes are taken from the view port first, as the drawing engine does.
     */
    public AbstractRowRasterizer(ViewPortSW viewPort, DrawingEngine engine)
    {
        setDrawingEngine(engine);
        myViewPort = viewPort;
        viewPortSizeChanged(viewPort.getDimension());

        // register for size changes 
        myViewPort.addSizeChangedListener(this);
    }

    /**
     * Leaves engine null until setDrawingEngine is called; clone passes this null on to the copy.
     */
    public AbstractRowRasterizer(ViewPortSW viewPort)
    {
        myViewPort = viewPort;
        viewPortSizeChanged(viewPort.getDimension());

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

    @Override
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

    /**
     * Shades the pixels startX to startX + count - 1 of row y that lie within the x limits. The
     * engine has interpolated the row into its line buffer; each pixel's geometry position goes to
     * shadePixel as point, and the shaders read its vertex data at currentPixel.
     */
    @Override
    public void rasterizeCurrentRow(int startX, int y, int count)
    {
        fHorLineBuf1 = engine.getHorLineBuf();
        zBufferFloat = engine.getFloatZBuffer();
        currentY = y;
        // z inverse is 1 / (z + viewer distance)
        float viewerDistance = engine.getViewerDistance();
        for (int x = Math.max(startX, xMin); x <= Math.min(startX + count - 1, xMax); x++)
        {
            currentPixel = (x - startX) * stride;
            float zInverse = fHorLineBuf1[currentPixel + offsetForZInverse];
            pixelPoint.x = fHorLineBuf1[currentPixel + offsetForGeomXCoord] / zInverse;
            pixelPoint.y = fHorLineBuf1[currentPixel + offsetForGeomYCoord] / zInverse;
            pixelPoint.z = 1 / zInverse - viewerDistance;
            shadePixel(pixelPoint, zInverse, x);
        }
    }

    /**
     * The value at the given offset of the current pixel, divided by its z inverse again.
     */
    protected float readPixelValue(int offset)
    {
        return fHorLineBuf1[currentPixel + offset] / fHorLineBuf1[currentPixel + offsetForZInverse];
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
        this.colorTexture = colorTexture;
    }

    @Override
    public void setTriangleNormal(Vector4Df norm)
    {
        this.triangleNormal = norm;
    }

    /**
     * Sets the input color of the triangle, which the shaders light per pixel into outRed and the
     * others.
     */
    @Override
    public void setColor(int r, int g, int b)
    {
        this.inRed = r;
        this.inGreen = g;
        this.inBlue = b;

    }

    /**
     * The z-buffer index needs the row width. Example: 640x480 gives yMax 479.
     */
    public Function<GeomChangedListener, Boolean> viewPortSizeChanged(Dimension newSize)
    {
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
        this.triangleTangent = tan;
    }

    @Override
    public void setTriangleBitangent(Vector4Df bit)
    {
        this.triangleBitangent = bit;
    }

    @Override
    public void setBumpTexture(Texture bumpTex)
    {
        this.bumpTexture = bumpTex;
    }

    @Override
    public void setDirToLightTangentSpace(Vector4Df dir)
    {
        this.dirToLightTangentSpace = dir;
    }

    @Override
    public void setDirToViewerTangentSpace(Vector4Df dir)
    {
        this.dirToViewerTangentSpace = dir;
    }

    @Override
    public void setTangentLightPos(Vector4Df tangentLightPos)
    {
        this.tangentLightPos = tangentLightPos;
    }

    @Override
    public void setTangentViewerPos(Vector4Df tangentViewerPos)
    {
        this.tangentViewerPos = tangentViewerPos;
    }

    public void locationChanged(int x, int y)
    {
        // the rasterizer only depends on the view port size
    }
}
