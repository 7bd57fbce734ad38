/*
 * Fills each pixel of a row with the triangle colour from setColor scaled by one ambient
 * intensity, with no per-pixel lighting. Depth goes to setPixFloatZBuf as 1 / zInverse, so the
 * smaller depth wins and an equal depth draws again.
 */
package callero.simple3D.drawing.fragmentshading;

import java.awt.Dimension;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;

public class FlatFragmentShader extends AbstractRowRasterizer 
{

    float environLightIntensity;

    public FlatFragmentShader(ViewPortSW viewPort, DrawingEngine engine) 
    {

        super(viewPort, engine);

    };
    
    public FlatFragmentShader(ViewPortSW viewPort)
    {
        
        super(viewPort);
    
    };
     

    public void setEnvironLightIntensity(float ambientLight)
    {

        this.environLightIntensity = ambientLight;
    }

    @Override
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {

        // Example: inRed 200 and ambient 0.6 give (int)120.0 = 120; every pixel of the triangle
        // gets the same colour.
        setPixFloatZBuf(xCounter, this.currentY, 1 / zInverse,
                       (int)((float)this.inRed * this.environLightIntensity), (int)((float)this.inGreen * this.environLightIntensity), (int)((float)this.inBlue * this.environLightIntensity)
                       );

    }

    @Override
    public void sizeAboutToChange(Dimension nextSize)
    {
        
    }
    
    @Override
    public boolean readyForSizeChangeExecution()
    {
        return true;
    }


    @Override
    public Object clone()
    {
        // The clone takes the view port's sizes and registers for size changes, then the source's
        // values overwrite the sizes and layout.
        FlatFragmentShader retval = new FlatFragmentShader(this.myViewPort, this.engine);
        retval.cloneAbstractRasterizerValuesFrom(this);
        
        retval.environLightIntensity = this.environLightIntensity;
        
        return retval;

    }

}
