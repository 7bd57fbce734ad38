/*
 * Lights each pixel from an interpolated vertex normal: the normal, read back from the line
 * buffer, gives a diffuse term toward the light and a specular term from the light reflected about
 * it. The pixel's geometry point from rasterizeCurrentRow serves as the surface position, and the
 * light and viewer positions must be set before shading. Depth goes to setPixFloatZBuf as 1 /
 * zInverse.
 */
package callero.simple3D.drawing.fragmentshading;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;

/*
 * Phong shading: the vertex normals that PhongVertexShader writes into the vertex data are
 * interpolated, and each pixel is lit with the triangle color from them.
 */


public class PhongFragmentShader extends AbstractRowRasterizer
{
    static final int javaIsStupid = 0xff;

    private Vector4Df lightPosition;
    private Vector4Df viewerPos;

    private int specExp;

    private float environLightIntensity;

    public PhongFragmentShader(ViewPortSW viewPort, DrawingEngine engine)
    {
        super(viewPort, engine);
    };

    public PhongFragmentShader(ViewPortSW viewPort)
    {
        super(viewPort);
    };

    public void setLightPosition(Vector4Df lightPos)
    {
        this.lightPosition = lightPos;
    }

    public void setViewerPos(Vector4Df viewerPos)
    {
        this.viewerPos = viewerPos;
    }

 
    public void setSpecExp(int exp)
    {
        this.specExp = exp;
    }

    public void setEnvironLightIntensity(float ambientLight)
    {
        this.environLightIntensity = ambientLight;
    }

    /**
     * Ambient plus diffuse light is capped at 1; the specular term of the reflected light
     * direction, squared specExp times, adds white on top.
     */
    @Override
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {
        // The three normal components lie one after another from offsetForAdditionalData;
        // readPixelValue divides each by z inverse, and the fourth component is given as 1.
        Vector4Df normal = new Vector4Df(readPixelValue(this.offsetForAdditionalData),
                                         readPixelValue(this.offsetForAdditionalData + 1),
                                         readPixelValue(this.offsetForAdditionalData + 2), 1).normalized();
        Vector4Df dirToLight = this.lightPosition.subtract3D(point).normalized();
        Vector4Df dirToViewer = this.viewerPos.subtract3D(point).normalized();

        float lightNormal = dirToLight.dotProduct3D(normal);
        // R = 2(N·L)N - L mirrors the direction to the light about the normal.
        Vector4Df reflected = normal.scalarMultiply3D(2 * lightNormal).subtract3D(dirToLight);

        double spec = Math.max(reflected.dotProduct3D(dirToViewer), 0);
        // Squaring specExp times raises spec to the power 2^specExp: with specExp 3 a value of 0.9
        // becomes 0.9^8, about 0.43. A specExp of zero or less leaves spec as it is.
        for (int p = 0; p < this.specExp; p++)
        {
            spec *= spec;
        }
        float diffuseIntensity = Math.min(1, Math.max(lightNormal, 0) + this.environLightIntensity);

        // Specular light adds white on top of the capped diffuse colour and the sum is cut at 255:
        // inRed 200 * 0.8 + 0.43 * 255 is about 269.7, which becomes 255.
        this.outRed = Math.min((int)(this.inRed * diffuseIntensity + spec * javaIsStupid), 255);
        this.outGreen = Math.min((int)(this.inGreen * diffuseIntensity + spec * javaIsStupid), 255);
        this.outBlue = Math.min((int)(this.inBlue * diffuseIntensity + spec * javaIsStupid), 255);

        setPixFloatZBuf(xCounter, this.currentY, 1 / zInverse, this.outRed, this.outGreen, this.outBlue);
    }

    @Override
    public Object clone()
    {
        PhongFragmentShader retval = new PhongFragmentShader(this.myViewPort, this.engine);
        retval.cloneAbstractRasterizerValuesFrom(this);
        
        retval.lightPosition = this.lightPosition;
        retval.viewerPos = this.viewerPos;
        retval.specExp = this.specExp;
        retval.environLightIntensity = this.environLightIntensity;
        
        return retval;
    }
}
