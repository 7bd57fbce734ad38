/*
 * Draws a texel per pixel, lit with the triangle normal: a diffuse term toward the light plus a
 * specular term from the half vector between the directions to the light and to the viewer.
 * Texture coordinates are read back from the line buffer at offsetForAdditionalData and the float
 * after it, divided by z inverse and rounded to whole texels. setColorTexture, setLightPosition,
 * setViewerPos and setTriangleNormal all have to run before a row is shaded. Depth goes to
 * setPixFloatZBuf as 1 / zInverse.
 */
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
        // Only the raw buffer is carried over; the clone's tex stays null until setColorTexture is
        // called on it, and shadePixel reads colours through tex.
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

        // The raw buffer and size are kept alongside the Texture; tex must not be null, since its
        // methods are called at once.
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

    /**
     * The texel at the interpolated texture coordinates (in texels) is lit with the triangle
     * normal: ambient plus diffuse light is capped at 1, and the specular term of the half vector
     * between the directions to the light and to the viewer, squared specExp times, adds white on
     * top.
     */
    @Override
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {
        // Math.round rounds halves up: a coordinate of 12.5 texels gives 13, and 12.4 gives 12.
        int tx = Math.round(readPixelValue(this.offsetForAdditionalData + offsetForTexXCoord));
        int ty = Math.round(readPixelValue(this.offsetForAdditionalData + offsetForTexYCoord));

        Vector4Df dirToLight = this.lightPosition.subtract3D(point).normalized();
        Vector4Df h = this.viewerPos.subtract3D(point).normalized().add3D(dirToLight);
        h.normalizedInPlace();

        double spec = Math.max(h.dotProduct3D(this.normal), 0);
        // spec ends as (h·N) raised to 2^specExp: specExp 2 turns 0.8 into 0.8^4, about 0.41.
        for (int p = 0; p < this.specExp; p++)
        {
            spec *= spec;
        }
        float diffuseIntensity = Math.min(1, Math.max(dirToLight.dotProduct3D(this.normal), 0) + this.environLightIntensity);

        // Each channel is the texel times the capped diffuse intensity plus spec times 255, cut at
        // 255: a red texel of 100 with intensity 0.5 and spec 0.41 gives 50 + 104.4, cast to 154.
        setPixFloatZBuf(xCounter, this.currentY, 1 / zInverse,
                         Math.min((int)(this.tex.getRed(tx, ty) * diffuseIntensity + spec * javaIsStupid), 255),
                         Math.min((int)(this.tex.getGreen(tx, ty) * diffuseIntensity + spec * javaIsStupid), 255),
                         Math.min((int)(this.tex.getBlue(tx, ty) * diffuseIntensity + spec * javaIsStupid), 255)
        );
    }
}
