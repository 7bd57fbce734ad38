package callero.simple3D.drawing.fragmentshading;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

//TODO: textures should implement some interface that can get the u and v from an x and y.
/*
 * Blinn's Phong Algorithm
 */

public class TextureBlinnFragmentShader extends AbstractRowRasterizer
{
    static final int javaIsStupid = 0xff;

    private static final int offsetForTexXCoord = 0;
    private static final int offsetForTexYCoord = 1;
    private int offsetForDistToLight;

    private Texture tex;

    private Vector4Df viewerPos;
    private Vector4Df lightPosition;
    private Vector4Df normal;

    private int specExp;

    private float environLightIntensity;

    private byte[] textureBuffer;

    private int textureWidth, textureHeight;

    public TextureBlinnFragmentShader(ViewPortSW viewPort, DrawingEngine engine)
    {
        super(viewPort, engine);
    };

    @Override
    public Object clone()
    {
        TextureBlinnFragmentShader retval = new TextureBlinnFragmentShader(this.myViewPort, this.engine);
        
        retval.cloneAbstractRasterizerValuesFrom(this);
        retval.textureBuffer = this.textureBuffer;
        retval.offsetForDistToLight = this.offsetForDistToLight;
        retval.lightPosition = this.lightPosition;
        retval.viewerPos = this.viewerPos;
        retval.normal = this.normal;
        retval.specExp = this.specExp;
        retval.environLightIntensity = this.environLightIntensity;
        
        return retval;
    }
    
    public TextureBlinnFragmentShader(ViewPortSW viewPort)
    {
        super(viewPort);
    };

    public void setOffsetForDistToLight(int offsetForDistToLight)
    {
        this.offsetForDistToLight = offsetForDistToLight;
    };

    @Override
    public void setColorTexture(Texture tex)
    {
        
        this.tex = tex;

        // The clone shares this byte array; textureWidth and textureHeight are not copied into
        // clones.
        this.textureBuffer = tex.getRawByteBuf();

        this.textureWidth = tex.getWidth();
        this.textureHeight = tex.getHeight();
    }

    public void setViewerPos(Vector4Df viewerPos)
    {
        this.viewerPos = viewerPos;
    }

    public void setLightPosition(Vector4Df lightPosition)
    {
        this.lightPosition = lightPosition;
    }

    @Override
    public void setTriangleNormal(Vector4Df normal)
    {
        this.normal = normal;

    }

  
    public void setSpecExp(int specExp)
    {
        this.specExp = specExp;
    }

    public void setEnvironLightIntensity(float ambientLight)
    {
        this.environLightIntensity = ambientLight;
    }

    @Override
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {
        byte[] bytesOfColor = {0, 0, 0};

        // Strict less-than; equal depths are not drawn.
        if ( zInverse < this.zBufferFloat[ xCounter + (int)this.fHorLineBuf1[xCounter] * this.viewPortWidth ] )
        {
            // The light term is read from fHorLineBuf1 at an index that is itself a value stored
            // in fHorLineBuf1, so that value must be a valid index. The divide by 256.0 and byte
            // cast wrap results above 255.
            bytesOfColor[0] = (byte)( ( (float)this.textureBuffer[((int) this.fHorLineBuf1[xCounter])] *
                                           (this.environLightIntensity + (
                                           (float)this.fHorLineBuf1[((int) this.fHorLineBuf1[xCounter + 1])])) ) / 256.0);

            bytesOfColor[1]  = (byte)( ( (float)this.textureBuffer[((int) this.fHorLineBuf1[xCounter])] *
                                           (this.environLightIntensity + (
                                           (float)this.fHorLineBuf1[((int) this.fHorLineBuf1[xCounter + 1])])) ) / 256.0);

            bytesOfColor[2] = (byte)( ( (float)this.textureBuffer[((int) this.fHorLineBuf1[xCounter])] *
                                           (this.environLightIntensity + (
                                           (float)this.fHorLineBuf1[((int) this.fHorLineBuf1[xCounter + 3])])) ) / 256.0);

            setPixFloatZBuf(xCounter, (int)this.fHorLineBuf1[xCounter], zInverse,
                             (int)bytesOfColor[0] & TextureBlinnFragmentShader.javaIsStupid, (int)bytesOfColor[1] & TextureBlinnFragmentShader.javaIsStupid, (int)bytesOfColor[2] & TextureBlinnFragmentShader.javaIsStupid
            );

        }

    }
}
