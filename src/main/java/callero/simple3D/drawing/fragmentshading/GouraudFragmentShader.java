package callero.simple3D.drawing.fragmentshading;

import callero.ViewPortSW;
import callero.simple3D.drawing.DrawingEngine;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

/**
 * Per-pixel light term read from fHorLineBuf1 at xCounter + offsetForAdditionalData, added to the
 * ambient intensity.
 */
public class GouraudFragmentShader extends AbstractRowRasterizer 
{
    
   
    static final int javaIsStupid = 0xff;

    Vector4Df viewerPos;
    float environLightIntensity;
 
    
    public GouraudFragmentShader(ViewPortSW viewPort, DrawingEngine engine)
    {
       
        super(viewPort, engine);
      
    }
    
    
    public GouraudFragmentShader(ViewPortSW viewPort)
    {
       
        super(viewPort);
      
    }
    
    public void setViewerPos(Vector4Df viewerPos) 
    {
        this.viewerPos = viewerPos;
    }
    
    
    public void setEnvironLightIntensity(float ambientLight)
    {
        
        this.environLightIntensity = ambientLight;
    }
    
    
    @Override
    public void shadePixel(Vector4Df point, float zInverse, int xCounter)
    {
       //TODO: I don't like all this float/int conversion. I should really be using float colors and only convert back to int to display.
        this.outRed =   (int)((float)this.inRed     * 
                             (this.environLightIntensity + 
                             ((float)this.fHorLineBuf1[xCounter + this.offsetForAdditionalData]) ) );
        
        this.outGreen = (int)((float)this.inGreen   * 
                             (this.environLightIntensity + 
                             ((float)this.fHorLineBuf1[xCounter + this.offsetForAdditionalData]) ) );
        
        this.outBlue =  (int)((float)this.inBlue    * 
                             (this.environLightIntensity + 
                             ((float)this.fHorLineBuf1[xCounter + this.offsetForAdditionalData]) ) );
        
        setPixFloatZBuf(xCounter, (int)this.fHorLineBuf1[xCounter], zInverse, 
                       this.outRed, this.outGreen, this.outBlue
        );
       
    }


    @Override
    public void setBumpTexture(Texture bumpTex)
    {
        // not used by this shader
    }

    @Override
    public void setDirToLightTangentSpace(Vector4Df dir)
    {
        // not used by this shader
        
    }

    @Override
    public void setDirToViewerTangentSpace(Vector4Df dir)
    {
        // not used by this shader
        
    }


    @Override
    public Object clone()
    {
        GouraudFragmentShader retval = new GouraudFragmentShader(this.myViewPort, this.engine);
        retval.cloneAbstractRasterizerValuesFrom(this);
        
        retval.viewerPos = this.viewerPos;
        retval.environLightIntensity = this.environLightIntensity;
        
        return retval;
    }
}
