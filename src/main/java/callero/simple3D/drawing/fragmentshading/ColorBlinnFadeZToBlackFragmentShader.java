/*
 * Lights the triangle colour per pixel like its parent and also scales it by z inverse times a
 * fading factor, so pixels darken toward black as they lie farther away. It reuses the parent's
 * package-private lighting fields and setters; only the fading factor is its own, and it has to be
 * set before shading or every pixel comes out black.
 */
package callero.simple3D.drawing.fragmentshading;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;

public class ColorBlinnFadeZToBlackFragmentShader extends ColorBlinnFragmentShader 
{


    private float fadingFactor;
    
    public ColorBlinnFadeZToBlackFragmentShader(ViewPortSW viewPort, DrawingEngine engine) 
    {
        super(viewPort, engine);
    }
    
    /**
     * Without an engine, setDrawingEngine has to be called before a row is rasterized, since
     * rasterizeCurrentRow takes the line buffer and z-buffer from the engine.
     */
    public ColorBlinnFadeZToBlackFragmentShader(ViewPortSW viewPort)
    {
        super(viewPort);
    }
    
    public void setFadingFactor(float fadingFactor)
    {
        this.fadingFactor = fadingFactor;
    }
    
    @Override 
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {
        if ( zInverse < this.zBufferFloat[ xCounter + (int)this.fHorLineBuf1[xCounter] * this.viewPortWidth ] )
         {
            // The triangle colour set by setColor is lit per pixel.
            // the color gets darker the farther away the pixel is
            float normZInverseFloat = zInverse * this.fadingFactor;

            // Example: inRed 200, zInverse 0.01 and fading factor 50 give 0.5; with ambient 0.2
            // and a light term of 0.6 red is 200/255 * 0.5 * 0.8 * 255 = 80. Nearer pixels have a
            // larger z inverse and come out brighter.
            this.outRed =   (int)(((inRed / 255.0f) * normZInverseFloat *
                             ( this.environLightIntensity +
                             ((float)this.fHorLineBuf1[xCounter + this.offsetForAdditionalData]) ) * 255.0f ));
            
            this.outGreen = (int)(((inGreen / 255.0f) * normZInverseFloat *
                             ( this.environLightIntensity +
                             ((float)this.fHorLineBuf1[xCounter + this.offsetForAdditionalData]) ) * 255.0f ));
            
            this.outBlue =  (int)(((inBlue / 255.0f) * normZInverseFloat *
                             ( this.environLightIntensity +
                             ((float)this.fHorLineBuf1[xCounter + this.offsetForAdditionalData]) ) * 255.0f ));
      
            this.setPixFloatZBuf(xCounter, (int)this.fHorLineBuf1[xCounter], zInverse,
                             this.outRed, this.outGreen, this.outBlue 
            );
        }
    }

    @Override
    public Object clone()
    {
        // Built as this subclass, so each parent field is copied here by hand along with
        // fadingFactor; the vectors are shared with the source.
        ColorBlinnFadeZToBlackFragmentShader retval = new ColorBlinnFadeZToBlackFragmentShader(this.myViewPort, this.engine);
        retval.cloneAbstractRasterizerValuesFrom(this);
        
        retval.offsetForDistToLight = this.offsetForDistToLight;
        retval.viewerPos = this.viewerPos;
        retval.lightPosition = this.lightPosition;
        retval.normal = this.normal;
        retval.specExp = this.specExp;
        retval.environLightIntensity = this.environLightIntensity;
        retval.fadingFactor = this.fadingFactor;
        
        return retval;
    }

}
