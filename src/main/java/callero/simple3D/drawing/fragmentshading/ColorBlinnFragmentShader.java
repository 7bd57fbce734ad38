/*
 * Lights a flat triangle colour per pixel: each channel is the input colour from setColor times
 * the ambient intensity plus a light term taken from the engine's line buffer. A pixel is shaded
 * only when its z inverse is below the z-buffer entry, and setPixFloatZBuf then draws it and
 * stores the depth. Light and viewer positions, normal, specular exponent and offsets arrive
 * through setters. The fields are package-private so ColorBlinnFadeZToBlackFragmentShader reads
 * and copies them directly.
 */
package callero.simple3D.drawing.fragmentshading;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;

/*
 * Blinn-Phong fragment shader
 */

public class ColorBlinnFragmentShader extends AbstractRowRasterizer
{

    int offsetForTexYCoord;
    int offsetForDistToLight;

    Vector4Df viewerPos;
    Vector4Df lightPosition;
    Vector4Df normal;

    int specExp;

    float environLightIntensity;

    public ColorBlinnFragmentShader(ViewPortSW viewPort, DrawingEngine engine)
    {
        super(viewPort, engine);
    };

    /**
     * Engine-less constructor: setDrawingEngine must run before rasterizeCurrentRow, which takes
     * its buffers from the engine.
     */
    public ColorBlinnFragmentShader(ViewPortSW viewPort)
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

    /**
     * Ambient intensity, added to the per-pixel light term before it scales the colour.
     */
    public void setEnvironLightIntensity(float ambientLight)
    {
        this.environLightIntensity = ambientLight;
    }

    @Override
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {
        
        if ( zInverse < this.zBufferFloat[ xCounter + (int)this.fHorLineBuf1[xCounter] * this.viewPortWidth ] )
         {
            // The triangle colour set by setColor is lit per pixel.
            //TODO: This isn't ready yet. I can fix this up pretty easily.
            this.outRed =  (int)((( (float)inRed    * 
                                  (this.environLightIntensity + 
                                  ((float)this.fHorLineBuf1[xCounter + this.offsetForAdditionalData]) ) )));
            
            this.outGreen =  (int)((( (float)inGreen   * 
                                  (this.environLightIntensity + 
                                  ((float)this.fHorLineBuf1[xCounter + this.offsetForAdditionalData]) ) )));
            
            this.outBlue =  (int)((( (float)inBlue    * 
                                  (this.environLightIntensity + 
                                  ((float)this.fHorLineBuf1[xCounter + this.offsetForAdditionalData]) ) )));
           
            // The three channels share one factor: with ambient 0.2 and a light term of 0.5, inRed
            // 200 becomes (int)(200 * 0.7) = 140, and the int cast truncates rather than rounds,
            // so 140.9 would give 140 as well.
            this.setPixFloatZBuf(xCounter, (int)this.fHorLineBuf1[xCounter], zInverse,
                             this.outRed, this.outGreen, this.outBlue
            );
        }
    }

    @Override
    public Object clone()
    {
        // The new shader is built on the same view port and engine, which also registers it for
        // size changes; the vectors are shared with the source by reference.
        ColorBlinnFragmentShader retval = new ColorBlinnFragmentShader(this.myViewPort, this.engine);
        retval.cloneAbstractRasterizerValuesFrom(this);
        
        retval.offsetForDistToLight = this.offsetForDistToLight;
        retval.viewerPos = this.viewerPos;
        retval.lightPosition = this.lightPosition;
        retval.normal = this.normal;
        retval.specExp = this.specExp;
        retval.environLightIntensity = this.environLightIntensity;
        
        return retval;
    }
}
