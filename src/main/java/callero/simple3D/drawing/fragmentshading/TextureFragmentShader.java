package callero.simple3D.drawing.fragmentshading;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

public class TextureFragmentShader extends AbstractRowRasterizer
{
    static final int javaIsStupid = 0xff;

    private int offsetForTexYCoord;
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

        this.textureBuffer = tex.getRawByteBuf();

        this.textureWidth = tex.getWidth();
        this.textureHeight = tex.getHeight();
    }

    @Override
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {
        //FIXME: This looks like a mess.
        int iU, iV;
        byte[] bytesOfColor = { 0, 0, 0 };

        //TODO: this isn't ready yet, I may need to change the byte accessing method bellow
        iU =  ((int)(point.x * (float)(this.textureWidth  - 1)) & this.textureWidth) << UVPairCalculator.pixelDepthlg;
        iV =  ((int)(point.y * (float)(this.textureHeight - 1)) & this.textureHeight) << UVPairCalculator.pixelDepthlg;

        if ( zInverse < this.zBufferFloat[ xCounter + (int)this.fHorLineBuf1[xCounter] * this.viewPortWidth ] )
        {
            // The final & 0xff limits the index to 0..255, so only the first 256 bytes of the
            // texture are ever read.
            bytesOfColor[0] = this.textureBuffer[ ( ( (int)this.fHorLineBuf1[xCounter] ) + iU + iV) & TextureFragmentShader.javaIsStupid];
            bytesOfColor[1] = this.textureBuffer[ ( ( (int)this.fHorLineBuf1[xCounter] + 1) + iU + iV) & TextureFragmentShader.javaIsStupid];
            bytesOfColor[2] = this.textureBuffer[ ( ( (int)this.fHorLineBuf1[xCounter] + 2) + iU + iV) & TextureFragmentShader.javaIsStupid];

            // These bytes are passed without masking, so texture values above 127 reach drawPixel
            // as negatives.
            setPixFloatZBuf(xCounter, (int)this.fHorLineBuf1[xCounter], zInverse,
                             (int)bytesOfColor[0], (int)bytesOfColor[1], (int)bytesOfColor[2]
            );
        }
    }

    @Override
    public Object clone()
    {
        // textureWidth and textureHeight are not copied, so a clone's shading uses 0 for both
        // until setColorTexture is called.
        TextureFragmentShader retval = new TextureFragmentShader(this.myViewPort, this.engine);
        retval.cloneAbstractRasterizerValuesFrom(this);
        
        retval.textureBuffer = this.textureBuffer;
        retval.offsetForDistToLight = this.offsetForDistToLight;
        retval.offsetForTexYCoord = this.offsetForTexYCoord;
        
        return retval;
    }
}
