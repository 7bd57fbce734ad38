/*
 * Lights each pixel by scaling the triangle colour with the ambient intensity plus a light term
 * from the line buffer, as its Gouraud parent does, but through its own shadePixel. It keeps a
 * normal, specular exponent and light position of its own, set through setters, and its clone
 * hands them on.
 */
package callero.simple3D.drawing.fragmentshading;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;

/**
 * Uses the parent's environLightIntensity, which the inherited setEnvironLightIntensity sets.
 */
public class GouraudSpecFragmentShader extends GouraudFragmentShader
{
    /**
     * Same value as the parent's constant, which this declaration hides inside this class.
     */
    static final int javaIsStupid = 0xff;
    
    Vector4Df normal;
    int specExp;
    Vector4Df lightPosition;
    
    
    public GouraudSpecFragmentShader(ViewPortSW viewPort, DrawingEngine engine)
    {
        
        super(viewPort, engine);
    }
    
    public GouraudSpecFragmentShader(ViewPortSW viewPort)
    {
        
        super(viewPort);
    }
    
    
    @Override
    public void setTriangleNormal(Vector4Df norm)
    {
        // Stored in this class's own field rather than in the inherited triangleNormal.
        this.normal = norm;

    }
    
    public void setLightPosition(Vector4Df lightPosition) 
    {
        this.lightPosition = lightPosition;
    }
    
    public void setSpecExp(int specExp)
    {
        this.specExp = specExp;
    }
    
    @Override
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {
        //TODO: this isn't ready yet. this could be much faster, this loop shouldn't do as much as it is.
        this.outRed =  (int)((( (float)inRed     * 
                              (this.environLightIntensity + 
                              ((float)this.fHorLineBuf1[xCounter + this.offsetForAdditionalData]) ) ) ));
        
        // Unlike the parent, the light term is read without dividing by z inverse and the sum is
        // not capped at 1: ambient 0.3 plus a term of 0.9 scales inGreen 200 to (int)240.0 = 240.
        this.outGreen =  (int)((float)( (float)inGreen   * 
                              (this.environLightIntensity + 
                              ((float)this.fHorLineBuf1[xCounter + this.offsetForAdditionalData]) ) ) );
        
        this.outBlue =  (int)((float)( (float)inBlue    * 
                              (this.environLightIntensity + 
                              ((float)this.fHorLineBuf1[xCounter + this.offsetForAdditionalData]) ) ) );
        setPixFloatZBuf(xCounter, (int)this.fHorLineBuf1[xCounter], zInverse, 
                       this.outRed, this.outGreen, this.outBlue
        );
    }


    @Override
    public Object clone()
    {
        // Copies environLightIntensity; the parent's viewerPos is not copied.
        GouraudSpecFragmentShader retval = new GouraudSpecFragmentShader(this.myViewPort, this.engine);
        // The new shader registers itself with the view port for size changes; the normal and
        // light position are shared by reference.
        retval.cloneAbstractRasterizerValuesFrom(this);
        
        retval.normal = this.normal;
        retval.specExp = this.specExp;
        retval.lightPosition = this.lightPosition;
        retval.environLightIntensity = this.environLightIntensity;
        
        return retval;
    }    
}
