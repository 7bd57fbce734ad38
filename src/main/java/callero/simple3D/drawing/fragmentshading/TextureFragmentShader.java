/*
 * Draws the texel at each pixel's texture coordinates, without lighting. The engine interpolates
 * the coordinates; readPixelValue reads them back and they are rounded to whole texels. The colour
 * texture must be set through setColorTexture before a row is shaded.
 */
package callero.simple3D.drawing.fragmentshading;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

public class TextureFragmentShader extends AbstractRowRasterizer
{
    static final int javaIsStupid = 0xff;

    /**
     * The texel x coordinate is the vertex data at offsetForAdditionalData, y lies here.
     */
    private int offsetForTexYCoord = 4;
    private int offsetForDistToLight;

    private Texture tex;

    private byte[] textureBuffer;

    private int textureWidth, textureHeight;

    public TextureFragmentShader(ViewPortSW viewPort, DrawingEngine engine)
    {
        super(viewPort, engine);
    };

    public TextureFragmentShader(ViewPortSW viewPort)
    {
        super(viewPort);
    };

    public void setOffsetForTexYCoord(int offsetForTexYCoord)
    {
        this.offsetForTexYCoord = offsetForTexYCoord;
    };

    public void setOffsetForDistToLight(int offsetForDistToLight)
    {
        this.offsetForDistToLight = offsetForDistToLight;
    };

    @Override
    public void setColorTexture(Texture tex)
    {
        this.tex = tex;

        // The raw buffer and size are kept alongside the Texture; tex must not be null, since its
        // methods are called at once.
        this.textureBuffer = tex.getRawByteBuf();

        this.textureWidth = tex.getWidth();
        this.textureHeight = tex.getHeight();
    }

    /**
     * Draws the texel at the interpolated texture coordinates, which are in texels.
     */
    @Override
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {
        // Example: a buffer value of 30 with z inverse 0.1 reads back as 300, so texel x is 300;
        // Math.round turns 299.5 into 300 as well.
        int tx = Math.round(readPixelValue(this.offsetForAdditionalData));
        int ty = Math.round(readPixelValue(this.offsetForTexYCoord));

        setPixFloatZBuf(xCounter, this.currentY, 1 / zInverse,
                         this.tex.getRed(tx, ty), this.tex.getGreen(tx, ty), this.tex.getBlue(tx, ty)
        );
    }

    @Override
    public Object clone()
    {
        // The texture is not copied, so a clone shades only after setColorTexture is called.
        TextureFragmentShader retval = new TextureFragmentShader(this.myViewPort, this.engine);
        retval.cloneAbstractRasterizerValuesFrom(this);
        
        retval.textureBuffer = this.textureBuffer;
        retval.offsetForDistToLight = this.offsetForDistToLight;
        // The y offset is carried over, so a clone reads the same line-buffer layout as its
        // source.
        retval.offsetForTexYCoord = this.offsetForTexYCoord;
        
        return retval;
    }
}
