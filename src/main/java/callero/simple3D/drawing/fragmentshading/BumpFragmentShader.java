/*
 * Shades each pixel of a row from a colour texture held as raw bytes, scaling a texel by ambient
 * light plus a tangent-space light term damped by depth. AbstractRowRasterizer drives it:
 * rasterizeCurrentRow finds the pixel's geometry point and z inverse and calls shadePixel, which
 * writes through setPixFloatZBuf so the shared z-buffer decides what is drawn. The triangle
 * normal, the tangent-space light position and the ambient intensity come in through setters
 * before a row is shaded. Clones share the view port, engine, texture buffers and line-buffer
 * layout with their source.
 */
package callero.simple3D.drawing.fragmentshading;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

public class BumpFragmentShader extends AbstractRowRasterizer
{

    /**
     * Mask that turns a signed byte colour channel, -128 to 127, into 0 to 255 before it is drawn:
     * (byte)200 is -56, and -56 & 0xff gives 200 back.
     */
    static final int javaIsStupid = 0xff;

    private static final int offsetForTexXCoord = 0;
    private static final int offsetForTexYCoord = 1;
    private int offsetForDistToLight;

    private Texture colorTex;
    private Texture bumpTex;

    private Vector4Df viewerPos;
    private Vector4Df lightPosition;
    private Vector4Df normal;

    private Vector4Df tangent, bitangent;
    private Vector4Df tangentViewerPos, tangentLightPos;

    private int specExp;

    /**
     * Ambient intensity, added to the light term before it scales the texel.
     */
    private float environLightIntensity;

    private byte[] colorTextureBuffer;

    private byte[] bumpTextureBuffer;

    private int textureWidth, textureHeight;

    public BumpFragmentShader(ViewPortSW viewPort, DrawingEngine engine)
    {
        super(viewPort, engine);

    };

    @Override
    public Object clone()
    {
        // The constructor registers the clone with the view port for size changes and takes the
        // current sizes; cloneAbstractRasterizerValuesFrom then overwrites sizes, offsets, stride,
        // colours and buffers with the source's.
        BumpFragmentShader retval = new BumpFragmentShader(this.myViewPort, this.engine);
        retval.cloneAbstractRasterizerValuesFrom(this);

        // References are shared, so the clone and its source read the same byte arrays. The
        // normal, the tangent-space positions, the tangents and the bump texture are not carried
        // over and must be set on the clone before it shades.
        retval.offsetForDistToLight = this.offsetForDistToLight;
        retval.colorTex = this.colorTex;
        retval.specExp = this.specExp;
        retval.environLightIntensity = this.environLightIntensity;
        retval.colorTextureBuffer = this.colorTextureBuffer;
        retval.bumpTextureBuffer = this.bumpTextureBuffer;
        retval.textureWidth = this.textureWidth;
        retval.textureHeight = this.textureHeight;

        return retval;
    };

    @Override
    public void setBumpTexture(Texture bumpTex)
    {
        // Kept in this class's own bumpTex field; the inherited bumpTexture stays unset.
        this.bumpTex = bumpTex;
    };

    public void setViewerPos(Vector4Df viewerPos)
    {
        this.viewerPos = viewerPos;
    }

    public void setLightPosition(Vector4Df lightPosition)
    {
        this.lightPosition = lightPosition;
    };

    @Override
    public void setTriangleNormal(Vector4Df normal)
    {
        // Stored here rather than in the inherited triangleNormal, which this shader does not
        // read.
        this.normal = normal;

    }

    @Override
    public void setTriangleTangent(Vector4Df tan)
    {
        this.tangent = tan;
    };

    @Override
    public void setTriangleBitangent(Vector4Df bit)
    {
        this.bitangent = bit;
    };

    public void setSpecExp(int specExp)
    {
        this.specExp = specExp;
    }

    public void setEnvironLightIntensity(float ambientLight)
    {
        this.environLightIntensity = ambientLight;
    }

    @Override
    public void setDirToLightTangentSpace(Vector4Df tangentDirToLight)
    {
        ; // empty, this fragment shader doesn't need a direction to light, it needs a position to light (Blinn's method)

    }

    @Override
    public void setDirToViewerTangentSpace(Vector4Df tangentDirToViewer)
    {
        ; // empty, this fragment shader doesn't need a direction to the viewer, it needs a position to the viewer (Blinn's method)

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

    @Override
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {
        // A new three-byte array per pixel, filled only when the depth test passes; otherwise the
        // pixel is left as it was.
        byte[] bytesOfColor = {0, 0, 0};

        // local variables
        float i, falloff;

        if ( zInverse < this.zBufferFloat[ xCounter + (int)this.fHorLineBuf1[xCounter] * this.viewPortWidth ] )
        {
            //TODO: this can be done much faster using a matrix equation.
            if (point.z < 15) falloff = point.z / 15; else falloff = 1;
            
            // A four-component dot product of the tangent-space light position and the triangle
            // normal, so d takes part too; both vectors must be set before shading or this throws
            // on null.
            i = ( (float)(  (this.tangentLightPos.x * normal.x) + (this.tangentLightPos.y * normal.y) + 
                    (this.tangentLightPos.z * normal.z) + (this.tangentLightPos.d * normal.d)  )
                    )*falloff; // falloff is a hack =)

            // falloff is point.z / 15 below depth 15 and 1 from there on, and it scales the light
            // term twice: at depth 6 falloff is 0.4, so a dot product of 0.5 gives i = 0.2 and a
            // term of 0.4 * 0.2 = 0.08. Texel bytes are read as signed values, and after dividing
            // by 256 the cast to byte keeps only the low eight bits.
            bytesOfColor[0] = (byte)( ( (float)this.colorTextureBuffer[((int) this.fHorLineBuf1[xCounter])] *
                                           (this.environLightIntensity + (falloff * i *
                                           (float)this.colorTextureBuffer[((int) this.fHorLineBuf1[xCounter] + 1)]))
                                           ) / 256.0 );

            bytesOfColor[1]  = (byte)( ( (float)this.colorTextureBuffer[((int) this.fHorLineBuf1[xCounter])] *
                                           (this.environLightIntensity + (falloff * i *
                                           (float)this.colorTextureBuffer[((int) this.fHorLineBuf1[xCounter + 1])]))
                                           ) / 256.0 );

            bytesOfColor[2] = (byte)( ( (float)this.colorTextureBuffer[((int) this.fHorLineBuf1[xCounter])] *
                                           (this.environLightIntensity + (falloff * i *
                                           (float)this.colorTextureBuffer[((int) this.fHorLineBuf1[xCounter + 3])]))
                                           ) / 256.0 );

            // setPixFloatZBuf compares zInverse with the stored depth once more and writes it only
            // when the pixel is drawn.
            setPixFloatZBuf(xCounter, (int)this.fHorLineBuf1[xCounter], zInverse,
                            (int)bytesOfColor[0] & BumpFragmentShader.javaIsStupid, (int)bytesOfColor[1] & BumpFragmentShader.javaIsStupid, (int)bytesOfColor[2] & BumpFragmentShader.javaIsStupid
            );

        }
    }
}
